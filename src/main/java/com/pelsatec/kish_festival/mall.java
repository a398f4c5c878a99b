/*
 * Shows the detail screen for one mall, whose id arrives in the "mid" intent extra. The screen is
 * filled from a single POST response. onCreate sets up the views, snaps the header into its
 * starting pose and requests the data. When the reply arrives, fill() splits it into sections:
 * header fields, a horizontal shop list, a shop pager and an auto-advancing image gallery. It then
 * plays the header animation back and hands the coordinates to the map callback. The slide Timer
 * and the Volley queue are fields so that onDestroy can stop both once the screen is gone.
 */
package com.pelsatec.kish_festival;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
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
import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import com.github.florent37.expectanim.ExpectAnim;
import com.github.florent37.expectanim.core.Expectations;
import com.github.florent37.shapeofview.shapes.ArcView;
import com.github.florent37.shapeofview.shapes.CircleView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import static com.github.florent37.expectanim.core.Expectations.alpha;
import static com.github.florent37.expectanim.core.Expectations.scale;

public class mall  extends AppCompatActivity {
    TextView title, des, address, phone, moretext;
    ImageView img;
    ScrollView scroll;

    /**
     * Private preferences store; only the "sh2" int is read, to size the gallery height.
     */
    SharedPreferences sp;
    private SupportMapFragment sgmap;
    private GoogleMap gmap;
    /**
     * Helper built with this activity; used for fonts, the status bar colour and reformatting the
     * phone number.
     */
    Function fun;
    LinearLayout shoprow, gallery, phonearea;
    ArcView arctop;
    CircleView circleimage;
    RelativeLayout arctopr;
    private HorizontalInfiniteCycleViewPager pager;
    SweetAlertDialog pd;
    /**
     * Mall id from the launching intent; sent as the "mid" POST parameter.
     */
    String mid;
    /**
     * Created lazily by get_data and stopped in onDestroy, so no response is delivered to a
     * finished activity.
     */
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall);
        fun = new Function(this);
        getSupportActionBar().hide();
        fun.statusbarcolor(R.color.ghermez);
        sp = getSharedPreferences("326f5e8d", MODE_PRIVATE);
        init();
        anim_first();
        getSupportActionBar().hide();
        fun.statusbarcolor(R.color.ghermez);
        // getExtras() has to be non-null and carry "mid" before get_data runs, because getParams
        // reads this field.
        mid = getIntent().getExtras().getString("mid");
        get_data();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Timer posts slide changes every 8 s; cancelling it stops the posts once the activity
        // is destroyed.
        if (ttrs != null) ttrs.cancel();
        if (queue != null) queue.stop();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes every view this activity inflates through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    private void init() {
        title = findViewById(R.id.mall_title);
        des = findViewById(R.id.mall_des);
        img = findViewById(R.id.mall_main_image);
        shoprow = findViewById(R.id.malls_shoprow);
        arctop = findViewById(R.id.mall_arctop);
        arctopr = findViewById(R.id.malls_arctopr);
        circleimage = findViewById(R.id.mall_circleimage);
        scroll = findViewById(R.id.malls_scroll);
        address = findViewById(R.id.malls_map_addresstext);
        pager = findViewById(R.id.mall_shop_pager);
        phone = (TextView) findViewById(R.id.mall_phonetext);
        moretext = (TextView) findViewById(R.id.mall_moretext);
        phonearea = (LinearLayout) findViewById(R.id.mall_phone);
        gallery = findViewById(R.id.mall_gallery);
        // make_shop_row2 later raises this to 10 when it installs an adapter.
        pager.setOffscreenPageLimit(7);
        pager.setMediumScaled(true);
        sgmap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.malls_map));
        // Progress dialog shown by get_data and dismissed in both the success and error callbacks.
        pd = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pd.setTitle(" ...لطفا صبر کنید");
        pd.setContentText("در حال دریافت اطلاعات");
    }


    /**
     * setNow applies the end state at once with no animation: the arc is enlarged, the back layout
     * is stretched 15x vertically and the circle image is hidden. anim_scond then animates out of
     * this pose.
     */
    private void anim_first() {
        new ExpectAnim()
                .expect(arctop)
                .toBe(scale(3f, 3f), alpha(1f))
                .expect(arctopr)
                .toBe(scale(1f, 15f), alpha(1f))
                .expect(circleimage)
                .toBe(alpha(0f), scale(0f, 0f))
                .toAnimation()
                .setNow();
    }

    /**
     * Returns the header to its layout scale over 1000 ms, grows the circle image in after 400 ms
     * and fades the scroll content in after 1600 ms. The three animations run in parallel, each
     * with its own delay.
     */
    private void anim_scond() {
        new ExpectAnim()
                .expect(arctop)
                .toBe(Expectations.atItsOriginalScale())
                .expect(arctopr)
                .toBe(Expectations.atItsOriginalScale())
                .toAnimation()
                .setDuration(1000)
                .start();
        new ExpectAnim().expect(scroll).toBe(alpha(1f)).toAnimation().setStartDelay(1600).setDuration(500).start();
        new ExpectAnim().expect(circleimage).toBe(alpha(1f), Expectations.atItsOriginalScale()).toAnimation().setStartDelay(400).setDuration(500).start();


    }


    /**
     * Runs from onCreate. The reply goes to fill(); on any Volley error the user sees a toast and
     * the activity finishes.
     */
    private void get_data() {
        pd.show();
        if (queue == null) queue = Volley.newRequestQueue(this);
        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://mall-api.example/dtr/approid/ws/ws-sim30.php" ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pd.dismiss();
                        Log.e("mm", response + "-");
                        fill(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                pd.dismiss();
                Toast.makeText(mall.this, "مشکلی در ارتباط با اینترنت وجود دارد", Toast.LENGTH_LONG).show();
                finish();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "get_mall_data");
                params.put("mid", mid);
                return params;
            }

        };


        // With caching off, every opening of the screen asks the server again instead of reusing
        // an earlier reply.
        sr.setShouldCache(false);
        queue.add(sr);
    }

    /**
     * The reply holds up to four sections separated by "∟": mall fields, list shops, pager shops
     * and gallery images. Fields inside a section are separated by "↔".
     */
    private void fill(String response) {
        // A reply shorter than 5 characters, including an empty one, is treated as an unknown
        // mall: a toast is shown and the screen closes.
        if (response.length() < 5) {
            Toast.makeText(getApplicationContext(), "متاسفانه این فروشگاه تعریف نشده است", Toast.LENGTH_LONG).show();
            finish();
        } else {
            final String[] ss = response.split("∟");
            // Mall fields by index: 0 image id, 1 title, 2 description, 3 latitude, 4 longitude, 5
            // address, 6 phone.
            final String[] s = ss[0].split("↔");
            title.setText(s[1]);
            des.setText(s[2]);
            // A 250-character description shows its first 200 characters plus " ..." and reveals
            // the toggle. One of 200 characters or fewer is shown whole and the toggle stays
            // hidden.
            if (s[2].length() > 200) {
                des.setText(s[2].substring(0, 200) + " ...");
                moretext.setVisibility(View.VISIBLE);
            } else {
                des.setText(s[2]);
                moretext.setVisibility(View.GONE);
            }
            moretext.setTypeface(fun.get_font_typeface("sansB"));

            moretext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current text is compared with the full description to decide which way
                    // to switch. This only runs when the toggle is visible, so the text is always
                    // longer than 200 characters here.
                    if (des.getText().toString().equals(s[2])) {
                        des.setText(s[2].substring(0, 200) + " ...");
                        moretext.setText("نمایش بیشتر ...");
                    } else {
                        des.setText(s[2]);
                        moretext.setText("نمایش کمتر.");
                    }
                }
            });
            title.setTypeface(fun.get_font_typeface("sansB"));
            Picasso.get().load("https://mall-api.example/dtr/approid/img/malls/" + s[0] + ".jpg").placeholder(R.drawable.blank).into(img);
            // A missing section makes ss[1], ss[2] or ss[3] throw. Each call has its own catch, so
            // the later sections and the map still load.
            try {
                make_shop_row(ss[1]);
            } catch (Exception ee) {
            }
            try {
                make_shop_row2(ss[2]);
            } catch (Exception ee) {
            }
            try {
                load_slider(ss[3]);
            } catch (Exception ee) {
            }
            anim_scond();
            address.setText(s[5]);
            phone.setText(fun.farsisazi(s[6]));
            // s[3] and s[4] must parse as floats; the map callback receives them together with the
            // address, to use as the marker title.
            sgmap.getMapAsync(new ma(Float.parseFloat(s[3]), Float.parseFloat(s[4]), s[5]));
            phonearea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the raw s[6] number filled in; it does not
                    // place the call.
                    startActivity(new Intent(Intent.ACTION_DIAL)
                            .setData(Uri.parse("tel:" + s[6])));
                }
            });
        }
    }

    /**
     * Map-ready callback that holds the mall's coordinates and address until the fragment's map is
     * available.
     */
    class ma extends FragmentActivity implements OnMapReadyCallback {
        float lat, lon;
        String addrname;

        ma(float lat, float lon, String addrname) {
            this.lat = lat;
            this.lon = lon;
            this.addrname = addrname;
        }

        @Override
        public void onMapReady(GoogleMap googleMap) {
            gmap = googleMap;
            gmap.getUiSettings().setMapToolbarEnabled(true);

            // If either coordinate is 0, the mall is treated as having no location: no marker is
            // added and the camera moves to a fixed fallback point instead.
            if (lat != 0 && lon != 0) {
                googleMap.clear();

                LatLng point = new LatLng(lat, lon);
                googleMap.addMarker(new MarkerOptions().position(point)
                        .title(addrname));
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 15.54f));
                gmap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        // Opens an external map app through a geo: URI, with the coordinates and
                        // the address as a labelled query.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + lat + "," + lon + " (" + addrname + ")"));
                        mall.this.startActivity(intent);
                    }
                });
            } else {
                gmap.clear();
                LatLng point = new LatLng(26.536818, 53.974957);
                gmap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 12.41f));
            }
        }
    }


    /**
     * Adds a right-aligned heading and then a horizontal RecyclerView of shops. Entries are split
     * on "←" and each entry on "↔" into id, name and description. A section of 2 characters or
     * fewer adds nothing at all.
     */
    private void make_shop_row(String s) {
        Log.e("vvvvv", s + "-");
        if (s.length() > 2) {
            TextView t = new TextView(this);
            t.setGravity(Gravity.RIGHT);
            t.setPadding(4, 15, 20, 0);
            t.setTypeface(fun.get_font_typeface("sansB"));
            t.setText("لیست فروشگاه ها");
            t.setTextColor(getResources().getColor(R.color.tire0));
            shoprow.addView(t);
            // The third argument, reverseLayout = true, places the first shop at the right-hand
            // end and fills the row leftward.
            final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);
            String[] s_ = s.split("←");
            // The list is built and attached 500 ms later, so it appears after the heading added
            // just above.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RecyclerView recyclerView = new RecyclerView(mall.this);
                    rva adapter = new rva(s_);
                    adapter.setHasStableIds(true);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    shoprow.addView(recyclerView);
                }
            }, 500);

        }
    }

    /**
     * Feeds the cycling pager from the "←"-separated entries; if the section has 2 characters or
     * fewer, the pager is hidden instead.
     */
    private void make_shop_row2(String s) {
        Log.e("vvvvv", s + "-");
        paslider p;
        if (s.length() > 2) {
            String[] s_ = s.split("←");
            p = new paslider(s_);
            pager.setOffscreenPageLimit(10);
            pager.setAdapter(p);
        } else {
            pager.setVisibility(View.GONE);
        }
    }

    /**
     * Set by load_slider and cancelled in onDestroy.
     */
    Timer ttrs;

    /**
     * Builds the gallery ViewPager from the "↨"-separated image names and adds a dots indicator
     * under it. It replaces anything already inside the gallery layout.
     */
    private void load_slider(String s) {
        String[] ss = s.split("↨");

        ViewPager slidepager = new ViewPager(this);
        // Integer division truncates before the multiply. For example, sh2 = 1920 gives 19 * 38 =
        // 722 px, and the default 1000 gives 380 px.
        int height = (sp.getInt("sh2", 1000) / 100) * 38;
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, height);
        p2.setMargins(15, 15, 15, 15);
        slidepager.setLayoutParams(p2);
        paslider4 ttttt = new paslider4(ss);
        // Index of the last slide; the auto-advance turns around when it reaches this index.
        final int countadapter = ttttt.getCount() - 1;
        final int[] ss77 = {0};
        final String[] gg7 = {"jolo"};
        final Handler handler = new Handler();
        ttrs = new Timer();
        // Auto-advances the gallery, reversing direction at either end
        final Runnable Update = new Runnable() {
            public void run() {
                // Trace with 3 slides (countadapter = 2): at index 0 the direction is "jolo", so
                // it moves to 1 and then 2. At 2 it switches to "agha" and moves back to 1 and
                // then 0, and the cycle repeats.
                if (ss77[0] == 0) {
                    gg7[0] = "jolo";
                }
                if (ss77[0] == countadapter) {
                    gg7[0] = "agha";
                }
                if (gg7[0].equals("jolo")) {
                    ss77[0]++;
                    slidepager.setCurrentItem(ss77[0], true);
                }
                if (gg7[0].equals("agha")) {
                    ss77[0]--;
                    slidepager.setCurrentItem(ss77[0], true);
                }
            }
        };
        // TimerTask runs on the Timer's own thread, so the Runnable is posted to the main-thread
        // Handler, which is allowed to move the pager. The first step comes after 5 s, then one
        // every 8 s.
        ttrs.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 5000, 8000);

        slidepager.setAdapter(ttttt);
        DotsIndicator dotsIndicator = new DotsIndicator(this);
        dotsIndicator.setViewPager(slidepager);
        dotsIndicator.setDotsColor(getResources().getColor(R.color.tire2));
        dotsIndicator.setSelectedDotColor(getResources().getColor(R.color.narenji));
        gallery.removeAllViews();
        gallery.addView(slidepager);
        gallery.addView(dotsIndicator);
    }

    /**
     * Adapter for the horizontal shop list; each string is one shop in the form
     * id↔name↔description.
     */
    public class rva extends RecyclerView.Adapter<rva.MyViewHolder> {
        private String[] list;
        private int lastPosition = -1;

        public rva(String[] list) {
            this.list = list;
        }

        @Override
        public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            final View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.malls_shop_row, parent, false);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // The image URL is built from the shop id; Picasso shows the blank drawable while
            // loading and if the load fails.
            final String[] s = list[position].split("↔");
            holder.name.setText(s[1]);
            holder.des.setText(s[2]);
            Picasso.get().load("https://mall-api.example/dtr/approid/img/malls_shop/" + s[0] + ".jpg").error(R.drawable.blank).resize(200, 240).placeholder(R.drawable.blank).into(holder.img);
            setAnimation(holder.itemView, position);
        }

        /**
         * Only positions beyond the highest one already animated get the scale-in, so scrolling
         * back shows items without replaying it. Each item grows from 0 to full size around its
         * centre, over 600 ms after a 400 ms delay.
         */
        private void setAnimation(View parent_view, int position) {
            if (position > lastPosition) {
                ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF
                        , 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(600);
                anim.setStartOffset(400);
                parent_view.startAnimation(anim);
                lastPosition = position;
            }
        }

        @Override
        public int getItemCount() {
            return list.length;
        }

        /**
         * Returning the position gives every item its own view type, so a holder is never reused
         * for a different position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView name;
            public TextView des;
            public ImageView img;

            public MyViewHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.malls_shop_row_title);
                img = (ImageView) view.findViewById(R.id.malls_shop_row_img);
                des = (TextView) view.findViewById(R.id.malls_shop_row_des);

            }
        }
    }

    /**
     * Pager adapter for the cycling shop pager; only field 0, the image id, of each entry is used.
     */
    class paslider extends PagerAdapter {
        private String[] res;

        paslider(String[] res) {
            this.res = res;
        }

        @Override
        public int getCount() {
            return res.length;
        }

        /**
         * The cast requires the root of the mall_shop_type2 layout to be a LinearLayout, and
         * destroyItem relies on the same cast.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (LinearLayout) object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = getLayoutInflater().inflate(R.layout.mall_shop_type2, container, false);
            String[] ss = res[position].split("↔");
            final ImageView img = view.findViewById(R.id.mall_shop_type2_img);
            Log.e("sm","https://mall-api.example/dtr/approid/img/malls_shop/" + ss[0] + ".jpg");
            Picasso.get().load("https://mall-api.example/dtr/approid/img/malls_shop/" + ss[0] + ".jpg")
                    .error(R.drawable.logo1)
                    .resize(600,500)
                    .placeholder(R.drawable.ballon1)
                    .into(img, new Callback() {
                        @Override
                        public void onSuccess() {

                        }
                        @Override
                        public void onError(Exception e) {
                            Log.e("er",e.toString());
                        }
                    });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }

    /**
     * Pager adapter for the gallery; each string is used as-is as the image path under the malls
     * image folder.
     */
    class paslider4 extends PagerAdapter {
        private String[] slide;

        paslider4(String[] res) {
            this.slide = res;
        }

        @Override
        public int getCount() {
            return slide.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = getLayoutInflater().inflate(R.layout.main_slider_page, container, false);
            ImageView img = (ImageView) view.findViewById(R.id.main_tab1_slider_page_image);


            LinearLayout ll = (LinearLayout) view.findViewById(R.id.main_slider_page_ll);
            Log.e("aks", "https://mall-api.example/dtr/approid/img/malls/" + slide[position]);
            // Uses the same sh2-based height as the pager itself, so every slide fills the pager's
            // height.
            ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (sp.getInt("sh2", 1000) / 100) * 38));

            Picasso.get().load("https://mall-api.example/dtr/approid/img/malls/" + slide[position]).into(img);


            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }

}
