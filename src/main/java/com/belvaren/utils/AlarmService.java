/*
 * Runs a single check one second after the service is started: if the activity on top of the
 * current task is outside the app's com.belvaren.ui.activity classes and is not a system
 * permission-grant screen, it logs the class name and shows a long toast warning the user to make
 * sure the environment is safe before typing a username or password.
 */
package com.belvaren.utils;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import org.xutils.common.util.LogUtil;

public class AlarmService extends Service {
    boolean isStart = false;
    Handler handler = new Handler();
    Runnable alarmRunnable = new Runnable() {
        @Override
        public void run() {
            // Only the topmost running task is fetched; its top activity is taken as what the user
            // currently sees.
            ActivityManager.RunningTaskInfo runningTaskInfo = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0);
            ComponentName componentName = runningTaskInfo.topActivity;
            String shortClassName = componentName.getShortClassName();
            if (!shortClassName.contains("com.belvaren.ui.activity.")) {
                // Both permission-grant class names are exempted, because a runtime permission
                // prompt appears over the app while the user is still using it.
                if (componentName.getClassName().equals("com.android.permissioncontroller.permission.ui.GrantPermissionsActivity")) {
                    return;
                }
                if (componentName.getClassName().equals("com.android.packageinstaller.permission.ui.GrantPermissionsActivity")) {
                    return;
                }
                LogUtil.e("shortClassName:" + shortClassName);
                Toast.makeText(getApplicationContext(), "当前应用进入后台，输入用户名密码时请确保环境安全！", Toast.LENGTH_LONG).show();

            }


        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // isStart keeps repeated start commands to this instance from queueing extra checks;
        // stopSelf follows at once, and the runnable already posted to the handler still runs
        // after the delay.
        if (!isStart) {
            isStart = true;

            System.out.println("AlarmService alarmRunnable");
            handler.postDelayed(alarmRunnable, 1000);
            stopSelf();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
