// Stand-in for SocialAuth for Android (org.brickred.socialauth.android): the error handed to
// the app's listeners when a sign-in or a post fails.
package org.brickred.socialauth.android;

public class SocialAuthError extends Exception {
    private static final long serialVersionUID = 1L;

    public SocialAuthError(String message, Exception cause) {
        super(message, cause);
    }
}
