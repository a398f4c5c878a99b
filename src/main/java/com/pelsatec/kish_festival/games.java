/*
 * Shows a list of games fetched from a server and sends the user on to other screens when a row is
 * tapped. onCreate binds the views, sets up the RecyclerView and the progress dialog, then calls
 * get_data, which sends a POST through a Volley queue created once per activity. The response body
 * is split into rows and handed to the inner adapter rva2, after which animate1 moves the loading
 * text away. rva2 splits each row into fields, sets layout and image per game id, animates rows
 * the first time they are bound, and routes clicks by field 5 and the id. A static reference to
 * the live instance is kept in ar and cleared in onDestroy.
 */
package com.pelsatec.kish_festival;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.florent37.expectanim.ExpectAnim;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static com.github.florent37.expectanim.core.Expectations.alpha;
import static com.github.florent37.expectanim.core.Expectations.outOfScreen;

public class games extends AppCompatActivity {

    TextView loadingtext;
    TextView title;
    RecyclerView list;
    /**
     * Holds the latest created instance so other screens can reach it. It is overwritten on every
     * onCreate and cleared when that instance is destroyed.
     */
    public static AppCompatActivity ar;
    /**
     * Helper built in onCreate from this activity; it supplies the typefaces used on the title and
     * rows and the coming-soon dialog shown on some clicks.
     */
    Function fun;
    ExpectAnim curentanim = null;
    /**
     * Non-cancelable dialog that the response listener dismisses once the server answers.
     */
    ProgressDialog pd;
    SharedPreferences sharedPrefs;
    /**
     * Created on the first get_data call and reused; onDestroy stops it.
     */
    RequestQueue queue;

    /**
     * Wraps the base context with ViewPump so views inflated for this activity go through
     * ViewPump.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    /**
     * Views must be bound and the adapter's font helper created before get_data runs, because the
     * response listener uses list and fun.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.games);
        ar = this;

        sharedPrefs = getSharedPreferences("326f5e8d", Context.MODE_PRIVATE);
        fun=new Function(this);
        list=findViewById(R.id.games_list);
        loadingtext=findViewById(R.id.games_loadingtext);
        title=findViewById(R.id.act_games_title);
        title.setTypeface(fun.get_font_typeface("sansB"));

        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen bounds, so content can draw
        // under the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // A vertical linear layout manager, so rows stack one per line in server order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        list.setItemAnimator(new DefaultItemAnimator());

        pd=new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setTitle(" ...لطفا صبر کنید");

        // The list stays empty until the request in get_data succeeds; on failure the activity
        // closes.
        get_data();
    }




    /**
     * Sends a form POST with type=get_games_list; the two listeners decide what happens next on
     * the main thread.
     */
    private void get_data() {
        // The null check keeps one queue per activity, so a repeated call does not create a second
        // queue.
        if (queue == null) queue = Volley.newRequestQueue(this);

        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://festival.example/dtr/approid/ws/ws-sim30.php",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed first so the dialog goes away whether or not parsing below
                        // succeeds.
                        pd.dismiss();
                        try {
                            // Rows are separated by "∟". Trailing empty segments are dropped by
                            // split, while an empty body still yields one empty row, which the
                            // adapter shows with blank text and a hidden image.
                            String[] dbsplt=response.split("∟");
                            games.rva2 adapter=new games.rva2(dbsplt);
                            list.setAdapter(adapter);
                        }
                        catch (Exception ex){
                            Log.e("exception", ex.toString()+"-");
                        }
                        // Runs even when parsing threw, so the loading text is always moved off
                        // once a response arrives.
                        animate1();
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On any network or server error the user sees a toast and the screen
                        // closes instead of staying empty.
                        Toast.makeText(games.this, "مشکلی در ارتباط با اینترنت وجود دارد", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
        ) {
            // Volley sends these pairs as the form-encoded POST body.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("type", "get_games_list");
                return params;
            }
        };

        // Disables Volley's response cache so each load asks the server again.
        postRequest.setShouldCache(false);
        queue.add(postRequest);
    }

    /**
     * Fades the loading text to transparent while moving it below the screen over 200 ms.
     */
    private void animate1() {
        new ExpectAnim()
                .expect(loadingtext)
                .toBe(alpha(0),
                        outOfScreen(Gravity.BOTTOM))
                .toAnimation()
                .setDuration(200)
                .start();
    }

    /**
     * Inner, not static, so it can use fun, getResources and games.this for intents; it holds the
     * row strings as given and never changes them.
     */
    public class rva2 extends RecyclerView.Adapter<games.rva2.MyViewHolder2> {
        private String[] list;
        /**
         * Highest position animated so far; starting at -1 lets position 0 animate on its first
         * bind.
         */
        private int lastPosition = -1;

        public class MyViewHolder2 extends RecyclerView.ViewHolder {
            public TextView name,des;
            public TextView temp1;
            public ImageView img;
            public LinearLayout ll;

            public MyViewHolder2(View view) {
                super(view);
                name =  view.findViewById(R.id.games_row1_title);
                des =  view.findViewById(R.id.games_row_des);
                temp1 =  view.findViewById(R.id.games_row1_temp1);
                img =  view.findViewById(R.id.games_row1_image);
            }
        }

        public rva2(String[] list) {
            this.list=list;
        }

        /**
         * Inflates with attachToRoot false because the RecyclerView attaches the row itself, while
         * parent still supplies layout params.
         */
        @Override
        public games.rva2.MyViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.games_row1, parent, false);

            return new games.rva2.MyViewHolder2(itemView);
        }

        @Override
        public void onBindViewHolder(final games.rva2.MyViewHolder2 holder, int position) {

            // Each row is split on "↔" into fields: index 0 is the game id, 1 the name and 2 the
            // description, and 5 is read only on click. A short row (or an empty body) is padded
            // with nulls up to six fields, so missing fields show blank instead of throwing.
            final String[] tmp=Arrays.copyOf(list[position].split("↔"), 6);

            holder.name.setText(tmp[1]);
            holder.des.setText(tmp[2]);

            holder.name.setTypeface(fun.get_font_typeface("sansB"));
            holder.des.setTypeface(fun.get_font_typeface("sansL"));

            // The image address is built from the id field, so each id has its own picture; it is
            // scaled to 800 by 370 pixels before display.
            Picasso.get()
                    .load("https://festival.example/dtr/approid/img/games/games_item"+tmp[0]+".png?1")
                    .resize(800,370)
                    .into(holder.img);

            // Rows are recycled, so a holder hidden by the final else for an unknown id must be
            // made visible again here.
            holder.img.setVisibility(View.VISIBLE);
            // Ids 1, 2, 3, 4, 6 and 7 each get their own image margins, name/temp1 weights and
            // description padding; any other id hides the image while keeping its space. Margins
            // and padding are raw pixels, whereas line spacing is converted from 6 dp.
            if(tmp[0].equals("1")) {
                RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0,220,0,0);
                holder.img.setLayoutParams(params);

                // Width 1 with weights splits the row's free space; here the same params object
                // gives name and temp1 weight 50 each, so they share it equally.
                LinearLayout.LayoutParams nameparam=new LinearLayout.LayoutParams(1,LinearLayout.LayoutParams.WRAP_CONTENT,50);
                holder.name.setLayoutParams(nameparam);
                holder.temp1.setLayoutParams(nameparam);
                holder.des.setPadding(80,0,2,10);
                holder.des.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,6, getResources().getDisplayMetrics()), 1);
            }
            else if(tmp[0].equals("2")) {
                RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0,20,0,200);
                holder.img.setLayoutParams(params);

                // With weights 65 and 35 the name takes about 65% of the free width and temp1 the
                // remaining 35%.
                LinearLayout.LayoutParams nameparam=new LinearLayout.LayoutParams(1,LinearLayout.LayoutParams.WRAP_CONTENT,65);
                LinearLayout.LayoutParams tem1param=new LinearLayout.LayoutParams(1,LinearLayout.LayoutParams.WRAP_CONTENT,35);
                holder.name.setLayoutParams(nameparam);
                holder.temp1.setLayoutParams(tem1param);
                holder.des.setPadding(200,0,2,10);
                holder.des.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,6, getResources().getDisplayMetrics()), 1);
            }
            else if(tmp[0].equals("3")) {
                RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0,20,0,0);
                holder.img.setLayoutParams(params);

                LinearLayout.LayoutParams nameparam=new LinearLayout.LayoutParams(1,LinearLayout.LayoutParams.WRAP_CONTENT,55);
                LinearLayout.LayoutParams tem1param=new LinearLayout.LayoutParams(1,LinearLayout.LayoutParams.WRAP_CONTENT,45);
                holder.name.setLayoutParams(nameparam);
                holder.temp1.setLayoutParams(tem1param);
                holder.des.setPadding(220,0,2,10);
                holder.des.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,6, getResources().getDisplayMetrics()), 1);
            }
            else if(tmp[0].equals("4")) {
                RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0,20,0,0);
                holder.img.setLayoutParams(params);

                LinearLayout.LayoutParams nameparam=new LinearLayout.LayoutParams(1,LinearLayout.LayoutParams.WRAP_CONTENT,65);
                LinearLayout.LayoutParams tem1param=new LinearLayout.LayoutParams(1,LinearLayout.LayoutParams.WRAP_CONTENT,35);
                holder.name.setLayoutParams(nameparam);
                holder.temp1.setLayoutParams(tem1param);
                holder.des.setPadding(200,0,2,0);
                holder.des.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,6, getResources().getDisplayMetrics()), 1);
            }
            else if(tmp[0].equals("6")) {
                RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0,140,0,0);
                holder.img.setLayoutParams(params);

                LinearLayout.LayoutParams nameparam=new LinearLayout.LayoutParams(1,LinearLayout.LayoutParams.WRAP_CONTENT,65);
                LinearLayout.LayoutParams tem1param=new LinearLayout.LayoutParams(1,LinearLayout.LayoutParams.WRAP_CONTENT,35);
                holder.name.setLayoutParams(nameparam);
                holder.temp1.setLayoutParams(tem1param);
                holder.des.setPadding(200,0,2,10);
                holder.des.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,6, getResources().getDisplayMetrics()), 1);
            }
            else if(tmp[0].equals("7")) {
                RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0,20,0,0);
                holder.img.setLayoutParams(params);

                LinearLayout.LayoutParams nameparam=new LinearLayout.LayoutParams(1,LinearLayout.LayoutParams.WRAP_CONTENT,65);
                LinearLayout.LayoutParams tem1param=new LinearLayout.LayoutParams(1,LinearLayout.LayoutParams.WRAP_CONTENT,35);
                holder.name.setLayoutParams(nameparam);
                holder.temp1.setLayoutParams(tem1param);
                holder.des.setPadding(200,0,2,10);
                holder.des.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,6, getResources().getDisplayMetrics()), 1);
            }
            else
                holder.img.setVisibility(View.INVISIBLE);

            // Called on every bind, but setAnimation itself decides whether this position still
            // needs its entrance animation.
            setAnimation(holder.itemView, position);

            // tmp is final and captured, so each row's listener routes by the fields of the row it
            // was bound to. Example: "2↔Name↔Desc↔a↔b↔1" opens games_sub with gid "2", while the
            // same row ending in "↔2" shows the coming-soon dialog.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A field 5 of "2" shows the coming-soon dialog before any id is checked, so
                    // it overrides the id routing below. A missing field 5 is null and routes by id.
                    if("2".equals(tmp[5]))
                    {
                        fun.load_dialog_coming_soon();
                    }
                    else if(tmp[0].equals("4"))
                    {
                        Intent intent=new Intent(games.this, saheli.class);
                        intent.putExtra("gname",tmp[1]);
                        startActivity(intent);
                    }
                    else if(tmp[0].equals("6"))
                    {
                        Intent intent=new Intent(games.this, OnlineStage.class);
                        startActivity(intent);
                    }
                    else if(tmp[0].equals("2"))
                    {
                        Intent intent=new Intent(games.this,games_sub.class);
                        intent.putExtra("gid",tmp[0]);
                        intent.putExtra("gname",tmp[1]);
                        startActivity(intent);
                    }
                    else
                    {
                        // Ids 1, 3, 7 and any other id without a route fall back to the
                        // coming-soon dialog.
                        fun.load_dialog_coming_soon();
                    }
                }
            });
        }


        /**
         * Scales the row from its centre, from 0 to full size over 600 ms, and plays a one-second
         * bounce on the same view with the same delay.
         */
        private void setAnimation(View viewToAnimate, int position) {
            // Only positions greater than any already animated run this, so scrolling back up or
            // rebinding a row does not replay it.
            if (position > lastPosition) {
                ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(600);
                // Stagger grows with position: row 0 starts at once, row 3 after 600 ms, row 10
                // after 2000 ms.
                int t = 200 * position;
                animation.setStartOffset(t);
                viewToAnimate.startAnimation(animation);
                lastPosition = position;
                YoYo.with(Techniques.Bounce)
                        .duration(1000)
                        .delay(t)
                        .repeat(0)
                        .playOn(viewToAnimate);
            }
        }

        /**
         * One item per row produced by the "∟" split.
         */
        @Override
        public int getItemCount() {
            return list.length;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Stopping the queue halts its dispatchers, so requests still queued are not processed after
     * the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (queue != null) queue.stop();
        // Compared with this so that destroying an older instance does not clear the reference to
        // a newer one created since.
        if (ar == this) ar = null;
    }
}
