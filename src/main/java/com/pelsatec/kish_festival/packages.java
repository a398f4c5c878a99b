/*
 * Loads a list of packages from a web service and shows it as a scrolling list. Each resume runs
 * get_data, which posts the two static filter values and splits the plain-text reply into rows for
 * the rva2 adapter. Rows whose first field is "header" become image banners. Other rows become
 * cards, and tapping one opens pack_one with that row's fields. The static cimage carries the
 * tapped card's image to that screen.
 */
package com.pelsatec.kish_festival;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

public class packages extends AppCompatActivity {
    RecyclerView list;
    TextView loadingtext;

    //fonts
    Typeface boldFont, lightFont;
    Function helper;

    /**
     * Static handle to the running instance so other screens can reach it; it is reassigned on
     * every onCreate and cleared when that instance is destroyed.
     */
    public static AppCompatActivity ar;
    SharedPreferences prefs;
    /**
     * Sent as POST parameters on every load, with "-" sent until something assigns them. Being
     * static, any value assigned before the next resume is used by that reload.
     */
    public static String agfilter = "-";
    public static String gmfilter = "-";
    /**
     * Assigned in the card click handler just before pack_one starts. It holds whatever drawable
     * the card's image view had at that moment, which can be the logo1 error image.
     */
    public static Drawable cimage;

    ImageView back;

    ProgressDialog progressDialog;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.packages);
        ar = this;
        prefs = getSharedPreferences("326f5e8d", MODE_PRIVATE);
        helper = new Function(packages.this);

        list = (RecyclerView) findViewById(R.id.package_list);
        loadingtext = (TextView) findViewById(R.id.packages_status);

        boldFont = helper.get_font_typeface("sansB");
        lightFont = helper.get_font_typeface("sansL");

        getSupportActionBar().hide();
        // FLAG_LAYOUT_NO_LIMITS lets the window draw outside the normal screen insets, such as
        // under the status bar; it is only applied from KITKAT up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // Opens the filter screen; on return, onResume reloads with the current filter values.
        findViewById(R.id.package_filters_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(packages.this, filters1.class));
            }
        });

        // A vertical LinearLayoutManager gives one card or banner per line.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(linearLayoutManager);
        list.setItemAnimator(new DefaultItemAnimator());

        // The dialog cannot be dismissed by the user; only the response listener dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(" ...\u0644\u0637\u0641\u0627 \u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump's inflation interceptors act on every view this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate makes the list refresh each time the screen comes
        // back to the front.
        get_data();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue ends pending requests so their listeners do not touch this destroyed
        // screen.
        if (requestQueue != null) requestQueue.stop();
        // Clearing only when ar still points to this instance keeps a newer instance's handle
        // intact.
        if (ar == this) ar = null;
    }

    /**
     * Hides the list and shows the loading text first, so the old list stays hidden until the
     * reply arrives; the request itself is asynchronous.
     */
    private void get_data() {
        loadingtext.setVisibility(View.VISIBLE);
        loadingtext.setText("\u0644\u0637\u0641\u0627 \u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f ...");
        list.setVisibility(View.GONE);

        // One Volley queue per screen, made on the first load and stopped in onDestroy.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        // Volley delivers both listeners on the main thread, so they can update views directly.
        StringRequest request = new StringRequest(Request.Method.POST, "https://festival-app.example/dtr/approid/ws/ws-sim30.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String responce) {
                progressDialog.dismiss();
                // The literal reply "nothing" means no results, and the loading text is reused to
                // show that message.
                if (responce.equals("nothing")) {
                    list.setVisibility(View.GONE);
                    loadingtext.setVisibility(View.VISIBLE);
                    loadingtext.setText("\u0645\u062a\u0627\u0633\u0641\u0627\u0646\u0647 \u0646\u062a\u06cc\u062c\u0647 \u0627\u06cc \u06cc\u0627\u0641\u062a \u0646\u0634\u062f");
                } else {
                    loadingtext.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);
                    try {
                        // The reply is split at each U+221F character, so a reply containing two
                        // of them gives three rows. String.split drops trailing empty rows. A
                        // fresh adapter per load also resets its animation position.
                        String[] array = responce.split("\u221f");
                        rva2 adapter = new rva2(array);
                        list.setAdapter(adapter);

                    } catch (Exception err) {
                        Log.e("exception", err.toString() + "-");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On any network or server error the user sees a toast and the screen closes
                // instead of showing an empty list.
                Toast.makeText(packages.this, "\u0645\u0634\u06a9\u0644\u06cc \u062f\u0631 \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0648\u062c\u0648\u062f \u062f\u0627\u0631\u062f", Toast.LENGTH_LONG).show();
                finish();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("type", "get_package_list");
                map.put("agfilter", agfilter);
                map.put("gmfilter", gmfilter);
                return map;
            }
        };
        // Caching is off so each resume fetches the current list rather than a stored reply.
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    //Adapter
    public class rva2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private String[] list;
        private final int VIEW_TYPE_NORMAL = 1;
        private final int VIEW_TYPE_HEADER = 2;

        public rva2(String[] list2) {
            list = list2;
        }

        @Override
        public int getItemViewType(int position) {
            // The row's first U+2194-separated field decides the layout. A row without the
            // separator splits to itself, so anything other than exactly "header" gets the normal
            // card.
            String myrow = list[position];
            String[] arr = myrow.split("\u2194");
            if (arr[0].equals("header"))
                return VIEW_TYPE_HEADER;
            else
                return VIEW_TYPE_NORMAL;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_NORMAL) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.package_row1, parent, false);
                return new ViewHolder_Item(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.package_row_header, parent, false);
                return new ViewHolder_Header(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            try {
                if (holder instanceof ViewHolder_Item) {
                    holder_item((ViewHolder_Item) holder, position);
                } else if (holder instanceof ViewHolder_Header) {
                    holder_header((ViewHolder_Header) holder, position);
                }
            } catch (Exception err) {
                // malformed rows are left unbound
            }
        }

        /**
         * Fields by index are: 1 name, 2 games joined by U+2193, 3 count, 4 price, 5 agency image
         * id, 6 agency name, 7 description. Index 0 is the type marker read by getItemViewType. A
         * row with fewer than eight fields throws here and is caught in onBindViewHolder.
         */
        private void holder_item(final ViewHolder_Item holder_item, int position) {
            String myrow = list[position];
            // The -1 limit keeps trailing empty fields, so a row ending in an empty description
            // still has index 7.
            final String[] data = myrow.split("\u2194", -1);
            holder_item.name.setText(data[1]);
            holder_item.name.setTypeface(boldFont);
            // For example, games sent as "a↓b" display as "a . b".
            holder_item.des.setText(data[2].replace("\u2193", " . "));
            holder_item.des.setTypeface(lightFont);
            holder_item.count.setText("\u062a\u0639\u062f\u0627\u062f: " + data[3]);
            holder_item.agency.setText(data[6]);
            holder_item.price.setText(helper.group_number(data[4]) + " \u062a\u0648\u0645\u0627\u0646");
            holder_item.agency.setTypeface(boldFont);
            holder_item.price.setTypeface(boldFont);
            // The image URL is built from field 5, and logo1 is shown if that image fails to load.
            Picasso.get().load("https://festival-app.example/dtr/approid/img/agancy/" + data[5] + ".jpg").error(R.drawable.logo1).into(holder_item.img);
            setAnimation(holder_item.itemView, position);

            // The click handler captures this bind's data array, so a recycled holder opens the
            // row it currently shows. The "games" extra gets the raw field 2 with its U+2193
            // separators, unlike the displayed text.
            holder_item.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(packages.this, pack_one.class);
                    intent.putExtra("name", data[1]);
                    intent.putExtra("des", data[7]);
                    intent.putExtra("price", data[4]);
                    intent.putExtra("agency", data[6]);
                    intent.putExtra("games", data[2]);
                    // This must be set before startActivity, since the next screen reads it from
                    // this static field.
                    cimage = holder_item.img.getDrawable();
                    startActivity(intent);
                }
            });
        }

        private void holder_header(ViewHolder_Header holder__header, int position) {
            String myrow = list[position];
            // Header rows are split without a limit; field 1 is a path appended to the image base
            // URL, and no error image is set.
            String[] data = myrow.split("\u2194");
            Picasso.get().load("https://festival-app.example/dtr/approid/img/" + data[1]).into(holder__header.img);
            setAnimation(holder__header.itemView, position);
        }

        /**
         * The highest position animated so far. Starting at -1 lets position 0 animate on the
         * first bind.
         */
        private int lastPosition = -1;

        /**
         * Only positions beyond lastPosition animate, so scrolling back up does not replay. For
         * example, after binding 0, 1 and 2, a rebind of 1 shows no animation. The view grows
         * vertically from zero to full height around its centre over 500 ms, after a 250 ms delay.
         */
        private void setAnimation(View viewToAnimate, int position) {
            if (position > lastPosition) {
                ScaleAnimation animation = new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                animation.setDuration(500);
                animation.setStartOffset(250);
                viewToAnimate.startAnimation(animation);
                lastPosition = position;
            }
        }

        @Override
        public int getItemCount() {
            // One item per row from the split reply, headers included.
            return list.length;
        }

        public class ViewHolder_Item extends RecyclerView.ViewHolder {

            public TextView name, des, price, agency, count;
            public ImageView img;
            public CardView buybtn;

            public ViewHolder_Item(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.package_row1_title);
                des = (TextView) itemView.findViewById(R.id.package_row1_des);
                img = (ImageView) itemView.findViewById(R.id.package_row1_img);
                price = (TextView) itemView.findViewById(R.id.package_row1_price);
                agency = (TextView) itemView.findViewById(R.id.package_row1_agency);
                count = (TextView) itemView.findViewById(R.id.package_row1_count);
            }
        }

        public class ViewHolder_Header extends RecyclerView.ViewHolder {
            public ImageView img;

            public ViewHolder_Header(View itemView) {
                super(itemView);
                img = (ImageView) itemView.findViewById(R.id.package_row_header_image);
            }
        }
    }
}
