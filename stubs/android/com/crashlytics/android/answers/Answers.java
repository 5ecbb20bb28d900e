// Stand-in for Crashlytics Answers (com.crashlytics.android.answers), which no registry serves.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

/**
 * Usage analytics kit. Nothing is sent anywhere.
 */
public class Answers extends Kit {
    public Answers() {
    }
}
