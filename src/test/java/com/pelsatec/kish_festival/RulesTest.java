/*
 * Tests Function's helpers directly on the Robolectric application: grouping numbers in Persian
 * digits, the signed-in check, and show_msgs, which parses messages built by msg and shows them as
 * dialogs. The update test reuses one activity, so each assertion reads the latest dialog or
 * started intent left by the step before it.
 */
package com.pelsatec.kish_festival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Function's rules that no screen test reaches on its own. */
public class RulesTest extends AppTest {

    /** A message in getmain's format: x↔title↔text↔kind↔mode↔arg↔x↔later. */
    private static String msg(String title, String mode, String arg, String later) {
        // Fields are joined with ↔; mode chooses the message kind, arg is its payload (for update,
        // version§url; for text, the button label), and later, 1 or 0, decides whether an update
        // may be put off.
        return String.join("↔", "1", title, "متن پیام", "2", mode, arg, "0", later);
    }

    @Test
    public void numbersAreGroupedInPersianDigits() {
        Function f = new Function(RuntimeEnvironment.getApplication());
        // Digits become Persian and every three digits from the right are split by a comma, so
        // 1234567 gives three groups; numbers of three or fewer digits get no comma.
        assertEquals("۱,۲۳۴,۵۶۷", f.group_number("1234567"));
        assertEquals("۹۸۰", f.group_number("980"));
        assertEquals("۰", f.group_number("0"));
        // farsisazi only swaps the digits and leaves the dash and space where they are.
        assertEquals("۰۹۱۲-۳۴۵ ۶۷۸۹", f.farsisazi("0912-345 6789"));
    }

    @Test
    public void aUserIsSignedInOnlyWithAnAccountThatCompletedSignUp() {
        Context c = RuntimeEnvironment.getApplication();
        assertFalse(new Function(c).userislogin());
        c.getSharedPreferences("326f5e8d", Context.MODE_PRIVATE).edit().putString("aid", "445").commit();
        // An account id stored under aid is not enough on its own; the check only passes once
        // signIn(1) has run.
        assertFalse(new Function(c).userislogin());
        signIn(1);
        assertTrue(new Function(c).userislogin());
    }

    @Test
    public void onlyAnUpdateNewerThanTheAppPrompts() {
        AppCompatActivity a = open(AppCompatActivity.class);
        Function f = new Function(a);
        f.show_msgs(msg("نسخه قدیمی", "update", "54§https://media-host.example/app.apk", "1"));
        // Version 54 shows no dialog while 55 does, so an update prompts only when its version is
        // above the app's own.
        assertNull(ShadowDialog.getLatestDialog());
        f.show_msgs(msg("نسخه جدید", "update", "55§https://media-host.example/app.apk", "1"));
        assertTrue(dialogTexts().contains("نسخه جدید"));
        assertTrue(dialogTexts().contains("باشه بعدا"));
        confirm(dialog());
        Intent update = started(a);
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("https://media-host.example/app.apk", update.getDataString());
        // an update that may not wait: leaving closes the app
        f.show_msgs(msg("نسخه اجباری", "update", "60§https://media-host.example/app.apk", "0"));
        // With later set to 0 there is no later button; the exit button is SweetAlert's cancel
        // button, and pressing it finishes the activity.
        assertTrue(dialogTexts().contains("خروج از برنامه"));
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aTextMessageShowsItsDialog() {
        AppCompatActivity a = open(AppCompatActivity.class);
        // Two messages joined by ∟ give two dialogs, and the first one shown belongs to the first
        // message.
        new Function(a).show_msgs(msg("اطلاعیه", "text", "فهمیدم", "1") + "∟" + msg("دوم", "text", "باشه", "1"));
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        String first = texts(ShadowDialog.getShownDialogs().get(0).getWindow().getDecorView());
        assertTrue(first.contains("اطلاعیه") && first.contains("متن پیام") && first.contains("فهمیدم"));
    }
}
