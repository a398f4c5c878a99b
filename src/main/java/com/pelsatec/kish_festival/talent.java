/*
 * Shows a screen of six step images for sending a talent video, fades in the first five one after
 * another, and answers taps with dialogs or screen changes. onCreate hides the action bar, lets
 * the window draw under the system bars, then runs init() to find the views and load the images,
 * then start_animat(), and only then attaches the click listeners. That order matters because both
 * helpers and every listener use the view fields that init() fills, and init() needs fun already
 * built. Step 1 checks the login state before going on. Steps 2 to 6 only show a placeholder
 * dialog.
 */
package com.pelsatec.kish_festival;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.florent37.expectanim.ExpectAnim;
import com.github.florent37.expectanim.core.Expectations;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class talent extends AppCompatActivity {

    private ImageView backk;
    private ImageView step1,step2,step3,step4,step5,step6;
    /**
     * The four description views only get a typeface in init(). Nothing else in this class reads
     * or changes them.
     */
    private TextView des1,des2,des3,des4;


    /**
     * Built at the start of onCreate and used in two places: init() gets the font from it, and the
     * step 1 listener asks it whether the user is logged in.
     */
    Function fun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.talent);
        // Must be assigned before init() runs, because init() calls fun.get_font_typeface right
        // away.
        fun=new Function(this);

        getSupportActionBar().hide();
        // On API 19 and up, FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen insets,
        // so the full-screen background is drawn behind the status and navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // init() must come before start_animat(), since the animations act on the step views that
        // init() looks up.
        init();
        start_animat();

        step1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When fun.userislogin() returns true, the user goes straight to talent_S1.
                // Otherwise a dialog offers login or sign-up, because sending a video needs a
                // registered account.
                if (fun.userislogin()){
                    startActivity(new Intent(talent.this,talent_S1.class));
                }
                else{
                    new SweetAlertDialog(talent.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("ورود یا ثبت نام")
                            .setContentText("برای ارسال فیلم باید در نرم افزار ثبت نام کنید")
                            .setConfirmText("ورود / ثبت نام")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // Opens profile first and then dismisses the dialog. This
                                    // activity stays on the back stack, so pressing back from
                                    // profile returns here.
                                    startActivity(new Intent(talent.this,profile.class));
                                    sDialog.dismissWithAnimation();
                                }
                            }).show();                }
            }
        });

        step2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps 2 to 6 share the same "coming soon" dialog, and its confirm button only
                // dismisses it. Nothing is navigated or saved.
                new SweetAlertDialog(talent.this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Coming Soon ...")
                        .setContentText("به زودی ...")
                        .setConfirmText("ok")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        }).show();
            }
        });

        step3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SweetAlertDialog(talent.this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Coming Soon ...")
                        .setContentText("به زودی ...")
                        .setConfirmText("ok")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        }).show();
            }
        });

        step4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SweetAlertDialog(talent.this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Coming Soon ...")
                        .setContentText("به زودی ...")
                        .setConfirmText("ok")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        }).show();
            }
        });

        step5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SweetAlertDialog(talent.this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Coming Soon ...")
                        .setContentText("به زودی ...")
                        .setConfirmText("ok")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        }).show();
            }
        });

        step6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SweetAlertDialog(talent.this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Coming Soon ...")
                        .setContentText("به زودی ...")
                        .setConfirmText("ok")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        }).show();
            }
        });
    }



    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that every view this activity inflates goes through ViewPump's
        // inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void init(){
        backk=(ImageView) findViewById(R.id.talent_backk);

        step1=(ImageView) findViewById(R.id.talent_step1);
        step2=(ImageView) findViewById(R.id.talent_step2);
        step3=(ImageView) findViewById(R.id.talent_step3);
        step4=(ImageView) findViewById(R.id.talent_step4);
        step5=(ImageView) findViewById(R.id.talent_step5);
        step6=(ImageView) findViewById(R.id.talent_step6);

        des1=(TextView)findViewById(R.id.talent_des1);
        des2=(TextView)findViewById(R.id.talent_des2);
        des3=(TextView)findViewById(R.id.talent_des3);
        des4=(TextView)findViewById(R.id.talent_des4);

        // One typeface object is shared by all four description views.
        Typeface light=fun.get_font_typeface("sansL");
        des1.setTypeface(light);
        des2.setTypeface(light);
        des3.setTypeface(light);
        des4.setTypeface(light);

        // Picasso decodes each drawable to exactly the pixel size given. The background uses
        // 450×900.
        Picasso.get().load(R.drawable.talent_back)
                .resize(450,900)
                .into(backk);

        // Steps 1 to 5 use 800×509, while step 6 uses a different shape, 650×691.
        Picasso.get().load(R.drawable.talent_step1)
                .resize(800,509)
                .into(step1);
        Picasso.get().load(R.drawable.talent_step2)
                .resize(800,509)
                .into(step2);
        Picasso.get().load(R.drawable.talent_step3)
                .resize(800,509)
                .into(step3);
        Picasso.get().load(R.drawable.talent_step4)
                .resize(800,509)
                .into(step4);
        Picasso.get().load(R.drawable.talent_step5)
                .resize(800,509)
                .into(step5);
        Picasso.get().load(R.drawable.talent_step6)
                .resize(650,691)
                .into(step6);
    }

    private void start_animat(){
        // setNow() applies scale 0 at once, with no animation, so steps 1 to 5 start invisible
        // before the staggered animations below grow them back. Step 6 is not in this set, so it
        // shows at full size from the start.
        new ExpectAnim()
                .expect(step1).toBe(Expectations.scale(0f,0f))
                .expect(step2).toBe(Expectations.scale(0f,0f))
                .expect(step3).toBe(Expectations.scale(0f,0f))
                .expect(step4).toBe(Expectations.scale(0f,0f))
                .expect(step5).toBe(Expectations.scale(0f,0f))
                .toAnimation()
                .setNow();

        // Each step grows back to full scale over 600 ms, and each start delay is 300 ms later
        // than the one before. So step 1 runs from 300 ms to 900 ms and step 5 from 1500 ms to
        // 2100 ms, with each animation overlapping the next by 300 ms.
        new ExpectAnim().expect(step1).toBe(Expectations.scale(1f,1f)).toAnimation().setDuration(600).setStartDelay(300).start();
        new ExpectAnim().expect(step2).toBe(Expectations.scale(1f,1f)).toAnimation().setDuration(600).setStartDelay(600).start();
        new ExpectAnim().expect(step3).toBe(Expectations.scale(1f,1f)).toAnimation().setDuration(600).setStartDelay(900).start();
        new ExpectAnim().expect(step4).toBe(Expectations.scale(1f,1f)).toAnimation().setDuration(600).setStartDelay(1200).start();
        new ExpectAnim().expect(step5).toBe(Expectations.scale(1f,1f)).toAnimation().setDuration(600).setStartDelay(1500).start();
    }
}
