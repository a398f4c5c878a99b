/*
 * Shows a screen of up to seventeen game tiles filled from a remote list, along with a
 * package-purchase hotspot and a few tappable animated characters. onCreate looks up every view,
 * collapses the tiles at once, and posts one request. When the reply arrives, fill parses it, sets
 * titles, images and tap handlers, and then grows the tiles back in a staggered cascade. Tapping a
 * tile opens a bottom sheet with its description and an image pager. Each purchase path checks
 * login, then either opens buy_ticket with the package fields taken from the first record or
 * offers the profile screen. The three package strings, the party-mode flag and the two media
 * players are shared across the click handlers.
 */
package com.pelsatec.kish_festival;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.florent37.expectanim.ExpectAnim;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

import static com.github.florent37.expectanim.core.Expectations.alpha;
import static com.github.florent37.expectanim.core.Expectations.atItsOriginalPosition;
import static com.github.florent37.expectanim.core.Expectations.atItsOriginalScale;
import static com.github.florent37.expectanim.core.Expectations.outOfScreen;
import static com.github.florent37.expectanim.core.Expectations.scale;

/**
 * Activity whose tiles stay hidden until the network reply is parsed. Every view is looked up once
 * in init and reused by all later methods.
 */
public class saheli extends AppCompatActivity {

    /**
     * Private preferences that hold the crab feature flag and the sh2 value used to size the
     * gallery pager.
     */
    SharedPreferences preferences;

    Function fun;

    /**
     * Cannot be dismissed by the user; only the response handler closes it.
     */
    ProgressDialog progressDialog;

    /**
     * Tile images. Slot n holds the game whose record id is n + 9; for example, gameImage3
     * receives id 12.
     */
    ImageView gameImage1;
    ImageView gameImage2;
    ImageView gameImage3;
    ImageView gameImage4;
    ImageView gameImage5;
    ImageView gameImage6;
    ImageView gameImage7;
    ImageView gameImage8;
    ImageView gameImage9;
    ImageView gameImage10;
    ImageView gameImage11;
    ImageView gameImage12;
    ImageView gameImage13;
    ImageView gameImage14;
    ImageView gameImage15;
    ImageView gameImage16;
    ImageView gameImage17;
    /**
     * Tapping it buys the package described by the first record. Its listener is attached only
     * once fill has run.
     */
    ImageView cabin;

    /**
     * Starts parked past the left edge and slides in while party mode is on.
     */
    private LottieAnimationView dino;
    private LottieAnimationView crab;
    private LottieAnimationView crab1;
    /**
     * Title views, paired by number with the gameImage slots.
     */
    TextView gameTitle1;
    TextView gameTitle2;
    TextView gameTitle3;
    TextView gameTitle4;
    TextView gameTitle5;
    TextView gameTitle6;
    TextView gameTitle7;
    TextView gameTitle8;
    TextView gameTitle9;
    TextView gameTitle10;
    TextView gameTitle11;
    TextView gameTitle12;
    TextView gameTitle13;
    TextView gameTitle14;
    TextView gameTitle15;
    TextView gameTitle16;
    TextView gameTitle17;
    /**
     * Tile containers that first_anim shrinks to nothing and sec_anim restores.
     */
    LinearLayout gameButton1;
    LinearLayout gameButton2;
    LinearLayout gameButton3;
    LinearLayout gameButton4;
    LinearLayout gameButton5;
    LinearLayout gameButton6;
    LinearLayout gameButton7;
    LinearLayout gameButton8;
    LinearLayout gameButton9;
    LinearLayout gameButton10;
    LinearLayout gameButton11;
    LinearLayout gameButton12;
    LinearLayout gameButton13;
    LinearLayout gameButton14;
    LinearLayout gameButton15;
    LinearLayout gameButton16;
    LinearLayout gameButton17;
    /**
     * Created in init and released in onDestroy. crabsoung plays once per tap on crab1, and
     * hapymusic loops during party mode.
     */
    MediaPlayer crabsoung;
    MediaPlayer hapymusic;

    /**
     * Handles to the long-running crab bounces, kept so the next crab tap can stop them.
     */
    YoYo.YoYoString crabanim;
    YoYo.YoYoString crabanim2;

    /**
     * 0 while party mode is off and 1 while it is on; each gated crab tap flips it.
     */
    int partymod = 0;
    int escape = 0;

    String gname = "";
    /**
     * Price, description and name taken from fields 5, 6 and 2 of the first record. They stay null
     * until fill runs, and every purchase intent reads them.
     */
    String pricer;
    String desr;
    String namer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before first_anim because the animation targets the views that init looks
        // up. first_anim applies its state instantly, so the tiles are already hidden before
        // get_data starts the request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saheli3);
        getSupportActionBar().hide();
        // Lets the window draw under the system bars on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        }
        init();
        getIntent().getExtras();
        first_anim();
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        }
        // Returns at once. The rest of the setup happens in fill when the reply arrives.
        get_data();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so views inflated by this activity pass through ViewPump's
        // inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onDestroy() {
        // Frees the native resources of both players; they must not be used after this point.
        super.onDestroy();
        hapymusic.release();
        crabsoung.release();
    }

    private void init() {
        fun = new Function(this);
        // The file name is used as it stands. The same file holds the crab flag and sh2.
        preferences = this.getSharedPreferences("326f5e8d", Context.MODE_PRIVATE);
        progressDialog = new ProgressDialog(this);
        // Back presses and outside taps cannot close it.
        progressDialog.setCancelable(false);
        progressDialog.setTitle(" ...لطفا صبر کنید");

        gameImage1 = findViewById(R.id.saheli_img_g1);
        gameImage2 = findViewById(R.id.saheli_img_g2);
        gameImage3 = findViewById(R.id.saheli_img_g3);
        gameImage4 = findViewById(R.id.saheli_img_g4);
        gameImage5 = findViewById(R.id.saheli_img_g5);
        gameImage6 = findViewById(R.id.saheli_img_g6);
        gameImage7 = findViewById(R.id.saheli_img_g7);
        gameImage8 = findViewById(R.id.saheli_img_g8);
        gameImage9 = findViewById(R.id.saheli_img_g9);
        gameImage10 = findViewById(R.id.saheli_img_g10);
        gameImage11 = findViewById(R.id.saheli_img_g11);
        gameImage12 = findViewById(R.id.saheli_img_g12);
        gameImage13 = findViewById(R.id.saheli_img_g13);
        gameImage14 = findViewById(R.id.saheli_img_g14);
        gameImage15 = findViewById(R.id.saheli_img_g15);
        gameImage16 = findViewById(R.id.saheli_img_g16);
        gameImage17 = findViewById(R.id.saheli_img_g17);

        cabin = findViewById(R.id.saheli_img_cabin);
        dino = findViewById(R.id.saheli3_dino);
        crab = findViewById(R.id.saheli3_crab);
        crab1 = findViewById(R.id.saheli3_carb1);

        // MediaPlayer.create returns players that are already prepared, so the click handlers can
        // call start directly.
        hapymusic = MediaPlayer.create(this, R.raw.happymusic);
        crabsoung = MediaPlayer.create(this, R.raw.crabsong);

        gameTitle1 = findViewById(R.id.saheli_txt_g1);
        gameTitle2 = findViewById(R.id.saheli_txt_g2);
        gameTitle3 = findViewById(R.id.saheli_txt_g3);
        gameTitle4 = findViewById(R.id.saheli_txt_g4);
        gameTitle5 = findViewById(R.id.saheli_txt_g5);
        gameTitle6 = findViewById(R.id.saheli_txt_g6);
        gameTitle7 = findViewById(R.id.saheli_txt_g7);
        gameTitle8 = findViewById(R.id.saheli_txt_g8);
        gameTitle9 = findViewById(R.id.saheli_txt_g9);
        gameTitle10 = findViewById(R.id.saheli_txt_g10);
        gameTitle11 = findViewById(R.id.saheli_txt_g11);
        gameTitle12 = findViewById(R.id.saheli_txt_g12);
        gameTitle13 = findViewById(R.id.saheli_txt_g13);
        gameTitle14 = findViewById(R.id.saheli_txt_g14);
        gameTitle15 = findViewById(R.id.saheli_txt_g15);
        gameTitle16 = findViewById(R.id.saheli_txt_g16);
        gameTitle17 = findViewById(R.id.saheli_txt_g17);

        gameButton1 = findViewById(R.id.saheli_btn_g1);
        gameButton2 = findViewById(R.id.saheli_btn_g2);
        gameButton3 = findViewById(R.id.saheli_btn_g3);
        gameButton4 = findViewById(R.id.saheli_btn_g4);
        gameButton5 = findViewById(R.id.saheli_btn_g5);
        gameButton6 = findViewById(R.id.saheli_btn_g6);
        gameButton7 = findViewById(R.id.saheli_btn_g7);
        gameButton8 = findViewById(R.id.saheli_btn_g8);
        gameButton9 = findViewById(R.id.saheli_btn_g9);
        gameButton10 = findViewById(R.id.saheli_btn_g10);
        gameButton11 = findViewById(R.id.saheli_btn_g11);
        gameButton12 = findViewById(R.id.saheli_btn_g12);
        gameButton13 = findViewById(R.id.saheli_btn_g13);
        gameButton14 = findViewById(R.id.saheli_btn_g14);
        gameButton15 = findViewById(R.id.saheli_btn_g15);
        gameButton16 = findViewById(R.id.saheli_btn_g16);
        gameButton17 = findViewById(R.id.saheli_btn_g17);


    }

    private void first_anim() {
        // setNow jumps to the end state without animating. Each tile stays fully opaque but is
        // scaled to 0, so it is invisible until sec_anim restores its scale.
        new ExpectAnim()
                .expect(gameButton1)
                .toBe(alpha(1), scale(0, 0))

                .expect(gameButton1)
                .toBe(alpha(1), scale(0, 0))

                .expect(gameButton2)
                .toBe(alpha(1), scale(0, 0))

                .expect(gameButton3)
                .toBe(alpha(1), scale(0, 0))

                .expect(gameButton4)
                .toBe(alpha(1), scale(0, 0))

                .expect(gameButton5)
                .toBe(alpha(1), scale(0, 0))

                .expect(gameButton6)
                .toBe(alpha(1), scale(0, 0))

                .expect(gameButton7)
                .toBe(alpha(1), scale(0, 0))

                .expect(gameButton8)
                .toBe(alpha(1), scale(0, 0))

                .expect(gameButton9)
                .toBe(alpha(1), scale(0, 0))

                .expect(gameButton10)
                .toBe(alpha(1), scale(0, 0))

                .expect(gameButton11)
                .toBe(alpha(1), scale(0, 0))

                .expect(gameButton12)
                .toBe(alpha(1), scale(0, 0))

                .expect(gameButton13)
                .toBe(alpha(1), scale(0, 0))

                .expect(gameButton14)
                .toBe(alpha(1), scale(0, 0))

                .expect(gameButton15)
                .toBe(alpha(1), scale(0, 0))

                .expect(gameButton16)
                .toBe(alpha(1), scale(0, 0))

                .expect(gameButton17)
                .toBe(alpha(1), scale(0, 0))

                .toAnimation().setNow();

        // Moves the dino beyond the left edge so party mode can slide it in later.
        new ExpectAnim().expect(dino).toBe(outOfScreen(Gravity.LEFT)).toAnimation().setNow();
    }

    /**
     * Each tile gets its own animation so its start time can differ. Delays rise from 200 ms in
     * steps of 200 ms up to 3200 ms for tile 16, and tile 17 also starts at 3200 ms. With 500 ms
     * durations, the cascade finishes about 3700 ms after the call.
     */
    private void sec_anim() {


        // atItsOriginalScale undoes the scale of 0 set in first_anim. atItsOriginalPosition keeps
        // the tile where the layout placed it.
        new ExpectAnim()
                .expect(gameButton1)
                .toBe(atItsOriginalScale(), atItsOriginalPosition())
                .toAnimation()
                .setStartDelay(200)
                .setDuration(500)
                .start();


        new ExpectAnim()
                .expect(gameButton2)
                .toBe(atItsOriginalScale(), atItsOriginalPosition())
                .toAnimation()
                .setStartDelay(400)
                .setDuration(500)
                .start();

        new ExpectAnim()
                .expect(gameButton3)
                .toBe(atItsOriginalScale(), atItsOriginalPosition())
                .toAnimation()
                .setStartDelay(600)
                .setDuration(500)
                .start();

        new ExpectAnim()
                .expect(gameButton4)
                .toBe(atItsOriginalScale(), atItsOriginalPosition())
                .toAnimation()
                .setStartDelay(800)
                .setDuration(500)
                .start();


        new ExpectAnim()
                .expect(gameButton5)
                .toBe(atItsOriginalScale(), atItsOriginalPosition())
                .toAnimation()
                .setStartDelay(1000)
                .setDuration(500)
                .start();

        new ExpectAnim()
                .expect(gameButton6)
                .toBe(atItsOriginalScale(), atItsOriginalPosition())
                .toAnimation()
                .setStartDelay(1200)
                .setDuration(500)
                .start();

        new ExpectAnim()
                .expect(gameButton7)
                .toBe(atItsOriginalScale(), atItsOriginalPosition())
                .toAnimation()
                .setStartDelay(1400)
                .setDuration(500)
                .start();


        new ExpectAnim()
                .expect(gameButton8)
                .toBe(atItsOriginalScale(), atItsOriginalPosition())
                .toAnimation()
                .setStartDelay(1600)
                .setDuration(500)
                .start();

        new ExpectAnim()
                .expect(gameButton9)
                .toBe(atItsOriginalScale(), atItsOriginalPosition())
                .toAnimation()
                .setStartDelay(1800)
                .setDuration(500)
                .start();


        new ExpectAnim()
                .expect(gameButton10)
                .toBe(atItsOriginalScale(), atItsOriginalPosition())
                .toAnimation()
                .setStartDelay(2000)
                .setDuration(500)
                .start();


        new ExpectAnim()
                .expect(gameButton11)
                .toBe(atItsOriginalScale(), atItsOriginalPosition())
                .toAnimation()
                .setStartDelay(2200)
                .setDuration(500)
                .start();


        new ExpectAnim()
                .expect(gameButton12)
                .toBe(atItsOriginalScale(), atItsOriginalPosition())
                .toAnimation()
                .setStartDelay(2400)
                .setDuration(500)
                .start();


        new ExpectAnim()
                .expect(gameButton13)
                .toBe(atItsOriginalScale(), atItsOriginalPosition())
                .toAnimation()
                .setStartDelay(2600)
                .setDuration(500)
                .start();


        new ExpectAnim()
                .expect(gameButton14)
                .toBe(atItsOriginalScale(), atItsOriginalPosition())
                .toAnimation()
                .setStartDelay(2800)
                .setDuration(500)
                .start();


        new ExpectAnim()
                .expect(gameButton15)
                .toBe(atItsOriginalScale(), atItsOriginalPosition())
                .toAnimation()
                .setStartDelay(3000)
                .setDuration(500)
                .start();


        new ExpectAnim()
                .expect(gameButton16)
                .toBe(atItsOriginalScale(), atItsOriginalPosition())
                .toAnimation()
                .setStartDelay(3200)
                .setDuration(500)
                .start();


        new ExpectAnim()
                .expect(gameButton17)
                .toBe(atItsOriginalScale(), atItsOriginalPosition())
                .toAnimation()
                .setStartDelay(3200)
                .setDuration(500)
                .start();

    }


    private void get_data() {

        // Builds a new queue on each call and sends one uncached POST to the games service.
        RequestQueue queue = Volley.newRequestQueue(saheli.this);
        StringRequest sr = new StringRequest(Request.Method.POST, "https://festival-api.example/dtr/approid/ws/ws-sim30.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley delivers this callback on the main thread, so fill can update
                        // views directly.
                        progressDialog.dismiss();
                        Log.e("mm", response + "-");
                        fill(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On any network or server error, the toast is shown and the activity
                        // closes, so the screen never sits with empty, collapsed tiles.
                        Toast.makeText(saheli.this, "مشکلی در ارتباط با اینترنت وجود دارد", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                // Form fields for the POST body. Both values are fixed, so every visit requests
                // the same list.
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "get_games_sub_list");
                params.put("gid", "4");
                return params;

            }
        };
        // With caching off, every visit goes to the network instead of reusing a stored reply.
        sr.setShouldCache(false);
        queue.add(sr);


    }

    private void fill(String response) {
        // records are separated by \u221f, the fields of a record by \u2194
        String[] data = response.split("\u221f");

        // Only the first record supplies the package fields. An empty reply splits into one empty
        // record whose field split has a single element, so index 5 throws
        // ArrayIndexOutOfBoundsException. Any first record with fewer than six field separators
        // fails the same way, and nothing in fill catches it.
        pricer = data[0].split("↔")[5];

        desr = data[0].split("↔")[6];

        namer = data[0].split("↔")[2];

        // Set here rather than in init so the handler never runs before the three package strings
        // exist.
        cabin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fun.userislogin() decides between going to checkout and asking the user to sign
                // in.
                if (fun.userislogin()) {
                    Intent t = new Intent(saheli.this, buy_ticket.class);
                    // All purchase paths in this activity send the same five extras: gsid -1, a
                    // fixed group name, and the three package fields.
                    t.putExtra("gsid", "-1");
                    t.putExtra("gname", "پکیج تفریحی");
                    t.putExtra("gsname", namer);
                    t.putExtra("des", desr);
                    t.putExtra("price", pricer);
                    startActivity(t);
                } else {
                    // Not logged in: the confirm button opens the profile screen and then
                    // dismisses the alert with its animation.
                    new SweetAlertDialog(saheli.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("ورود یا ثبت نام")
                            .setContentText("برای خرید بلیط باید ابتدا وارد حساب کاربری خود شوید")
                            .setConfirmText("ورود / ثبت نام")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    startActivity(new Intent(saheli.this, profile.class));
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                }
            }
        });

        // Each record is routed by field 0 to a fixed slot, ids 10 to 26 mapping to tiles 1 to 17.
        // Ids outside that range are skipped, and a repeated id overwrites the earlier record's
        // title, image and listener. For example, a record starting 12↔X sets gameTitle3 to X and
        // loads 12.png into gameImage3. Every matched record needs at least seven fields, because
        // field 6 is read.
        for (int w = 0; w < data.length; w++) {

            String[] temp = data[w].split("↔");
            if (temp[0].equals("10")) {
                gameTitle1.setText(temp[1]);
                // Picasso fetches off the main thread, scales the image to 180 by 180 pixels and
                // then sets it on the view. The tile may therefore appear before its picture.
                Picasso.get().load("https://festival-api.example/dtr/approid/img/saheli/" + temp[0] + ".png").resize(180, 180)
                        .into(gameImage1);
                // Fields 1, 2 and 6 become the dialog's title, description and gallery list for
                // this tile.
                clicks(gameImage1, "10", "بازی های ساحلی", temp[1], temp[2], temp[6]);
            }
            if (temp[0].equals("11")) {
                gameTitle2.setText(temp[1]);
                Picasso.get().load("https://festival-api.example/dtr/approid/img/saheli/" + temp[0] + ".png").resize(180, 180)
                        .into(gameImage2);
                clicks(gameImage2, "11", "بازی های ساحلی", temp[1], temp[2], temp[6]);
            }
            if (temp[0].equals("12")) {
                gameTitle3.setText(temp[1]);
                Picasso.get().load("https://festival-api.example/dtr/approid/img/saheli/" + temp[0] + ".png").resize(180, 180)
                        .into(gameImage3);
                clicks(gameImage3, "12", "بازی های ساحلی", temp[1], temp[2], temp[6]);
            }
            if (temp[0].equals("13")) {
                gameTitle4.setText(temp[1]);
                Picasso.get().load("https://festival-api.example/dtr/approid/img/saheli/" + temp[0] + ".png").resize(180, 180)
                        .into(gameImage4);
                clicks(gameImage4, "13", "بازی های ساحلی", temp[1], temp[2], temp[6]);
            }
            if (temp[0].equals("14")) {
                gameTitle5.setText(temp[1]);
                Picasso.get().load("https://festival-api.example/dtr/approid/img/saheli/" + temp[0] + ".png").resize(180, 180)
                        .into(gameImage5);
                clicks(gameImage5, "14", "بازی های ساحلی", temp[1], temp[2], temp[6]);
            }
            if (temp[0].equals("15")) {
                gameTitle6.setText(temp[1]);
                Picasso.get().load("https://festival-api.example/dtr/approid/img/saheli/" + temp[0] + ".png").resize(180, 180)
                        .into(gameImage6);
                clicks(gameImage6, "15", "بازی های ساحلی", temp[1], temp[2], temp[6]);
            }
            if (temp[0].equals("16")) {
                gameTitle7.setText(temp[1]);
                Picasso.get().load("https://festival-api.example/dtr/approid/img/saheli/" + temp[0] + ".png").resize(180, 180)
                        .into(gameImage7);
                clicks(gameImage7, "16", "بازی های ساحلی", temp[1], temp[2], temp[6]);
            }
            if (temp[0].equals("17")) {
                gameTitle8.setText(temp[1]);
                Picasso.get().load("https://festival-api.example/dtr/approid/img/saheli/" + temp[0] + ".png").resize(180, 180)
                        .into(gameImage8);
                clicks(gameImage8, "17", "بازی های ساحلی", temp[1], temp[2], temp[6]);
            }
            if (temp[0].equals("18")) {
                gameTitle9.setText(temp[1]);
                Picasso.get().load("https://festival-api.example/dtr/approid/img/saheli/" + temp[0] + ".png").resize(180, 180)
                        .into(gameImage9);
                clicks(gameImage9, "18", "بازی های ساحلی", temp[1], temp[2], temp[6]);
            }
            if (temp[0].equals("19")) {
                gameTitle10.setText(temp[1]);
                Picasso.get().load("https://festival-api.example/dtr/approid/img/saheli/" + temp[0] + ".png").resize(180, 180)
                        .into(gameImage10);
                clicks(gameImage10, "19", "بازی های ساحلی", temp[1], temp[2], temp[6]);
            }
            if (temp[0].equals("20")) {
                gameTitle11.setText(temp[1]);
                Picasso.get().load("https://festival-api.example/dtr/approid/img/saheli/" + temp[0] + ".png").resize(180, 180)
                        .into(gameImage11);
                clicks(gameImage11, "20", "بازی های ساحلی", temp[1], temp[2], temp[6]);
            }
            if (temp[0].equals("21")) {
                gameTitle12.setText(temp[1]);
                Picasso.get().load("https://festival-api.example/dtr/approid/img/saheli/" + temp[0] + ".png").resize(180, 180)
                        .into(gameImage12);
                clicks(gameImage12, "21", "بازی های ساحلی", temp[1], temp[2], temp[6]);
            }
            if (temp[0].equals("22")) {
                gameTitle13.setText(temp[1]);
                Picasso.get().load("https://festival-api.example/dtr/approid/img/saheli/" + temp[0] + ".png").resize(180, 180)
                        .into(gameImage13);
                clicks(gameImage13, "22", "بازی های ساحلی", temp[1], temp[2], temp[6]);
            }
            if (temp[0].equals("23")) {
                gameTitle14.setText(temp[1]);
                Picasso.get().load("https://festival-api.example/dtr/approid/img/saheli/" + temp[0] + ".png").resize(180, 180)
                        .into(gameImage14);
                clicks(gameImage14, "23", "بازی های ساحلی", temp[1], temp[2], temp[6]);
            }
            if (temp[0].equals("24")) {
                gameTitle15.setText(temp[1]);
                Picasso.get().load("https://festival-api.example/dtr/approid/img/saheli/" + temp[0] + ".png").resize(180, 180)
                        .into(gameImage15);
                clicks(gameImage15, "24", "بازی های ساحلی", temp[1], temp[2], temp[6]);
            }
            if (temp[0].equals("25")) {
                gameTitle16.setText(temp[1]);
                Picasso.get().load("https://festival-api.example/dtr/approid/img/saheli/" + temp[0] + ".png").resize(180, 180)
                        .into(gameImage16);
                clicks(gameImage16, "25", "بازی های ساحلی", temp[1], temp[2], temp[6]);
            }
            if (temp[0].equals("26")) {
                gameTitle17.setText(temp[1]);
                Picasso.get().load("https://festival-api.example/dtr/approid/img/saheli/" + temp[0] + ".png").resize(180, 180)
                        .into(gameImage17);
                clicks(gameImage17, "25", "بازی های ساحلی", temp[1], temp[2], temp[6]);
            }

        }

        // Runs only after every slot has been filled, so the tiles grow in with their titles set.
        // Images may still be loading.
        sec_anim();

        crab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless the stored flag string is exactly "1"; a missing key
                // reads as "0".
                if (preferences.getString("dwrgw232r23", "0").equals("1")) {
                    if (partymod == 0) {
                        // 500 repeats at 500 ms each keep the crabs bouncing for roughly four
                        // minutes unless the next tap stops them.
                        crabanim = YoYo.with(Techniques.Bounce)
                                .duration(500)
                                .repeat(500)
                                .playOn(crab);

                        crabanim2 = YoYo.with(Techniques.Bounce)
                                .duration(500)
                                .repeat(500)
                                .playOn(crab1);

                        // Looping keeps the track playing until the next tap pauses it. Pausing
                        // rather than stopping lets a later start resume without preparing again.
                        hapymusic.setLooping(true);
                        hapymusic.start();

                        new ExpectAnim().expect(dino).toBe(atItsOriginalPosition()).toAnimation().setDuration(500).start();

                        partymod = 1;
                    } else {
                        // crabanim and crabanim2 are assigned every time partymod becomes 1, so
                        // they are non-null when this branch runs.
                        crabanim.stop();
                        crabanim2.stop();
                        hapymusic.pause();
                        new ExpectAnim().expect(dino).toBe(outOfScreen(Gravity.LEFT)).toAnimation().setDuration(1400).start();
                        partymod = 0;
                    }
                }
            }
        });

        crab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getString("dwrgw232r23", "0").equals("1")) {
                    YoYo.with(Techniques.Bounce)
                            .duration(500)
                            .repeat(0)
                            .playOn(crab1);

                    // A player in the completed state restarts from the beginning on start, so
                    // repeated taps replay the song.
                    crabsoung.start();

                    // Both animations are created at once. The first moves crab1 off the right
                    // edge in 1000 ms. The second waits 3000 ms and brings it back over 2000 ms,
                    // so a round trip ends 5000 ms after the tap.
                    new ExpectAnim().expect(crab1).toBe(outOfScreen(Gravity.RIGHT)).toAnimation().setDuration(1000).start();
                    new ExpectAnim().expect(crab1).toBe(atItsOriginalPosition()).toAnimation().setStartDelay(3000).setDuration(2000).start();
                }
            }
        });

    }

    /**
     * The listener captures the final arguments, so a tile keeps the values of the last record
     * bound to it. Binding again replaces the previous listener.
     */
    private void clicks(final ImageView v, String id, String title, final String gameName, final String des, final String gal) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_dialog3(gameName, des, v, gal);
            }
        });
    }

    /**
     * Bottom sheet with terms text and a checkbox. The buy button's colour follows the box, and a
     * purchase starts only while the box is checked. It reads the package fields, so it is
     * meaningful only after fill has run.
     */
    private void show_dialog2(String title, String des) {
        final View v = getLayoutInflater().inflate(R.layout.dialog_sub_game2, null, false);
        final TextView maintitle = v.findViewById(R.id.dialog_sub_game2_maintitle);
        final TextView maindes = v.findViewById(R.id.dialog_sub_game2_maindes);
        final TextView buytext = v.findViewById(R.id.games_sub_game2_buytext);
        final CardView buybtn = v.findViewById(R.id.games_sub_game2_buybtn);
        final CheckBox check = v.findViewById(R.id.dialog_sub_game2_check);

        maindes.setText(des);
        maintitle.setText("قوانین خرید : " + title);
        maintitle.setTypeface(fun.get_font_typeface("sansB"));
        buytext.setTypeface(fun.get_font_typeface("sansB"));

        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(this)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET);

        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a visual cue; the click handler below checks the box again itself.
                if (isChecked) {
                    buybtn.setBackgroundColor(getResources().getColor(R.color.sabz0));
                } else {
                    buybtn.setBackgroundColor(getResources().getColor(R.color.khakestari2));
                }
            }
        });

        buybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecked: a long toast is shown and no login check or purchase happens.
                if (check.isChecked()) {
                    if (fun.userislogin()) {
                        Intent t = new Intent(saheli.this, buy_ticket.class);
                        t.putExtra("gsid", "-1");
                        t.putExtra("gname", "پکیج تفریحی");
                        t.putExtra("gsname", namer);
                        t.putExtra("des", desr);
                        t.putExtra("price", pricer);
                        startActivity(t);
                    } else {
                        new SweetAlertDialog(saheli.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("ورود یا ثبت نام")
                                .setContentText("برای خرید بلیط شرکت در مسابقه باید ابتدا وارد حساب کاربری خود شوید")
                                .setConfirmText("ورود / ثبت نام")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        startActivity(new Intent(saheli.this, profile.class));
                                        sDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "لطفا گزینه با قوانین موافقم را تیک بزنید", Toast.LENGTH_LONG).show();
                }
            }
        });

        builder.setCornerRadius(20);
        builder.setTextGravity(Gravity.CENTER);
        // The inflated layout forms the whole body of the sheet, passed in as its footer view.
        builder.setFooterView(v);
        builder.show();
    }

    private void show_dialog3(String title, String des, ImageView image, String gal) {
        // Each call inflates a fresh layout, so no state carries over from a previously opened
        // sheet.
        final View v = getLayoutInflater().inflate(R.layout.dialog_saheligames, null, false);
        final TextView maintitle = v.findViewById(R.id.dialog_saheligames_maintitle);
        final TextView maindes = v.findViewById(R.id.dialog_saheligames_maindes);
        final TextView buytext = v.findViewById(R.id.games_saheligames_buytext);
        final LinearLayout ll = v.findViewById(R.id.dialog_saheligames_galleryarea);
        final ImageView img = v.findViewById(R.id.dialog_saheligames_image);

        // Runs before show, so the pager, if any, is already in place when the sheet opens.
        load_slider(gal, ll);

        // Reuses the drawable already in the tapped tile instead of fetching again. If Picasso has
        // not finished, the sheet shows whatever the tile shows at tap time.
        img.setImageDrawable(image.getDrawable());

        final CardView buybtn = v.findViewById(R.id.games_saheligames_buybtn);

        maindes.setText(des);
        maintitle.setText(title);
        maintitle.setTypeface(fun.get_font_typeface("sansB"));
        buytext.setTypeface(fun.get_font_typeface("sansB"));

        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(this)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET);

        // The button is hidden, so the listener below runs only if its visibility is changed
        // again.
        buybtn.setVisibility(View.GONE);

        buybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fun.userislogin()) {
                    Intent t = new Intent(saheli.this, buy_ticket.class);
                    t.putExtra("gsid", "-1");
                    t.putExtra("gname", "پکیج تفریحی");
                    t.putExtra("gsname", namer);
                    t.putExtra("des", desr);
                    t.putExtra("price", pricer);
                    startActivity(t);
                } else {
                    new SweetAlertDialog(saheli.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("ورود یا ثبت نام")
                            .setContentText("برای خرید بلیط باید ابتدا وارد حساب کاربری خود شوید")
                            .setConfirmText("ورود / ثبت نام")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    startActivity(new Intent(saheli.this, profile.class));
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                }
            }
        });


        builder.setCornerRadius(20);
        builder.setTextGravity(Gravity.CENTER);
        builder.setFooterView(v);
        builder.show();
    }

    private void load_slider(String images, LinearLayout ll2) {

        // A gallery value of three characters or fewer is treated as empty and leaves ll2 as
        // inflated.
        if (images.length() > 3) {

            // Drops the last character and then splits on ↨; for example, a↨b↨ becomes a↨b and
            // yields the two entries a and b.
            String temp = images.substring(0, images.length() - 1);
            final String[] imagelist = temp.split("↨");
            ViewPager vp = new ViewPager(saheli.this);
            // Integer division runs first, so the height is 30 pixels for each full 100 of sh2.
            // With the default 1000 that is 300, 1950 gives 570, and any value under 100 gives 0.
            int sizeh = preferences.getInt("sh2", 1000) / 100 * 30;
            LinearLayout.LayoutParams lpm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sizeh);
            lpm.setMargins(15, 15, 15, 15);
            vp.setLayoutParams(lpm);
            vp.setAdapter(new paslider4(imagelist));
            DotsIndicator indic = new DotsIndicator(saheli.this);
            // The indicator follows the pager's position, so it must be bound after the adapter is
            // set.
            indic.setViewPager(vp);
            indic.setDotsColor(getResources().getColor(R.color.tire2));
            indic.setSelectedDotColor(getResources().getColor(R.color.narenji));
            // Replaces whatever the layout placed in the gallery area with the pager followed by
            // its dots.
            ll2.removeAllViews();
            ll2.addView(vp);
            ll2.addView(indic);
        }
    }

    /**
     * Pager adapter that shows one remote image per entry in slide. Each entry is appended to the
     * saheli image path as a file name.
     */
    class paslider4 extends PagerAdapter {
        private String[] slide;

        paslider4(String[] slide) {
            this.slide = slide;
        }

        @Override
        public int getCount() {
            // One page per gallery entry; the split in load_slider never produces an empty array
            // here, because of the length check.
            return slide.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by identity. This cast and the one in destroyItem require the page
            // layout's root to be a LinearLayout; otherwise they throw ClassCastException.
            return view == (LinearLayout) object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated without attaching and then added by hand, because a PagerAdapter must add
            // its own page to the container and return the key object.
            View view = getLayoutInflater().inflate(R.layout.main_slider_page, container, false);
            ImageView img = view.findViewById(R.id.main_tab1_slider_page_image);
            LinearLayout ll = view.findViewById(R.id.main_slider_page_ll);
            Log.e("aks", "https://festival-api.example/dtr/approid/img/saheli/" + slide[position]);
            // Uses the same 30-per-100 height rule as the pager, so each page fills the pager's
            // height.
            LinearLayout.LayoutParams lpg2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, preferences.getInt("sh2", 1000) / 100 * 30);
            ll.setLayoutParams(lpg2);
            // Picasso loads asynchronously, so a page can appear before its image arrives.
            Picasso.get().load("https://festival-api.example/dtr/approid/img/saheli/" + slide[position]).into(img);


            container.addView(view);
            return view;

        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object o) {
            // Removes a page the pager no longer keeps; o is the view that instantiateItem
            // returned.
            container.removeView((LinearLayout) o);
        }
    }
}
