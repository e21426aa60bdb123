package com.zaldavex.win10pro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): Robolectric hosts the launcher. A few launcher apps are put on the phone,
 * MainActivity starts as Android starts a home screen, and pictures of page 0 and page 1 are
 * written under target/. Run with: mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        MainActivity activity = Phone.start("Mail", "Camera", "Browser", "Calendar", "Maps", "Music",
                "Photos", "Weather", "Clock", "Notes", "Store", "Zoom");
        ViewPager pager = activity.findViewById(R.id.view_pager);
        for (int page = 0; page < 2; page++) {
            pager.setCurrentItem(page, false);
            Phone.idle();
            View screen = activity.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            File file = new File("target", "page" + page + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("page " + page + ": " + file.getAbsolutePath());
        }
    }
}
