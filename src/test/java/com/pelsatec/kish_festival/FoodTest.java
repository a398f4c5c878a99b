/*
 * Tests the food screens. List_cat1 shows a category's places as ViewPager pages and reloads them
 * when a category button is pressed. unit1 shows one place with its menu in tabbed pages. The
 * tests read the parameters that the test server last received, to check which category or unit
 * was asked for. Because replies arrive on other threads, the tests wait on the texts of the pages
 * the pager has created.
 */
package com.pelsatec.kish_festival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import festival.FestivalServer;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FoodTest extends AppTest {

    /** List_cat1 as MainActivity's restaurants tile starts it, with its first list shown. */
    private List_cat1 openList() {
        // cid 0 loads the first list, eight places in all.
        List_cat1 list = open(List_cat1.class, "cid", "0");
        ViewPager pager = list.findViewById(R.id.list_cat1_pagerlist);
        waitFor(() -> texts(pager).contains("رستوران ترنج"));
        return list;
    }

    private static unit1 openUnit(String uid, String catid) {
        return open(unit1.class, "uid", uid, "catid", catid);
    }

    @Test
    public void categoryButtonsLoadTheirLists() {
        List_cat1 list = openList();
        ViewPager pager = list.findViewById(R.id.list_cat1_pagerlist);
        assertEquals("0", FestivalServer.lastParams("getcatlist1_40").get("cid"));
        assertEquals(8, pager.getAdapter().getCount());
        int[] buttons = {R.id.listcat1_resturan, R.id.listcat1_fastfood, R.id.listcat1_kabab, R.id.listcat1_coffe};
        String[] shown = {"رستوران سنتی پارسیان", "برگر کیش", "کبابی ساحل", "کافه ساحلی"};
        String[] gone = {"کافه اسکله", "رستوران ترنج", "فست فود مرجان", "کباب سرای دیپلمات"};
        // The buttons send cid 1 to 4 in order, and each returns a list of two places.
        for (int b = 0; b < 4; b++) {
            list.findViewById(buttons[b]).performClick();
            int k = b;
            // the list before held shown[k] too: wait until the place of the list before is gone
            waitFor(() -> texts(pager).contains(shown[k]) && !texts(pager).contains(gone[k]));
            assertEquals("" + (b + 1), FestivalServer.lastParams("getcatlist1_40").get("cid"));
            assertEquals(2, pager.getAdapter().getCount());
        }
    }

    @Test
    public void aCardOpensItsUnit() {
        List_cat1 list = openList();
        ViewPager pager = list.findViewById(R.id.list_cat1_pagerlist);
        list.findViewById(R.id.listcat1_coffe).performClick();
        // the first list held this café too: wait until its first place is gone
        waitFor(() -> texts(pager).contains("کافه اسکله") && !texts(pager).contains("رستوران ترنج"));
        // Only the pages the pager has created are its children, so the café's page is searched
        // for among those.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (text(page, R.id.list_cat1_page_title).equals("کافه اسکله"))
                page.findViewById(R.id.list_cat1_page_cardd).performClick();
        }
        // The café button sent cid 4, so the unit opens with catid 4 and the card's place id 7.
        opens(started(list), unit1.class, "uid", "7", "catid", "4");
    }

    @Test
    public void aUnitShowsItsNameAndMenu() {
        unit1 unit = openUnit("1", "1");
        waitFor(() -> text(unit.getWindow().getDecorView(), R.id.unit1_name).equals("رستوران ترنج"));
        // The catid extra is passed on to the server unchanged.
        assertEquals("1", FestivalServer.lastParams("get_unit").get("catid"));
        ViewPager pager = unit.findViewById(R.id.unit1_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("پیش غذا", pager.getAdapter().getPageTitle(1));
        waitFor(() -> texts(pager).contains("سالاد فصل"));
        String menu = texts(pager);
        // page 1 (main dishes) and page 2 (starters) are made; items show name, description and price in Persian digits
        assertTrue(menu, menu.contains("میگو پفکی\nمیگو سوخاری با سس مخصوص\n۲۸۰,۰۰۰ تومان"));
        assertTrue(menu, menu.contains("قلیه ماهی"));
        // an item without a description ("-") shows no description line
        assertTrue(menu, menu.contains("سالاد فصل\n۶۰,۰۰۰ تومان"));
        // No whole line is a bare "-", so the placeholder description is dropped from every item,
        // not only from the salad.
        assertFalse(Arrays.asList(menu.split("\n")).contains("-"));
    }

    @Test
    public void anUnknownUnitSaysSoAndCloses() {
        // Unit 99 has no data on the server, so the screen shows a toast and finishes.
        unit1 unit = openUnit("99", "1");
        waitFor(unit::isFinishing);
        assertEquals("اطلاعاتی برای این مجموعه یافت نشد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheServiceTheListSaysSoAndCloses() {
        FestivalServer.failing(true);
        List_cat1 list = open(List_cat1.class, "cid", "0");
        waitFor(list::isFinishing);
        assertEquals("مشکلی در ارتباط با اینترنت وجود دارد", ShadowToast.getTextOfLatestToast());
    }
}
