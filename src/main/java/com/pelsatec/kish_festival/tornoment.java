/*
 * Shows the groups of one tournament, chosen by the gsid passed in the launching intent, as a
 * two-column right-to-left grid. onCreate picks the poster and final icon from gsid, then
 * get_data() posts type get_t_groups with gsid to the web service. The reply is split on "↓": the
 * first part becomes the grid rows, and the second is kept in rulstext for the rules dialog that
 * the ruls card opens. Tapping a group card opens tor_str, passing on gsid, the group label and a
 * combined title. gsid and name are shared by the request, the adapter and the outgoing intents.
 */
package com.pelsatec.kish_festival;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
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
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.skydoves.elasticviews.ElasticLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

public class tornoment extends AppCompatActivity {

    /**
     * Starts with a linear layout manager in onCreate. fill_graid swaps it for the RTL grid once
     * data arrives.
     */
    RecyclerView list;
    ImageView poster,finall;
    CardView ruls;
    SharedPreferences spu;
    /**
     * Read from the intent extras in onCreate. They are sent with the request and passed on to
     * tor_str.
     */
    String gsid="",name="";
    ProgressDialog pd;

    /**
     * Holds the second "↓" segment of the server reply, and show_dialog2 displays it. It stays
     * null until a reply has been parsed.
     */
    String rulstext;

    Function fun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tornoment);

        spu=getSharedPreferences("326f5e8d",MODE_PRIVATE);
        fun=new Function(this);

        list=(RecyclerView)findViewById(R.id.tornoment_list);
        poster=(ImageView)findViewById(R.id.tornoment_poster);
        finall=(ImageView)findViewById(R.id.tornoment_final_icon);

        ruls=(CardView) findViewById(R.id.tornoment_ruls);
        ruls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_dialog2();
            }
        });


        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // The caller must supply the "gsid" and "name" extras. The equals checks below dereference
        // gsid directly.
        Bundle extras=getIntent().getExtras();
        gsid=extras.getString("gsid");
        name=extras.getString("name");

        // gsid 3 or 4, 5 or 6, and 7 or 8 each choose a poster and final icon. Any other value
        // keeps whatever the layout defines.
        if(gsid.equals("3") || gsid.equals("4")){
            poster.setImageResource(R.drawable.pes_t_back);
            finall.setImageResource(R.drawable.ball4);
        }
        if(gsid.equals("5") || gsid.equals("6")){
            poster.setImageResource(R.drawable.fifa_t_back);
            finall.setImageResource(R.drawable.ball4);
        }
        if(gsid.equals("7") || gsid.equals("8")){
            poster.setImageResource(R.drawable.tekken_t_back);
            finall.setImageResource(R.drawable.skull2);
        }
        // The final icon only shows a "coming soon" toast.
        finall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "به زودی ...", Toast.LENGTH_LONG).show();
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(mLayoutManager);
        list.setItemAnimator(new DefaultItemAnimator());

        // Built as non-cancelable with a title. The success callback dismisses it.
        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setTitle(" ...لطفا صبر کنید");

        get_data();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void get_data(){
        // A new Volley queue is created for each call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        final StringRequest request = new StringRequest(Request.Method.POST, "https://festival-api.example/dtr/approid/ws/ws-sim30.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed first, so it closes even when parsing below
                        // fails.
                        pd.dismiss();
                        Log.e("grid" ,response+"-");
                        try {
                            // Example: a reply "1↔a∟2↔b↓rules" gives the grid "1↔a∟2↔b" and
                            // rulstext "rules". A reply with no "↓" fails at index 1 and shows the
                            // error toast, but only after fill_graid has already filled the grid
                            // from index 0.
                            String[] gaprik_re=response.split("↓");
                            fill_graid(gaprik_re[0]);
                            rulstext=gaprik_re[1];
                        }
                        catch (Exception e){
                            Toast.makeText(getApplicationContext(), "بروز خطا در دریافت اطلاعات", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {


                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the user sees a toast and the activity closes, so
                        // there is never an empty screen to retry from.
                        Toast.makeText(tornoment.this, "مشکلی در ارتباط با اینترنت وجود دارد", Toast.LENGTH_LONG).show();
                        tornoment.this.finish();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Volley sends these as form fields in the POST body. gsid chooses which
                // tournament's groups the server returns.
                params.put("type","get_t_groups");
                params.put("gsid",gsid);

                return params;
            }
        };


        // Caching is off, so each visit fetches the current groups from the server instead of
        // Volley's cache.
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    private void fill_graid(String groups){
        // Each "∟"-separated segment becomes one card. An empty segment string still gives one
        // element, so it yields one card with an empty label.
        final String[] dname=groups.split("∟");
        listadapter cards = new listadapter(dname);
        // Uses two columns laid out right to left, so the first group sits in the right column.
        RecyclerView.LayoutManager mLayoutManager =new RtlGridLayoutManager(this,2);
        list.setLayoutManager(mLayoutManager);
        list.setItemAnimator(new DefaultItemAnimator());
        list.setAdapter(cards);
    }

    public class listadapter extends RecyclerView.Adapter<listadapter.MyViewHolder> {
        String moon;
        /**
         * Starts at -1 so that position 0 animates on its first bind.
         */
        private int lastPosition = -1;

        String[] list;
        public listadapter(String[] cartList) {
            this.list=cartList;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder  {
            public TextView title;
            public ImageView imgg;
            public RelativeLayout rl;
            public ElasticLayout elas;


            public MyViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.tornoment_row1_text);
                rl=view.findViewById(R.id.tornoment_row_rl);
                elas=view.findViewById(R.id.tornoment_row_elas);
                imgg=view.findViewById(R.id.tornoment_row1_imgg);
            }

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tornoment_row1, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            // Only the first "↔" field, the group label, is used. It is shown in the title and
            // forwarded to tor_str.
            final String[] tmp=list[position].split("↔");

            holder.title.setText("گروه "+tmp[0]);
            holder.elas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // tor_str gets gsid, the group label, and a title made of the tournament name
                    // plus the group label.
                    Intent sub=new Intent(tornoment.this, tor_str.class);
                    sub.putExtra("gsid",gsid);
                    sub.putExtra("group",tmp[0]);
                    sub.putExtra("name",name+" - گروه "+tmp[0]);
                    startActivity(sub);
                }
            });
            holder.title.setTypeface(fun.get_font_typeface("sansB"));

            // The row icon is chosen by the same gsid ranges as the poster. Other ids keep the
            // layout's icon.
            if(gsid.equals("7") || gsid.equals("8")){
                holder.imgg.setImageResource(R.drawable.skull1);
            }

            if(gsid.equals("3") || gsid.equals("4") ||  gsid.equals("5") || gsid.equals("6")){
                holder.imgg.setImageResource(R.drawable.ball3);
            }

            setAnimation(holder.itemView, position);
        }

        /**
         * Here is the key method to apply the animation
         */
        private void setAnimation(View viewToAnimate, int position) {
            // If the bound view wasn't previously displayed on screen, it's animated
            if (position > lastPosition) {
                // Grows the card from nothing to full size around its own center.
                ScaleAnimation anim = new ScaleAnimation(
                        0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(500);
                // The delay grows with position: card 0 starts at once, card 3 after 900 ms, and
                // card 10 after 3000 ms.
                anim.setStartOffset(position * 300);
                viewToAnimate.startAnimation(anim);

                // Because lastPosition only ever rises, cards rebound after scrolling back up are
                // not animated again.
                lastPosition = position;
            }
        }

        @Override
        public int getItemCount() {
            return list.length;
        }

    }

    /**
     * Grid layout manager whose isLayoutRTL always returns true, so columns fill from the right
     * whatever the device locale.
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

    /**
     * Reuses the dialog_sub_game2 layout to show the rules text as a bottom sheet.
     */
    private void show_dialog2(){
        final View v1= getLayoutInflater().inflate(R.layout.dialog_sub_game2,null,false);

        final TextView mtitle=v1.findViewById(R.id.dialog_sub_game2_maintitle);
        final TextView mdes=v1.findViewById(R.id.dialog_sub_game2_maindes);
        final TextView buytitle=v1.findViewById(R.id.games_sub_game2_buytext);
        final CheckBox accp=v1.findViewById(R.id.dialog_sub_game2_check);
        final CardView buy=v1.findViewById(R.id.games_sub_game2_buybtn);

        // The accept checkbox and buy button are hidden, so the sheet only shows text.
        accp.setVisibility(View.GONE);
        buy.setVisibility(View.GONE);

        // Before the server reply has been parsed, rulstext is still null.
        mdes.setText(rulstext);
        mtitle.setText("قوانین و مقررات");
        mtitle.setTypeface(fun.get_font_typeface("sansB"));


        CFAlertDialog.Builder builder =new CFAlertDialog.Builder(this).setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET);


        builder.setCornerRadius(20);
        builder.setTextGravity(Gravity.CENTER);
        builder.setFooterView(v1);
        builder.show();
    }
}
