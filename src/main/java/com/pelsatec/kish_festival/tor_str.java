/*
 * Shows a tournament bracket. It posts the game id and group to a web service, splits the reply
 * into match records, and builds one column of match tiles per round, with columns of connector
 * images between them, inside a layout that scrolls both ways. Round-1 tiles are added at once,
 * and the first one's measured height is kept in cellheghit. Two chained 600 ms delays then lay
 * out round 2, then rounds 3 to 5, sizing every gap and connector as a multiple of that height, so
 * the measurement has to land before the first delay fires. The hideN flags record whether a round
 * column already has a tile, which decides whether a spacer goes before the next one. Tapping a
 * tile opens a bottom-sheet dialog with that match's players and description, and touch events
 * reaching the activity pan both scroll views together.
 */
package com.pelsatec.kish_festival;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

public class tor_str extends AppCompatActivity {
    String gsid;
    String group;
    TextView label;
    ImageView poster;
    LinearLayout mainl;
    Function fun;
    private ScrollView vScroll;
    private HorizontalScrollView hScroll;
    /**
     * Last touch position, used as the drag anchor. An mx of 0 means there is no anchor yet, so
     * the next move event sets one before it scrolls. curX and curY hold the latest position.
     */
    private float mx, my, curX, curY;
    /**
     * Zero-saturation matrix and the filter built from it in init. Every tile and the dialog share
     * this filter to grey out the losing player's picture.
     */
    ColorMatrix saturationMatrix;
    ColorMatrixColorFilter colorFilter;
    /**
     * Measured pixel height of one round-1 tile, 0 until the first tile's post callback runs.
     * Every spacer and connector height in later rounds is a multiple of it, so if it is still 0
     * when the delayed layout runs, they all come out zero-height.
     */
    int cellheghit=0;
    int cellwidth=0;
    /**
     * Per-round flags set once a round's first tile is added. hide2 to hide4 add a spacer before
     * every tile except the first. hide5 is tested negated, so only the first round-5 tile gets
     * its spacer. hide6 is not read here.
     */
    Boolean hide2=false, hide3=false, hide4=false, hide5=false, hide6=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tor_str);
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The action bar is hidden above, and from KitKat on FLAG_LAYOUT_NO_LIMITS lets the
            // window extend past the screen decorations, so the layout can use the whole display.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // The intent must carry extras with gsid, group and name. A missing bundle fails at the
        // next line, and a missing gsid fails at the equals checks below.
        Bundle extras = getIntent().getExtras();
        gsid=extras.getString("gsid");
        group=extras.getString("group");
        // init must run first: it binds label and poster and creates fun, which the next lines
        // use, and it sets cellwidth before any tile is built.
        init();
        label.setText(extras.getString("name"));
        label.setTypeface(fun.get_font_typeface("sansB"));
        // gsid 3 to 6 picks one background and 7 or 8 another. Any other id leaves the poster as
        // the layout gives it.
        if(gsid.equals("3")||gsid.equals("4")||gsid.equals("5")|| gsid.equals("6")){
            poster.setImageResource(R.drawable.ts_pesfifa_back);
        }
        if(gsid.equals("7")||gsid.equals("8")){
            poster.setImageResource(R.drawable.ts_tekken_back);
        }
        // The request is asynchronous, so the bracket is filled later from the response callback,
        // after onCreate has returned.
        get_data();
    }
    /**
     * Pans the bracket by the finger's travel since the last event, passing the same dx and dy to
     * both the vertical and the horizontal scroll view. Example: a move from x 500 to x 470 gives
     * movex 30, so the content scrolls 30 px further along x.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float px=0, py=0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                px = event.getX();
                py = event.getY();
                mx=px;
                my=py;
                break;
            case MotionEvent.ACTION_MOVE:
                // mx is 0 right after ACTION_UP, so a move that arrives without a fresh down first
                // sets the anchor to the current point and scrolls by zero.
                if (mx==0){

                    mx=event.getX();
                    my=event.getY();
                }
                curX=event.getX();
                curY=event.getY();
                int movex=(int) (mx - curX);
                int movey=(int) (my - curY);

                //The scrollBy method will immediately scroll the view by the specified number of pixels
                vScroll.scrollBy(movex,movey);
                hScroll.scrollBy(movex,movey);

                // Moving the anchor to the current point makes each step scroll by the increment
                // since the previous event, not by the whole drag.
                mx=curX;
                my=curY;
                break;
            case MotionEvent.ACTION_UP:
                curX=event.getX();
                curY=event.getY();
                // movex and movey are the variables declared in the ACTION_MOVE case, which Java
                // allows because all cases of a switch share one scope.
                movex=(int) (mx - curX);
                movey=(int) (my - curY);

                //The scrollBy method will immediately scroll the view by the specified number of pixels
                vScroll.scrollBy(movex,movey);
                hScroll.scrollBy(movex,movey);
                // Clearing the anchor makes the next gesture start from its own first touch
                // instead of from where this one ended.
                mx=0;
                break;
        }

        return true;
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump, so views inflated by this activity go through its
        // inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    /**
     * Binds views by id and builds the shared objects. The grey filter is created once here and
     * reused by every tile and by the dialog.
     */
    private void init() {
        mainl=findViewById(R.id.ts_mainlayout);
        vScroll = (ScrollView) findViewById(R.id.ts_vscroll);
        hScroll = (HorizontalScrollView) findViewById(R.id.ts_hscroll);
        label=findViewById(R.id.tor_str_title);
        poster=findViewById(R.id.tor_str_poster);
        // Tile width is 150 scaled by display density; see dpToPx.
        cellwidth=dpToPx(150);
        fun=new Function(this);
        saturationMatrix = new ColorMatrix();
        // Saturation 0 turns the colour matrix into a greyscale conversion.
        saturationMatrix.setSaturation(0);
        colorFilter = new ColorMatrixColorFilter(saturationMatrix);
    }
    /**
     * Sends one form POST with type get_tor_str plus the gsid and group from the intent. Volley
     * delivers the reply on the main thread, so fill_str can build views directly. On any network
     * or HTTP error, the activity shows a long toast and finishes, and no bracket is drawn.
     */
    private void get_data() {
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://tournament-server.example/dtr/approid/ws/ws-sim30.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("grid", response+"-");
                        fill_str(response);
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(tor_str.this, "مشکلی در ارتباط با اینترنت وجود دارد", Toast.LENGTH_LONG).show();
                tor_str.this.finish();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> data = new HashMap<>();
                data.put("type", "get_tor_str");
                data.put("gsid", gsid);
                data.put("group", group);
                return data;
            }
        };
        // With caching off, every visit asks the server again instead of reusing a stored reply.
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);
    }
    /**
     * Builds the bracket from the reply. Records are separated by ∟ and fields by ↔. Field 3 is
     * the round, 1 and 2 the player ids used in picture URLs, 4 and 5 their names, 6 the match
     * description, and 7 the winner id, or 0 while undecided; field 0 is not read. Records of 3
     * characters or fewer are skipped, which drops empty pieces such as one after a trailing
     * separator. Any longer record must have at least 8 fields, or the indexing throws.
     */
    private void fill_str(String response){
        String[] items =response.split("∟");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams matchparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
        float factor=getResources().getDisplayMetrics().density;
        // rNcol holds round N's tiles, and rNline holds the connector images between round N and
        // round N+1. r6col is added to the layout but gets no children here.
        LinearLayout r1col=new LinearLayout(this),r1line=new LinearLayout(this),r2col=new LinearLayout(this),r2line=new LinearLayout(this),r3col=new LinearLayout(this),r3line=new LinearLayout(this),r4col=new LinearLayout(this),r4line=new LinearLayout(this), r5col=new LinearLayout(this),r6col=new LinearLayout(this);
        r1col.setLayoutParams(params);
        r1col.setOrientation(LinearLayout.VERTICAL);
        r2col.setLayoutParams(params);
        r2col.setOrientation(LinearLayout.VERTICAL);
        r3col.setLayoutParams(params);
        r3col.setOrientation(LinearLayout.VERTICAL);
        r4col.setLayoutParams(params);
        r4col.setOrientation(LinearLayout.VERTICAL);
        r5col.setLayoutParams(params);
        r5col.setOrientation(LinearLayout.VERTICAL);

        r6col.setLayoutParams(params);
        r6col.setOrientation(LinearLayout.VERTICAL);

        // Line columns match the parent's height and centre their children, so a stack of
        // connectors lines up on the middle of the tile column. Example: with four 200 px round-1
        // tiles filling an 800 px parent, two 200 px connectors and one 200 px gap make 600 px
        // starting at 100. The first connector then runs from 100 to 300, the centres of tiles one
        // and two.
        r1line.setLayoutParams(matchparams);
        r1line.setGravity(Gravity.CENTER);
        r1line.setOrientation(LinearLayout.VERTICAL);
        r2line.setLayoutParams(matchparams);
        r2line.setGravity(Gravity.CENTER);
        r2line.setOrientation(LinearLayout.VERTICAL);
        r3line.setLayoutParams(matchparams);
        r3line.setGravity(Gravity.CENTER);
        r3line.setOrientation(LinearLayout.VERTICAL);
        r4line.setLayoutParams(matchparams);
        r4line.setGravity(Gravity.CENTER);
        r4line.setOrientation(LinearLayout.VERTICAL);

        for(int i=0; i<items.length;i++){
            if(items[i].length()>3)

            {
                final String[] item = items[i].split("↔");
                // Only round-1 records are handled in this pass, which runs at once, unlike the
                // later rounds.
                if (item[3].equals("1")) {
                    final View block1 = getLayoutInflater().inflate(R.layout.ts_block1, null, false);
                    // Round-1 tiles get an explicit cellwidth width. Later-round tiles are added
                    // without layout params, so their column's defaults apply.
                    LinearLayout.LayoutParams blockparam = new LinearLayout.LayoutParams(cellwidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                    block1.setLayoutParams(blockparam);
                    TextView t1 = block1.findViewById(R.id.ts_block1_uname1);
                    TextView t2 = block1.findViewById(R.id.ts_block1_uname2);
                    ImageView img1 = block1.findViewById(R.id.ts_block1_img1);
                    ImageView img2 = block1.findViewById(R.id.ts_block1_img2);

                    // Pictures are loaded from the users image folder by player id and scaled to
                    // 100x100, with the same drawable used as placeholder and on error.
                    Picasso.get().load("https://tournament-server.example/dtr/approid/img/users/" + item[1] + ".jpg").placeholder(R.drawable.ts_usernist).error(R.drawable.ts_usernist).resize(100, 100).into(img1);
                    Picasso.get().load("https://tournament-server.example/dtr/approid/img/users/" + item[2] + ".jpg").placeholder(R.drawable.ts_usernist).error(R.drawable.ts_usernist).resize(100, 100).into(img2);
                    // A non-zero winner dims the other player's picture with greyscale plus half
                    // alpha (128 of 255). Example: ids 12 and 40 with winner 12 dim img2; winner
                    // 40, or any other non-zero value, dims img1.
                    if(!item[7].equals("0")){
                        if(item[7].equals(item[1]))
                        {
                            img2.setColorFilter(colorFilter);
                            img2.setImageAlpha(128);
                        }
                        else
                        {
                            img1.setColorFilter(colorFilter);
                            img1.setImageAlpha(128);
                        }

                    }
                    t1.setText(item[4]);
                    t2.setText(item[5]);
                    // item is final, so each listener captures its own record's fields.
                    block1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            click_tile(item[4],item[5], item[6], item[1], item[2], item[7]);
                        }
                    });
                    // The whole loop runs before any posted runnable, so every round-1 tile sees
                    // cellheghit as 0 and queues a measurement, and all of them write the same
                    // height. post defers the read until after the tile has been added and laid
                    // out.
                    if(cellheghit==0) block1.post(new Runnable() {
                        @Override
                        public void run() {
                            cellheghit=block1.getHeight();
                            Log.e("first",cellheghit+"-");
                        }
                    });
                    r1col.addView(block1);
                }
            }
        }
        // later rounds are laid out after a delay so the measured cell height is available
        Handler handler3=new Handler();
        // mainl already holds every column by the time this runs, because the addView calls at the
        // end of fill_str execute before the delay expires.
        handler3.postDelayed(new Runnable(){
            @Override
            public void run() {
                for(int i=0; i<items.length;i++){

                    if(items[i].length()>3)

                    {
                        final String[] item = items[i].split("↔");
                        if (item[3].equals("2")) {
                            // Each round-2 tile after the first gets a spacer one cell high above
                            // it, so consecutive round-2 tiles sit two cells apart.
                            if(hide2)
                            {
                                final View hide = getLayoutInflater().inflate(R.layout.ts_block_hide, null, false);
                                LinearLayout.LayoutParams hideparam = new LinearLayout.LayoutParams(cellwidth,cellheghit*1);
                                Log.e("second",cellheghit+"-");
                                hide.setLayoutParams(hideparam);
                                r2col.addView(hide);
                            }
                            final View block1 = getLayoutInflater().inflate(R.layout.ts_block1, null, false);
                            TextView t1 = block1.findViewById(R.id.ts_block1_uname1);
                            TextView t2 = block1.findViewById(R.id.ts_block1_uname2);
                            ImageView img1 = block1.findViewById(R.id.ts_block1_img1);
                            ImageView img2 = block1.findViewById(R.id.ts_block1_img2);

                            Picasso.get().load("https://tournament-server.example/dtr/approid/img/users/" + item[1] + ".jpg").placeholder(R.drawable.ts_usernist).error(R.drawable.ts_usernist).resize(100, 100).into(img1);
                            Picasso.get().load("https://tournament-server.example/dtr/approid/img/users/" + item[2] + ".jpg").placeholder(R.drawable.ts_usernist).error(R.drawable.ts_usernist).resize(100, 100).into(img2);
                            if(!item[7].equals("0")){
                                if(item[7].equals(item[1]))
                                {
                                    img2.setColorFilter(colorFilter);
                                    img2.setImageAlpha(128);
                                }
                                else
                                {
                                    img1.setColorFilter(colorFilter);
                                    img1.setImageAlpha(128);
                                }

                            }
                            t1.setText(item[4]);
                            t2.setText(item[5]);
                            block1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    click_tile(item[4],item[5], item[6], item[1], item[2], item[7]);
                                }
                            });
                            r2col.addView(block1);
                            // Set after the first tile, so the spacer check above applies to every
                            // later round-2 tile.
                            hide2=true;
                            // Each round-2 tile adds one connector to r1line: tor_str_line1
                            // stretched FIT_XY to one cell high, followed by a transparent 1 px
                            // wide spacer of the same height. The column then reads connector,
                            // gap, connector, gap.
                            final ImageView iv=new ImageView(tor_str.this);
                            Picasso.get().load(R.drawable.tor_str_line1).into(iv);
                            iv.setAdjustViewBounds(true);
                            iv.setScaleType(ImageView.ScaleType.FIT_XY);
                            TextView txv=new TextView(tor_str.this);
                            LinearLayout.LayoutParams vwparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  cellheghit);
                            LinearLayout.LayoutParams vwparam2 = new LinearLayout.LayoutParams(1,  cellheghit);

                            iv.setLayoutParams(vwparam);
                            txv.setLayoutParams(vwparam2);
                            r1line.addView(iv);
                            txv.setAlpha(0);
                            r1line.addView(txv);

                        }
                    }
                }
                // Drops the trailing spacer so the stack ends on a connector and centres evenly.
                // This assumes at least one round-2 record added children to r1line.
                r1line.removeViewAt(r1line.getChildCount()-1);
                Handler handler=new Handler();
                // The second delay, another 600 ms, lays out rounds 3, 4 and 5 in one pass over
                // the records.
                handler.postDelayed(new Runnable(){

                    @Override
                    public void run() {
                        for(int i=0; i<items.length;i++){
                            if(items[i].length()>3)

                            {
                                final String[] item = items[i].split("↔");
                                if (item[3].equals("3")) {
                                    // Round-3 tiles after the first get a 3-cell gap, and round-4
                                    // tiles a 7-cell gap. For round n the gap is 2^(n-1)-1
                                    // cells, which keeps each tile centred against the pair it
                                    // follows.
                                    if(hide3)
                                    {
                                        final View hide = getLayoutInflater().inflate(R.layout.ts_block_hide, null, false);
                                        LinearLayout.LayoutParams hideparam = new LinearLayout.LayoutParams(cellwidth,cellheghit*3);
                                        hide.setLayoutParams(hideparam);
                                        hide.setVisibility(View.INVISIBLE);
                                        r3col.addView(hide);
                                    }
                                    final View block1 = getLayoutInflater().inflate(R.layout.ts_block1, null, false);
                                    TextView t1 = block1.findViewById(R.id.ts_block1_uname1);
                                    TextView t2 = block1.findViewById(R.id.ts_block1_uname2);
                                    ImageView img1 = block1.findViewById(R.id.ts_block1_img1);
                                    ImageView img2 = block1.findViewById(R.id.ts_block1_img2);

                                    Picasso.get().load("https://tournament-server.example/dtr/approid/img/users/" + item[1] + ".jpg").placeholder(R.drawable.ts_usernist).error(R.drawable.ts_usernist).resize(100, 100).into(img1);
                                    Picasso.get().load("https://tournament-server.example/dtr/approid/img/users/" + item[2] + ".jpg").placeholder(R.drawable.ts_usernist).error(R.drawable.ts_usernist).resize(100, 100).into(img2);
                                    if(!item[7].equals("0")){
                                        if(item[7].equals(item[1]))
                                        {
                                            img2.setColorFilter(colorFilter);
                                            img2.setImageAlpha(128);
                                        }
                                        else
                                        {
                                            img1.setColorFilter(colorFilter);
                                            img1.setImageAlpha(128);
                                        }

                                    }
                                    t1.setText(item[4]);
                                    t2.setText(item[5]);
                                    block1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            click_tile(item[4],item[5], item[6], item[1], item[2], item[7]);
                                        }
                                    });
                                    r3col.addView(block1);
                                    hide3=true;
                                    final ImageView iv=new ImageView(tor_str.this);
                                    Picasso.get().load(R.drawable.tor_str_line1).into(iv);
                                    iv.setAdjustViewBounds(true);
                                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                                    TextView txv=new TextView(tor_str.this);
                                    // Connector height doubles for each line column: 1, 2, 4 and 8
                                    // cells for r1line to r4line. The transparent gaps are the
                                    // same height, so each connector spans the two tiles it joins.
                                    LinearLayout.LayoutParams vwparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  cellheghit*2);
                                    LinearLayout.LayoutParams vwparam2 = new LinearLayout.LayoutParams(1,  cellheghit*2);

                                    iv.setLayoutParams(vwparam);
                                    txv.setLayoutParams(vwparam2);
                                    r2line.addView(iv);
                                    txv.setAlpha(0);
                                    r2line.addView(txv);

                                }
                                // Round 4 uses the same steps with 7-cell spacers and 4-cell
                                // connectors placed in r3line.
                                if (item[3].equals("4")) {
                                    if(hide4)
                                    {
                                        final View hide = getLayoutInflater().inflate(R.layout.ts_block_hide, null, false);
                                        LinearLayout.LayoutParams hideparam = new LinearLayout.LayoutParams(cellwidth,cellheghit*7);
                                        hide.setLayoutParams(hideparam);
                                        hide.setVisibility(View.INVISIBLE);
                                        r4col.addView(hide);
                                    }
                                    final View block1 = getLayoutInflater().inflate(R.layout.ts_block1, null, false);
                                    TextView t1 = block1.findViewById(R.id.ts_block1_uname1);
                                    TextView t2 = block1.findViewById(R.id.ts_block1_uname2);
                                    ImageView img1 = block1.findViewById(R.id.ts_block1_img1);
                                    ImageView img2 = block1.findViewById(R.id.ts_block1_img2);

                                    Picasso.get().load("https://tournament-server.example/dtr/approid/img/users/" + item[1] + ".jpg").placeholder(R.drawable.ts_usernist).error(R.drawable.ts_usernist).resize(100, 100).into(img1);
                                    Picasso.get().load("https://tournament-server.example/dtr/approid/img/users/" + item[2] + ".jpg").placeholder(R.drawable.ts_usernist).error(R.drawable.ts_usernist).resize(100, 100).into(img2);
                                    t1.setText(item[4]);
                                    t2.setText(item[5]);
                                    block1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            click_tile(item[4],item[5], item[6], item[1], item[2], item[7]);
                                        }
                                    });
                                    r4col.addView(block1);
                                    hide4=true;
                                    final ImageView iv=new ImageView(tor_str.this);
                                    Picasso.get().load(R.drawable.tor_str_line1).into(iv);
                                    iv.setAdjustViewBounds(true);
                                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                                    TextView txv=new TextView(tor_str.this);
                                    LinearLayout.LayoutParams vwparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  cellheghit*4);
                                    LinearLayout.LayoutParams vwparam2 = new LinearLayout.LayoutParams(1,  cellheghit*4);

                                    iv.setLayoutParams(vwparam);
                                    txv.setLayoutParams(vwparam2);
                                    r3line.addView(iv);
                                    txv.setAlpha(0);
                                    r3line.addView(txv);

                                }
                                if (item[3].equals("5")) {
                                    // Only the first round-5 tile gets a spacer, and it is 1 px
                                    // high, so round 5 has no cell offset at the top of its
                                    // column.
                                    if(!hide5)
                                    {
                                        final View hide = getLayoutInflater().inflate(R.layout.ts_block_hide, null, false);
                                        LinearLayout.LayoutParams hideparam = new LinearLayout.LayoutParams(cellwidth,1);
                                        hide.setLayoutParams(hideparam);
                                        hide.setVisibility(View.INVISIBLE);
                                        r5col.addView(hide);
                                    }
                                    final View block1 = getLayoutInflater().inflate(R.layout.ts_block1, null, false);
                                    TextView t1 = block1.findViewById(R.id.ts_block1_uname1);
                                    TextView t2 = block1.findViewById(R.id.ts_block1_uname2);
                                    ImageView img1 = block1.findViewById(R.id.ts_block1_img1);
                                    ImageView img2 = block1.findViewById(R.id.ts_block1_img2);

                                    Picasso.get().load("https://tournament-server.example/dtr/approid/img/users/" + item[1] + ".jpg").placeholder(R.drawable.ts_usernist).error(R.drawable.ts_usernist).resize(100, 100).into(img1);
                                    Picasso.get().load("https://tournament-server.example/dtr/approid/img/users/" + item[2] + ".jpg").placeholder(R.drawable.ts_usernist).error(R.drawable.ts_usernist).resize(100, 100).into(img2);
                                    if(!item[7].equals("0")){
                                        if(item[7].equals(item[1]))
                                        {
                                            img2.setColorFilter(colorFilter);
                                            img2.setImageAlpha(128);
                                        }
                                        else
                                        {
                                            img1.setColorFilter(colorFilter);
                                            img1.setImageAlpha(128);
                                        }

                                    }
                                    block1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            click_tile(item[4],item[5], item[6], item[1], item[2], item[7]);
                                        }
                                    });
                                    t1.setText(item[4]);
                                    t2.setText(item[5]);
                                    r5col.addView(block1);
                                    hide5=true;
                                    final ImageView iv=new ImageView(tor_str.this);
                                    // Round-5 connectors use tor_str_line2 instead of
                                    // tor_str_line1, at eight cells high, in r4line.
                                    Picasso.get().load(R.drawable.tor_str_line2).into(iv);
                                    iv.setAdjustViewBounds(true);
                                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                                    TextView txv=new TextView(tor_str.this);
                                    LinearLayout.LayoutParams vwparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  cellheghit*8);
                                    LinearLayout.LayoutParams vwparam2 = new LinearLayout.LayoutParams(1,  cellheghit*8);

                                    iv.setLayoutParams(vwparam);
                                    txv.setLayoutParams(vwparam2);
                                    r4line.addView(iv);
                                    txv.setAlpha(0);
                                    r4line.addView(txv);

                                }
                            }
                        }
                        // Trims the trailing spacer from each remaining line column. This needs at
                        // least one record in each of rounds 3, 4 and 5.
                        r2line.removeViewAt(r2line.getChildCount()-1);
                        r3line.removeViewAt(r3line.getChildCount()-1);
                        r4line.removeViewAt(r4line.getChildCount()-1);
                    }
                }, 600);
            }
        }, 600);

        // Columns are added in bracket order, alternating tile and line columns. The later-round
        // columns are still empty here and are filled by the delayed runnables.
        mainl.addView(r1col);
        mainl.addView(r1line);
        mainl.addView(r2col);
        mainl.addView(r2line);
        mainl.addView(r3col);
        mainl.addView(r3line);
        mainl.addView(r4col);
        mainl.addView(r4line);
        mainl.addView(r5col);
        mainl.addView(r6col);

    }
    //dp to px
    public static int dpToPx(int dp) {
        // Uses the system display density. Example: 150 dp at density 2.0 gives 300 px, and the
        // int cast drops any fraction.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Opens a bottom-sheet dialog whose header shows both players' pictures and names and whose
     * body shows the match description. t1 and t2 are the names, i1 and i2 the ids used in picture
     * URLs, and done is the winner id or 0.
     */
    private void click_tile(String t1, String t2, String desc, String i1, String i2, String done){

        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(this)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .setMessage(desc);
        builder.setTextGravity(Gravity.CENTER);
        final View view1 = getLayoutInflater().inflate(R.layout.tor_str_diheader, null, false);
        ImageView img1=view1.findViewById(R.id.tor_str_head_img1);
        ImageView img2=view1.findViewById(R.id.tor_str_head_img2);
        TextView txt1=view1.findViewById(R.id.tor_str_head_uname1);
        TextView txt2=view1.findViewById(R.id.tor_str_head_uname2);
        txt1.setText(t1);
        txt2.setText(t2);
        Picasso.get().load("https://tournament-server.example/dtr/approid/img/users/"+i1+".jpg").placeholder(R.drawable.ts_usernist).error(R.drawable.ts_usernist).resize(100,100).into(img1);
        Picasso.get().load("https://tournament-server.example/dtr/approid/img/users/"+i2+".jpg").placeholder(R.drawable.ts_usernist).error(R.drawable.ts_usernist).resize(100,100).into(img2);
        // Same dimming rule as the tiles, and the loser's name is also set to half opacity. done
        // equal to i1 dims player 2; any other non-zero value dims player 1.
        if(!done.equals("0")){
            if(done.equals(i1))
            {
                img2.setColorFilter(colorFilter);
                img2.setImageAlpha(128);
                txt2.setAlpha(0.5f);
            }
            else
            {
                img1.setColorFilter(colorFilter);
                img1.setImageAlpha(128);
                txt1.setAlpha(0.5f);
            }

        }
        builder.setHeaderView(view1);

        builder.show();
    }


}
