/*
 * Shows one shop's detail screen. It reads the shop id and flag from the launching Intent, posts
 * them to a web service with Volley, and builds the page from the delimited text reply. fill
 * splits the reply into a header record and up to three further sections. Those sections feed the
 * normal and special product rows (both drawn by rva), an auto-scrolling image gallery
 * (paslider4), and the map and phone areas. anim_first snaps the header into a hidden pose before
 * the request, and anim_scond animates it back once data arrives; onDestroy shuts down the shared
 * gallery Timer and request queue.
 */
package com.pelsatec.kish_festival;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.squareup.picasso.Picasso;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class shop extends AppCompatActivity {

    /**
     * Created once in init, shown when the request starts and dismissed in both the success and
     * the error listener.
     */
    SweetAlertDialog progressDialog;
    SharedPreferences sharedPrefs;
    /**
     * Copied from the Intent extras in onCreate; getParams reads them when Volley builds the POST
     * body, so they must be set before get_data runs.
     */
    String mid, type;
    /**
     * Helper built on this activity; fill and the adapters use it for typefaces and for the text
     * shown for phone numbers and prices.
     */
    Function utils;

    TextView title, des;
    ImageView img;
    LinearLayout shoprow, shoprow2, gallery;
    ArcView arctop;
    RelativeLayout arctopr;
    CircleView circleimage;
    ScrollView scroll;

    /**
     * Assigned inside ShopMapCallback once the map is ready.
     */
    private GoogleMap gmap;
    private SupportMapFragment sgmap;
    TextView address;

    private HorizontalInfiniteCycleViewPager pager;

    TextView phone, moretext;

    LinearLayout phonearea;
    /**
     * Created on the first get_data call and stopped in onDestroy.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop);
        utils = new Function(shop.this);
        // With the action bar hidden and the no-limits flag below, the layout can draw up to the
        // screen edges under the system bars.
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // Private preferences file; only the "sh2" integer is read from it, to size the gallery
        // pages.
        sharedPrefs = getSharedPreferences("326f5e8d", MODE_PRIVATE);
        // init must run before anim_first, since the animation targets the views that init looks
        // up.
        init();
        anim_first();
        // The screen must be started with an Intent carrying "mid" and "type" extras; getExtras is
        // used without a null check.
        Bundle extras = getIntent().getExtras();
        mid = extras.getString("mid");
        type = extras.getString("type");
        // Called last so the dialog, views and request parameters are all ready when the reply
        // arrives.
        get_data();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The gallery timer runs on its own thread and exists only after a gallery section was
        // parsed, hence the null check.
        if (slideTimer != null) slideTimer.cancel();
        // The queue exists only if get_data has run.
        if (requestQueue != null) requestQueue.stop();
    }


    // wrap the context with ViewPump
    @Override
    protected void attachBaseContext(Context newBase) {
        // Every view this activity inflates passes through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void init()
    {
        title = (TextView) findViewById(R.id.shop_title);
        des = (TextView) findViewById(R.id.shop_des);
        img = (ImageView) findViewById(R.id.shop_main_image);
        shoprow = (LinearLayout) findViewById(R.id.shops_shoprow);
        shoprow2 = (LinearLayout) findViewById(R.id.shops_shoprow2);
        arctop = (ArcView) findViewById(R.id.shop_arctop);
        arctopr = (RelativeLayout) findViewById(R.id.shops_arctopr);
        circleimage = (CircleView) findViewById(R.id.shop_circleimage);
        scroll = (ScrollView) findViewById(R.id.shops_scroll);
        address = (TextView) findViewById(R.id.shops_map_addresstext);
        pager = (HorizontalInfiniteCycleViewPager) findViewById(R.id.shop_shop_pager);
        phone = (TextView) findViewById(R.id.shop_phonetext);
        moretext = (TextView) findViewById(R.id.shop_moretext);
        phonearea = (LinearLayout) findViewById(R.id.shop_phone);
        gallery = (LinearLayout) findViewById(R.id.shop_gallery);

        // Keeps up to seven pages on each side of the current one attached instead of destroying
        // them.
        pager.setOffscreenPageLimit(7);
        pager.setMediumScaled(true);

        // The map fragment is declared in the layout; its map is fetched asynchronously later, in
        // fill.
        sgmap = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.shops_map);

        progressDialog = new SweetAlertDialog(shop.this,SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.setTitle(" ...لطفا صبر کنید");
        progressDialog.setContentText("در حال دریافت اطلاعات");


    }

    /**
     * Applies the hidden starting pose instantly with setNow: the arc is tripled in size, its
     * container is stretched fifteen times vertically, and the circle image is shrunk to zero and
     * made transparent. anim_scond animates back from this pose.
     */
    private void anim_first()
    {
        // ایجاد انیمیشن ورود Activity

        new ExpectAnim()
                .expect(arctop)
                .toBe(
                        Expectations.scale(3f, 3f),
                        Expectations.alpha(1f)
                )
                .expect(arctopr)
                .toBe(
                        Expectations.scale(1f, 15f),
                        Expectations.alpha(1f)
                )
                .expect(circleimage)
                .toBe(Expectations.alpha(0f),
                        Expectations.scale(0f, 0f))
                .toAnimation().setNow();
    }

    /**
     * Starts three animations at once. The arc and its container return to scale 1 over 1000 ms.
     * The circle grows and fades in from 400 to 900 ms. The scroll content fades in from 1600 to
     * 2100 ms, after the header has settled.
     */
    private void anim_scond()
    {
        // ایجاد انیمیشن ورود Activity

        new ExpectAnim()
                .expect(arctop)
                .toBe(
                        Expectations.atItsOriginalScale()
                )
                .expect(arctopr)
                .toBe(
                        Expectations.atItsOriginalScale()
                )
                .toAnimation()
                .setDuration(1000)
                .start();

        new ExpectAnim()
                .expect(scroll)
                .toBe(
                        Expectations.alpha(1f)
                )
                .toAnimation()
                .setStartDelay(1600)
                .setDuration(500)
                .start();

        new ExpectAnim()
                .expect(circleimage)
                .toBe(Expectations.alpha(1f),
                        Expectations.atItsOriginalScale())
                .toAnimation()
                .setStartDelay(400)
                .setDuration(500)
                .start();
    }

    /**
     * The reply goes to fill. Any failure instead shows a connection message and closes the
     * screen, so a network error never leaves the page half built.
     */
    private void get_data()
    {
        // دریافت اطلاعات فروشگاه
        progressDialog.show();
        // Reuses the same queue if get_data runs again.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://shopdata.example/dtr/approid/ws/ws-sim30.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String data) {
                        progressDialog.dismiss();
                        // The trailing dash makes an empty body visible in the log.
                        Log.e("shop_result", data + "-");
                        fill(data);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(shop.this,
                                "مشکلی در ارتباط با اینترنت وجود دارد",
                                Toast.LENGTH_LONG).show();
                        finish();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                // Volley calls getParams when it encodes the form body; the "flag" parameter
                // carries the "type" extra.
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "get_shop_data2");
                params.put("mid", mid);
                params.put("flag", type);
                return params;
            }
        };
        // Disables Volley's response cache so every opening of the screen asks the server again.
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    private void fill(String data)
    {
        // Replies under five characters, including an empty body, count as an unknown shop: a
        // toast is shown and the activity closes before anything is parsed.
        if(data.length() < 5)
        {
            Toast.makeText(getApplicationContext(),
                    "متاسفانه این فروشگاه تعریف نشده است",
                    Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // پر کردن اطلاعات فروشگاه

        String[] shopinfo = data.split("∟");

        // The reply is split on "∟" into sections: 0 is the header, 1 the normal products, 2 the
        // special products and 3 the gallery. The header is split again on "↔" into the fields
        // listed below.
        final String[] fields = shopinfo[0].split("↔");

        //fields[0] = id
        //fields[1] = name
        //fields[2] = des
        //fields[3] = GPS lat
        //fields[4] = GPS lon
        //fields[5] = GPS shortadd
        //fields[6] = phone

        //عنوان
        title.setText(fields[1]);

        //توضیحات
        des.setText(fields[2]);

        // Descriptions over 200 characters are cut to their first 200 plus " ..." and the toggle
        // link is shown. For example, a 250-character text shows 200 characters, while shorter
        // text appears whole with the link hidden.
        if(fields[2].length() > 200) {
            des.setText(fields[2].substring(0,200) + " ...");
            moretext.setVisibility(View.VISIBLE);
        }
        else {
            des.setText(fields[2]);
            moretext.setVisibility(View.GONE);
        }

        moretext.setTypeface(utils.get_font_typeface("sansB"));
        moretext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decides the state by comparing the displayed text with the full description. If
                // they match, the text collapses back to 200 characters; otherwise it expands to
                // the full description.
                if(des.getText().toString().equals(fields[2])) {
                    des.setText(fields[2].substring(0,200) + " ...");
                    moretext.setText("نمایش بیشتر ...");
                }
                else {
                    des.setText(fields[2]);
                    moretext.setText("نمایش کمتر.");
                }
            }
        });

        // The header image below is loaded by shop id, with a blank placeholder shown until it
        // arrives.
        title.setTypeface(utils.get_font_typeface("sansB"));

        //عکس
        Picasso.get().load("https://shopdata.example/dtr/approid/img/asshopes/" + fields[0] + ".png")
                .placeholder(R.drawable.blank)
                .into(img);

        // Each section has its own try block, so a missing or malformed section, such as a reply
        // with only a header, is skipped while the rest of the page still fills.
        try{
        //محصولات معمولی
        make_shop_row(shopinfo[1]);
        } catch (Exception e) {}

        try {
        //محصولات ویژه
        make_shop_rowvip(shopinfo[2]);
        } catch (Exception e) {}

        try {
        //گالری محصولات
        load_slider(shopinfo[3]);
        } catch (Exception e) {}

        //انیمیشن دوم
        anim_scond();

        //map
        address.setText(fields[5]);
        // The displayed phone goes through utils.farsisazi, while the dial intent below uses the
        // raw fields[6].
        phone.setText(utils.farsisazi(fields[6]));
        // Coordinates are parsed as floats and passed with the short address, which becomes the
        // marker title; the callback fires once the map is ready.
        sgmap.getMapAsync(new ShopMapCallback(Float.parseFloat(fields[3]),
                Float.parseFloat(fields[4]), fields[5]));

        //phone
        phonearea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                startActivity(
                        new Intent(Intent.ACTION_DIAL)
                                .setData(Uri.parse("tel:" + fields[6]))
                );
            }
        });


    }

    /**
     * Holds the shop coordinates until the map is ready. As an inner class it writes the
     * activity's gmap field and starts activities through shop.this.
     */
    class ShopMapCallback extends FragmentActivity implements OnMapReadyCallback
    {
        float lat, lon;
        String addrname;
        ShopMapCallback(float lat,float lon, String addrname)
        {
            this.lat = lat;
            this.lon = lon;
            this.addrname = addrname;
        }

        @Override
        public void onMapReady(GoogleMap googleMap) {
            gmap = googleMap;
            gmap.getUiSettings().setMapToolbarEnabled(true);


            // A coordinate of exactly zero on either axis counts as no location. In that case no
            // marker or click handler is added, and the camera shows a fixed default point
            // instead.
            if(lat != 0 && lon != 0) {
                // Clears earlier markers so only this shop's marker remains.
                googleMap.clear();
                LatLng fars = new LatLng(lat, lon);
                googleMap.addMarker(new MarkerOptions().position(fars).title(addrname));
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(fars, 15.54f));
                gmap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng pos) {

                        // The geo query form "lat,lon (label)", e.g. "geo:0,0?q=10.5,20.25
                        // (label)", lets a maps app show a labelled pin at the shop.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "geo:0,0?q="+lat+","+lon+" (" + addrname + ")"));
                        shop.this.startActivity(intent);
                    }
                });
            }
            else
            {
                gmap.clear();
                // Fallback view at zoom 12.41, wider than the 15.54 used with a marker.
                LatLng fars = new LatLng(26.536818, 53.974957);
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(fars, 12.41f));
            }


        }
    }

    // محصولات معمولی
    private void make_shop_row(String shoprows)
    {
        Log.e("vvvvv", shoprows + "-");
        // Sections of two characters or fewer are treated as empty, so neither the label nor the
        // list is added.
        if(shoprows.length() > 2)
        {
            TextView lblr = new TextView(this);
            lblr.setGravity(Gravity.RIGHT);
            lblr.setPadding(4,15,20,0);
            lblr.setTypeface(utils.get_font_typeface("sansB"));
            lblr.setText("محصولات");
            lblr.setTextColor(getResources().getColor(R.color.tire0));
            // The label is added now and the list 500 ms later; both go into the same
            // LinearLayout, so the list lands below the label.
            shoprow.addView(lblr);

            // Horizontal with reverseLayout true, so the first product sits at the right edge,
            // matching the right-aligned label.
            final LinearLayoutManager layoutManager = new LinearLayoutManager(shop.this, LinearLayoutManager.HORIZONTAL, true);

            // Products are separated by "←"; the adapter splits each entry further on "↔".
            final String rows[] = shoprows.split("←");
            // A Handler on the main looper delays building the RecyclerView by 500 ms after fill
            // returns.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    RecyclerView recyclerView = new RecyclerView(shop.this);
                    rva adapter = new rva(rows);
                    adapter.setHasStableIds(true);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    shoprow.addView(recyclerView);
                }}, 500);
        }
    }

    /**
     * Adapter for both product rows: each array entry is one product record, bound into the
     * shop_pro_row layout.
     */
    public class rva extends RecyclerView.Adapter<rva.MyViewHolder> {
        private String[] list;
        /**
         * Highest position animated so far; starting at -1 lets position 0 animate on its first
         * bind.
         */
        private int lastPosition = -1;


        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView name, price1, price2;
            public ImageView img;

            public MyViewHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.shop_pro_row_title);
                img = (ImageView) view.findViewById(R.id.shop_pro_row_img);
                price1 = (TextView) view.findViewById(R.id.shop_pro_row_price1);
                price2 = (TextView) view.findViewById(R.id.shop_pro_row_price2);
            }
        }

        public rva(String[] arr) {
            this.list = arr;
        }

        @Override
        public rva.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shop_pro_row, parent, false);
            return new rva.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(rva.MyViewHolder holder, final int position) {

            // Each entry needs at least four "↔"-separated fields, since indices 0 to 3 are read
            // below.
            final String[] mhs = list[position].split("↔");

            // mhs[0] = id
            // mhs[1] = name
            // mhs[2] = price no discount
            // mhs[3] = price discount

            holder.name.setText(mhs[1]);
            holder.price1.setText(utils.group_number(mhs[2]));
            holder.price2.setText(utils.group_number(mhs[3]));
            // Adds the strike-through flag to the view's existing paint flags, so the undiscounted
            // price is crossed out while the discounted one stays plain.
            holder.price1.setPaintFlags(holder.price1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            Picasso.get().load("https://shopdata.example/dtr/approid/img/shop_pro/" + mhs[0] + ".jpg")
                    .error(R.drawable.blank)
                    .resize(300,300).placeholder(R.drawable.blank).into(holder.img);

            setAnimation(holder.itemView, position);
        }

        private void setAnimation(View viewToAnimate, int position) {
            // Only positions beyond the highest seen animate, so scrolling back shows earlier
            // items without replaying the pop-in. For example, after 0 to 4 have shown, rebinding
            // 2 does nothing.
            if (position > lastPosition) {
                // Scales from 0 to full size around the view's centre, over 600 ms after a 400 ms
                // delay.
                ScaleAnimation anim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(600);
                anim.setStartOffset(400);
                viewToAnimate.startAnimation(anim);
                lastPosition = position;
            }
        }

        @Override
        public int getItemCount() {
            return list.length;
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position makes each position its own view type. A holder created for
            // one position is therefore reused only for that same position, and every new position
            // inflates a fresh row.
            return position;
        }



    }

    // محصولات ویژه
    private void make_shop_rowvip(String shoprows)
    {
        // Same steps as make_shop_row, but the label and list go into shoprow2, and the label
        // reads as the special-products heading.
        Log.e("vvvvv", shoprows + "-");
        if(shoprows.length() > 2)
        {

            TextView lblr = new TextView(this);
            lblr.setGravity(Gravity.RIGHT);
            lblr.setPadding(4,15,20,0);
            lblr.setTypeface(utils.get_font_typeface("sansB"));
            lblr.setText("محصولات ویژه");
            lblr.setTextColor(getResources().getColor(R.color.tire0));
            shoprow2.addView(lblr);

            final LinearLayoutManager layoutManager = new LinearLayoutManager(shop.this, LinearLayoutManager.HORIZONTAL, true);

            final String rows[] = shoprows.split("←");
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    RecyclerView recyclerView = new RecyclerView(shop.this);
                    rva adapter = new rva(rows);
                    adapter.setHasStableIds(true);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    shoprow2.addView(recyclerView);
                }}, 500);
        }
    }

    // گالری عکس محصولات
    private void load_slider(final String slides) {

        // Gallery entries are image file names separated by "↨"; each becomes one pager page.
        final String[] listofslidesx = slides.split("↨");
        ViewPager slidepager;
        slidepager = new ViewPager(this);
        // The stored "sh2" value is cut to whole hundreds and multiplied by 38. With the default
        // 1000 that gives 10 * 38 = 380 px; 1920 gives 19 * 38 = 722 px.
        final int hog = (sharedPrefs.getInt("sh2", 1000)/100)*38;
        LinearLayout.LayoutParams lp2x = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, hog);
        lp2x.setMargins(15,15,15,15);
        slidepager.setLayoutParams(lp2x);

        paslider4 adaptex = new paslider4(listofslidesx);
        // Index of the last page, where the auto-scroll turns around.
        final int countadapter = adaptex.getCount() - 1;


        // auto-scroll forward to the last page, then back to the first
        final int[] page = {0};
        // One-element arrays let the anonymous runnable change the page and direction, which it
        // cannot do with plain local variables.
        final String[] direction = {"jolo"};
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // The direction flips at the ends: at page 0 it becomes "jolo" and moves forward,
                // at the last index "agha" and moves back. With three slides the pages visited are
                // 1, 2, 1, 0, 1 and so on.
                if(page[0] == 0)
                    direction[0] = "jolo";
                if(page[0] == countadapter)
                    direction[0] = "agha";

                if(direction[0].equals("jolo")) {
                    page[0]++;
                    slidepager.setCurrentItem(page[0], true);
                }
                if(direction[0].equals("agha")) {
                    page[0]--;
                    slidepager.setCurrentItem(page[0], true);
                }
            }
        };

        // Kept in a field so onDestroy can cancel it; the first step comes after 5 s, then one
        // every 8 s.
        slideTimer = new Timer();
        slideTimer.schedule(new TimerTask() {
            public void run() {
                // TimerTask runs on the timer's thread, so the page change is posted to the
                // main-thread handler, where views may be touched.
                handler.post(Update);
            }
        }, 5000, 8000);

        slidepager.setAdapter(adaptex);

        // The indicator follows the pager's current page, including the timer-driven moves.
        DotsIndicator dotsIndicator = new DotsIndicator(this);
        dotsIndicator.setViewPager(slidepager);
        dotsIndicator.setDotsColor(getResources().getColor(R.color.tire2));
        dotsIndicator.setSelectedDotColor(getResources().getColor(R.color.narenji));
        // Clears the container first, then adds the pager with its dots beneath it.
        gallery.removeAllViews();
        gallery.addView(slidepager);
        gallery.addView(dotsIndicator);


    }

    /**
     * Assigned only by load_slider; null until a gallery section is parsed.
     */
    Timer slideTimer;

    /**
     * Gallery adapter: one inflated page per file name, with each page's view serving as its own
     * key object.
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
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the inflated view, so comparing identity matches a page to
            // its key.
            return view == (LinearLayout) o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            LayoutInflater layoutInflater = getLayoutInflater();
            View v = layoutInflater.inflate(R.layout.main_slider_page, container, false);
            ImageView img = (ImageView) v.findViewById(R.id.main_tab1_slider_page_image);
            LinearLayout imgll = (LinearLayout) v.findViewById(R.id.main_slider_page_ll);

            Log.e("aks", "https://shopdata.example/dtr/approid/img/malls/" + slide[position]);
            // Uses the same height formula as the pager, so each page fills the pager's height.
            LinearLayout.LayoutParams lp2l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (sharedPrefs.getInt("sh2", 1000)/100)*38);
            imgll.setLayoutParams(lp2l);
            Picasso.get().load("https://shopdata.example/dtr/approid/img/asshopes/" + slide[position])
                    .into(img);
            // The view is added here and removed in destroyItem; ViewPager relies on this pair for
            // pages it creates and discards.
            container.addView(v);

            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object o) {
            // The cast requires the root of main_slider_page to be a LinearLayout.
            container.removeView((LinearLayout) o);
        }
    }
}
