/*
 * Shows a three-column, right-to-left grid of the shops in one mall, chosen by the "mid" extra of
 * the launching intent. onCreate reads mid, builds the views in init, sets the header from the
 * "title" extra, then calls get_data, which posts a request to the web service. A long enough
 * response is split into shop records and handed to itemadapter, whose cells load an image by shop
 * id and open shop2 when tapped. The Volley queue is created lazily and stopped in onDestroy, and
 * the progress dialog built in init stays up until either request callback dismisses it.
 */
package com.pelsatec.kish_festival;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

public class malls_shop2 extends AppCompatActivity {

    //CUSTOM
    RecyclerView list;
    TextView title;
    RequestQueue queue;

    //COMPONENTS
    Function helper;
    SharedPreferences sharedPrefs;

    //VARIABLES
    SweetAlertDialog progressDialog;
    String mid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.malls_shop2);
        // mid must be read before get_data runs, because getParams sends it to the server; the
        // launching intent has to carry extras.
        mid = getIntent().getExtras().getString("mid");
        // init must run before title.setText, since it finds the header view and builds the
        // progress dialog that get_data shows.
        init();
        title.setText(getIntent().getExtras().getString("title"));
        get_data();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check is needed because queue is only created inside get_data; stopping it
        // halts Volley's dispatchers for this screen.
        if (queue != null) queue.stop();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump lets its interceptors act on every view this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void init() {
        helper = new Function(this);
        getSupportActionBar().hide();
        helper.statusbarcolor(R.color.ghermez);

        //DECLARATIONS
        sharedPrefs = getSharedPreferences("326f5e8d", Context.MODE_PRIVATE);

        //FIND VIEWS
        list = findViewById(R.id.malls_shop2_list);
        title = findViewById(R.id.malls_shop2_header);

        //CUSTOMIZATIONS
        list.setLayoutManager(new RtlGridLayoutManager(this, 3));
        list.setItemAnimator(new DefaultItemAnimator());

        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.setTitle(" ...لطفا صبر کنید");
        progressDialog.setContentText("در حال دریافت اطلاعات");
    }

    /**
     * Each element of list is one shop record whose fields are joined by "↔": field 0 is the shop
     * id and field 1 its name, so every record needs at least two fields.
     */
    private class itemadapter extends RecyclerView.Adapter<itemadapter.MyViewHolder> {

        /**
         * The highest position animated so far; starting at -1 lets position 0 animate on its
         * first bind.
         */
        private int lastPosition = -1;
        private String[] list;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView name;
            public TextView des;
            public ImageView img;


            public MyViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.malls_shop_row_title);
                img = view.findViewById(R.id.malls_shop_row_img);
                des = view.findViewById(R.id.malls_shop_row_des);

            }
        }


        public itemadapter(String[] list) {
            this.list = list;
        }

        @Override
        public itemadapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.malls_shop_row, parent, false);


            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(itemadapter.MyViewHolder holder, int position) {

            // For example "12↔Shop A" gives tmp[0] = "12", used for the image file and passed to
            // shop2, and tmp[1] = "Shop A" for the label.
            final String[] tmp = list[position].split("↔");

            holder.name.setText(tmp[1]);
            // Cells in this grid show no description, so the row layout's description view is
            // hidden on every bind.
            holder.des.setVisibility(View.GONE);

            // The image file is named after the shop id with ".jpg"; the blank drawable shows
            // while loading and logo12 if the load fails.
            Picasso.get()
                    .load("https://festival-server.example/dtr/approid/img/malls_shop2/" + tmp[0] + ".jpg")
                    .error(R.drawable.logo12)
                    .placeholder(R.drawable.blank)
                    .into(holder.img);


            // tmp is final so the listener captures this record's id; the listener is replaced on
            // each bind, so a recycled holder never opens the shop it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(malls_shop2.this, shop2.class);
                    intent.putExtra("mid", tmp[0]);
                    intent.putExtra("type", "mall");
                    startActivity(intent);

                }
            });

            setAnimation(holder.itemView, position);

        }

        private void setAnimation(View viewToAnimate, int position) {
            // Only positions beyond lastPosition animate, so rows scrolled back into view do not
            // replay it; after positions 0 to 8 are bound, rebinding 4 is skipped while 9 animates
            // and lastPosition becomes 9.
            if (position > lastPosition) {
                // Scales from zero to full size around the view's centre (pivot 0.5 of its own
                // width and height), lasting 600 ms after a 400 ms delay.
                ScaleAnimation anim = new ScaleAnimation(
                        0.0f, 1.0f, 0.0f, 1.0f,
                        Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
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
    }

    private void get_data() {

        progressDialog.show();
        // The queue is created on the first call and reused after that.
        if (queue == null) queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, "https://festival-server.example/dtr/approid/ws/ws-sim30.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.e("mm", response + "-");
                // A response of six characters or fewer is treated as having no shops and only
                // shows a toast; a longer one is split on "←" into one record per grid cell.
                if (response.length() > 6) {
                    list.setAdapter(new itemadapter(response.split("←")));
                } else {
                    Toast.makeText(getApplicationContext(), "هیچ فروشگاهی یافت نشد", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(malls_shop2.this, "مشکلی در ارتباط با اینترنت وجود دارد", Toast.LENGTH_LONG).show();
                // On a network failure the dialog is dismissed and the activity closes, returning
                // to the previous screen.
                finish();
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "get_malls_shop2_list");
                params.put("mid", mid);
                return params;
            }
        };
        // Caching is turned off so every visit fetches the current list from the server.
        request.setShouldCache(false);
        queue.add(request);
    }

    //RECYCLERVIEW RTL
    public class RtlGridLayoutManager extends GridLayoutManager {

        public RtlGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public RtlGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public RtlGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        /**
         * Forcing true mirrors the layout no matter what direction the device locale uses.
         */
        @Override
        protected boolean isLayoutRTL() {
            return true;
        }

    }

}
