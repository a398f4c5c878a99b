/*
 * Drives the app's main screen under Robolectric with native graphics, so that views really draw,
 * and reports what the screen shows. It prints every visible text, the number of slides in the
 * slider's ViewPager, and whether each main tile has a click listener. It then draws the decor
 * view into a bitmap and saves it as a PNG.
 */
package com.pelsatec.kish_festival;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): runs the web-service stand-in, launches MainActivity as Android would, waits for the
 * main content, prints what the screen shows and writes target/start.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        MainActivity main = mainScreen();
        LinearLayout slider = main.findViewById(R.id.main_sliderarea);
        View root = main.getWindow().getDecorView();
        System.out.println("== The main screen shows ==\n" + texts(root));
        System.out.println("slides: " + ((ViewPager) slider.getChildAt(0)).getAdapter().getCount());
        int[] tiles = {R.id.main_resturant_areal, R.id.main_plans_areal, R.id.main_tornoment_areal,
                R.id.main_chalesh_areal, R.id.main_jazebeha_areal, R.id.main_agency2_areal, R.id.main_ballon1,
                R.id.main_billboeard1, R.id.main_mainmall, R.id.main_plane4, R.id.main_filimoboard, R.id.main_cloud_door};
        for (int t : tiles) {
            System.out.println(main.getResources().getResourceEntryName(t)
                    + (main.findViewById(t).hasOnClickListeners() ? ": opens its section" : ": not clickable"));
        }
        // The bitmap takes the decor view's laid-out size, which mainScreen has given it. The
        // target directory must already exist, or the FileOutputStream throws.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }
}
