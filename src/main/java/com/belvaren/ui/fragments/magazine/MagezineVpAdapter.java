package com.belvaren.ui.fragments.magazine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.belvaren.adapter.FragmentVPAdapter;

public class MagezineVpAdapter extends FragmentVPAdapter<Fragment>
{

	public MagezineVpAdapter(FragmentManager fm)
	{
		super(fm);
	}

}
