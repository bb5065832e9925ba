/*
 * Adds nothing to FragmentVPAdapter except a constructor that passes the FragmentManager on, with
 * the element type fixed to Fragment.
 */
package com.belvaren.ui.fragments.magazine;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belvaren.adapter.FragmentVPAdapter;

public class MagezineVpAdapter extends FragmentVPAdapter<Fragment>
{

	public MagezineVpAdapter(FragmentManager fm)
	{
		super(fm);
	}

}
