/*
 * Shows a set of mall buttons that grow into view one after another and open malls_shop2 for the
 * chosen mall. onCreate binds ten LinearLayout rows, runs animate once they are found, hides the
 * action bar and lets the window lay out beyond its normal limits. Each listener sends an id
 * string under "mid" and a display name under "title". The ids do not follow button order, so the
 * mapping from button to id is set only by these listeners. attachBaseContext wraps the context
 * with ViewPump so this activity's view inflation goes through it.
 */
package com.pelsatec.kish_festival;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.github.florent37.expectanim.ExpectAnim;
import com.github.florent37.expectanim.core.Expectations;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class chalesh extends AppCompatActivity {
    /**
     * Each field is a tappable row from the layout; the id sent for each row is fixed in its
     * listener, not derived from the field name.
     */
    LinearLayout mall1,mall1a,mall2,mall3,mall4,mall42,mall5,mall6,mall7,mall71;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chalesh);
        mall1=findViewById(R.id.chalesh_btn_mall1);
        mall1a=findViewById(R.id.chalesh_btn_mall1a);
        mall2=findViewById(R.id.chalesh_btn_mall2);
        mall3=findViewById(R.id.chalesh_btn_mall3);
        mall4=findViewById(R.id.chalesh_btn_mall4);
        mall42=findViewById(R.id.chalesh_btn_mall42);
        mall5=findViewById(R.id.chalesh_btn_mall5);
        mall6=findViewById(R.id.chalesh_btn_mall6);
        mall7=findViewById(R.id.chalesh_btn_mall7);
        mall71=findViewById(R.id.chalesh_btn_mall71);

        // animate targets the views found above, so it must run after every findViewById call.
        animate();

        getSupportActionBar().hide();

        // FLAG_LAYOUT_NO_LIMITS is applied only from KitKat upward; older devices keep the default
        // window bounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }



// Every handler builds a fresh Intent, so extras never carry over between taps; each sends only
// "mid" and "title".
mall1.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        Intent i=new Intent(chalesh.this,malls_shop2.class);
        i.putExtra("mid","1");
        i.putExtra("title","مرکز خرید کوروش");
        startActivity(i);
    }
});
        // This is the second button bound, but it sends id "8", showing that the ids follow no
        // positional order.
        mall1a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(chalesh.this,malls_shop2.class);
                i.putExtra("mid","8");
                i.putExtra("title","مرکز خرید مروارید");
                startActivity(i);
            }
        });

mall2.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        Intent i=new Intent(chalesh.this,malls_shop2.class);
        i.putExtra("mid","2");
        i.putExtra("title","مرکز خرید زیتون");
        startActivity(i);
    }
});
mall3.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        Intent i=new Intent(chalesh.this,malls_shop2.class);
        i.putExtra("mid","3");
        i.putExtra("title","مرکز خرید پردیس 1 و 2");
        startActivity(i);
    }
});
mall4.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        Intent i=new Intent(chalesh.this,malls_shop2.class);
        i.putExtra("mid","4");
        i.putExtra("title","مرکز خرید ونوس");
        startActivity(i);
    }
});
        // mall42 and mall71 are not targeted in animate, so they appear at their layout scale from
        // the start, while the other rows grow in.
        mall42.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(chalesh.this,malls_shop2.class);
                i.putExtra("mid","10");
                i.putExtra("title","مرکز تجاری کیش");
                startActivity(i);
            }
        });

mall5.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        Intent i=new Intent(chalesh.this,malls_shop2.class);
        i.putExtra("mid","5");
        i.putExtra("title","مرکز خرید دامون");
        startActivity(i);
    }
});
// mall6 sends "9", and no button here sends "6", so a new mall needs an id not already used by
// these listeners.
mall6.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        Intent i=new Intent(chalesh.this,malls_shop2.class);
        i.putExtra("mid","9");
        i.putExtra("title","مجتمع تجاری رویا مال");
        startActivity(i);
    }
});
        mall7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(chalesh.this,malls_shop2.class);
                i.putExtra("mid","7");
                i.putExtra("title","مرکز خرید سارینا");
                startActivity(i);
            }
        });
        // The last listener sends "11", the highest id among the ten buttons.
        mall71.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(chalesh.this,malls_shop2.class);
                i.putExtra("mid","11");
                i.putExtra("title","مرکز خرید پانیذ");
                startActivity(i);
            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Runs in two phases. First, one ExpectAnim applied with setNow sets eight rows to full alpha
     * and scale 0 with no animation. Then one animation per row restores its original scale over
     * 300 ms. Delays are 0 for mall1, 100 for mall1a, then 300 up to 1300 in steps of 200, so
     * mall7 finishes at 1600 ms.
     */
    private void animate()
    {



        // setNow applies this collapsed state immediately, so the eight rows start at scale 0
        // before the staggered animations begin.
        new ExpectAnim()
                //SET THE INITIAL STATE
                .expect(mall1)
                .toBe(
                        Expectations.alpha(1f),
                        Expectations.scale(0f,0f)
                )
                .expect(mall1a)
                .toBe(
                        Expectations.alpha(1f),
                        Expectations.scale(0f,0f)
                )
                .expect(mall2)
                .toBe(
                        Expectations.alpha(1f),
                        Expectations.scale(0f,0f)
                )
                .expect(mall3)
                .toBe(
                        Expectations.alpha(1f),
                        Expectations.scale(0f,0f)
                )
                .expect(mall4)
                .toBe(
                        Expectations.alpha(1f),
                        Expectations.scale(0f,0f)
                )
                .expect(mall5)
                .toBe(
                        Expectations.alpha(1f),
                        Expectations.scale(0f,0f)
                )
                .expect(mall6)
                .toBe(
                        Expectations.alpha(1f),
                        Expectations.scale(0f,0f)
                )
                .expect(mall7)
                .toBe(
                        Expectations.alpha(1f),
                        Expectations.scale(0f,0f)
                )
                //STORE THESE INITIAL STATE NOW

                .toAnimation()
                .setNow();
        // With no start delay, mall1 grows at once and ends at 300 ms, overlapping mall1a, which
        // starts at 100 ms.
        new ExpectAnim()



                .expect(mall1)
                .toBe(
                        Expectations.atItsOriginalScale()
                )
                .toAnimation()
                .setDuration(300)
                .start();
        new ExpectAnim()

                .expect(mall1a)
                .toBe(
                        Expectations.atItsOriginalScale()
                )
                .toAnimation()
                .setStartDelay(100)
                .setDuration(300)
                .start();
    // From mall2 on, each start is 200 ms after the previous one while each run lasts 300 ms, so
    // neighbouring rows overlap by 100 ms.
    new ExpectAnim()

                .expect(mall2)
                .toBe(
                        Expectations.atItsOriginalScale()
                )
                .toAnimation()
                .setStartDelay(300)
                .setDuration(300)
                .start();
     new ExpectAnim()

                .expect(mall3)
                .toBe(
                        Expectations.atItsOriginalScale()
                )
                .toAnimation()
                .setStartDelay(500)
                .setDuration(300)
                .start();
     new ExpectAnim()

                .expect(mall4)
                .toBe(
                        Expectations.atItsOriginalScale()
                )
                .toAnimation()
                .setStartDelay(700)
                .setDuration(300)
                .start();
     new ExpectAnim()

                .expect(mall5)
                .toBe(
                        Expectations.atItsOriginalScale()
                )
                .toAnimation()
                .setStartDelay(900)
                .setDuration(300)
                .start();
     new ExpectAnim()

                .expect(mall6)
                .toBe(
                        Expectations.atItsOriginalScale()
                )
                .toAnimation()
                .setStartDelay(1100)
                .setDuration(300)
                .start();
       // This is the last in the cascade, starting at 1300 ms and ending at 1600 ms; a row added
       // after it needs a later delay to keep the sequence.
       new ExpectAnim()

                .expect(mall7)
                .toBe(
                        Expectations.atItsOriginalScale()
                )
                .toAnimation()
                .setStartDelay(1300)
                .setDuration(300)
                .start();

    }
}
