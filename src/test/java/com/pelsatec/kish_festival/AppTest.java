package com.pelsatec.kish_festival;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import festival.FestivalServer;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The host's part for every test (the web-service stand-in, Picasso's provider, media for MediaPlayer) and the helpers they share. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void setUpHost() {
        FestivalServer.start();
        FestivalServer.reset();
        // Set back before every test, so one test's failing(true) does not carry into the next.
        FestivalServer.failing(false);
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Every media source reports 1000 ms with no preparation delay, so screens that play media
        // can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Runs the main looper until cond holds (Volley answers on its own threads), at most 15 s. */
    static void waitFor(BooleanSupplier cond) {
        waitFor(cond, 15);
    }

    static void waitFor(BooleanSupplier cond, int seconds) {
        // 20 rounds of 50 ms per second: 15 s gives 300 rounds. The looper idles before each check
        // so posted replies run first.
        for (int i = 0; i < seconds * 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            // This is real time, because Volley's threads do not follow the looper's clock.
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // Fails the test instead of letting it hang.
        throw new AssertionError("the screen did not get there in time");
    }

    /** The live threads of class cls, such as a slider's timer or a request queue's dispatchers. */
    static Set<Thread> threads(String cls) {
        // The key set is copied, so removeIf does not touch the map returned by getAllStackTraces.
        Set<Thread> s = new HashSet<>(Thread.getAllStackTraces().keySet());
        // Only an exact class-name match counts; subclasses are dropped.
        s.removeIf(t -> !t.getClass().getName().equals(cls));
        return s;
    }

    /** Lets the screen's delayed work and animations run for ms of its clock. */
    static void idleFor(long ms) {
        // Advances the paused main looper's clock; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Stores an account as the sign-up does: aid = id*16+429, verlev = com. */
    static void signIn(int id) {
        Context c = RuntimeEnvironment.getApplication();
        // For id 1 the aid is 445, for id 2 it is 461. commit() writes before returning, so a
        // screen opened next reads the account.
        c.getSharedPreferences("326f5e8d", Context.MODE_PRIVATE).edit()
                .putString("aid", (id * 16 + 429) + "").putString("verlev", "com").commit();
    }

    /** The screen cls built with string extras (name, value, ...) and set up. */
    static <T extends Activity> T open(Class<T> cls, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        // extras are taken in pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** The main screen once its slides have arrived and its tiles take clicks. */
    static MainActivity mainScreen() {
        MainActivity main = open(MainActivity.class);
        waitFor(() -> ((LinearLayout) main.findViewById(R.id.main_sliderarea)).getChildCount() > 0);
        // 2.5 s of the looper's clock lets the screen's delayed work finish, so the tiles take
        // clicks.
        idleFor(2500);
        return main;
    }

    /** Opens the main screen and returns what the tile starts. */
    static Intent fromMain(int tile) {
        MainActivity main = mainScreen();
        main.findViewById(tile).performClick();
        return started(main);
    }

    /** The activity that a screen started last. */
    static Intent started(Activity a) {
        // Takes the intent off the queue, so a second call returns the one after it, or null.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Checks the started screen and its string extras (name, value, ...). */
    static void opens(Intent i, Class<?> screen, String... extras) {
        assertEquals(screen.getName(), i.getComponent().getClassName());
        // The extra's name is the failure message.
        for (int k = 0; k < extras.length; k += 2) assertEquals(extras[k], extras[k + 1], i.getStringExtra(extras[k]));
    }

    /** A screen's list once its adapter has come, laid out tall enough to hold every row and settled. */
    static RecyclerView loaded(Activity a, int id) {
        RecyclerView list = a.findViewById(id);
        waitFor(() -> list.getAdapter() != null);
        layOutTall(list);
        idleFor(2000);
        return list;
    }

    /** Row pos of a list once its data has arrived, the list laid out tall enough to hold every row. */
    static View row(RecyclerView list, int pos) {
        // The list needs pos + 1 items before row pos can exist.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > pos);
        idleFor(1000);
        layOutTall(list);
        // Without the tall layout an unbound row has no holder and this would throw
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static void layOutTall(RecyclerView list) {
        // 20000 px is tall enough for every row of the test data to be bound at once.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /** The text of the TextView id in v. */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The latest dialog, which must be showing. */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        return d;
    }

    /** The texts of the latest dialog; "" when none is showing. */
    static String dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : "";
    }

    /** Presses a SweetAlert dialog's confirm button. */
    static void confirm(Dialog d) {
        // The button id comes from the SweetAlert library's resources, not the app's.
        d.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    /** All texts that the view tree shows, joined with new lines. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A hidden or gone view is skipped together with everything under it.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
