/*
 * Lists votes in a two-column grid laid out right to left: one POST returns a JSON array, an
 * adapter binds each item's title, description and picture, and a tap opens vlevels with that
 * item's id, title, description and upload flag. The request queue is created on first use and
 * stopped in onDestroy; the progress dialog is shown before the request and dismissed by both
 * listeners. A malformed reply offers retry or exit, while a network error closes the screen.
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
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class votes extends AppCompatActivity {

    SharedPreferences sp;
    SweetAlertDialog pd;
    RecyclerView list;
    RequestQueue requestQueue;

    Function fun;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.votes);

        init();
        get_data();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    private void init() {
        fun = new Function(this);
        getSupportActionBar().hide();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen bounds, so content can
            // draw under the system bars; it is applied only on KitKat and later.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // Opened here but no request in this screen reads from it.
        sp = getSharedPreferences("326f5e8d", Context.MODE_PRIVATE);

        list = (RecyclerView) findViewById(R.id.votes_list);

        // Two spans, with the layout manager forcing right-to-left order: item 0 sits in the right
        // column and item 1 in the left.
        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(this, 2);
        list.setLayoutManager(layoutManager);
        list.setItemAnimator(new DefaultItemAnimator());

        pd = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pd.setTitleText(" ...لطفا صبر کنید");
        pd.setContentText("در حال دریافت اطلاعات");
    }


    /**
     * Fetches the vote list; the request carries only the type parameter, no user id.
     */
    private void get_data() {
        pd.show();
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, "https://festival-app.example/dtr/approid/ws/ws-sim30.php", response -> {
            pd.dismiss();
            Log.e("get_votes_list", response + "-");

            try {
                JSONArray jsonArray = new JSONArray(response);
                // A new adapter is built for each reply; an empty array gives an empty grid.
                list.setAdapter(new itemadapter(jsonArray));
            } catch (JSONException e) {
                // A malformed reply opens an error dialog whose confirm repeats get_data and whose
                // cancel closes the activity.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("خطا در اتصال")
                        .setContentText("بروز خطا در دریافت اطلاعات - کد خطا 5")
                        .setConfirmText("سعی مجدد")
                        .setCancelText("خروج")
                        .setCancelClickListener(sDialog -> {
                            sDialog.dismiss();
                            finish();
                        })
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismiss();
                            get_data();
                        })
                        .show();
            }
        }, error -> {
            pd.dismiss();
            Toast.makeText(this, "مشکلی در ارتباط با اینترنت وجود دارد", Toast.LENGTH_LONG).show();
            // Closes the screen after any network or server error.
            finish();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "get_votes_list");
                return params;
            }
        };
        // Caching is off so each load gets the current list from the server.
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) requestQueue.stop();
    }

    private Context getActivity() {
        return this;
    }

    private class itemadapter extends RecyclerView.Adapter<itemadapter.MyViewHolder> {
        /**
         * Highest position animated so far; starting at -1 lets position 0 animate.
         */
        private int lastPosition = -1;
        /**
         * Holds the reply array and hides the activity's RecyclerView field of the same name
         * inside this adapter.
         */
        private JSONArray list;

        public itemadapter(JSONArray list) {
            this.list = list;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView name, status;
            public ImageView img;

            public MyViewHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.votes_row_main_title);
                status = (TextView) view.findViewById(R.id.votes_row_main_status);
                img = (ImageView) view.findViewById(R.id.votes_row_main_img);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.votes_row_main, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            try {
                // Each element is converted to a string and parsed again as an object.
                JSONObject jsonObject = new JSONObject(list.getString(position));

                holder.name.setText(jsonObject.getString("title"));
                holder.status.setText(jsonObject.getString("des"));
                // logo12 is shown if the image fails to load, blank while it loads.
                Picasso.get().load("https://festival-app.example/dtr/approid/img/votes/" + jsonObject.getString("pic")).error(R.drawable.logo12).placeholder(R.drawable.blank).into(holder.img);

                // The listener captures this bind's jsonObject and is set on every bind, so a
                // recycled view opens the item it now shows.
                holder.itemView.setOnClickListener(view -> {
                    try {
                        Intent intent = new Intent(getActivity(), vlevels.class);
                        intent.putExtra("vid", jsonObject.getString("id"));
                        intent.putExtra("title", jsonObject.getString("title"));
                        intent.putExtra("des", jsonObject.getString("des"));
                        // The upload flag is passed under the key alowu.
                        intent.putExtra("alowu", jsonObject.getString("allow_upload"));
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("bind", e.toString());
            }

            // Runs even if the JSON above failed, so a broken row still animates in.
            setAnimation(holder.itemView, position);
        }

        private void setAnimation(View viewToAnimate, int position) {
            // Only positions past lastPosition animate, so scrolling back does not replay them:
            // after binding 0 to 3, lastPosition is 3 and rebinding 1 does nothing.
            if (position > lastPosition) {
                // Scales from zero to full size around the view's centre, over 600 ms after a 400
                // ms delay.
                ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(600);
                animation.setStartOffset(400);
                viewToAnimate.startAnimation(animation);
                lastPosition = position;
            }
        }

        @Override
        public int getItemCount() {
            return list.length();
        }
    }

    /**
     * Grid layout manager that always lays rows out right to left, whatever the device's layout
     * direction.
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
