/*
 * Shows online stage broadcasts fetched with one POST to Params.ws_sim: make_page splits the reply
 * into records that fill a ViewPager of slides and a horizontal RecyclerView strip. Records split
 * on one separator and their fields on another; field 5 is a live flag of "1" or "0", fields 0, 1
 * and 6 give image name, title and time, and field 7 a stream URL. Tapping a strip item selects
 * the pager page with the same index, and each page change shows or hides the speaker animation
 * and label. init runs before get_data since the callbacks use its views.
 */
package com.pelsatec.kish_festival;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

public class OnlineStage extends AppCompatActivity {
    ViewPager pager;
    RecyclerView list1;
    /**
     * Lottie speaker animation, visible only while the selected slide's record has live flag "1";
     * always switched together with onlinelabel.
     */
    LottieAnimationView speaker;
    TextView onlinelabel;
    /**
     * Created lazily on the first get_data and stopped in onDestroy so no queued request is
     * dispatched after the activity is gone.
     */
    RequestQueue MyRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_stage);

        init();
        get_data();
    }

    /**
     * Wraps the base context with ViewPump so any inflation interceptors registered with it apply
     * to the views this activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (MyRequestQueue != null) MyRequestQueue.stop();
    }


    private void init() {
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets the window extend past the screen decorations so the layout can draw under the
            // status and navigation bars; applied only from KitKat on.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        pager = findViewById(R.id.online_stage_pager);
        list1 = findViewById(R.id.ostage_list1);
        speaker = findViewById(R.id.online_stage_speaker);
        onlinelabel = findViewById(R.id.online_stage_btnonlines);
    }

    private void get_data() {
        if (MyRequestQueue == null) MyRequestQueue = Volley.newRequestQueue(OnlineStage.this);
        StringRequest MyStringRequest = new StringRequest(Request.Method.POST, Params.ws_sim, new Response.Listener<String>() {
            public void onResponse(String response) {
                Log.e("rewwww", response);
                make_page(response);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // A network failure, once retries are used up, shows a Persian error dialog whose
                // confirm button dismisses it and closes the activity instead of leaving an empty
                // screen.
                SweetAlertDialog pDialog = new SweetAlertDialog(OnlineStage.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("آفلاین !!!")
                        .setContentText("احتمالات بروز این خطا:\n- عدم اتصال به اینترنت\n- سرعت پایین\n- محدودیت آنتی ویروس یا فایروال")
                        .setConfirmText("باشه")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                finish();
                            }
                        });
                pDialog.show();
            }
        }) {
            // The request body is form encoded with a single field, type=getonlinestage.
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("type", "getonlinestage");
                return MyData;
            }
        };
        // Each attempt waits 6000 ms, and the timeout does not grow. retry increments tries on
        // every failure and rethrows once it exceeds 6: failures one to six give tries 1 to 6 and
        // allow another attempt, the seventh makes tries 7 and ends the request. That means at
        // most seven attempts, about 42 seconds of timeouts, before the error listener runs.
        MyStringRequest.setRetryPolicy(new RetryPolicy() {
            int tries;

            @Override
            public int getCurrentTimeout() {
                return 6000;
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
        // Disables Volley's response cache so every screen load gets fresh broadcast status from
        // the server.
        MyStringRequest.setShouldCache(false);
        MyRequestQueue.add(MyStringRequest);
    }

    /**
     * Builds one pager page per record, inflating a fresh row view each time; ViewPager calls
     * instantiateItem and destroyItem as pages enter and leave its offscreen range.
     */
    class SliderPagerAdapter extends PagerAdapter {
        private String[] slide;

        SliderPagerAdapter(String[] slide) {
            this.slide = slide;
        }

        @Override
        public int getCount() {
            return slide.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Pages are keyed by their root view itself, so the row layout's root must be a
            // LinearLayout or this cast and the one in destroyItem throw ClassCastException.
            return view == ((LinearLayout) o);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = getLayoutInflater().inflate(R.layout.online_stage_row1, container, false);

            ImageView img = view.findViewById(R.id.online_stage_row1_image);
            ImageView status = view.findViewById(R.id.online_stage_row1_status);
            TextView title = view.findViewById(R.id.online_stage_row1_title);
            TextView des = view.findViewById(R.id.online_stage_row1_des);
            // Needs at least seven fields here, and eight when a live page is tapped, or
            // ArrayIndexOutOfBoundsException is thrown.
            final String[] tmp = slide[position].split("↔");
            // Status dot: green for "1", the grey drawable for "0"; any other value keeps the
            // layout's default image.
            if (tmp[5].equals("1")) {
                status.setImageResource(R.drawable.circle_green);
            } else if (tmp[5].equals("0")) {
                status.setImageResource(R.drawable.circle_khakestari);
            }
            // The URL is the online slide folder plus field 0 plus ".jpg", so a field 0 of 15
            // loads online_slide/15.jpg; Picasso shows one drawable while loading and another on
            // failure.
            Picasso.get().load(Params.pic_onlineslider + tmp[0] + ".jpg").placeholder(R.drawable.asnaf_place).error(R.drawable.asnaf_placehilder).into(img);
            title.setText(tmp[1]);
            des.setText("زمان: " + tmp[6]);

            // Live pages open OnlineShow2 with field 7 as the "url" extra; pages flagged "0" only
            // show a long toast, and other values do nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tmp[5].equals("1")) {
                        Intent intent = new Intent(OnlineStage.this, OnlineShow2.class);
                        intent.putExtra("url", tmp[7]);
                        startActivity(intent);
                    } else if (tmp[5].equals("0")) {
                        Toast.makeText(getApplicationContext(), "زمان پخش فرا نرسیده است", Toast.LENGTH_LONG).show();
                    }

                }
            });


            // PagerAdapter requires instantiateItem to add its view to the container itself; the
            // same view is returned as the page key checked by isViewFromObject.
            container.addView(view);
            return view;

        }


        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((LinearLayout) object);
        }
    }

    /**
     * Only the part before the first top level separator is used, and it feeds both the pager and
     * the strip, so their indices match, which the strip's click relies on. A reply with no such
     * separator is used whole.
     */
    private void make_page(String data) {
        String[] tmp = data.split("→");
        load_slider(tmp[0]);
        load_listslider(tmp[0]);

    }

    private void load_slider(String data) {
        // res is captured by the page listener, so a selected position indexes the same record the
        // adapter shows on that page.
        final String[] res = data.split("∟");
        final SliderPagerAdapter paslider1 = new SliderPagerAdapter(res);
        pager.setAdapter(paslider1);
        // onPageSelected is not called for the initial page, so the first record's flag sets the
        // speaker and label here.
        if (res[0].split("↔")[5].equals("1")) {
            speaker.setVisibility(View.VISIBLE);
            onlinelabel.setVisibility(View.VISIBLE);
        } else {
            speaker.setVisibility(View.GONE);
            onlinelabel.setVisibility(View.GONE);
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (res[position].split("↔")[5].equals("1")) {
                    speaker.setVisibility(View.VISIBLE);
                    onlinelabel.setVisibility(View.VISIBLE);
                } else {
                    speaker.setVisibility(View.GONE);
                    onlinelabel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void load_listslider(String data) {
        String[] tmp = data.split("∟");
        // Horizontal with reverseLayout true, so item 0 is placed at the starting edge on the
        // right in a left to right layout and later items follow leftwards.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, true);
        list1.setLayoutManager(layoutManager);
        list1.setItemAnimator(new DefaultItemAnimator());
        rva2 adapter = new rva2(tmp);
        list1.setAdapter(adapter);
    }


    /**
     * Adapter for the thumbnail strip; each item shows image, status dot, title, field 2 and time.
     */
    public class rva2 extends RecyclerView.Adapter<rva2.MyViewHolder2> {

        private String[] list;
        private int lastPosition = -1;

        public rva2(String[] list) {
            this.list = list;
        }

        @Override
        public MyViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.online_stage_row2, parent, false);
            return new MyViewHolder2(itemView);
        }

        @Override
        public void onBindViewHolder(rva2.MyViewHolder2 holder, final int position) {
            final String[] tmp = list[position].split("↔");
            if (tmp[5].equals("1")) {
                holder.status.setImageResource(R.drawable.circle_green);
            } else if (tmp[5].equals("0")) {
                holder.status.setImageResource(R.drawable.circle_khakestari);
            }
            Picasso.get().load(Params.pic_onlineslider + tmp[0] + ".jpg").placeholder(R.drawable.asnaf_place).error(R.drawable.asnaf_placehilder).into(holder.img);
            holder.title.setText(tmp[1]);
            // Two lines: field 2, then the time from field 6.
            holder.des.setText(tmp[2] + "\n" + tmp[6]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the adapter index captured at bind time; it equals the pager
                    // index because both adapters are built from the same record string.
                    pager.setCurrentItem(position);
                }
            });

        }

        private void setAnimation(View viewToAnimate, int position) {
            if (position > lastPosition) {
                Animation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f,
                        1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(600);

                long delay = position * 200;
                animation.setStartOffset(delay);
                viewToAnimate.startAnimation(animation);
                lastPosition = position;

                YoYo.with(Techniques.Bounce)
                        .duration(1000)
                        .delay(delay)
                        .repeat(0)
                        .playOn(viewToAnimate);

            }
        }

        @Override
        public int getItemCount() {
            return list.length;
        }

        /**
         * Looks up the row's four views once so onBindViewHolder does not search the layout on
         * every bind.
         */
        public class MyViewHolder2 extends RecyclerView.ViewHolder {
            public ImageView img;
            public TextView title, des;
            public ImageView status;

            public MyViewHolder2(View view) {
                super(view);
                img = view.findViewById(R.id.online_stage_row2_image);
                title = view.findViewById(R.id.online_stage_row2_title);
                des = view.findViewById(R.id.online_stage_row2_des);
                status = view.findViewById(R.id.online_stage_row2_status);
            }
        }

    }
}
