/*
 * Lists agencies in a two-column right to left grid filled from one POST to Params.ws_sim with
 * type get_agency2. A progress dialog covers the request; the reply is split into records, each
 * record into fields, and itemadapter binds field 1 as the name and field 2 as the image file.
 * Tapping an item opens Packs2 with the record's id and name. init must run before get_data, which
 * shows the dialog init creates and fills the list init configures.
 */
package com.pelsatec.kish_festival;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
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

public class agency extends AppCompatActivity {
    RecyclerView list;
    TextView title;
    Function helper;
    SharedPreferences preferences;
    String mid;
    /**
     * Created in init and shown by get_data; the success and error listeners both dismiss it
     * before doing anything else.
     */
    SweetAlertDialog progressDialog;
    RequestQueue MyRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agency);

        init();
        get_data();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue so a request still pending when the activity closes is not dispatched.
        if (MyRequestQueue != null) MyRequestQueue.stop();
    }

    private void init() {
        helper = new Function(this);
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        preferences = getSharedPreferences(Params.spuser, MODE_PRIVATE);

        list = (RecyclerView) findViewById(R.id.agency_list);
        // Two spans, laid out right to left by RtlGridLayoutManager regardless of the device
        // locale.
        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(this, 2);
        list.setLayoutManager(layoutManager);
        list.setItemAnimator(new DefaultItemAnimator());
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.setTitle(" ...لطفا صبر کنید");
        progressDialog.setContentText("در حال دریافت اطلاعات");
    }


    private void get_data() {
        progressDialog.show();
        if (MyRequestQueue == null) MyRequestQueue = Volley.newRequestQueue(agency.this);
        StringRequest MyStringRequest = new StringRequest(Request.Method.POST, Params.ws_sim,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.e("mm", response + "-");
                        // Replies of six characters or fewer count as no result: a 4 character
                        // reply shows the long toast and leaves the list without an adapter, while
                        // a 7 character reply is split as data.
                        if (response.length() > 6) {
                            // Records here are split on a different separator from OnlineStage's;
                            // a reply without it becomes a single record.
                            String[] tmp = response.split("←");
                            itemadapter adapter2 = new itemadapter(tmp);
                            list.setAdapter(adapter2);
                        } else {
                            Toast.makeText(getApplicationContext(), "هیچ فروشگاهی یافت نشد", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // No retry policy is set, so Volley's default applies; after the final failure
                    // a toast is shown and the activity closes.
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(agency.this, "مشکلی در ارتباط با اینترنت وجود دارد", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }) {
            // Form field type=get_agency2 is the only data sent.
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("type", "get_agency2");
                return MyData;
            }
        };
        MyStringRequest.setShouldCache(false);
        MyRequestQueue.add(MyStringRequest);
    }


    /**
     * Binds one grid cell per record; fields 0, 1 and 2 are id, name and image file name, so each
     * record needs at least three.
     */
    private class itemadapter extends RecyclerView.Adapter<itemadapter.MyViewHolder> {
        private String[] list;
        private int lastPosition = -1;

        public itemadapter(String[] list) {
            this.list = list;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView name;
            public ImageView img;

            public MyViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.agency_row_title);
                img = view.findViewById(R.id.agency_row_img);

            }
        }

        @Override
        public itemadapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.agency_row, parent, false);

            return new itemadapter.MyViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(final itemadapter.MyViewHolder holder, final int position) {
            final String[] tmp = list[position].split("↔");
            holder.name.setText(tmp[1]);
            // Field 2 is appended unchanged, so it must carry its own extension; the blank
            // drawable shows while loading and logo12 on error.
            Picasso.get().load(Params.pic_agency2 + tmp[2]).error(R.drawable.logo12).placeholder(R.drawable.blank).into(holder.img);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Packs2 receives the agency id as "agid" and its name as "agname".
                    Intent intent = new Intent(agency.this, Packs2.class);
                    intent.putExtra("agid", tmp[0]);
                    intent.putExtra("agname", tmp[1]);
                    startActivity(intent);
                }
            });
            setAnimation(holder.itemView, position);

        }

        /**
         * Animates a position only when it is higher than any bound before: after positions 0 to 5
         * have appeared, lastPosition is 5, so scrolling back and rebinding 2 skips the animation
         * while 6 still scales in. Each animation scales from zero about the cell centre over 600
         * ms after a fixed 400 ms delay.
         */
        private void setAnimation(View viewToAnimate, int position) {
            if (position > lastPosition) {
                Animation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f,
                        1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(600);
                animation.setStartOffset(400);
                viewToAnimate.startAnimation(animation);
                lastPosition = position;

            }
        }

        @Override
        public int getItemCount() {
            return list.length;
        }


    }

    /**
     * Forces isLayoutRTL to true, so GridLayoutManager fills each row from the right even when the
     * device layout direction is left to right; the constructors only pass their arguments
     * through.
     */
    public class RtlGridLayoutManager extends GridLayoutManager {
        public RtlGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public RtlGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        public RtlGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        protected boolean isLayoutRTL() {
            return true;
        }

    }
}
