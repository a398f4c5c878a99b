/*
 * Shows one shop's page. It posts the shop id and flag from the launching intent to the server,
 * then parses the delimiter-separated reply into header text, an image, two horizontal product
 * lists and an auto-advancing image slider. Control runs from onCreate to init (binds views,
 * builds the progress dialog), then anim_first (collapses the header at once), then get_data; the
 * Volley success callback calls fill, which builds each section and then runs anim_scond to open
 * the header. The slider's Timer and the request queue are fields so onDestroy can stop them.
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

import androidx.annotation.NonNull;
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
import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import com.github.florent37.expectanim.ExpectAnim;
import com.github.florent37.expectanim.core.Expectations;
import com.github.florent37.shapeofview.shapes.ArcView;
import com.github.florent37.shapeofview.shapes.CircleView;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import static com.github.florent37.expectanim.core.Expectations.alpha;
import static com.github.florent37.expectanim.core.Expectations.atItsOriginalScale;
import static com.github.florent37.expectanim.core.Expectations.scale;

public class shop2 extends AppCompatActivity {
    LinearLayout shoprow, shoprow2;
    TextView title, des,address,phone,moretext;
    ImageView img;
    ArcView arctop;
    CircleView circleimage;
    RelativeLayout arctopr;
    ScrollView scroll;
    /**
     * Helper whose font and text methods are called by fill, the row builders and the product
     * adapter.
     */
    Function fun;
    LinearLayout phonearea, gallery;
    SharedPreferences sp;
    /**
     * Shop id and flag taken from the launching intent's extras; getParams sends them as "mid" and
     * "flag".
     */
    String mid, type;

    /**
     * Progress dialog shown by get_data until either Volley callback dismisses it.
     */
    SweetAlertDialog pd;
    /**
     * Slider timer, kept as a field so onDestroy can cancel it.
     */
    Timer ttrs;
    /**
     * Created on the first get_data call, reused afterwards, and stopped in onDestroy.
     */
    RequestQueue requestQueue;
    private HorizontalInfiniteCycleViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop2);
        fun = new Function(shop2.this);
        getSupportActionBar().hide();
        // On API 19 and above, lets the window lay out beyond the screen limits, under the system
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // The slider reads the stored "sh2" int from these prefs to size its pages. When the key is
        // absent, 1000 is used.
        sp = getSharedPreferences("326f5e8d", MODE_PRIVATE);

        // init must run first, because anim_first and get_data use the views and dialog it binds.
        init();
        anim_first();
        // The extras must be read before get_data, since getParams puts mid and type into the
        // request; both keys are expected to be present.
        Bundle b = getIntent().getExtras();
        mid = b.getString("mid");
        type = b.getString("type");

        get_data();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further slider ticks from being posted once the activity is
        // gone.
        if (ttrs != null) ttrs.cancel();
        // Stopping the queue halts its dispatchers, so queued requests are not dispatched further.
        if (requestQueue != null) requestQueue.stop();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump's interceptors act on every view this activity
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void init() {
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

        // Keeps up to seven pages on each side of the current one alive instead of rebuilding them
        // on swipe.
        pager.setOffscreenPageLimit(7);
        pager.setMediumScaled(true);
        pd = new SweetAlertDialog(shop2.this, SweetAlertDialog.PROGRESS_TYPE);
        pd.setTitle(" ...لطفا صبر کنید");
        pd.setContentText("در حال دریافت اطلاعات");
    }

    private void anim_first() {
        // setNow applies these end states at once with no animation: arctop enlarged three times,
        // arctopr stretched fifteen times vertically, and the circle image invisible at zero size.
        // anim_scond later animates them back.
        new ExpectAnim()
                .expect(arctop)
                .toBe(
                        scale(3f, 3f),
                        alpha(1f)
                )
                .expect(arctopr)
                .toBe(
                        scale(1f, 15f),
                        alpha(1f)
                )
                .expect(circleimage)
                .toBe(
                        alpha(0f),scale(0f, 0f)
                )
                .toAnimation()
                .setNow();
    }
    private void anim_scond() {
        // Runs once data has arrived and shrinks both arc views back to their original scale over
        // 1000 ms.
        new ExpectAnim()
                .expect(arctop)
                .toBe(
                        atItsOriginalScale()

                )
                .expect(arctopr)
                .toBe(
                        atItsOriginalScale()
                )
                .toAnimation()
                .setDuration(1000)
                .start();
        // The scroll content fades to full opacity from 1600 ms to 2100 ms, after the arc shrink
        // has finished.
        new ExpectAnim()
                .expect(scroll)
                .toBe(
                        Expectations.alpha(1)

                )
                .toAnimation()
                .setStartDelay(1600)
                .setDuration(500)
                .start();

        // The circle image reappears from 400 ms to 900 ms, overlapping the arc shrink.
        new ExpectAnim()
                .expect(circleimage)
                .toBe(
                        alpha(1f),atItsOriginalScale()
                )
                .toAnimation()
                .setStartDelay(400)
                .setDuration(500)
                .start();
    }

    private void get_data() {
        pd.show();
        // Created on first use and reused by later calls.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(shop2.this);
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                "https://festival-api.example/dtr/approid/ws/ws-sim30.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley delivers responses on the main thread, so fill can change views
                        // directly.
                        pd.dismiss();
                        Log.e("mm", response + "-");
                        fill(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On any network or server error the page closes after the toast, because
                        // nothing can be shown without the reply.
                        pd.dismiss();
                        Toast.makeText(shop2.this, "مشکلی در ارتباط با اینترنت وجود دارد", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("type", "get_shop_data2");
                hashMap.put("mid", mid);
                hashMap.put("flag", type);
                return hashMap;
            }
        };

        // Disables Volley's response cache, so each opening of the page fetches fresh data.
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    private void fill(String result) {
        // Replies shorter than five characters count as no shop: a toast is shown and the page
        // closes.
        if (result.length()<5) {
            Toast.makeText(getApplicationContext(),"متاسفانه این فروشگاه تعریف نشده است", Toast.LENGTH_LONG).show();
            finish();
        } else {

            // The reply is split on ∟ into sections: 0 is the shop header, 1 the product list, 2
            // the special product list and 3 the slider image names.
            final String[] sss = result.split("∟");
            // Header fields are split on ↔: index 0 names the main image, 1 is the title, 2 the
            // description, 3 and 5 the address lines, and 6 the phone number.
            final String[] tmp = sss[0].split("↔");
            title.setText(tmp[1]);

            des.setText(tmp[2]);
            // Descriptions over 200 characters are cut and the more toggle is shown; shorter ones
            // are shown whole and the toggle is hidden.
            if(tmp[2].length()>200) {
                des.setText(tmp[2].substring(0, 200) + " ...");
                moretext.setVisibility(View.VISIBLE);
            }else {
                des.setText(tmp[2]);
                moretext.setVisibility(View.GONE);
            }
            moretext.setTypeface(fun.get_font_typeface("sansB"));
            moretext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles between the full text and the 204-character cut form. Example: a
                    // 250-character text shows 204 characters, a tap shows all 250, and another
                    // tap shows 204 again.
                    if(des.getText().toString().equals(tmp[2])){
                        des.setText(tmp[2].substring(0, 200) + " ...");
                        moretext.setText("نمایش بیشتر ...");
                    }else {
                        des.setText(tmp[2]);
                        moretext.setText("نمایش کمتر.");
                    }
                }
            });

            title.setTypeface(fun.get_font_typeface("sansB"));
            // The image file is named by header field 0; the blank drawable shows while it loads
            // and the logo shows if loading fails.
            Picasso.get().load("https://festival-api.example/dtr/approid/img/malls_shop2/"+tmp[0]+".jpg")
                    .placeholder(R.drawable.blank)
                    .error(R.drawable.logo11)
                    .into(img);
            // Each section is built in its own try block, and any exception is dropped, so a reply
            // with only two sections still shows the product list while skipping the special list
            // and the slider.
            try {
                make_shop_row(sss[1]);
            }catch (Exception e){}
            try {
                make_shop_rowvip(sss[2]);
            }catch (Exception e){}
            try{
                load_slider(sss[3]);
            }catch (Exception e){}

            // Opens the header only after the content above has been filled.
            anim_scond();
            // The address shows header fields 3 and 5 on two lines.
            address.setText(tmp[3] + "\n" + tmp[5]);
            // The displayed phone text passes through fun.farsisazi, while the dial intent below
            // uses the raw field.
            phone.setText(fun.farsisazi(tmp[6]));
            phonearea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in and leaves placing
                    // the call to the user.
                    shop2.this.startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + tmp[6])));
                }
            });



        }
    }

    /**
     * Builds the product section in shoprow: a header label, then a horizontal list whose items
     * come from splitting the section on ←. A section of two characters or fewer adds nothing.
     */
    private void make_shop_row(String q) {
        Log.e("vvvvv", q + "-");
        if (q.length()>2) {
            TextView t=new TextView(shop2.this);
            t.setGravity(Gravity.RIGHT);
            t.setPadding(4,15,20,0);
            t.setTypeface(fun.get_font_typeface("sansB"));
            t.setText("محصولات");
            t.setTextColor(shop2.this.getResources().getColor(R.color.tire0));
            shoprow.addView(t);

            // reverseLayout is true, so the row is laid out from its end, starting with item 0.
            final LinearLayoutManager layoutManager = new LinearLayoutManager(shop2.this, LinearLayoutManager.HORIZONTAL, true);
            final String[] res = q.split("←");
            // The list is added 500 ms after its label, through a Handler on the main thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    RecyclerView myrv = new RecyclerView(shop2.this);
                    rva rva = new rva(res);
                    rva.setHasStableIds(true);
                    myrv.setLayoutManager(layoutManager);
                    myrv.setItemAnimator(new DefaultItemAnimator());
                    myrv.setAdapter(rva);
                    shoprow.addView(myrv);
                }
            }, 500);


        } }
    /**
     * Same steps as make_shop_row, but it fills shoprow2 from the special products section under
     * its own label.
     */
    private void make_shop_rowvip(String q) {
        Log.e("vvvvv", q + "-");
        if (q.length()>2) {
            TextView t=new TextView(shop2.this);
            t.setGravity(Gravity.RIGHT);
            t.setPadding(4,15,20,0);
            t.setTypeface(fun.get_font_typeface("sansB"));
            t.setText("محصولات ویژه");
            t.setTextColor(shop2.this.getResources().getColor(R.color.tire0));
            shoprow2.addView(t);

            final LinearLayoutManager layoutManager = new LinearLayoutManager(shop2.this, LinearLayoutManager.HORIZONTAL, true);
            final String[] res = q.split("←");
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    RecyclerView myrv = new RecyclerView(shop2.this);
                    rva rva = new rva(res);
                    rva.setHasStableIds(true);
                    myrv.setLayoutManager(layoutManager);
                    myrv.setItemAnimator(new DefaultItemAnimator());
                    myrv.setAdapter(rva);
                    shoprow2.addView(myrv);
                }
            }, 500);


        } }

    private void load_slider(String result) {
        // Image names are split on ↨, giving one slider page per name.
        final String[] sss = result.split("↨");
        final ViewPager vp = new ViewPager(this);
        int h = sp.getInt("sh2", 1000);
        // Integer division runs first, so the height is 38 per whole hundred of the stored value:
        // 1000 gives 380, and 1250 gives 12 × 38 = 456.
        h = h / 100 * 38;
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                h);
        p.setMargins(15, 15, 15, 15);
        vp.setLayoutParams(p);
        paslider4 pa = new paslider4(sss);
        // ch is the last index. With a single image, ch is 0, so both checks match on the first
        // tick, g ends as "agha", and f then keeps counting down (-1, -2, ...).
        final int ch = pa.getCount() - 1;
        // f is the current page index and g the direction, kept in one-element arrays so the
        // Runnable below can change them.
        final int[] f = {0};
        final String[] g = new String[1];
        g[0] = "jolo";
        final Handler hl = new Handler();
        // moves the slider forward to the last page, then back to the first
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                // With three images (ch 2), successive ticks move f through 1, 2, 1, 0, 1 and so
                // on, bouncing between the two ends.
                if (f[0] == 0) {
                    g[0] = "jolo";
                }
                if (f[0] == ch) {
                    g[0] = "agha";
                }
                if (g[0].equals("jolo")) {
                    f[0]++;
                    vp.setCurrentItem(f[0], true);
                }

                if (g[0].equals("agha")) {
                    f[0]--;
                    vp.setCurrentItem(f[0], true);
                }
            }
        };
        ttrs = new Timer(); // At this line a new Thread will be created
        // The first tick comes after 5000 ms, then one every 8000 ms. Ticks run on the timer's
        // thread, so they post r to hl, created on the main thread, which then moves the pager.
        ttrs.schedule(new TimerTask() {
            @Override
            public void run() {
                hl.post(r);
            }
        }, 5000, 8000);
        vp.setAdapter(pa);

        // The dots follow the pager's current page; both dot colors come from resources.
        DotsIndicator i = new DotsIndicator(this);
        i.setViewPager(vp);
        i.setDotsColor(getResources().getColor(R.color.tire2));
        i.setSelectedDotColor(getResources().getColor(R.color.narenji));

        // Clearing first leaves the gallery holding only this pager and its dots.
        gallery.removeAllViews();
        gallery.addView(vp);
        gallery.addView(i);
    }

    /**
     * Pager adapter for the slider, with one page per image name. Each page is inflated from a
     * layout whose root isViewFromObject and destroyItem cast to LinearLayout.
     */
    class paslider4 extends PagerAdapter {
        private String[] slide;

        paslider4(String[] q) {
            slide = q;
        }

        @Override
        public int getCount() {
            return slide.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((LinearLayout) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated without attaching; it is added to the container below and returned as the
            // page's key object.
            View v = getLayoutInflater().inflate(R.layout.main_slider_page, container, false);
            ImageView i = (ImageView) v.findViewById(R.id.main_tab1_slider_page_image);
            LinearLayout l = (LinearLayout) v.findViewById(R.id.main_slider_page_ll);
            Log.e("aks", "https://festival-api.example/dtr/approid/img/malls/" + slide[position]);
            // The page height uses the same formula as the pager in load_slider, so a page fills
            // the pager's height.
            int h = sp.getInt("sh2", 1000);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    h / 100 * 38);

            l.setLayoutParams(p);

            // Loads the page's image by its name, with no placeholder or error image.
            Picasso.get()
                    .load("https://festival-api.example/dtr/approid/img/asshopes/" + slide[position])
                    .into(i);

            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view that instantiateItem returned for this position.
            container.removeView((LinearLayout) object);

        }
    }

    /**
     * Adapter for the product rows, where each entry is one product whose fields are split on ↔.
     */
    public class rva extends RecyclerView.Adapter<rva.MyViewHolder> {
        private String[] list;
        /**
         * Highest position animated so far; -1 means none yet.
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

        public rva(String[] List) {
            this.list = List;
        }

        @Override
        public rva.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_pro_row, parent, false);
            return new rva.MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(rva.MyViewHolder holder, int position) {
            // Fields: 0 names the image, 1 is the product name, 2 the struck-through price and 3
            // the other price; both prices pass through fun.group_number.
            String[] q = list[position].split("↔");
            holder.name.setText(q[1]);
            holder.price1.setText(fun.group_number(q[2]));
            holder.price2.setText(fun.group_number(q[3]));
            // ORs the strike-through flag into price1's existing paint flags rather than replacing
            // them.
            holder.price1.setPaintFlags(holder.price1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // Images are resized to 300 × 300 pixels, with the blank drawable shown while loading
            // and on error.
            Picasso.get()
                    .load("https://festival-api.example/dtr/approid/img/shop_pro/" + q[0] + ".jpg")
                    .error(R.drawable.blank)
                    .resize(300, 300)
                    .placeholder(R.drawable.blank)
                    .into(holder.img);
            setAnimation(holder.itemView, position);

        }

        /**
         * Scales a row up from zero around its center for 600 ms after a 400 ms offset, only when
         * its position is above any bound before. Binding 0, 1 and 2 animates each, but rebinding
         * 1 after scrolling back does not, since 1 is not above lastPosition 2.
         */
        private void setAnimation(View view, int position) {
            if (position > lastPosition) {
                ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(600);
                anim.setStartOffset(400);
                view.startAnimation(anim);
                lastPosition = position;
            }
        }


        @Override
        public int getItemCount() {
            return list.length;
        }
        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }



}
