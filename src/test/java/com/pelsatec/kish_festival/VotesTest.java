/*
 * Tests the voting flow against FestivalServer: the billboard list, a contest's levels, the voting
 * list, a single contestant, and uploading a talent video. Most tests sign in first with
 * signIn(1). Without it, the tests check that guests are sent to sign in and that no vote request
 * goes out. FestivalServer.failing(true) makes every request fail, and the tests then expect
 * screens to close, or their spinners to go away, with the connection toast. Helpers open each
 * screen with the extras it reads.
 */
package com.pelsatec.kish_festival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;

import festival.FestivalServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class VotesTest extends AppTest {

    private static vlevels levels(String vid, String alowu) {
        return open(vlevels.class, "vid", vid, "title", "استعداد برتر کیش", "des", "-", "alowu", alowu);
    }

    private static voting voting(String vlid) {
        return open(voting.class, "vlid", vlid, "vid", "1", "title", "مرحله", "des", "-");
    }

    private static vote_single single(String vid, String vlid, String vpid, String active) {
        return open(vote_single.class, "vid", vid, "vlid", vlid, "vpid", vpid, "name", "-", "title", "مرحله", "active", active);
    }

    /** Volley's live network threads, four for each started request queue. */
    private static long dispatchers() {
        // Counts only live threads, so a queue that has been stopped drops out once its threads
        // end.
        return threads(NetworkDispatcher.class.getName()).stream().filter(Thread::isAlive).count();
    }

    /** Picks a video file in the chooser that talent_S1 starts. */
    private static void pickVideo(talent_S1 t) throws Exception {
        // The pick button must start the chooser first, because receiveResult answers the intent
        // that started returns.
        t.findViewById(R.id.talent_s1_pick).performClick();
        File clip = File.createTempFile("clip", ".mp4");
        clip.deleteOnExit();
        // Writes 20000 zero bytes so that the picked file is not empty.
        Files.write(clip.toPath(), new byte[20000]);
        shadowOf(t).receiveResult(started(t), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
    }

    @Test
    public void theBillboardListsVotesAndARowOpensItsLevels() {
        votes v = Robolectric.buildActivity(votes.class, fromMain(R.id.main_billboeard1)).setup().get();
        row(v.findViewById(R.id.votes_list), 0).performClick();
        Intent in = started(v);
        // Billboard row 0 opens the levels of contest 1 with uploads allowed (alowu 1).
        opens(in, vlevels.class, "vid", "1", "alowu", "1");
        vlevels l = Robolectric.buildActivity(vlevels.class, in).setup().get();
        assertTrue(texts(row(l.findViewById(R.id.vlevels_list_list), 1)).contains("مرحله نهایی"));
        assertTrue(texts(l.getWindow().getDecorView()).contains("ویدیوی استعداد خود را بفرستید"));
    }

    @Test
    public void aLevelWithContestantsOpensVotingAndAnEmptyOneSaysSo() {
        vlevels l = levels("1", "1");
        row(l.findViewById(R.id.vlevels_list_list), 0).performClick();
        opens(started(l), voting.class, "vlid", "1", "vid", "1");
        // Level 2 has no contestants, so the click starts nothing and only shows a toast.
        row(l.findViewById(R.id.vlevels_list_list), 1).performClick();
        assertNull(started(l));
        assertEquals("این مرحله هنوز فعال نشده است", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVoteRaisesTheRowsCount() {
        signIn(1);
        voting s = voting("1");
        RecyclerView list = s.findViewById(R.id.voting_list);
        assertEquals("24 رای", text(row(list, 0), R.id.voting_row_result));
        row(list, 0).findViewById(R.id.voting_row_vote).performClick();
        // One vote raises the count from 24 to 25, and the button then offers to remove the vote.
        waitFor(() -> text(row(list, 0), R.id.voting_row_result).equals("25 رای"));
        assertEquals("حذف رای", text(row(list, 0), R.id.voting_row_vote_label));
    }

    @Test
    public void votingKeepsOneRequestQueueAndStopsItWhenClosed() {
        signIn(1);
        ActivityController<voting> c = Robolectric.buildActivity(voting.class, new Intent(RuntimeEnvironment.getApplication(), voting.class)
                .putExtra("vlid", "1").putExtra("vid", "1").putExtra("title", "مرحله").putExtra("des", "-")).setup();
        RecyclerView list = c.get().findViewById(R.id.voting_list);
        // row waits until the first row exists, so the queue is counted after the list has loaded.
        row(list, 0);
        long started = dispatchers();
        // Pausing and resuming must not add a request queue; the vote below still has to leave the
        // count unchanged.
        c.pause().resume();
        waitFor(() -> dialogTexts().isEmpty());
        row(list, 0).findViewById(R.id.voting_row_vote).performClick();
        waitFor(() -> text(row(list, 0), R.id.voting_row_result).equals("25 رای"));
        assertEquals(started, dispatchers());
        c.pause().stop().destroy();
        // Destroying the screen must stop its one queue, which removes its four dispatcher
        // threads.
        waitFor(() -> dispatchers() == started - 4);
    }

    @Test
    public void aVoteOrCommentThatCannotBeSentLetsGoOfTheSpinner() {
        signIn(1);
        vote_single one = single("1", "1", "1", "1");
        waitFor(() -> text(one.getWindow().getDecorView(), R.id.vote_single_label).equals("رای دادن"));
        FestivalServer.failing(true);
        one.findViewById(R.id.vote_single_vote).performClick();
        waitFor(() -> "مشکلی در ارتباط با اینترنت وجود دارد".equals(ShadowToast.getTextOfLatestToast()));
        // An empty result means no spinner dialog was left open after the failed vote.
        assertEquals("", dialogTexts());
        // Clearing the toast keeps the next wait from passing on the vote's old toast.
        ShadowToast.reset();
        ((EditText) one.findViewById(R.id.vote_single_cmtext)).setText("آفرین");
        one.findViewById(R.id.vote_single_submitcm).performClick();
        waitFor(() -> "مشکلی در ارتباط با اینترنت وجود دارد".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", dialogTexts());
    }

    @Test
    public void thePictureOpensTheContestantWithItsState() {
        voting s = voting("1");
        row(s.findViewById(R.id.voting_list), 0).findViewById(R.id.voting_row_pic).performClick();
        Intent in = started(s);
        opens(in, vote_single.class, "active", "1");
        vote_single one = Robolectric.buildActivity(vote_single.class, in).setup().get();
        // The second comment row holds a comment the fake server returns for this contestant.
        assertTrue(texts(row(one.findViewById(R.id.votes_single_comment_list), 1)).contains("اجرای خیلی خوبی بود"));
        assertEquals(View.VISIBLE, one.findViewById(R.id.vote_single_vote).getVisibility());
    }

    @Test
    public void theContestantTakesAVoteAndAComment() {
        signIn(1);
        vote_single one = single("1", "1", "1", "1");
        waitFor(() -> text(one.getWindow().getDecorView(), R.id.vote_single_label).equals("رای دادن"));
        one.findViewById(R.id.vote_single_vote).performClick();
        // The label turns to remove vote once the vote is accepted, and the count goes from 24 to
        // 25.
        waitFor(() -> text(one.getWindow().getDecorView(), R.id.vote_single_label).equals("حذف رای"));
        assertEquals("25 رای", text(one.getWindow().getDecorView(), R.id.vote_single_result));
        ((EditText) one.findViewById(R.id.vote_single_cmtext)).setText("آفرین");
        one.findViewById(R.id.vote_single_submitcm).performClick();
        // A new comment appears at the top of the list, with its author's name.
        waitFor(() -> texts(row(one.findViewById(R.id.votes_single_comment_list), 0)).contains("آفرین"));
        assertTrue(texts(row(one.findViewById(R.id.votes_single_comment_list), 0)).contains("مریم احمدی"));
        assertEquals("نظر شما ثبت شد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSignedInUserUploadsATalentVideoForTheVote() throws Exception {
        signIn(1);
        vlevels l = levels("1", "1");
        l.findViewById(R.id.vlevels_plusbtn).performClick();
        talent_S1 t = Robolectric.buildActivity(talent_S1.class, started(l)).setup().get();
        assertTrue(texts(t.getWindow().getDecorView()).contains("استعداد برتر کیش"));
        pickVideo(t);
        waitFor(() -> dialogTexts().contains("ویدیوی شما با موفقیت ارسال شد"));
        Map<String, String> p = FestivalServer.lastParams("talent");
        assertEquals("1", p.get("vid"));
        // The upload carries contest id 1 and the signed-in account's id, 445.
        assertEquals("445", p.get("uid"));
        voting s = voting("1");
        // After the upload, the uploader appears as the fifth contestant of level 1.
        assertTrue(texts(row(s.findViewById(R.id.voting_list), 4)).contains("مریم احمدی"));
    }

    @Test
    public void guestsAreAskedToSignIn() {
        vlevels l = levels("1", "1");
        l.findViewById(R.id.vlevels_plusbtn).performClick();
        // A guest who taps the plus button gets a sign-in dialog, and confirming it opens profile.
        assertTrue(dialogTexts().contains("ورود یا ثبت نام"));
        confirm(dialog());
        opens(started(l), profile.class);
        voting s = voting("1");
        row(s.findViewById(R.id.voting_list), 0).findViewById(R.id.voting_row_vote).performClick();
        assertTrue(dialogTexts().contains("برای رای دادن"));
        row(s.findViewById(R.id.voting_list), 0).findViewById(R.id.voting_row_view).performClick();
        assertTrue(dialogTexts().contains("برای مشاهده"));
        // No vote request reached the server while signed out.
        assertNull(FestivalServer.lastParams("send_vote1"));
    }

    @Test
    public void closedContestsShowResultsOnly() {
        vlevels l = levels("2", "0");
        // With alowu 0 the upload button is hidden.
        assertEquals(View.GONE, l.findViewById(R.id.vlevels_plusbtn).getVisibility());
        voting s = voting("3");
        View r = row(s.findViewById(R.id.voting_list), 0);
        assertEquals(View.GONE, r.findViewById(R.id.voting_row_vote).getVisibility());
        assertTrue(texts(r).contains("112 رای"));
        vote_single one = single("2", "3", "5", "0");
        waitFor(() -> texts(one.getWindow().getDecorView()).contains("112 رای"));
        assertEquals(View.GONE, one.findViewById(R.id.vote_single_vote).getVisibility());
        one.findViewById(R.id.vote_single_submitcm).performClick();
        // An empty comment is rejected as too short before any request is sent, even on a closed
        // contest.
        assertEquals("متن نظر کوتاه است", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheServiceTheListsCloseAndUploadsFail() throws Exception {
        signIn(1);
        FestivalServer.failing(true);
        votes v = open(votes.class);
        waitFor(v::isFinishing);
        vlevels l = levels("1", "1");
        l.findViewById(R.id.vlevels_plusbtn).performClick();
        talent_S1 t = Robolectric.buildActivity(talent_S1.class, started(l)).setup().get();
        // The levels screen also closes after its failed load, and it still starts talent_S1
        // before that.
        waitFor(l::isFinishing);
        assertEquals("مشکلی در ارتباط با اینترنت وجود دارد", ShadowToast.getTextOfLatestToast());
        // an upload that cannot reach the service closes its screen with the same toast
        ShadowToast.reset();
        pickVideo(t);
        waitFor(t::isFinishing);
        assertEquals("مشکلی در ارتباط با اینترنت وجود دارد", ShadowToast.getTextOfLatestToast());
    }
}
