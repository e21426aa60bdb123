/*
 * Robolectric tests that drive the home screen into the settings screen and back, and check what
 * home takes from the settings result. Each test sets the shared home field with Phone.start
 * before any helper runs, because every helper reads it. openSettings captures the intent that
 * home's gear tap starts and builds the settings activity from it. pick answers the settings
 * screen's picker request through the in-test Gallery provider, whose static path is set just
 * before the provider is registered. back hands the settings result to home so that its colours
 * and wallpaper can be checked.
 */
package com.zaldavex.win10pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.zaldavex.win10pro.until.ShController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

import java.io.File;
import java.io.FileOutputStream;

/** Jobs 12-13: the settings screen and what home takes from it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /** The phone's gallery (the host's part): answers the file path of the picked image. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so the provider instance that Robolectric creates reads the value pick sets
         * before registering it; query answers it for any uri.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row holds one value, so the caller's projection is expected to name a single
            // column, the path.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        /**
         * These operations change nothing and answer null or zero.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Set by each test through Phone.start; openSettings, back, save and stored all read it.
     */
    private MainActivity home;

    /** Taps the gear on home and starts the settings screen it asks for. */
    private ActivitySetting openSettings() {
        home.findViewById(R.id.im_setting).performClick();
        // Peeking leaves the request queued, so back can later take the same intent with
        // getNextStartedActivityForResult and pair the result with it.
        Intent intent = shadowOf(home).peekNextStartedActivityForResult().intent;
        assertEquals(ActivitySetting.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the screen's views exist when the test reads
        // them.
        return Robolectric.buildActivity(ActivitySetting.class, intent).setup().get();
    }

    /** Back on the settings screen, and its result handed to home. */
    private void back(ActivitySetting setting) {
        setting.onBackPressed();
        ShadowActivity shadow = shadowOf(setting);
        // receiveResult matches the request intent and delivers the code and data the settings
        // screen set in onBackPressed to home's onActivityResult.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent,
                shadow.getResultCode(), shadow.getResultIntent());
        Phone.idle();
    }

    /** Picks a gallery image whose query answers the given path (null: the gallery gives no cursor). */
    private void pick(ActivitySetting setting, String path) {
        setting.findViewById(R.id.ll_wallpaper).performClick();
        Intent request = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, request.getData());
        // No provider is registered under "nowhere", so the content resolver's query returns null,
        // which exercises the screen's no-cursor branch.
        String authority = path == null ? "nowhere" : "gallery";
        Gallery.path = path;
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        // Delivers RESULT_OK with a content uri to the settings screen's onActivityResult, which
        // queries the uri's provider for the path.
        shadowOf(setting).receiveResult(request, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + authority + "/images/1")));
    }

    /** Writes the picture as a PNG file in the app's cache. */
    private File save(Bitmap picture, String name) throws Exception {
        File image = new File(home.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(image)) {
            // PNG is lossless, so the decoded pixels match those written here; the quality value
            // has no effect for PNG.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return image;
    }

    private static int color(View view) {
        // Fails with ClassCastException when the background is not a plain colour.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private String stored(String key) {
        // A null default keeps a missing key apart from the empty string that the fallback test
        // expects.
        return new ShController(home).getString(key, null);
    }

    @Test
    public void coloursKeepAlphaTheSeekBarSetsItAndRateAsksTheStore() {
        home = Phone.start("Mail");
        ActivitySetting setting = openSettings();
        // Before any pick, the preview shows the bundled wallpaperk resource.
        assertEquals(R.drawable.wallpaperk,
                shadowOf(((ImageView) setting.findViewById(R.id.im_wallpaper_test)).getDrawable()).getCreatedFromResId());
        GridView grid = setting.findViewById(R.id.gv_color);
        String[] colours = setting.getResources().getStringArray(R.array.color_pick);
        assertEquals(colours.length, grid.getAdapter().getCount());
        assertEquals(Color.parseColor(colours[2]), color(grid.getAdapter().getView(2, null, grid)));

        grid.performItemClick(null, 2, 2);
        // The stored value is the picked colour's six digits with alpha 49 in front, e.g.
        // "#3F51B5" becomes "#493F51B5", and the preview takes it.
        assertEquals("#49" + colours[2].substring(1), stored("key_color"));
        assertEquals(Color.parseColor(stored("key_color")), color(setting.findViewById(R.id.rl_alpha_test)));

        ((SeekBar) setting.findViewById(R.id.seek_bar_alpha)).setProgress(9);
        // Only the two alpha digits change to 09, so the seek bar replaces the alpha and keeps the
        // picked colour.
        assertEquals("#09" + colours[2].substring(1), stored("key_color"));
        assertEquals(Color.parseColor(stored("key_color")), color(setting.findViewById(R.id.rl_alpha_test)));

        setting.findViewById(R.id.tv_rate).performClick();
        assertEquals("market://details?id=com.zaldavex.win10pro",
                shadowOf(setting).getNextStartedActivity().getDataString());
        // From here, starting an intent that no activity resolves throws; the second tap checks
        // that the screen stays open.
        shadowOf(setting.getApplication()).checkActivities(true);
        setting.findViewById(R.id.tv_rate).performClick();
        assertFalse(setting.isFinishing());
    }

    @Test
    public void pickedWallpaperIsStoredAndGalleryWithoutCursorFallsBack() throws Exception {
        home = Phone.start("Mail");
        // A width of 20 tells the decoded preview apart from the default wallpaper.
        File image = save(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888), "picked.png");
        ActivitySetting setting = openSettings();
        pick(setting, image.getPath());
        assertEquals(image.getPath(), stored("key_wallpaper"));
        Bitmap preview = ((BitmapDrawable) ((ImageView) setting.findViewById(R.id.im_wallpaper_test)).getDrawable()).getBitmap();
        assertEquals(20, preview.getWidth());

        pick(setting, null);
        // Without a cursor the key holds the empty string, and the reopened screen falls back to
        // wallpaperk.
        assertEquals("", stored("key_wallpaper"));
        back(setting);
        // The back tap queued no new request, so openSettings peeks the one from this new gear
        // tap.
        setting = openSettings();
        assertEquals(R.drawable.wallpaperk,
                shadowOf(((ImageView) setting.findViewById(R.id.im_wallpaper_test)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backFromSettingsRecoloursHomeAndReplacesTheWallpaperAndItsBlur() throws Exception {
        home = Phone.start("Mail");
        // Black on the left, white on the right: its blurred copy is grey where they meet.
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLACK);
        for (int x = 32; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                picture.setPixel(x, y, Color.WHITE);
            }
        }
        File image = save(picture, "split.png");
        ActivitySetting setting = openSettings();
        ((GridView) setting.findViewById(R.id.gv_color)).performItemClick(null, 6, 6);
        pick(setting, image.getPath());
        back(setting);

        int chosen = Color.parseColor(stored("key_color"));
        // Home recolours the first tile and the first app row's icon with the stored colour, alpha
        // included.
        assertEquals(chosen, color(Phone.tiles(home).get(0)));
        // The sticky list wraps each row in a WrapperView; getItem gives the row's own view.
        WrapperView row = (WrapperView) ((StickyListHeadersListView) home.findViewById(R.id.lv_all_app))
                .getWrappedList().getChildAt(0);
        assertEquals(chosen, color(row.getItem().findViewById(R.id.im_item_list_app)));

        ViewPager pager = home.findViewById(R.id.view_pager);
        ImageView background = home.findViewById(R.id.im_background);
        // Page 1 shows the blurred copy; assertSame checks that it is the very bitmap held in
        // bmBackgroundBlur.
        pager.setCurrentItem(1);
        Bitmap blurred = ((BitmapDrawable) background.getDrawable()).getBitmap();
        assertSame(ReflectionHelpers.getField(home, "bmBackgroundBlur"), blurred);
        assertEquals(64, blurred.getWidth());
        // Column 32 is where black meets white, so blurring mixes them and the red channel lies
        // strictly between 0 and 255.
        int grey = Color.red(blurred.getPixel(32, 32));
        assertNotEquals(0, grey);
        assertNotEquals(255, grey);
        // Page 0 goes back to the sharp picture; columns 40 and 20 lie clear of the boundary, so
        // they keep pure white and black.
        pager.setCurrentItem(0);
        Bitmap sharp = ((BitmapDrawable) background.getDrawable()).getBitmap();
        assertEquals(Color.WHITE, sharp.getPixel(40, 32));
        assertEquals(Color.BLACK, sharp.getPixel(20, 32));
    }
}
