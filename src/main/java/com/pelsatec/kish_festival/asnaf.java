/*
 * Shows the shop categories as a horizontal, reversed strip of image tiles that drifts slowly
 * toward its far end once loaded. onCreate calls init to bind views and read preferences, installs
 * a layout manager whose smooth scroll runs at a randomised slow speed, and then get_data posts a
 * Volley request. The reply is split into records, and rva2 binds each one as an image tile.
 * Tapping a tile opens either the restaurant list or that category's shop screen. The request
 * queue is created lazily and stopped in onDestroy.
 */
package com.pelsatec.kish_festival;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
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
import java.util.Random;

public class asnaf extends AppCompatActivity {
/**
 * Filled by init from preferences, which falls back to a fixed default when the key is absent.
 */
String accid="";
    Function helper;
    SharedPreferences preferences;
    RecyclerView list;
    ProgressDialog progressDialog;
    /**
     * Created on the first get_data call and stopped in onDestroy, so both places check it for
     * null.
     */
    RequestQueue queue;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asnaf);
        init();

        // Horizontal with reverseLayout set to true, so items are laid out backwards from the end
        // edge: in a left-to-right layout position 0 sits at the right and the last record at the
        // far left.
        LinearLayoutManager myLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(asnaf.this) {
//This returns the milliseconds it takes to
//scroll one pixel.
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // nextInt(1001) yields 0 to 1000, so halfspeed ranges from 3000 to 4000
                        // and each scroll gets a different speed.
                        int halfspeed = 3000 + new Random().nextInt(1000 + 1 - 0) + 0;
                        // Integer division by the screen density gives milliseconds per pixel. For
                        // example, 3500 / 440 dpi gives 7, so a 1000-pixel scroll takes about 7
                        // seconds.
                        return halfspeed / displayMetrics.densityDpi;
                    }

                };

                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        list.setLayoutManager(myLayoutManager);
        list.setItemAnimator(new DefaultItemAnimator());
        // Called after the layout manager is set, so when the asynchronous response attaches the
        // adapter the list can lay out and scroll at once.
        get_data();



    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes this activity's view inflation through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Must run before anything uses helper, preferences or list. onCreate calls it right after
     * setContentView so that findViewById can find asnaf_list in the inflated layout.
     */
    private void init() {
        helper = new Function(this);
        // Assumes the theme supplies a support action bar; getSupportActionBar returns null
        // otherwise and this line would throw.
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // On API 19 and later the window may extend beyond the screen decorations, so content
            // draws under the status bar.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        }
        // Same private preferences file that asshop opens.
        preferences = getSharedPreferences("326f5e8d", Context.MODE_PRIVATE);
        accid = preferences.getString("aid","429");
        list=(RecyclerView) findViewById(R.id.asnaf_list);


    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so no further requests are processed once the activity is
        // gone.
        if (queue != null) queue.stop();
    }


    private void get_data() {

        if (queue == null) queue = Volley.newRequestQueue(this);
        // POST to the web-service endpoint; the type parameter from getParams selects the category
        // list.
        StringRequest postreq = new StringRequest(Request.Method.POST, "https://festival-server.example/dtr/approid/ws/ws-sim30.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("mm",response+"-");
                        try {
                            // Records are separated by U+221F. An empty body still yields one
                            // empty record, because splitting an empty string returns a
                            // one-element array.
                            String[] shops = response.split("\u221f");

                            rva2 rvaa = new rva2(shops);
                            // Keeps up to four off-screen item views before they go to the
                            // recycled pool.
                            list.setItemViewCacheSize(4);

                            list.setAdapter(rvaa);

                            // Delayed by 300 ms so the items are laid out before scrolling starts.
                            // With 10 records it scrolls to position 9, across the whole reversed
                            // strip, at the slow speed set above.
                            list.postDelayed(new Runnable() {
                                @Override public void run() {

                                    list.smoothScrollToPosition(rvaa.getItemCount() - 1);
                                }
                            }, 300);


                        } catch (Exception ex) {
                            // Any failure while building the list is only logged, and the screen
                            // stays open.
                            Log.e("exception", ex.toString()+"-");


                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server error shows a connection-problem toast and closes
                        // the screen, returning the user to the previous activity.
                        Toast.makeText(asnaf.this, "مشکلی در ارتباط با اینترنت وجود دارد", Toast.LENGTH_LONG).show();
                        finish();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "get_asnaf");


                return params;
            }

        };
        // Turns off Volley's response cache, so every visit fetches the current list.
        postreq.setShouldCache(false);
        queue.add(postreq);

    }

    /**
     * Adapter over the raw records. Inside it, list means this String array, which shadows the
     * activity's RecyclerView field of the same name.
     */
    public class rva2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private String[] list;
        /**
         * View-type codes compared in onCreateViewHolder; getItemViewType returns only
         * VIEW_TYPE_STEP.
         */
        private final int VIEW_TYPE_ROOF = 1;
        private final int VIEW_TYPE_BASE = 2;
        private final int VIEW_TYPE_STEP = 3;
        /**
         * Highest position animated so far by setAnimation. It starts at -1 so that position 0
         * qualifies.
         */
        private int lastPosition = -1;


        public rva2(String[] list) {
            this.list = list;


        }

        // Create new views (invoked by the layout manager)
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            // Chooses the layout and holder by type. Because every position reports
            // VIEW_TYPE_STEP, the final branch is the one taken.
            if (viewType == VIEW_TYPE_ROOF) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.asnaf_roof, parent, false);
                return new ViewHolder_roof(itemView);
            } else if(viewType==VIEW_TYPE_BASE){
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.asnaf_base, parent, false);
                return new ViewHolder_base(itemView);

            } else {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.asnaf_step, parent, false);
                return new ViewHolder_step(itemView);
            }



        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            // Dispatches on the holder's class. Any exception thrown while binding is caught and
            // ignored, leaving that item as it was.
            if (holder instanceof ViewHolder_roof){
                try {
                    holder_roof((ViewHolder_roof) holder, position);
                } catch (Exception e) {
                }
            } else  if (holder instanceof ViewHolder_base){
                try {
                    holder_base((ViewHolder_base) holder, position);
                } catch (Exception e) {
                }
            } else {
                try {
                    holder_step((ViewHolder_step) holder, position);
                } catch (Exception e) {
                }
            }
        }
        private void holder_roof(final ViewHolder_roof holder_roof, final int position) {

            // Roof and base each load one fixed image whatever the position, falling back to logo1
            // if the load fails.
            String addr0 = "https://festival-server.example/dtr/approid/img/asnaf/asnaf_roof.png";

            Picasso.get()
                    .load(addr0)
                    .error(R.drawable.logo1)


                    .into(holder_roof.img);


        }

        private void holder_base(final ViewHolder_base holder_base, final int position) {

            String addr0 = "https://festival-server.example/dtr/approid/img/asnaf/asnaf_base.png";

            Picasso.get()
                    .load(addr0)
                    .error(R.drawable.logo1)


                    .into(holder_base.img);


        }
        private void holder_step(final ViewHolder_step holder_step, final int position) {

            // Fields are split on U+2194. Field 0 is the id used for the image name and the shop
            // screen, and field 1 is the title tested on click.
            final String[] tmp = list[position].split("\u2194");
            // These new RelativeLayout params replace img's own, so img must sit in a
            // RelativeLayout. The -2 right margin lets it reach 2 pixels past the parent's right
            // edge.
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rl.setMargins(0, 0, -2, 0);

            holder_step.img.setLayoutParams(rl);


            // Image URL built from the id; for example, id 12 gives asnaf/12.jpg?5. The query
            // suffix is part of the URL and so part of Picasso's cache key.
            String addr0 = "https://festival-server.example/dtr/approid/img/asnaf/" + tmp[0] +".jpg?5";

            Log.e("aks",addr0);

            // Shows the placeholder while loading and on error, and decodes to exactly 700 by 1400
            // pixels, which stretches images with a different aspect ratio.
            Picasso.get()
                    .load(addr0)
                    .placeholder(R.drawable.asnaf_placehilder)
                    .error(R.drawable.asnaf_placehilder)
                    .resize(700, 1400)


                    .into(holder_step.img);
            // The listener captures tmp, so a click uses the fields of the record bound here;
            // rebinding the holder installs a new listener.
            holder_step.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A record whose title equals the restaurant-and-café label opens List_cat1
                    // with cid 0. Any other record opens malls_shop2 with its id as mid and its
                    // title.
                    if (tmp[1].equals("رستوران و کافه")) {
                        Intent srt = new Intent(asnaf.this, List_cat1.class);
                        srt.putExtra("cid", "0");

                        startActivity(srt);

                    } else {
                        Intent ass = new Intent(asnaf.this, malls_shop2.class);
                        ass.putExtra("mid", tmp[0]);
                        ass.putExtra("title", tmp[1]);


                        startActivity(ass);

                    }

                }
            });


        }



        private void setAnimation(View viewToAnimate, int position) {
            // If the bound view wasn't previously displayed on screen, it's animated
            if (position > lastPosition) {


                // Scales the height from 0 to full size around the centre, starting after 250 ms
                // and lasting 500 ms. Only positions beyond lastPosition get it, so scrolling back
                // never replays it.
                ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(500);

                anim.setStartOffset(250);

                viewToAnimate.startAnimation(anim);


                lastPosition = position;
            }
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // Counts the records produced by the split in get_data.
            return list.length;
        }

        @Override
        public int getItemViewType(int position) {
            return VIEW_TYPE_STEP;

        }


        /**
         * Each holder looks up its views once, at construction, so binding doesn't repeat
         * findViewById.
         */
        public class ViewHolder_roof extends RecyclerView.ViewHolder {
            public ImageView img;


            public ViewHolder_roof(View v) {

                super(v);
                img = (ImageView) v.findViewById(R.id.asnaf_roof_img);




            }
        }

        public class ViewHolder_base extends RecyclerView.ViewHolder {
            public ImageView img;




            public ViewHolder_base(View v) {

                super(v);
                img = (ImageView) v.findViewById(R.id.asnaf_base_img);


            }
        }


        public class ViewHolder_step extends RecyclerView.ViewHolder {
            public ImageView img;
            public ImageView clu1;
            public TextView label;

            public ViewHolder_step(View v) {

                super(v);
                img = (ImageView) v.findViewById(R.id.asnaf_step_img);
                clu1 = (ImageView) v.findViewById(R.id.asnaf_step_clu1);
                label = (TextView) v.findViewById(R.id.asnaf_step_label);
            }
        }

    }



}
