/*
 * Shows a two-column, right-to-left grid of vote candidates fetched by POST from a web service,
 * and lets the user cast or remove a vote on each one. init reads vlid, vid, title and des from
 * the launching Intent. get_data then runs on every onResume, replacing maindata with the parsed
 * JSON array and installing a fresh itemadapter. Each row is bound from the JSON entry at its
 * position in maindata. Tapping a row's vote area calls send_vote, which overwrites that position
 * with the server's reply and redraws only that row. Both requests share one lazily created
 * RequestQueue, which onDestroy stops.
 */
package com.pelsatec.kish_festival;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class voting extends AppCompatActivity {
    RecyclerView list;
    itemadapter mainadapter;
    /**
     * One entry per row. Entries start as JSONObjects from the list call, and send_vote replaces
     * them with raw reply strings. Binding reads each entry with getString and reparses it, so
     * both forms work.
     */
    JSONArray maindata;
    TextView title, des;
    String active, vlid, vid;
    /**
     * Vote-button backgrounds: backsoorati marks a row the user has voted for, and backsefid marks
     * a row not voted for.
     */
    Drawable backsoorati, backsefid;
    public static LinearLayout votel;
    public static TextView votet;
    /**
     * Text colour ints paired with those backgrounds, swapped between the voted and not-voted
     * states in onBindViewHolder.
     */
    int soorati, sefid;
    SweetAlertDialog pd;
    SharedPreferences sp;
    Function fun;
    /**
     * Stays null until the first request and is then reused by get_data and send_vote, which is
     * why onDestroy checks it before stopping it.
     */
    RequestQueue MyRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voting);
        init();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so view inflation in this activity passes through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, not only on creation, so returning from vote_single or profile
        // shows current votes and results.
        get_data();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (MyRequestQueue != null) MyRequestQueue.stop();
    }

    private void init() {
        fun = new Function(this);
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets the window draw under the system bars on API 19 and above.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // Private preferences whose "aid" entry is sent as uid with both requests.
        sp = getSharedPreferences("326f5e8d", MODE_PRIVATE);
        list = (RecyclerView) findViewById(R.id.voting_list);
        title = (TextView) findViewById(R.id.voting_title);
        des = (TextView) findViewById(R.id.voting_des);
        soorati = getResources().getColor(R.color.soorati);
        sefid = getResources().getColor(R.color.sefid);
        backsoorati = getResources().getDrawable(R.drawable.a_vote_vote);
        backsefid = getResources().getDrawable(R.drawable.a_vote_notvote);
        // getExtras() is used without a null check, so the launching Intent must carry vlid, vid,
        // title and des.
        vlid = getIntent().getExtras().getString("vlid");
        vid = getIntent().getExtras().getString("vid");
        title.setText(getIntent().getExtras().getString("title"));
        des.setText(getIntent().getExtras().getString("des"));
        // Two spans per row; the RTL subclass puts the first column on the right.
        RtlGridLayoutManager rtlGridLayoutManager = new RtlGridLayoutManager(this, 2);
        list.setLayoutManager(rtlGridLayoutManager);
        list.setItemAnimator(new DefaultItemAnimator());
        // One progress dialog is shared by both requests: it is shown before each request and
        // dismissed in every success and error callback.
        pd = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pd.setTitleText(" ...لطفا صبر کنید");
        pd.setContentText("در حال دریافت اطلاعات");
    }

    private void get_data() {
        pd.show();
        if (MyRequestQueue == null) MyRequestQueue = Volley.newRequestQueue(this);
        StringRequest MyStringRequest = new StringRequest(Request.Method.POST, "https://festival.example/dtr/approid/ws/ws-sim30.php", response -> {
            pd.dismiss();
            Log.e("get_votes_list", response + "-");
            try {
                // A reply that is not a JSON array throws here and leads to the retry dialog
                // below.
                maindata = new JSONArray(response);
                mainadapter = new itemadapter();
                // An empty array means there is nothing to vote on yet, so the user gets a message
                // and the activity closes.
                if (maindata.length() == 0) {
                    Toast.makeText(getActivity(), "این مرحله هنوز فعال نشده است", Toast.LENGTH_LONG).show();
                    finish();
                }
                list.setAdapter(mainadapter);
            } catch (JSONException e) {
                // Confirm calls get_data again, which shows pd and issues a new request. Cancel
                // closes the activity.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("خطا در اتصال")
                        .setContentText("بروز خطا در دریافت اطلاعات - کد خطا 5")
                        .setConfirmText("سعی مجدد")
                        .setCancelText("خروج")
                        .setCancelClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismiss();
                            finish();
                        })
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismiss();
                            get_data();
                        })
                        .show();
            }

        }, error -> {
            // Any network or HTTP error closes the activity, since the list cannot be shown
            // without data.
            pd.dismiss();
            Toast.makeText(getActivity(), "مشکلی در ارتباط با اینترنت وجود دارد", Toast.LENGTH_LONG).show();
            finish();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "get_votes_persons");
                // Falls back to "429" when no "aid" is stored.
                params.put("uid", sp.getString("aid","429"));
                params.put("vlid", vlid);
                return params;
            }
        };
        // Caching is off so each load reflects the server's current vote state.
        MyStringRequest.setShouldCache(false);
        MyRequestQueue.add(MyStringRequest);
    }

    /**
     * Posts a vote toggle for candidate vpid. pos is the row whose entry in maindata is replaced
     * with the server's reply.
     */
    private void send_vote(String vpid, int pos) {
        pd.show();
        if (MyRequestQueue == null) MyRequestQueue = Volley.newRequestQueue(this);
        StringRequest MyStringRequest = new StringRequest(Request.Method.POST, "https://festival.example/dtr/approid/ws/ws-sim30.php", response -> {
            pd.dismiss();
            Log.e("response", response + "-");
            // A reply of ten characters or fewer is treated as a failure and a longer one as the
            // updated row JSON. For example, a one-character reply "0" shows the error toast and
            // leaves the row unchanged.
            if (response.length() > 10) {
                try {
                    // Stores the reply as a string; onBindViewHolder reparses it, and
                    // notifyItemChanged rebinds only this row.
                    maindata.put(pos, response);
                    mainadapter.notifyItemChanged(pos);
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "خطا در ثبت رای کد 9", Toast.LENGTH_LONG).show();
                }
            } else
                Toast.makeText(getActivity(), "خطا در ثبت رای کد 9", Toast.LENGTH_LONG).show();
        }, error -> {
            pd.dismiss();
            Toast.makeText(getActivity(), "مشکلی در ارتباط با اینترنت وجود دارد", Toast.LENGTH_LONG).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "send_vote1");
                params.put("uid", sp.getString("aid","429"));
                params.put("vlid", vlid);
                params.put("vpid", vpid);
                return params;
            }
        };
        // 5000 ms timeout with zero retries, so a slow vote request is not posted a second time.
        MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyStringRequest.setShouldCache(false);
        MyRequestQueue.add(MyStringRequest);
    }

    /**
     * Reads maindata directly and keeps no copy, so get_data installs a new adapter whenever it
     * replaces maindata.
     */
    class itemadapter extends RecyclerView.Adapter<itemadapter.MyViewHolder> {

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView name, result;
            public LinearLayout vote, views;
            public AutofitTextView vote_label;
            public ImageView img;

            public MyViewHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.voting_row_name);
                vote = (LinearLayout) view.findViewById(R.id.voting_row_vote);
                views = (LinearLayout) view.findViewById(R.id.voting_row_view);
                img = (ImageView) view.findViewById(R.id.voting_row_pic);
                result = (TextView) view.findViewById(R.id.voting_row_result);
                vote_label = (AutofitTextView) view.findViewById(R.id.voting_row_vote_label);

            }

        }


        public itemadapter() {

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.voting_row, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            try {
                // getString returns a JSONObject entry as text and a string entry unchanged, so
                // reparsing handles rows from either request.
                final JSONObject jo = new JSONObject(maindata.getString(position));
                holder.name.setText(jo.getString("name"));
                holder.result.setText(jo.getString("result"));
                Picasso.get().load("https://festival.example/dtr/approid/img/users/" + jo.getString("pic")).
                        error(R.drawable.male).
                        placeholder(R.drawable.male).
                        into(holder.img);
                // voted "1" shows the remove-vote label in sefid on backsoorati. Any other value
                // shows the vote label in soorati on backsefid.
                if (jo.getString("voted").equals("1")) {
                    holder.vote_label.setText("حذف رای");
                    holder.vote_label.setTextColor(sefid);
                    holder.vote.setBackground(backsoorati);
                } else {
                    holder.vote_label.setText("رای دادن");
                    holder.vote_label.setTextColor(soorati);
                    holder.vote.setBackground(backsefid);
                }
                // For an inactive row, the vote button is hidden and the result text is shown
                // instead; an active row shows the button and hides the result.
                if (!jo.getString("active").equals("1")) {
                    holder.vote.setVisibility(View.GONE);
                    holder.result.setVisibility(View.VISIBLE);
                } else {
                    holder.vote.setVisibility(View.VISIBLE);
                    holder.result.setVisibility(View.GONE);
                }
                // The listener captures this bind's jo and position, and is replaced each time the
                // holder is rebound.
                holder.vote.setOnClickListener(view -> {
                    // Only a logged-in user can vote. Otherwise a dialog offers the profile
                    // screen.
                    if (fun.userislogin()) {
                        try {
                            send_vote(jo.getString("vpid"), position);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else
                        new SweetAlertDialog(voting.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("ورود یا ثبت نام")
                                .setContentText("برای رای دادن لطفا ابتدا وارد حساب کاربری خود شوید")
                                .setConfirmText("ورود / ثبت نام")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        startActivity(new Intent(voting.this, profile.class));
                                        sDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                });
                // Opening vote_single from the views area needs a login, while the image tap below
                // opens it without this check.
                holder.views.setOnClickListener(view -> {
                    if (fun.userislogin()) {

                        try {
                            Intent intent = new Intent(getActivity(), vote_single.class);
                            intent.putExtra("vid", vid);
                            intent.putExtra("vlid", vlid);
                            intent.putExtra("vpid", jo.getString("vpid"));
                            intent.putExtra("name", jo.getString("name"));
                            intent.putExtra("title", title.getText().toString());
                            intent.putExtra("active", jo.getString("active"));
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else
                        new SweetAlertDialog(voting.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("ورود یا ثبت نام")
                                .setContentText("برای مشاهده لطفا ابتدا وارد حساب کاربری خود شوید")
                                .setConfirmText("ورود / ثبت نام")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        startActivity(new Intent(voting.this, profile.class));
                                        sDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                });
                holder.img.setOnClickListener(view -> {
                    try {
                        Intent intent = new Intent(getActivity(), vote_single.class);
                        intent.putExtra("vid", vid);
                        intent.putExtra("vlid", vlid);
                        intent.putExtra("vpid", jo.getString("vpid"));
                        intent.putExtra("name", jo.getString("name"));
                        intent.putExtra("title", title.getText().toString());
                        intent.putExtra("active", jo.getString("active"));
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } catch (JSONException e) {
                // getString throws at the first missing key, so later bindings for that row,
                // including its click listeners, are skipped.
                e.printStackTrace();
                Log.e("bind",e.toString());
            }
        }

        @Override
        public int getItemCount() {
            // Follows whichever array get_data last stored.
            return maindata.length();
        }
    }

    /**
     * Grid layout manager that always lays its items out right-to-left.
     */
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
         * Returning true ignores the device's layout direction, so columns always run from right
         * to left.
         */
        @Override
        protected boolean isLayoutRTL() {
            return true;
        }

    }

    /**
     * Lets lambdas and inner classes pass the activity as a Context by this name.
     */
    private Context getActivity() {
        return this;
    }
}
