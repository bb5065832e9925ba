/*
 * The base of the xUtils 2 era fragments. onCreate gives subclasses the hosting activity, its
 * fragment manager, preferences, the xUtils 2 HTTP client and the image loader, before their
 * onCreateView runs.
 */
package com.belvaren.ui.fragments;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belvaren.utils.SPUtil;
import com.lidroid.xutils.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseFragment extends Fragment {
    protected Activity activity;
    protected FragmentManager fm;
    protected SPUtil spu;
    protected HttpUtils httpUtils;
    protected ImageLoader mImageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        fm = getChildFragmentManager();
        spu = SPUtil.getInstance();
        httpUtils = new HttpUtils();
        mImageLoader = ImageLoader.getInstance();
    }
}
