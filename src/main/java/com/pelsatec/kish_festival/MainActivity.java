/*
 * Runs the app's animated home screen. On creation it binds and loads the scene's images, moves
 * the animated pieces off screen, and posts one request to the server. A good reply is a
 * ▼-separated record: make_page stores it in SharedPreferences and makerows builds a slider from
 * it. Two seconds later the scene fades in, the pieces animate back into place and click handlers
 * are attached. A "block" reply, a reply that fails to parse, or a network failure each show a
 * dialog whose confirm button finishes the activity; a static Timer auto-scrolls the slider until
 * onDestroy cancels it.
 */
package com.pelsatec.kish_festival;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.florent37.expectanim.ExpectAnim;
import com.github.florent37.expectanim.core.Expectations;
import com.github.florent37.expectanim.listener.AnimationEndListener;
import com.github.florent37.shapeofview.shapes.CircleView;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.skydoves.elasticviews.ElasticLayout;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds all scene state in fields; the lifecycle callbacks, the network callbacks and the click
 * handlers all run on the main thread and read and write these fields without locking.
 */
public class MainActivity extends AppCompatActivity {

    private ImageView clou01,clou02,clou04,clou05,clou06,clou08,clou10,clou07,clou09,clou03,plane4,ballon1;
    /**
     * Lottie views; kaftar starts off screen, mojj plays once the reply has loaded, and dino and
     * crab drive party mode in clicks().
     */
    private LottieAnimationView mojj,kaftar,dino,crab;
    private ImageView airplane1,underwater1,island1,logotype1,cldoor,filimobord;
    private ImageView moj1,moj2,mainmall,billboeard,sp1,sp2,sp3,sp4,sp5,sp6,sp7,sp8;
    private ImageView imgplans,imgrest,imgtor,imgchalesh;
    private TextView loadingtext,vertext,lbb1,lbb2,lbb3,lbb4;
    private ScrollView mainscroll;
    private LinearLayout sliderarea;
    /**
     * Opened in init; holds the stored server reply, the fields taken from it, and the "aid" value
     * read in onResume.
     */
    private SharedPreferences preferences;
    /**
     * Created in init with this activity; used for fonts, the setwh call in onCreate and show_msgs
     * in make_page.
     */
    private Function helper;
    private ElasticLayout resturants,plans,tornoment,chalesh,agency2,jazebeha;

    /**
     * get_data fills version with the package version code and divname with the device maker and
     * model; both are sent as POST form fields.
     */
    private String version="";
    private String divname="";
    private String uid="";
    /**
     * Read from "aid" with the default "429". onResume overwrites it with the decoded id, so it
     * holds the decoded form only while a user is logged in.
     */
    private String accid="";
    CircleView main_imgc;
    MediaPlayer hapymusic;
    /**
     * partymod is 1 while party mode plays and 0 otherwise; dinoanim picks which dino animation
     * file loads next; exitfalg is 1 during the 3000 ms after a first back press.
     */
    int partymod=0,dinoanim=0,exitfalg=0;
    /**
     * Static, so every MainActivity instance shares it. load_slider replaces it and onDestroy
     * cancels whatever timer it holds at that point.
     */
    public static Timer ttrs;
    ImageView splash,cloud_55,main_avatar;
    /**
     * Handles to the party-mode loops. They are set only when party mode turns on and stopped when
     * it turns off.
     */
    YoYo.YoYoString crabanim,crabanim2,crabanim3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: init binds the views and creates helper before animate1 moves views
        // off screen, and get_data's reply later animates those same views back.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
        getSupportActionBar().hide();
        // On API 19 and higher the window may extend past the screen bounds, so the scene can draw
        // under the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        animate1();
        helper.setwh(preferences,this);
        // The reply arrives asynchronously, and until make_page runs none of the scene's click
        // handlers are attached.
        get_data();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that views inflated by this activity pass
        // through its interceptor chain.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        // Runs on every return to this activity, so the avatar and the login-dependent views
        // refresh after another screen, such as profile, closes.
        super.onResume();
        accid=preferences.getString("aid","429");
        if (helper.userislogin())
        {
            // Logged in: show the avatar circle and cloud_55 and hide cldoor and clou08. The else
            // branch flips each of these four views.
            clou08.setVisibility(View.INVISIBLE);
            main_imgc.setVisibility(View.VISIBLE);
            cldoor.setVisibility(View.INVISIBLE);
            cloud_55.setVisibility(View.VISIBLE);
            // the stored account id is encoded; recover the user id used for the avatar image
            accid=((Integer.parseInt(accid)-429)/16)+"";
            // With a stored aid of "461", the line above gives (461-429)/16 = 2, so image 2.jpg is
            // requested; integer division drops any remainder. The timestamp query makes each URL
            // unique, so a changed avatar is fetched rather than reused from Picasso's cache.
            Picasso.get()
                    .load("https://appserver.example/dtr/approid/img/users/"+accid+".jpg?"+System.currentTimeMillis())
                    .resize(300,300)
                    .placeholder(R.drawable.blank)
                    .error(R.drawable.male)
                    .into(main_avatar);
            // Registered again on each resume. setOnClickListener replaces the earlier listener,
            // so one tap opens the profile once.
            main_imgc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, profile.class));
                }
            });
        }else {
            // Logged out: cldoor stays visible, and clicks() gives it the same profile target once
            // the reply has loaded.
            cldoor.setVisibility(View.VISIBLE);
            clou08.setVisibility(View.VISIBLE);
            main_imgc.setVisibility(View.INVISIBLE);
            cloud_55.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses; playback starts again only when party mode is toggled on from the crab
        // handler.
        hapymusic.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ttrs stays null if no reply ever reached load_slider. Cancelling it stops the
        // auto-scroll task from posting to this activity's handler after destruction.
        if (ttrs != null) ttrs.cancel();
        // After release the player can no longer be used, so it must come after every other use in
        // the lifecycle.
        hapymusic.release();
    }

    @Override
    public void onBackPressed() {
        // A first press only shows a toast and sets exitfalg. A second press within 3000 ms exits,
        // and after that the delayed runnable clears the flag.
        if (exitfalg==0)
        {
            Toast.makeText(getApplicationContext(),"برای خروج مجدد روی کلید بازگشت کلیک کنید",Toast.LENGTH_SHORT).show();
            exitfalg=1;
            final Handler handler = new Handler();
            // This Handler is created on the main thread, so the reset runs there too, in order
            // with later back presses.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitfalg=0;
                }
            }, 3000);
        }else if (exitfalg==1){
            // The default back handling already finishes the activity; finish() afterwards makes
            // the exit explicit.
            super.onBackPressed();
            finish();
        }
    }

    private void init(){
        // Opened first because accid is read from it just below and helper and later steps read it
        // too; every other field is bound here before any other method uses it.
        preferences = getSharedPreferences("326f5e8d", Context.MODE_PRIVATE);
        helper=new Function(MainActivity.this);
        mainscroll=(ScrollView)findViewById(R.id.main_scroll);
        accid=preferences.getString("aid","429");
        // Created once here; the crab handler starts and pauses it, onPause pauses it and
        // onDestroy releases it.
        hapymusic = MediaPlayer.create(MainActivity.this, R.raw.happymusic);
        clou01=(ImageView)findViewById(R.id.main_cloud_01);
        clou02=(ImageView)findViewById(R.id.main_cloud_02);
        clou03=(ImageView)findViewById(R.id.main_cloud_03);
        clou04=(ImageView)findViewById(R.id.main_cloud_04);
        clou05=(ImageView)findViewById(R.id.main_cloud_05);
        clou06=(ImageView)findViewById(R.id.main_cloud_06);
        clou07=(ImageView)findViewById(R.id.main_cloud_07);
        clou08=(ImageView)findViewById(R.id.main_cloud_08);
        clou09=(ImageView)findViewById(R.id.main_cloud_09);
        clou10=(ImageView)findViewById(R.id.main_cloud_10);
        cldoor=(ImageView)findViewById(R.id.main_cloud_door);
        island1=(ImageView)findViewById(R.id.main_island_01);
        underwater1=(ImageView)findViewById(R.id.main_underwater_01);
        plane4=(ImageView)findViewById(R.id.main_plane4);
        mojj=(LottieAnimationView) findViewById(R.id.main_moj_anim);
        kaftar=(LottieAnimationView)findViewById(R.id.main_kaftar);
        dino=(LottieAnimationView) findViewById(R.id.main_dino);
        crab=(LottieAnimationView) findViewById(R.id.main_crab);
        mainmall=(ImageView) findViewById(R.id.main_mainmall);
        loadingtext=(TextView)findViewById(R.id.main_loadingtext);
        vertext=(TextView)findViewById(R.id.main_loadingversion);
        // Only loadingtext gets the bold font; passing null to vertext gives it the default
        // typeface.
        loadingtext.setTypeface(helper.get_font_typeface("sansB"));
        vertext.setTypeface(null);
        cloud_55=(ImageView)findViewById(R.id.main_cloud_55);
        main_avatar = (ImageView)findViewById(R.id.main_profile_img_avatar);
        main_imgc = (CircleView)findViewById(R.id.main_profile_img_avatar_c);
        sp1=(ImageView)findViewById(R.id.main_sp1);
        sp2=(ImageView)findViewById(R.id.main_sp2);
        sp3=(ImageView)findViewById(R.id.main_sp3);
        sp4=(ImageView)findViewById(R.id.main_sp4);
        sp5=(ImageView)findViewById(R.id.main_sp5);
        sp6=(ImageView)findViewById(R.id.main_sp6);
        sp7=(ImageView)findViewById(R.id.main_sp7);
        sp8=(ImageView)findViewById(R.id.main_sp8);
        imgplans=(ImageView)findViewById(R.id.plans_img);
        imgchalesh=(ImageView)findViewById(R.id.chaleshs_img);
        imgtor=(ImageView)findViewById(R.id.tornoment_img);
        imgrest=(ImageView)findViewById(R.id.resturant_img);
        airplane1=(ImageView)findViewById(R.id.main_airplane1);
        ballon1=(ImageView)findViewById(R.id.main_ballon1);
        filimobord=(ImageView)findViewById(R.id.main_filimoboard);
        billboeard=(ImageView)findViewById(R.id.main_billboeard1);
        moj1=(ImageView)findViewById(R.id.main_underwater_moj1);
        moj2=(ImageView)findViewById(R.id.main_underwater_moj2);
        lbb1=(TextView)findViewById(R.id.main_lbb1);
        lbb2=(TextView)findViewById(R.id.main_lbb2);
        lbb3=(TextView)findViewById(R.id.main_lbb3);
        lbb4=(TextView)findViewById(R.id.main_lbb4);
        // Container that load_slider adds each generated ViewPager to; animate1 and animate3 move
        // and rotate it as a whole.
        sliderarea=(LinearLayout)findViewById(R.id.main_sliderarea);
        resturants=(ElasticLayout)findViewById(R.id.main_resturant_areal);
        plans=(ElasticLayout)findViewById(R.id.main_plans_areal);
        tornoment=(ElasticLayout)findViewById(R.id.main_tornoment_areal);
        chalesh=(ElasticLayout)findViewById(R.id.main_chalesh_areal);
        jazebeha=(ElasticLayout)findViewById(R.id.main_jazebeha_areal);
        agency2=(ElasticLayout)findViewById(R.id.main_agency2_areal);
        logotype1=(ImageView)findViewById(R.id.main_logo_type1);
        // Picasso decodes each drawable at the given pixel size rather than its full size, which
        // keeps memory for this large scene bounded.
        Picasso.get().load(R.drawable.logotye1).resize(320,100).into(logotype1);
        Picasso.get().load(R.drawable.ballon1).resize(400,550).into(ballon1);
        Picasso.get().load(R.drawable.musical_billboard).resize(600,350).into(billboeard);
        Picasso.get().load(R.drawable.island2).resize(800,240).into(island1);
        Picasso.get().load(R.drawable.underwarter1).resize(500,1150).into(underwater1);
        Picasso.get().load(R.drawable.main_filimoboard).resize(270,376).into(filimobord);
        Picasso.get().load(R.drawable.clou01).resize(200,100).into(clou01);
        Picasso.get().load(R.drawable.clou02).resize(150,75).into(clou02);
        Picasso.get().load(R.drawable.clou03).resize(150,75).into(clou03);
        // Three cloud drawables are reused across the ten cloud views, with clou01 drawn larger
        // than the rest.
        Picasso.get().load(R.drawable.clou01).resize(150,75).into(clou04);
        Picasso.get().load(R.drawable.clou01).resize(150,75).into(clou05);
        Picasso.get().load(R.drawable.clou01).resize(150,75).into(clou06);
        Picasso.get().load(R.drawable.clou02).resize(150,75).into(clou07);
        Picasso.get().load(R.drawable.clou03).resize(150,75).into(clou08);
        Picasso.get().load(R.drawable.clou03).resize(150,75).into(clou09);
        Picasso.get().load(R.drawable.clou03).resize(150,75).into(clou10);
        Picasso.get().load(R.drawable.underwarter_moj1).resize(390,70).into(moj1);
        Picasso.get().load(R.drawable.underwarter_moj2).resize(390,70).into(moj2);
        Picasso.get().load(R.drawable.sp1).resize(100,100).into(sp1);
        Picasso.get().load(R.drawable.sp2).resize(100,100).into(sp2);
        Picasso.get().load(R.drawable.sp3).resize(100,100).into(sp3);
        Picasso.get().load(R.drawable.sp4).resize(100,100).into(sp4);
        Picasso.get().load(R.drawable.sp5).resize(100,100).into(sp5);
        Picasso.get().load(R.drawable.sp6).resize(100,100).into(sp6);
        Picasso.get().load(R.drawable.sp7).resize(100,100).into(sp7);
        Picasso.get().load(R.drawable.sp8).resize(100,100).into(sp8);
        Picasso.get().load(R.drawable.plans).resize(230,200).into(imgplans);
        Picasso.get().load(R.drawable.resturant1).resize(230,200).into(imgrest);
        Picasso.get().load(R.drawable.tornoment).resize(230,180).into(imgtor);
        Picasso.get().load(R.drawable.chaleshkharid).resize(230,160).into(imgchalesh);
        // One Typeface instance shared by the four labels.
        Typeface tb=helper.get_font_typeface("sansB");
        lbb1.setTypeface(tb);
        lbb2.setTypeface(tb);
        lbb3.setTypeface(tb);
        lbb4.setTypeface(tb);
    }

    private void animate1(){
        // setNow applies these target states at once, without animating: airplane1, billboeard and
        // plane4 sit off the right edge, kaftar sits 200 dp past the left edge, ballon1 sits below
        // the screen turned 90°, and sliderarea sits off the right turned 180°.
        new ExpectAnim()
                .expect(airplane1)
                .toBe(Expectations.outOfScreen(Gravity.RIGHT))
                .expect(kaftar)
                .toBe(Expectations.outOfScreen(Gravity.LEFT).withMarginDp(200))
                .expect(billboeard)
                .toBe(Expectations.outOfScreen(Gravity.RIGHT))
                .expect(ballon1)
                .toBe(Expectations.outOfScreen(Gravity.BOTTOM),Expectations.rotated(90))
                .expect(sliderarea)
                .toBe(Expectations.outOfScreen(Gravity.RIGHT),Expectations.rotated(180))
                .expect(plane4)
                .toBe(Expectations.outOfScreen(Gravity.RIGHT),Expectations.rotated(-10))
                .toAnimation()
                .setNow();
        // Moves airplane1 from off the right edge to off the left over 25000 ms after a 4000 ms
        // delay. This runs whatever the server replies and happens only once.
        new ExpectAnim()
                .expect(airplane1)
                .toBe(Expectations.outOfScreen(Gravity.LEFT))
                .toAnimation()
                .setDuration(25000)
                .setStartDelay(4000)
                .start();
    }

    private void animate2(){
        // Called once billboeard has landed in animate3. Each effect repeats 50 times, so clou01's
        // 30000 ms shake, for example, ends after roughly 25 minutes.
        YoYo.with(Techniques.Pulse)
                .duration(5000)
                .repeat(50)
                .playOn(moj1);
        // moj2 gets a bounce and, 1000 ms later, a pulse. The clouds and slider below also each
        // get two effects, with delays staggered so they fall out of step.
        YoYo.with(Techniques.Bounce)
                .duration(10000)
                .repeat(50)
                .playOn(moj2);
        YoYo.with(Techniques.Pulse)
                .duration(4000)
                .repeat(50)
                .delay(1000)
                .playOn(moj2);
        YoYo.with(Techniques.Shake)
                .duration(30000)
                .repeat(50)
                .playOn(clou01);
        YoYo.with(Techniques.Bounce)
                .duration(25000)
                .repeat(50)
                .delay(2000)
                .playOn(clou01);
        YoYo.with(Techniques.Shake)
                .duration(40000)
                .repeat(50)
                .delay(3000)
                .playOn(clou02);
        YoYo.with(Techniques.Bounce)
                .duration(35000)
                .repeat(50)
                .delay(4000)
                .playOn(clou02);
        YoYo.with(Techniques.Shake)
                .duration(50000)
                .repeat(50)
                .delay(5000)
                .playOn(clou03);
        YoYo.with(Techniques.Bounce)
                .duration(25000)
                .repeat(50)
                .delay(6000)
                .playOn(clou03);
        // The slider gets its idle sway only after it is back in place, because animate2 starts
        // from billboeard's end listener, which fires after sliderarea's 700 ms return.
        YoYo.with(Techniques.Shake)
                .duration(25000)
                .repeat(50)
                .playOn(sliderarea);
        YoYo.with(Techniques.Bounce)
                .duration(22000)
                .repeat(50)
                .delay(300)
                .playOn(sliderarea);
    }
    private void animate4(){
        // Idle sway for the balloon, started from the balloon's own return end listener in
        // animate3.
        YoYo.with(Techniques.Shake)
                .duration(35000)
                .repeat(50)
                .playOn(ballon1);
        YoYo.with(Techniques.Bounce)
                .duration(25000)
                .repeat(50)
                .delay(1000)
                .playOn(ballon1);
    }
    private void animate3(){
        // kaftar and the mojj animation wait 2500 ms. Every other return below ends by 1500 ms, so
        // they arrive after the rest of the scene has settled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mojj.playAnimation();
                new ExpectAnim()
                        .expect(kaftar)
                        .toBe(Expectations.atItsOriginalPosition())
                        .toAnimation()
                        .setDuration(1200)
                        .start();
            }
        }, 2500);

        // Undoes the 180° turn and off-screen offset that animate1 gave the slider.
        new ExpectAnim()
                .expect(sliderarea)
                .toBe(Expectations.atItsOriginalPosition(),Expectations.atItsOriginalRotation())
                .toAnimation()
                .setDuration(700)
                .start();

        // The balloon returns over 1500 ms, and its end listener starts animate4's looping sway.
        new ExpectAnim()
                .expect(ballon1)
                .toBe(Expectations.atItsOriginalPosition(),Expectations.atItsOriginalRotation())
                .toAnimation()
                .setDuration(1500)
                .addEndListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(ExpectAnim expectAnim) {
                        animate4();
                    }
                })
                .start();

        // billboeard starts after 500 ms and ends at 1200 ms. Its end listener starts animate2, so
        // all the cloud and wave loops wait for it.
        new ExpectAnim()
                .expect(billboeard)
                .toBe(Expectations.atItsOriginalPosition())
                .toAnimation()
                .setStartDelay(500)
                .setDuration(700)
                .addEndListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(ExpectAnim expectAnim) {
                        animate2();
                    }
                })
                .start();
        // plane4 returns to its layout position but ends tilted 19° rather than at its original
        // rotation.
        new ExpectAnim()
                .expect(plane4)
                .toBe(Expectations.atItsOriginalPosition(),Expectations.rotated(19))
                .toAnimation()
                .setStartDelay(200)
                .setDuration(1200)
                .start();
    }

    private void get_data()
    {
        // Creates a fresh RequestQueue on each call; only one request is ever added to it.
        RequestQueue queue = Volley.newRequestQueue(this);
        try {
            // If the package lookup throws, divname is not set either, so both fields keep their
            // current values, which are "" on first launch.
            version=getPackageManager().getPackageInfo(getPackageName(),0).versionCode+"";
            divname= Build.MANUFACTURER+" - "+Build.MODEL;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Takes a copy of version as it stands when the request is built, for getParams to send.
        final String finalVersion = version;
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://appserver.example/dtr/approid/ws/ws-sim30.php",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // The match is exact, so any surrounding whitespace skips this branch and
                        // the text goes to make_page instead.
                        if (response.equals("block"))
                        {
                            SweetAlertDialog sd2=new SweetAlertDialog(MainActivity.this, SweetAlertDialog.ERROR_TYPE);
                            sd2.setTitleText("محدودیت دسترسی");
                            sd2.setContentText("متاسفانه دسترسی شما به سیستم مسدود شده است");
                            sd2.setConfirmText("خروج از برنامه");
                            sd2.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    finish();
                                }
                            });
                            sd2.show();
                        }else
                        {
                            Log.e("resmain",response+"-");
                            Log.e("resmain","https://appserver.example/dtr/approid/ws/ws-sim30.php-");
                            try {
                                // Any exception thrown by make_page or makerows, for example from
                                // too few ▼ fields, lands in the catch below, and its dialog
                                // finishes the activity.
                                make_page(response);
                            }catch (Exception e)
                            {
                                SweetAlertDialog sd=new SweetAlertDialog(MainActivity.this, SweetAlertDialog.ERROR_TYPE);
                                sd.setTitleText("بروز خطا");
                                sd.setContentText("توضیحات بروز این خطا:\nاتصال اینترنت خود را بررسی نمایید");
                                sd.setConfirmText("باشه");
                                sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        finish();
                                    }
                                });
                                sd.show();
                            }
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Reached after the retry policy gives up or on an error it does not
                        // retry. The only way out of the dialog finishes the activity.
                        SweetAlertDialog sd2=new SweetAlertDialog(MainActivity.this, SweetAlertDialog.ERROR_TYPE);
                        sd2.setTitleText("آفلاین !!!");
                        sd2.setContentText("احتمالات بروز این خطا:\n- عدم اتصال به اینترنت\n- سرعت پایین\n- محدودیت آنتی ویروس یا فایروال");
                        sd2.setConfirmText("باشه");
                        sd2.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                finish();
                            }
                        });
                        sd2.show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                // Form fields posted with the request; uid is sent exactly as the field holds it.
                Map<String, String>  params = new HashMap<>();
                params.put("type", "getmain");
                params.put("uid", uid);
                params.put("dinfo", divname);
                params.put("ver", finalVersion);
                return params;
            }
        };
        // Each attempt waits 8000 ms. retry counts its own calls, so up to 6 retries follow the
        // first attempt and the seventh failure rethrows, giving at most 7 attempts before
        // onErrorResponse.
        postRequest.setRetryPolicy(new RetryPolicy() {
            int tries;

            @Override
            public int getCurrentTimeout() {
                return 8000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 6;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                if (++tries > getCurrentRetryCount()) throw error;
            }
        });
        // With caching off, every launch sends the request to the server again.
        postRequest.setShouldCache(false);
        queue.add(postRequest);
    }

    private void make_page(String response){
        // The whole reply is stored under Params.main_content before anything else, because
        // makerows reads it back from preferences rather than taking it as an argument.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Params.main_content,response);
        // Indices 5 to 8 are read, so a reply with fewer than nine ▼ fields throws
        // ArrayIndexOutOfBoundsException, which the caller's catch handles.
        String h=response.split("▼")[5];
        editor.putString("uinfo", h);
        editor.putString("dwrgw232r23", response.split("▼")[6]);
        editor.putString("gdgevydfgwt27t473tged7twge", response.split("▼")[7]);
        // commit writes synchronously, so the stored content is already in place when makerows
        // reads it.
        editor.commit();
        // A field 8 of "0" hides agency2; any other value leaves it as laid out.
        if (response.split("▼")[8].equals("0"))
        {
            agency2.setVisibility(View.GONE);
        }
        helper.show_msgs(h);
        makerows();
        // The 2000 ms delay holds the loading state before mainscroll fades to full opacity over
        // 600 ms. clicks() is attached only at that point, so taps during loading do nothing.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new ExpectAnim()
                        .expect(mainscroll)
                        .toBe(Expectations.alpha(1))
                        .toAnimation()
                        .setDuration(600)
                        .addEndListener(new AnimationEndListener() {
                            @Override
                            public void onAnimationEnd(ExpectAnim expectAnim) {
                            }
                        }).start();
                animate3();
                clicks();
            }
        }, 2000);
    }
    private void makerows()
    {
        // The stored content splits on → into sections, and each section splits on ← into a tag
        // and a payload. With empty content, split yields one empty section and nothing is added.
        String helepar[]=preferences.getString(Params.main_content,"").split("→");
        for (int i = 0; i < helepar.length; i++) {
            String anatomy[]=helepar[i].split("←");
            // Only "mainslider" sections are used, and each one adds its own ViewPager. Such a
            // section with no ← throws on anatomy[1].
            if (anatomy[0].equals("mainslider"))
            {
                load_slider(anatomy[1]);
            }
        }
    }

    private void clicks() {
        // Called once, from make_page's delayed runnable. Each handler opens another activity or
        // an external view, and ballon1 opens the games screen.
        ballon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, games.class));
            }
        });
        billboeard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, votes.class));
            }
        });
        resturants.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cid "0" is the only extra passed; the other screens opened here get none.
                Intent rsturans = new Intent(MainActivity.this, List_cat1.class);
                rsturans.putExtra("cid","0");
                startActivity(rsturans);
            }
        });
        plans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mcats = new Intent(MainActivity.this, plans.class);
                startActivity(mcats);
            }
        });
        cldoor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MainActivity.this,profile.class);
                startActivity(intent);
            }
        });
        jazebeha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent f = new Intent(MainActivity.this, jazebeha.class);
                startActivity(f);
            }
        });
        agency2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent f = new Intent(MainActivity.this, agency.class);
                startActivity(f);
            }
        });
        tornoment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent f = new Intent(MainActivity.this, t_home.class);
                startActivity(f);
            }
        });
        chalesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent f = new Intent(MainActivity.this, chalesh.class);
                startActivity(f);
            }
        });
        plane4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent f = new Intent(MainActivity.this, packages.class);
                startActivity(f);
            }
        });
        mainmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent f = new Intent(MainActivity.this, asnaf.class);
                startActivity(f);
            }
        });
        // sp1 to sp8 each open a fixed web address in whatever app handles ACTION_VIEW for it.
        sp1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.filimo.com/"));
                startActivity(browserIntent);
            }
        });
        sp2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.aparat.com/"));
                startActivity(browserIntent);
            }
        });
        sp3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.jahannava.ir/"));
                startActivity(browserIntent);
            }
        });
        sp4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.kish.ir/"));
                startActivity(browserIntent);
            }
        });
        sp5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://kishhotelsassociation.com/"));
                startActivity(browserIntent);
            }
        });
        sp6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://kishmalls.ir/"));
                startActivity(browserIntent);
            }
        });
        sp7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://webtab.org/"));
                startActivity(browserIntent);
            }
        });
        sp8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.firoozniacharity.ir/"));
                startActivity(browserIntent);
            }
        });
        crab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Party mode toggles only while the flag stored from reply field 6 equals "1";
                // otherwise taps on the crab do nothing.
                if (preferences.getString("dwrgw232r23","0").equals("1"))
                {
                    if (partymod==0){
                        // Off to on: dino is first snapped off the left edge so it can slide back
                        // in over 500 ms once the loops and the looping music have started.
                        new ExpectAnim().expect(dino)
                                .toBe(Expectations.outOfScreen(Gravity.LEFT))
                                .toAnimation()
                                .setNow();
                        crabanim= YoYo.with(Techniques.Bounce)
                                .duration(500)
                                .repeat(300)
                                .playOn(crab);
                        crabanim2=YoYo.with(Techniques.Bounce)
                                .duration(500)
                                .repeat(300)
                                .playOn(kaftar);
                        crabanim3=YoYo.with(Techniques.Shake)
                                .duration(7000)
                                .repeat(300)
                                .playOn(kaftar);
                        hapymusic.setLooping(true);
                        hapymusic.start();
                        new ExpectAnim().expect(dino)
                                .toBe(Expectations.atItsOriginalPosition(),Expectations.alpha(1))
                                .toAnimation()
                                .setDuration(500)
                                .start();
                        partymod=1;
                    }else
                    {
                        // These handles were set in the on branch. That branch always runs first
                        // because partymod starts at 0 and flips on every tap.
                        crabanim.stop();
                        crabanim2.stop();
                        crabanim3.stop();
                        hapymusic.pause();
                        // On to off: dino slides out over 1400 ms, and its end listener loads the
                        // other animation file, so the next party shows a different dino.
                        new ExpectAnim().expect(dino)
                                .toBe(Expectations.outOfScreen(Gravity.LEFT))
                                .toAnimation()
                                .setDuration(1400)
                                .addEndListener(new AnimationEndListener() {
                                    @Override
                                    public void onAnimationEnd(ExpectAnim expectAnim) {
                                        // alternate between the two dino animations on each party
                                        if (dinoanim==0){
                                            dino.setAnimation("tenor.json");
                                            dinoanim=1;
                                            dino.playAnimation();
                                        }else {
                                            dino.setAnimation("dino.json");
                                            dinoanim=0;
                                            dino.playAnimation();
                                        }
                                    }
                                }).start();
                        partymod=0;

                    }
                }
            }
        });

        // Opens the filimo activity inside the app rather than an external browser.
        filimobord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(MainActivity.this, filimo.class);
                startActivity(browserIntent);
            }
        });
    }

    private void load_slider(String info)
    {
        // Slides are separated by ∟. This builds a ViewPager for them, sizes it, and auto-scrolls
        // it every 5000 ms through ttrs.
        String help[]=info.split("∟");
        final ViewPager slidepager = new ViewPager(this);
        // The height comes from the stored "sh2" value (default 1000), dividing before
        // multiplying: 1000 gives 10*26 = 260 px, and 1950 gives 19*26 = 494 because the remainder
        // is dropped.
        int sh=preferences.getInt("sh2",1000)/100*26;
        slidepager.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, sh));
        final paslider paslider1 = new paslider(help);
        // Index of the last page, where the scroll direction turns around.
        final int countadapter=paslider1.getCount()-1;
        // One-element arrays let the anonymous Runnable change the page and direction, which plain
        // local variables captured by it cannot.
        final int[] page = {0};
        final String[] jahat = {"jolo"};
        final Handler handler = new Handler();
        ttrs = new Timer();
        // auto-scroll the slider forward to the last page, then back to the first
        final Runnable update = new Runnable() {
            @Override
            public void run() {
                // With 3 slides countadapter is 2: pages go 0→1→2, at 2 jahat becomes "agha" and
                // pages go 1→0, and at 0 jahat becomes "jolo" again.
                if (page[0]==0){
                    jahat[0] ="jolo";
                }
                if (page[0] ==countadapter){
                    jahat[0] ="agha";
                }
                if (jahat[0] .equals("jolo"))
                {
                    page[0]++;
                    slidepager.setCurrentItem(page[0],true);
                }
                if (jahat[0] .equals("agha"))
                {
                    page[0]--;
                    slidepager.setCurrentItem(page[0],true);
                }
            }
        };
        // Timer runs its tasks on a background thread, so each tick posts update to the
        // main-thread handler, where setCurrentItem must run. The first tick comes at 5000 ms,
        // then one every 5000 ms.
        ttrs.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(update);
            }
        }, 5000, 5000);
        // The adapter is set before the pager is attached, so the first layout already has pages.
        slidepager.setAdapter(paslider1);
        sliderarea.addView(slidepager);
    }

    class  paslider extends PagerAdapter
    {
        private String[] slide;

        paslider(String[] slide) {
            this.slide = slide;
        }

        @Override
        public int getCount() {
            // One page per ∟-separated slide string, so an empty info string still yields one
            // page.
            return slide.length;
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The cast requires the main_slider_page root to be a LinearLayout; otherwise this
            // method and destroyItem throw ClassCastException.
            return view==(LinearLayout) object;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching, so container.addView below is the only place the page
            // joins the pager.
            View view=getLayoutInflater().inflate(R.layout.main_slider_page,container,false);
            ImageView img=(ImageView)view.findViewById(R.id.main_tab1_slider_page_image);
            LinearLayout llll=(LinearLayout)view.findViewById(R.id.main_slider_page_ll);
            final String[] h=this.slide[position].split("↔");
            // Uses the same "sh2" arithmetic as load_slider, so each page fills the pager's
            // height.
            int sh=preferences.getInt("sh2",1000)/100*26;
            llll.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, sh));
            // Loads without resize or placeholder, so the page stays blank until the download
            // finishes.
            Picasso.get().load("https://appserver.example/dtr/approid/img/slides/"+h[0]+".jpg").into(img);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "unit", and any h[4] value not matched below, leave the tap without effect.
                    // A slide with fewer than five ↔ fields throws on tap, not when the page is
                    // built.
                    if (!h[4].equals("unit"))
                    {
                        if (h[4].equals("onlineco")){
                            Intent intent=new Intent(MainActivity.this,OnlineStage.class);
                            startActivity(intent);
                        }
                        else if (h[4].equals("text")){
                            // A "text" slide shows h[1] as the title and h[3] as the body, and
                            // confirming closes the dialog with an animation.
                            SweetAlertDialog alertDialog=new SweetAlertDialog(MainActivity.this, SweetAlertDialog.NORMAL_TYPE);
                            alertDialog.setTitleText(h[1]);
                            alertDialog.setContentText(h[3]);
                            alertDialog.setConfirmText("بستن");
                            alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });
                            alertDialog.show();
                        }
                        else if (h[4].equals("instagram")){
                            // h[3] holds the page name. If the package lookup succeeds, the
                            // app-specific URL is used; if it throws, the plain https address
                            // opens instead.
                            String Name_Of_Page = h[3];
                            String Page_URL = "http://instagram.com/_u/" + Name_Of_Page;
                            String Page_URL_2 ="https://instagram.com/" + Name_Of_Page;
                            Intent intent=null;
                            try{
                                getPackageManager().getPackageInfo("com.instagram.android", 0);
                                intent=new Intent(Intent.ACTION_VIEW, Uri.parse(Page_URL));
                            }
                            catch (Exception e){
                                intent=new Intent(Intent.ACTION_VIEW, Uri.parse(Page_URL_2));
                            }
                            startActivity(intent);
                        }
                        else if (h[4].equals("link")){
                            // A "link" slide opens h[3] directly; Uri.parse takes it as given.
                            Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(h[3]));
                            startActivity(intent);
                        }
                    }
                }
            });
            // PagerAdapter expects instantiateItem to add the view itself. The returned view is
            // the key that isViewFromObject compares against.
            container.addView(view);
            return view;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same page view that instantiateItem added and returned.
            container.removeView((LinearLayout)object);
        }
    }

}
