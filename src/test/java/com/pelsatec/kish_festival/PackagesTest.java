/*
 * Tests of the package list, a package's own page, and the filters1 screen that chooses an agency
 * and a game. The chosen filters live in the static fields packages.agfilter and
 * packages.gmfilter: filters1 sets them, and packages sends them as request parameters the next
 * time it resumes. Statics outlive a test, so clearFilters puts both back after each one. The
 * filter helper taps through filters1 and then cycles the packages controller so the list is
 * fetched again.
 */
package com.pelsatec.kish_festival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import festival.FestivalServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PackagesTest extends AppTest {

    @After
    public void clearFilters() {
        // "-" is the value sent when no filter is chosen, as the request after choosing "همه"
        // shows.
        packages.agfilter = "-";
        packages.gmfilter = "-";
    }

    /** Waits for the list request that onResume sent; true when rows arrived. */
    private static boolean loaded(packages p) {
        View list = p.findViewById(R.id.package_list);
        // A load ends either with the list shown or with a status line starting with the sorry
        // text. The list's visibility after the wait tells which of the two happened.
        waitFor(() -> list.getVisibility() == View.VISIBLE
                || text(p.getWindow().getDecorView(), R.id.packages_status).startsWith("متاسفانه"));
        return list.getVisibility() == View.VISIBLE;
    }

    /** Opens filters1 from the filter button, checks the named agency and game, applies and returns. */
    private static void filter(ActivityController<packages> c, String agency, String game) {
        // The filter button starts filters1. Robolectric only records started activities, so
        // filters1 is built from that intent in its own controller.
        c.get().findViewById(R.id.package_filters_btn).performClick();
        Intent i = started(c.get());
        opens(i, filters1.class);
        filters1 f = Robolectric.buildActivity(filters1.class, i).setup().get();
        RadioGroup agencies = f.findViewById(R.id.filters1_agencies), games = f.findViewById(R.id.filters1_games);
        // filters1 adds its radio buttons only after its request returns, so checking waits for
        // the game group to fill.
        waitFor(() -> games.getChildCount() > 0);
        check(agencies, agency);
        check(games, game);
        f.findViewById(R.id.filters1_apply).performClick();
        assertTrue(f.isFinishing());
        // Going through stop, restart and resume makes packages resume, which sends a new list
        // request with the updated filters.
        c.pause().stop().restart().resume();
    }

    private static void check(RadioGroup group, String name) {
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton rb = (RadioButton) group.getChildAt(i);
            // Every button whose text matches is clicked. A name with no matching button leaves
            // the group as it was.
            if (rb.getText().toString().equals(name)) rb.performClick();
        }
    }

    private static String name(packages p, int pos) {
        return text(row(p.findViewById(R.id.package_list), pos), R.id.package_row1_title);
    }

    @Test
    public void packagesAreListedAndARowOpensItsPage() {
        packages p = open(packages.class);
        assertTrue(loaded(p));
        RecyclerView list = p.findViewById(R.id.package_list);
        assertEquals(5, list.getAdapter().getItemCount()); // header + 4 packages
        View first = row(list, 1);
        assertEquals("پکیج خانوادگی", text(first, R.id.package_row1_title));
        // Prices arrive as plain numbers (500000 in the reply below) and are shown with Persian
        // digits, thousands separators and the toman unit.
        assertEquals("۱,۲۰۰,۰۰۰ تومان", text(first, R.id.package_row1_price));
        assertEquals("آژانس مسافرتی کیش گشت", text(first, R.id.package_row1_agency));
        first.performClick();
        Intent i = started(p);
        opens(i, pack_one.class);
        View one = Robolectric.buildActivity(pack_one.class, i).setup().get().getWindow().getDecorView();
        assertEquals("پکیج خانوادگی", text(one, R.id.pack_one_title));
        assertEquals("قیمت: ۱,۲۰۰,۰۰۰ تومان", text(one, R.id.pack_one_price));
        // pack_one adds its own labels: a price label, the word for agency before the agency name,
        // and a list of the package's games before the description.
        assertEquals("آژانس آژانس مسافرتی کیش گشت", text(one, R.id.pack_one_agency));
        assertEquals("موارد موجود در پکیج: \nبازی‌های گروهی\nشهربازی و سرگرمی\nبازی‌های ساحلی\n\n"
                + "توضیحات:\nمناسب خانواده‌های چهار نفره، سه روز اعتبار", text(one, R.id.pack_one_des));
    }

    @Test
    public void aPackageWithoutDescriptionOpensItsPage() {
        // The reply starts with a header row, so the package is at position 1. Its last field, the
        // description, is empty, and pack_one must still open with des "".
        FestivalServer.answer("get_package_list", "header↔-∟9↔پکیج ساده↔بازی‌های گروهی↔2↔500000↔1↔آژانس مسافرتی کیش گشت↔");
        packages p = open(packages.class);
        assertTrue(loaded(p));
        row(p.findViewById(R.id.package_list), 1).performClick();
        opens(started(p), pack_one.class, "name", "پکیج ساده", "des", "");
    }

    @Test
    public void chosenFiltersNarrowTheListWhenItResumes() {
        ActivityController<packages> c = Robolectric.buildActivity(packages.class).setup();
        assertTrue(loaded(c.get()));
        // Choosing this agency alone sends agfilter 2 and leaves one package, so the count is the
        // header plus one.
        filter(c, "آژانس دریا سفر", "همه");
        assertTrue(loaded(c.get()));
        assertEquals("2", FestivalServer.lastParams("get_package_list").get("agfilter"));
        assertEquals(2, ((RecyclerView) c.get().findViewById(R.id.package_list)).getAdapter().getItemCount());
        assertEquals("پکیج هیجان", name(c.get(), 1));
        // a game alone: the packages that include it
        filter(c, "همه", "مسابقات ورزشی");
        assertTrue(loaded(c.get()));
        assertEquals("-", FestivalServer.lastParams("get_package_list").get("agfilter"));
        assertEquals("3", FestivalServer.lastParams("get_package_list").get("gmfilter"));
        assertEquals(2, ((RecyclerView) c.get().findViewById(R.id.package_list)).getAdapter().getItemCount());
        assertEquals("پکیج ورزشی", name(c.get(), 1));
        // both, matching nothing
        filter(c, "آژانس پارس تور", "برنامه‌های زنده");
        // When nothing matches, the list stays hidden and the status line shows the no-result
        // text.
        assertTrue(!loaded(c.get()));
        assertEquals("متاسفانه نتیجه ای یافت نشد", text(c.get().getWindow().getDecorView(), R.id.packages_status));
    }

    @Test
    public void theFiltersScreenShowsTheCurrentChoice() {
        // With agfilter preset to 3, filters1 must check the matching agency and leave the game
        // group on "همه", since gmfilter is "-".
        packages.agfilter = "3";
        filters1 f = open(filters1.class);
        RadioGroup agencies = f.findViewById(R.id.filters1_agencies), games = f.findViewById(R.id.filters1_games);
        waitFor(() -> games.getChildCount() > 0);
        assertEquals(4, agencies.getChildCount()); // "همه" + 3 agencies
        assertEquals("آژانس پارس تور", ((RadioButton) f.findViewById(agencies.getCheckedRadioButtonId())).getText());
        assertEquals("همه", ((RadioButton) f.findViewById(games.getCheckedRadioButtonId())).getText());
    }

    @Test
    public void withoutTheServicePackagesAndFiltersClose() {
        FestivalServer.failing(true);
        packages p = open(packages.class);
        waitFor(p::isFinishing);
        // filters1 fails the same way and closes instead of showing empty groups.
        filters1 f = open(filters1.class);
        waitFor(f::isFinishing);
        assertEquals("مشکلی در ارتباط با اینترنت وجود دارد", ShadowToast.getTextOfLatestToast());
    }
}
