/*
 * Drives the guild, mall and shop screens against the FestivalServer fake. Guild and challenge
 * lists open mall shop lists, those lists open shop screens, and the shop and mall screens load
 * their details, dial and open maps. Rows and details arrive asynchronously, so each step waits on
 * the views or idles before it asserts. FestivalServer.lastParams shows which request parameters a
 * screen sent. A helper checks that each gallery's timer threads die once their screen is
 * destroyed.
 */
package com.pelsatec.kish_festival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import festival.FestivalServer;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ShopsTest extends AppTest {

    /** Clicks row pos of a list that has its rows, and returns what that started. */
    private static Intent clickRow(Activity a, RecyclerView list, int pos) {
        // findViewHolderForAdapterPosition stays null until that row is bound and laid out, so
        // clicking before this wait would throw a NullPointerException.
        waitFor(() -> list.findViewHolderForAdapterPosition(pos) != null);
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        return started(a);
    }

    /** Opens screen with its extras until its gallery's timer runs, closes it and checks that the timer ends. */
    private static void timerEndsWithScreen(Class<? extends Activity> screen, String... extras) {
        // Takes a snapshot of the timer threads that already exist, so that only the ones this
        // screen starts are tracked.
        Set<Thread> before = threads("java.util.TimerThread");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras come as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException when
        // it reads the value after the last key.
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, i).setup();
        // Passes once some TimerThread outside the snapshot exists, meaning the screen's gallery
        // has started its timer.
        waitFor(() -> !before.containsAll(threads("java.util.TimerThread")));
        Set<Thread> timers = threads("java.util.TimerThread");
        // Removing the snapshot from a fresh set leaves only the timers this screen started, so
        // unrelated timers cannot fail the final wait.
        timers.removeAll(before);
        c.destroy();
        // Passes only when every one of this screen's timer threads has died after destroy.
        waitFor(() -> timers.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void guildsOpenTheRestaurantsOrTheirShops() {
        asnaf a = open(asnaf.class);
        RecyclerView list = a.findViewById(R.id.asnaf_list);
        // There are six guild rows. Row 0 leads to the restaurant category list with cid 0, and
        // row 1 leads to a mall shop list that gets the guild id under the mid key.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        opens(clickRow(a, list, 0), List_cat1.class, "cid", "0");
        opens(clickRow(a, list, 1), malls_shop2.class, "mid", "22", "title", "پوشاک");
    }

    @Test
    public void challengeTilesOpenTheirMalls() {
        chalesh c = open(chalesh.class);
        c.findViewById(R.id.chalesh_btn_mall1).performClick();
        opens(started(c), malls_shop2.class, "mid", "1", "title", "مرکز خرید کوروش");
        c.findViewById(R.id.chalesh_btn_mall6).performClick();
        // Tile 6 maps to mall id 9, so a tile's number is not its mall id.
        opens(started(c), malls_shop2.class, "mid", "9", "title", "مجتمع تجاری رویا مال");
    }

    @Test
    public void aMallsShopListOpensAShop() {
        malls_shop2 m = open(malls_shop2.class, "mid", "1", "title", "مرکز خرید کوروش");
        assertEquals("مرکز خرید کوروش", text(m.getWindow().getDecorView(), R.id.malls_shop2_header));
        RecyclerView list = m.findViewById(R.id.malls_shop2_list);
        waitFor(() -> texts(list).contains("دیجی کیش"));
        // The mid extra is sent on as the mid request parameter.
        assertEquals("1", FestivalServer.lastParams("get_malls_shop2_list").get("mid"));
        assertTrue(texts(list).contains("پوشاک آریا"));
        opens(clickRow(m, list, 0), shop2.class, "mid", "1", "type", "mall");
    }

    @Test
    public void aMallShopShowsItselfAndItsProducts() {
        shop2 s = open(shop2.class, "mid", "1", "type", "mall");
        waitFor(() -> text(s.getWindow().getDecorView(), R.id.shop_title).equals("پوشاک آریا"));
        assertEquals("mall", FestivalServer.lastParams("get_shop_data2").get("flag"));
        assertEquals("پوشاک مردانه و زنانه برندهای خارجی", text(s.getWindow().getDecorView(), R.id.shop_des));
        // The shop's place in the mall and the mall's name are shown on two lines.
        assertEquals("طبقه اول، واحد ۱۲\nمرکز خرید کوروش", text(s.getWindow().getDecorView(), R.id.shops_map_addresstext));
        assertEquals("۰۹۱۷۱۱۱۰۰۰۱", text(s.getWindow().getDecorView(), R.id.shop_phonetext));
        // The product rows fill in later than the header, so the test idles before it reads them.
        idleFor(2500);
        String products = texts(s.findViewById(R.id.shops_shoprow)), special = texts(s.findViewById(R.id.shops_shoprow2));
        // Each product row shows its name followed by two prices, the larger first, grouped in
        // Persian digits.
        assertTrue(products, products.startsWith("محصولات\n") && products.contains("شلوار جین\n۱,۲۰۰,۰۰۰\n۹۹۰,۰۰۰"));
        assertTrue(special, special.startsWith("محصولات ویژه\n") && special.contains("پیراهن کتان\n۸۹۰,۰۰۰\n۶۹۰,۰۰۰"));
    }

    @Test
    public void theGuildShopsPageOpensAShop() {
        // nothing in the app starts asshop; it is given the extras it reads, a guild's id and name
        asshop a = open(asshop.class, "sid", "22", "sname", "پوشاک");
        RecyclerView list = a.findViewById(R.id.asshope_list);
        waitFor(() -> texts(a.findViewById(R.id.asshope_pagrarea)).contains("حراج تابستانه"));
        idleFor(600);
        // This page opens shop with type asshop, while a mall's shop list opens shop2 with type
        // mall.
        opens(clickRow(a, list, 0), shop.class, "mid", "1", "type", "asshop");
    }

    @Test
    public void aShopShowsItselfAndDials() {
        shop s = open(shop.class, "mid", "1", "type", "asshop");
        waitFor(() -> text(s.getWindow().getDecorView(), R.id.shop_title).equals("پوشاک آریا"));
        // The type extra is sent as the flag request parameter.
        assertEquals("asshop", FestivalServer.lastParams("get_shop_data2").get("flag"));
        assertEquals("مرکز خرید کوروش", text(s.getWindow().getDecorView(), R.id.shops_map_addresstext));
        assertEquals("۰۹۱۷۱۱۱۰۰۰۱", text(s.getWindow().getDecorView(), R.id.shop_phonetext));
        s.findViewById(R.id.shop_phone).performClick();
        Intent dial = started(s);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The screen shows the number in Persian digits, but the dial URI uses Latin digits.
        assertEquals("tel:09171110001", dial.getDataString());
    }

    @Test
    public void tappingAShopsMapOpensItsPlace() {
        shop s = open(shop.class, "mid", "1", "type", "asshop");
        waitFor(() -> text(s.getWindow().getDecorView(), R.id.shop_title).equals("پوشاک آریا"));
        ((AppCompatActivity) s).getSupportFragmentManager().findFragmentById(R.id.shops_map).getView().performClick();
        Intent geo = started(s);
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // The geo URI is centred on 0,0 and carries the shop's coordinates as its query;
        // startsWith lets anything follow them.
        assertTrue(geo.getDataString(), geo.getDataString().startsWith("geo:0,0?q=26.5262,54.0131"));
    }

    @Test
    public void aMallShowsItselfAndDials() {
        mall m = open(mall.class, "mid", "1");
        waitFor(() -> text(m.getWindow().getDecorView(), R.id.mall_title).equals("مرکز خرید کوروش"));
        assertEquals("میدان امیرکبیر", text(m.getWindow().getDecorView(), R.id.malls_map_addresstext));
        assertEquals("۰۷۶۴۴۴۲۰۰۰۰", text(m.getWindow().getDecorView(), R.id.mall_phonetext));
        idleFor(2500);
        assertTrue(texts(m.findViewById(R.id.malls_shoprow)).contains("دیجی کیش"));
        m.findViewById(R.id.mall_phone).performClick();
        Intent dial = started(m);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:07644420000", dial.getDataString());
    }

    @Test
    public void aGallerysTimerEndsWithItsScreen() {
        // Each of these four screens runs a gallery timer.
        timerEndsWithScreen(asshop.class, "sid", "22", "sname", "پوشاک");
        timerEndsWithScreen(mall.class, "mid", "1");
        timerEndsWithScreen(shop.class, "mid", "1", "type", "asshop");
        timerEndsWithScreen(shop2.class, "mid", "1", "type", "mall");
    }

    @Test
    public void unknownShopsAndEmptyMallsSaySo() {
        // An unknown mid, 99, closes shop2 with a toast. The mall with id 99 also closes, while
        // mall 7's shop list only shows an empty-result toast.
        shop2 s = open(shop2.class, "mid", "99", "type", "mall");
        waitFor(s::isFinishing);
        assertEquals("متاسفانه این فروشگاه تعریف نشده است", ShadowToast.getTextOfLatestToast());
        mall m = open(mall.class, "mid", "99");
        waitFor(m::isFinishing);
        open(malls_shop2.class, "mid", "7", "title", "مرکز خرید سارینا");
        waitFor(() -> "هیچ فروشگاهی یافت نشد".equals(ShadowToast.getTextOfLatestToast()));
    }
}
