/*
 * Started by WelcomeActivity (action "initService") once the welcome data is stored: it saves the
 * ad picture that data names into the JSON file cache, so that the splash ad of the next start
 * shows it without waiting for the network.
 */
package com.belvaren.services;

import android.app.IntentService;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.ui.App;
import com.belvaren.utils.CipherUtils;
import com.belvaren.utils.SPUtil;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class InitService extends IntentService {

    public InitService() {
        super("InitService");
    }

    /** 欢迎页广告图的本地文件；欢迎数据里没有图片地址时为null */
    public static File getWelcomePicFile(JSONObject welcome) {
        if (welcome == null || welcome.getString("pic") == null || welcome.getString("pic").isEmpty()) {
            return null;
        }
        return App.getFile(App.getInstance().getJsonFileCacheRootDir() + File.separator + "welcome"
                + File.separator + CipherUtils.md5(welcome.getString("pic")));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !"initService".equals(intent.getAction())) {
            return;
        }
        JSONObject welcome = SPUtil.getInstance().getWelcome();
        File file = getWelcomePicFile(welcome);
        if (file == null || file.exists()) {
            return;
        }
        File part = new File(file.getPath() + ".part");
        try (InputStream in = new URL(welcome.getString("pic")).openStream();
             OutputStream out = new FileOutputStream(part)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            LogUtils.e("welcome pic download failed: " + e);
            part.delete();
            return;
        }
        part.renameTo(file);
    }
}
