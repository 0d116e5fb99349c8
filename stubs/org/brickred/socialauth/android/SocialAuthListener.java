// Stand-in for SocialAuth for Android (org.brickred.socialauth.android): hears the result of a
// post: the provider's name and a status (an HTTP-like code), or an error.
package org.brickred.socialauth.android;

public interface SocialAuthListener<T> {
    void onExecute(String provider, T t);

    void onError(SocialAuthError e);
}
