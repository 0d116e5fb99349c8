// Stand-in for the old Facebook Android SDK (com.facebook.android): an error from the sign-in
// dialog, here handed to the listener when a sign-in cannot be granted.
package com.facebook.android;

public class DialogError extends Exception {
    private static final long serialVersionUID = 1L;

    public DialogError(String message) {
        super(message);
    }
}
