package com.zaldavex.win10pro.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zaldavex.win10pro.asynctack.Loada;
import com.zaldavex.win10pro.fragment.FHome;
import com.zaldavex.win10pro.fragment.Flita;
import com.zaldavex.win10pro.item.IApp;

import java.util.ArrayList;

/**
 * Two fixed pages, FHome at 0 and Flita at 1. Both fragments are created with the adapter; after a
 * recreation the fragment manager's restored pages take their place.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	public FHome fragmentHome = new FHome();
	public Flita fragmentListApp = new Flita();

	public ViewPagerAdapter(FragmentManager fm, Context mContext) {
		super(fm);
		// Apps load asynchronously, and both fragments receive the same list in the callback,
		// which may run before or after they are shown.
		Loada asyncTaskLoadApp = new Loada(mContext, new Loada.LoadAllAppComplete() {
			@Override
			public void loadAllAppComplete(ArrayList<IApp> arrAllApp) {
				fragmentHome.initData(arrAllApp);
				fragmentListApp.config(arrAllApp);
			}
		});
		asyncTaskLoadApp.execute();
	}

	@Override
	public Fragment getItem(int position) {

		return position == 0 ? fragmentHome : fragmentListApp;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The shown page is the restored fragment when the manager kept one, so the loaded apps go there.
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		if (position == 0) {
			fragmentHome = (FHome) fragment;
		}
		else {
			fragmentListApp = (Flita) fragment;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// Must match the two cases in getItem.
		return 2;
	}
}
