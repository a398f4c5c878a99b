/*
 * Shows one voting entry: it reads ids and an active flag from the launching Intent, fetches the
 * entry's details by POST, and fills a result text, vote button, video, profile picture and
 * comment list. get_data, send_vote and send_comment share one lazily created Volley queue and one
 * progress dialog, shown before each request and dismissed in its listeners. The vote button's
 * label, text colour and background show whether the server reports a vote, and are set both on
 * load and after each vote request. After a comment is accepted, get_data runs again and a new
 * comment adapter is built from the fresh cmlist.
 */
package com.pelsatec.kish_festival;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class vote_single extends AppCompatActivity {

    Function fun;
    SweetAlertDialog pd;
    SharedPreferences sp;
    /**
     * vid, vlid and vpid come from the Intent and are sent as POST parameters; active decides in
     * init whether the vote button or the result text is shown, and its "0" default is overwritten
     * by the Intent extra.
     */
    String vid, vlid, vpid, active = "0";

    RecyclerView cmlist;
    itemadapter mainadapter;
    /**
     * Comment rows parsed from the cmlist field of the last get_data response; the adapter reads
     * this field directly, so it is set before the adapter is attached.
     */
    JSONArray maindata;

    ImageView imgpro;
    TextView title, name, votelabel;
    LinearLayout vote, submitcm;
    EditText cmtext;

    TextView result;
    UniversalVideoView video;
    UniversalMediaController video_controller;
    FrameLayout video_frame;
    /**
     * The voted state uses backsoorati with text colour sefid; the not-voted state uses backsefid
     * with text colour soorati.
     */
    int soorati, sefid;
    Drawable backsoorati, backsefid;
    /**
     * Created on the first request and reused by all three request methods; stopped in onDestroy.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vote_single);
        // init must run first because get_data uses pd, sp and the views found there.
        init();
        get_data();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so views inflated by this activity pass through its
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    private void init() {
        fun = new Function(this);
        getSupportActionBar().hide();
        // Private preferences file whose aid entry supplies the uid parameter of every request.
        sp = getSharedPreferences("326f5e8d", Context.MODE_PRIVATE);

        cmlist = (RecyclerView) findViewById(R.id.votes_single_comment_list);

        title = (TextView) findViewById(R.id.vote_single_title);
        name = (TextView) findViewById(R.id.vote_single_name);
        imgpro = (ImageView) findViewById(R.id.vote_single_pic);

        video = (UniversalVideoView) findViewById(R.id.vote_single_video);
        video_controller = (UniversalMediaController) findViewById(R.id.vote_single_mediacontroller);
        video_frame = (FrameLayout) findViewById(R.id.vote_single_video_frame);

        result = (TextView) findViewById(R.id.vote_single_result);
        vote = (LinearLayout) findViewById(R.id.vote_single_vote);
        votelabel = (TextView) findViewById(R.id.vote_single_label);

        submitcm = (LinearLayout) findViewById(R.id.vote_single_submitcm);
        cmtext = (EditText) findViewById(R.id.vote_single_cmtext);


        soorati = getResources().getColor(R.color.soorati);
        sefid = getResources().getColor(R.color.sefid);
        backsoorati = getResources().getDrawable(R.drawable.a_vote_vote);
        backsefid = getResources().getDrawable(R.drawable.a_vote_notvote);
        // The launching Intent must carry extras including active; with no extras, or no active
        // value, these lines or the check below throw NullPointerException.
        vid = getIntent().getExtras().getString("vid");
        vlid = getIntent().getExtras().getString("vlid");
        vpid = getIntent().getExtras().getString("vpid");
        active = getIntent().getExtras().getString("active");
        title.setText(getIntent().getExtras().getString("title"));
        name.setText(getIntent().getExtras().getString("name"));

        // Only an active value of exactly "1" shows the vote button; any other value hides it and
        // shows the result text instead.
        if (!active.equals("1")) {
            vote.setVisibility(View.GONE);
            result.setVisibility(View.VISIBLE);
        } else {
            vote.setVisibility(View.VISIBLE);
            result.setVisibility(View.GONE);
        }

        cmlist.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Turns off nested scrolling for the comment list, so it does not pass nested scroll
        // events to a scrolling parent.
        cmlist.setNestedScrollingEnabled(false);
        cmlist.setItemAnimator(new DefaultItemAnimator());

        // One progress dialog shared by every request method; each response or error listener
        // dismisses it.
        pd = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pd.setTitleText(" ...لطفا صبر کنید");
        pd.setContentText("در حال دریافت اطلاعات");

        // Each tap sends a vote request for the same vpid; the server's reply, not local state,
        // decides which state the button shows next.
        vote.setOnClickListener(v -> {
            send_vote(vpid);
        });

        submitcm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty text is rejected; whitespace-only text has length above zero and is
                // sent.
                if (cmtext.getText().toString().length() > 0)
                    send_comment(cmtext.getText().toString());
                else
                    Toast.makeText(getApplicationContext(), "متن نظر کوتاه است", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Loads the entry's result, vote state, video path, picture name and comment array in one POST
     * and updates the screen from the JSON reply.
     */
    private void get_data() {
        pd.show();
        // The queue is created lazily, so whichever request runs first creates it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, "https://festival-app.example/dtr/approid/ws/ws-sim30.php", response -> {
            pd.dismiss();
            Log.e("get_voting_single", response + "-");
            try {
                JSONObject jsonObject = new JSONObject(response);
                result.setText(jsonObject.getString("result"));

                // Here the vote state is read from the key voted; "1" means voted and any other
                // value means not voted.
                if (jsonObject.getString("voted").equals("1")) {
                    votelabel.setText("حذف رای");
                    votelabel.setTextColor(sefid);
                    vote.setBackground(backsoorati);
                } else {
                    votelabel.setText("رای دادن");
                    votelabel.setTextColor(soorati);
                    vote.setBackground(backsefid);
                }

                //set video
                video.setVideoPath("https://festival-app.example/dtr/approid/" + jsonObject.getString("url"));
                // The video path is the server's url field appended to the site base path;
                // playback is driven by this controller.
                video.setMediaController(video_controller);

                // The controller shows this progress bar while the video is loading.
                ProgressBar progressBar = new ProgressBar(getActivity());
                video_controller.setOnLoadingView(progressBar);

                // The video frame becomes visible and playback starts only once the player is
                // prepared.
                video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        video_frame.setVisibility(View.VISIBLE);
                        video.start();
                    }
                });

                //set img
                Picasso.get().load("https://festival-app.example/dtr/approid/img/users/" + jsonObject.getString("pic")).error(R.drawable.male).placeholder(R.drawable.male).into(imgpro);

                // The field is read as a string and parsed again, so it works whether the server
                // sends an array or a string holding one.
                maindata = new JSONArray(jsonObject.getString("cmlist"));
                // A new adapter is attached on every load, so the reload after a comment shows the
                // updated list.
                mainadapter = new itemadapter();
                cmlist.setAdapter(mainadapter);

            } catch (JSONException e) {
                // A malformed reply opens an error dialog: confirm dismisses it and repeats
                // get_data, cancel closes the activity.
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
            // A network or server error closes the activity after the toast.
            Toast.makeText(getActivity(), "مشکلی در ارتباط با اینترنت وجود دارد", Toast.LENGTH_LONG).show();
            finish();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "get_voting_single");
                // uid falls back to a fixed value when no aid is stored.
                params.put("uid", sp.getString("aid", "429"));
                params.put("vlid", vlid);
                params.put("vpid", vpid);
                params.put("vid", vid);
                return params;
            }
        };
        // Caching is off so each load asks the server for the current vote and comments.
        request.setShouldCache(false);
        requestQueue.add(request);
    }
    /**
     * Posts a vote request for the entry and repaints the button from the server's reply.
     */
    private void send_vote(String vpid) {
        pd.show();
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, "https://festival-app.example/dtr/approid/ws/ws-sim30.php", response -> {
            pd.dismiss();
            Log.e("response", response + "-");

            try {
                JSONObject jsonObject = new JSONObject(response);
                result.setText(jsonObject.getString("result"));
                // The reply names the vote state vote, not voted as in get_data; "1" selects the
                // voted look.
                if (jsonObject.getString("vote").equals("1")) {
                    votelabel.setText("حذف رای");
                    votelabel.setTextColor(sefid);
                    vote.setBackground(backsoorati);
                } else {
                    votelabel.setText("رای دادن");
                    votelabel.setTextColor(soorati);
                    vote.setBackground(backsefid);
                }
            } catch (JSONException e) {
                // On a malformed reply the button keeps its previous look and the user sees an
                // error toast.
                Log.e("ererererre", e.toString());
                Toast.makeText(getActivity(), "خطا در ثبت رای کد 9", Toast.LENGTH_LONG).show();
            }

        }, error -> {
            pd.dismiss();
            Toast.makeText(getActivity(), "مشکلی در ارتباط با اینترنت وجود دارد", Toast.LENGTH_LONG).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "send_vote2");
                params.put("uid", sp.getString("aid", "429"));
                params.put("vlid", vlid);
                params.put("vpid", vpid);
                return params;
            }
        };
        // A 5000 ms timeout with zero retries means Volley sends the vote only once; a timeout
        // goes to the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        requestQueue.add(request);
    }
    /**
     * Posts the comment text; only an exact "ok" reply counts as success.
     */
    private void send_comment(String text) {
        pd.show();
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, "https://festival-app.example/dtr/approid/ws/ws-sim30.php", response -> {
            pd.dismiss();
            // Any other reply, including "ok" with extra whitespace, is treated as a failure.
            if (response.equals("ok")) {
                // The list is reloaded and the input is cleared only on success, so rejected text
                // stays in the field.
                get_data();
                cmtext.setText("");
                Toast.makeText(getActivity(), "نظر شما ثبت شد", Toast.LENGTH_LONG).show();
            } else {
                Log.e("ererre", response + "1");
                Toast.makeText(getActivity(), "خطا در ثبت نظر", Toast.LENGTH_LONG).show();
            }

        }, error -> {
            pd.dismiss();
            Toast.makeText(getActivity(), "مشکلی در ارتباط با اینترنت وجود دارد", Toast.LENGTH_LONG).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "send_comment_voters");
                params.put("uid", sp.getString("aid", "429"));
                params.put("vlid", vlid);
                params.put("vpid", vpid);
                params.put("text", text);
                return params;
            }
        };
        // Same single-attempt policy as send_vote, so a slow post is not sent twice by Volley.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so requests still queued are not run after the activity is
        // destroyed.
        if (requestQueue != null) requestQueue.stop();
    }

    /**
     * Gives lambdas and inner classes a Context without writing vote_single.this.
     */
    private Context getActivity() {
        return this;
    }

    /**
     * Binds comment rows from the activity's maindata; it has no data of its own.
     */
    private class itemadapter extends RecyclerView.Adapter<itemadapter.MyViewHolder> {

        public itemadapter() {

        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            /**
             * line only receives a background colour and acts as a separator between rows.
             */
            public TextView name, text, date, line;

            public MyViewHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.comments2_row_name);
                text = (TextView) view.findViewById(R.id.comments2_row_text);
                date = (TextView) view.findViewById(R.id.comments2_row_date);
                line = (TextView) view.findViewById(R.id.comments2_row_templine);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comments2_row, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            try {
                // Each array element is converted to a string and parsed as an object; name, text
                // and date must all exist or the row is left as it was.
                JSONObject jsonObject = new JSONObject(maindata.getString(position));
                Log.e("zzzzzzzzzzz", jsonObject.getString("name"));
                holder.name.setText(jsonObject.getString("name"));
                holder.text.setText(jsonObject.getString("text"));
                holder.date.setText(jsonObject.getString("date"));

                // Colours are set on every bind, overriding whatever the row layout declares.
                holder.line.setBackgroundColor(getResources().getColor(R.color.khakestari3));
                holder.name.setTextColor(getResources().getColor(R.color.tire));
                holder.text.setTextColor(getResources().getColor(R.color.tire));
                holder.date.setTextColor(getResources().getColor(R.color.tire));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Safe only because the adapter is attached after maindata has been assigned.
            return maindata.length();
        }
    }
}
