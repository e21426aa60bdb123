/*
 * Exercises the home page tiles, using the views Phone collects from custom_layout in layout order
 * and reaching private Chiao fields by reflection. A long press enters edit mode, which is tracked
 * in the static MainActivity.mode. A tile counts as selected when its imRemove view is its direct
 * child. Drags are delivered by calling a view's drag handler directly, and steps that wait on
 * time are finished by advancing the main looper.
 */
package com.zaldavex.win10pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zaldavex.win10pro.adapter.ViewPagerAdapter;
import com.zaldavex.win10pro.custom.CViewPager;
import com.zaldavex.win10pro.custom.Chiao;
import com.zaldavex.win10pro.custom.Crll;
import com.zaldavex.win10pro.item.IApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 2-6 and 14: home tiles, edit mode, remove, resize, move and paging. */
@RunWith(RobolectricTestRunner.class)
public class HomeTilesTest {

    private MainActivity activity;

    private Chiao tile(int index) {
        return Phone.tiles(activity).get(index);
    }

    /**
     * The app list held by the home fragment, reached through the pager adapter's public field;
     * its order is what moving and resizing change.
     */
    private List<IApp> home() {
        return ((ViewPagerAdapter) ((ViewPager) activity.findViewById(R.id.view_pager))
                .getAdapter()).fragmentHome.getArrAllApp();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (IApp app : home()) {
            names.add(app.resolveInfo.nonLocalizedLabel.toString());
        }
        return names;
    }

    /**
     * A tile counts as selected while its imRemove view is a direct child of that tile.
     */
    private static boolean selected(Chiao tile) {
        return ((View) ReflectionHelpers.getField(tile, "imRemove")).getParent() == tile;
    }

    private static void button(Chiao tile, String name) {
        ((View) ReflectionHelpers.getField(tile, name)).performClick();
    }

    private static void drag(View target, int action) {
        // As the window hands a drag to the view under it.
        ReflectionHelpers.callInstanceMethod(target, "callDragEventHandler", ReflectionHelpers.ClassParameter.from(
                DragEvent.class, DragEvent.obtain(action, 0, 0, 0, 0, 0, null, null, null, null, null, false)));
    }

    @Test
    public void tapOnATileLaunchesItsApp() {
        // Camera is tile 1. Once Mail's launcher activity is removed, a tap on tile 0 starts
        // nothing.
        activity = Phone.start("Mail", "Camera");
        tile(1).performClick();
        assertEquals("app.camera", shadowOf(activity).getNextStartedActivity().getPackage());

        Phone.uninstall("Mail");
        tile(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void longPressEntersEditModeAndTapsMoveOrLeaveIt() {
        activity = Phone.start("Mail", "Camera", "Browser");
        CViewPager pager = activity.findViewById(R.id.view_pager);
        // A down event, used to probe whether the pager still takes touches.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);

        // Edit mode scales the pager to 0.95, blocks paging, selects the pressed tile and gives
        // the other tiles a 0x34000000 shade.
        tile(0).performLongClick();
        assertTrue(MainActivity.mode);
        assertEquals(0.95f, pager.getScaleX(), 0f);
        assertFalse(pager.onTouchEvent(down));
        assertTrue(selected(tile(0)));
        assertFalse(selected(tile(1)));
        assertEquals(0x34000000, ((ColorDrawable) tile(1).getBackground()).getColor());

        // In edit mode, a tap on another tile moves the selection; a tap on the selected tile
        // leaves edit mode and restores both the scale and paging.
        tile(2).performClick();
        assertFalse(selected(tile(0)));
        assertTrue(selected(tile(2)));

        tile(2).performClick();
        assertFalse(MainActivity.mode);
        assertEquals(1f, pager.getScaleX(), 0f);
        assertTrue(pager.onTouchEvent(down));
        assertFalse(selected(tile(2)));

        // In edit mode, back leaves edit mode instead of finishing the activity.
        tile(1).performLongClick();
        activity.onBackPressed();
        assertFalse(MainActivity.mode);
        assertFalse(selected(tile(1)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void removeTakesTheTileOffAndSelectsThePreviousOne() {
        activity = Phone.start("Mail", "Camera", "Browser");
        // Removing the last of three tiles leaves two, and the selection moves to the tile before
        // it.
        tile(2).performLongClick();
        button(tile(2), "imRemove");
        assertEquals("[Mail, Camera]", names().toString());
        assertEquals(2, Phone.tiles(activity).size());
        assertTrue(selected(tile(1)));
    }

    @Test
    public void resizeCyclesSmallLargeMediumAndKeepsEveryTileOnScreen() {
        activity = Phone.start("Mail", "Camera", "Browser");
        tile(0).performLongClick();
        // Four presses give small, large, medium, small, so the fourth press repeats the state of
        // the first.
        int[] cycle = {Crll.IMAGE_SMALL, Crll.IMAGE_LARGE, Crll.IMAGE_MEDIUM, Crll.IMAGE_SMALL};
        for (int state : cycle) {
            button(tile(0), "imChangeSize");
            assertEquals(state, home().get(0).stateLayout);
        }
        // After the loop, tile 0 is small and narrower than tile 1, which was never resized.
        int small = tile(0).getLayoutParams().width;
        assertTrue(small < tile(1).getLayoutParams().width);

        // small, medium, small: each rebuild must still hold all three tiles.
        tile(2).performClick();
        button(tile(2), "imChangeSize");
        // Each rebuild from the same list must keep exactly three tiles.
        for (int rebuild = 0; rebuild < 3; rebuild++) {
            assertEquals(3, Phone.tiles(activity).size());
            ((Crll) activity.findViewById(R.id.custom_layout)).notifyDataSetChanged();
        }
    }

    @Test
    public void dragOntoAnotherTileMovesTheSelectedTileThere() {
        activity = Phone.start("Mail", "Camera", "Browser");
        // With Mail selected, entering Browser's tile moves Mail to that place, and the others
        // shift forward.
        tile(0).performLongClick();

        drag(tile(2), DragEvent.ACTION_DRAG_ENTERED);
        // The move is applied only after time passes, so the looper runs on for 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("[Camera, Browser, Mail]", names().toString());

        // Tile 0 is now Camera, and entering it and then dropping moves Mail back to the front.
        drag(tile(0), DragEvent.ACTION_DRAG_ENTERED);
        drag(tile(0), DragEvent.ACTION_DROP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("[Mail, Camera, Browser]", names().toString());
    }

    @Test
    public void pagingDimsTheSlideSwapsWallpapersAndBackReturnsHome() {
        // Dragging half a width gives the pager's background alpha 60. Settling on page 1 swaps
        // the sharp wallpaper for the cached blurred bitmap held in bmBackgroundBlur.
        activity = Phone.start("Mail");
        ViewPager pager = activity.findViewById(R.id.view_pager);
        ImageView background = activity.findViewById(R.id.im_background);
        Object sharp = ((BitmapDrawable) background.getDrawable()).getBitmap();

        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() / 2f);
        assertEquals(60, ((ColorDrawable) pager.getBackground()).getAlpha());
        pager.endFakeDrag();
        assertEquals(1, pager.getCurrentItem());
        Object blurred = ((BitmapDrawable) background.getDrawable()).getBitmap();
        assertNotSame(sharp, blurred);
        assertSame(ReflectionHelpers.getField(activity, "bmBackgroundBlur"), blurred);

        // Back on page 1 returns to page 0 with the sharp wallpaper, and back on page 0 does not
        // finish the launcher.
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertSame(sharp, ((BitmapDrawable) background.getDrawable()).getBitmap());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }
}
