/*
 * Tests the agency screens against the test server's canned data. It covers the agency list
 * opening a package screen, per-row ticket counts and prices driven by the plus and minus buttons,
 * and paying through the bank page or from wallet credit. Each test starts from the reset server
 * that AppTest sets up. signIn stores an account before the screen opens when a flow needs one.
 * FestivalServer.answer or failing changes what the server returns.
 */
package com.pelsatec.kish_festival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;

import androidx.recyclerview.widget.RecyclerView;

import festival.FestivalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AgencyTest extends AppTest {

    /** Packs2 as agency starts it for the kish gasht agency (id 1): tours 180000 (3 for 10% off) and 120000. */
    private Packs2 packs() {
        return open(Packs2.class, "agid", "1", "agname", "آژانس مسافرتی کیش گشت");
    }

    /**
     * Clicks the view id inside one list row the given number of times; each click is handled at
     * once on the main thread.
     */
    private static void click(View row, int id, int times) {
        for (int i = 0; i < times; i++) row.findViewById(id).performClick();
    }

    /** Chooses one ticket of the first tour and presses next, as a signed-in user would. */
    private Dialog chooseAndGoOn(Packs2 p) {
        // row waits until the first tour has arrived and lays out the list, so that its holder
        // exists before the plus button is pressed.
        click(row(p.findViewById(R.id.packs2_list), 0), R.id.packs2_row_btnup, 1);
        p.findViewById(R.id.packs2_next).performClick();
        return dialog();
    }

    @Test
    public void anAgencyOpensItsPackages() {
        agency a = open(agency.class);
        View second = row(a.findViewById(R.id.agency_list), 1);
        assertEquals("آژانس دریا سفر", text(second, R.id.agency_row_title));
        second.performClick();
        // Clicking the second agency row should start Packs2 with that agency's id 2. The same
        // intent then builds the package screen itself.
        Intent i = started(a);
        opens(i, Packs2.class, "agid", "2");
        Packs2 p = Robolectric.buildActivity(Packs2.class, i).setup().get();
        assertEquals("آژانس دریا سفر", text(p.getWindow().getDecorView(), R.id.packs2_label));
        RecyclerView list = p.findViewById(R.id.packs2_list);
        assertEquals("تور قایق شیشه‌ای", text(row(list, 0), R.id.packs2_row_name));
        assertEquals("تور غواصی", text(row(list, 1), R.id.packs2_row_name));
    }

    @Test
    public void countsAndTotalsFollowThePlusMinusButtonsAndTheOffer() {
        signIn(1);
        Packs2 p = packs();
        RecyclerView list = p.findViewById(R.id.packs2_list);
        View offer = row(list, 0), plain = row(list, 1);
        assertEquals("با خرید 3 بلیط 10% تخفیف دریافت کنید.", text(offer, R.id.packs2_row_offtext));
        assertEquals("", text(plain, R.id.packs2_row_offtext));
        // Two tickets of the 180000 tour make 360000. That is below the offer's three tickets, so
        // no struck-out old price shows.
        click(offer, R.id.packs2_row_btnup, 2);
        assertEquals("2", text(offer, R.id.packs2_row_count));
        assertEquals("۳۶۰,۰۰۰", text(offer, R.id.packs2_row_price));
        assertEquals(View.GONE, offer.findViewById(R.id.packs2_row_price0).getVisibility());
        // the third ticket reaches the offer: 540000 - 10%
        click(offer, R.id.packs2_row_btnup, 1);
        assertEquals("۴۸۶,۰۰۰", text(offer, R.id.packs2_row_price));
        assertEquals(View.VISIBLE, offer.findViewById(R.id.packs2_row_price0).getVisibility());
        assertEquals("۵۴۰,۰۰۰", text(offer, R.id.packs2_row_price0));
        // Going back down to two tickets drops the discount and hides the old price again.
        click(offer, R.id.packs2_row_btndown, 1);
        assertEquals("۳۶۰,۰۰۰", text(offer, R.id.packs2_row_price));
        assertEquals(View.GONE, offer.findViewById(R.id.packs2_row_price0).getVisibility());
        // without an offer: no discount, and the count does not go below 0
        click(plain, R.id.packs2_row_btndown, 1);
        assertEquals("0", text(plain, R.id.packs2_row_count));
        click(plain, R.id.packs2_row_btnup, 3);
        assertEquals("۳۶۰,۰۰۰", text(plain, R.id.packs2_row_price));
        // The total adds both rows: 360000 from the offer row at two tickets, plus 3 × 120000 from
        // the plain row, making 720000.
        p.findViewById(R.id.packs2_next).performClick();
        View d = dialog().getWindow().getDecorView();
        assertEquals("۷۲۰,۰۰۰ تومان", text(d, R.id.dialog_packs2_final_price));
        assertTrue(text(d, R.id.dialog_packs2_final_fulltext).contains("3 * تور غروب کشتی یونانی -- ۳۶۰,۰۰۰ تومان"));
    }

    @Test
    public void rowsBoundAgainShowTheirOwnCounts() {
        // Twenty tours, with records joined by ← and fields by ↔. Only the first record has a 2
        // and a 50 where the others have 0 and 0.
        StringBuilder tours = new StringBuilder("1↔تور ۱↔-↔1000↔-↔2↔50↔-");
        for (int i = 2; i <= 20; i++) tours.append("←" + i + "↔تور " + i + "↔-↔1000↔-↔0↔0↔-");
        FestivalServer.answer("get_agency2_listpack", tours.toString());
        RecyclerView list = packs().findViewById(R.id.packs2_list);
        waitFor(() -> list.getAdapter() != null);
        // a list longer than the screen, scrolled down and back so rows are bound to other holders
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 800);
        // Two tickets at 1000 make 2000, which the row later shows as the old price beside the
        // discounted 1000.
        click(list.findViewHolderForAdapterPosition(0).itemView, R.id.packs2_row_btnup, 2);
        // Forty steps of 200 px move 8000 px down an 800 px window, so the top row's holder is
        // reused for rows further down. None of those rows may show the first row's count or
        // offer.
        for (int i = 0; i < 40; i++) list.scrollBy(0, 200);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            assertEquals("0", text(row, R.id.packs2_row_count));
            assertEquals("", text(row, R.id.packs2_row_offtext));
            assertEquals(View.GONE, row.findViewById(R.id.packs2_row_price0).getVisibility());
        }
        for (int i = 0; i < 40; i++) list.scrollBy(0, -200);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("2", text(first, R.id.packs2_row_count));
        assertEquals("۱,۰۰۰", text(first, R.id.packs2_row_price));
        assertEquals("۲,۰۰۰", text(first, R.id.packs2_row_price0));
    }

    @Test
    public void payingOpensTheBanksPage() {
        signIn(1);
        Packs2 p = packs();
        // signIn(1) stored aid 1*16+429 = 445. The payment link carries that as uid, together with
        // the price of the one 180000 ticket.
        chooseAndGoOn(p).findViewById(R.id.dialog_packs2_final_pay).performClick();
        waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
        Intent bank = started(p);
        assertEquals(Intent.ACTION_VIEW, bank.getAction());
        assertTrue(bank.getDataString(), bank.getDataString().startsWith(
                "https://media-host.example/dtr/approid/pay/gateway?code=packs2&agid=1&price=180000&uid=445"));
    }

    @Test
    public void payingWithCreditBuysAndOpensThePurchases() {
        // Gives user 1 a balance of 500000, so the credit payment covers the 180000 ticket.
        FestivalServer.credit(1, 500000);
        signIn(1);
        Packs2 p = packs();
        // The credit button is pressed only after the screen has stored the 500000 from the server
        // under this preference key.
        waitFor(() -> "500000".equals(p.sp.getString("hhgu7fge8y3u3heutw3uei3y8ry3u4", "")));
        chooseAndGoOn(p).findViewById(R.id.dialog_packs2_final_pay_credit).performClick();
        confirm(dialog());
        // After the purchase the screen finishes and starts mytrack with flag products.
        waitFor(p::isFinishing);
        Intent i = started(p);
        opens(i, mytrack.class, "flag", "products");
        // the new purchase is listed, its ticket not issued yet
        mytrack t = Robolectric.buildActivity(mytrack.class, i).setup().get();
        View bought = row(t.findViewById(R.id.mytrack_list), 1);
        assertEquals("آژانس مسافرتی کیش گشت", text(bought, R.id.mytrack_row1_title));
        assertEquals("در انتظار صدور بلیط ...", text(bought, R.id.mytrack_row1_link));
    }

    @Test
    public void payingNeedsAnAccountATicketAndEnoughCredit() throws InterruptedException {
        // No account is stored yet, so pressing next asks the user to sign in, and confirming that
        // dialog opens profile.
        Packs2 p = packs();
        p.findViewById(R.id.packs2_next).performClick();
        assertTrue(dialogTexts().contains("ورود یا ثبت نام"));
        confirm(dialog());
        opens(started(p), profile.class);
        signIn(2);
        // Waits for the tours to arrive. With no ticket chosen, next only shows a toast.
        row(p.findViewById(R.id.packs2_list), 0);
        p.findViewById(R.id.packs2_next).performClick();
        assertEquals("لطفا یک بلیط انتخاب نمایید", ShadowToast.getTextOfLatestToast());
        // user 2's wallet is empty
        chooseAndGoOn(p).findViewById(R.id.dialog_packs2_final_pay_credit).performClick();
        confirm(dialog());
        assertEquals("اعتبار شما کافی نیست", ShadowToast.getTextOfLatestToast());
        Thread.sleep(500); // a request would have reached the server by now
        assertNull(FestivalServer.lastParams("get_packs2_paylink"));
    }

    @Test
    public void withoutTheServiceTheAgencyScreensClose() {
        // Every request now fails, so both screens show an error toast and finish.
        FestivalServer.failing(true);
        agency a = open(agency.class);
        waitFor(a::isFinishing);
        Packs2 p = packs();
        waitFor(p::isFinishing);
        assertEquals("مشکلی در ارتباط با اینترنت وجود دارد", ShadowToast.getTextOfLatestToast());
    }
}
