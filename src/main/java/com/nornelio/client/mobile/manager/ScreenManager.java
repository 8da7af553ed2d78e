/*
 * Keeps one static stack of live activities so any screen can close others by position, class or
 * simple name. pushActivity adds an activity and creates the stack on first use. The other methods
 * read the stack directly, so pushActivity must run before them. Popping an activity calls
 * finish() unless it is already finishing, then removes it from the stack. The bulk-close loops
 * walk the stack by index and step back after each removal.
 */
package com.nornelio.client.mobile.manager;

import android.app.Activity;

import com.nornelio.client.mobile.utils.QLog;

import java.util.Stack;

/**
 * 管理Activity栈
 */
public class ScreenManager {
    /**
     * This is static, so every ScreenManager instance shares this one stack, including instances
     * built with the public constructor. It is null until the first push.
     */
    private static Stack<Activity> activityStack;
    private static ScreenManager instance;
    private static final String TAG = ScreenManager.class.getSimpleName();

    public ScreenManager() {
    }

    // 单例模式
    public static ScreenManager getScreenManager() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        // This logs on every call, not only when the instance is first created.
        QLog.i(TAG, "ScreenManager create");
        return instance;
    }

    /**
     * 退出栈顶Activity
     */
    public void popActivity() {
        Activity activity = currentActivity();
        if (activity != null) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
            // removeElement drops only the first equal entry. pushActivity accepts duplicates, so
            // this removes just one copy.
            activityStack.removeElement(activity);
        }
        QLog.i(TAG, "ScreenManager popActivity ");
    }

    /**
     * 退出指定Activity
     *
     * @param activity
     */
    public void popActivity(Activity activity) {
        if (activity != null) {
            QLog.i(TAG, "要删除" + activity.getClass().getSimpleName());
            if (!activity.isFinishing()) {
                activity.finish();
                QLog.i(TAG, activity.getClass().getSimpleName() + "正在关闭");
            } else {
                QLog.i(TAG, activity.getClass().getSimpleName() + "已经关闭");
            }
            activityStack.removeElement(activity);
            QLog.i(TAG, activity.getClass().getSimpleName() + "从栈中移除");
        }
        int size = activityStack.size();
        QLog.i(TAG, "删除后个数" + size);
    }

    /**
     * 将当前Activity推入栈中
     *
     * @param activity
     */
    public void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.addElement(activity);
        QLog.i(TAG, "加入" + activity.getClass().getSimpleName());
        int size = activityStack.size();
        QLog.i(TAG, "添加后个数" + size);
    }

    /**
     * 获取栈顶Activity，栈为空时返回null
     */
    public Activity currentActivity() {
        Activity activity = null;
        try {
            // lastElement throws on an empty stack, and a null stack throws here too. Both are
            // swallowed, so the result is null.
            activity = activityStack.lastElement();
        } catch (Exception e) {
        }
        return activity;
    }


    /**
     * 除了指定的那个activity其他都关闭
     *
     * @param cls
     */
    public void popAllActivityExceptOne(Class<?> cls) {
        int size = activityStack.size();
        // Example with stack [A, B, C], keeping B: i=0 closes A, the stack shifts to [B, C], and
        // i-- holds the index at 0. B is kept, then i=1 closes C. size drops to 1 and the loop
        // ends.
        for (int i = 0; i < size; i++) {
            Activity activity = activityStack.get(i);
            if (activity == null || !activity.getClass().equals(cls)) {
                popActivity(activity);
                i--;
                size--;
            }

        }
    }

    /**
     * 除了指定的那些activity其他都关闭
     *
     * @param clsNames
     */
    public void popAllActivityExcept(String... clsNames) {
        int size = activityStack.size();
        for (int i = 0; i < size; i++) {
            Activity activity = activityStack.get(i);

            // With an empty clsNames, isClose stays true for every entry, so all activities close.
            // Matching uses getSimpleName, so same-named classes from different packages are all
            // kept.
            boolean isClose = true;
            for (String clsName : clsNames) {
                if (activity != null && activity.getClass().getSimpleName().equals(clsName)) {
                    isClose = false;
                    break;
                }

            }
            if (isClose) {
                popActivity(activity);
                i--;
                size--;
            }
        }
    }


    /**
     * 根据class名称来关闭activity
     *
     * @param cls
     */
    public void finishActivityByClass(Class<?> cls) {
        int size = activityStack.size();
        for (int i = 0; i < size; i++) {
            Activity activity = activityStack.get(i);
            if (activity != null && activity.getClass().equals(cls)) {
                popActivity(activity);
                i--;
                size--;
            }
        }
    }

}
