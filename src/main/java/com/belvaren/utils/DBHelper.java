/*
 * The app's local databases, one file each, opened on first use and kept for the app's life:
 * channel lists, citizen letters, search history, video channels, collections and albums through
 * xUtils 2 DbUtils; the news list (read flags), community search history and video drafts through
 * xUtils 3 DbManager.
 */
package com.belvaren.utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Callers get the one helper through getInstance and then ask it for a database handle. Every
 * getter is synchronized on the helper, so two threads asking at the same time create one handle,
 * not two.
 */
public class DBHelper {

    private static DBHelper instance;
    /**
     * Only the application context is kept, so the helper in the static field does not hold an
     * activity; getInstance also compares it by reference to spot a new application.
     */
    private final Context context;

    /**
     * xUtils 2 handles, each null until its getter first runs; after that, the same object is
     * returned for the helper's life.
     */
    private DbUtils channelListDbUtils;
    private DbUtils letterListDbUtils;
    private DbUtils searchRecordDbUtils;
    private DbUtils videoChannelDbUtils;
    private DbUtils collectionDbUtils;
    private DbUtils albumDbUtils;
    /**
     * xUtils 3 handles, created through open on first request.
     */
    private DbManager newsListDbManager;
    private DbManager searchYHSRecordDbManager;
    private DbManager videodraftDbManager;

    private DBHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The instance for the running application (a new one if the application was recreated). */
    public static synchronized DBHelper getInstance(Context context) {
        // Reference comparison: a caller whose application context differs gets a fresh helper
        // with no handles, which then opens its own on demand.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DBHelper(context);
        }
        return instance;
    }

    public synchronized DbUtils getChannelListDbUtils() {
        if (channelListDbUtils == null) {
            channelListDbUtils = DbUtils.create(context, "channellist.db");
        }
        return channelListDbUtils;
    }

    public synchronized DbUtils getLetterListDbUtils() {
        if (letterListDbUtils == null) {
            letterListDbUtils = DbUtils.create(context, "letterlist.db");
        }
        return letterListDbUtils;
    }

    public synchronized DbUtils getSearchRecorDbUtils() {
        if (searchRecordDbUtils == null) {
            searchRecordDbUtils = DbUtils.create(context, "searchrecord.db");
        }
        return searchRecordDbUtils;
    }

    public synchronized DbUtils getVideoChannelDbUtils() {
        if (videoChannelDbUtils == null) {
            videoChannelDbUtils = DbUtils.create(context, "videochannel.db");
        }
        return videoChannelDbUtils;
    }

    public synchronized DbUtils getCollectionDBUitls() {
        if (collectionDbUtils == null) {
            collectionDbUtils = DbUtils.create(context, "collection.db");
        }
        return collectionDbUtils;
    }

    public synchronized DbUtils getAlbumDBUitls() {
        if (albumDbUtils == null) {
            albumDbUtils = DbUtils.create(context, "album.db");
        }
        return albumDbUtils;
    }

    public synchronized DbManager getNewsListDbManager() {
        if (newsListDbManager == null) {
            // If open throws, the field stays null, so the next call tries to open the file again.
            newsListDbManager = open("newslist.db");
        }
        return newsListDbManager;
    }

    public synchronized DbManager getSearchYHSRecordDbManager() {
        if (searchYHSRecordDbManager == null) {
            searchYHSRecordDbManager = open("searchyhsrecord.db");
        }
        return searchYHSRecordDbManager;
    }

    public synchronized DbManager getVideodraftDbManager() {
        if (videodraftDbManager == null) {
            videodraftDbManager = open("videodraft.db");
        }
        return videodraftDbManager;
    }

    /**
     * Every xUtils 3 database here is opened as version 1 with transactions allowed.
     */
    private static DbManager open(String name) {
        try {
            return x.getDb(new DbManager.DaoConfig().setDbName(name).setDbVersion(1).setAllowTransaction(true));
        } catch (DbException e) {
            // The checked DbException becomes an unchecked exception naming the file, so the
            // getters need no throws clause and the failure reaches whoever asked first.
            throw new IllegalStateException("cannot open " + name, e);
        }
    }
}
