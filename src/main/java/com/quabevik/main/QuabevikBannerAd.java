/*
 * Shows ads as a ViewFlipper: a constructor runs init, which records the screen size in the static
 * com.xxx.e.m.a and com.xxx.e.m.b and starts the domain lookup through mDomainHandle. When a
 * response arrives, requestXmlCallback stores it in mAdbox. It then calls initBannerVew, which
 * builds the views, adds the close button and starts the q_2 flipper thread, and startPreLoad,
 * which queues media downloads. Attach, detach and focus callbacks stop and restart that thread.
 * Impressions pass through putLogToShowTimeHashMap, whose canPV and impressionStatus gate decides
 * whether a log line and trackers are sent or stored. release and clear tear the instance down,
 * after which it holds no context, listener or ad box.
 */
package com.quabevik.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.xxx.f.R;
import com.xxx.f.ab;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class QuabevikBannerAd extends ViewFlipper implements View.OnClickListener,
		com.xxx.c.d, R, com.xxx.f.t {
	/**
	 * Used as the log tag when the full-screen branch of initBannerVew fails.
	 */
	static final String TAG = "QuabevikBanner";
	private static final String SysDataFileName_DeleteResCacheLastTime = "delrescachelast";
	public final static String SysDataFolderName = "sysdata";
	public final static String LOGLISTENERFOLDER = "loglistener";
	/**
	 * Log type passed to p for the per-impression line built in putLogToShowTimeHashMap.
	 */
	private final static int SendLogType_Mer = 0;
	/**
	 * Log type passed to p for the throttled send at the end of initBannerVew.
	 */
	private final static int SendLogType_Nat = 1;
	/**
	 * Folder and file that receive the impression line when putLogToShowTimeHashMap finds no
	 * network.
	 */
	private final static String SERVERLOGFOLDERNAME = "serverlog";
	private final static String SERVERLOGFILENAME = "log";
	/**
	 * Prefix of the per-solution file written by solutionLog; solution.c() is appended to it.
	 */
	public final static String SOLUTIONLOGNAME = "solutionlog_";
	/**
	 * Holds 86,400,000, the number of milliseconds in a day.
	 */
	private static final int DayToSeconds = 1000 * 60 * 60 * 24;
	/**
	 * Equal to the LayoutParams match and wrap values; init turns a width of -1 or -2 into the
	 * screen width, a height of -1 into the screen height and a height of -2 into 0.
	 */
	public static final int FILL = -1;
	public static final int WRAP = -2;
	static final int MESSAGE_WATH_CLOSEBUTTON = 0;
	private boolean checkFlag;
	/**
	 * Overwritten by chechScreenSizeType with the longer or shorter screen axis of the matching
	 * class.
	 */
	int screenDefinitionHeight = 960;
	/**
	 * Overwritten by checkBannerSizeType and setBannerSizeType with the height of the chosen size
	 * code.
	 */
	int bannerDefinitionHeight = 100;
	private Handler mFinishHandler = new g(this);
	/**
	 * When true, onAttachedToWindow never logs, and putLogToShowTimeHashMap stops once
	 * impressionStatus is 2, so a non-full ad counts at most one impression.
	 */
	private boolean isSinglePV;
	boolean isInit;
	Vector defaultBannerIndexVector;
	HashMap bannerViewHash;
	Handler mHandlerSDKCallback = new i(this);
	// 手机尺寸类型
	public static final byte QUABEVIK_SIZE_480x75 = 11;
	public static final byte QUABEVIK_SIZE_720x110 = 12;
	public static final byte QUABEVIK_SIZE_1080x160 = 13;
	public static final byte QUABEVIK_SIZE_854x57 = 18;
	public static final byte QUABEVIK_SIZE_1280x85 = 19;
	public static final byte QUABEVIK_SIZE_1920x128 = 20;
	/**
	 * checkSize reads this array with the same index as com.xxx.e.m.c, so the two must keep the
	 * same order.
	 */
	private static final int[] QUABEVIK_SIZEARRAY = { QUABEVIK_SIZE_480x75,
			QUABEVIK_SIZE_720x110, QUABEVIK_SIZE_1080x160, QUABEVIK_SIZE_854x57,
			QUABEVIK_SIZE_1280x85, QUABEVIK_SIZE_1920x128 };

	/**
	 * When true and impressions are automatic, attaching to a window logs an impression for the
	 * current view; reset sets it back to false.
	 */
	boolean isFirstPutBanner = false;
	/**
	 * Selects the full-screen paths: the width/height swap in getUrlAddress, no impression gating,
	 * and the countdown thread on attach.
	 */
	boolean isfullAd = false;

	private AdMediaPlayerCallback mPlayerCallback = null;

	/**
	 * Makes listener.onReadyAd fire at most once; startPreLoad and onSetBitmapCallback both set it
	 * even when there is no listener.
	 */
	boolean isReadyCallback;

	/**
	 * Reused buffer filled by getGlobalVisibleRect in getVisiblilityPercents; the
	 * viewIsPartiallyHidden helpers read whatever it last held.
	 */
	private Rect mCurrentViewRect = new Rect();
	private static Typeface mTypeface;
	/**
	 * Last computed visibility percentage; it starts at 100, and an early zero return from
	 * getVisiblilityPercents does not change it.
	 */
	private int percents = 100;

	/**
	 * getUrlAddress appends the encoded query straight after this value, and init compares it with
	 * its starting literal to pick the domain path.
	 */
	protected static String URL = "[DOMAIN]";
	/**
	 * Set when an ad arrives while the window has no focus; onWindowFocusChanged then starts the
	 * flipper thread.
	 */
	private boolean needStartThread;
	boolean isCheckVideoShow = true;
	/**
	 * reset rebuilds from requestJSON.b(), and release calls requestJSON.a() before dropping it.
	 */
	com.xxx.c.b requestJSON;

	/**
	 * Cleared for good the first time getRunningTasks throws, so later background checks rely on
	 * the screen state alone.
	 */
	private boolean topActivityFlag = true;
	/**
	 * Only one close image source is kept at a time; addCloseButton tries the bitmap first, then
	 * the resource id, then the bundled asset.
	 */
	Bitmap mCloseBitmap;
	int mCloseResId;
	/**
	 * Filled by startPreLoad with one banner per solution when adBox.i is positive, stopping at
	 * adBox.i entries.
	 */
	LinkedList bannerList = new LinkedList();
	boolean mAutoPause = true;
	/**
	 * When true, attaching logs nothing and impressions come only from impression().
	 */
	boolean isManualImpression;

	/**
	 * At most one instance is kept; it is stopped with a() on detach, reset and release, and
	 * replaced in startThread.
	 */
	q_2 mViewFlipperThread;
	/**
	 * Time of the last thread creation; startThread ignores calls made within 100 ms of it.
	 */
	public long createTime;
	/**
	 * startPreLoad does nothing unless this is true.
	 */
	boolean preload;
	Handler releaseHandle = new a(this);
	int bannerIndex;
	int solutionIndex;
	AdListener listener;
	String mAdMVSpaceid;
	long intval;
	long delayTime;
	/**
	 * Created only in the full-screen path; onClick treats taps on it like taps on the close
	 * button.
	 */
	TextView countDownView;
	Handler mDomainHandle = new e(this);
	/**
	 * Tracking strings gathered per impression; they are sent and cleared only when a network is
	 * found, so offline entries wait for the next online impression. clear sets it to null.
	 */
	private ArrayList tracks = new ArrayList();
	int curBannerCount = 0;
	private final String COPYBANNERVIEW = "copy";
	/**
	 * Held weakly, so getCurrentContext returns null once clear drops it or the context is
	 * collected.
	 */
	private WeakReference mContext;
	/**
	 * Set at the end of init; isScreenOn relies on it.
	 */
	private KeyguardManager mKeyguardManager;
	Handler mVisiblilityPercentsCallback;
	/**
	 * Delays the close button; initCloseButton cancels any earlier timer before scheduling, and
	 * clear cancels it.
	 */
	Timer mCButtonTimer;
	HashMap postParams;
	int playCount;
	public static int TestLogCount = 0;
	public static int TestLogSendCount = 0;
	public static int TestTrackCount = 0;
	/**
	 * Read from the application meta-data by checkMiaozhen; only the value 1 lets the miaozhen
	 * request and the merging in pushMiaozhenData run.
	 */
	private int miaozhen_switch;
	boolean needResetVideoLoop;

	/**
	 * The single banner chosen by the full-screen branch of initBannerVew.
	 */
	com.xxx.b.b bannerFull;

	/**
	 * Holds the last response; requestXmlCallback stores it even when it is null.
	 */
	com.xxx.b.a mAdbox;

	/**
	 * Copied into the full-screen banner's k field before its view is built.
	 */
	private String mLoading;

	/**
	 * When set, onClick hands close taps to it and skips its own hiding and video stopping.
	 */
	View.OnClickListener mCloseButtonOnClickListener;

	ImageView mCloseButton;

	OrderedAdListener mOrderedAdListener;
	/**
	 * Called with null on each load failure; fullAdCallbackBannerView receives the full-screen
	 * banner view once it is built.
	 */
	com.xxx.e.a loadover;
	com.xxx.e.a fullAdCallbackBannerView;

	/**
	 * mSize holds the size code; mWidth and mHeight hold the resolved pixel sizes sent as _w and
	 * _h.
	 */
	int mSize;
	String mCID;
	int mWidth;
	int mHeight;

	com.xxx.e.j mLog;

	/**
	 * Set by reset and resetVideoLoop; initBannerVew measures the elapsed time from it.
	 */
	private long start;
	private long drawingTime;

	public BannerSizeChangeListener mBannerSizeChangeListener;

	/**
	 * The byte -1 selects the byte constructor; no size code matches it, so width stays -1, which
	 * init turns into the full screen width, with height 0.
	 */
	public QuabevikBannerAd(final Context context, final String cid) {
		this(context, cid, (byte) -1);
	}

	public QuabevikBannerAd(final Context context, final String cid,
			final int width, final int height) {
		this(context, cid, width, height, false);
	}

	/**
	 * slot is set after init and before clear(cid), which deletes any cached layout.json for this
	 * cid.
	 */
	public QuabevikBannerAd(final Context context, final String cid,
			final int width, final int height, final int slot) {
		this(context, cid, width, height, false);
		this.slot = slot;
		clear(cid);
	}

	public QuabevikBannerAd(final Context context, final String cid,
			final int width, final int height, final int slot,
			final boolean isManualImpression) {
		this(context, cid, width, height, false);
		this.slot = slot;
		this.isManualImpression = isManualImpression;
		clear(cid);
	}

	/**
	 * Maps a size code to its pixel width; an unknown code keeps -1, and init turns that into the
	 * screen width. Height is 0.
	 */
	protected QuabevikBannerAd(final Context context, final String cid,
			final byte size) {
		super(context);
		int width = -1;

		if (size == QUABEVIK_SIZE_480x75) {
			width = 480;
		} else if (size == QUABEVIK_SIZE_720x110) {
			width = 720;
		} else if (size == QUABEVIK_SIZE_1080x160) {
			width = 1080;
		} else if (size == QUABEVIK_SIZE_854x57) {
			width = 854;
		} else if (size == QUABEVIK_SIZE_1280x85) {
			width = 1280;
		} else if (size == QUABEVIK_SIZE_1920x128) {
			width = 1920;
		}

		init(context, cid, size, width, 0);
	}

	/**
	 * Picks the size code whose width is nearest to the given one through checkSize.
	 */
	protected QuabevikBannerAd(final Context context, final String cid,
			final int width) {
		super(context);

		init(context, cid, checkSize(width), width, 0);
	}

	protected QuabevikBannerAd(final Context context, final String cid,
			final int width, final int height, final boolean isfullAd) {
		super(context);
		this.isfullAd = isfullAd;

		init(context, cid, checkSize(width), width, height);
	}

	/**
	 * Sets isfullAd and slot before init, so both are in place when init runs.
	 */
	protected QuabevikBannerAd(Context context, String cid, int width,
			int height, boolean isfullAd, int slot) {
		super(context);
		this.isfullAd = isfullAd;
		this.slot = slot;

		init(context, cid, checkSize(width), width, height);
		clear(cid);
	}

	static void access$3700(QuabevikBannerAd ad, com.xxx.b.a adBox) {
	}

	// add close button
	final void addCloseButton() {
		try {
			int closeButtonSize = mAdbox.h;
			if (closeButtonSize >= 0) {
				if (closeButtonSize == 0) {
					closeButtonSize = com.xxx.e.n.a(getCurrentContext(), 30.0F);
				}

				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						closeButtonSize, closeButtonSize, Gravity.TOP
								| Gravity.RIGHT);

				// Fades the button in from alpha 0 to 1 over 1000 ms.
				AlphaAnimation animation = new AlphaAnimation(0, 1);
				animation.setDuration(1000);

				mCloseButton = new ImageView(getCurrentContext());
				mCloseButton.setAnimation(animation);

				mCloseButton.setOnClickListener(this);

				try {
					if (mCloseBitmap != null) {
						mCloseButton.setImageBitmap(mCloseBitmap);
					} else if (mCloseResId != 0) {
						mCloseButton.setImageResource(mCloseResId);
					} else {
						InputStream closeStream = getCurrentContext()
								.getAssets().open("close_black.png");
						// The asset stream is closed in finally, even when decoding throws.
						try {
							mCloseButton.setImageBitmap(BitmapFactory
									.decodeStream(closeStream));
						} finally {
							closeStream.close();
						}
					}

					// d() of 1 is the full-screen layout in initBannerVew, where the button gets
					// 10 px top and right margins.
					if (getAdBox().d() == 1) {
						params.topMargin = 10;
						params.rightMargin = 10;
					}

					// The button is not attached here; a posted l built with these params runs 100
					// ms later.
					postDelayed(new l(this, params), 100);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * After adding the button, moves the countdown text left by the value com.xxx.e.n.a gives for
	 * 40.0F so the two do not overlap; all failures are dropped.
	 */
	final void addCloseButtonToView(FrameLayout relativeLayout1,
			FrameLayout.LayoutParams params) {
		try {
			relativeLayout1.addView(mCloseButton, params);

			if (countDownView != null) {
				FrameLayout.LayoutParams countDowParams = (FrameLayout.LayoutParams) countDownView
						.getLayoutParams();
				countDowParams.rightMargin = com.xxx.e.n.a(getCurrentContext(), 40.0F);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Portrait when width is less than height. For example, 720x1280 gives type 4 with
	 * screenDefinitionHeight 1280, and a landscape 1920x1080 gives 6 with 1080; the only results
	 * are 1, 4 and 6.
	 */
	private int chechScreenSizeType() {
		int sizeType = 6;
		if (com.xxx.e.m.a < com.xxx.e.m.b) {
			if (com.xxx.e.m.a >= 1080) {
				sizeType = 6;
				screenDefinitionHeight = 1920;
			} else if (com.xxx.e.m.a >= 720) {
				sizeType = 4;
				screenDefinitionHeight = 1280;
			} else {
				sizeType = 1;
				screenDefinitionHeight = 854;
			}

		} else {
			if (com.xxx.e.m.a >= 1920) {
				sizeType = 6;
				screenDefinitionHeight = 1080;
			} else if (com.xxx.e.m.a >= 1280) {
				sizeType = 4;
				screenDefinitionHeight = 720;
			} else {
				sizeType = 1;
				screenDefinitionHeight = 480;
			}
		}

		return sizeType;
	}

	/**
	 * For example, portrait 1080x1920 gives QUABEVIK_SIZE_1080x160 with height 160, and landscape
	 * 1280x720 gives QUABEVIK_SIZE_1280x85 with height 85.
	 */
	private int checkBannerSizeType() {
		int sizeType = 13;
		if (com.xxx.e.m.a < com.xxx.e.m.b) {

			if (com.xxx.e.m.a >= 1080) {
				sizeType = QUABEVIK_SIZE_1080x160;
				bannerDefinitionHeight = 160;
			} else if (com.xxx.e.m.a >= 720) {
				sizeType = QUABEVIK_SIZE_720x110;
				bannerDefinitionHeight = 110;
			} else {
				sizeType = QUABEVIK_SIZE_480x75;
				bannerDefinitionHeight = 75;
			}
		} else {
			if (com.xxx.e.m.a >= 1920) {
				sizeType = QUABEVIK_SIZE_1920x128;
				bannerDefinitionHeight = 128;
			} else if (com.xxx.e.m.a >= 1280) {
				sizeType = QUABEVIK_SIZE_1280x85;
				bannerDefinitionHeight = 85;
			} else {
				sizeType = QUABEVIK_SIZE_854x57;
				bannerDefinitionHeight = 57;
			}
		}
		return sizeType;
	}

	/**
	 * 判断 文件是否正确的大小
	 */
	private boolean checkFileLength(String fileName, String folder,
			String localFileName, long fileLength) {
		File file = new File(folder, localFileName);
		if (file.exists() && fileLength == file.length()) {
			return true;
		}

		return false;
	}

	/**
	 * Refreshes the cached miaozhen result only when the switch is 1, com.xxx.e.n.b passes and the
	 * cache is empty or older than miaozhen_cachetime days (default 2, so 172,800,000 ms). A
	 * present but empty miaozhen_url aborts; an absent one is passed as null.
	 */
	private void checkMiaozhen() {
		try {
			ApplicationInfo appInfo = getCurrentContext()
					.getPackageManager()
					.getApplicationInfo(getCurrentContext().getPackageName(),
							PackageManager.GET_META_DATA);
			// A missing meta-data bundle throws here, and the broad catch below ends the method.
			miaozhen_switch = appInfo.metaData.getInt("miaozhen_switch");
			if (miaozhen_switch != 1) {
				return;
			}

			if (!com.xxx.e.n.b(getCurrentContext())) {
				return;
			}

			String result = com.xxx.e.l.a().a("miaozhen", "result");
			String cachetime = com.xxx.e.l.a().a("miaozhen", "cachetime");
			long miaozhen_cachetime = 2;
			if (appInfo.metaData.containsKey("miaozhen_cachetime")) {
				miaozhen_cachetime = appInfo.metaData
						.getInt("miaozhen_cachetime");
			}

			String miaozhen_url = null;
			if (appInfo.metaData.containsKey("miaozhen_url")) {
				miaozhen_url = appInfo.metaData.getString("miaozhen_url");
				if (TextUtils.isEmpty(miaozhen_url)) {
					return;
				}
			}

			if (!TextUtils.isEmpty(result)
					&& System.currentTimeMillis() - com.xxx.e.n.b(cachetime) <= miaozhen_cachetime
							* 24 * 60 * 60 * 1000) {
				return;
			}

			com.xxx.c.e task = new com.xxx.c.e();

			// Uses com.xxx.e.n.e of the IMEI, else of the Android ID, else the empty string,
			// upper-cased in the default locale.
			String source_id = "";

			String imei = com.xxx.e.n.g(getCurrentContext());
			String androidid = com.xxx.e.n.h(getCurrentContext());
			if (!TextUtils.isEmpty(imei)) {
				source_id = com.xxx.e.n.e(imei);
			}

			if (TextUtils.isEmpty(source_id) && !TextUtils.isEmpty(androidid)) {
				source_id = com.xxx.e.n.e(androidid);
			}

			task.execute(new String[] {
					source_id.toUpperCase(Locale.getDefault()),
					miaozhen_url });

		} catch (Exception e) {

		} catch (Error e) {

		}
	}

	/**
	 * Starts with the 480 code and keeps the entry of com.xxx.e.m.c nearest to sw; the strict <
	 * keeps the first of equal distances. Index i picks QUABEVIK_SIZEARRAY[i], so com.xxx.e.m.c
	 * may hold at most six entries.
	 */
	private int checkSize(final int sw) {
		int size = QUABEVIK_SIZE_480x75;
		int minValue = Math.abs(sw - 480);
		for (int i = 0; i < com.xxx.e.m.c.length; i++) {
			int diff = Math.abs(sw - com.xxx.e.m.c[i]);
			if (diff < minValue) {
				minValue = diff;
				size = QUABEVIK_SIZEARRAY[i];
			}
		}

		return size;
	}

	@SuppressLint("NewApi")
	private boolean checkVisibleToUser() {

		try {
			AccessibilityNodeInfo local = AccessibilityNodeInfo.obtain();

			this.onInitializeAccessibilityNodeInfo(local);

			if (!local.isVisibleToUser()) {
				return false;
			}
		} catch (Exception e) {
		} catch (Error e) {
		}

		return true;
	}

	/**
	 * The current view's children are inspected before removeAllViews, since afterwards
	 * getCurrentView has nothing to return. Tagged html5 layouts release their ab child with a(),
	 * and video children are stopped with c() and hidden.
	 */
	private synchronized void clear() {
		try {
			if (tracks != null) {
				tracks.clear();
				tracks = null;
			}

			if (bannerViewHash != null) {
				bannerViewHash.clear();
			}

			bannerViewHash = null;

			if (bannerIndexVercor != null) {
				bannerIndexVercor.clear();
				bannerIndexVercor = null;
			}

			if (defaultBannerIndexVector != null) {
				defaultBannerIndexVector.clear();
				defaultBannerIndexVector = null;
			}

			com.xxx.f.a bannerView = (com.xxx.f.a) this.getCurrentView();

			if (bannerView != null) {
				int count = bannerView.getChildCount();
				for (int i = 0; i < count; i++) {
					View v = bannerView.getChildAt(i);
					if (v instanceof RelativeLayout
							&& "html5".equals(v.getTag())) {
						RelativeLayout view = (RelativeLayout) v;

						ab html5wView = (ab) view
								.getChildAt(0);
						view.removeAllViews();
						html5wView.a();

					} else if (bannerView.getChildAt(i) instanceof com.xxx.f.G) {
						com.xxx.f.G videoView = (com.xxx.f.G) bannerView
								.getChildAt(i);
						videoView.c();
						videoView.setVisibility(View.GONE);
					}
				}
			}

			this.removeAllViews();

			requestJSON = null;
			mCloseButton = null;
			mLog = null;
			bannerFull = null;

			if (mAdbox != null) {
				mAdbox.k();
			}

			mAdbox = null;
			loadover = null;
			mDomainHandle = null;
			if (mCButtonTimer != null) {
				mCButtonTimer.cancel();
			}
			mCButtonTimer = null;
			listener = null;
			// mContext must still be set here so the h runnable can be posted on the Activity's UI
			// thread; it is nulled only afterwards. A non-Activity context throws and lands in the
			// catch.
			if (mContext != null) {
				Activity currentActivity = (Activity) getCurrentContext();

				currentActivity.runOnUiThread(new h(this));
			}
			mContext = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.gc();
	}

	/**
	 * Deletes cid/layout.json under com.xxx.e.l.a().c() when the com.xxx.e.n.b check passes, the
	 * same check requestXmlCallback uses before its 501 error, and l.b reports the file.
	 */
	private void clear(String cid) {
		try {
			if (com.xxx.e.n.b(getCurrentContext())
					&& com.xxx.e.l.a().b(cid, "layout.json")) {
				new File(com.xxx.e.l.a().c(), cid + File.separator
						+ "layout.json").delete();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Queues downloads for each item of banner.o() whose local file does not match the length
	 * stored under its remote name. A com.xxx.b.g item uses type 3, a com.xxx.b.i item type 2, and
	 * an item with no r() type 1. Each queued name is added to downloadingFileNames.
	 */
	private void downloadBanner(ArrayList downloadingFileNames,
			SharedPreferences sp, Handler handler,
			com.xxx.e.c mDownloadManager, com.xxx.b.b banner) {
		ArrayList<com.xxx.b.c> bigImageList = (ArrayList<com.xxx.b.c>) banner
				.o();

		for (com.xxx.b.c video : bigImageList) {
			if (video.r() != null) {
				if (video.r() instanceof com.xxx.b.g) {
					com.xxx.b.g v = (com.xxx.b.g) video
							.r();
					if (!checkFileLength(
							v.b, com.xxx.e.l.a()
									.d()
									+ File.separator + mCID, com.xxx.e.l
									.b(v.b),
							sp.getLong(v.b, 0))) {
						mDownloadManager.a(new com.xxx.e.b(3, v.b, mCID, v.a, handler));

						downloadingFileNames.add(v.b);
					}

				} else if (video.r() instanceof com.xxx.b.i) {
					int netType = com.xxx.e.n.a(getCurrentContext());

					com.xxx.b.i vi = (com.xxx.b.i) video
							.r();
					if (!checkFileLength(vi.b,
							com.xxx.e.l.a().d() + File.separator
									+ mCID, vi.a,
							sp.getLong(vi.b, 0))) {

						// A type-2 item downloads on network type 1 or 5, or on any network when
						// its c flag is 1; otherwise continue skips it, so it is never listed as
						// downloading.
						if (netType == 1 || netType == 5) {
							mDownloadManager.a(new com.xxx.e.b(2, vi.b, mCID, vi.a,
									handler));
						} else {
							if (((com.xxx.b.i) video.r()).c == 1)
								mDownloadManager.a(new com.xxx.e.b(2, vi.b, mCID, vi.a,
										handler));
							else
								continue;
						}

						downloadingFileNames.add(vi.b);
					}
				}
			} else {
				if (!checkFileLength(video.l(),
						com.xxx.e.l.a().d() + File.separator + mCID,
						video.c(), sp.getLong(video.l(), 0))) {
					mDownloadManager.a(new com.xxx.e.b(1, video.l(), mCID, video
							.c(), handler));

					downloadingFileNames.add(video.l());
				}
			}

		}
	}

	final Context getCurrentContext() {
		if (mContext != null && mContext.get() != null)
			return (Context) mContext.get();

		return null;
	}

	/**
	 * Builds the device parameter map sent with impression logs; _mac and ud both come from
	 * com.xxx.e.n.f.
	 */
	private HashMap getPostPara() {
		HashMap postParas = new HashMap();
		postParas.put("ud", com.xxx.e.n.f(getCurrentContext()));
		postParas.put("_x", "0");
		postParas.put("_y", "0");
		postParas.put("_w", "" + mWidth);
		postParas.put("_h", "" + mHeight);
		postParas.put("_k", com.xxx.e.n.c(getCurrentContext()));
		postParas.put("_jr", "" + com.xxx.e.n.a(getCurrentContext()));
		postParas.put("_gys", com.xxx.e.n.d(getCurrentContext()));
		postParas.put("_cs", Build.MANUFACTURER);
		postParas.put("_jx", Build.MODEL);
		postParas.put("_pt", "Android_" + Build.VERSION.RELEASE);

		String imei = com.xxx.e.n.g(getCurrentContext());
		if (!TextUtils.isEmpty(imei)) {
			postParas.put("_imei", com.xxx.e.n.e(imei));
		}

		String androidid = com.xxx.e.n.h(getCurrentContext());
		if (!TextUtils.isEmpty(androidid)) {
			postParas.put("_androidid", com.xxx.e.n.e(androidid));
		}

		postParas.put("_mac", com.xxx.e.n.f(getCurrentContext()));
		postParas.put("_os", "0");
		postParas.put("_sp", "3");
		postParas.put("_net_op", com.xxx.e.n.e(getCurrentContext()));

		// The screen size is kept in QuabevikManager's static fields and measured only while
		// either is 0 and the context is an Activity.
		if ((QuabevikManager.screenWidth == 0 || QuabevikManager.screenHeight == 0)
				&& getCurrentContext() instanceof Activity) {
			Display display = ((Activity) getCurrentContext())
					.getWindowManager().getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			QuabevikManager.screenWidth = metrics.widthPixels;
			QuabevikManager.screenHeight = metrics.heightPixels;
		}

		postParas.put("_sw", String.valueOf(QuabevikManager.screenWidth));
		postParas.put("_sh", String.valueOf(QuabevikManager.screenHeight));

		// Miaozhen entries are merged last, so one of them can replace a key set above.
		pushMiaozhenData(postParas);

		return postParas;
	}

	/**
	 * 获取全局字体类型
	 */
	public static Typeface getTypeFace() {
		return mTypeface;
	}

	/**
	 * Returns the empty string if building fails.
	 */
	final String getUrlAddress(final String cid, final int sizeType,
			final int width, final int height) {
		String urlAddress = "";
		try {
			String url = URL;
			HashMap params = com.xxx.a.a.a(getCurrentContext());
			params.put("c", cid);

			// With an explicit height, full ads swap the two values so w is the shorter side:
			// 1920x1080 is sent as w=1080, h=1920.
			if (height > 0) {
				int tmpWidth = width;
				int tmpheight = height;
				if (isfullAd && tmpWidth > tmpheight) {
					tmpWidth = height;
					tmpheight = width;
				}

				params.put("w", tmpWidth + "");
				params.put("h", tmpheight + "");
			} else {

				// Without a height, w carries a code: -1 gives the banner code and -2 the screen
				// class 1, 4 or 6; any other value is sent as is and sets bannerDefinitionHeight.
				switch (sizeType) {
				case -1:
					params.put("w", checkBannerSizeType() + "");
					break;

				case -2:
					params.put("w", chechScreenSizeType() + "");
					break;

				default:
					setBannerSizeType(sizeType);// 设置view实际尺寸
					params.put("w", sizeType + "");
					break;
				}
			}

			// slot is added only from 1000 upward, so the default 0 is never sent.
			if (slot >= 1000) {
				params.put("slot", String.valueOf(slot));
			}

			pushMiaozhenData(params);

			String query = com.xxx.a.a.a(params).toString();

			url = url + query;

			urlAddress = url;

			if (mLog != null)
				mLog.a("getUrlAdress=" + url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return urlAddress;
	}

	/**
	 * Multiplies the visible height and width percentages. For example, a 200x100 view with a
	 * visible 200x50 rectangle gives 50 and 100, so 50. If one axis computes 0 while the other is
	 * positive, that axis counts as 100.
	 */
	final int getVisiblilityPercents() {
		if (!getGlobalVisibleRect(mCurrentViewRect)) {
			return 0;
		}

		if (!mCurrentViewRect.isEmpty()) {
			percents = (mCurrentViewRect.bottom - mCurrentViewRect.top) * 100
					/ getMeasuredHeight();

			int widthPercents = (mCurrentViewRect.right - mCurrentViewRect.left) * 100
					/ getMeasuredWidth();

			if (percents > 0 && widthPercents == 0) {
				widthPercents = 100;
			}

			if (percents == 0 && widthPercents > 0) {
				percents = 100;
			}

			percents = percents * widthPercents / 100;
		}

		if (mCurrentViewRect.isEmpty()) {
			percents = 0;
		}

		// A positive result is forced to 0 when the view is not visible to the user.
		if (percents > 0 && !checkVisibleToUser())
			percents = 0;

		return percents;
	}

	/**
	 * The context must be an Activity, since it is cast to one for the display metrics; the screen
	 * size is written to shared static fields.
	 */
	private void init(Context context, String cid, int size, int width,
			int height) {
		mContext = new WeakReference(context);

		mLog = new com.xxx.e.j(getCurrentContext().getApplicationContext(),
				QuabevikBannerAd.class.getName(), cid);

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) getCurrentContext()).getWindowManager()
				.getDefaultDisplay().getMetrics(dm);
		// 获取屏幕分辨率
		com.xxx.e.m.a = dm.widthPixels;
		com.xxx.e.m.b = dm.heightPixels;

		// The layout params get the raw width and height, so -1 and -2 keep their fill and wrap
		// meaning before being turned into pixels below.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
		setLayoutParams(layoutParams);

		if (width == -1 || width == -2) {
			width = com.xxx.e.m.a;
		}

		if (height == -1) {
			height = com.xxx.e.m.b;
		} else if (height == -2) {
			height = 0;
		}

		setBackgroundColor(0x0000);

		mCID = cid;
		mSize = size;

		// Initialises com.xxx.e.l with the application context before any later com.xxx.e.l.a()
		// call.
		com.xxx.e.l.a(getCurrentContext().getApplicationContext());
		mWidth = width;
		mHeight = height;

		// && binds tighter than ||, so a what=-101 message goes to mDomainHandle at once when URL
		// is non-empty and differs from its starting literal, or when com.xxx.c.a.a is null or
		// empty; otherwise a com.xxx.c.a is created with that handler.
		if (URL != null && URL.length() != 0 && !"[DOMAIN]".equals(URL)
				|| com.xxx.c.a.a == null
				|| com.xxx.c.a.a.length() <= 0) {
			Message msg = new Message();
			msg.what = -101;
			mDomainHandle.sendMessage(msg);
		} else {
			new com.xxx.c.a(mDomainHandle);
		}

		checkMiaozhen();
		postParams = com.xxx.a.a.a(getCurrentContext());
		mKeyguardManager = (KeyguardManager) this.getContext()
				.getSystemService(Activity.KEYGUARD_SERVICE);
	}

	/**
	 * resetRealSize runs first so item positions are scaled before any view is built from them.
	 */
	final void initBannerVew(com.xxx.b.a adBox) {
		resetRealSize(adBox);

		if (adBox.d() == 0) {
			ArrayList solutionList = adBox.g();

			com.xxx.b.j solution = null;
			boolean b = false;
			// Tries each solution in order and stops at the first whose g() is true after
			// a(context, cid).
			for (int i = 0; i < solutionList.size(); i++) {
				solution = (com.xxx.b.j) solutionList.get(i);
				solution.a(getContext(),
						mCID);
				b = solution.g();

				if (b) {
					break;
				}
			}

			if (mLog != null)
				mLog.a("requestXmlCallback:" + b);

			if (b) {
				initCloseButton(adBox);

				try {
					if (mLog != null)
						mLog.a("onReceiveAd");

					if (listener != null) {
						listener.onReceiveAd(this);
					}
				} catch (Exception e) {
				}

				// The flipper thread starts only with window focus; otherwise needStartThread
				// defers it to onWindowFocusChanged.
				if (hasWindowFocus()) {
					if (mViewFlipperThread == null)
						startThread(adBox);
				} else {
					needStartThread = true;
				}

				// 控件初始化耗时
				String e1 = "" + (System.currentTimeMillis() - start);

			} else {
				if (mLog != null)
					mLog.a("onReceiveFailed 1");

				if (listener != null) {
					listener.onReceiveFailed(this,401);

					// The listener is dropped after a failure unless isInit is set.
					if (!isInit)
						listener = null;
				}
			}

		} else {// 全屏

			try {
				// An empty index vector makes nextInt(0) throw, which reaches the catch below and
				// reports failure code 0.
				Vector indexVector = adBox.l();

				int index = Math.abs((new Random(System.currentTimeMillis()))
						.nextInt(indexVector.size()));
				int realindex = ((Integer) indexVector.get(index)).intValue();

				// Defaults to the first banner of the first solution, replaced by the banner in
				// m() whose k() equals the drawn index.
				bannerFull = adBox.g(0).h(0);

				for (int i = 0; i < adBox.m().size(); i++) {
					if (((com.xxx.b.b) adBox.m().get(i))
							.k() == realindex) {
						bannerFull = (com.xxx.b.b) adBox.m().get(
								i);
						break;
					}
				}

				// When the banner's owner rejects it, loadover gets null and the method returns
				// before the periodic log send below.
				if (!bannerFull.g().b(bannerFull)) {
					if (loadover != null) {
						loadover.a(null);
					}
					return;
				}

				if (bannerFull.j() > 0) {
					adBox.f(bannerFull.j());
				}

				bannerFull.k = mLoading;

				com.xxx.f.a bannerView = new com.xxx.f.a(
						getCurrentContext(), bannerFull, mCID, new k(this,
								adBox));

				bannerView.a(bannerOnClickListener, adBox.b());

				if (fullAdCallbackBannerView != null) {
					fullAdCallbackBannerView.a(bannerView);
				}
				bannerView.a(this);

				FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(
						adBox.u(), adBox.v());
				bannerView.setLayoutParams(bannerParams);
				addView(bannerView);

				initCloseButton(adBox);

				// A countdown label is added only when the banner view's c flag is false and the
				// banner's j is 1, offset further left when a close button exists.
				if (!bannerView.c && bannerFull.j == 1) {
					countDownView = new TextView(
							getCurrentContext());
					countDownView.setTextColor(bannerFull
							.q());

					FrameLayout.LayoutParams countDownParams = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
							Gravity.TOP | Gravity.RIGHT);

					if (mCloseButton != null) {
						countDownParams.rightMargin = com.xxx.e.n.a(
								getCurrentContext(), 40.0F);
					} else {

						countDownParams.rightMargin = com.xxx.e.n.a(
								getCurrentContext(), 10.0F);
					}

					countDownParams.topMargin = com.xxx.e.n.a(
							getCurrentContext(), 10.0F);

					bannerView.addView(countDownView, countDownParams);
				}

			} catch (Exception e) {
				if (listener != null) {
					listener.onReceiveFailed(this, 0);
				}

				if (loadover != null) {
					loadover.a(null);
				}
				Log.e(TAG, e.getMessage());
			}
		}

		// readLogServerTime is static, so across all instances this runs at most once every 5
		// seconds; the time is updated even when com.xxx.e.n.a reports no network.
		if (System.currentTimeMillis() - readLogServerTime > 5 * 1000) {
			if (com.xxx.e.n.a(getCurrentContext()) != 0) {
				new p(this, SendLogType_Nat).execute(new String[0]);

				com.xxx.e.k.a();

				new o(this, (byte) 0).execute(new String[0]);
			}

			readLogServerTime = System.currentTimeMillis();
		}
	}

	/**
	 * adBox.g gives the close button delay: 0 adds it now, 1 to 100000 schedules n after that many
	 * seconds (5 gives 5000 ms), and a negative value or one above 100000 adds none.
	 */
	private void initCloseButton(com.xxx.b.a adBox) {
		if (adBox.g <= 100000) {
			if (adBox.g == 0) {
				addCloseButton();
			} else if (adBox.g > 0) {
				if (mCButtonTimer != null) {
					mCButtonTimer.cancel();
					mCButtonTimer = null;
				}

				mCButtonTimer = new Timer();
				mCButtonTimer.schedule(new n(this, (byte) 0), adBox.g * 1000);
			}
		}
	}

	/**
	 * 
	 * initiate typefase
	 * 
	 * for example : Typeface.defaultFromStyle(Typeface.NORMAL);
	 * Typeface.defaultFromStyle(Typeface.BOLD); Typeface.defaultFromStyle(STYLE)
	 * 
	 * @param typeface
	 */
	public static void initTypeFace(Typeface typeface) {
		mTypeface = typeface;
	}

	/**
	 * True when the keyguard restricts input; below API 21 it is also true when the top task
	 * belongs to another package, while from API 21 only the screen check applies.
	 */
	final boolean isApplicationBroughtToBackground() {
		if (!isScreenOn()) {
			return true;
		}

		if (topActivityFlag) {
			if (android.os.Build.VERSION.SDK_INT < 21) {
				try {
					ActivityManager am = (ActivityManager) getCurrentContext()
							.getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningTaskInfo> tasks = am
							.getRunningTasks(1);
					if (!tasks.isEmpty()) {

						ComponentName topActivity = tasks.get(0).topActivity;
						if (!topActivity.getPackageName().equals(
								getCurrentContext().getPackageName())) {
							return true;
						}
					}
				} catch (Exception e) {
					topActivityFlag = false;
				}
			}
		}

		return false;
	}

	final boolean isScreenOn() {
		return !mKeyguardManager.inKeyguardRestrictedInputMode();

	}

	/**
	 * mAdbox.a() is a percentage: 0 never notifies and 100 or more always does. Below 100, a list
	 * of 100 flags with a() ones is shuffled once and read in a cycle, so a() of every 100
	 * switches notify; for example, 30 gives 30 ones and 70 zeros.
	 */
	final void listenerSwitch(com.xxx.b.b lastBannerView,
			com.xxx.b.b currentBannerView) {
		try {
			boolean flag = true;

			if (lastBannerView == null || mAdbox.a() == 0) {
				return;
			}

			try {
				int switch_ad = mAdbox.a();

				if (switch_ad < 100) {
					flag = false;

					// 按比例生成一次打乱的开关序列
					if (randomOnSwitchAdArrayList == null) {
						// The shuffled list is built once per instance and is not rebuilt if a()
						// later changes.
						randomOnSwitchAdArrayList = new ArrayList();

						ArrayList<Integer> list = new ArrayList<Integer>();
						for (int i = 0; i < 100; i++) {
							if (i < mAdbox.a()) {
								list.add(1);
							} else {
								list.add(0);
							}
						}

						Random random = new Random(System.currentTimeMillis());
						while (list.size() > 0) {
							int index = random.nextInt(list.size());

							int switchValue = list.remove(index);

							com.xxx.e.n.a("index=" + index + ",switchAd=" + switchValue);
							randomOnSwitchAdArrayList.add(switchValue);
						}
					}

					if (randomOnSwitchAdIndex >= randomOnSwitchAdArrayList
							.size()) {
						randomOnSwitchAdIndex = 0;
					}

					int switchAd = (Integer) randomOnSwitchAdArrayList
							.get(randomOnSwitchAdIndex++);

					com.xxx.e.n.a("listenerSwitch randomOnSwitchAdIndex="
							+ randomOnSwitchAdIndex + ",switchAd=" + switchAd);

					flag = switchAd == 1;
				} else {
					flag = true;
				}
			} catch (Exception e) {
				// A failure while choosing counts as a pass.
				flag = true;
			}

			if (!flag) {
				return;
			}

			// The type falls back to the last banner's when there is no current banner; type 1
			// never triggers onSwitchAd.
			int lastType = lastBannerView.g().b();
			int currentType = lastType;
			if (currentBannerView != null) {
				currentType = currentBannerView.g().b();
			}

			if (currentType != 1 && listener != null) {
				if (mLog != null)
					mLog.a("onSwitchAd()");

				listener.onSwitchAd(this);
			}

		} catch (Exception e) {
			com.xxx.e.n.a("onTurnAd error=" + e.getMessage());
		}
	}

	/**
	 * 播放视频
	 * 
	 * @param cid
	 * @param url
	 *            视频资源地址
	 * @param fileName
	 *            视频文件名
	 * @param lockrotate
	 * @param currentPosition
	 */
	public static void openMediaplayer(Context context, String cid, String url,
			String fileName, int lockrotate, int currentPosition) {
		if (url != null && url.length() > 0) {
			Intent intent = new Intent();

			intent.putExtra("cID", cid);
			intent.putExtra("url", url);
			intent.putExtra("fileName", fileName);
			intent.putExtra("lockrotate", lockrotate);
			intent.putExtra("currentPosition", currentPosition);

			intent.setClass(context, QuabevikMediaPlayer.class);

			context.startActivity(intent);
		}
	}

	/*
	 * open webview
	 */
	public static void openWebView(Context context, String url) {

		// Passes the address to QuabevikBrowser under the key "URLADDRESS"; a null or empty url
		// does nothing, and launch failures are dropped.
		try {
			if (url != null && url.length() > 0) {

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("URLADDRESS", url);
				intent.putExtras(bundle);
				intent.setClass(context, QuabevikBrowser.class);
				context.startActivity(intent);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * The cached result is a JSON array of {key, value} objects whose pairs overwrite same-named
	 * keys; on malformed data, pairs read before the failure stay in the map.
	 */
	private void pushMiaozhenData(HashMap postParas) {
		try {
			if (miaozhen_switch != 1) {
				return;
			}

			String result = com.xxx.e.l.a().a("miaozhen", "result");

			if (!TextUtils.isEmpty(result)) {
				JSONArray data = new JSONArray(result);
				int len = data.length();

				for (int i = 0; i < len; i++) {
					JSONObject item = data.getJSONObject(i);
					postParas.put(item.getString("key"), item.getString("value"));
				}
			}
		} catch (Exception e) {
		} catch (Error e) {

		}
	}

	/**
	 * Scales each banner's items from the design size banner.c x banner.d to the real size
	 * adbox.u() x adbox.v(); full-screen boxes (d() of 1) and non-positive sizes are skipped.
	 */
	private void resetRealSize(com.xxx.b.a adbox) {
		int realWidth = adbox.u();
		int realHeight = adbox.v();
		if (realWidth > 0 && realHeight > 0
				&& adbox.d() != 1) {
			for (com.xxx.b.j solution : (ArrayList<com.xxx.b.j>) adbox
					.g()) {
				for (com.xxx.b.b banner : (ArrayList<com.xxx.b.b>) solution
						.d()) {
					ArrayList imageVideoList = banner
							.o();

					int bannerWidth = banner.c;
					int bannerHeight = banner.d;

					if (bannerWidth > 0 && bannerHeight > 0) {
						int visibleWidthDiff = 0;
						int visibleHeightDiff = 0;

						// In mode c==1 the height follows the width's ratio: a real width of 1080
						// with a 640x100 design gives 1080*100/640 = 168.
						if (adbox.c == 1) {
							realHeight = realWidth * bannerHeight / bannerWidth;

							for (int j = 0; j < imageVideoList.size(); j++) {
								com.xxx.b.c imageVideo = (com.xxx.b.c) imageVideoList
										.get(j);

								// A non-negative c anchors the item to the right edge. With
								// realWidth 1080, bannerWidth 640, u 100 and c 20, x = 1080 -
								// 120*1080/640 = 878.
								if (imageVideo.c >= 0) {
									imageVideo.k(realWidth
											- ((int) imageVideo.u() + imageVideo.c)
											* realWidth / bannerWidth);
								} else {
									imageVideo.k((int) imageVideo.s()
											* realWidth / bannerWidth);
								}

								imageVideo.l((int) imageVideo
										.t() * realHeight / bannerHeight);

								// Keeps the old width so the new height is v * newWidth /
								// oldWidth, which preserves the aspect ratio; an item of width 0
								// would divide by zero.
								visibleWidthDiff = imageVideo.u();
								imageVideo.m(visibleWidthDiff * realWidth
										/ bannerWidth);
								imageVideo.n(imageVideo.v()
										* imageVideo.u() / visibleWidthDiff);
							}

							visibleWidthDiff = 0;
							visibleHeightDiff = 0;
							// Finds the lowest item bottom, t() + v(), used to anchor or centre
							// items below.
							for (int j = 0; j < imageVideoList.size(); j++) {
								com.xxx.b.c imageVideo = (com.xxx.b.c) imageVideoList
										.get(j);
								if (imageVideo.t() + imageVideo.v() > visibleHeightDiff)
									visibleHeightDiff = imageVideo.t()
											+ imageVideo.v();
							}

							for (int j = 0; j < imageVideoList.size(); j++) {
								com.xxx.b.c
										imageVideo = (com.xxx.b.c) imageVideoList
												.get(j);

								// A non-negative d anchors the item against that lowest bottom;
								// otherwise the item moves down by half the spare height, centring
								// the content.
								if (imageVideo.d >= 0) {
									imageVideo
											.l(visibleHeightDiff
													- ((int) imageVideo.v() + imageVideo.d
															* realHeight
															/ bannerHeight));
								} else {
									imageVideo
											.l((int) imageVideo.t()
													+ (realHeight - visibleHeightDiff)
													/ 2);
								}
							}
						} else {

							// In any other mode both axes scale on their own, with c and d
							// anchoring items to the right and bottom edges.
							for (int j = 0; j < imageVideoList.size(); j++) {
								com.xxx.b.c imageVideo = (com.xxx.b.c) imageVideoList
										.get(j);

								if (imageVideo.c >= 0) {
									imageVideo.k(realWidth
											- ((int) imageVideo.u() + imageVideo.c)
											* realWidth / bannerWidth);
								} else {
									imageVideo.k((int) imageVideo.s()
											* realWidth / bannerWidth);
								}
								if (imageVideo.d >= 0) {
									imageVideo.l(realHeight
											- ((int) imageVideo.v() + imageVideo.d)
											* realHeight / bannerHeight);
								} else {
									imageVideo.l((int) imageVideo.t()
											* realHeight / bannerHeight);
								}

								imageVideo.m((int) imageVideo.u()
										* realWidth / bannerWidth);
								imageVideo.n((int) imageVideo.v()
										* realHeight / bannerHeight);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Codes other than the six sizes leave bannerDefinitionHeight unchanged.
	 */
	private void setBannerSizeType(int sizeType) {
		switch (sizeType) {
		case QUABEVIK_SIZE_480x75:
			bannerDefinitionHeight = 75;
			break;
		case QUABEVIK_SIZE_720x110:
			bannerDefinitionHeight = 110;
			break;
		case QUABEVIK_SIZE_1080x160:
			bannerDefinitionHeight = 160;
			break;
		case QUABEVIK_SIZE_854x57:
			bannerDefinitionHeight = 57;
			break;
		case QUABEVIK_SIZE_1280x85:
			bannerDefinitionHeight = 85;
			break;
		case QUABEVIK_SIZE_1920x128:
			bannerDefinitionHeight = 128;
			break;
		default:
			break;
		}
	}

	private void setTestInfo(com.xxx.b.a adBox) {
	}

	private void setTestInfoTextViewStr(String str) {
		getTestInfoTextView()
				.setText(str);
	}

	/**
	 * An interrupted sleep returns early and the exception is dropped.
	 */
	final void sleep(long sleep) {
		try {
			Thread.sleep(sleep);
		} catch (Exception e) {
		}
	}

	/**
	 * Writes "h;f;g" of the solution to the file SOLUTIONLOGNAME plus solution.c() under this cid;
	 * failures are dropped.
	 */
	final void solutionLog(com.xxx.b.j solution) {
		try {
			com.xxx.e.l.a().b(mCID, SOLUTIONLOGNAME
					+ solution.c(),
					solution.h + ";" + solution.f + ";" + solution.g);
		} catch (Exception e) {
		}
	}

	/**
	 * With adBox.i at 0 or below, every banner of every solution is queued. Otherwise one f()
	 * banner per solution is queued until i are listed, and their j() durations are summed into
	 * adBox.f; for example, i=2 with 5 and 8 sets 13.
	 */
	private void startPreLoad(com.xxx.b.a adBox) {
		if (preload) {
			try {
				ArrayList downloadingFileNames = new ArrayList();
				SharedPreferences sp = getCurrentContext().getSharedPreferences(
						"adfileLenght", Context.MODE_PRIVATE);

				j mDownloadHandler = new j(this, sp,
						downloadingFileNames);
				QuabevikManager.startDownloadManagerThread();
				com.xxx.e.c mDownloadManager = com.xxx.e.c.a();

				int time = 0;
				for (com.xxx.b.j solution : (ArrayList<com.xxx.b.j>) adBox
						.g()) {

					if (adBox.i <= 0) {
						for (com.xxx.b.b banner : (ArrayList<com.xxx.b.b>) solution
								.d()) {
							downloadBanner(downloadingFileNames, sp,
									mDownloadHandler, mDownloadManager, banner);
						}
					} else {
						com.xxx.b.b banner = solution
								.f();
						downloadBanner(downloadingFileNames, sp,
								mDownloadHandler, mDownloadManager, banner);

						bannerList.add(banner);

						time += banner.j();
						if (adBox.i == bannerList.size()) {
							break;
						}
					}
				}

				if (adBox.i > 0) {
					adBox.f(time);
				}

				// With nothing to download, the ad is ready at once, and onReadyAd fires only if
				// it has not fired already.
				if (downloadingFileNames.size() == 0) {
					if (listener != null && !isReadyCallback) {
						isReadyCallback = true;
						listener.onReadyAd(this);
					} else
						isReadyCallback = true;
				}
			} catch (Exception e) {
				if (listener != null) {
					listener.onReceiveFailed(this, 0);
				}
			}
		}
	}

	/**
	 * Calls within 100 ms of the last creation are ignored; otherwise any running thread is
	 * stopped with a() and a new q_2 is built, which is the only step taken to run it.
	 */
	private void startThread(final com.xxx.b.a adBox) {
		try {
			if (System.currentTimeMillis() - createTime > 100) {
				if (mViewFlipperThread != null) {
					mViewFlipperThread.a();
					mViewFlipperThread = null;
				}

				getCurrentContext();
				mViewFlipperThread = new q_2(
						QuabevikBannerAd.this, adBox);
				createTime = System.currentTimeMillis();
			}
		} catch (Exception e) {
			if (mLog != null)
				mLog.a("requestXmlCallback ViewFlipperTurnThread excepton:"
						+ e.getMessage());
		}
	}

	/**
	 * These helpers read mCurrentViewRect as last filled by getVisiblilityPercents.
	 */
	private boolean viewIsPartiallyHiddenBottom(final int screenHeight) {
		// The bottom of the view lies inside the screen height
		return (mCurrentViewRect.bottom > 0 && mCurrentViewRect.bottom < screenHeight);
	}

	private boolean viewIsPartiallyHiddenLeft() {
		// The left of the visible rectangle is greater than zero
		return (mCurrentViewRect.left > 0);
	}

	private boolean viewIsPartiallyHiddenRight(final int screenWidth) {
		// The right of the view lies inside the screen width
		return (mCurrentViewRect.right > 0 && mCurrentViewRect.right < screenWidth);
	}

	private boolean viewIsPartiallyHiddenTop() {
		// The top of the visible rectangle is greater than zero
		return (mCurrentViewRect.top > 0);
	}

	/**
	 * 强制监测
	 */
	public void enforceImpression() {
		try {
			com.xxx.f.a currentView = (com.xxx.f.a) getCurrentView();
			com.xxx.b.b banner = currentView.a();
			canPV = true;
			putLogToShowTimeHashMap(banner);
		} catch (Exception e) {
		}
	}

	protected com.xxx.b.a getAdBox() {
		return mAdbox;
	}

	public QuabevikVideoController getQuabevikVideoController() {
		return mQuabevikVideoController;
	}

	public String getCid() {
		return mCID;
	}

	/**
	 * Returns the l field of the current view's banner, or null when there is no ad box, no
	 * current view or any failure.
	 */
	public String getExtInfo() {
		String extInfo = null;
		if (mAdbox != null) {
			try {
				com.xxx.f.a bannerview = (com.xxx.f.a) this.getCurrentView();
				if (bannerview != null) {
					extInfo = bannerview.a().l;
				}
			} catch (Exception e) {
			}
		}
		return extInfo;
	}

	protected com.xxx.b.b getFullBanner() {
		return bannerFull;
	}

	protected TextView getTestInfoTextView() {
		if (testInfoTextView == null) {
			testInfoTextView = new TextView(getCurrentContext());
		}

		return testInfoTextView;
	}

	/**
	 * Counts an impression only in manual mode, passing the gate through canPV just as
	 * enforceImpression does.
	 */
	public void impression() {
		try {
			if (isManualImpression) {
				com.xxx.f.a currentView = (com.xxx.f.a) getCurrentView();
				com.xxx.b.b banner = currentView.a();
				canPV = true;
				putLogToShowTimeHashMap(banner);
			}
		} catch (Exception e) {
		}
	}

	public boolean isUseCache() {
		return mUseCache;
	}

	/**
	 * isAttachedFromWindow stays true until onDetachedFromWindow.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		isAttachedFromWindow = true;

		try {
			if (isSinglePV) {
				isFirstPutBanner = false;
			}

			if (isFirstPutBanner && !isManualImpression) {
				com.xxx.f.a currentView = (com.xxx.f.a) getCurrentView();
				com.xxx.b.b banner = currentView.a();
				putLogToShowTimeHashMap(banner);
			}
		} catch (Exception e) {
			// A failure while logging returns early, so the flipper thread and countdown are not
			// started for this attach.
			return;
		}

		try {
			// A non-full ad restarts the flipper thread that onDetachedFromWindow stopped; a full
			// ad starts the countdown runner b only when a countdown label exists.
			if (!isfullAd) {
				if (mAdbox != null && mViewFlipperThread == null) {
					startThread(mAdbox);
				}
			} else {
				if (countDownView != null)
					new Thread(new b(this)).start();
			}
		} catch (Exception e) {

			try {
				if (mLog != null)
					mLog.a("requestXmlCallback ViewFlipperTurnThread excepton:"
							+ e.getMessage());
			} catch (Exception e1) {
			}
		}
	}

	/**
	 * A custom close listener replaces the default entirely; otherwise the view is hidden and,
	 * when the banner view's c flag is set, its video children are stopped and hidden.
	 */
	@Override
	public void onClick(View paramView) {
		try {
			if (paramView == mCloseButton || paramView == countDownView) {
				// close view

				if (mCloseButtonOnClickListener != null) {
					mCloseButtonOnClickListener.onClick(paramView);
					return;
				}
				setVisibility(View.GONE);

				com.xxx.f.a bannerView = (com.xxx.f.a) getCurrentView();

				if (bannerView != null) {
					if (bannerView.c) {

						int count = bannerView.getChildCount();

						for (int i = 0; i < count; i++) {
							if (bannerView.getChildAt(i) instanceof com.xxx.f.G) {
								com.xxx.f.G videoView = (com.xxx.f.G) bannerView
										.getChildAt(i);
								videoView.c();
								videoView.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 获取当前点击地址，由开发者启动Intent
	 * */
	public String onClickCurrentAd() {
		try {
			View view = getCurrentView();
			if (view instanceof com.xxx.f.a) {
				return ((com.xxx.f.a) view).b();
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * 视频播放完成
	 */
	@Override
	public void onCompletion() {
		if (mPlayerCallback != null)
			mPlayerCallback.onCompletion();
	}

	@Override
	protected void onDetachedFromWindow() {

		// Stops the flipper thread so it does not run while detached; the next attach starts a new
		// one.
		if (mViewFlipperThread != null) {
			mViewFlipperThread.a();
			mViewFlipperThread = null;
		}

		isAttachedFromWindow = false;
		super.onDetachedFromWindow();
	}

	// 视频下载完成
	@Override
	public void onDownloaded() {
	}

	@Override
	public void onLoadFail() {
		if (mPlayerCallback != null)
			mPlayerCallback.onLoadFail();
	}

	@Override
	public void onPause() {
		if (mPlayerCallback != null)
			mPlayerCallback.onPause();
	}

	@Override
	public void onPrepared() {
		if (mPlayerCallback != null)
			mPlayerCallback.onPrepared();
	}

	@Override
	public void onResume() {
		if (mPlayerCallback != null)
			mPlayerCallback.onResume();
	}

	// 设置位图回掉
	@Override
	public void onSetBitmapCallback(Bitmap paramBitmap) {
		if (listener != null && !isReadyCallback) {
			isReadyCallback = true;
			listener.onReadyAd(this);
		} else
			isReadyCallback = true;
	}

	@Override
	public void onStart() {
		if (mPlayerCallback != null)
			mPlayerCallback.onStart();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// Starts only a deferred thread, and only if none exists.
		if (hasWindowFocus && needStartThread && mViewFlipperThread == null) {
			startThread(mAdbox);
		}

		this.isFocused = hasWindowFocus;
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	protected void onWindowVisibilityChanged(int paramInt) {
		super.onWindowVisibilityChanged(paramInt);
	}

	protected void putLogToShowTimeHashMap(com.xxx.b.b bannerView) {
		putLogToShowTimeHashMap(bannerView, false);
	}

	/**
	 * For non-full ads the gate works like this: in single-PV mode, once status is 2 nothing more
	 * counts. Otherwise a call with canPV false while status is 0 only moves status to 1, so the
	 * first automatic call is swallowed and later ones count. canPV is consumed by each counted
	 * impression.
	 */
	protected void putLogToShowTimeHashMap(com.xxx.b.b bannerView,
			boolean b) {
		if (bannerView == null && !isShown())
			return;

		if (!isfullAd) {
			if (isSinglePV && impressionStatus == 2) {
				return;
			} else if (!canPV) {
				if (impressionStatus == 0) {
					impressionStatus = 1;
					return;
				}
			}

			canPV = false;

			if (listener != null) {
				listener.onAdsImpressed();
			}
		}

		// The line is "cid,<g().c()>,<k()>"; online it gains ",1," and the encoded device
		// parameters, and offline ",1" is appended to the local log.
		String log = mCID + "," + bannerView.g().c()
				+ "," + bannerView.k();

		// The banner's b() array is preferred, with its single a() string as a fallback.
		if (bannerView.b() != null && bannerView.b().length > 0) {
			for (String track : bannerView.b()) {
				tracks.add(track);
			}
		} else if (bannerView.a() != null
				&& bannerView.a().length() > 0) {
			tracks.add(bannerView.a());
		}

		impressionStatus = 2;

		// Online, the line goes to p and the trackers to com.xxx.e.i before tracks is emptied;
		// offline, the trackers stay queued.
		if (com.xxx.e.n.a(getCurrentContext()) != 0) { // send trackers

			StringBuffer buff = new StringBuffer();
			buff.append(log).append(",").append(1).append(",")
					.append(com.xxx.a.a.a(getPostPara())).append("\n");
			String str = buff.toString();
			new p(this, SendLogType_Mer).execute(new String[] { str });

			com.xxx.e.i.a().a(tracks);
			tracks.clear(); // reset tracks
		} else {// no network: keep the log locally
			com.xxx.e.l.a().a(SERVERLOGFOLDERNAME, SERVERLOGFILENAME,
					log + ",1\n");
		}
	}

	// 清理内存方法
	public synchronized void release() {
		try {
			if (mViewFlipperThread != null) {
				mViewFlipperThread.a();
			}

			if (requestJSON != null) {
				requestJSON.a();
			}

			requestJSON = null;
			clear();
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.gc();
	}

	@Override
	public void requestXmlCallback(com.xxx.b.a adBox) {
		try {
			this.mAdbox = adBox;

			if (adBox == null) {
				if (mLog != null)
					mLog.a("onReceiveFailed 3");

				// 无网络时先推送网络关闭错误
				if (!com.xxx.e.n.b(getCurrentContext())) {
					if (listener != null) {
						listener.onReceiveFailed(this,
								501);
					}
				}

				if (listener != null) {
					listener.onReceiveFailed(this,401);

					if (!isInit)
						listener = null;
				}

				if (loadover != null) {
					loadover.a(null);
				}

				return;
			} else {
				initBannerVew(adBox);
				startPreLoad(adBox);
			}

		} catch (Exception e) {
			if (listener != null) {
				listener.onReceiveFailed(this, 0);
			}

			if (loadover != null) {
				loadover.a(null);
			}
		}
	}

	// 刷新广告,重新请求调用
	public synchronized void reset() {
		try {

			start = System.currentTimeMillis();

			if (requestJSON != null && isInit) {
				mUseCache = true;
				isFirstPutBanner = false;

				com.xxx.f.a bannerView = (com.xxx.f.a) getCurrentView();

				if (bannerView != null) {
					int count = bannerView.getChildCount();
					for (int i = 0; i < count; i++) {
						View v = bannerView.getChildAt(i);

						if (v != null && v instanceof com.xxx.f.G) {
							com.xxx.f.G videoView = (com.xxx.f.G) v;
							videoView.c();
						}
					}
				}

				removeAllViewsInLayout();

				if (mViewFlipperThread != null) {
					mViewFlipperThread.a();
					mViewFlipperThread = null;
				}

				delayTime = 0;

				initBannerVew(requestJSON.b());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calls g() on every video child of the current banner view; failures are only printed.
	 */
	public synchronized void resetVideoLoop() {
		try {

			start = System.currentTimeMillis();

			com.xxx.f.a bannerView = (com.xxx.f.a) getCurrentView();

			if (bannerView != null) {
				int count = bannerView.getChildCount();
				for (int i = 0; i < count; i++) {
					View v = bannerView.getChildAt(i);

					if (v != null && v instanceof com.xxx.f.G) {
						com.xxx.f.G videoView = (com.xxx.f.G) v;
						videoView.g();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void setADID_MV(String adid_mv) {
		this.mAdMVSpaceid = adid_mv;
	}

	/**
	 * 广告监听
	 * 
	 * @param listener
	 */
	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * 视频播放监听
	 * 
	 * @param mPlayerCallback
	 */
	public void setAdMediaPlayerCallback(AdMediaPlayerCallback mPlayerCallback) {
		this.mPlayerCallback = mPlayerCallback;
	}

	/**
	 * 是否自动暂停 true,自动处理，默认使用 false,自己处理
	 * 
	 */
	public void setAutoPause(boolean auto) {
		this.mAutoPause = auto;
	}

	/**
	 * 是否检查可视性 仅检查视频播放是否可视 默认是检查
	 */
	public void setCheckVideoShow(boolean isCheck) {
		this.isCheckVideoShow = isCheck;
	}

	/**
	 * 设置关闭按钮样式
	 */
	public void setCloseButton(int resId) {
		if (mCloseButton != null) {
			mCloseButton.setImageResource(resId);
		}

		mCloseResId = resId;
		mCloseBitmap = null;
	}

	/**
	 * 设置关闭按钮样式
	 */
	public void setCloseButton(Bitmap bitmap) {
		if (mCloseButton != null) {
			mCloseButton.setImageBitmap(bitmap);
		}

		mCloseBitmap = bitmap;
		mCloseResId = 0;
	}

	public void setFullAdCallbackBannerView(
			com.xxx.e.a fullAdCallbackBannerView) {
		this.fullAdCallbackBannerView = fullAdCallbackBannerView;
	}

	public void setLoadOverCallback(com.xxx.e.a over) {
		this.loadover = over;
	}

	/**
	 * 设置 BannerSize 变化监听事件监听
	 * 
	 * @param listener
	 */
	public void setOnBannerSizeChangeListener(BannerSizeChangeListener listener) {
		this.mBannerSizeChangeListener = listener;
	}

	/**
	 * 设置关闭监听
	 * 
	 * @param listener
	 */
	public void setOnCloseListener(View.OnClickListener listener) {
		this.mCloseButtonOnClickListener = listener;
	}

	/**
	 * 排序广告监听器
	 * 
	 * @param adListener
	 */
	public void setOrderedAdListener(OrderedAdListener adListener) {
		this.mOrderedAdListener = adListener;
	}

	public void setPreLoad(boolean preload) {
		this.preload = preload;
	}

	/**
	 * 设置整个生命周期中只检测一次
	 * */
	public void setSinglePV(boolean isSinglePv) {
		this.isSinglePV = isSinglePv;
	}

	/**
	 * true 使用缓存； false 不使用缓存；
	 * 
	 * @param useCache
	 */
	public void setUseCache(boolean useCache) {
		this.mUseCache = useCache;
	}

	public void setVideoLoading(String videoLoading) {
		mLoading = videoLoading;
	}

	/**
	 * 设置横幅广告可视比例回调
	 * */
	public void setVisiblilityPercentsCallback(Handler handler) {
		this.mVisiblilityPercentsCallback = handler;
	}

	boolean isFocused;
	/**
	 * 0 at start, 1 after the first gated call is swallowed, 2 once an impression has been
	 * counted.
	 */
	int impressionStatus;
	boolean canPV;
	boolean isAttachedFromWindow = false;
	Vector bannerIndexVercor;
	Handler mHandler = new f(this);
	m bannerOnClickListener = new m(this, (byte) 0);
	private long sendLogToServerTime = 0L;
	/**
	 * Static, so the 5-second throttle in initBannerVew is shared by every instance.
	 */
	private static long readLogServerTime;
	private TextView testInfoTextView;
	/**
	 * Shuffled switch flags and the read position used by listenerSwitch; the position wraps to 0
	 * at the end.
	 */
	private ArrayList randomOnSwitchAdArrayList;
	private int randomOnSwitchAdIndex;
	private QuabevikVideoController mQuabevikVideoController = new d(this);
	boolean mUseCache;
	/**
	 * Set only by the slot constructors; getUrlAddress sends it only from 1000 upward.
	 */
	private int slot;

}
