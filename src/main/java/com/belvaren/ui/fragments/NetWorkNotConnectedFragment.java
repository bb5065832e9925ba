/*
 * Shows a full-screen no-network view; tapping its root asks the host MainActivity to check the
 * connection again, so the fragment must be hosted by MainActivity.
 */
package com.belvaren.ui.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valnevo.R;
import com.belvaren.ui.activity.MainActivity;
import com.lidroid.xutils.ViewUtils;

/**
 * 无网络连接的时候框架
 */

public class NetWorkNotConnectedFragment extends Fragment {


    private RelativeLayout root_no_net;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.netnotconnectedlayout, container, false);
        ViewUtils.inject(this, view);
        root_no_net = (RelativeLayout) view.findViewById(R.id.root_no_net);
        // The whole root view acts as the retry button.
        root_no_net.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).checkNet();
            }
        });
        return view;
    }
}
