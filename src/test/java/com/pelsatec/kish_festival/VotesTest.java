package com.pelsatec.kish_festival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import festival.FestivalServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VotesTest extends AppTest {

    /** Opens the main screen, waits for its tiles to take clicks and returns what the tile starts. */
    static Intent fromMain(int tile) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ((LinearLayout) main.findViewById(R.id.main_sliderarea)).getChildCount() > 0);
        idleFor(2500);
        main.findViewById(tile).performClick();
        return started(main);
    }

    /** Row i of a list once its data has arrived (the list is laid out tall when the row is off screen). */
    static View row(Activity a, int listId, int i) {
        RecyclerView list = a.findViewById(listId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > i);
        idleFor(100);
        if (list.findViewHolderForAdapterPosition(i) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 9000);
        }
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static String dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : "";
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static Intent levels(String vid, String alowu) {
        return new Intent(RuntimeEnvironment.getApplication(), vlevels.class).putExtra("vid", vid)
                .putExtra("title", "استعداد برتر کیش").putExtra("des", "-").putExtra("alowu", alowu);
    }

    private static Intent voting(String vlid) {
        return new Intent(RuntimeEnvironment.getApplication(), voting.class).putExtra("vlid", vlid).putExtra("vid", "1")
                .putExtra("title", "مرحله").putExtra("des", "-");
    }

    private static Intent single(String vid, String vlid, String vpid, String active) {
        return new Intent(RuntimeEnvironment.getApplication(), vote_single.class).putExtra("vid", vid).putExtra("vlid", vlid)
                .putExtra("vpid", vpid).putExtra("name", "-").putExtra("title", "مرحله").putExtra("active", active);
    }

    /** Picks a video file in the chooser that talent_S1 starts. */
    private static void pickVideo(talent_S1 t) throws Exception {
        t.findViewById(R.id.talent_s1_pick).performClick();
        File clip = File.createTempFile("clip", ".mp4");
        clip.deleteOnExit();
        Files.write(clip.toPath(), new byte[20000]);
        shadowOf(t).receiveResult(started(t), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
    }

    @Test
    public void theBillboardListsVotesAndARowOpensItsLevels() {
        votes v = Robolectric.buildActivity(votes.class, fromMain(R.id.main_billboeard1)).setup().get();
        row(v, R.id.votes_list, 0).performClick();
        Intent in = started(v);
        assertEquals(vlevels.class.getName(), in.getComponent().getClassName());
        assertEquals("1", in.getStringExtra("vid"));
        assertEquals("1", in.getStringExtra("alowu"));
        vlevels l = Robolectric.buildActivity(vlevels.class, in).setup().get();
        assertTrue(texts(row(l, R.id.vlevels_list_list, 1)).contains("مرحله نهایی"));
        assertTrue(texts(l.getWindow().getDecorView()).contains("ویدیوی استعداد خود را بفرستید"));
    }

    @Test
    public void aLevelWithContestantsOpensVotingAndAnEmptyOneSaysSo() {
        vlevels l = Robolectric.buildActivity(vlevels.class, levels("1", "1")).setup().get();
        row(l, R.id.vlevels_list_list, 0).performClick();
        Intent in = started(l);
        assertEquals(voting.class.getName(), in.getComponent().getClassName());
        assertEquals("1", in.getStringExtra("vlid"));
        assertEquals("1", in.getStringExtra("vid"));
        row(l, R.id.vlevels_list_list, 1).performClick();
        assertNull(started(l));
        assertEquals("این مرحله هنوز فعال نشده است", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVoteRaisesTheRowsCount() {
        signIn(1);
        voting s = Robolectric.buildActivity(voting.class, voting("1")).setup().get();
        assertEquals("24 رای", text(row(s, R.id.voting_list, 0), R.id.voting_row_result));
        row(s, R.id.voting_list, 0).findViewById(R.id.voting_row_vote).performClick();
        waitFor(() -> text(row(s, R.id.voting_list, 0), R.id.voting_row_result).equals("25 رای"));
        assertEquals("حذف رای", text(row(s, R.id.voting_list, 0), R.id.voting_row_vote_label));
    }

    @Test
    public void thePictureOpensTheContestantWithItsState() {
        voting s = Robolectric.buildActivity(voting.class, voting("1")).setup().get();
        row(s, R.id.voting_list, 0).findViewById(R.id.voting_row_pic).performClick();
        Intent in = started(s);
        assertEquals(vote_single.class.getName(), in.getComponent().getClassName());
        assertEquals("1", in.getStringExtra("active"));
        vote_single one = Robolectric.buildActivity(vote_single.class, in).setup().get();
        assertTrue(texts(row(one, R.id.votes_single_comment_list, 1)).contains("اجرای خیلی خوبی بود"));
        assertEquals(View.VISIBLE, one.findViewById(R.id.vote_single_vote).getVisibility());
    }

    @Test
    public void theContestantTakesAVoteAndAComment() {
        signIn(1);
        vote_single one = Robolectric.buildActivity(vote_single.class, single("1", "1", "1", "1")).setup().get();
        waitFor(() -> text(one.getWindow().getDecorView(), R.id.vote_single_label).equals("رای دادن"));
        one.findViewById(R.id.vote_single_vote).performClick();
        waitFor(() -> text(one.getWindow().getDecorView(), R.id.vote_single_label).equals("حذف رای"));
        assertEquals("25 رای", text(one.getWindow().getDecorView(), R.id.vote_single_result));
        ((EditText) one.findViewById(R.id.vote_single_cmtext)).setText("آفرین");
        one.findViewById(R.id.vote_single_submitcm).performClick();
        waitFor(() -> texts(row(one, R.id.votes_single_comment_list, 0)).contains("آفرین"));
        assertTrue(texts(row(one, R.id.votes_single_comment_list, 0)).contains("مریم احمدی"));
        assertEquals("نظر شما ثبت شد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSignedInUserUploadsATalentVideoForTheVote() throws Exception {
        signIn(1);
        vlevels l = Robolectric.buildActivity(vlevels.class, levels("1", "1")).setup().get();
        l.findViewById(R.id.vlevels_plusbtn).performClick();
        talent_S1 t = Robolectric.buildActivity(talent_S1.class, started(l)).setup().get();
        assertTrue(texts(t.getWindow().getDecorView()).contains("استعداد برتر کیش"));
        pickVideo(t);
        waitFor(() -> dialogTexts().contains("ویدیوی شما با موفقیت ارسال شد"));
        Map<String, String> p = FestivalServer.lastParams("talent");
        assertEquals("1", p.get("vid"));
        assertEquals("445", p.get("uid"));
        voting s = Robolectric.buildActivity(voting.class, voting("1")).setup().get();
        assertTrue(texts(row(s, R.id.voting_list, 4)).contains("مریم احمدی"));
    }

    @Test
    public void guestsAreAskedToSignIn() {
        vlevels l = Robolectric.buildActivity(vlevels.class, levels("1", "1")).setup().get();
        l.findViewById(R.id.vlevels_plusbtn).performClick();
        assertTrue(dialogTexts().contains("ورود یا ثبت نام"));
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(profile.class.getName(), started(l).getComponent().getClassName());
        voting s = Robolectric.buildActivity(voting.class, voting("1")).setup().get();
        row(s, R.id.voting_list, 0).findViewById(R.id.voting_row_vote).performClick();
        assertTrue(dialogTexts().contains("برای رای دادن"));
        row(s, R.id.voting_list, 0).findViewById(R.id.voting_row_view).performClick();
        assertTrue(dialogTexts().contains("برای مشاهده"));
        assertNull(FestivalServer.lastParams("send_vote1"));
    }

    @Test
    public void closedContestsShowResultsOnly() {
        vlevels l = Robolectric.buildActivity(vlevels.class, levels("2", "0")).setup().get();
        assertEquals(View.GONE, l.findViewById(R.id.vlevels_plusbtn).getVisibility());
        voting s = Robolectric.buildActivity(voting.class, voting("3")).setup().get();
        View r = row(s, R.id.voting_list, 0);
        assertEquals(View.GONE, r.findViewById(R.id.voting_row_vote).getVisibility());
        assertTrue(texts(r).contains("112 رای"));
        vote_single one = Robolectric.buildActivity(vote_single.class, single("2", "3", "5", "0")).setup().get();
        waitFor(() -> texts(one.getWindow().getDecorView()).contains("112 رای"));
        assertEquals(View.GONE, one.findViewById(R.id.vote_single_vote).getVisibility());
        one.findViewById(R.id.vote_single_submitcm).performClick();
        assertEquals("متن نظر کوتاه است", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheServiceTheListsCloseAndUploadsFail() throws Exception {
        signIn(1);
        FestivalServer.failing(true);
        votes v = Robolectric.buildActivity(votes.class).setup().get();
        waitFor(v::isFinishing);
        vlevels l = Robolectric.buildActivity(vlevels.class, levels("1", "1")).setup().get();
        l.findViewById(R.id.vlevels_plusbtn).performClick();
        talent_S1 t = Robolectric.buildActivity(talent_S1.class, started(l)).setup().get();
        waitFor(l::isFinishing);
        assertEquals("مشکلی در ارتباط با اینترنت وجود دارد", ShadowToast.getTextOfLatestToast());
        // an upload that cannot reach the service closes its screen with the same toast
        ShadowToast.reset();
        pickVideo(t);
        waitFor(t::isFinishing);
        assertEquals("مشکلی در ارتباط با اینترنت وجود دارد", ShadowToast.getTextOfLatestToast());
    }
}
