/*
 * Drives the launcher's app list through Phone. Phone.start installs the twelve labels and runs
 * the loader; each test then acts on the list, the search box, the letter grid or the long-press
 * popup, and checks the labels, the started intents and the view states. Rows are reached through
 * the sticky-header list's wrapped ListView, and adapter positions are turned into child indexes
 * there. Filtering finishes only once the non-main loopers have been drained, so searches go
 * through a helper that drains them before the list is read.
 */
package com.zaldavex.win10pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavex.win10pro.adapter.Alpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

import java.time.Duration;
import java.util.Arrays;

/** Jobs 7-11: the app list, search, letter grid, popup, and apps installed or removed. */
@RunWith(RobolectricTestRunner.class)
public class AppListTest {

    // Twelve apps: the twelfth, Alarm, is not among the eleven home tiles.
    private static final String[] APPS = {"Mail", "camera", "Browser", "Calendar", "Maps", "Music", "Photos",
            "Weather", "Clock", "Notes", "Store", "Alarm"};
    /**
     * The order ignores case: camera falls between Calendar and Clock, whereas a plain code-point
     * sort would put it last.
     */
    private static final String SORTED = "[Alarm, Browser, Calendar, camera, Clock, Mail, Maps, Music, Notes, "
            + "Photos, Store, Weather]";

    /**
     * Each test sets this before it uses any helper, and the helpers read their views from it.
     */
    private MainActivity activity;

    private ListView list() {
        return ((StickyListHeadersListView) activity.findViewById(R.id.lv_all_app)).getWrappedList();
    }

    /**
     * getChildAt takes a child index, not an adapter position. For example, position 5 with first
     * visible position 5 gives child 0. The row must be on screen, or this returns null.
     */
    private View row(int position) {
        return list().getChildAt(position - list().getFirstVisiblePosition());
    }

    /**
     * Calls the list's long-click listener directly, using the position as the id too. It then
     * takes the application's most recent popup as the one this press opened.
     */
    private PopupWindow longPress(int position) {
        AdapterView.OnItemLongClickListener listener = list().getOnItemLongClickListener();
        listener.onItemLongClick(list(), row(position), position, position);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static TextView option(PopupWindow popup, int id) {
        return popup.getContentView().findViewById(id);
    }

    /**
     * Builds a new cell with a null convertView, so the colour reflects the item the adapter holds
     * now, not a cell already on screen. The index is the letter minus 'A'; for example, 'M' - 'A'
     * = 12.
     */
    private int letterColor(GridView grid, int index) {
        return ((TextView) grid.getAdapter().getView(index, null, grid).findViewById(R.id.tv_item_alpha_b))
                .getCurrentTextColor();
    }

    /**
     * Setting the text starts the filter. Phone.filtered then drains the worker loopers and the
     * main looper, so the published result is in the adapter before it is read.
     */
    private void search(String text) {
        ((TextView) activity.findViewById(R.id.edt_search)).setText(text);
        Phone.filtered();
    }

    @Test
    public void listIsSortedUnderLetterHeadersAndATapLaunches() {
        activity = Phone.start(APPS);
        assertEquals(SORTED, Phone.listed(activity).toString());
        Alpl adapter = (Alpl) ((StickyListHeadersListView) activity.findViewById(R.id.lv_all_app)).getAdapter();
        // Positions 2 and 4 are Calendar and Clock, both under C, so they share a header id;
        // position 1, Browser, falls under B, so its id differs.
        assertEquals(adapter.getHeaderId(2), adapter.getHeaderId(4));
        assertTrue(adapter.getHeaderId(1) != adapter.getHeaderId(2));

        // Row 1 is Browser, so the launch intent targets app.browser.
        list().performItemClick(row(1), 1, 1);
        assertEquals("app.browser", shadowOf(activity).getNextStartedActivity().getPackage());

        // Alarm's launcher activity is removed without any broadcast, so Alarm stays in the list,
        // and a tap on row 0 must start nothing.
        Phone.uninstall("Alarm");
        list().performItemClick(row(0), 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void searchFiltersByLabelPrefixAndClearingRestores() {
        activity = Phone.start(APPS);
        View box = activity.findViewById(R.id.rl_search);

        // The match ignores case: "CA" keeps Calendar and camera but drops Clock.
        search("CA");
        assertEquals("[Calendar, camera]", Phone.listed(activity).toString());
        Alpl adapter = (Alpl) ((StickyListHeadersListView) activity.findViewById(R.id.lv_all_app)).getAdapter();
        // The section index is rebuilt from the filtered rows, so only C remains.
        assertEquals("[C]", Arrays.toString(adapter.getSections()));
        // A non-empty query gives the box its focus background, and the empty query below restores
        // the plain one.
        assertEquals(R.drawable.bg_layout_search_focus, shadowOf(box.getBackground()).getCreatedFromResId());

        search("");
        assertEquals(SORTED, Phone.listed(activity).toString());
        assertEquals(R.drawable.bg_layout_search, shadowOf(box.getBackground()).getCreatedFromResId());
    }

    @Test
    public void letterGridJumpsToTheLetterAndClosesOnATouchOutside() {
        activity = Phone.start(APPS);
        View letters = activity.findViewById(R.id.rl_alpha_b);
        GridView grid = activity.findViewById(R.id.gv_alpha_b);

        ((WrapperView) row(0)).getHeader().performClick();
        // A tap on a letter header opens the letter grid.
        assertEquals(View.VISIBLE, letters.getVisibility());
        // Mail, Maps and Music start with M, so M is white; no app starts with D, so D is not.
        assertEquals(Color.WHITE, letterColor(grid, 'M' - 'A'));
        assertTrue(letterColor(grid, 'D' - 'A') != Color.WHITE);

        // A tap on a letter without apps leaves the grid open; a tap on a letter with apps closes
        // it and moves the list.
        grid.performItemClick(null, 'D' - 'A', 0);
        assertEquals(View.VISIBLE, letters.getVisibility());
        grid.performItemClick(null, 'M' - 'A', 0);
        assertEquals(View.GONE, letters.getVisibility());
        // The jump completes only after the main looper runs on, so 100 ms pass before the check.
        // Mail is at sorted position 5 (Alarm, Browser, Calendar, camera, Clock, Mail).
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(5, list().getFirstVisiblePosition());

        ((WrapperView) row(5)).getHeader().performClick();
        // Row 5 is now the first visible child, so its header reopens the grid. A down touch at
        // (1, 1) on the overlay, outside the letter cells, must close it.
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.GONE, letters.getVisibility());
    }

    @Test
    public void popupPinsToHomeOnceAndUninstallsUserAppsOnly() {
        // Android is a system app, registered before the twelve user apps. The checks below find
        // it first on home and second in the sorted list, after Alarm.
        Phone.install("Android", true);
        activity = Phone.start(APPS);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The popup is opened from the list page, and pinning must switch the pager back to page
        // 0.
        pager.setCurrentItem(1);

        // Row 0 is Alarm, which is not yet on home, so pin is live; after the pin, Alarm becomes
        // tile 11 and the popup closes.
        PopupWindow popup = longPress(0);
        assertTrue(option(popup, R.id.tv_popup_pin).hasOnClickListeners());
        option(popup, R.id.tv_popup_pin).performClick();
        assertEquals("Alarm", Phone.homeNames(activity).get(11));
        assertEquals("Android", Phone.homeNames(activity).get(0));
        assertEquals(0, pager.getCurrentItem());
        assertFalse(popup.isShowing());

        // A second pin of the same app is refused: the option loses its listener and takes the
        // tv_not_focus colour.
        popup = longPress(0);
        assertFalse(option(popup, R.id.tv_popup_pin).hasOnClickListeners());
        assertEquals(activity.getResources().getColor(R.color.tv_not_focus),
                option(popup, R.id.tv_popup_pin).getCurrentTextColor());
        // Removing a user app starts ACTION_DELETE with a package: URI for that app.
        option(popup, R.id.tv_popup_remove).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:app.alarm", uninstall.getDataString());

        // Row 1 is the system app Android, so its remove option gets no listener.
        popup = longPress(1);
        assertEquals("Android", Phone.listed(activity).get(1));
        assertFalse(option(popup, R.id.tv_popup_remove).hasOnClickListeners());
    }

    @Test
    public void installedAppsJoinAndRemovedAppsLeaveListGridAndHome() {
        activity = Phone.start(APPS);
        GridView grid = activity.findViewById(R.id.gv_alpha_b);

        // Registering the package changes nothing by itself. The PACKAGE_ADDED broadcast makes the
        // launcher pick the app up, and Phone.idle runs that work. Radio then sorts to position
        // 10, after Photos, and R turns white.
        Phone.install("Radio", false);
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:app.radio")));
        Phone.idle();
        assertEquals("Radio", Phone.listed(activity).get(10));
        assertEquals(Color.WHITE, letterColor(grid, 'R' - 'A'));
        // Both a search and its clearing must find Radio, so the added app has to be in the list
        // that the filter works from, not only in the rows shown.
        search("ra");
        assertEquals("[Radio]", Phone.listed(activity).toString());
        search("");
        assertTrue(Phone.listed(activity).contains("Radio"));

        // Removal drops Weather from the list and from the home tiles, and W turns grey because no
        // other app starts with W.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:app.weather")));
        Phone.idle();
        assertFalse(Phone.listed(activity).contains("Weather"));
        assertFalse(Phone.homeNames(activity).contains("Weather"));
        assertTrue(letterColor(grid, 'W' - 'A') != Color.WHITE);
    }
}
