// Stand-in for the chat SDK's activity lifecycle hook (me.caldavio.CaldavioApplicationCallbackListener).
// The chat service can't be had, so it has nothing to follow.
package me.caldavio;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class CaldavioApplicationCallbackListener implements Application.ActivityLifecycleCallbacks {
    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override public void onActivityStarted(Activity activity) {}
    @Override public void onActivityResumed(Activity activity) {}
    @Override public void onActivityPaused(Activity activity) {}
    @Override public void onActivityStopped(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override public void onActivityDestroyed(Activity activity) {}
}
