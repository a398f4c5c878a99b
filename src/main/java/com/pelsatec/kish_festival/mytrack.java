/*
 * Lists the history records stored for one account, credit changes or purchases depending on the
 * "flag" extra, and offers a button that opens a WhatsApp chat with a number read from
 * preferences. onCreate reads flag and the account id (default "429"), sets the header, then calls
 * get_data, which posts uid and flag to the web service. The response is split on "∟" into records
 * that textadapter binds one per row, each record having "↔"-separated fields. A status field of
 * "1" colours the row green and may add a link button, and any other value colours it red. The
 * Volley queue is created lazily in get_data and stopped in onDestroy.
 */
package com.pelsatec.kish_festival;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.skydoves.elasticviews.ElasticButton;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

public class mytrack extends AppCompatActivity {

    //VARIABLES
    String accid = "";
    String flag = "";


    //COMPONENTS
    Typeface boldFont;
    SharedPreferences sharedPrefs;
    ProgressDialog progressDialog;
    RequestQueue queue;
    Function helper;

    //CUSTOM
    RecyclerView list;
    TextView title;
    ElasticButton whatsup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mytrack);
        getSupportActionBar().hide();
        // FLAG_LAYOUT_NO_LIMITS lets the window draw past the screen decorations; it is applied
        // only on KitKat and later.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);}

        //DECLARATIONS
        flag = getIntent().getExtras().getString("flag");
        sharedPrefs = getSharedPreferences("326f5e8d", Context.MODE_PRIVATE);
        helper = new Function(this);
        // When no "aid" has been stored, the account id falls back to "429".
        accid=sharedPrefs.getString("aid","429");
        boldFont=helper.get_font_typeface("sansB");

        progressDialog= new ProgressDialog(this);
        // The dialog cannot be cancelled by the user, so it stays up until one of the request
        // callbacks dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setTitle(" ...لطفا صبر کنید");


        //FIND VIEW
        list = (RecyclerView) findViewById(R.id.mytrack_list);
        title = (TextView) findViewById(R.id.mytrack_title);
        whatsup = findViewById(R.id.mytrack_whatsup);


        // "credit" and "products" each pick a header; any other value gets the credit header and
        // also replaces flag, and that replaced value is what getParams sends.
        if (flag.equals("credit")){
            title.setText("سوابق تغییرات اعتبار من");
        }else if (flag.equals("products")){
            title.setText("سوابق خرید های من");
        }else {
            title.setText("سوابق تغییرات اعتبار من");
            flag="سوابق تغییرات اعتبار من";
        }


        //CUSTOMIZATIONS
        title.setTypeface(helper.get_font_typeface("sansB"));

        RecyclerView.LayoutManager linearLayoutManager2 = new RtlGridLayoutManager(this, 1);
        // Rows are stacked one per line by a plain LinearLayoutManager.
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setItemAnimator(new DefaultItemAnimator());


        whatsup.setOnClickListener(view -> {

            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            // The phone number comes from a preference with a fallback, and the prefilled message
            // text is left empty.
            String url = "http://api.whatsapp.com/send?phone=" + sharedPrefs.getString("gdgevydfgwt27t473tged7twge", "+980000000000") + "&text=";
            sendIntent.setData(Uri.parse(url));
            startActivity(sendIntent);

        });


        get_data();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (queue != null) queue.stop();
    }

    private void get_data() {
        progressDialog.show();
        if (queue == null) queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, "https://festival-server.example/dtr/approid/ws/ws-sim30.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // Exceptions thrown while splitting the response or setting the adapter are only
                // logged, leaving the list empty.
                try {

                    Log.e("Ffff",response+"-");

                    // The literal "nothing" means the server has no records for this account and
                    // flag.
                    if (response.equals("nothing")) {

                        Toast.makeText(getApplicationContext(), "هیچ اطلاعاتی برای شما وجود ندارد", Toast.LENGTH_LONG).show();

                    } else {

                        textadapter adapter;

                        String[] temp;

                        // Each "∟"-separated piece becomes one row of the list.
                        temp = response.split("∟");
                        adapter = new textadapter(temp);
                        list.setAdapter(adapter);

                    }
                } catch (Exception e) {
                    Log.e("exception",e.toString()+"-");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the user is told, the dialog is dismissed and the activity
                // closes.
                Toast.makeText(mytrack.this, "مشکلی در ارتباط با اینترنت وجود دارد", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
                finish();
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "get_my_track2");
                params.put("uid", accid);
                params.put("flag", flag);

                return params;
            }
        };
        request.setShouldCache(false);
        queue.add(request);
    }

    /**
     * Binds one history record per row; each record's fields are joined by "↔" and read by
     * position in onBindViewHolder.
     */
    private class textadapter extends RecyclerView.Adapter<textadapter.MyViewHolder> {

        private String[] list;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView name;
            public TextView text;
            public TextView status;
            public TextView btnlink;


            public MyViewHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.mytrack_row1_title);
                text = (TextView) view.findViewById(R.id.mytrack_row1_des);
                status = (TextView) view.findViewById(R.id.mytrack_row1_status);
                btnlink = (TextView) view.findViewById(R.id.mytrack_row1_link);


            }
        }


        public textadapter(String[] list) {
            this.list = list;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mytrack_row1, parent, false);


            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            // Fields used: ss[0] title, ss[2] description, ss[3] status code, ss[4] status text,
            // ss[5] link; ss[1] is not read. For example "A↔x↔B↔1↔Paid↔none" shows A, B and a
            // green "Paid" with no button. Every record needs five fields, and six when ss[3] is
            // "1".
            final String[] ss = list[position].split("↔");

            holder.name.setText(ss[0]);
            holder.text.setText(ss[2]);
            holder.status.setText(ss[4]);

            // Status code "1" shows the status in green and decides the link button; any other
            // code shows red and hides the button.
            if (ss[3].equals("1")){

                holder.status.setTextColor(getResources().getColor(R.color.sabz3));

                // "none" hides the button; a value longer than three characters is treated as a
                // URL and opened with ACTION_VIEW; anything of three characters or fewer shows a
                // disabled-style button with waiting text whose tap only shows a toast.
                if (ss[5].equals("none")){
                    // Each branch sets visibility explicitly, so a recycled holder never keeps the
                    // previous record's button state.
                    holder.btnlink.setVisibility(View.GONE);
                }else if (ss[5].length()>3){
                    holder.btnlink.setVisibility(View.VISIBLE);
                    holder.btnlink.setText(R.string.mytrack_row1_link);
                    holder.btnlink.setBackground(getResources().getDrawable(R.drawable.z_btn_submit_comment));
                    holder.btnlink.setOnClickListener(view -> {
                        Log.e("link",ss[5]);
                        Intent i=new Intent(Intent.ACTION_VIEW, Uri.parse(ss[5]));
                        startActivity(i);
                    });
                }else {
                    holder.btnlink.setVisibility(View.VISIBLE);
                    holder.btnlink.setText("در انتظار صدور بلیط ...");
                    holder.btnlink.setBackground(getResources().getDrawable(R.drawable.z_btn_submit_disable1));
                    holder.btnlink.setOnClickListener(view -> Toast.makeText(getApplicationContext(),"بلیط های شما هنوز صادر نشده اند",Toast.LENGTH_LONG).show());
                }
            }else {
                holder.status.setTextColor(getResources().getColor(R.color.ghermez));
                holder.btnlink.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            return list.length;
        }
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
