/*
 * Lists the venues of one category in a cycling pager, with four filter buttons that reload the
 * list. onCreate wires the views and calls get_list("0"). get_list POSTs to the web service and
 * splits the reply into a table of records with seven fields each. It then hands that table to a
 * new paslider, whose pages open unit1 for the tapped record. Every request goes through one
 * lazily created queue, which onDestroy stops. textadapter is a RecyclerView adapter over the same
 * table layout and adds a staggered scale-in animation.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import com.skydoves.elasticviews.ElasticLayout;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

public class List_cat1 extends AppCompatActivity {
    private HorizontalInfiniteCycleViewPager pager;
    /**
     * Supplies the typeface used for page and row titles through get_font_typeface("sansB").
     */
    private Function fun;
    LinearLayout loadingarea;
    private SharedPreferences spu, spc;

    private ImageView restbtn,fastbtn,kababbtn,coffebtn;

    String cid;
    /**
     * Sent as the "aid" form field with every list request; the shown code never changes it from
     * "0".
     */
    String aid = "0";

    ColorMatrix matrix;
    ColorMatrixColorFilter ccf;

    /**
     * Last parsed reply, one row per record and seven columns, read by index: 0 unit id, 1 title,
     * 2 description, 3 score, 4 image file name, 5 address, 6 category id.
     */
    String[][] res;
    /**
     * Created on the first get_list call and reused by later button reloads, so repeated taps
     * share one queue.
     */
    RequestQueue requestQueue;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes view inflation through ViewPump before any layout is
        // set.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_cat1);
        // Assumes the theme provides a support action bar; otherwise getSupportActionBar() returns
        // null and this call throws.
        getSupportActionBar().hide();
        fun = new Function(List_cat1.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and above this lets the window draw beyond the screen decorations, such as
            // behind the status bar.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        pager=(HorizontalInfiniteCycleViewPager)findViewById(R.id.list_cat1_pagerlist);
        // Keeping up to ten pages on each side alive avoids re-inflating pages and re-requesting
        // their images while the pager cycles.
        pager.setOffscreenPageLimit(10);

        restbtn=(ImageView)findViewById(R.id.listcat1_resturan);
        fastbtn=(ImageView)findViewById(R.id.listcat1_fastfood);
        kababbtn=(ImageView)findViewById(R.id.listcat1_kabab);
        coffebtn=(ImageView)findViewById(R.id.listcat1_coffe);

        loadingarea=(LinearLayout) findViewById(R.id.list_cat1_loadingview);
        // Each filter button reloads the list with its own code, "1" to "4", and the new reply
        // replaces the pager's adapter.
        restbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                get_list("1");
            }
        });
        fastbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                get_list("2");
            }
        });
        kababbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                get_list("3");
            }
        });
        coffebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                get_list("4");
            }
        });

        pager.setMediumScaled(true);

        // The launching intent must carry extras; without them getExtras() returns null and this
        // line throws.
        cid=getIntent().getExtras().getString("cid");

        // The first load uses code "0", which the buttons never send.
        get_list("0");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so no further queued requests are processed
        // once the activity is destroyed.
        if (requestQueue != null) requestQueue.stop();
    }

    /**
     * Shows the loading view, queues a POST whose "cid" field is ccid, and leaves the reply
     * handling to the listeners below.
     */
    private void get_list(String ccid){
        loadingarea.setVisibility(View.VISIBLE);
        StringRequest stringRequest =new StringRequest(Request.Method.POST, "https://app-host.example/dtr/approid/ws/ws-sim30.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingarea.setVisibility(View.GONE);
                        // A reply of fewer than five characters counts as an empty list. A toast
                        // is shown, and the current adapter stays in place.
                        if(response.length()<5)Toast.makeText(getApplicationContext(),"متاسفانه این لیست خالی است",Toast.LENGTH_LONG).show();
                        else{
                            // Records are split on "∟" and fields on "↔". For example,
                            // "12↔A↔d↔4↔a.jpg↔x↔3∟13↔B…" gives res[0] =
                            // {"12","A","d","4","a.jpg","x","3"}. A record with more than seven
                            // fields overflows the row and throws, and missing fields stay null.
                            String[] r=response.split("∟");
                            res=new String[r.length][7];
                            for (int i=0;i<r.length;i++){
                                String[] r2=r[i].split("↔");
                                for (int j=0;j<r2.length;j++){

                                    res[i][j]=r2[j];

                                }
                            }

                            // A fresh adapter is built for each reply, so the pager shows only the
                            // latest list.
                            paslider ps = new paslider(res);
                            pager.setOffscreenPageLimit(10);
                            pager.setAdapter(ps);
                        }
                    }},
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingarea.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(),"مشکلی در ارتباط با اینترنت وجود دارد",Toast.LENGTH_LONG).show();
                        // Any network error closes the activity, including errors on a button
                        // reload after a list has already loaded.
                        finish();
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type","getcatlist1_40");
                params.put("cid", ccid);
                params.put("aid", aid);

                return params;
            }
        };
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(List_cat1.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Pager adapter that inflates one page per record of its own table reference and returns the
     * page root as the page key.
     */
    class paslider extends PagerAdapter{
        private String [][]res;

        paslider(String res[][]){
            this.res=res;
        }

        @Override
        public int getCount() {
            return res.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Keys are the inflated page roots returned by instantiateItem, so identity comparison
            // matches; the cast assumes the page layout's root is a LinearLayout.
            return view== (LinearLayout)o;
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            View view=getLayoutInflater().inflate(R.layout.list_cat1_page,container,false);
            ImageView img;
            TextView title;
            TextView des;
            TextView address;
            TextView score;
            ElasticLayout card;

            title=(TextView)view.findViewById(R.id.list_cat1_page_title);
            img = view.findViewById(R.id.list_cat1_page_img);
            des=(TextView)view.findViewById(R.id.list_cat1_page_des);
            score=(TextView)view.findViewById(R.id.list_cat1_page_score);
            card=(ElasticLayout) view.findViewById(R.id.list_cat1_page_cardd);
            address=(TextView)view.findViewById(R.id.list_cat1_page_address);

            title.setTypeface(fun.get_font_typeface("sansB"));
            title.setText(res[position][1]);
            // Descriptions shorter than five characters hide the field. A null description, from a
            // record with fewer than three fields, throws here.
            if(res[position][2].length()<5)des.setVisibility(View.GONE);
            else des.setText(res[position][2]);
            score.setText(res[position][3]);
            address.setText(res[position][5]);

            Log.e("picccccc","https://app-host.example/dtr/approid/img/units/"+res[position][4]);
            // Fetches the file named in column 4 from the units image folder, shows the blank
            // drawable while loading or on failure, and resizes to 600 by 500.
            Picasso.get().load("https://app-host.example/dtr/approid/img/units/"+res[position][4]).error(R.drawable.blank).placeholder(R.drawable.blank)
                    .resize(600,500)
                    .into(img);

            // Tapping a page opens unit1 with the record's unit id (column 0) and category id
            // (column 6).
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i=new Intent(List_cat1.this,unit1.class);
                    i.putExtra("uid",res[position][0]);
                    i.putExtra("catid",res[position][6]);
                    startActivity(i);
                }
            });
            // PagerAdapter leaves adding the page to the adapter, and the returned view becomes
            // the key passed to isViewFromObject and destroyItem.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }



    /**
     * RecyclerView adapter over the same seven-column record table, binding title, description and
     * image per row and opening unit1 on tap.
     */
    public class textadapter extends RecyclerView.Adapter<textadapter.MyViewHolder>{
        /**
         * Highest position animated so far. Only rows beyond it animate, so scrolling back up does
         * not replay the effect.
         */
        private int lastPosition = -1;
        private String[][] list;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView name,des,likecount;
            public ElasticLayout card;
            public ImageView img;

            public MyViewHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.row_cat1_txt_name);
                des= (TextView) view.findViewById(R.id.row_cat1_txt_des);
                img=(ImageView) view.findViewById(R.id.list_cat1_image);
                card=(ElasticLayout)view.findViewById(R.id.list_cat1_cardd);
            }
        }

        public textadapter(String[][]list) {
            this.list=list;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_cat1_row, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final String [][]temp=list;
            holder.name.setText(temp[position][1]);
            holder.des.setText(temp[position][2]);
            // NO_CACHE skips reading and writing Picasso's memory cache, so every bind loads the
            // image again; logo1 is shown on failure.
            Picasso.get().load("https://app-host.example/dtr/approid/img/units/"+temp[position][4])
                    .error(R.drawable.logo1)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(holder.img);

            holder.name.setTypeface(fun.get_font_typeface("sansB"));
            setAnimation(holder.itemView, position);

            holder.card.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i=new Intent(List_cat1.this,unit1.class);
                    i.putExtra("uid",temp[position][0]);
                    i.putExtra("catid",temp[position][6]);
                    startActivity(i);
                }
            });
        }

        /**
         * Scales a newly reached row from its centre over 600 ms, delayed by 200 ms per position.
         * For example, first binds of rows 0, 1 and 2 start at 0, 200 and 400 ms. Rebinding row 1
         * afterwards does nothing because 1 is not above lastPosition 2.
         */
        private void setAnimation(View viewToAnimate, int position) {
            if (position > lastPosition) {
                ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(600);
                anim.setStartOffset(position *200);
                viewToAnimate.startAnimation(anim);
                lastPosition = position;
            }
        }

        /**
         * Fades the view out once over 700 ms; repeat(0) means no extra runs.
         */
        private void onclickAnimation(View v){
            YoYo.with(Techniques.FadeOut)
                    .duration(700)
                    .repeat(0)
                    .playOn(v);
        }

        @Override
        public int getItemCount() {
            // One row per record in the table given to the constructor.
            return list.length;
        }
    }
}
