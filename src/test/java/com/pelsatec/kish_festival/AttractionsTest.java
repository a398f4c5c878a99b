/*
 * Tests the attraction list and the single-attraction screen. It covers opening one attraction
 * from the list, its gallery and similar places, the folding of long descriptions, the map link,
 * and how both screens handle odd or missing data. attraction() builds the screen with the name
 * "-" and waits until a different title replaces it, which marks that the data has arrived.
 */
package com.pelsatec.kish_festival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import festival.FestivalServer;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AttractionsTest extends AppTest {

    /** The attraction jid's screen once its data has arrived. */
    private static ActivityController<jazebeh> attraction(String jid) {
        ActivityController<jazebeh> c = Robolectric.buildActivity(jazebeh.class,
                new Intent(RuntimeEnvironment.getApplication(), jazebeh.class).putExtra("jid", jid).putExtra("name", "-")).setup();
        waitFor(() -> !text(c.get().getWindow().getDecorView(), R.id.jazebeh_title).equals("-"));
        return c;
    }

    @Test
    public void anAttractionOpensWithItsGalleryAndSimilarPlaces() {
        // fromMain opens the main screen and returns the intent that the attractions tile starts;
        // that intent then builds the list screen.
        jazebeha list = Robolectric.buildActivity(jazebeha.class, fromMain(R.id.main_jazebeha_areal)).setup().get();
        row(list.findViewById(R.id.jazebeha_list), 1).performClick();
        Intent in = started(list);
        opens(in, jazebeh.class, "jid", "1");
        jazebeh j = Robolectric.buildActivity(jazebeh.class, in).setup().get();
        waitFor(() -> text(j.getWindow().getDecorView(), R.id.jazebeh_shortdes).equals("کشتی به گل نشسته در ساحل غربی"));
        idleFor(2500);
        // Once its delayed work has run, the scroll view must be at full alpha.
        assertEquals(1f, j.findViewById(R.id.jazebeh_mainscroll).getAlpha(), 0.01);
        assertEquals(3, ((RecyclerView) j.findViewById(R.id.jazebeh_gallery)).getAdapter().getItemCount());
        String similar = texts(j.findViewById(R.id.jazebeh_similar));
        assertTrue(similar, similar.contains("محصولات مشابه") && similar.contains("شهر زیرزمینی کاریز") && similar.contains("ساحل مرجان"));
    }

    @Test
    public void aResumeReplacesTheSimilarListThroughTheScreensOneQueue() {
        // These are the Volley dispatcher threads alive before the screen opens. Subtracting them
        // later leaves only the threads that the screen's own queue started.
        Set<Thread> before = threads("com.android.volley.NetworkDispatcher");
        ActivityController<jazebeh> c = attraction("1");
        ViewGroup similar = c.get().findViewById(R.id.jazebeh_similar);
        // Two children: the header and one container that holds the strip of similar places.
        assertEquals(2, similar.getChildCount());
        View header = similar.getChildAt(0);
        Set<Thread> queue = threads("com.android.volley.NetworkDispatcher");
        queue.removeAll(before);
        // Pausing and resuming reloads the similar places. A new header view at index 0 shows that
        // the list was rebuilt, and a child count still at 2 shows that the old views were
        // replaced rather than added to.
        c.pause().resume();
        waitFor(() -> similar.getChildAt(0) != header);
        assertEquals(2, similar.getChildCount());
        Set<Thread> after = threads("com.android.volley.NetworkDispatcher");
        after.removeAll(before);
        // The dispatcher threads are the same as before the resume, so the resume reused the
        // screen's queue instead of starting another.
        assertEquals(queue, after);
        c.destroy();
        // After destroy, every thread of the queue must stop, or waitFor fails after its 15 s.
        waitFor(() -> queue.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void anEmptyReplyOrAShortRecordShowsNoRow() {
        FestivalServer.answer("get_jazebe_list", "");
        RecyclerView empty = loaded(open(jazebeha.class), R.id.jazebeha_list);
        // An empty reply still gives the list an item at position 1, and that item's card is
        // hidden.
        assertEquals(View.GONE, row(empty, 1).findViewById(R.id.jazebe_row_card).getVisibility());
        // Two records joined by ∟. The first is complete; the second has only an id and a name.
        FestivalServer.answer("get_jazebe_list", "1↔کشتی یونانی↔کشتی به گل نشسته↔0↔ship.jpg∟2↔کاریز");
        RecyclerView list = loaded(open(jazebeha.class), R.id.jazebeha_list);
        // The first record shows at position 1, so position 0 holds no record.
        assertEquals("کشتی یونانی", text(row(list, 1), R.id.jazebe_row_title));
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.jazebe_row_card).getVisibility());
    }

    @Test
    public void longTextsFoldAndSimilarPlacesAndTheMapOpen() {
        jazebeh j = attraction("1").get();
        assertEquals(View.VISIBLE, j.findViewById(R.id.jazebeh_desseemore).getVisibility());
        assertTrue(text(j.getWindow().getDecorView(), R.id.jazebeh_longdes).endsWith(" ..."));
        j.findViewById(R.id.jazebeh_desseemore).performClick();
        assertTrue(text(j.getWindow().getDecorView(), R.id.jazebeh_longdes).endsWith("ادامه دارد."));
        j.findViewById(R.id.jazebeh_showonmap).performClick();
        assertEquals("http://maps.google.com/maps?q=loc:26.5560,53.9289", started(j).getDataString());
        // The similar container's second child holds the strip. The strip's child at index 1 is
        // the second similar place, which opens attraction 3.
        ViewGroup strip = (ViewGroup) ((ViewGroup) ((ViewGroup) j.findViewById(R.id.jazebeh_similar)).getChildAt(1)).getChildAt(0);
        strip.getChildAt(1).performClick();
        assertEquals("3", started(j).getStringExtra("jid"));
        // a short text shows whole; no gallery and no similar places leave both empty
        jazebeh pier = attraction("6").get();
        assertEquals(View.GONE, pier.findViewById(R.id.jazebeh_desseemore).getVisibility());
        assertNull(((RecyclerView) pier.findViewById(R.id.jazebeh_gallery)).getAdapter());
        assertEquals(0, ((ViewGroup) pier.findViewById(R.id.jazebeh_similar)).getChildCount());
    }

    @Test
    public void withoutTheServiceBothScreensClose() {
        FestivalServer.failing(true);
        jazebeha list = open(jazebeha.class);
        waitFor(list::isFinishing);
        assertEquals("مشکلی در ارتباط با اینترنت وجود دارد", ShadowToast.getTextOfLatestToast());
        jazebeh j = open(jazebeh.class, "jid", "1", "name", "-");
        waitFor(j::isFinishing);
        // The detail screen's failure toast is a different text from the list screen's.
        assertEquals("خطا در برقراری ارتباط با اینترنت", ShadowToast.getTextOfLatestToast());
    }
}
