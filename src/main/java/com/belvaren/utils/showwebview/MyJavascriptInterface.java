/*
 * Bridge "imagelistner" of the article pages. After load the app calls the page's getimg(), which
 * reports every picture of the article with readImageUrl and makes a tap on a picture call
 * openImage. The tapped picture opens in the album viewer (NewsAlbumActivity, from "news"), paged
 * through all reported pictures, together with the article for its praise, collect and comment
 * bar.
 */
package com.belvaren.utils.showwebview;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.belvaren.modle.NewsDetailBean;
import com.belvaren.ui.activity.NewsAlbumActivity;
import com.belvaren.utils.AAnim;

import java.util.ArrayList;

public class MyJavascriptInterface {

    private final Activity activity;
    private final NewsDetailBean ndb;
    private final ArrayList<String> images = new ArrayList<String>();

    public MyJavascriptInterface(Activity activity) {
        this(activity, null);
    }

    public MyJavascriptInterface(Activity activity, NewsDetailBean ndb) {
        this.activity = activity;
        this.ndb = ndb;
    }

    @JavascriptInterface
    public synchronized void readImageUrl(String img) {
        if (img != null && !images.contains(img)) {
            images.add(img);
        }
    }

    @JavascriptInterface
    public synchronized void openImage(String img) {
        ArrayList<String> list = new ArrayList<String>(images);
        int position = list.indexOf(img);
        if (position < 0) {
            list.add(img);
            position = list.size() - 1;
        }
        Intent intent = new Intent(activity, NewsAlbumActivity.class);
        intent.putExtra("from", "news");
        intent.putStringArrayListExtra("imags", list);
        intent.putExtra("position", position);
        intent.putExtra("ndb", ndb != null ? ndb : new NewsDetailBean());
        activity.startActivity(intent);
        AAnim.ActivityStartAnimation(activity);
    }
}
