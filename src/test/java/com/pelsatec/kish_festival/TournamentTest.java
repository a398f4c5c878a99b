/*
 * Walks the tournament screens, all fed by FestivalServer. The home tiles open a season sheet, a
 * season opens the group list, a group opens its bracket, and the bracket draws its rounds. tap
 * and find look through a view tree for an exact text. groups and bracket open the two screens
 * with the extras they read.
 */
package com.pelsatec.kish_festival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import festival.FestivalServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TournamentTest extends AppTest {
    static final String PES1 = "تورنومنت PES - دوره اول";

    /** Clicks the view of the tree that shows exactly this text. */
    private static void tap(View v, String text) {
        // find returns null when no view matches, so a missing text fails here with its name
        // instead of a NullPointerException.
        View hit = find(v, text);
        if (hit == null) throw new AssertionError("no " + text);
        hit.performClick();
    }

    /**
     * Searches depth-first, visiting children in order, and returns the first TextView whose whole
     * text equals text; a partial match does not count.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        return null;
    }

    private static tornoment groups(String gsid, String name) {
        return open(tornoment.class, "gsid", gsid, "name", name);
    }

    private static tor_str bracket(String gsid, String group) {
        // The name extra is PES1 followed by the group.
        return open(tor_str.class, "gsid", gsid, "group", group, "name", PES1 + " - گروه " + group);
    }

    @Test
    public void eachTileOffersTwoSeasons() {
        t_home home = open(t_home.class);
        int[] tiles = {R.id.t_home_pes, R.id.t_home_fifa, R.id.t_home_takken};
        String[] names = {"تورنومنت PES", "تورنومنت FIFA", "تورنومنت TEKKEN"};
        // There are six seasons, two per tile, and s / 2 picks the tile: s = 3 gives the FIFA
        // tile, its second season and gsid 6.
        String[][] seasons = {{"دوره اول", "3"}, {"دوره دوم", "4"}, {"دوره اول", "5"}, {"دوره دوم", "6"}, {"دوره اول", "7"}, {"دوره دوم", "8"}};
        for (int s = 0; s < seasons.length; s++) {
            home.findViewById(tiles[s / 2]).performClick();
            Dialog sheet = dialog();
            assertTrue(texts(sheet.getWindow().getDecorView()).contains(names[s / 2] + "\nانتخاب دوره مسابقات"));
            tap(sheet.getWindow().getDecorView(), seasons[s][0]);
            opens(started(home), tornoment.class, "gsid", seasons[s][1], "name", names[s / 2] + " - " + seasons[s][0]);
            // Choosing a season also dismisses the sheet.
            assertFalse(sheet.isShowing());
        }
    }

    @Test
    public void aGroupOpensItsBracket() {
        tornoment t = groups("3", PES1);
        RecyclerView list = loaded(t, R.id.tornoment_list);
        // The first row's text is exactly the group name and a newline, with nothing else in it.
        assertEquals("گروه الف\n", texts(row(list, 0)));
        row(list, 1).findViewById(R.id.tornoment_row_elas).performClick();
        opens(started(t), tor_str.class, "gsid", "3", "group", "ب", "name", PES1 + " - گروه ب");
    }

    @Test
    public void theBracketDrawsAllFiveRounds() {
        tor_str b = bracket("3", "الف");
        ViewGroup main = b.findViewById(R.id.ts_mainlayout);
        waitFor(() -> main.getChildCount() > 0);
        // Gives the bracket time to finish drawing its columns after the first one appears.
        idleFor(1500);
        // columns of rounds 1..5 are children 0, 2, 4, 6, 8 (connectors between them)
        int[] tiles = {16, 8, 4, 2, 1};
        String[] firstMatch = {"سامان\nآرش", "سامان\nکامران", "سامان\nسعید", "سامان\nیاسین", "یاسین\nسینا"};
        for (int r = 0; r < 5; r++) {
            ViewGroup col = (ViewGroup) main.getChildAt(2 * r);
            int n = 0;
            for (int c = 0; c < col.getChildCount(); c++)
                if (col.getChildAt(c).findViewById(R.id.ts_block1_uname1) != null) n++;
            assertEquals("round " + (r + 1), tiles[r], n);
            assertTrue("round " + (r + 1), texts(col).startsWith(firstMatch[r] + "\n"));
        }
    }

    @Test
    public void withoutTheServiceTheTournamentScreensClose() {
        FestivalServer.failing(true);
        // Both screens are opened before any waiting, and each one must close with the connection
        // toast.
        Activity[] screens = {groups("3", PES1), bracket("3", "الف")};
        for (Activity a : screens) {
            waitFor(a::isFinishing);
            assertEquals("مشکلی در ارتباط با اینترنت وجود دارد", ShadowToast.getTextOfLatestToast());
        }
    }
}
