/*
 * Fetches plan records from a server with one POST and shows them month by month as a
 * seven-column, right-to-left calendar grid. The response is split into records in mainres.
 * fill_main turns them into the days cell list: seven weekday headers, some blank cells, then
 * numbered days that carry colour-dot drawable ids and their matching records. fill_cal1 then
 * installs a fresh listadapter that binds that list. Tapping a day highlights it and hands its
 * records to fill_pager_header, which pages through them in a ViewPager. Each page's map link
 * opens a reused dialog whose map marks that record's coordinates.
 */
package com.pelsatec.kish_festival;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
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
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.skydoves.elasticviews.ElasticLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class plans extends AppCompatActivity {
    RecyclerView cal1;
    SharedPreferences sp;
    /**
     * Cell model for the grid, rebuilt by each fill_main call; each entry's first element is
     * "name", "day" or "null", and onBindViewHolder draws the cell by that tag.
     */
    ArrayList<ArrayList<String>> days;
    /**
     * Index of the month on screen: 0 after the initial fill_main("2",4,32), 1 for month "3", 2
     * for month "4"; the arrow handlers keep it between 0 and 2.
     */
    int cmoon=0;
    TextView moonname;
    Function fun;
    /**
     * Records from the last server response split on "∟"; fill_main reads it on every call, so the
     * grid can only be filled after get_data's response has arrived.
     */
    String[] mainres;
    ElasticLayout nextmoon,prevmoon;
    ViewPager pager;
    MaterialIconView pagenext,pageprev;
    /**
     * Background view of the currently selected day cell; it gets the plain frame back when
     * another day is tapped.
     */
    View vghabli=null;
    ImageView img_header;
    private GoogleMap gmap;
    private SupportMapFragment sgmap;
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plans);
        getSupportActionBar().hide();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        fun = new Function(this);
        cal1 = (RecyclerView) findViewById(R.id.plans_cal1);
        sp = getSharedPreferences("326f5e8d",MODE_PRIVATE);
        prevmoon = (ElasticLayout) findViewById(R.id.plans_arrow_right);
        nextmoon = (ElasticLayout) findViewById(R.id.plans_arrow_left);
        moonname = (TextView) findViewById(R.id.plans_moontitle);
        pager = (ViewPager) findViewById(R.id.plans_pager);
        pagenext = (MaterialIconView) findViewById(R.id.plans_next_page);
        pageprev = (MaterialIconView) findViewById(R.id.plans_page_previd);
        img_header = (ImageView) findViewById(R.id.plans_header_image);

        // The map dialog is built once here and reused by every show_map call, which updates the
        // map and shows the same dialog again.
        dialogBuilder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.dialog_map, null);
        dialogBuilder.setView(layout);
        sgmap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.dialog_map_map));
        alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The request runs asynchronously, so the grid stays empty until the response callback
        // calls fill_main; a failed request closes the activity.
        get_data();
        moonname.setText("اردیبهشت 1400");
        // Each tap loads the following month; the arguments are the month code, the number of
        // blank leading cells and lastday, so day cells 1 through 31 are built.
        nextmoon.setOnClickListener(v -> {
            if(cmoon==0){
                fill_main("3",0,32);
                cmoon++;
                moonname.setText("خرداد 1400");
            }else if(cmoon==1){
                fill_main("4",3,32);
                cmoon++;
                moonname.setText("تیر 1400");
            }
        });
        // Steps back one month with the same arguments the forward arrow used for that month, e.g.
        // from index 1 it rebuilds month "2" with 4 leading blanks.
        prevmoon.setOnClickListener(v -> {
            if(cmoon==2){
                fill_main("3",0,32);
                cmoon--;
                moonname.setText("خرداد 1400");
            }else if(cmoon==1){
                fill_main("2",4,32);
                cmoon--;
                moonname.setText("اردیبهشت 1400");
            }
        });
    }

    /**
     * Wraps the base context with ViewPump before the activity uses it, so views inflated by this
     * activity pass through ViewPump.
     */
    @Override protected void attachBaseContext(Context base) {super.attachBaseContext(ViewPumpContextWrapper.wrap(base));}

    /**
     * Sends one POST with type=get_plans; on success the records are stored and month "2" is drawn
     * with 4 leading blanks, and on any error a toast is shown and the activity finishes.
     */
    private void get_data() {
        RequestQueue queue = Volley.newRequestQueue(plans.this);
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.example/ws/ws-sim30.php",
            new Response.Listener<String>() {
                @Override public void onResponse(String response) {
                    mainres = response.split("∟");
                    fill_main("2",4,32);
                }
            },
            new Response.ErrorListener() {
                @Override public void onErrorResponse(VolleyError error) {
                    Toast.makeText(plans.this,"مشکلی در ارتباط با اینترنت وجود دارد",Toast.LENGTH_LONG).show();
                    finish();
                }
            })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("type", "get_plans");
                return params;
            }
        };
        // With caching off, every call goes to the network instead of reusing a stored response.
        postRequest.setShouldCache(false);
        queue.add(postRequest);
    }
    
    /**
     * Appends seven header cells tagged "name"; with seven grid spans they fill exactly the first
     * row.
     */
    private void fill_days_name(){
        ArrayList<String> t01 = new ArrayList<>();
        t01.add("name");
        t01.add("شنبه");
        days.add(t01);
        ArrayList<String> t1 = new ArrayList<>();
        t1.add("name");
        t1.add("یکشنبه");
        days.add(t1);
        ArrayList<String> t2 = new ArrayList<>();
        t2.add("name");
        t2.add("دوشنبه");
        days.add(t2);
        ArrayList<String> t3 = new ArrayList<>();
        t3.add("name");
        t3.add("سه شنبه");
        days.add(t3);
        ArrayList<String> t4 = new ArrayList<>();
        t4.add("name");
        t4.add("چهارشنبه");
        days.add(t4);
        ArrayList<String> t5 = new ArrayList<>();
        t5.add("name");
        t5.add("پنجشنبه");
        days.add(t5);
        ArrayList<String> t6 = new ArrayList<>();
        t6.add("name");
        t6.add("جمعه");
        days.add(t6);
    }
    
    /**
     * For fill_main("2",4,32): 7 header cells, then 4 "null" blanks so day 1 lands in the fifth
     * column, then day cells 1 to 31, since the loop stops before lastday, giving 42 cells in all.
     */
    private void fill_main(String month,int skipday,int lastday){
        // A new list replaces the old one, and the new adapter that fill_cal1 installs reads this
        // list.
        days = new ArrayList<>();
        fill_days_name();
        for (int i=0;i<skipday;i++){
            // Blank cells carry placeholder values so that every non-header cell has four
            // elements, like a day cell.
            ArrayList<String> null1 = new ArrayList<>();
            null1.add("null");
            null1.add("0");
            null1.add("0");
            null1.add("0");
            days.add(null1);
        }
        for (int i=1;i<lastday;i++){
            ArrayList<String> tt = new ArrayList<>();
            tt.add("day");
            tt.add(""+i);
            String circle="";
            String fdata="";
            // Every record is scanned for every day, so the cost is days times records. A record
            // matches when field 1 equals the month and field 2 equals the day number as plain
            // text: "5" matches day 5 but "05" does not. Any matching record needs at least nine
            // "↔" fields, or reading field 8 throws.
            for (int j=0;j<mainres.length;j++){
                String[] t = mainres[j].split("↔");
                if(t[1].equals(month)&&t[2].equals(""+i)){
                    // Each matching colour appends one drawable id followed by "↑".
                    // onBindViewHolder splits on "↑" and passes each piece to setImageResource.
                    // A colour not listed adds no circle, but the record still goes into fdata.
                    if(t[8].equals("red")) circle+=R.drawable.plans_dot_red+"↑";
                    if(t[8].equals("blue")) circle+=R.drawable.plans_dot_blue+"↑";
                    if(t[8].equals("purple")) circle+=R.drawable.plans_dot_purple+"↑";
                    if(t[8].equals("green")) circle+=R.drawable.plans_dot_green+"↑";
                    if(t[8].equals("orange")) circle+=R.drawable.plans_dot_orange+"↑";
                    if(t[8].equals("black")) circle+=R.drawable.plans_dot_black+"↑";
                    // Matching records are joined with a trailing "↨"; String.split in
                    // fill_pager_header drops the trailing empty piece, so two records give two
                    // pages.
                    fdata+=mainres[j]+"↨";
                }
            }
            tt.add(circle);
            tt.add(fdata);
            days.add(tt);
        }
        fill_cal1(month);
    }
    /**
     * A new adapter and layout manager are installed on each call, so lastPosition restarts at -1
     * and every cell pops in again after a month change.
     */
    private void fill_cal1(String month) {
        listadapter ad = new listadapter(month);
        // Seven spans give one column per weekday header.
        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(this,7);
        cal1.setLayoutManager(layoutManager);
        cal1.setItemAnimator(new DefaultItemAnimator());
        cal1.setAdapter(ad);
    }
    /**
     * First resets the header to its empty state: full-opacity image, arrows gone, pager
     * invisible. The length check of more than 5 characters leaves an empty day in that state. One
     * record shows the pager without arrows; several records also show arrows that step through
     * the pages.
     */
    private void fill_pager_header(String data) {
        img_header.setAlpha(1f);
        pageprev.setVisibility(View.GONE);
        pagenext.setVisibility(View.GONE);
        pager.setVisibility(View.INVISIBLE);
        final String[] tt = data.split("↨");
        if(tt.length==1&&data.length()>5){
            try {
                img_header.setAlpha(0.2f);
                pageprev.setVisibility(View.GONE);
                pagenext.setVisibility(View.GONE);
                pager.setVisibility(View.VISIBLE);
                paslider pp = new paslider(tt);
                pager.setAdapter(pp);
            }catch (Exception e){}
        }else if(tt.length>1&&data.length()>5){
            img_header.setAlpha(0.2f);
            pageprev.setVisibility(View.VISIBLE);
            pagenext.setVisibility(View.VISIBLE);
            pager.setVisibility(View.VISIBLE);
            // A one-element array lets the lambdas below change the page index; it starts at page
            // 0, the page a newly set adapter shows.
            final int[] currentpage = {0};
            // At page 0 only pageprev stays visible, because pagenext moves back and pageprev
            // moves forward; with 3 records pageprev goes 0 to 1 to 2, then hides while pagenext
            // shows.
            pagenext.setVisibility(View.INVISIBLE);
            pagenext.setOnClickListener(v -> {
                if(currentpage[0]>0){currentpage[0]--;pager.setCurrentItem(currentpage[0],true);}
                if(currentpage[0]==0){pagenext.setVisibility(View.INVISIBLE);pageprev.setVisibility(View.VISIBLE);}
                if(currentpage[0]==tt.length-1){pageprev.setVisibility(View.INVISIBLE);pagenext.setVisibility(View.VISIBLE);}
            });
            pageprev.setOnClickListener(v -> {
                if(currentpage[0]<tt.length-1){currentpage[0]++;pager.setCurrentItem(currentpage[0],true);}
                if(currentpage[0]==0){pagenext.setVisibility(View.INVISIBLE);pageprev.setVisibility(View.VISIBLE);}
                if(currentpage[0]==tt.length-1){pageprev.setVisibility(View.INVISIBLE);pagenext.setVisibility(View.VISIBLE);}
            });
            // A swipe moves the pager without the arrows, so the index and the arrows follow the pager.
            pager.clearOnPageChangeListeners();
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override public void onPageSelected(int position) {
                    currentpage[0]=position;
                    pagenext.setVisibility(position==0?View.INVISIBLE:View.VISIBLE);
                    pageprev.setVisibility(position==tt.length-1?View.INVISIBLE:View.VISIBLE);
                }
            });
            // The adapter is set after the listeners, so the new pages start at index 0, matching
            // currentpage.
            try {
                paslider pp = new paslider(tt);
                pager.setAdapter(pp);
            }catch (Exception e){}
        }
    }
    /**
     * If either coordinate fails to parse, the map is not updated and keeps its previous content,
     * but the dialog still opens.
     */
    private void show_map(String lat1, String lon1, String addrname) {
        try {
            float lat = Float.parseFloat(lat1);
            float lon = Float.parseFloat(lon1);
            sgmap.getMapAsync(new MapViewer(lat,lon,addrname));
        }catch (Exception e){}
        alertDialog.show();
    }
    /**
     * Carries one record's coordinates and label into getMapAsync; onMapReady stores the map in
     * the outer activity's gmap.
     */
    class MapViewer extends FragmentActivity implements OnMapReadyCallback {
        float lat;
        float lon;
        String addrname;
        MapViewer(float lat,float lon,String addrname){
            this.lat = lat;
            this.lon = lon;
            this.addrname = addrname;
        }
        @Override
        public void onMapReady(GoogleMap googleMap) {
            gmap = googleMap;
            gmap.getUiSettings().setMapToolbarEnabled(true);
            // A value of exactly 0 in either coordinate counts as no location: the map is cleared
            // and centred on a fixed default point at a wider zoom, with no marker and no tap
            // action.
            if(lat!=0&&lon!=0){
                googleMap.clear();
                LatLng position = new LatLng(lat, lon);
                googleMap.addMarker(new MarkerOptions().position(position).title(addrname));
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 15.54f));
                gmap.setOnMapClickListener(new GoogleMap.OnMapClickListener(){
                    @Override public void onMapClick(LatLng point) {
                        // A tap on the map sends a geo: URI with the record's coordinates and
                        // label as ACTION_VIEW to whichever app handles it.
                        String uri = "geo:0,0?q=" + lat + "," + lon + " (" + addrname + ")";
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(uri));
                        plans.this.startActivity(intent);
                    }});
            }else {
                gmap.clear();
                LatLng position = new LatLng(26.536818, 53.974957);
                gmap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 12.41f));
            }
        }
    }

    /**
     * One page per record string; each page splits its record on "↔" and shows fields 3, 4 and 5,
     * and fields 6 and 7 go to show_map as latitude and longitude.
     */
    class paslider extends PagerAdapter{
        String[] list;
        paslider(String[] list){
            this.list = list;
        }
        @Override public int getCount() {return list.length;}
        /**
         * The cast requires the root of plans_pager to be a LinearLayout; destroyItem makes the
         * same cast.
         */
        @Override public boolean isViewFromObject(View view, Object object) {return view == ((LinearLayout)object);}
        @Override public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.plans_pager, container, false);
            final String[] tmp = list[position].split("↔");
            TextView pname = (TextView) view.findViewById(R.id.plans_pager_name);
            TextView pdate = (TextView) view.findViewById(R.id.plans_pager_date);
            TextView ploc = (TextView) view.findViewById(R.id.plans_pager_loc);
            TextView pmap = (TextView) view.findViewById(R.id.plans_pager_map);
            pname.setText(tmp[3]);
            pdate.setText(tmp[4]);
            ploc.setText(tmp[5]);
            pmap.setPaintFlags(pmap.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);
            // The map link is underlined and set in the "sansB" face that Function supplies.
            pmap.setTypeface(fun.get_font_typeface("sansB"));
            pmap.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    show_map(tmp[6],tmp[7],tmp[5]);
                }
            });
            container.addView(view);
            return view;
        }
        @Override public void destroyItem(ViewGroup container, int position, Object object){container.removeView((LinearLayout)object);}
    }
    public class listadapter extends RecyclerView.Adapter<listadapter.MyViewHolder> {
        public class MyViewHolder extends RecyclerView.ViewHolder{
            public TextView name;
            public LinearLayout carea;
            public LinearLayout ll;
            public MyViewHolder(View v){
                super(v);
                name = (TextView) v.findViewById(R.id.plans_cal_item_text);
                carea = (LinearLayout) v.findViewById(R.id.plans_cal_item_circle_area);
                ll = (LinearLayout) v.findViewById(R.id.plans_cal_item_ll);
            }
        }

        String moon="";
        /**
         * Highest position animated so far; only cells past it animate, so scrolling back up does
         * not replay the pop-in.
         */
        private int lastPosition = -1;
        public listadapter(String moon){this.moon = moon;}

        @Override public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.plans_cal_item,parent,false);
            return new MyViewHolder(itemview);
        }

        /**
         * Draws a cell by its tag: "name" as a small header, "day" as a framed number with colour
         * dots, "null" as an empty slot.
         */
        @Override public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            final ArrayList<String> t = days.get(position);
            if(t.get(0).equals("name")){
                holder.ll.setBackgroundColor(getResources().getColor(R.color.Abi3));
                holder.name.setBackgroundColor(getResources().getColor(R.color.Abi3));
                holder.name.setTextColor(getResources().getColor(R.color.sefid));
                holder.name.setTextSize(9.0f);
                holder.name.setText(t.get(1));
                holder.carea.setVisibility(View.GONE);
                holder.ll.setVisibility(View.VISIBLE);
            }
            else if(t.get(0).equals("day")){
                holder.ll.setBackgroundResource(R.drawable.plans_cal_item_kadr);
                holder.ll.setVisibility(View.VISIBLE);
                holder.name.setBackgroundColor(Color.TRANSPARENT);
                // New layout params are set on every bind, giving the frame a 3-pixel margin on
                // each side.
                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                parms.setMargins(3,3,3,3);
                holder.ll.setLayoutParams(parms);
                holder.name.setTextColor(getResources().getColor(R.color.tire1));
                holder.name.setText(t.get(1));
                holder.name.setTextSize(19.0f);
                // A recycled holder may show another cell's circles or a hidden area, so both are
                // reset before this day's circles are added.
                holder.carea.removeAllViews();
                holder.carea.setVisibility(View.VISIBLE);
                // An empty circle string means no coloured records on that day, so the dot area
                // stays empty.
                if(t.get(2).length()>0){
                    String[] ic = t.get(2).split("↑");
                    for (int i=0;i<ic.length;i++){
                        ImageView ict = new ImageView(plans.this);
                        // Each dot is 16 pixels high with weight 1, so the dots share the cell's
                        // width equally.
                        LinearLayout.LayoutParams pic = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,16,1);
                        // Each piece is a drawable id that fill_main wrote as decimal text, so
                        // parseInt gives the id back.
                        ict.setImageResource(Integer.parseInt(ic[i]));
                        ict.setAdjustViewBounds(true);
                        ict.setLayoutParams(pic);
                        holder.carea.addView(ict);
                    }
                }
            }
            else if(t.get(0).equals("null")){
                // INVISIBLE rather than GONE keeps the cell's size, so blank slots keep the same
                // size as the other cells.
                holder.ll.setVisibility(View.INVISIBLE);
                holder.name.setText("");
                holder.carea.setVisibility(View.GONE);
            }
            setAnimation(holder.itemView, position);
            // Only day cells respond: the previous selection gets its plain frame back, this cell
            // gets the selected frame, and its records fill the pager.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                if(t.get(0).equals("day")){
                    if(vghabli!=null){
                        vghabli.setBackgroundResource(R.drawable.plans_cal_item_kadr);
                    }
                    holder.ll.setBackgroundResource(R.drawable.z_plans_cal_selected);
                    fill_pager_header(t.get(3));
                    vghabli = holder.ll;
                }
                }
            });
        }
        @Override public int getItemCount() {
            return days.size();
        }

        /**
         * Scales the cell up from its centre over 300 ms after a delay of position times 50 ms;
         * e.g. position 10 starts 500 ms after binding.
         */
        private void setAnimation(View viewToAnimate, int position)
        {
            if (position > lastPosition) {
                ScaleAnimation anim = new
                        ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                        0.5f);
                anim.setDuration(300);
                anim.setStartOffset(position*50);
                viewToAnimate.startAnimation(anim);
                lastPosition = position;
            }
        }
    }
    /**
     * Reports the layout as right-to-left whatever the device locale, so the first cell of each
     * row sits at the right edge.
     */
    public class RtlGridLayoutManager extends GridLayoutManager {
        @Override protected boolean isLayoutRTL() { return true; }
        public RtlGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }
        public RtlGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }
        public RtlGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }
    }
}
