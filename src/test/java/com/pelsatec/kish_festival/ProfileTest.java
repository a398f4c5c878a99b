/*
 * Tests of the account screens: signing up from the main screen's door, refusing an incomplete or
 * failed sign-up, uploading an avatar and fetching it back, and the purchase list in mytrack. fill
 * types the three sign-up fields and taps send. fromProfile opens profile, taps a button and runs
 * the screen it starts. Each flow checks both the screen's reaction and what FestivalServer
 * received or now serves.
 */
package com.pelsatec.kish_festival;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import festival.FestivalServer;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTest {

    private static void fill(profile p, String name, String family, String phone) {
        ((EditText) p.findViewById(R.id.profile_name)).setText(name);
        ((EditText) p.findViewById(R.id.profile_family)).setText(family);
        ((EditText) p.findViewById(R.id.profile_phone)).setText(phone);
        // Sending checks the fields first, so a blank field only sets an error and sends no
        // request.
        p.findViewById(R.id.profile_send).performClick();
    }

    /** The screen that a signed-in profile opens with the given button. */
    private static <T extends Activity> T fromProfile(int button, Class<T> cls) {
        profile p = open(profile.class);
        p.findViewById(button).performClick();
        // Robolectric records the started intent without running it, so the target screen is built
        // from that intent.
        return Robolectric.buildActivity(cls, started(p)).setup().get();
    }

    @Test
    public void signingUpFromTheDoorShowsTheAvatarOnTheMainScreen() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        // The slider area fills once the start-up replies arrive; the idle after it comes before
        // the door's visibility is checked.
        waitFor(() -> ((LinearLayout) main.findViewById(R.id.main_sliderarea)).getChildCount() > 0);
        idleFor(2500);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_cloud_door).getVisibility());
        main.findViewById(R.id.main_cloud_door).performClick();
        Intent i = started(main);
        opens(i, profile.class);
        profile p = Robolectric.buildActivity(profile.class, i).setup().get();
        fill(p, "سارا", "نوری", "09123334444");
        waitFor(p::isFinishing);
        // The signup parameters must hold the three fields exactly as typed.
        Map<String, String> sent = FestivalServer.lastParams("signup");
        assertEquals("سارا", sent.get("name"));
        assertEquals("نوری", sent.get("family"));
        assertEquals("09123334444", sent.get("phone"));
        // the new user is 3: aid = 3*16+429
        assertEquals("477", main.getSharedPreferences("326f5e8d", Context.MODE_PRIVATE).getString("aid", ""));
        // Pausing and resuming makes the main screen show the avatar and hide the door for the now
        // signed-in user.
        c.pause().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_profile_img_avatar_c).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.main_cloud_door).getVisibility());
    }

    @Test
    public void signUpIsRefusedWithAnEmptyFieldOrWithoutTheService() throws InterruptedException {
        profile p = open(profile.class);
        assertEquals(View.VISIBLE, p.findViewById(R.id.profile_signup_area).getVisibility());
        // A single space counts as empty: the family field gets an error and no signup request is
        // sent.
        fill(p, "سارا", " ", "09123334444");
        assertNotNull(((EditText) p.findViewById(R.id.profile_family)).getError());
        Thread.sleep(500); // a request would have reached the server by now
        assertNull(FestivalServer.lastParams("signup"));
        FestivalServer.failing(true);
        // With valid fields but a failing service, the screen shows the toast, stays open, and the
        // user is still not logged in.
        fill(p, "سارا", "نوری", "09123334444");
        waitFor(() -> "مشکلی در ارتباط با اینترنت وجود دارد".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(p.isFinishing());
        assertFalse(new Function(p).userislogin());
    }

    @Test
    public void aNewPictureIsUploadedAndServedAtTheUsersPath() throws Exception {
        signIn(1);
        avatar_pic a = fromProfile(R.id.profile_change_pic, avatar_pic.class);
        a.findViewById(R.id.avatar_pic_pick).performClick();
        Intent pick = started(a);
        // These bytes are written to a temporary file and must come back unchanged from the
        // server.
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 16, 'J', 'F', 'I', 'F', 0, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        File file = File.createTempFile("avatar", ".jpg");
        file.deleteOnExit();
        Files.write(file.toPath(), jpeg);
        // receiveResult hands the chosen file back to the screen as the picker's result, which
        // starts the upload.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor(a::isFinishing);
        assertEquals("تصویر شما با موفقیت ثبت شد", ShadowToast.getTextOfLatestToast());
        // User 1's picture is then served under the users image path as 1.jpg, and its bytes must
        // equal those uploaded.
        HttpURLConnection con = (HttpURLConnection) new URL("https://media-host.example/dtr/approid/img/users/1.jpg").openConnection();
        assertEquals(200, con.getResponseCode());
        try (InputStream in = con.getInputStream()) {
            assertArrayEquals(jpeg, in.readAllBytes());
        }
    }

    @Test
    public void aFailedUploadSaysSoAndStays() throws Exception {
        signIn(1);
        avatar_pic a = open(avatar_pic.class);
        a.findViewById(R.id.avatar_pic_pick).performClick();
        File file = File.createTempFile("avatar", ".jpg");
        file.deleteOnExit();
        // Three bytes are enough, since the service fails the upload anyway.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        FestivalServer.failing(true);
        shadowOf(a).receiveResult(started(a), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The failure is complete once the pick button is enabled again, the progress bar is gone
        // and a toast exists.
        waitFor(() -> a.findViewById(R.id.avatar_pic_pick).isEnabled()
                && a.findViewById(R.id.avatar_pic_progress).getVisibility() == View.GONE
                && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("مشکلی در ارتباط با اینترنت وجود دارد", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aPurchaseShowsWithItsTicketLink() {
        signIn(1);
        mytrack t = fromProfile(R.id.profile_products, mytrack.class);
        assertEquals("سوابق خرید های من", text(t.getWindow().getDecorView(), R.id.mytrack_title));
        View bought = row(t.findViewById(R.id.mytrack_list), 0);
        assertEquals("مسابقه فیفا ۲۱", text(bought, R.id.mytrack_row1_title));
        // The description joins a field with the price and the toman unit, without the digit
        // formatting the package list uses.
        assertEquals("فیفا - 50000 تومان", text(bought, R.id.mytrack_row1_des));
        assertEquals("پرداخت شده", text(bought, R.id.mytrack_row1_status));
        // The row's link opens the ticket's PDF with ACTION_VIEW.
        bought.findViewById(R.id.mytrack_row1_link).performClick();
        Intent ticket = started(t);
        assertEquals(Intent.ACTION_VIEW, ticket.getAction());
        assertEquals("https://media-host.example/dtr/approid/tickets/t1.pdf", ticket.getDataString());
    }

    @Test
    public void aRowReusedForATicketLinkShowsTheLinksCaption() {
        // Two purchases: the first row's link field is 0 and the second's is a url. Binding the
        // first row's holder to position 1 must show the link caption on that reused holder.
        FestivalServer.answer("get_my_track2", "بلیط ۱↔1400/2/10↔الف↔1↔پرداخت شده↔0∟بلیط ۲↔1400/2/11↔ب↔1↔پرداخت شده↔https://media-host.example/t2.pdf");
        mytrack t = open(mytrack.class, "flag", "products");
        RecyclerView list = loaded(t, R.id.mytrack_list);
        RecyclerView.ViewHolder waiting = list.findViewHolderForAdapterPosition(0);
        list.getAdapter().bindViewHolder(waiting, 1);
        assertEquals(t.getString(R.string.mytrack_row1_link), text(waiting.itemView, R.id.mytrack_row1_link));
    }

    @Test
    public void aUserWithoutPurchasesIsToldSo() {
        signIn(2);
        open(mytrack.class, "flag", "products");
        waitFor(() -> "هیچ اطلاعاتی برای شما وجود ندارد".equals(ShadowToast.getTextOfLatestToast()));
        // User 2 is sent as uid 461, which is 2*16+429, the same mapping as the aid above.
        assertEquals("461", FestivalServer.lastParams("get_my_track2").get("uid"));
    }
}
