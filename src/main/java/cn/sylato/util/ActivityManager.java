/*
 * Keeps a process-wide stack of live activities so screens can be closed singly, by class or all
 * at once. The stack is static and every method locks the one shared instance, so all callers see
 * the same registrations. Activities register themselves with addActivity and leave with
 * removeActivity.
 */
package cn.sylato.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 登记打开的界面，便于按类关闭或全部关闭。
 */
public class ActivityManager {
    /** 主界面是否正要退出（跳去其他界面时清零） */
    public static boolean isFinishMainActivity = false;

    /**
     * Insertion order is kept, so lastElement is the most recently added entry.
     */
    private static final Stack<Activity> activityStack = new Stack<>();
    private static ActivityManager instance;

    public static synchronized ActivityManager getAppManager() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // Duplicates are skipped, so an activity registered twice is still finished only once.
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 关闭最后登记的界面。
     */
    public synchronized void finishActivity() {
        if (!activityStack.isEmpty()) {
            finishActivity(activityStack.lastElement());
        }
    }

    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public synchronized void finishActivity(Class<?> cls) {
        // Iterates over a copy because finishActivity removes entries during the loop, which would
        // otherwise throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activityStack)) {
            // Exact class match only: subclasses of cls stay open.
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    public synchronized void finishAllActivity() {
        for (Activity activity : activityStack) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop rather than per item, so the iteration never sees a modified
        // stack.
        activityStack.clear();
    }
}
