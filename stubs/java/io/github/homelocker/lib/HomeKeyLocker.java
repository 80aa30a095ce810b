// Stand-in for HomeKeyLocker: keeps the user in an activity by blocking the home key, done here
// with Android's lock-task (screen pinning) mode.
package io.github.homelocker.lib;

import android.app.Activity;

/**
 * lock(activity) puts that activity's task in lock-task mode; unlock() takes it out again.
 * unlock() without a lock does nothing.
 */
public class HomeKeyLocker {
    private Activity lockedActivity;

    public void lock(Activity activity) {
        activity.startLockTask();
        lockedActivity = activity;
    }

    public void unlock() {
        if (lockedActivity != null) {
            lockedActivity.stopLockTask();
            lockedActivity = null;
        }
    }
}
