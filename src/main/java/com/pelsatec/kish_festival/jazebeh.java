/*
 * Shows one attraction's detail page: init binds the views and reads the id and name passed in the
 * intent, and every onResume posts a request for that id through a Volley queue owned by this
 * screen. make_page splits the reply on ↔ into positional fields, fills the texts and images, and
 * wires the share and map taps to those fields. It hands the gallery and similar-item sub-lists to
 * load_gallery and list_similar. A gallery tap copies its image into the main image, and a
 * similar-item tap opens another instance of this screen for that item. When the page is built,
 * its content fades in over the loading area; a failed request shows a toast and closes the
 * screen.
 */
package com.pelsatec.kish_festival;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.florent37.expectanim.ExpectAnim;
import com.github.florent37.expectanim.core.Expectations;
import com.skydoves.elasticviews.ElasticImageView;
import com.skydoves.elasticviews.ElasticLayout;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class jazebeh extends AppCompatActivity {

    ImageView mainimage, headerimg;
    TextView title, shortdes, longdes, seemore, address;
    ScrollView mainscroll;
    ElasticLayout show_onmap;
    ElasticImageView camera1;
    LinearLayout loadingarea, similar, metas2;
    RecyclerView gallery, shops;
    MaterialIconView back, share;
    Typeface sans2n, yekan;
    /**
     * jid comes from the intent extras in init and is the only value the request sends besides its
     * type.
     */
    String name = "", sid = "", accid = "", jid = "";
    SharedPreferences spu;
    Function fun;
    RequestQueue queue;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jazebeh);
        // init must run before the first get_data in onResume, because the request reads jid and
        // the reply handler writes into the views that init binds.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the map or share chooser re-requests and
        // rebuilds the page; list_similar replaces the similar container's header and strip.
        get_data();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so no more requests go out for this screen
        // once it is destroyed.
        if (queue != null) queue.stop();
    }

    private void init() {
        spu = getSharedPreferences("326f5e8d", MODE_PRIVATE);
        fun = new Function(jazebeh.this);
        getSupportActionBar().hide();
        accid = spu.getString("aid", "429");
        gallery = findViewById(R.id.jazebeh_gallery);
        mainscroll = findViewById(R.id.jazebeh_mainscroll);
        headerimg = findViewById(R.id.jazebeh_headerimg);
        similar = findViewById(R.id.jazebeh_similar);
        loadingarea = findViewById(R.id.jazebeh_loadingarea);
        title = findViewById(R.id.jazebeh_title);
        mainimage = findViewById(R.id.jazebeh_mainimage);
        shortdes = findViewById(R.id.jazebeh_shortdes);
        longdes = findViewById(R.id.jazebeh_longdes);
        seemore = findViewById(R.id.jazebeh_desseemore);
        address = findViewById(R.id.jazebeh_address);
        back = findViewById(R.id.jazebeh_btn_back);
        share = findViewById(R.id.jazebeh_btn_share);
        show_onmap = findViewById(R.id.jazebeh_showonmap);

        // getExtras() is read without a null check, so callers must pass both name and jid. The
        // name shown here stays until make_page overwrites it with the server's title.
        title.setText(getIntent().getExtras().getString("name"));
        jid = getIntent().getExtras().getString("jid");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        sans2n = fun.get_font_typeface("sans");
        yekan = fun.get_font_typeface("yekan");

        // On KitKat and newer the status bar is made translucent, so the content lays out beneath
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump's inflation interceptors apply to every view
        // inflated in this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void get_data() {
        // One Volley queue per screen, made on the first call and stopped in onDestroy.
        if (queue == null) queue = Volley.newRequestQueue(jazebeh.this);
        // POST with the form fields from getParams. The plain-string reply goes to make_page,
        // while any network or server error closes the screen after a toast.
        StringRequest request = new StringRequest(Request.Method.POST, "https://tourguide.example/dtr/approid/ws/ws-sim30.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        make_page(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "خطا در برقراری ارتباط با اینترنت", Toast.LENGTH_LONG).show();
                finish();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                parms.put("type", "get_one_jazebeh");
                parms.put("jid",jid);
                return parms;
            }
        };
        // Caching is off, so each resume fetches a fresh reply rather than a stored one.
        request.setShouldCache(false);
        queue.add(request);
    }

    private void make_page(String response) {

        Log.e("res",response+"-");
        // Field positions used are 0 title, 1 header image, 2 short description, 3 long
        // description, 5 address, 6 main image, 9 gallery list, 10 similar list, and 11 and 12
        // coordinates. Building the page needs at least 11 fields, and the map tap needs 13.
        final String[] items = response.split("↔");
        title.setText(items[0]);
        shortdes.setText(items[2]);
        // Image file names are appended to the shared image folder path; a placeholder shows while
        // loading and a fallback drawable shows on failure.
        Picasso.get().load("https://tourguide.example/dtr/approid/img/jazebeha/"+items[1]).placeholder(R.drawable.blank)
                .error(R.drawable.place_h).into(headerimg);
        address.setText(items[5]);
        // For example, a 200-character long description shows its first 160 characters plus "
        // ...", a fading foreground (API 23+ only) and the see-more link. Tapping the link
        // restores all 200 characters and removes both extras.
        if(items[3].length()>=160)
        {
            longdes.setText(items[3].substring(0,160)+" ...");
            seemore.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                longdes.setForeground(getResources().getDrawable(R.drawable.des_forground));
            }
            seemore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    longdes.setText(items[3]);
                    seemore.setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        longdes.setForeground(null);
                    }
                }
            });

        }else{
            // Under 160 characters the full text shows and see-more is hidden, which also resets a
            // link left visible by an earlier load.
            longdes.setText(items[3]);
            seemore.setVisibility(View.GONE);
        }

        Picasso.get().load("https://tourguide.example/dtr/approid/img/jazebeha/"+items[6]).error(R.drawable.blank)
                .placeholder(R.drawable.blank).into(mainimage);
        // Sub-lists of two characters or fewer count as empty, so those sections are left as they
        // were before this reply.
        if(items[9].length()>2) {
            Log.e("gallery",items[9]+"-");
            load_gallery(items[9]);
        }
        if(items[10].length()>2) {
            list_similar(items[10]);
          }


        // The share and map listeners capture this reply's items array, so after a reload they use
        // the latest page. The share sends the title as subject and the short description as text.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                String data = items[2];
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, items[0]);
                share.putExtra(Intent.EXTRA_TEXT,data);
                startActivity(Intent.createChooser(share, "اشتراک گذاری با ..."));
            }
        });

        show_onmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("latlon",items[11]+","+items[12]);
                // Fields 11 and 12 go into the query in that order, latitude then longitude, as
                // the log shows. ACTION_VIEW lets any installed map app or browser handle the URL.
                String url = "http://maps.google.com/maps?q=loc:"+items[11]+","+items[12];
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });

        // After a 500 ms delay, the scroll content goes to full opacity while the loading area
        // fades out over 1500 ms; the loading area stays in the layout, only transparent.
        new ExpectAnim()
                .expect(mainscroll)
                .toBe(Expectations.alpha(1f))
                .expect(loadingarea)
                .toBe(Expectations.alpha(0f))
                .toAnimation()
                .setStartDelay(500)
                .setDuration(1500)
                .start();
    }

    /**
     * Splits the ↑-separated file list into gallery items; for example, "a.jpg↑b.jpg" gives two
     * items. With reverseLayout true, item 0 sits at the right end of the strip in a left-to-right
     * layout.
     */
    private void load_gallery(String images) {
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(jazebeh.this, LinearLayoutManager.HORIZONTAL, true);
        final String[] items = images.split("↑");
        if(images.length()>2)
        {
            gallery_adapter adapter = new gallery_adapter(items);
            gallery.setLayoutManager(new LinearLayoutManager(jazebeh.this, LinearLayoutManager.HORIZONTAL, true));
            gallery.setItemAnimator(new DefaultItemAnimator());
            gallery.setAdapter(adapter);
        }else{
            gallery.setVisibility(View.GONE);
        }
    }


    /**
     * Holds the gallery file names; each row loads one thumbnail into its own holder.
     */
    public class gallery_adapter
            extends RecyclerView.Adapter<gallery_adapter.MyViewHolder> {
        private String list[];


        public class MyViewHolder
                extends RecyclerView.ViewHolder {
            public ImageView img;


            public MyViewHolder(View view) {
                super(view);
                img = view.findViewById(R.id.jazebeh_row_gallery);

            }
        }

        public gallery_adapter(String[] list) {
            this.list = list;

        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.jazebeh_row_gallery, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {


            // Entries of one character or less, such as an empty piece left by a trailing ↑, hide
            // the row's image instead of loading it.
            if(list[position].length()>1)
            {
                Picasso.get().load("https://tourguide.example/dtr/approid/img/jazebeha/" + list[position]).error(R.drawable.blank)
                        .into(holder.img);

            }else{
                holder.img.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the drawable the thumbnail currently holds rather than reloading the
                    // file. A tap before the load finishes copies whatever the view still shows.
                    mainimage.setImageDrawable(holder.img.getDrawable());
                }
            });


        }

        @Override
        public int getItemCount() {
            return list.length;
        }

        /**
         * Returning the position makes each row its own view type, so holders are never reused
         * across positions and a hidden image cannot carry over to another row.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }


    /**
     * Builds the similar-items header and strip in code. Records are split on ↑ and fields on ↓,
     * using 0 id, 1 name, 2 text and 4 image; for example, "12↓A↓B↓x↓b.jpg" gives one card titled
     * A that opens id 12.
     */
    private void list_similar(String simlartemlist) {
        Log.e("similar",simlartemlist+"-");
        final HorizontalScrollView hs = new HorizontalScrollView(getActivity());
        // The right-to-left direction places the first card at the right edge.
        hs.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        hs.setVerticalScrollBarEnabled(false);
        hs.setHorizontalScrollBarEnabled(false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A top margin of -30 px pulls the strip up against the header text above it.
        lp.setMargins(0, -30, 0, 0);
        hs.setLayoutParams(lp);
        final LinearLayout l = new LinearLayout(getActivity());
        l.setOrientation(LinearLayout.HORIZONTAL);
        hs.addView(l);
        final String[] ritems = simlartemlist.split("↑");
        for (int i = 0; i < ritems.length; i++) {
            final String[] items2 = ritems[i].split("↓");
            View view = getLayoutInflater().inflate(R.layout.row2, null);
            ImageView image = view.findViewById(R.id.row2_img);
            TextView title = view.findViewById(R.id.row2_title);
            TextView text = view.findViewById(R.id.row2_text);
            Picasso.get().load("https://tourguide.example/dtr/approid/img/jazebeha/" + items2[4]).placeholder(R.drawable.blank)
                    .error(R.drawable.blank).into(image);
            title.setText(items2[1]);
            text.setText(items2[2]);
            l.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The card passes jid and name, the two extras that init requires, to a new
                    // copy of this screen.
                    Intent intent = new Intent(getActivity(), jazebeh.class);
                    intent.putExtra("jid", items2[0]);
                    intent.putExtra("name", items2[1]);
                    startActivity(intent);

                }
            });
        }
        // Posting with a one-second delay lets the cards be measured before the scroll to the
        // right end, where the right-to-left strip starts.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hs.fullScroll(View.FOCUS_RIGHT);
            }
        }, 1000);


        // Header label in the yekan font at 12sp, right-aligned, with pixel margins of 40 on top
        // and 20 on the right.
        TextView desa = new TextView(getActivity());
        desa.setTextColor(getResources().getColor(R.color.khakestari4));
        desa.setText("محصولات مشابه");
        desa.setTypeface(yekan);
        desa.setTextSize(12);
        LinearLayout.LayoutParams lpa = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpa.setMargins(0, 40, 20, 0);
        desa.setLayoutParams(lpa);
        desa.setGravity(Gravity.RIGHT);
        similar.removeAllViews();
        similar.addView(desa);
        similar.addView(hs);
    }



    /**
     * Returns this activity as the Context for the views that list_similar creates.
     */
    private Context getActivity() {
        return jazebeh.this;
    }



}
