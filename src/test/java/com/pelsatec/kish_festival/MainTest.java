/*
 * Tests of the main screen: the slider and server message that arrive on start, the tiles that
 * open each section, a text slide's dialog, and the dialogs for a blocked device or for a service
 * that fails or never answers. mainScreen provides the loaded main screen, and the offline cases
 * wait on dialogTexts for the dialog to appear.
 */
package com.pelsatec.kish_festival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import festival.FestivalServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

public class MainTest extends AppTest {

    @Test
    public void slidesArriveMessagesShowAndTilesOpenTheirSections() {
        MainActivity main = mainScreen();
        ViewPager slider = (ViewPager) ((LinearLayout) main.findViewById(R.id.main_sliderarea)).getChildAt(0);
        // Five slides arrive. The ViewPager is the slider area's first child.
        assertEquals(5, slider.getAdapter().getCount());
        // the server's text message is shown over the screen
        assertTrue(dialogTexts().contains("خوش آمدید"));
        // tiles and screens are parallel arrays: the tile at index i must open the class at the
        // same index, so changing one array needs the matching change in the other.
        int[] tiles = {R.id.main_resturant_areal, R.id.main_plans_areal, R.id.main_tornoment_areal, R.id.main_chalesh_areal,
                R.id.main_jazebeha_areal, R.id.main_agency2_areal, R.id.main_ballon1, R.id.main_billboeard1,
                R.id.main_mainmall, R.id.main_plane4, R.id.main_filimoboard, R.id.main_cloud_door};
        Class<?>[] screens = {List_cat1.class, plans.class, t_home.class, chalesh.class, jazebeha.class, agency.class,
                games.class, votes.class, asnaf.class, packages.class, filimo.class, profile.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            opens(started(main), screens[i]);
        }
    }

    @Test
    public void aTextSlideShowsItsDialog() {
        MainActivity main = mainScreen();
        ViewPager slider = (ViewPager) ((LinearLayout) main.findViewById(R.id.main_sliderarea)).getChildAt(0);
        // Jumping to slide 2 without animation and then idling lets layout place it. The page
        // whose left edge equals the pager's scroll offset is the one on screen, and only that
        // page is tapped.
        slider.setCurrentItem(2, false);
        idleFor(100);
        for (int i = 0; i < slider.getChildCount(); i++) {
            View page = slider.getChildAt(i);
            if (page.getLeft() == slider.getScrollX()) page.performClick();
        }
        assertTrue(dialogTexts().contains("جشنواره تابستانی کیش"));
    }

    @Test
    public void aBlockedDeviceIsRefused() {
        // With this manufacturer and model set, opening the app must end in the access-restriction
        // dialog.
        ShadowBuild.setManufacturer("blocked-maker");
        ShadowBuild.setModel("blocked-model");
        open(MainActivity.class);
        waitFor(() -> dialogTexts().contains("محدودیت دسترسی"));
    }

    @Test
    public void withoutTheServiceItSaysOffline() {
        FestivalServer.failing(true);
        open(MainActivity.class);
        waitFor(() -> dialogTexts().contains("آفلاین"));
    }

    @Test
    public void aServiceThatNeverAnswersEndsInOfflineAfterTheRetries() {
        // silent leaves requests unanswered instead of failing them, so the offline dialog comes
        // only after the screen's retries run out. That is why this wait gets a longer limit than
        // the others.
        FestivalServer.silent(true);
        open(MainActivity.class);
        waitFor(() -> dialogTexts().contains("آفلاین"), 80);
    }
}
