/*
 * Tests of the events calendar. They cover the month grid of day cells with a dot per event
 * colour, the pager of the tapped day's events with its arrows, switching months, the frame that
 * marks the chosen day, and correct dots after cells are recycled by scrolling. day() turns a day
 * of the month into its grid position, frame() reads a cell's background so frames can be
 * compared, and pages() idles before reading the pager's text so its pages are laid out.
 */
package com.pelsatec.kish_festival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import festival.FestivalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PlansTest extends AppTest {

    // cells: 7 weekday names, then the month's filler cells (Ordibehesht 4, Khordad 0), then day 1
    private static View day(plans p, int skip, int day) {
        // For day 1 of Ordibehesht with 4 filler cells the position is 7+4+1-1 = 11; for day 3 of
        // Khordad it is 7+0+3-1 = 9.
        return row(p.findViewById(R.id.plans_cal1), 7 + skip + day - 1);
    }

    private static Drawable.ConstantState frame(View cell) {
        // Drawables loaded from the same resource share one ConstantState, so comparing it tells
        // which resource a frame came from.
        return cell.findViewById(R.id.plans_cal_item_ll).getBackground().getConstantState();
    }

    private static String pages(plans p) {
        idleFor(500);
        return texts(p.findViewById(R.id.plans_pager));
    }

    @Test
    public void aDayWithEventsShowsThemInThePager() {
        // The intent is the one the main screen's plans tile sends, as built by fromMain.
        plans p = Robolectric.buildActivity(plans.class, fromMain(R.id.main_plans_areal)).setup().get();
        View first = day(p, 4, 1);
        assertEquals("1", text(first, R.id.plans_cal_item_text));
        // one dot a colour (red and black)
        LinearLayout dots = first.findViewById(R.id.plans_cal_item_circle_area);
        // Day 1 has two events, one red and one black, so there are two dot images and each has a
        // drawable.
        assertEquals(2, dots.getChildCount());
        assertNotNull(((ImageView) dots.getChildAt(0)).getDrawable());
        first.performClick();
        ViewPager pager = p.findViewById(R.id.plans_pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // There is one page per event, and both titles must appear among them.
        assertEquals(2, pager.getAdapter().getCount());
        String shown = pages(p);
        // The shown text is the failure message, so a failing run prints what was on the pages.
        assertTrue(shown, shown.contains("افتتاحیه جشنواره") && shown.contains("آتش‌بازی"));
    }

    @Test
    public void pagerArrowsMonthsAndEmptyDays() {
        plans p = open(plans.class);
        day(p, 4, 1).performClick();
        View next = p.findViewById(R.id.plans_next_page), prev = p.findViewById(R.id.plans_page_previd);
        // The pager starts on page 0 with next hidden. prev moves to page 1, the last page, which
        // hides prev and shows next.
        assertEquals(View.INVISIBLE, next.getVisibility());
        prev.performClick();
        assertEquals(1, ((ViewPager) p.findViewById(R.id.plans_pager)).getCurrentItem());
        assertEquals(View.INVISIBLE, prev.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
        // a swipe back to the first page: the arrows follow it
        ((ViewPager) p.findViewById(R.id.plans_pager)).setCurrentItem(0);
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertEquals(View.VISIBLE, prev.getVisibility());
        prev.performClick();
        assertEquals(1, ((ViewPager) p.findViewById(R.id.plans_pager)).getCurrentItem());
        // a day without events hides the pager again
        day(p, 4, 2).performClick();
        // Day 2 has no events, so the pager becomes INVISIBLE again.
        assertEquals(View.INVISIBLE, p.findViewById(R.id.plans_pager).getVisibility());
        // the next month: its title, its own days, one event and no arrows
        p.findViewById(R.id.plans_arrow_left).performClick();
        assertEquals("خرداد 1400", text(p.getWindow().getDecorView(), R.id.plans_moontitle));
        day(p, 0, 3).performClick();
        assertTrue(pages(p).contains("جشن کودک"));
        // With a single event prev is GONE, not the INVISIBLE used at the end of a longer pager.
        assertEquals(View.GONE, prev.getVisibility());
        p.findViewById(R.id.plans_arrow_right).performClick();
        assertEquals("اردیبهشت 1400", text(p.getWindow().getDecorView(), R.id.plans_moontitle));
        day(p, 4, 20).performClick();
        assertTrue(pages(p).contains("مسابقه والیبال ساحلی"));
    }

    @Test
    public void onlyTheLastTappedDayIsFramedAsChosen() {
        plans p = open(plans.class);
        View first = day(p, 4, 1), second = day(p, 4, 2);
        Drawable.ConstantState plain = p.getDrawable(R.drawable.plans_cal_item_kadr).getConstantState();
        Drawable.ConstantState chosen = p.getDrawable(R.drawable.z_plans_cal_selected).getConstantState();
        first.performClick();
        // Tapping another day must give the first cell its plain frame back. Tapping the chosen
        // day again keeps it framed rather than toggling the frame off.
        second.performClick();
        assertEquals(plain, frame(first));
        assertEquals(chosen, frame(second));
        second.performClick();
        assertEquals(chosen, frame(second));
    }

    @Test
    public void scrolledCellsShowTheirOwnDots() {
        plans p = open(plans.class);
        RecyclerView cal = p.findViewById(R.id.plans_cal1);
        waitFor(() -> cal.getAdapter() != null);
        // a grid shorter than the month, scrolled to its end so holders are bound to other cells
        cal.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(90, MeasureSpec.EXACTLY));
        cal.layout(0, 0, 1080, 90);
        for (int i = 0; i < 20; i++) cal.scrollBy(0, 30);
        String shown = "";
        for (int k = 0; k < cal.getChildCount(); k++) {
            View c = cal.getChildAt(k);
            LinearLayout dots = c.findViewById(R.id.plans_cal_item_circle_area);
            // A cell counts as showing dots only when both its frame and its dot area are visible;
            // otherwise it is recorded as hidden.
            boolean seen = c.findViewById(R.id.plans_cal_item_ll).getVisibility() == View.VISIBLE && dots.getVisibility() == View.VISIBLE;
            shown += text(c, R.id.plans_cal_item_text) + ":" + (seen ? dots.getChildCount() : "hidden") + " ";
        }
        // Among days 18 to 31 only day 20 has an event. A dot count left over from an earlier day
        // bound to the same holder would show up here.
        assertEquals("18:0 19:0 20:1 21:0 22:0 23:0 24:0 25:0 26:0 27:0 28:0 29:0 30:0 31:0 ", shown);
    }

    @Test
    public void withoutTheServiceItCloses() {
        FestivalServer.failing(true);
        plans p = open(plans.class);
        waitFor(p::isFinishing);
        assertEquals("مشکلی در ارتباط با اینترنت وجود دارد", ShadowToast.getTextOfLatestToast());
    }
}
