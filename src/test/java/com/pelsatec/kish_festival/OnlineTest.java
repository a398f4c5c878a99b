/*
 * Tests of the live-show screens: OnlineStage's pager of shows with its on-air sign and strip of
 * rows, and filimo's channel list whose rows open OnlineShow. The helpers open the stage and wait
 * for its pager, find a page by its title, and read the HTML that OnlineShow loads into its
 * WebView. Each test then checks where a tap leads and what is shown. The last tests cover a
 * service that fails or never answers.
 */
package com.pelsatec.kish_festival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import festival.FestivalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class OnlineTest extends AppTest {
    static final String LIVE_URL = "https://media-host.example/dtr/approid/videos/live1.mp4";

    private OnlineStage stage() {
        OnlineStage s = open(OnlineStage.class);
        // The pager's adapter is set only once the show list arrives. The idle after it lets the
        // pages lay out so page() can find them by their text.
        waitFor(() -> ((ViewPager) s.findViewById(R.id.online_stage_pager)).getAdapter() != null);
        idleFor(500);
        return s;
    }

    /** The pager's page that shows this title. */
    private static View page(OnlineStage s, String title) {
        ViewGroup pager = s.findViewById(R.id.online_stage_pager);
        // Only the pager's current children are searched, so a title on a page not yet created is
        // reported as missing.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (texts(pager.getChildAt(i)).contains(title)) return pager.getChildAt(i);
        throw new AssertionError("no page " + title);
    }

    private static boolean onAirSign(OnlineStage s) {
        // On air means both the speaker image and the live button are visible; either one alone
        // counts as off.
        return s.findViewById(R.id.online_stage_speaker).getVisibility() == View.VISIBLE
                && s.findViewById(R.id.online_stage_btnonlines).getVisibility() == View.VISIBLE;
    }

    private static String pageOf(Intent channel) {
        OnlineShow show = Robolectric.buildActivity(OnlineShow.class, channel).setup().get();
        // The channel's intent is run through a real OnlineShow, and the HTML it passed to
        // loadDataWithBaseURL is returned.
        return shadowOf((WebView) show.findViewById(R.id.onlineshow_webview)).getLastLoadDataWithBaseURL().data;
    }

    private static Intent channel(filimo f, int i) {
        // Tapping row i starts OnlineShow, and the started intent is returned for opens or pageOf.
        row(loaded(f, R.id.filimo_list), i).performClick();
        return started(f);
    }

    @Test
    public void aLiveShowOpensItsStream() {
        OnlineStage s = stage();
        page(s, "کنسرت شب ساحل").performClick();
        Intent i = started(s);
        // A live show goes to OnlineShow2 with its stream url, not to OnlineShow.
        opens(i, OnlineShow2.class, "url", LIVE_URL);
        OnlineShow2 show = Robolectric.buildActivity(OnlineShow2.class, i).setup().get();
        VideoView video = (VideoView) ((ViewGroup) show.findViewById(R.id.onlineshow2_video)).getChildAt(0);
        // the stand-in player hands the url (with headers) to VideoView, which keeps it as mUri
        assertEquals(LIVE_URL, ReflectionHelpers.getField(video, "mUri").toString());
    }

    @Test
    public void aShowNotOnAirSaysSo() {
        OnlineStage s = stage();
        // A show whose time has not come opens nothing and shows a toast saying its airing time
        // has not arrived.
        page(s, "مسابقه استعدادیابی").performClick();
        assertNull(started(s));
        assertEquals("زمان پخش فرا نرسیده است", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOnAirSignFollowsThePageAndARecordedShowDoesNothing() {
        OnlineStage s = stage();
        ViewPager pager = s.findViewById(R.id.online_stage_pager);
        // Page 0 is on air and page 1 is not, so moving to page 1 must hide the sign.
        assertTrue(onAirSign(s));
        pager.setCurrentItem(1, false);
        idleFor(100);
        assertTrue(!onAirSign(s));
        // a row of the strip below selects its page
        RecyclerView strip = loaded(s, R.id.ostage_list1);
        // Tapping the strip's first row moves the pager back to page 0; the longer idle lets that
        // move finish before the sign is checked.
        assertEquals(3, strip.getAdapter().getItemCount());
        row(strip, 0).performClick();
        idleFor(1000);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(onAirSign(s));
        pager.setCurrentItem(2, false);
        idleFor(100);
        // Page 2, the recorded fireworks show, neither starts a screen nor shows a toast when
        // tapped.
        page(s, "نمایش آتش‌بازی").performClick();
        assertNull(started(s));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filimoListsItsChannelsAndOpensOne() {
        filimo f = open(filimo.class);
        RecyclerView list = loaded(f, R.id.filimo_list);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("شبکه جشنواره\n", texts(row(list, 0)));
        assertEquals("دوربین اسکله تفریحی\n", texts(row(list, 2)));
        // Row 0 passes its channel name and the server value aparat as extras.
        opens(channel(f, 0), OnlineShow.class, "cname", "kishfestival", "server", "aparat");
    }

    @Test
    public void aChannelShowsAparatsLivePlayerOrTheServersOwnPage() {
        filimo f = open(filimo.class);
        // An aparat channel embeds that site's live player for its channel name. For row 2 the
        // page loaded is the server extra itself, here HTML pointing at a pier video.
        assertTrue(pageOf(channel(f, 0)).contains("src ='https://www.aparat.com/embed/live/kishfestival'"));
        Intent own = channel(f, 2);
        assertEquals(own.getStringExtra("server"), pageOf(own));
        assertTrue(pageOf(own).contains("videos/pier.mp4"));
    }

    @Test
    public void withoutTheServiceTheOnlineScreensSaySo() {
        FestivalServer.failing(true);
        filimo f = open(filimo.class);
        // filimo finishes with the connection toast. OnlineStage instead shows the offline dialog
        // and finishes only once that dialog is confirmed.
        waitFor(f::isFinishing);
        assertEquals("مشکلی در ارتباط با اینترنت وجود دارد", ShadowToast.getTextOfLatestToast());
        OnlineStage s = open(OnlineStage.class);
        waitFor(() -> dialogTexts().contains("آفلاین"));
        confirm(dialog());
        assertTrue(s.isFinishing());
    }

    @Test
    public void aStageThatNeverAnswersEndsInOfflineAfterTheRetries() {
        // With no answer at all, the stage reaches the offline dialog only after its retries,
        // hence the longer limit.
        FestivalServer.silent(true);
        open(OnlineStage.class);
        waitFor(() -> dialogTexts().contains("آفلاین"), 60);
    }
}
