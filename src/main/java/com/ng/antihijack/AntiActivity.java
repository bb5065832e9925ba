/*
 * Watches whether the app's screens have left the foreground and reacts in one of two modes,
 * chosen by type. With type 1, AntiInit registers callbacks that call delayNotify on AntiHiJack
 * when an activity pauses and removeNotify when one is created or resumed. Any other type uses
 * callbacks that count started activities and clear isForeground when the count drops to zero. One
 * background thread, started by AntiInit, polls isForeground in the main process and shows a toast
 * once the app has read as backgrounded on two checks. status then blocks repeats until an
 * activity starts again.
 */
package com.ng.antihijack;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AntiActivity {

    private static final String TAG = "AntiActivity";

    /**
     * Set by AntiInit and read by the polling thread for the process check and the toast, so it
     * must be assigned before mThread starts.
     */
    private static Context context;
    /**
     * 监控线程是否已在主进程中启动
     */
    private static boolean start = false;
    /**
     * 前后台状态
     */
    public static AtomicBoolean isForeground = new AtomicBoolean(true);
    /**
     * 判断提示框是否已提示
     */
    public static AtomicBoolean status = new AtomicBoolean(true);
    /**
     * App界面数量
     */
    private static int mActivityCount = 0;
    /**
     * 是否是APP的主进程
     */
    private static boolean isMain = false;
    /**
     * 中英文切换
     */
    public static int mode = 1;//1、中文  2、英文
    /**
     * 防劫持类型
     */
    public static int type = 1;//1、强制中断

    /**
     * 提示文本
     */
    private static String ShowMsg = "应用已经切换到后台";
    /**
     * 判断当前进程是否为主进程
     */
    public static boolean isMainProcess(final Context context) {
        // A secondary process, whose name differs from the package name, gives false, as does a
        // failed lookup returning null.
        return context.getPackageName().equals(getProcessName(context));
    }

    /**
     * Finds this pid among the running processes reported by ActivityManager and returns its name,
     * or null if the list is unavailable or has no named entry for the pid.
     */
    public static String getProcessName(final Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == android.os.Process.myPid()) {
                if (info.processName != null) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * 判断页面是否后台状态
     */
    public static Thread mThread = new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                // In a non-main process the thread ends at once, so polling and the toast happen
                // only in the main process.
                isMain = isMainProcess(context);
                if(!isMain) return;
                // Marks that the poll loop runs in this process; registerActivityCallbask returns
                // early once it is set.
                start = true;
                while (true) {
                    // Polls every 300 ms; the loop leaves only through an interruption, which ends
                    // the thread via the catch below.
                    Thread.sleep(300); // 0.3秒
                    boolean foreground[] = {isForeground.get()};
                    // Acts only when the app reads as backgrounded and no toast has been shown
                    // since the last activity creation or start.
                    if (foreground[0] == false && AntiActivity.status.get()) {
                        //200ms后进行复查
                        Thread.sleep(200);
                        // A second read 200 ms later must also be false, so a false reading that
                        // flips back to true within that gap is ignored.
                        boolean check = isForeground.get();
                        //确认两次结果是否一致
                        if (foreground[0] == check && check == false) {
                            // Cleared before showing, so later polls skip this branch until an
                            // activity creation or start sets it back to true.
                            AntiActivity.status.set(false);
                            // A Toast needs a Looper thread, so it is posted to the main Looper.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    Toast.makeText(context, getMessageText(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    });
    /**
     * 读取界面文本
     */
    private static String getMessageText()
    {
        // Mode 1 selects the Chinese text and mode 2 the English text; any other value keeps
        // whatever ShowMsg last held.
        if(mode == 1){//中文
            ShowMsg = "应用已经切换到后台";
        }else if(mode == 2){//英文
            ShowMsg = "App has switched to The background";
        }
        return ShowMsg;
    }

    /**
     * Counting mode: each start increments mActivityCount and each stop decrements it, and
     * isForeground turns false only at zero; for example, two open activities that both stop go 2,
     * 1, 0.
     */
    private static void registerActivityCallbask(Application application) {
        // Registration is skipped once the main-process poll loop has begun or the process is
        // already known to be main.
        if(start) return;
        if(isMain) return;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                isForeground.set(true);
                status.set(true);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mActivityCount++;
                AntiActivity.isForeground.set(true);
                status.set(true);
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                mActivityCount--;
                if (mActivityCount == 0) {
                    isForeground.set(false);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Strong mode: pausing calls delayNotify, and creating or resuming calls removeNotify, on the
     * AntiHiJack instance for that activity; isForeground and mActivityCount are not changed here.
     */
    private static void registerActivityCallbaskStrong(Application application) {

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AntiHiJack.getInstance(activity).removeNotify();
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                AntiHiJack.getInstance(activity).removeNotify();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                AntiHiJack.getInstance(activity).delayNotify(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Reads the current Application by reflection on ActivityThread.currentApplication; any
     * failure is printed and null is returned.
     */
    @SuppressLint("PrivateApi")
    public static Application getApplication(){
        Application application = null;
        try {
            application  = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return application;
    }

    /**
     * 防劫持初始化方法
     */
    public static void AntiInit(Application application, Context context){
        AntiActivity.context = context;
        if(type == 1){
            registerActivityCallbaskStrong(application);
        }else{
            registerActivityCallbask(application);
        }
        mThread.start();
    }
}
