/*
 * Shared helper bound to one Context that the app's screens use for dialogs, number display,
 * screen metrics and calls to the backend. The constructor reads the account id from private
 * preferences and prepares a progress dialog; every later request sends that stored id as "uid".
 * The network methods each build a Volley POST to the same endpoint with a "type" parameter that
 * selects the server action. They show a progress dialog until the reply arrives, then branch on
 * the reply text to open a screen, a browser or an error dialog. Several methods cast the Context
 * to an Activity, so the helper must be created from one.
 */
package com.pelsatec.kish_festival;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class Function {

    public Context mcontext;
    private SharedPreferences sp;
    /**
     * Read once in the constructor, so a login or logout after construction does not change the
     * "uid" that later requests send; create a new Function to pick up a new id.
     */
    private String accid;
    /**
     * Single progress dialog reused by show_progress and dismis_progress; the bank and vote calls
     * create their own dialogs instead.
     */
    public SweetAlertDialog pd;
    Vibrator vibe;

    public Function(Context context) {
        mcontext = context;
        sp =mcontext.getSharedPreferences("326f5e8d", Context.MODE_PRIVATE);
        // "429" is the default when no id is stored, and userislogin treats that same value as
        // logged out.
        accid=sp.getString("aid","429");
        vibe = (Vibrator)mcontext.getSystemService(Context.VIBRATOR_SERVICE);
        pd = new SweetAlertDialog(mcontext, SweetAlertDialog.PROGRESS_TYPE);
        pd.setTitleText("لطفا صبر کنید");
        pd.setContentText("در حال دریافت اطلاعات...");
    }

    /**
     * Inverse of tosrc. Base64.DEFAULT wraps long output and ends it with a newline, so the result
     * can hold line breaks that callers may need to strip before sending it.
     */
    public String tocode(String inp) {
      return  Base64.encodeToString(inp.toString().getBytes(), Base64.DEFAULT);
    }

    /**
     * Decodes with the platform charset, so the text matches what tocode encoded on the same
     * device.
     */
    public String tosrc(String inp) {
        return new String(Base64.decode(inp, Base64.DEFAULT));
    }

    /**
     * Formats a whole number with thousands grouped in threes, then swaps ASCII digits for Persian
     * ones; for example "1234567" becomes 1,234,567 and then each digit is replaced.
     * Long.parseLong throws on empty, decimal or non-numeric input.
     */
    public String group_number(String number_str) {
        DecimalFormat myFormatter = new DecimalFormat("#,###.###");
        myFormatter.setGroupingSize(3);
        String output = myFormatter.format(Long.parseLong(number_str));

        char[] farsiNumbers = new char[]{'۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷', '۸', '۹'};
        // Each replace handles one digit; the Persian digits are not ASCII, so a later replace
        // never changes the output of an earlier one.
        return output.replace("0", farsiNumbers[0] + "")
                .replace("1", farsiNumbers[1] + "")
                .replace("2", farsiNumbers[2] + "")
                .replace("3", farsiNumbers[3] + "")
                .replace("4", farsiNumbers[4] + "")
                .replace("5", farsiNumbers[5] + "")
                .replace("6", farsiNumbers[6] + "")
                .replace("7", farsiNumbers[7] + "")
                .replace("8", farsiNumbers[8] + "")
                .replace("9", farsiNumbers[9] + "")
                ;
    }
    /**
     * Same digit swap as group_number but without parsing, so it accepts any text and leaves
     * non-digits unchanged.
     */
    public String farsisazi(String number_str) {
        char[] farsiNumbers = new char[]{'۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷', '۸', '۹'};
        return  number_str.replace("0", farsiNumbers[0] + "")
                .replace("1", farsiNumbers[1] + "")
                .replace("2", farsiNumbers[2] + "")
                .replace("3", farsiNumbers[3] + "")
                .replace("4", farsiNumbers[4] + "")
                .replace("5", farsiNumbers[5] + "")
                .replace("6", farsiNumbers[6] + "")
                .replace("7", farsiNumbers[7] + "")
                .replace("8", farsiNumbers[8] + "")
                .replace("9", farsiNumbers[9] + "")
                ;
    }

    /**
     * The context must be an AppCompatActivity or the cast throws. Sizes are in pixels from the
     * default display, returned as width at index 0 and height at index 1.
     */
    public int[] get_screen_width_height(Context context) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((AppCompatActivity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        return new int[]{width, height};

    }

    /**
     * color is a color resource id, not an ARGB value, because it is passed through
     * getResources().getColor.
     */
    public void statusbarcolor(int color) {


        Window window = ((Activity) mcontext).getWindow();

        try {
            // Drawing the bar background and clearing the translucent flag are both needed for
            // setStatusBarColor to show; any exception here is ignored so the colour call below
            // still runs.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }catch (Exception e){}

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(((Activity) mcontext).getResources().getColor(color));

        }
    }


    /**
     * Stores the screen size once under "sh2" and "sw2"; a stored height of 0 counts as not yet
     * saved, so later calls do nothing.
     */
    public void setwh(SharedPreferences ps, Context context) {

        int sh2=ps.getInt("sh2",0);
        if (sh2==0) {

            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((AppCompatActivity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;

            SharedPreferences.Editor editor=ps.edit();
            editor.putInt("sh2",height);
            editor.putInt("sw2",width);

            // commit writes synchronously, so the values can be read back straight after this call
            // returns.
            editor.commit();


        }


    }



    /**
     * Loads assets/fonts/<name>.ttf; name is passed without the extension.
     */
    public Typeface get_font_typeface(String name) {

        return  Typeface.createFromAsset(mcontext.getAssets(), "fonts/"+name+".ttf");
    }

    /**
     * Logged in only when an account id other than the "429" default is stored and "verlev" equals
     * "com"; a stored id with any other verlev returns false.
     */
    public Boolean userislogin() {

        if (sp.getString("aid", "429").equals("429")) return false;
        else {

            if (sp.getString("verlev", "").equals("com")) return true;
            else return false;


        }
    }



    /**
     * Shows server-pushed messages as dialogs. Strings of 10 characters or fewer are ignored.
     */
    public void show_msgs(String msgs){

        if(msgs.length()>10) {
            // Messages are separated by \u221F, their fields by \u2194
         final   String [] msgss=msgs.split("\u221F");
            for (int j=0;j<msgss.length;j++){
                // Fields used per message: 1 title, 2 body, 3 dialog type ("1" success, "2"
                // warning, "3" error), 4 kind ("update" or "text"), 5 kind-specific data, 7 update
                // mode.
                final  String [] msgs_items =msgss[j].split("\u2194");
                SweetAlertDialog SA=null;
                if(msgs_items[3].equals("1")) SA= new SweetAlertDialog(mcontext, SweetAlertDialog.SUCCESS_TYPE);
                if(msgs_items[3].equals("2")) SA= new SweetAlertDialog(mcontext, SweetAlertDialog.WARNING_TYPE);
                if(msgs_items[3].equals("3")) SA= new SweetAlertDialog(mcontext, SweetAlertDialog.ERROR_TYPE);
                SA.setTitleText(msgs_items[1]);
                SA.setContentText(msgs_items[2]);
                // For an update, field 5 is "versionCode§url". For example "60§<url>" shows the
                // dialog only if the installed versionCode is below 60.
                if(msgs_items[4].equals("update")){

                   final String []araav= msgs_items[5].split("§");
                    SA.setConfirmText("آپدیت کن");
                    // Field 7 equal to "1" makes the update optional; any other value turns the
                    // cancel button into an exit that finishes the activity, and the dialog cannot
                    // be dismissed by back or outside touch.
                    if(msgs_items[7].equals("1")) SA.setCancelText("باشه بعدا");
                    else {

                        SA.setCancelText("خروج از برنامه");
                        SA.setCancelable(false);
                        SA.setCanceledOnTouchOutside(false);
                    }
                    SA.setCancelClickListener(sweetAlertDialog -> {
                        if(msgs_items[7].equals("1")) sweetAlertDialog.dismiss();
                        else ((AppCompatActivity)mcontext).finish();
                    });
                    // The confirm button opens the url in a viewer and leaves the dialog open.
                    SA.setConfirmClickListener(sweetAlertDialog -> {

                        Uri webpage = Uri.parse(araav[1]);
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
                        mcontext.startActivity(myIntent);
                    });

                    try {
                        PackageInfo pinfo = mcontext.getPackageManager().getPackageInfo("com.pelsatec.kish_festival", 0);
                        int verCode = pinfo.versionCode;
                       // Shown only when the offered version is newer; a non-numeric version in
                       // field 5 makes parseInt throw.
                       if (Integer.parseInt(araav[0])>verCode)  SA.show();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                // For a text message, field 5 is the confirm button label.
                if(msgs_items[4].equals("text")){

                    SA.setConfirmText(msgs_items[5]);
                    SA.setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismissWithAnimation());
                    SA.show();
                }

            }


        }

    }

    /**
     * Asks the server for a purchase. With iscredit the server answers "ok", "pw" or anything
     * else, meaning an error; otherwise it answers "er" or a payment URL.
     */
    public void get_bank_data(final String sendcode,final String price, final  boolean iscredit, final String count){

        final SweetAlertDialog di = new SweetAlertDialog(mcontext, SweetAlertDialog.PROGRESS_TYPE);
        di.setTitleText("لطفا صبر کنید ...");
        di.setContentText("در حال دریافت اطلاعات");
        di.show();

        // A new request queue is created on each call rather than shared.
        RequestQueue requestQueue = Volley.newRequestQueue(mcontext);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.festival.example/dtr/approid/ws/ws-sim30.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        di.dismiss();
                        Log.e("respooooooo",response+"-");

                        if(iscredit){
                            if (response.equals("ok")) {
                                // On success the purchase list screen opens with flag "products"
                                // and the current activity finishes, so the context must be an
                                // AppCompatActivity.
                                Intent intent = new Intent(mcontext, mytrack.class);
                                intent.putExtra("flag", "products");
                                ((AppCompatActivity)mcontext).startActivity(intent);
                                ((AppCompatActivity)mcontext).finish();

                            } else if(response.equals("pw")){

                                new SweetAlertDialog(mcontext, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("دقایقی دیگر ...")
                                        .setContentText("در حال حاضر امکان انجام تراکنش نیست. دقایقی دیگر امتحان کنید")
                                        .setConfirmText("باشه")
                                        .setConfirmClickListener(sdl->sdl.dismissWithAnimation())
                                        .show();

                            }else {

                                new SweetAlertDialog(mcontext, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("بروز خطا")
                                        .setContentText("متاسفانه اشکالی به وجود آمده است. مجددا سعی کنید")
                                        .setConfirmText("باشه")
                                        .setConfirmClickListener(sdl->sdl.dismissWithAnimation())
                                        .show();
                            }
                        } else {
                            if (response.equals("er")) {
                                Log.e("error",response+"-");
                                new SweetAlertDialog(mcontext, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("بروز خطا")
                                        .setContentText("متاسفانه اشکالی به وجود آمده است.")
                                        .setConfirmText("باشه")
                                        .setConfirmClickListener(sdl->sdl.dismissWithAnimation())
                                        .show();

                            } else {
                                // Any non-"er" reply is treated as a URL to open; a reply that no
                                // app can open falls into the catch and shows the error dialog.
                                try{
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(response));
                                    mcontext.startActivity(i);
                                } catch(Exception e){
                                    Log.e("er",e.toString());
                                    new SweetAlertDialog(mcontext, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("بروز خطا")
                                            .setContentText("متاسفانه اشکالی به وجود آمده است.")
                                            .setConfirmText("باشه")
                                            .setConfirmClickListener(sdl->sdl.dismissWithAnimation())
                                            .show();
                                }
                            }
                        }





                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                di.dismiss();
                Toast.makeText(mcontext,"مشکلی در ارتباط با اینترنت وجود دارد",Toast.LENGTH_LONG).show();
                Log.e("vvvv",error.toString());


            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("type","get_bank_data2");
                params.put("uid",accid);
                params.put("code",sendcode);
                params.put("value",price);
                params.put("count",count);

                // The server receives the flag as the strings "1" or "0", not a boolean.
                if(iscredit) params.put("iscredit","1");
                else params.put("iscredit","0");



                return params;
            }
        };

        // Caching is off so each call reaches the server instead of reusing an earlier reply.
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);


    }

    /**
     * Same flow as the non-credit branch of get_bank_data, but the server action is
     * "get_bank_for_vote" and the item is identified by vid.
     */
    public void get_bank_for_votes(final String vid){

        final SweetAlertDialog di = new SweetAlertDialog(mcontext, SweetAlertDialog.PROGRESS_TYPE);
        di.setTitleText("لطفا صبر کنید ...");
        di.setContentText("در حال دریافت اطلاعات");
        di.show();

        RequestQueue requestQueue = Volley.newRequestQueue(mcontext);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.festival.example/dtr/approid/ws/ws-sim30.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        di.dismiss();
                        Log.e("error",response+"-");


                        // The exact reply "er" means the server failed; anything else is opened as
                        // a URL.
                        if (response.equals("er")) {

                            new SweetAlertDialog(mcontext, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("بروز خطا")
                                    .setContentText("متاسفانه اشکالی به وجود آمده است.")
                                    .setConfirmText("باشه")
                                    .setConfirmClickListener(sdl->sdl.dismissWithAnimation())
                                    .show();

                        } else {
                            try{
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(response));
                                mcontext.startActivity(i);
                            } catch(Exception e){
                                Log.e("er",e.toString());
                                new SweetAlertDialog(mcontext, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("بروز خطا")
                                        .setContentText("متاسفانه اشکالی به وجود آمده است.")
                                        .setConfirmText("باشه")
                                        .setConfirmClickListener(sdl->sdl.dismissWithAnimation())
                                        .show();
                            }
                        }







                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                di.dismiss();
                Toast.makeText(mcontext,"مشکلی در ارتباط با اینترنت وجود دارد",Toast.LENGTH_LONG).show();
                Log.e("vvvv",error.toString());


            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("type","get_bank_for_vote");
                params.put("uid",accid);
                params.put("vid",vid);

                return params;
            }
        };

        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);


    }


    /**
     * Opens a dialog at once and fills its text when the server answers, so the text view is empty
     * until the reply arrives. flag picks the label and is also sent to the server to choose the
     * text.
     */
    public void load_rols(final String flag){


        final  Dialog dd = new Dialog(mcontext);
        dd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dd.setContentView(R.layout.dialog_rols);
        dd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        final TextView fulltext=dd.findViewById(R.id.dialog_rols_fulltext);
        final TextView label=dd.findViewById(R.id.dialog_rols_label);

        // A flag other than these three leaves the layout's own label text in place.
        if(flag.equals("rolse")) label.setText("قوانین و شرایط استفاده از برنامه");
        else  if(flag.equals("suport")) label.setText("پشتیبانی");
        else  if(flag.equals("rolse2")) label.setText("توضیحات خرید ها و پرداخت ها");


        RequestQueue requestQueue = Volley.newRequestQueue(mcontext);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.festival.example/dtr/approid/ws/ws-sim30.php",
                response -> fulltext.setText(response.replace("\u2194","\n")), error -> {




                    Toast.makeText(mcontext,"مشکلی در ارتباط با اینترنت وجود دارد",Toast.LENGTH_LONG).show();
                    dd.dismiss();

                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("type","getfullrols");
                params.put("flag",flag);
                return params;
            }
        };

        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);



        dd.show();
    }

    public void load_dialog_coming_soon() {



        new  SweetAlertDialog(mcontext, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("Coming Soon ...")
                .setContentText("به زودی ...")
                .setConfirmText("ok")
                .setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())
                .show();



    }

    /**
     * Asks for confirmation and then signs out by deleting the preferences file that holds the
     * account id, finishing the activity and ending the process.
     */
    public void Sign_out(){


        SweetAlertDialog pDialog = new SweetAlertDialog(mcontext, SweetAlertDialog.WARNING_TYPE);

        pDialog.setTitleText("خروج از حساب کاربری")
                .setContentText("آیا مطمئنید که میخواهید از حساب کاربری خود خارج شوید؟ اطلاعات محصولاتی که خریداری کرده اید حفظ شده و در ورود بعدی قابل استفاده است")
                .setConfirmText("بله خارج شو")
                .setCancelText("انصراف")
                .setConfirmClickListener(sweetAlertDialog -> {
                    // The path names the same preferences file the constructor opens; the process
                    // exit afterwards makes sure no in-memory copy of those preferences survives.
                    File file = new File("/data/data/com.pelsatec.kish_festival/shared_prefs/326f5e8d.xml");
                    file.delete();

                    ((AppCompatActivity)mcontext).finish();
                    System.exit(0);


                })
                .setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss())

                .show();


    }

    /**
     * Any exception from showing the shared dialog, for example after its activity has closed, is
     * ignored.
     */
    public void show_progress(){

        try {
            pd.show();
        } catch (Exception e){}

    }
    /**
     * Pairs with show_progress on the same dialog; calling it while nothing is shown is harmless
     * because exceptions are ignored.
     */
    public void dismis_progress(){

        try {
            pd.dismiss();
        } catch (Exception e){}
    }


    public String getIMEI() {
        return "0000000000000000";
    }
}
