/*
 * Robolectric tests for the games section. They cover the games list sending each row to its
 * screen, a ride's rules dialog that gates buying on sign-in, the beach screen's music and
 * package, and the ticket screen paying by bank or wallet credit. The helpers chain the screens
 * the way the app does: fair opens the ride list for game 2, rules taps the first ride's buy
 * button, ticket opens buy_ticket with that ride's extras and waits for the balance to be stored,
 * and payByCredit picks a count and confirms. FestivalServer supplies or fails each reply, and its
 * lastParams shows what a request carried.
 */
package com.pelsatec.kish_festival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import festival.FestivalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class GamesTest extends AppTest {
    /**
     * NO_CREDIT is the toast shown when the wallet cannot cover the purchase. RIDE_DES is the
     * description games_sub passes on for the first ride.
     */
    static final String FAIR = "شهربازی و سرگرمی", RIDE = "ترن هوایی", NO_CREDIT = "اعتبار شما کافی نیست",
            WALLET = /* buy_ticket's pref for the balance */ "hhgu7fge8y3u3heutw3uei3y8ry3u4", RIDE_DES = "ترن هوایی با مسیر یک کیلومتری کنار دریا";

    /**
     * Polls until the activity has started another one and returns that intent. The one-element
     * array lets the lambda store the result, since a lambda can only capture effectively final
     * locals.
     */
    private static Intent next(Activity a) {
        Intent[] got = new Intent[1];
        waitFor(() -> (got[0] = started(a)) != null);
        return got[0];
    }

    private games_sub fair() {
        // Game 2 is the fair row of the games list, so these extras match what that row sends when
        // tapped in theListRoutesEachGame.
        return open(games_sub.class, "gid", "2", "gname", FAIR);
    }

    /** The first ride's rules sheet. */
    private Dialog rules(games_sub s) {
        // Row 1 of the ride list is the first ride. Its buy button shows the rules sheet instead
        // of starting a screen.
        row(loaded(s, R.id.games_sub_list), 1).findViewById(R.id.games_sub_row_buybtn).performClick();
        return dialog();
    }

    /** buy_ticket as games_sub opens it for the first ride, once the wallet has arrived. */
    private buy_ticket ticket() {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("326f5e8d", Context.MODE_PRIVATE);
        // Removing the stored balance first makes the wait below meaningful; otherwise a value
        // left by an earlier test would satisfy it at once.
        sp.edit().remove(WALLET).commit();
        buy_ticket t = open(buy_ticket.class, "gsid", "11", "gname", FAIR, "gsname", RIDE, "des", RIDE_DES, "price", "150000");
        // The credit checks in payByCredit then run against the balance this screen just fetched.
        waitFor(() -> sp.contains(WALLET));
        return t;
    }

    private void payByCredit(buy_ticket t, int count) {
        NumberPicker picker = t.findViewById(R.id.buy_ticket_ticketcount);
        picker.setValue(count);   // setValue alone doesn't notify; a user's scroll does
        // Calling the listener by hand with old value 1 updates the screen's own ticket count, as
        // a scroll by the user would.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 1, count);
        t.findViewById(R.id.buy_ticket_buy_credit).performClick();
        // The credit button first asks for confirmation. Accepting that dialog is what sends the
        // purchase or shows the refusal.
        confirm(dialog());
    }

    @Test
    public void theListRoutesEachGame() {
        games g = open(games.class);
        RecyclerView list = loaded(g, R.id.games_list);
        // rows in the server's order: ids 1, 2, 3, 4, 6, 7 (7 is flagged coming soon)
        row(list, 3).performClick();
        opens(started(g), saheli.class, "gname", "بازی‌های ساحلی");
        row(list, 4).performClick();
        opens(started(g), OnlineStage.class);
        row(list, 1).performClick();
        opens(started(g), games_sub.class, "gid", "2", "gname", FAIR);
        // Positions 5 (id 7, flagged) and 0 (id 1) start nothing and show the coming-soon dialog.
        // Each dialog is dismissed so the next pass of the loop sees a fresh one.
        for (int p : new int[]{5, 0}) {
            row(list, p).performClick();
            assertNull(started(g));
            assertTrue(dialogTexts().contains("به زودی"));
            dialog().dismiss();
        }
    }

    @Test
    public void anEmptyOrShortListStillShowsAndRoutes() {
        // An empty reply must still give a loaded, empty list. The next reply has only a row's id
        // and name, and that short row must still route to games_sub.
        FestivalServer.answer("get_games_list", "");
        loaded(open(games.class), R.id.games_list);
        FestivalServer.answer("get_games_list", "2↔" + FAIR);
        games g = open(games.class);
        row(loaded(g, R.id.games_list), 0).performClick();
        opens(started(g), games_sub.class, "gid", "2", "gname", FAIR);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRecycledRowShowsItsPictureAgain() {
        // Two rows with six fields each, fields split by ↔ and rows by ∟. The first row's id has
        // no picture and the second's does.
        FestivalServer.answer("get_games_list", "5↔بازی تازه↔-↔0↔0↔1∟2↔" + FAIR + "↔-↔0↔0↔1");
        RecyclerView list = loaded(open(games.class), R.id.games_list);
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // Binding one holder to both rows in turn mimics recycling. The second bind must show
        // again the picture that the first bind hid.
        RecyclerView.ViewHolder h = a.createViewHolder(list, 0);
        a.bindViewHolder(h, 0);   // an id without a picture hides it
        a.bindViewHolder(h, 1);
        assertEquals(View.VISIBLE, h.itemView.findViewById(R.id.games_row1_image).getVisibility());
    }

    @Test
    public void closingTheBeachReleasesItsMusic() {
        // "1" is stored under Params.spdance before the beach screen starts; this is the setting
        // under which a crab tap is expected to start hapymusic.
        RuntimeEnvironment.getApplication().getSharedPreferences("326f5e8d", Context.MODE_PRIVATE).edit().putString(Params.spdance, "1").commit();
        ActivityController<saheli> c = Robolectric.buildActivity(saheli.class,
                new Intent(RuntimeEnvironment.getApplication(), saheli.class).putExtra("gname", "بازی‌های ساحلی")).setup();
        View crab = c.get().findViewById(R.id.saheli3_crab);
        // The crab gets its listener only some time after setup, so a tap made earlier would do
        // nothing.
        waitFor(crab::hasOnClickListeners);
        crab.performClick();
        assertTrue(c.get().hapymusic.isPlaying());
        // Pause, stop and destroy must release both players. END is the state a MediaPlayer enters
        // after release().
        c.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(c.get().hapymusic).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(c.get().crabsoung).getState());
    }

    @Test
    public void aGuestWhoAcceptsTheRulesIsAskedToSignUp() {
        games_sub s = fair();
        Dialog rules = rules(s);
        assertTrue(texts(rules.getWindow().getDecorView()).contains("قوانین : " + RIDE));
        // With the box unchecked, buy only shows a toast and keeps the same rules dialog open.
        rules.findViewById(R.id.games_sub_game2_buybtn).performClick();
        assertEquals("لطفا گزینه با قوانین موافقم را تیک بزنید", ShadowToast.getTextOfLatestToast());
        assertEquals(rules, dialog());
        ((CheckBox) rules.findViewById(R.id.dialog_sub_game2_check)).setChecked(true);
        rules.findViewById(R.id.games_sub_game2_buybtn).performClick();
        // A guest gets a login-or-sign-up prompt instead of the ticket screen, and confirming it
        // opens profile.
        assertTrue(dialogTexts().contains("ورود یا ثبت نام"));
        confirm(dialog());
        opens(started(s), profile.class);
    }

    @Test
    public void aMemberWhoAcceptsTheRulesGoesToBuyTheTicket() {
        // signIn(1) makes the user a member, so accepting the rules leads straight to buy_ticket
        // with ride id 11 and price 150000.
        signIn(1);
        games_sub s = fair();
        Dialog rules = rules(s);
        ((CheckBox) rules.findViewById(R.id.dialog_sub_game2_check)).setChecked(true);
        rules.findViewById(R.id.games_sub_game2_buybtn).performClick();
        opens(started(s), buy_ticket.class, "gsid", "11", "gname", FAIR, "gsname", RIDE, "des", RIDE_DES, "price", "150000");
    }

    @Test
    public void theBeachCabinSellsThePackage() {
        signIn(1);
        // The cabin's listener also arrives late. The package it sells is sent as gsid -1.
        saheli s = open(saheli.class, "gname", "بازی‌های ساحلی");
        View cabin = s.findViewById(R.id.saheli_img_cabin);
        waitFor(cabin::hasOnClickListeners);
        cabin.performClick();
        opens(started(s), buy_ticket.class, "gsid", "-1", "gsname", "پکیج تفریحی ساحل مرجان", "price", "350000");
    }

    @Test
    public void theBankButtonOpensTheBanksPage() {
        signIn(1);
        buy_ticket t = ticket();
        // The bank button opens the payment gateway with ACTION_VIEW. The address carries ride id
        // 11, count 1 and uid 445, which is user 1 under the 16*id+429 mapping noted in
        // ProfileTest.
        t.findViewById(R.id.buy_ticket_buy).performClick();
        Intent i = next(t);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://media-host.example/dtr/approid/pay/gateway?code=gamesub&value=11&count=1&uid=445", i.getDataString());
    }

    @Test
    public void aCreditPaymentTheWalletDoesNotCoverIsRefused() {
        signIn(1);
        // User 1 has no credit, so a one-ticket credit payment is refused and no get_bank_data2
        // request goes out.
        payByCredit(ticket(), 1);
        assertEquals(NO_CREDIT, ShadowToast.getTextOfLatestToast());
        assertNull(FestivalServer.lastParams("get_bank_data2"));
    }

    @Test
    public void aCreditedWalletBuysTheTicketAndShowsMyPurchases() {
        signIn(2);
        // Crediting exactly the price, 150000, covers one ticket.
        FestivalServer.credit(2, 150000);
        buy_ticket t = ticket();
        payByCredit(t, 1);
        // On success the ticket screen finishes and opens mytrack with flag products, whose first
        // row then shows the ride.
        Intent i = next(t);
        opens(i, mytrack.class, "flag", "products");
        assertTrue(t.isFinishing());
        mytrack m = Robolectric.buildActivity(mytrack.class, i).setup().get();
        assertTrue(texts(row(loaded(m, R.id.mytrack_list), 0)).contains(RIDE));
    }

    @Test
    public void theWalletMustCoverTheTicketsTimesThePrice() {
        signIn(2);
        // 299999 is one short of 2 × 150000, so two tickets are refused. Crediting 1 more makes
        // exactly 300000, which is accepted and sends count 2 with iscredit 1.
        FestivalServer.credit(2, 2 * 150000 - 1);
        payByCredit(ticket(), 2);
        assertEquals(NO_CREDIT, ShadowToast.getTextOfLatestToast());
        assertNull(FestivalServer.lastParams("get_bank_data2"));
        FestivalServer.credit(2, 1);
        payByCredit(ticket(), 2);
        // The purchase request is sent in the background, so its parameters are polled for.
        waitFor(() -> FestivalServer.lastParams("get_bank_data2") != null);
        assertEquals("1", FestivalServer.lastParams("get_bank_data2").get("iscredit"));
        assertEquals("2", FestivalServer.lastParams("get_bank_data2").get("count"));
    }

    @Test
    public void withoutTheServiceTheGameScreensClose() {
        FestivalServer.failing(true);
        // Both screens request data when they open. With the service failing, each must show the
        // connection-error toast and finish.
        Activity[] screens = {open(games.class), fair()};
        for (Activity a : screens) {
            waitFor(a::isFinishing);
            assertEquals("مشکلی در ارتباط با اینترنت وجود دارد", ShadowToast.getTextOfLatestToast());
        }
    }
}
