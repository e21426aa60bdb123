/*
 * Lets the user pick a wallpaper image from the media store and a tile color with adjustable
 * alpha, previews both, and stores each change through ShController at once. The color lives in
 * the color field as a "#AARRGGBB" string: the seek bar rewrites only its two alpha digits, and a
 * grid tap rewrites only the six RGB digits. A picked image is resolved to a file path, saved
 * under the wallpaper key and shown. Pressing back returns RESULT_OK with a flag telling whether
 * the wallpaper was changed during this visit.
 */
package com.zaldavex.win10pro;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.zaldavex.win10pro.adapter.ChooseColorAdapter;
import com.zaldavex.win10pro.until.BiController;
import com.zaldavex.win10pro.until.ShController;

import java.util.ArrayList;
import java.util.Collections;

public class ActivitySetting extends Activity {

	/**
	 * Request code for the gallery pick, matched again in onActivityResult.
	 */
	public static final int SELECT_BACKGROUND = 11;
	/**
	 * Extra key of the boolean result sent back when the user presses back.
	 */
	public static final String CHANGE_BACKGROUND = "change_background";
	private ImageView imWallpaperTest;
	private RelativeLayout rlAlphaTest;

	private ShController preferences;
	private String color;

	/**
	 * Set only after a successful gallery pick and returned as the CHANGE_BACKGROUND extra.
	 */
	private boolean imageHasChange;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		preferences = new ShController(this);
		// Working copy of the color string. Every edit splices substrings of it, so it has to keep
		// the shape of '#' followed by eight hex digits.
		color = preferences.getString(ShController.KEY_COLOR, ShController.COLOR_DEFAULT);

		// initView runs last because setColorRlTest needs rlAlphaTest, which initView looks up.
		initImageWallpaper();
		initGridView();
		initView();
	}

	private void initView() {
		// gets the set wallpaper button
		LinearLayout llSetWallpaper = (LinearLayout) findViewById(R.id.ll_wallpaper);
		llSetWallpaper.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any failure to start the picker, such as no app handling ACTION_PICK, is only
				// logged.
				try {
					Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(i, SELECT_BACKGROUND);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// preview of the chosen color
		rlAlphaTest = (RelativeLayout) findViewById(R.id.rl_alpha_test);
		setColorRlTest();

		// seekbar for the alpha part of the chosen color
		SeekBar seekBarAlpha = (SeekBar) findViewById(R.id.seek_bar_alpha);

		// A max of 255 maps progress one to one onto the alpha byte.
		seekBarAlpha.setMax(255);
		// current alpha, read from the "#AARRGGBB" string
		int progress = Integer.parseInt(color.substring(1, 3), 16);

		// For example, "#80FF0000" sets the progress to 128.
		seekBarAlpha.setProgress(progress);

		seekBarAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				String alpha = Integer.toString(progress, 16);
				// Pads to two digits so the string stays nine characters long. For example,
				// progress 10 gives "a", which is stored as "0a".
				if (alpha.length() <= 1) {
					alpha = "0" + alpha;
				}
				// Keeps the '#' and the RGB part from index 3 on. For example, "#80FF0000" at
				// progress 255 becomes "#ffFF0000", and parseColor accepts either case.
				color = color.substring(0, 1) + alpha + color.substring(3);

				setColorRlTest();
				// Saved on every progress step, not only when the touch ends.
				preferences.putString(ShController.KEY_COLOR, color);
			}
		});

		findViewById(R.id.tv_rate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The market: scheme opens the store page for this package. If no app handles it,
				// the ActivityNotFoundException is only logged.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initGridView() {
		// create list of colors from xml.
		ArrayList<String> arrColor = new ArrayList<>();
		String[] color_pick = getResources().getStringArray(R.array.color_pick);

		Collections.addAll(arrColor, color_pick);

		GridView gvColor = (GridView) findViewById(R.id.gv_color);
		final ChooseColorAdapter adapterChooseColor = new ChooseColorAdapter(this, R.layout.item_grid_view_color, arrColor);
		gvColor.setAdapter(adapterChooseColor);
		gvColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Keeps '#' and the current alpha (the first three characters) and appends the
				// picked entry without its first character. For example, "#80FF0000" and an entry
				// "#00AAFF" give "#8000AAFF".
				color = color.substring(0, 3) + adapterChooseColor.getItem(position).substring(1);
				setColorRlTest();
				preferences.putString(ShController.KEY_COLOR, color);
			}
		});
	}

	private void initImageWallpaper() {
		imWallpaperTest = (ImageView) findViewById(R.id.im_wallpaper_test);
		String uri = preferences.getString(ShController.KEY_WALLPAPER, "");
		// An empty stored path means no wallpaper has been chosen, so the bundled drawable is
		// shown.
		if (uri.isEmpty()) {
			imWallpaperTest.setImageResource(R.drawable.wallpaperk);
		}
		else {
			imWallpaperTest.setImageBitmap(BiController.getBitmapFromUri(uri));
		}
	}

	private void setColorRlTest() {
		// Color.parseColor throws IllegalArgumentException if the spliced string is malformed.
		rlAlphaTest.setBackgroundColor(Color.parseColor(color));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick changes neither the wallpaper nor imageHasChange.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == SELECT_BACKGROUND) {

				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				// look up the chosen image in the media store
				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);

				// The path stays empty when the query returns no cursor, and that empty path is
				// still stored.
				String picturePath = "";
				if (cursor != null) {
					// obtaining the path of the image
					cursor.moveToFirst();
					// The MediaStore DATA column holds the image's file path.
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					picturePath = cursor.getString(columnIndex);
					cursor.close();
				}

				preferences.putString(ShController.KEY_WALLPAPER, picturePath);
				imWallpaperTest.setImageBitmap(BiController.getBitmapFromUri(picturePath));
				imageHasChange = true;
			}
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra(CHANGE_BACKGROUND, imageHasChange);
		// The result must be set before super.onBackPressed finishes the activity, or it would not
		// reach the caller.
		setResult(Activity.RESULT_OK, intent);
		super.onBackPressed();
	}
}
