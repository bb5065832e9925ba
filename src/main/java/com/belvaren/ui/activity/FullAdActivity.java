/*
 * Full-screen ad screen that hands off to MainActivity once the ad ends or fails. onCreate sets
 * the publisher id, makes the window full screen and registers itself as the ad listener.
 * onReadyFullAd shows the ad inside the layout's parent view. onDismissFullAd and onFailedFullAd
 * both call go, which starts MainActivity and finishes this screen. The back key is consumed so it
 * cannot close the screen, and onDestroy releases the ad.
 */
package com.belvaren.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.quabevik.main.QuabevikFullAd;
import com.quabevik.main.QuabevikManager;
import com.quabevik.main.FullAdListener;
import com.valnevo.R;

public class FullAdActivity extends Activity implements FullAdListener {

	private QuabevikFullAd mFullAd;
	private String cID = "YOUR_AD_SPACE_ID";
	public String PublishID = "YOUR_PUBLISH_ID";

	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//发布者ID
		QuabevikManager.setPublishID(PublishID);
		// requestWindowFeature must run before setContentView, or Android throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_fullad);
		mFullAd = new QuabevikFullAd(this, cID);
		mFullAd.setFullAdListener(this);
	}
	 
	 private void go(){
		 Intent intent = new Intent(FullAdActivity.this, MainActivity.class);
			startActivity(intent);
			// Finishing removes this screen from the back stack, so Back in MainActivity does not
			// return to the ad.
			finish();
	 }

	@Override
	public void onShowFullAd() {
		Log.i("QuabevikFullAd", "onShowFullAd");
	}

	@Override
	public void onDismissFullAd() {
		go();
		Log.i("QuabevikFullAd", "onDismissFullAd");
	}

	@Override
	public boolean onClickFullAd(String url) {
		Log.i("QuabevikFullAd", "onClickFullAd");
		return false;
	}

	@Override
	public boolean onH5ClickFullAd(String url) {
		return false;
	}

	@Override
	public void onAdsImpressed() {
		
	}

	@Override
	public void onFailedFullAd(int type) {
		Log.i("QuabevikFullAd", "onFailedFullAd");
		go();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled=false;
		
		// Back returns true and is consumed without any other action; every other key goes to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handled=true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return handled;
		
	}

	@Override
	protected void onDestroy() {
		// Releases the ad object before the activity is torn down.
		mFullAd.release();
		super.onDestroy();
	}

	@Override
	public void onReadyFullAd(int type) {
		// Waits until the ad reports ready before showing it inside the fullad_parent view.
		RelativeLayout parent = (RelativeLayout) findViewById(R.id.fullad_parent);
		mFullAd.show(parent);
	}
}
