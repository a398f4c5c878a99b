/*
 * Shows the sub-games of one game category and lets the user open a category-specific details or
 * rules dialog for each. onCreate reads the category id and name from the intent, styles the
 * screen by that id, and calls get_data, which POSTs the id to the server. The reply is split into
 * records and handed to the inner adapter rva2, which renders header records and sub-game rows. A
 * row's button opens show_dialog1 for categories 1 and 3, or show_dialog2 for category 2, which
 * can start the ticket purchase screen.
 */
package com.pelsatec.kish_festival;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.github.florent37.expectanim.ExpectAnim;
import com.github.florent37.shapeofview.shapes.CircleView;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

import static com.github.florent37.expectanim.core.Expectations.alpha;
import static com.github.florent37.expectanim.core.Expectations.outOfScreen;

/**
 * Activity whose behaviour branches on the category id in gid; ids other than 1, 2 and 3 get the
 * layout's default background and a row button that does nothing.
 */
public class games_sub extends AppCompatActivity {
    /**
     * Static handle to the most recently created instance, assigned in onCreate so other code can
     * reach this activity.
     */
    public static AppCompatActivity ar;
    SharedPreferences prefs;
    Function fun;

    RecyclerView list;
    TextView loadingtext;
    ImageView back;
    ProgressDialog progressDialog;

    /**
     * Category id and name from the launching intent; gid is also read by the adapter and sent as
     * a request parameter, so it must be set before get_data runs.
     */
    String gid ="";
    String gname ="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.games_sub);
        ar = this;

        prefs = getSharedPreferences("326f5e8d", MODE_PRIVATE);
        fun = new Function(this);

        list = (RecyclerView) findViewById(R.id.games_sub_list);
        loadingtext = (TextView) findViewById(R.id.games_sub_loadingtext);
        back = (ImageView) findViewById(R.id.games_sub_back);

        // The launching intent must carry "gid" and "gname" string extras; gid is dereferenced
        // immediately below.
        Bundle bd = getIntent().getExtras();
        gid = bd.getString("gid");
        gname = bd.getString("gname");

        // Picks the background image by category: "2" gets one drawable, "1" and "3" share
        // another.
        if(gid.equals("2")){
            back.setImageResource(R.drawable.fifa_t_back);
        }
        if(gid.equals("1") || gid.equals("3")){
            back.setImageResource(R.drawable.rally_t_back);
        }


        getSupportActionBar().hide(); //hide the title bar

        // On API 19 and above the window may extend past the system bars, giving a full-screen
        // look together with the hidden action bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(linearLayoutManager);
        list.setItemAnimator(new DefaultItemAnimator());

        // Non-cancelable, so if shown it can only be closed by the dismiss in the network success
        // callback.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(" ...لطفا صبر کنید");

        // Fetching starts last, after the RecyclerView has its layout manager and gid is set,
        // since both are used when the reply arrives.
        get_data();

    }//end onCreate

    /**
     * Wraps the base context with ViewPump so views inflated by this activity pass through its
     * inflation interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    ////////////////////////////////////////////////////////// network //////////////////////////////////////////////////////////

    private void get_data(){
        // A new request queue is built on every call; the request posts type and gid, and success
        // fills the list while failure closes the screen.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest sr = new StringRequest(Request.Method.POST, "https://app.example/dtr/approid/ws/ws-sim30.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.e("mm", response +"-" );
                try {
                    // Records are separated by "∟" and fields by "↔" (split later in the adapter);
                    // for example "header↔a↔Name↔Text↔12∟7↔Cup↔Desc↔x↔5000↔r" yields one header
                    // record and one sub-game record.
                    String[] res = response.split("∟");
                    rva2 gsa = new rva2(res);
                    list.setAdapter(gsa);
                }catch (Exception e){
                    Log.e("exception", e.toString() + "-" );
                }

                // Fades the loading label to transparent and slides it below the screen over 200
                // ms.
                new ExpectAnim()
                        .expect(loadingtext)
                        .toBe(
                               alpha(0f),
                               outOfScreen(Gravity.BOTTOM)
                        )
                        .toAnimation()
                        .setDuration(200)
                        .start();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On any network or server error the user gets a toast and the activity finishes,
                // returning to the previous screen.
                Toast.makeText(games_sub.this, "مشکلی در ارتباط با اینترنت وجود دارد", Toast.LENGTH_LONG).show();
                finish();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // Body parameters: the action name and the category id read when the request is
                // sent.
                Map<String, String> params = new HashMap<>();
                params.put("type","get_games_sub_list");
                params.put("gid",gid);
                return params;
            }
        };

        // Caching is disabled so every opening of the screen asks the server again instead of
        // reusing a stored reply.
        sr.setShouldCache(false);
        requestQueue.add(sr);
    }


    ////////////////////////////////////////////////////////// events //////////////////////////////////////////////////////////

    private void show_dialog1(String gname,String des,String kavanin,String price,String des2){
        // Read-only bottom-sheet dialog for categories 1 and 3; the caller fills kavanin, price
        // and des2 from the three "¶"-separated parts of a row's rules field.
        View vv = getLayoutInflater().inflate(R.layout.dialog_sub_game,null,false);

        TextView text1 = (TextView) vv.findViewById(R.id.dialog_sub_gane_text1);
        TextView text2 = (TextView) vv.findViewById(R.id.dialog_sub_gane_text2);
        TextView text3 = (TextView) vv.findViewById(R.id.dialog_sub_gane_text3);
        TextView title = (TextView) vv.findViewById(R.id.dialog_sub_gane_maintitle);
        TextView dess = (TextView) vv.findViewById(R.id.dialog_sub_gane_maindes);

        text1.setText(kavanin);
        text2.setText(price);
        text3.setText(des2);
        dess.setText(des);
        title.setText(gname);
        title.setTypeface(fun.get_font_typeface("sansB"));

        CFAlertDialog.Builder cfbd = new CFAlertDialog.Builder(this)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET);

        cfbd.setTextGravity(Gravity.CENTER);
        cfbd.setFooterView(vv);
        cfbd.show();
    }

    /**
     * Rules-and-buy bottom sheet for category 2; the gname parameter here is the sub-game name and
     * shadows the activity field of the same name.
     */
    private void show_dialog2(String gname,String des,String gsid,String gsprice,String gsdes){
        View vv = getLayoutInflater().inflate(R.layout.dialog_sub_game2,null,false);

        TextView title = (TextView) vv.findViewById(R.id.dialog_sub_game2_maintitle);
        TextView dess = (TextView) vv.findViewById(R.id.dialog_sub_game2_maindes);
        TextView bt = (TextView) vv.findViewById(R.id.games_sub_game2_buytext);
        CardView buybtn = (CardView) vv.findViewById(R.id.games_sub_game2_buybtn);
        CheckBox ch = (CheckBox) vv.findViewById(R.id.dialog_sub_game2_check);

        dess.setText(des);
        title.setText("قوانین : "+ gname);
        title.setTypeface(fun.get_font_typeface("sansB"));
        bt.setTypeface(fun.get_font_typeface("sansB"));


        CFAlertDialog.Builder cfbd = new CFAlertDialog.Builder(this)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET);

        // The colour change only shows whether the box is checked; the buy click below checks the
        // box state again itself.
        ch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    buybtn.setBackgroundColor(getResources().getColor(R.color.sabz0));
                } else {
                    buybtn.setBackgroundColor(getResources().getColor(R.color.khakestari2));
                }
            }
        });

        buybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Purchase needs both the rules checkbox ticked and a logged-in user; otherwise the
               // user gets a toast or a login prompt.
               if(ch.isChecked()){

                   if(fun.userislogin()){

                       Intent iin = new Intent(games_sub.this, buy_ticket.class);
                       iin.putExtra("gsid", gsid);
                       // games_sub.this.gname is the category name from the intent, while the bare
                       // gname is the sub-game name passed to this method.
                       iin.putExtra("gname" , games_sub.this.gname);
                       iin.putExtra("gsname" , gname);
                       iin.putExtra("des" , gsdes);
                       iin.putExtra("price", gsprice);
                       startActivity(iin);

                   }  else {

                       // Not logged in: the alert's confirm button opens the profile screen for
                       // login or sign-up, and nothing is bought.
                       new SweetAlertDialog(games_sub.this, SweetAlertDialog.SUCCESS_TYPE)
                               .setTitleText("ورود یا ثبت نام")
                               .setContentText("برای خرید بلیط شرکت در مسابقه باید ابتدا وارد حساب کاربری خود شوید")
                               .setConfirmText("ورود / ثبت نام")
                               .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                   @Override
                                   public void onClick(SweetAlertDialog sDialog) {
                                       startActivity(new Intent(games_sub.this, profile.class));
                                       sDialog.dismissWithAnimation();
                                   }
                               })
                               .show();
                   }



                   } else {
                   // Shown when the rules checkbox is not ticked; the dialog stays open so the
                   // user can tick it and retry.
                   Toast.makeText(getApplicationContext(), "لطفا گزینه با قوانین موافقم را تیک بزنید", Toast.LENGTH_LONG).show();
               }
            }
        });

        cfbd.setCornerRadius(20);
        cfbd.setTextGravity(Gravity.CENTER);
        cfbd.setFooterView(vv);
        cfbd.show();
    }


    ////////////////////////////////////////////////////////// RecyclerView Adapter //////////////////////////////////////////////////////////

    public class rva2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Raw "↔"-joined records straight from the server reply, one per list position, headers
         * included.
         */
        private String[] list;
        private final int VIEW_TYPE_NORMAL = 1;
        private final int VIEW_TYPE_HEADER = 2;
        /**
         * Highest position animated so far; it starts at -1 so position 0 animates, and it resets
         * only when a new adapter is created.
         */
        private int lastPosition = -1;


        public rva2(String[] array) {
            this.list = array;
        }

        @Override
        public int getItemViewType(int position) {
            int viewtype = VIEW_TYPE_NORMAL;

            // A record whose first field is exactly "header" becomes a header row; anything else,
            // including an empty record, is treated as a sub-game row.
            String[] spl = list[position].split("↔");
            if(spl[0].equals("header")){
                viewtype = VIEW_TYPE_HEADER;
            }

            return viewtype;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any view type other than normal inflates the header layout, which matches the two
            // values getItemViewType returns.
            if(viewType == VIEW_TYPE_NORMAL){
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.games_sub_row, parent, false);
                return new ViewHolder_Item(view);
            } else{
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.games_sub_header, parent, false);
                return new ViewHolder_Header(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Binding errors such as a record with too few fields are swallowed, so the row stays
            // partly filled instead of crashing the list.
            if(holder instanceof ViewHolder_Item){
                try {
                    holder_item((ViewHolder_Item) holder, position);
                } catch (Exception e) {
                }
            } else
            if(holder instanceof ViewHolder_Header){
                try {
                    holder_header((ViewHolder_Header) holder,position);
                } catch (Exception e) {
                }
            }
        }


        private void  holder_item(ViewHolder_Item holder,int position){
            // tmp is final because the click listener below reads its fields when the button is
            // pressed.
            final String[] tmp = list[position].split("↔");
            /*  0=ID
             *  1=name
             *  2=des
             *  4=price
             *  5=rules
             * */

            holder.name.setText(tmp[1]);
            holder.name.setTypeface(fun.get_font_typeface("sansB"));

            holder.des.setText(tmp[2]);
            holder.des.setTypeface(fun.get_font_typeface("sansL"));

            holder.price.setText("قیمت بلیط : " + fun.group_number(tmp[4]) + " تومان");
            holder.price.setTypeface(fun.get_font_typeface("sansL"));

            // Categories 1 and 3 relabel the button; category 2 keeps the layout's text. gid is
            // fixed for the activity, so recycled holders stay consistent.
            if(gid.equals("1") || gid.equals("3")){
                holder.btxt.setText("جزئیات بیشتر");
            }

            // The row image is looked up by the sub-game id in field 0, falls back to logo1 on
            // load failure, and is resized to 150 by 150 pixels.
            Picasso.get().load("https://app.example/dtr/approid/img/games_sub/"+ tmp[0] +".jpg?7").error(R.drawable.logo1).resize(150,150).into(holder.img);


            //animation
            setAnimation(holder.itemView, position);
            /////////////////////////////////////////////////////////////////// events holder item

            holder.buybtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Categories 1 and 3 expect field 5 to hold at least three "¶"-separated
                    // parts; fewer throws inside the try, and no dialog opens.
                    if(gid.equals("1") || gid.equals("3")) {
                        try{
                            String[] rules = tmp[5].split("¶");
                            show_dialog1(tmp[1],tmp[2],rules[0] ,rules[1], rules[2] );
                        } catch (Exception e){

                        }
                    } else
                    if(gid.equals("2")){
                        // Category 2 passes the whole field 5 as the rules text, with id, price
                        // and description for the purchase intent.
                        show_dialog2(tmp[1] ,tmp[5] ,tmp[0] ,tmp[4], tmp[2] );
                    }

                }
            });
        }


        /**
         * Holds the views of one sub-game row, looked up once per inflated row layout.
         */
        public class ViewHolder_Item extends RecyclerView.ViewHolder {
            public TextView name;
            public TextView des;
            public TextView price;
            public CardView buybtn;
            public TextView btxt;

            public ImageView img;

            public ViewHolder_Item(View view) {
                super(view);

                name = (TextView) view.findViewById(R.id.games_sub_row_title);
                des = (TextView) view.findViewById(R.id.games_sub_row_des);
                img = (ImageView) view.findViewById(R.id.games_sub_row_img);
                price = (TextView) view.findViewById(R.id.games_sub_row_price);
                buybtn = (CardView) view.findViewById(R.id.games_sub_row_buybtn);
                btxt = (TextView) view.findViewById(R.id.games_sub_row_buttext);
            }
        }


        ////////////////////////////////////////////////////////// holder header

        private void holder_header(ViewHolder_Header holder, int position){
            // Header records skip field checks, so a missing field throws, and the exception is
            // swallowed in onBindViewHolder.
            String[] res = list[position].split("↔");
            /* 0= header
                1= image name
                2= game name
                3= game description
                4= users count
            */

            holder.name.setText(res[2]);
            holder.name.setTypeface(fun.get_font_typeface("sansB"));

            holder.des.setText(res[3]);
            holder.des.setTypeface(fun.get_font_typeface("sansL"));

            // The participant count in field 4 goes through fun.farsisazi before it is placed in
            // the label text.
            holder.count.setText("شرکت کنندگان "+ fun.farsisazi(res[4]) + " نفر");
            holder.count.setTypeface(fun.get_font_typeface("sansB"));

            // The header image is named by field 1, and unlike the row images it has no error
            // placeholder.
            Picasso.get().load("https://app.example/dtr/approid/img/games/" + res[1] + ".jpg").into(holder.img1);

            //animation
            setAnimation(holder.itemView, position);
        }

        /**
         * Holds the views of the header row shown above the sub-game rows.
         */
        public class ViewHolder_Header extends RecyclerView.ViewHolder {
            public TextView name;
            public TextView des;
            public TextView count;
            public ImageView img1;
            public CircleView circ;


            public ViewHolder_Header(View view) {
                super(view);

                name = (TextView) view.findViewById(R.id.games_sub_header_title);
                des = (TextView) view.findViewById(R.id.games_sub_header_des);
                count = (TextView) view.findViewById(R.id.games_sub_header_usercount);
                img1 = (ImageView) view.findViewById(R.id.games_sub_header_image);
                circ = (CircleView) view.findViewById(R.id.games_sub_header_circleimage);
            }
        }


        ////////////////////////////////////////////////////////// animation function

        private void setAnimation(View viewToAnimate, int position) {
            // Only rows bound at a position past lastPosition animate; for example after binding 0
            // to 5, scrolling back to 3 shows no animation because 3 is not greater than 5.
            if (position > lastPosition) {
                // Scales height from 0 to full around the view's centre while width stays
                // unchanged; it runs 500 ms after a 250 ms delay.
                ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(500);
                anim.setStartOffset(250);
                viewToAnimate.startAnimation(anim);
                lastPosition = position;
            }
        }


        @Override
        public int getItemCount() {
            // Counts every record, headers included, so positions map one to one onto the split
            // reply.
            return list.length;
        }

    }



}//end full activity
