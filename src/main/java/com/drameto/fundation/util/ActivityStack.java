/*
 * Keeps a process-wide list of live activities and a count of started ones, both fed by the
 * lifecycle callbacks once this singleton is registered with the application. Creation pushes and
 * destruction removes; start and stop raise and lower startedCount, which isAppForeground reads.
 * The list is static and made lazily on the first push or pop, so the finish and top lookups need
 * one of those to have run, while getActivityByClass returns null before then.
 */
package com.drameto.fundation.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Stack;

public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    private static ActivityStack instance;
    /**
     * The newest activity is last, so lastElement is the top.
     */
    private static Stack<Activity> activityStack;

    /**
     * Each start is matched by a stop. Example: A started, B started, A stopped gives 1, so the
     * app still counts as in the foreground.
     */
    private int startedCount = 0;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        // The second null test inside the lock stops two threads that both passed the first test
        // from each creating an instance.
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    public void push(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    public void finishTopActivity() {


        // lastElement needs at least one tracked activity.
        finishActivity(activityStack.lastElement());
    }


    public void pop(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        // Removal is by equality; an activity that was never pushed leaves the list unchanged.
        activityStack.remove(activity);
    }

    public boolean isAppForeground() {
        return startedCount > 0;
    }

    public Activity getTopActivity() {
        return activityStack.lastElement();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // 这里你可以记录创建的activity
        push(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        pop(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    public void finishActivity(Activity activity) {
        // An activity already finishing is skipped, so its entry stays until onActivityDestroyed
        // pops it.
        if (activity != null && !activity.isFinishing()) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    public void finishActivityByClass(Class<?> clazz) {
        // Only the first, oldest match is finished; the break also ends the for-each before it can
        // step on after finishActivity removed an element from the list.
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(clazz)) {
                finishActivity(activity);
                break;
            }
        }
    }

    public void finishAll() {
        // finish does not remove entries here, so indexes stay valid during the loop; the list is
        // cleared once at the end, and later pops on the empty list change nothing.
        for (int i = 0; i < activityStack.size(); i++) {
            Activity activity = activityStack.get(i);
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    public static Activity getActivityByClass(Class<?> clazz) {
        if (activityStack == null) {
            return null;
        }
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(clazz)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 应用退出，销毁所有Activity并杀死进程
     *
     */
    public void exitApp() {
        try {
            finishAll();
            // The process is killed first; System.exit follows as a second way out.
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
