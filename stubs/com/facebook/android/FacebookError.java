// Stand-in for the old Facebook Android SDK (com.facebook.android): an error from Facebook, here
// thrown when a Graph request is made without a valid session.
package com.facebook.android;

public class FacebookError extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FacebookError(String message) {
        super(message);
    }
}
