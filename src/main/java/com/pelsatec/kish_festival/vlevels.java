/*
 * Shows the levels of one contest, identified by the extras that start this activity, and lets the
 * user open a level's voting screen. onCreate runs init, which reads the extras, binds the views
 * and sets up the upload button, and then get_data. get_data posts the contest id to a web service
 * and, if the reply parses as a JSON array, hands it to itemadapter to fill the RecyclerView. The
 * adapter greys out inactive levels with the color filter built in init. Tapping a level whose
 * pcount is not "0" opens voting, passing the level id along with vid.
 */
package com.pelsatec.kish_festival;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.skydoves.elasticviews.ElasticButton;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class vlevels extends AppCompatActivity {
    Function fun;
    RecyclerView list;
    SweetAlertDialog pd;
    TextView title,desc;
    FloatingActionButton plusbtn;
    ElasticButton upload,whatsup;
    /**
     * res keeps the raw reply text once it has parsed successfully; allow_upload comes from the
     * "alowu" extra and decides whether the plus button is shown.
     */
    String res,allow_upload;
    SharedPreferences sp;
    ColorMatrix matrix ;
    ColorMatrixColorFilter cf ;
    /**
     * These come from the starting intent in init; vid is sent as a request parameter and
     * forwarded to both screens this activity can open.
     */
    String vdes,vtitle,vid;
    /**
     * The queue is created on the first get_data call, so retries reuse it; onDestroy stops it.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vlevels);
        // init must run before get_data, because get_data shows pd and fills list, and both are
        // created in init.
        init();
        get_data();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void init() {
        fun = new Function(this) ;
        getSupportActionBar().hide();
        // FLAG_LAYOUT_NO_LIMITS lets the layout extend past the screen decorations, for example
        // behind the status bar, on API 19 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,  WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        sp = getSharedPreferences("326f5e8d", MODE_PRIVATE);
        list = (RecyclerView) findViewById(R.id.vlevels_list_list) ;
        title = (TextView) findViewById(R.id.vlevels_title) ;
        desc = (TextView) findViewById(R.id.vlevels_des) ;
        upload = (ElasticButton) findViewById(R.id.vlevels_sendvideo) ;
        plusbtn = (FloatingActionButton) findViewById(R.id.vlevels_plusbtn) ;
        // grayscale filter used for inactive levels
        matrix = new ColorMatrix();
        matrix.setSaturation(0);
        cf = new ColorMatrixColorFilter(matrix);
        // This requires the intent to carry extras, or getExtras() returns null and this call
        // throws; a missing "alowu" leaves allow_upload null, so the equals check below would
        // throw.
        vtitle=getIntent().getExtras().getString("title");
        vdes=getIntent().getExtras().getString("des");
        vid=getIntent().getExtras().getString("vid");
        allow_upload=getIntent().getExtras().getString("alowu");
        title.setText(vtitle);
        desc.setText(vdes);



        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setNestedScrollingEnabled(false);
        list.setItemAnimator(new DefaultItemAnimator());
        // One progress dialog is built here and reused by every get_data call, including retries
        // from the error dialog.
        pd = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pd.setTitleText(" ...لطفا صبر کنید");
        pd.setContentText("در حال دریافت اطلاعات");

        // Only the exact string "1" shows the plus button; any other value hides it; the upload
        // button is hidden in both branches.
        if (allow_upload.equals("1")){
            plusbtn.setVisibility(View.VISIBLE);
            upload.setVisibility(View.GONE);
            plusbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A logged-in user goes to talent_S1 with the contest id and title; otherwise
                    // a dialog offers to open profile and closes itself after starting it.
                    if (fun.userislogin()){
                        Intent in = new Intent(getActivity(),talent_S1.class);
                        in.putExtra("vid",vid);
                        in.putExtra("vote_name",vtitle);
                        startActivity(in);
                    }else{
                        new SweetAlertDialog(vlevels.this,SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("ورود یا ثبت نام")
                                .setContentText("برای خرید بلیط شرکت در مسابقه باید ابتدا وارد حساب کاربری خود شوید")
                                .setConfirmText("ورود / ثبت نام")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        startActivity(new Intent(vlevels.this,profile.class));
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                    }
                }
            });
        }else{
            // Both buttons are hidden here; the listener would only show a notice that taking part
            // is not possible right now.
            plusbtn.setVisibility(View.GONE);
            upload.setVisibility(View.GONE);
            plusbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new SweetAlertDialog(getActivity(),SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("غیر فعال")
                            .setContentText("در حال حاضر امکان ارسال ویدیو و شرکت در مسابقه وجود ندارد")
                            .setConfirmText("بستن")
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            }).show();
                }
            });
        }
    }
    /**
     * Shows the progress dialog, then posts type=get_votes_level and vid; a parse failure offers a
     * retry, while a network failure closes the screen.
     */
    private void get_data() {
        pd.show();
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, "https://festival-app.example/dtr/approid/ws/ws-sim30.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response",response+"-");
                // The dialog is dismissed before parsing, so it closes whether or not the reply is
                // valid.
                pd.dismiss() ;
                try {
                    // The reply must be a top-level JSON array; an object, an HTML page or an
                    // empty body throws here and leads to the error dialog, where retry calls
                    // get_data again and exit finishes the activity.
                    JSONArray Jarray = new JSONArray(response);
                    list.setAdapter(new itemadapter(Jarray));
                    res=response;
                } catch (JSONException e) {
                    Log.e("ererer",e.toString());
                    new SweetAlertDialog(getActivity(),SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("خطا در اتصال")
                            .setContentText("بروز خطا در دریافت اطلاعات - کد خطا 6")
                            .setConfirmText("سعی مجدد")
                            .setCancelText("خروج")
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    finish();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    get_data();
                                }
                            })
                            .show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, such as a timeout or an HTTP error status, shows a toast and
                // closes the activity, with no retry.
                Toast.makeText(getActivity(),"مشکلی در ارتباط با اینترنت وجود دارد", Toast.LENGTH_LONG).show();
                Log.e("ererER",error.toString());
                finish();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "get_votes_level");
                params.put("vid", vid);
                return params;
            }
        };
        // Caching is off, so each call, retries included, fetches fresh data from the server.
        request.setShouldCache(false);
        requestQueue.add(request);
    }



    /**
     * Binds one row per element of the level array and parses each element only when its row is
     * bound.
     */
    private class itemadapter extends RecyclerView.Adapter<itemadapter.MyViewHolder> {
        /**
         * This holds the highest position animated so far, so only rows appearing for the first
         * time while scrolling down animate; if rows 0 to 5 were shown, rebinding row 2 does not
         * animate.
         */
        private int lastPosition = -1;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView name,des;
            public ImageView img;

            public MyViewHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.votes_levels_row_title);
                des = (TextView) view.findViewById(R.id.votes_levels_row_des);
                img = (ImageView) view.findViewById(R.id.votes_levels_row_image);
            }
        }

        private JSONArray list;

        public itemadapter(JSONArray l) {
            list=l;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.votes_levels_row, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            try {
                // Each element is parsed again from its string form and must have title, des,
                // active, status and pic; a missing key throws, skips the rest of the binding and
                // leaves any recycled values in place.
                final JSONObject item = new JSONObject(list.getString(position));
                holder.name.setText(item.getString("title"));
                holder.des.setText(item.getString("des"));

                // Both branches set the filter and alpha because holders are recycled: active rows
                // get no filter and full alpha, 255, and others get the grayscale filter at half
                // alpha, 128 of 255.
                if (item.getString("active").equals("1")){
                    holder.img.setColorFilter(null);
                    holder.img.setImageAlpha(255);
                }else{
                    holder.img.setColorFilter(cf);
                    holder.img.setImageAlpha(128);
                }

                // Statuses "2" and "3" load the same image path from pic, each with its own
                // placeholder and error drawable; any other status hides the image view.
                if (item.getString("status").equals("2")){
                    Picasso.get().load("https://festival-app.example/dtr/approid/img/votes_levels/"+item.getString("pic"))
                            .error(R.drawable.votes_data_type2)
                            .placeholder(R.drawable.votes_data_type2)
                            .into(holder.img);
                }
                else if (item.getString("status").equals("3")){
                    Picasso.get().load("https://festival-app.example/dtr/approid/img/votes_levels/"+item.getString("pic"))
                            .error(R.drawable.votes_data_type1)
                            .placeholder(R.drawable.votes_data_type1)
                            .into(holder.img);
                }else{
                    holder.img.setVisibility(View.GONE);
                }

                // The listener captures this row's JSON object; pcount and id are read only on
                // tap, so if either is missing, the tap only prints a stack trace.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (item.getString("pcount").equals("0")){
                                Toast.makeText(getActivity(),"این مرحله هنوز فعال نشده است", Toast.LENGTH_LONG).show();
                            }else{
                                // voting receives the level id as vlid, plus the level title, its
                                // description and the contest id.
                                Intent in = new Intent(getActivity(),voting.class);
                                in.putExtra("vlid",item.getString("id"));
                                in.putExtra("title",item.getString("title"));
                                in.putExtra("des",item.getString("des"));
                                in.putExtra("vid",vid);
                                startActivity(in);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This runs even when binding threw, so a row with broken data still animates in.
            setAnimation(holder.itemView, position);
        }
        private void setAnimation(View viewToAnimate, int position) {
            if (position > lastPosition) {
                // Scales from nothing to full size around the view's center, over 600 ms, after a
                // 400 ms delay.
                ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(600);
                animation.setStartOffset(400);
                viewToAnimate.startAnimation(animation);
                lastPosition = position;
            }
        }

        @Override
        public int getItemCount() {
            // The count is the array length, so an empty array shows an empty list with no
            // message.
            return list.length();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue keeps it from dispatching any more requests after the activity is
        // gone.
        if (requestQueue != null) requestQueue.stop();
    }

    /**
     * Returns the activity itself, so listeners in the inner classes can pass it where a Context
     * is needed.
     */
    private Context getActivity() {
        return this;
    }
}
