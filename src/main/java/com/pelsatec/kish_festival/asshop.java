/*
 * Shows one shop category as an automatically sliding featured pager plus a horizontal list of
 * shops. onCreate reads the category id and name from the launching intent, and get_data then
 * posts the id to the server while a progress dialog is shown. The reply holds two sections
 * separated by U+2190: make_shop_row builds the list from the first, and load_slider builds the
 * pager from the second. A Timer drives the slider; onDestroy cancels it and stops the request
 * queue.
 */
package com.pelsatec.kish_festival;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class asshop extends AppCompatActivity {
/**
 * Category id from the intent. getParams reads it when the request is encoded, so it must be set
 * before get_data.
 */
String sid;

    RecyclerView list;
    LinearLayout pagerarea;
    Function helper;
    SharedPreferences preferences;
    TextView title;
    /**
     * Built once in init, shown when the request starts, and dismissed in both the success and
     * error callbacks.
     */
    SweetAlertDialog progressDialog;
    /**
     * Created by load_slider and null until a response arrives, hence the null check in onDestroy.
     */
    Timer slideTimer;
    RequestQueue queue;
    /**
     * Looked up once through helper; yekanTypeface is applied to the slider titles.
     */
    Typeface boldTypeface, yekanTypeface;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asshop);
        // init must run first: it assigns title and progressDialog, which the next lines and
        // get_data use.
        init();
        // getExtras returns null when the intent has no extras, and this line would then throw.
        // The launching screen must supply both sid and sname.
        sid = getIntent().getExtras().getString("sid");
        title.setText(getIntent().getExtras().getString("sname"));


        get_data();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the slide timer so its thread stops posting page changes after the activity is
        // gone.
        if (slideTimer != null) slideTimer.cancel();
        if (queue != null) queue.stop();
    }



    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void init() {
        helper = new Function(this);

        boldTypeface = helper.get_font_typeface("sansB");
        yekanTypeface = helper.get_font_typeface("yekan");
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // On API 19 and later the window may extend beyond the screen decorations, so content
            // draws under the status bar.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        }

        helper.statusbarcolor(R.color.ghermez);


        preferences = getSharedPreferences("326f5e8d", Context.MODE_PRIVATE);

        list = (RecyclerView) findViewById(R.id.asshope_list);
        title = (TextView) findViewById(R.id.asshope_title);
        pagerarea = (LinearLayout) findViewById(R.id.asshope_pagrarea);

        pagerarea=(LinearLayout)findViewById(R.id.asshope_pagrarea);

        (progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE))
                .setTitle(" ...لطفا صبر کنید");
        // Progress-style dialog with a please-wait title and a loading message; get_data shows it.
        progressDialog.setContentText("در حال دریافت اطلاعات");



    }



    private void get_data() {
        // Shown before the request is queued; both callbacks dismiss it before doing anything
        // else.
        progressDialog.show();
        if (queue == null) queue = Volley.newRequestQueue(this);
        StringRequest postreq = new StringRequest(Request.Method.POST, "https://festival-server.example/dtr/approid/ws/ws-sim30.php",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing so it doesn't stay up on the failure path,
                        // which closes the activity.
                        progressDialog.dismiss();

                        try {
                            // Expects two sections split on U+2190: shop rows, then slider
                            // entries. With no separator, res has one element, res[1] throws, and
                            // the catch shows a no-data toast and closes the screen; by then
                            // make_shop_row may already have posted its delayed list setup.
                            String[] res = response.split("\u2190");


                            make_shop_row(res[0]);
                            load_slider(res[1]);






                        } catch (Exception ex) {
                            Toast.makeText(getApplicationContext(), "اطلاعاتی یافت نشد", Toast.LENGTH_LONG).show();
                            finish();

                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // Connection or server errors show a toast and close the screen.
                        Toast.makeText(asshop.this, "مشکلی در ارتباط با اینترنت وجود دارد", Toast.LENGTH_LONG).show();
                        finish();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // The POST body carries the action name and the category id. Volley calls this
                // while encoding the request, after onCreate has set sid.
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "get_asshope_data");
                params.put("sid", sid);


                return params;
            }

        };
        // No response caching, so each visit fetches current data.
        postreq.setShouldCache(false);
        queue.add(postreq);

    }

    private void make_shop_row(String rows) {
        // A section of two characters or fewer counts as empty, and the list is then left without
        // an adapter.
        if (rows.length() > 2) {


            // Reversed horizontal layout, so in a left-to-right layout the first shop appears at
            // the right end.
            final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);


            // Shop records are separated by U+221F.
            final String[] res = rows.split("\u221f");
            // The adapter is attached 500 ms later. This Handler is created in the Volley callback
            // on the main thread, so the Runnable also runs there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rva rvaa = new rva(res);
                    rvaa.setHasStableIds(true);
                    list.setLayoutManager(layoutManager);
                    list.setItemAnimator(new DefaultItemAnimator());
                    list.setAdapter(rvaa);



                }
            }, 500);
        }
    }

    private void load_slider(String row) {
        // Slide entries are separated by U+21A8.
        final String[] port = row.split("\u21a8");

        ViewPager slidepager = new ViewPager(this);
        LinearLayout.LayoutParams pagerlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Margins are raw pixels, 15 on every side, not density-independent units.
        int marg = 15;
        pagerlp.setMargins(marg, marg, marg, marg);
        slidepager.setLayoutParams(pagerlp);
        Log.e("rrrrrr", row + "-");

        paslider4 pa = new paslider4(port);
        // Index of the last slide; with 4 slides this is 3.
        final int countadapter = pa.getCount() - 1;
        // One-element arrays let the Runnable below change the current page and direction while
        // the locals themselves stay final.
        final int[] page = {0};
        final String[] jahat = {"jolo"};
        // Handler on the main thread. The Timer runs on a background thread and posts Update here,
        // because the ViewPager may only be changed on the main thread.
        final Handler handler = new Handler();
        slideTimer = new Timer();


        // Slides back and forth between the first and the last page
        final Runnable Update = new Runnable() {
            @Override
            public void run() {


                // Trace with 3 slides (last index 2): from 0 the direction is forward, so it moves
                // to 1 and then 2. At 2 the direction flips and it moves to 1 and then 0, where it
                // flips again. Only this Runnable changes page[0], so a manual swipe doesn't move
                // its starting point.
                if (page[0] == 0) {
                    jahat[0] = "jolo";
                }
                if (page[0] == countadapter) {
                    jahat[0] = "agha";
                }
                if (jahat[0].equals("jolo")) {
                    page[0]++;
                    slidepager.setCurrentItem(page[0], true);

                }
                if (jahat[0].equals("agha")) {
                    page[0]--;
                    slidepager.setCurrentItem(page[0], true);
                }

            }
        };
        // First slide change after 5 seconds, then one every 8 seconds, until onDestroy cancels
        // the timer.
        slideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 5000, 8000);
        // The adapter is set after scheduling, but the first tick comes 5 seconds later, so the
        // pager has its pages by then.
        slidepager.setAdapter(pa);
        DotsIndicator dotsIndicator = new DotsIndicator(this);
        dotsIndicator.setViewPager(slidepager);
        dotsIndicator.setDotsColor(getResources().getColor(R.color.tire2));
        dotsIndicator.setSelectedDotColor(getResources().getColor(R.color.khakestari1));


        // Clears any earlier pager from the area, then adds the new pager followed by its dots.
        pagerarea.removeAllViews();
        pagerarea.addView(slidepager);
        pagerarea.addView(dotsIndicator);

    }

    /**
     * Adapter for the shop rows; each record holds id, name and description fields separated by
     * U+2194.
     */
    public class rva extends RecyclerView.Adapter<rva.MyViewHolder> {
        private String[] list;
        private int lastPosition = -1;


        public rva(String[] list) {
            this.list = list;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.asshope_row_normal, parent, false);
            return new MyViewHolder(itemView);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // tmp[0] is the shop id, used for the image file and the shop screen; tmp[1] and
            // tmp[2] fill the name and description.
            final String[] tmp = list[position].split("\u2194");
            holder.name.setText(tmp[1]);
            holder.des.setText(tmp[2]);
            String addr = "https://festival-server.example/dtr/approid/img/asshopes/" + tmp[0] + ".png";


            // The blank drawable shows while loading and on error; the image is decoded to exactly
            // 300 by 270 pixels.
            Picasso.get()
                    .load(addr)
                    .error(R.drawable.blank)
                    .resize(300, 270)
                    .placeholder(R.drawable.blank)

                    .into(holder.img);


            // Opens the shop screen with this shop's id as mid and type asshop.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent shop1 = new Intent(asshop.this, shop.class);
                    shop1.putExtra("mid", tmp[0]);
                    shop1.putExtra("type", "asshop");
                    startActivity(shop1);
                }
            });


            // Called on every bind; setAnimation itself decides whether to run.
            setAnimation(holder.itemView, position);


        }

        private void setAnimation(View viewToAnimate, int position) {
            // If the bound view wasn't previously displayed on screen, it's animated
            if (position > lastPosition) {
                // Grows both axes from zero to full size around the centre, starting 200 ms after
                // binding and lasting 400 ms.
                ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(400);
                int delay = 200;
                anim.setStartOffset(delay);
                viewToAnimate.startAnimation(anim);
                lastPosition = position;
            }
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return list.length;
        }

        @Override
        public int getItemViewType(final int position) {

            // Each position is its own view type, so a recycled view is reused only for the same
            // position. onCreateViewHolder ignores the type and inflates the same layout every
            // time.
            return position;
        }


        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView img;
            public TextView name, des;


            public MyViewHolder(View v) {

                super(v);
                name = (TextView) v.findViewById(R.id.asshope_row_normal_title);
                img = (ImageView) v.findViewById(R.id.asshope_row_normal_img);
                des = (TextView) v.findViewById(R.id.asshope_row_normal_des);

            }
        }

    }

    /**
     * Pager adapter for the featured slides. Each entry is split on U+2194, and fields 0, 1 and 3
     * are read.
     */
    class paslider4 extends PagerAdapter {
        private String[] slide;



        paslider4(String[] slide) {
            this.slide = slide;



        }


        @Override
        public int getCount() {
            return slide.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The cast matches the value instantiateItem returns, so the root of asshope_row_vip
            // must be a LinearLayout; destroyItem relies on the same cast.
            return view == (LinearLayout) object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Uses the activity's inflater, so page inflation goes through the same
            // ViewPump-wrapped context.
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.asshope_row_vip, container, false);
            final String[] tmp = slide[position].split("\u2194");

            ImageView img = (ImageView) view.findViewById(R.id.asshope_row_vipimag);
            TextView title = (TextView) view.findViewById(R.id.asshope_row_viptitle);
            TextView des = (TextView) view.findViewById(R.id.asshope_row_vipdes);
            LinearLayout clk = (LinearLayout) view.findViewById(R.id.asshope_row_vipll);
            title.setText(tmp[1]);
            des.setText(tmp[3]);

            title.setTypeface(yekanTypeface);
            clk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // The featured image URL is the id plus -p.png with a query suffix. No placeholder or
            // error image is set, so a failed load leaves the view as inflated.
            String addr = "https://festival-server.example/dtr/approid/img/asshopes/" + tmp[0] + "-p.png?2";
            Picasso.get()

                    .load(addr)


                    .into(img);


            // The view is added to the container and returned as the page key that
            // isViewFromObject and destroyItem later receive.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page's view when the pager discards that page.
            container.removeView((LinearLayout) object);
        }
    }
}
