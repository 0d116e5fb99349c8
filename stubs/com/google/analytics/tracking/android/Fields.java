// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android): the hit field names
// the app uses. SCREEN_NAME is the screen ("content description") parameter of a hit.
package com.google.analytics.tracking.android;

public final class Fields {
    public static final String SCREEN_NAME = "&cd";

    private Fields() {
    }
}
