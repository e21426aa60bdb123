/*
 * Checks what a launcher start and a recreation leave on screen: page 0 shown, a wallpaper
 * drawable, the home tiles in install order, the list sorted by label ignoring case, and the SLo
 * service started. After Phone.recreate, the pages actually shown must still receive the reloaded
 * apps.
 */
package com.zaldavex.win10pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.zaldavex.win10pro.system.service.SLo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheAppsOnHomeAndSortedInTheList() {
        MainActivity activity = Phone.start("Mail", "camera", "Browser");

        assertEquals(0, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
        assertNotNull(((ImageView) activity.findViewById(R.id.im_background)).getDrawable());
        // Home keeps install order, while the list ignores case, so camera falls between Browser
        // and Mail.
        assertEquals("[Mail, camera, Browser]", Phone.homeNames(activity).toString());
        assertEquals("[Browser, camera, Mail]", Phone.listed(activity).toString());
        assertEquals(SLo.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aRecreatedLauncherFillsThePagesItShows() {
        Phone.start("Mail", "camera", "Browser");
        // The recreated activity restores its pages from saved state, and the apps reloaded after
        // that must reach both of them.
        MainActivity activity = Phone.recreate();

        assertEquals("[Mail, camera, Browser]", Phone.homeNames(activity).toString());
        assertEquals("[Browser, camera, Mail]", Phone.listed(activity).toString());
    }
}
