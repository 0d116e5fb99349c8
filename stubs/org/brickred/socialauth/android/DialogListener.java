// Stand-in for SocialAuth for Android (org.brickred.socialauth.android): hears how a sign-in
// (SocialAuthAdapter.authorize) ended.
package org.brickred.socialauth.android;

import android.os.Bundle;

public interface DialogListener {
    void onComplete(Bundle values);

    void onError(SocialAuthError error);

    void onCancel();

    void onBack();
}
