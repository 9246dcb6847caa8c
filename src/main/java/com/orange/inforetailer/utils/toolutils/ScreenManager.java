/*
 * Keeps a single shared registry of open activities, plus a second list for the screens of one
 * multi-step flow. Activities register through pushActivity and addTempActivity and leave through
 * popActivity, which removes them from both lists. The finish methods close screens and keep the
 * lists in step. A flow can be closed with finishTempAllActivity, and the whole app with AppExit.
 */
package com.orange.inforetailer.utils.toolutils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面管理：一个流程中打开的临时界面，以及退出应用时要关闭的全部界面
 */
public class ScreenManager {

    private static ScreenManager instance;
    /** 所有打开的界面 */
    private final List<Activity> activities = new ArrayList<>();
    /** 一个流程（订阅、下单）中的界面，流程结束时一起关闭 */
    private final List<Activity> tempActivities = new ArrayList<>();

    private ScreenManager() {
    }

    /**
     * Lazily creates the single instance; synchronized so that two threads cannot each create one.
     */
    public static synchronized ScreenManager getScreenManager() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    /**
     * No duplicate check, so pushing the same activity twice adds it twice, and one popActivity
     * removes only one entry.
     */
    public void pushActivity(Activity activity) {
        activities.add(activity);
    }

    public void popActivity(Activity activity) {
        activities.remove(activity);
        // Removes the activity from both lists, so that a closed screen is not finished again
        // later by a flow or exit sweep.
        tempActivities.remove(activity);
    }

    public void addTempActivity(Activity activity) {
        // Skips an activity already in the list, so it is finished only once.
        if (!tempActivities.contains(activity)) {
            tempActivities.add(activity);
        }
    }

    public void finishTempAllActivity() {
        // Iterates over a copy, because finishing may lead to popActivity changing the list during
        // the loop.
        for (Activity activity : new ArrayList<>(tempActivities)) {
            activity.finish();
        }
        // The activities list is not touched here, so finished screens stay in it until their
        // popActivity runs.
        tempActivities.clear();
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
            popActivity(activity);
        }
    }

    /** 关闭该类的所有界面 */
    public void finishActivity(Class<? extends Activity> cls) {
        // Compares classes exactly, so subclasses of cls are left open. A copy is iterated because
        // finishActivity removes entries.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls) {
                finishActivity(activity);
            }
        }
    }

    /** 关闭所有界面 */
    public void AppExit() {
        // Iterates over a copy, then clears both lists, so that later pops find nothing to remove.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
        tempActivities.clear();
    }
}
