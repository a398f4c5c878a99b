package com.pelsatec.kish_festival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import festival.FestivalServer;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FoodTest extends AppTest {

    /** List_cat1 as MainActivity's restaurants tile starts it, with its first list shown. */
    private List_cat1 openList() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), List_cat1.class).putExtra("cid", "0");
        List_cat1 list = Robolectric.buildActivity(List_cat1.class, i).setup().get();
        ViewPager pager = list.findViewById(R.id.list_cat1_pagerlist);
        waitFor(() -> texts(pager).contains("رستوران ترنج"));
        return list;
    }

    private static unit1 openUnit(String uid, String catid) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), unit1.class).putExtra("uid", uid).putExtra("catid", catid);
        return Robolectric.buildActivity(unit1.class, i).setup().get();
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
        waitFor(() -> texts(pager).contains("کافه اسکله"));
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.list_cat1_page_title)).getText().toString().equals("کافه اسکله"))
                page.findViewById(R.id.list_cat1_page_cardd).performClick();
        }
        Intent next = started(list);
        assertEquals(unit1.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("uid"));
        assertEquals("4", next.getStringExtra("catid"));
    }

    @Test
    public void aUnitShowsItsNameAndMenu() {
        unit1 unit = openUnit("1", "1");
        waitFor(() -> ((TextView) unit.findViewById(R.id.unit1_name)).getText().toString().equals("رستوران ترنج"));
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
        assertFalse(Arrays.asList(menu.split("\n")).contains("-"));
    }

    @Test
    public void anUnknownUnitSaysSoAndCloses() {
        unit1 unit = openUnit("99", "1");
        waitFor(unit::isFinishing);
        assertEquals("اطلاعاتی برای این مجموعه یافت نشد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheServiceTheListSaysSoAndCloses() {
        FestivalServer.failing(true);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), List_cat1.class).putExtra("cid", "0");
        List_cat1 list = Robolectric.buildActivity(List_cat1.class, i).setup().get();
        waitFor(list::isFinishing);
        assertEquals("مشکلی در ارتباط با اینترنت وجود دارد", ShadowToast.getTextOfLatestToast());
    }
}
