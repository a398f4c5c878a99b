package com.pelsatec.kish_festival;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import festival.FestivalServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The host's part for every test: the web-service stand-in, Picasso's provider and media for MediaPlayer. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void setUpHost() {
        FestivalServer.start();
        FestivalServer.reset();
        FestivalServer.failing(false);
        Robolectric.setupContentProvider(PicassoProvider.class);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Runs the main looper until cond holds (Volley answers on its own threads), at most 15 s. */
    static void waitFor(BooleanSupplier cond) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        throw new AssertionError("the screen did not get there in time");
    }

    /** Lets the screen's delayed work and animations run for ms of its clock. */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Stores an account as the sign-up does: aid = id*16+429, verlev = com. */
    static void signIn(int id) {
        Context c = RuntimeEnvironment.getApplication();
        c.getSharedPreferences("326f5e8d", Context.MODE_PRIVATE).edit()
                .putString("aid", (id * 16 + 429) + "").putString("verlev", "com").commit();
    }

    /** The activity that a screen started last. */
    static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** All texts that the view tree shows, joined with new lines. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
