/*
 * Loads one agency's ticket packages from a web service into a list and lets the user pick a count
 * for each package. It prices each count, applying a percentage discount once a package's
 * threshold count is reached. It then sends the combined order either for an online payment link,
 * which is opened in a browser, or as a credit payment checked against a wallet balance cached in
 * SharedPreferences. The adapter's plus and minus buttons and the checkout dialog share state
 * through the fin array, which is indexed the same way as the list rows. All three requests share
 * one lazily created Volley queue, which is stopped when the activity is destroyed.
 */
package com.pelsatec.kish_festival;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

import net.steamcrafted.materialiconlib.MaterialIconView;

/**
 * Activity for one agency's packages; the starting intent must carry the string extras agname and
 * agid.
 */
public class Packs2 extends AppCompatActivity {
    /**
     * Helper whose userislogin gates checkout and whose group_number formats every amount shown.
     */
    Function fun;
    RecyclerView list;
    TextView title;
    CardView next;
    SharedPreferences sp;
    /**
     * Agency id from the intent; sent with both the list request and the payment request.
     */
    String agid = "";
    String agname = "";
    /**
     * Account id read from preferences in init and passed as uid to get_wallet.
     */
    String accid = "";
    String mid;
    /**
     * Progress dialog built once in init and reused by get_data and send_data.
     */
    SweetAlertDialog pd;
    /**
     * One row per package: [0] id, [1] name, [2] selected count as text, [3] unit price, [4] line
     * total as text. get_data writes it, the adapter buttons update counts and totals, and
     * final_dialog reads it. It stays null until the first list response arrives.
     */
    String[][] fin;
    /**
     * Created by whichever request runs first and then shared by all of them.
     */
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.packs2);
        // init must run before get_data, because get_data shows pd and fills list, and both are
        // created in init.
        init();
        get_data();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue may never have been created if no request ran; stopping it halts dispatch of
        // requests still pending.
        if (queue != null) queue.stop();
    }

    private void init() {

        fun=new Function(this);
        getSupportActionBar().hide();
        // FLAG_LAYOUT_NO_LIMITS lets the window draw past the screen's decor bounds; it is applied
        // only from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // This same preferences file also holds the cached wallet balance written by get_wallet.
        sp = getSharedPreferences("326f5e8d", MODE_PRIVATE);
        // Falls back to a fixed default id when no account id has been stored.
        accid = sp.getString("aid", "429");


        list = (RecyclerView) findViewById(R.id.packs2_list);
        title = (TextView) findViewById(R.id.packs2_label);
        next = (CardView) findViewById(R.id.packs2_next);

        // getExtras() returns null when the intent carries no extras, so both values must be
        // supplied by the caller.
        agname = getIntent().getExtras().getString("agname");
        agid = getIntent().getExtras().getString("agid");

        title.setText(agname);

        list.setLayoutManager(new LinearLayoutManager(this));
        list.setItemAnimator(new DefaultItemAnimator());

        pd = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pd.setTitleText(" ...لطفا صبر کنید");
        pd.setContentText("در حال دریافت اطلاعات");

        // Logged-in users go straight to the order summary; others are offered the profile screen,
        // and after returning they must tap again.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fun.userislogin()) final_dialog();
                else {
                    new SweetAlertDialog(Packs2.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("ورود یا ثبت نام")
                            .setContentText("بای خرید بلیطهای گردشگری باید ثبت نام کنید و یا وارد حساب کاربری خود شوید")
                            .setConfirmText("ورود / ثبت نام")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    startActivity(new Intent(Packs2.this, profile.class));
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            })
                            .show();


                }
            }
        });
        // Fetches the balance up front so the credit check in final_dialog can read it from
        // preferences without another request. It runs alongside get_data on the same queue.
        get_wallet(accid);

    }

    /**
     * Posts type get_agency2_listpack with agid. The response holds records separated by "←", with
     * fields inside each record separated by "↔".
     */
    private void get_data() {
        pd.show();
        if (queue == null) queue = Volley.newRequestQueue(this);
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://festival.example/dtr/approid/ws/ws-sim30.php",
                response -> {
                    pd.dismiss();
                    Log.e("mm", response + "-");
                    // A response of six characters or fewer is treated as an empty list and only
                    // shows a toast, leaving fin null.
                    if (response.length() > 6) {
                        String[] data = response.split("←");
                        // The adapter keeps the raw records and splits each one again on bind. fin
                        // is built with the same indices, so adapter position i maps to fin[i].
                        itemadapter ad = new itemadapter(data);
                        fin=new String[data.length][5];
                        for(int i=0;i<data.length;i++) {
                            String[] row=data[i].split("↔");
                            fin[i][0]=row[0];
                            fin[i][1]=row[1];
                            // Count and line total start at "0", so final_dialog skips untouched
                            // rows and onBindViewHolder can parse the count.
                            fin[i][2]="0";
                            fin[i][3]=row[3];
                            fin[i][4]="0";

                        }
                        // The adapter is attached only after fin is filled, because binding reads
                        // fin[position].
                        list.setAdapter(ad);
                    } else {
                        Toast.makeText(getApplicationContext(), "هیچ محصولی یافت نشد", Toast.LENGTH_LONG).show();
                    }

                },

                error -> {
                    pd.dismiss();
                    Toast.makeText(Packs2.this, "مشکلی در ارتباط با اینترنت وجود دارد", Toast.LENGTH_LONG).show();
                    // Without the list there is nothing to show, so a network error closes the
                    // activity.
                    finish();
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();


                params.put("type", "get_agency2_listpack");
                params.put("agid", agid);


                return params;
            }
        };
        // Caching is disabled so each visit fetches the current package list.
        postRequest.setShouldCache(false);
        queue.add(postRequest);

    }

    /**
     * Shows a borderless dialog with the package name, description and image; the image file name
     * is appended to the packages2 image folder.
     */
    private void show_desdialog(String id, String name, String des, String img) {
        final android.app.Dialog dialog = new android.app.Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_des_pack2);
        // A transparent window background lets the layout's own card shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView text = (TextView) dialog.findViewById(R.id.dialog_des_pack2_text);
        ImageView image = (ImageView) dialog.findViewById(R.id.dialog_des_pack2_image);
        TextView i_name = (TextView) dialog.findViewById(R.id.dialog_des_pack2_name);
        text.setText(des);
        i_name.setText(name);

        // The blank drawable is shown while the image loads and stays if loading fails.
        Picasso.get().load("https://festival.example/dtr/approid/img/packages2/" + img).error(R.drawable.blank).placeholder(R.drawable.blank).into(image);


        dialog.show();


    }

    /**
     * Builds the order summary from fin, counting only rows whose count is not "0". The summary
     * text and total then become the payload of send_data.
     */
    private void final_dialog(){
        final android.app.Dialog dialog = new android.app.Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_packs2_final);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView fulltext=(TextView)dialog.findViewById(R.id.dialog_packs2_final_fulltext);
        TextView price=(TextView)dialog.findViewById(R.id.dialog_packs2_final_price);
        CardView pay=(CardView)dialog.findViewById(R.id.dialog_packs2_final_pay);
        CardView pay_credit=(CardView)dialog.findViewById(R.id.dialog_packs2_final_pay_credit);
        String tpay="";
        int fint=0;
        boolean ispacket=false;
        // fin stays null until the package list has been loaded
        for(int i=0;fin!=null && i<fin.length;i++){
            // Each chosen row adds a line of count, name and grouped line total, and fint sums the
            // raw totals. For example, totals 5000 and 2700 give 7700.
            if(!fin[i][2].equals("0")){
                ispacket=true;
                tpay+=fin[i][2] + " * ";
                tpay+=fin[i][1] + " -- ";
                tpay+=fun.group_number(""+Integer.parseInt(fin[i][4])) + " تومان ";
                tpay+="\n";
                fint+=Integer.parseInt(fin[i][4]);


            }

        }
        price.setText(fun.group_number(""+fint) + " تومان");
        fulltext.setText(tpay);
        // Final copies are needed because the click listeners below capture them.
        final String finalRes=tpay;
        final int finalP=fint;
        // Online payment sends iscredit 0; the server is expected to reply with a payment link.
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send_data(finalRes,""+ finalP,false);

            }
        });
        // Credit payment first asks for confirmation, then compares the cached wallet balance with
        // the total.
        pay_credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SweetAlertDialog(Packs2.this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("\u062e\u0631\u06cc\u0640\u0640\u0640\u0640\u0640\u0640\u062f")
                        .setContentText("آیا از پرداخت به مبلغ " + fun.group_number(""+finalP) +" اطمینان دارید؟")
                        .setConfirmText("انجام تراکنش")
                        .setCancelText("انصراف")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                try {
                                    // This is the raw string that get_wallet stored. Before any
                                    // wallet reply it defaults to "0", so any positive total is
                                    // refused. A non-numeric reply throws here and is reported by
                                    // the catch below.
                                    int credit=Integer.parseInt(sp.getString("hhgu7fge8y3u3heutw3uei3y8ry3u4","0"));
                                    Log.e("qqqqqqq",""+sp.getString("hhgu7fge8y3u3heutw3uei3y8ry3u4","0")+"pp");
                                    // With a balance of 10000 and a total of 7700 the order is
                                    // sent; with a balance of 5000 the user only sees the
                                    // insufficient-credit toast.
                                    if(credit>=finalP){
                                    send_data(finalRes, "" + finalP, true);
                                }else{
                                        Toast.makeText(getApplicationContext(), "اعتبار شما کافی نیست", Toast.LENGTH_LONG).show();
                                    }

                                }catch (Exception e){
                                    Log.e("wwwwww",e.toString());
                                    Toast.makeText(getApplicationContext(), "بروز خطا در پرداخت اعتباری", Toast.LENGTH_LONG).show();
                                }
                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {

                                sweetAlertDialog.dismiss();
                            }
                        })
                        .show();

            }
        });

        // The dialog opens only if at least one package has a count above zero; otherwise the user
        // is asked to pick a ticket.
        if(ispacket)dialog.show();
        else Toast.makeText(getApplicationContext(), "لطفا یک بلیط انتخاب نمایید", Toast.LENGTH_LONG).show();


    }

    /**
     * Posts type get_packs2_paylink with the account id, summary text, total, agency id and credit
     * flag. The reply is then handled according to which payment mode was used.
     */
    private void send_data(String text,String price,boolean keycredit ) {
        pd.show();
        Log.e("232323232332","-");
        if (queue == null) queue = Volley.newRequestQueue(this);
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://festival.example/dtr/approid/ws/ws-sim30.php",
                response -> {
                    Log.e("erryyyyyyor",response +"-");
                    // In credit mode, "ok" means the purchase succeeded and leads to mytrack with
                    // flag products. "pw" shows a try-later warning, and any other reply shows a
                    // generic error.
                    if(keycredit) {
                        //اعتباری
                        pd.dismiss();
                        if(response.equals("ok")){

                            Intent i = new Intent(Packs2.this, mytrack.class);
                            i.putExtra("flag","products");
                            startActivity(i);
                            // Finishing here keeps the user from returning to an order that is
                            // already paid.
                            finish();
                        }else if(response.equals("pw")){
                            new SweetAlertDialog(Packs2.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("دقایقی دیگر ...")
                                    .setContentText("در حال حاضر امکان انجام تراکنش نیست. دقایقی دیگر امتحان کنید")
                                    .setConfirmText("باشه")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();


                                        }
                                    })
                                    .show();
                        }else {
                            new SweetAlertDialog(Packs2.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("بروز خطا")
                                    .setContentText("متاسفانه اشکالی به وجود آمده است. مجددا سعی کنید")
                                    .setConfirmText("باشه")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();


                                        }
                                    })
                                    .show();
                        }

                    }else {
                        //آنلاین
                        if(response.equals("er"))
                        {
                            // In online mode, every reply other than "er" is treated as a URL and
                            // opened with ACTION_VIEW.
                            pd.dismiss();
                            new SweetAlertDialog(Packs2.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("بروز خطا")
                                    .setContentText("2متاسفانه اشکالی به وجود آمده است.")
                                    .setConfirmText("باشه")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();


                                        }
                                    })
                                    .show();
                        }else {
                            pd.dismiss();
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(response));
                                // If no installed app can handle the URI, startActivity throws,
                                // and the catch shows the third error dialog.
                                startActivity(intent);
                            } catch (Exception e) {
                                Log.e("er", e.toString());
                                new SweetAlertDialog(Packs2.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("بروز خطا")
                                        .setContentText("3متاسفانه اشکالی به وجود آمده است.")
                                        .setConfirmText("باشه")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismissWithAnimation();


                                            }
                                        })
                                        .show();
                            }
                        }
                    }

                },

                error -> {
                    pd.dismiss();
                    Toast.makeText(Packs2.this, "مشکلی در ارتباط با اینترنت وجود دارد", Toast.LENGTH_LONG).show();
                    // A network error closes the activity and discards the selected counts.
                    finish();
                }
        ){
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<>();



                params.put("type","get_packs2_paylink");
                // The account id is read again from preferences with the same key and default as
                // accid.
                params.put("aid",sp.getString("aid","429"));
                params.put("text",text);
                params.put("price",price);
                params.put("agid",agid);
                if(keycredit) params.put("iscredit","1");
                else params.put("iscredit","0");



                return params;
            }
        };
        postRequest.setShouldCache(false);
        queue.add(postRequest);

    }

    /**
     * Binds each raw package record and keeps each row's count and price display in step with fin
     * through the plus and minus buttons.
     */
    private class itemadapter extends RecyclerView.Adapter<itemadapter.MyViewHolder> {
        private String[] list;
        /**
         * Highest position animated so far, so rows scrolled back into view are not animated
         * again.
         */
        private int lastPosition = -1;

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView name, place, price,price0,count,offtext;
            public MaterialIconView up,down;
            public LinearLayout des;

            public MyViewHolder(View view) {
                super(view);

                name = (TextView) view.findViewById(R.id.packs2_row_name);
                count= (TextView) view.findViewById(R.id.packs2_row_count);
                place = (TextView) view.findViewById(R.id.packs2_row_place);
                price = (TextView) view.findViewById(R.id.packs2_row_price);
                up=(MaterialIconView)view.findViewById(R.id.packs2_row_btnup);
                down=(MaterialIconView)view.findViewById(R.id.packs2_row_btndown);
                des=(LinearLayout)view.findViewById(R.id.packs2_row_des);
                offtext=(TextView)view.findViewById(R.id.packs2_row_offtext);
                price0=(TextView)view.findViewById(R.id.packs2_row_price0);



            }
        }


        public itemadapter(String[] list) {
            this.list = list;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.packs2_row, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            //0 id | 1 name | 2 des | 3 price | 4 place | 5 offnum | 6 offper | 7 image
                final String[] tmp=list[position].split("↔");

                holder.name.setText(tmp[1]);
                holder.place.setText(tmp[4]);
                // The offer text appears only when both the threshold and the percent are
                // non-zero; otherwise it is cleared, because holders are reused.
                if(!tmp[5].equals("0") && !tmp[6].equals("0"))holder.offtext.setText("با خرید "+tmp[5]+" بلیط "+tmp[6]+"% تخفیف دریافت کنید.");
                else holder.offtext.setText("");
                // Shows the unit price by default; when the count is positive, the line below
                // replaces it with the stored total.
                holder.price.setText(fun.group_number(tmp[3]));
                // a recycled holder shows this row's own count and price, kept in fin
                int c=Integer.parseInt(fin[position][2]);
                holder.count.setText(""+c);
                if(c>0)holder.price.setText(fun.group_number(fin[position][4]));
                holder.des.setOnClickListener(v -> {
                    show_desdialog(tmp[0],tmp[1],tmp[2],tmp[7]);
                });
                // The struck-through undiscounted total is hidden on every bind and shown again
                // only when the threshold is met, so recycled rows do not keep a stale value.
                holder.price0.setPaintFlags(holder.price0.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.price0.setVisibility(View.GONE);
                if(!tmp[5].equals("0") && !tmp[6].equals("0") && c>=Integer.parseInt(tmp[5])){
                    holder.price0.setVisibility(View.VISIBLE);
                    holder.price0.setText(fun.group_number(""+Integer.parseInt(tmp[3])*c));
                }
                // The plus handler reads the current count from the count TextView, then writes
                // the new count and total to both the views and fin[position].
                holder.up.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int off_num=Integer.parseInt(tmp[5]);
                        int off_per=Integer.parseInt(tmp[6]);
                        // With a discount defined there is no upper limit on the count.
                        if(off_num>0 && off_per >0){
                            int count=Integer.parseInt(holder.count.getText().toString())+1;
                            // At or above the threshold the full price is struck through and the
                            // discounted price is shown. Example: unit 1000, threshold 3, percent
                            // 10, count 3 gives 3000 struck and 3000 - 300 = 2700 shown.
                            if(count>=off_num){
                                holder.price0.setVisibility(View.VISIBLE);
                                holder.count.setText(""+count);
                                fin[position][2]=""+count;
                                try {
                                    int price = Integer.parseInt(tmp[3]) * count;
                                    holder.price0.setText(fun.group_number("" + price));
                                    // Integer division rounds the discount down, so 10% of 1005
                                    // gives 100.
                                    int offper = (off_per * price) / 100;
                                    price = price - offper;
                                    holder.price.setText(fun.group_number("" + price));
                                    fin[position][4]=""+price;
                                }catch (Exception e){holder.price.setText(fun.group_number(""+tmp[3]));}
                            }else{
                                holder.price0.setVisibility(View.GONE);
                                holder.count.setText(""+count);
                                fin[position][2]=""+count;
                                try {
                                    int price = Integer.parseInt(tmp[3]) * count;
                                    holder.price.setText(fun.group_number("" + price));
                                    fin[position][4]=""+price;
                                }catch (Exception e){holder.price.setText(fun.group_number(""+tmp[3]));}
                            }
                        }else{
                            // Without a discount the count stops at 60; further taps do nothing.
                            int count=Integer.parseInt(holder.count.getText().toString());
                            if(count<60){
                                count=count+1;
                                holder.count.setText(""+count);
                                fin[position][2]=""+count;
                                try {
                                    int price = Integer.parseInt(tmp[3]) * count;
                                    holder.price.setText(fun.group_number("" + price));
                                    fin[position][4]=""+price;
                                }catch (Exception e){holder.price.setText(fun.group_number(""+tmp[3]));}
                            }
                        }

                    }
                });
                // The minus handler mirrors the plus handler, and the count never goes below zero.
                holder.down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int off_num=Integer.parseInt(tmp[5]);
                        int off_per=Integer.parseInt(tmp[6]);
                        if(off_num>0 && off_per >0){
                            int count=Integer.parseInt(holder.count.getText().toString())-1;
                            // At zero a tap changes nothing, so neither the views nor fin are
                            // touched.
                            if(count>=0){
                                // Dropping back below the threshold hides the struck price and
                                // returns to the plain total. Example: unit 1000, threshold 3,
                                // count 2 gives 2000.
                                if(count>=off_num){
                                    holder.price0.setVisibility(View.VISIBLE);
                                    holder.count.setText(""+count);
                                    fin[position][2]=""+count;
                                    try {
                                        int price = Integer.parseInt(tmp[3]) * count;
                                        holder.price0.setText(fun.group_number("" + price));
                                        int offper = (off_per * price) / 100;
                                        price = price - offper;
                                        holder.price.setText(fun.group_number("" + price));
                                        fin[position][4]=""+price;
                                    }catch (Exception e){holder.price.setText(fun.group_number(""+tmp[3]));}
                                }else{
                                    holder.price0.setVisibility(View.GONE);
                                    holder.count.setText(""+count);
                                    fin[position][2]=""+count;
                                    try {
                                        int price = Integer.parseInt(tmp[3]) * count;
                                        holder.price.setText(fun.group_number("" + price));
                                        fin[position][4]=""+price;
                                    }catch (Exception e){holder.price.setText(fun.group_number(""+tmp[3]));}
                                }
                            }
                        }else{
                            int count=Integer.parseInt(holder.count.getText().toString());
                            // Only counts up to 60 are decremented in the no-discount branch,
                            // which matches the cap enforced by the plus button.
                            if(count<=60 ){
                                count=count-1;
                                if(count>=0) {
                                    holder.count.setText("" + count);
                                    fin[position][2] = "" + count;

                                    try {
                                        int price = Integer.parseInt(tmp[3]) * count;
                                        holder.price.setText(fun.group_number("" + price));
                                        fin[position][4] = "" + price;
                                    } catch (Exception e) {
                                        holder.price.setText(fun.group_number("" + tmp[3]));
                                    }
                                }
                            }
                        }

                    }
                });


            // Runs after all the views are set, so the row animates with its final content.
            setAnimation(holder.itemView, position);
        }

        private void setAnimation(View viewToAnimate, int position) {
            // If the bound view wasn't previously displayed on screen, it's animated
            if (position > lastPosition) {
                // Scales the row from nothing to full size around its centre, lasting 200 ms after
                // a 300 ms delay.
                ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(200);
                anim.setStartOffset(300);
                viewToAnimate.startAnimation(anim);
                lastPosition = position;
            }
        }

        @Override
        public int getItemCount() {
            // The row count comes from the raw records, which has the same length as fin.
            return list.length;
        }
    }

    /**
     * Posts type get_wallet with the given uid and stores the raw reply as the balance string that
     * the credit check parses.
     */
    private void get_wallet(final String uuid) {
        Log.e("uuuuiiiiiddddd", uuid +"-");
        if (queue == null) queue = Volley.newRequestQueue(this);
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://festival.example/dtr/approid/ws/ws-sim30.php",
                response -> {
                    Log.e("wallet", response +"-");

                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("hhgu7fge8y3u3heutw3uei3y8ry3u4", response);
                    // commit writes synchronously, so the balance is saved before the credit
                    // button can read it.
                    editor.commit();

                },

                error -> new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("آفلاین !!!")
                        .setContentText("احتمالات بروز این خطا:\n- عدم اتصال به اینترنت\n- سرعت پایین")
                        .setConfirmText("باشه")
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismiss();
                            get_wallet(uuid);
                        })
                        .show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("type", "get_wallet");
                // The uid is the account id read in init.
                params.put("uid", uuid);



                return params;
            }
        };
        postRequest.setShouldCache(false);
        queue.add(postRequest);

    }
}
