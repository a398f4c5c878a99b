package com.pelsatec.kish_festival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import festival.FestivalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PlansTest extends AppTest {

    // cells: 7 weekday names, then the month's filler cells (Ordibehesht 4, Khordad 0), then day 1
    private static View day(plans p, int skip, int day) {
        return row(p.findViewById(R.id.plans_cal1), 7 + skip + day - 1);
    }

    private static String pages(plans p) {
        idleFor(500);
        return texts(p.findViewById(R.id.plans_pager));
    }

    @Test
    public void aDayWithEventsShowsThemInThePager() {
        plans p = Robolectric.buildActivity(plans.class, fromMain(R.id.main_plans_areal)).setup().get();
        View first = day(p, 4, 1);
        assertEquals("1", text(first, R.id.plans_cal_item_text));
        // one dot a colour (red and black)
        LinearLayout dots = first.findViewById(R.id.plans_cal_item_circle_area);
        assertEquals(2, dots.getChildCount());
        assertNotNull(((ImageView) dots.getChildAt(0)).getDrawable());
        first.performClick();
        ViewPager pager = p.findViewById(R.id.plans_pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(2, pager.getAdapter().getCount());
        String shown = pages(p);
        assertTrue(shown, shown.contains("افتتاحیه جشنواره") && shown.contains("آتش‌بازی"));
    }

    @Test
    public void pagerArrowsMonthsAndEmptyDays() {
        plans p = open(plans.class);
        day(p, 4, 1).performClick();
        View next = p.findViewById(R.id.plans_next_page), prev = p.findViewById(R.id.plans_page_previd);
        assertEquals(View.INVISIBLE, next.getVisibility());
        prev.performClick();
        assertEquals(1, ((ViewPager) p.findViewById(R.id.plans_pager)).getCurrentItem());
        assertEquals(View.INVISIBLE, prev.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
        // a day without events hides the pager again
        day(p, 4, 2).performClick();
        assertEquals(View.INVISIBLE, p.findViewById(R.id.plans_pager).getVisibility());
        // the next month: its title, its own days, one event and no arrows
        p.findViewById(R.id.plans_arrow_left).performClick();
        assertEquals("خرداد 1400", text(p.getWindow().getDecorView(), R.id.plans_moontitle));
        day(p, 0, 3).performClick();
        assertTrue(pages(p).contains("جشن کودک"));
        assertEquals(View.GONE, prev.getVisibility());
        p.findViewById(R.id.plans_arrow_right).performClick();
        assertEquals("اردیبهشت 1400", text(p.getWindow().getDecorView(), R.id.plans_moontitle));
        day(p, 4, 20).performClick();
        assertTrue(pages(p).contains("مسابقه والیبال ساحلی"));
    }

    @Test
    public void withoutTheServiceItCloses() {
        FestivalServer.failing(true);
        plans p = open(plans.class);
        waitFor(p::isFinishing);
        assertEquals("مشکلی در ارتباط با اینترنت وجود دارد", ShadowToast.getTextOfLatestToast());
    }
}
