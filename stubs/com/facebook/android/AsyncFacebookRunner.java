// Stand-in for the old Facebook Android SDK (com.facebook.android): the runner for background
// requests. The app only creates one over its Facebook object.
package com.facebook.android;

public class AsyncFacebookRunner {
    final Facebook facebook;

    public AsyncFacebookRunner(Facebook facebook) {
        this.facebook = facebook;
    }
}
