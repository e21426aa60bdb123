/*
 * Hosts the launcher's two-page pager, with home at 0 and the app list at 1, over a wallpaper that
 * swaps to a blurred copy on the list page. onCreate registers a receiver for package installs and
 * removals that forwards them to the fragments, decodes the wallpaper and its blur, builds the
 * pager, starts the SLo service and initializes Mobile Ads. The static mode flag marks an edit
 * state in which paging is off and the pager is shrunk. Back leaves that state first; otherwise it
 * returns from the list to home.
 */
package com.zaldavex.win10pro;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zaldavex.win10pro.adapter.ViewPagerAdapter;
import com.zaldavex.win10pro.broadcast.Accb;
import com.zaldavex.win10pro.custom.CViewPager;
import com.zaldavex.win10pro.item.IApp;
import com.zaldavex.win10pro.system.service.SLo;
import com.zaldavex.win10pro.until.BiController;
import com.zaldavex.win10pro.until.ShController;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends FragmentActivity {

	private ViewPagerAdapter adapterViewPager;
	/**
	 * Static, so it is shared by every instance. It is true while setEnableViewPager(false) has
	 * paging turned off.
	 */
	public static boolean mode;

	private CViewPager vpApp;
	private ImageView imBackground;
	private View viewChangeAllApp;

	private Bitmap bmWallpaper;
	private Bitmap bmBackgroundBlur;
	private ShController preferencesController;

	private Accb broadCastChangeApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		preferencesController = new ShController(this);

		initBroadcast();
		// initBitmap must run before initView, because initView shows bmWallpaper.
		initBitmap();
		initView();

		Intent intent = new Intent(this, SLo.class);
		startService(intent);

		MobileAds.initialize(this, getResources().getString(R.string.id_app));
	}

	// broadcast receiving app install and removal events
	private void initBroadcast() {
		broadCastChangeApp = new Accb();
		// These callbacks read adapterViewPager only when a broadcast arrives on the main thread,
		// which is after onCreate has built it in initView.
		broadCastChangeApp.setiCallbackChangeApp(new Accb.ICallbackChangeApp() {
			@Override
			public void remove(String pack) {
				// removes the app
				adapterViewPager.fragmentHome.removeApp(pack);
				// A removed package leaves both the home tiles and the list. An install is added
				// to the list only.
				adapterViewPager.fragmentListApp.removeApp(pack);
			}
			@Override
			public void add(String pack) {
				// add the installed app
				adapterViewPager.fragmentListApp.addApp(pack);
			}
		});
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry package: data URIs, so without this scheme the filter would
		// match none of them.
		intentFilter.addDataScheme("package");
		registerReceiver(broadCastChangeApp, intentFilter);
	}

	private void initBitmap() {
		// load the saved wallpaper, or the default one
		String wallpaperPath = preferencesController.getString(ShController.KEY_WALLPAPER, "");
		// A missing key, or the empty path stored when the picked image had no file, falls back to
		// the bundled drawable, as in ActivitySetting and FHome.
		if (wallpaperPath.isEmpty()) {
			createBitmapBlurWallpaper(BitmapFactory.decodeResource(getResources(), R.drawable.wallpaperk));
		}
		else {
			createBitmapBlurWallpaper(BiController.getBitmapFromUri(wallpaperPath));
		}
	}

	private void initView() {
		// cover the entire mode the fragment list app
		viewChangeAllApp = findViewById(R.id.view_mode_change_app_home);
		// background Image View
		imBackground = (ImageView) findViewById(R.id.im_background);
		imBackground.setImageBitmap(bmWallpaper);
		// View Pager
		vpApp = (CViewPager) findViewById(R.id.view_pager);
		adapterViewPager = new ViewPagerAdapter(getSupportFragmentManager(), this);
		vpApp.setAdapter(adapterViewPager);
		vpApp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The blurred image is shown only on page 1, and only if blurring produced a
				// bitmap; otherwise the plain wallpaper is used.
				if (position == 1 && bmBackgroundBlur != null) {
					imBackground.setImageBitmap(bmBackgroundBlur);
				}
				else {
					imBackground.setImageBitmap(bmWallpaper);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (position == 0) {
					// Darkens the pager while swiping away from home. An offset of 0.5 gives alpha
					// 60, rising toward 120 near page 1.
					vpApp.setBackgroundColor(Color.argb((int) (120.0f * positionOffset), 0, 0, 0));
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	// the way to display multiple screens
	public void setEnableViewPager(boolean enable) {
		vpApp.setPagingEnabled(enable);
		// mode is the inverse of paging: disabling paging enters edit mode.
		MainActivity.mode = !enable;

		if (!enable) {
			// Edit mode shrinks the pager to 95%, animates it, and shows the viewChangeAllApp
			// overlay.
			vpApp.setScaleX(0.95f);
			vpApp.setScaleY(0.95f);
			vpApp.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_in_viewpager));
			viewChangeAllApp.setVisibility(View.VISIBLE);
		}
		else {
			vpApp.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_out_viewpager));
			vpApp.setScaleX(1f);
			vpApp.setScaleY(1f);
			viewChangeAllApp.setVisibility(View.GONE);
		}
	}

	// Updated in case of change in color, Set UP at Fragment List App
	public void changeColorFragmentListApp() {
		adapterViewPager.fragmentListApp.changeColor();
	}

	// create Bitmap blur wallpaper
	public void createBitmapBlurWallpaper(Bitmap bitmap) {
		this.bmWallpaper = bitmap;
		// Both bitmaps are replaced together. If the blur is null, onPageSelected falls back to
		// the plain wallpaper.
		bmBackgroundBlur = BiController.blurWallpaper(this, bitmap);
	}

	// check whether the application has already been added to start
	public boolean appHasPinStart(int id) {
		// Linear scan of the home tiles; any tile with the same id counts as pinned.
		for (IApp item : adapterViewPager.fragmentHome.getArrAllApp()) {
			if (id == item.id) {
				return true;
			}
		}
		return false;
	}

	// add the app to fragment Home
	public void pinAppToStart(IApp itemApp) {
		itemApp.showImageMode = false;
		adapterViewPager.fragmentHome.getArrAllApp().add(itemApp);
		adapterViewPager.fragmentHome.customLayout.notifyDataSetChanged();
		// Switches to home so that the new tile is in view.
		vpApp.setCurrentItem(0);
	}

	@Override
	public void onBackPressed() {
		// In edit mode, back restores paging and the home layout. Otherwise back moves from the
		// list to home and does nothing on home, since super is never called.
		if (mode) {
			setEnableViewPager(true);
			adapterViewPager.fragmentHome.changeLayout();
		}
		else {
			if (vpApp.getCurrentItem() == 1) {
				vpApp.setCurrentItem(0);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in initBroadcast.
		unregisterReceiver(broadCastChangeApp);
		super.onDestroy();
	}
}
