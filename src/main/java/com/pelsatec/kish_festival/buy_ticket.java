/*
 * Shows one ticket item passed in through intent extras, lets the user pick a quantity from 1 to
 * 10, and hands the purchase to Function.get_bank_data, either directly or after a stored-credit
 * check. onCreate reads the extras, fills the views, starts get_wallet, and wires the picker and
 * both buttons. get_wallet posts to a web service and writes the reply into shared preferences
 * under the key the credit path later parses as the balance. The credit check therefore uses
 * whatever balance was last stored, which may be older if the wallet request has not returned yet.
 * finalp is the shared total that the picker listener updates and the credit dialog reads.
 */
package com.pelsatec.kish_festival;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

public class buy_ticket extends AppCompatActivity {

    /**
     * Total payable for the current quantity; rewritten by the picker listener and read by the
     * credit confirmation both for its message and for the balance comparison.
     */
    int finalp=0;
    private NumberPicker tcount;
    private TextView mablaghgp,title,title2,des,pricelbl;
    CardView buy,creditpay;
    ImageView img;
    Function fun;
    SharedPreferences sp;

    /**
     * Filled from intent extras in onCreate; price must be a decimal integer string because it is
     * parsed every time the total is computed.
     */
    String gname="",gsname="",gsid="",gdes="",price="";
    EditText name,family,phone,loc;
    /**
     * Created lazily by get_wallet and stopped in onDestroy, so pending requests stop when the
     * activity is destroyed.
     */
    RequestQueue queue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_ticket);
        fun=new Function(this);
        // Private preferences file that supplies the user id, the read-only profile fields and the
        // cached wallet balance.
        sp = getSharedPreferences("326f5e8d",MODE_PRIVATE);
        getSupportActionBar().hide();
        Bundle extras=getIntent().getExtras();
        gname=extras.getString("gname");
        gsname=extras.getString("gsname");
        gsid=extras.getString("gsid");
        gdes=extras.getString("des");
        price=extras.getString("price");

        fun.statusbarcolor(R.color.soorati);

        tcount=findViewById(R.id.buy_ticket_ticketcount);
        mablaghgp=findViewById(R.id.buy_ticket_mghabelpardakht);
        title=findViewById(R.id.buy_ticket_title);
        title2=findViewById(R.id.buy_ticket_title2);
        des=findViewById(R.id.buy_ticket_des);
        pricelbl=findViewById(R.id.buy_ticket_pricelbl);
        buy=findViewById(R.id.buy_ticket_buy);
        creditpay=findViewById(R.id.buy_ticket_buy_credit);
        img=findViewById(R.id.buy_ticket_imgg);
        name=findViewById(R.id.buy_ticket_name);
        family=findViewById(R.id.buy_ticket_family);
        phone=findViewById(R.id.buy_ticket_phone);
        loc=findViewById(R.id.buy_ticket_loc);


        title.setText(gname);
        title2.setText(gsname);
        title2.setTypeface(fun.get_font_typeface("sansB"));

        mablaghgp.setTypeface(fun.get_font_typeface("sansB"));
        pricelbl.setText(fun.group_number(price)+" هزار تومان");
        pricelbl.setTypeface(fun.get_font_typeface("sansB"));
        des.setText(gdes);

        // The wallet fetch is asynchronous and its reply is only stored, so the screen renders
        // without waiting for it.
        get_wallet(sp.getString("aid","429"));

        // Quantity is bounded from 1 to 10, so the total is at most ten times the price.
        tcount.setMaxValue(10);
        tcount.setMinValue(1);
        tcount.setValue(1);
        // Initial total for quantity one; for price "50" this gives 50, shown grouped. A
        // non-numeric price makes parseInt throw NumberFormatException here.
        finalp=Integer.parseInt(price)*1;
        mablaghgp.setText(fun.group_number(finalp+"")+" تومان ");
        tcount.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Recomputed from the new picker value rather than adjusted from the old total,
                // e.g. price 50 and value 3 give 150.
                finalp=newVal*Integer.parseInt(price);
                mablaghgp.setText(fun.group_number(finalp+""));

            }
        });


        // The image is fetched by item id and resized to 150 by 150, falling back to the logo
        // drawable if loading fails.
        Picasso.get().load("https://festival-host.example/dtr/approid/img/games_sub/"+gsid+".jpg?1").error(R.drawable.logo1)
                .resize(150,150)
                .into(img);

        name.setText(sp.getString("name"," "));
        family.setText(sp.getString("family"," "));
        phone.setText(sp.getString("phone"," "));
        // Profile fields come from preferences (a single space when missing) and are disabled, so
        // the user cannot edit them on this screen.
        name.setEnabled(false);
        family.setEnabled(false);
        phone.setEnabled(false);


        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An id of -1 selects the "saheli" category and every other id goes through
                // "gamesub"; the third argument is false on this path and true on the credit path.
                if(gsid.equals("-1"))
                {
                    fun.get_bank_data("saheli",gsid,false,tcount.getValue()+"");
                }else{
                    fun.get_bank_data("gamesub",gsid,false,tcount.getValue()+"");
                }
            }
        });

        creditpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new SweetAlertDialog(buy_ticket.this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("\u062e\u0631\u06cc\u0640\u0640\u0640\u0640\u0640\u0640\u062f")
                        .setContentText("آیا از خرید "+gsname+" به مبلغ "+fun.group_number(finalp+"")+" اطمینان دارید؟")
                        .setConfirmText("انجام تراکنش")
                        .setCancelText("انصراف")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();


                                try {
                                    // The balance is whatever get_wallet last stored, defaulting
                                    // to "0"; a stored reply that is not an integer makes parseInt
                                    // throw and lands in the catch, showing the payment-error
                                    // toast instead of buying.
                                    int smablagh=Integer.parseInt(sp.getString("hhgu7fge8y3u3heutw3uei3y8ry3u4","0"));
                                    // An equal balance is enough: a balance of 150 covers a total
                                    // of 150, while 149 shows the insufficient-credit toast.
                                    if(smablagh>=finalp){
                                        //buy
                                        if(gsid.equals("-1"))
                                        {
                                          fun.get_bank_data("saheli",gsid,true,tcount.getValue()+"");
                                        }else{
                                           fun.get_bank_data("gamesub",gsid,true,tcount.getValue()+"");
                                        }



                                    }else
                                    {
                                        Toast.makeText(getApplicationContext(),"اعتبار شما کافی نیست",Toast.LENGTH_LONG).show();
                                    }
                                }catch (Exception e){
                                    Toast.makeText(getApplicationContext(),"بروز خطا در پرداخت اعتباری",Toast.LENGTH_LONG).show();
                                }



                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                sDialog.dismiss();
                            }
                        })
                        .show();
            }
        });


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


    private void get_wallet(final String uuid)
    {

        // The queue is reused across retries, so repeated calls add to one queue instead of
        // creating new ones.
        if (queue == null) queue = Volley.newRequestQueue(buy_ticket.this);
        StringRequest sin =
                new StringRequest(
                        Request.Method.POST, "https://festival-host.example/dtr/approid/ws/ws-sim30.php",
                        response -> {
                            Log.e("wallet",response+"-");
                            SharedPreferences.Editor edit=sp.edit();
                            // The raw response body is stored unparsed; it is parsed only when the
                            // credit dialog is confirmed.
                            edit.putString("hhgu7fge8y3u3heutw3uei3y8ry3u4",response);
                            edit.commit();

                        },
                        error -> {


                            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("آفلاین !!!")
                                    .setContentText("احتمالات بروز این خطا:\n- عدم اتصال به اینترنت\n- سرعت پایین")
                                    .setConfirmText("باشه")
                                    .setConfirmClickListener(sDialog -> {
                                        sDialog.dismiss();

                                        // Retrying re-enters get_wallet with the same id, so each
                                        // failed attempt shows a new dialog until a request
                                        // succeeds.
                                        get_wallet(uuid);
                                    })
                                    .show();
                        })
                {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> par = new HashMap<>();
                        par.put("type", "get_wallet");
                        par.put("uid",uuid);
                        return par;
                    }
                };
        // Caching is disabled so every call reaches the server and a retry never returns an
        // earlier stored response.
        sin.setShouldCache(false);
        queue.add(sin);

    }





}
