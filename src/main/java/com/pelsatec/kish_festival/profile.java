package com.pelsatec.kish_festival;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

// Sign-up form for a guest; name, picture and the signed-in parts for a user.
public class profile extends AppCompatActivity {
    Function helper;
    SharedPreferences preferences;
    SweetAlertDialog progressDialog;
    LinearLayout signup_area, user_area;
    EditText name, family, phone;
    Button send;
    ImageView avatar;
    TextView fullname, phone_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);
        init();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (helper.userislogin()) {
            String uid = ((Integer.parseInt(preferences.getString("aid", "429")) - 429) / 16) + "";
            Picasso.get()
                    .load(Params.pic_users + uid + ".jpg?" + System.currentTimeMillis())
                    .resize(300, 300)
                    .placeholder(R.drawable.male)
                    .error(R.drawable.male)
                    .into(avatar);
        }
    }

    private void init() {
        helper = new Function(this);
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        preferences = getSharedPreferences(Params.spuser, MODE_PRIVATE);
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.setTitleText(" ...لطفا صبر کنید");
        progressDialog.setContentText("در حال ارسال اطلاعات");

        signup_area = findViewById(R.id.profile_signup_area);
        user_area = findViewById(R.id.profile_user_area);
        name = findViewById(R.id.profile_name);
        family = findViewById(R.id.profile_family);
        phone = findViewById(R.id.profile_phone);
        send = findViewById(R.id.profile_send);
        avatar = findViewById(R.id.profile_avatar);
        fullname = findViewById(R.id.profile_fullname);
        phone_txt = findViewById(R.id.profile_phone_txt);

        if (!helper.userislogin()) {
            signup_area.setVisibility(View.VISIBLE);
            user_area.setVisibility(View.GONE);
            send.setOnClickListener(v -> signup());
            return;
        }

        signup_area.setVisibility(View.GONE);
        user_area.setVisibility(View.VISIBLE);
        fullname.setTypeface(helper.get_font_typeface("sansB"));
        fullname.setText(preferences.getString("name", "") + " " + preferences.getString("family", ""));
        phone_txt.setText(helper.farsisazi(preferences.getString("phone", "")));

        findViewById(R.id.profile_change_pic).setOnClickListener(v -> startActivity(new Intent(profile.this, avatar_pic.class)));
        findViewById(R.id.profile_products).setOnClickListener(v -> open_track("products"));
        findViewById(R.id.profile_credit).setOnClickListener(v -> open_track("credit"));
        findViewById(R.id.profile_rolse).setOnClickListener(v -> helper.load_rols("rolse"));
        findViewById(R.id.profile_suport).setOnClickListener(v -> helper.load_rols("suport"));
        findViewById(R.id.profile_rolse2).setOnClickListener(v -> helper.load_rols("rolse2"));
        findViewById(R.id.profile_signout).setOnClickListener(v -> helper.Sign_out());
    }

    private void open_track(String flag) {
        Intent intent = new Intent(profile.this, mytrack.class);
        intent.putExtra("flag", flag);
        startActivity(intent);
    }

    // returns the field's text, or null after marking it when it is empty
    private String field(EditText et) {
        String s = et.getText().toString().trim();
        if (s.length() == 0) {
            et.setError("این قسمت را پر کنید");
            return null;
        }
        return s;
    }

    private void signup() {
        final String sname = field(name);
        final String sfamily = field(family);
        final String sphone = field(phone);
        if (sname == null || sfamily == null || sphone == null) return;

        progressDialog.show();
        RequestQueue requestQueue = Volley.newRequestQueue(profile.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Params.ws_sim,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.e("signup", response + "-");
                        if (response.matches("[0-9]{1,8}")) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("aid", (Integer.parseInt(response) * 16 + 429) + "");
                            editor.putString("verlev", "com");
                            editor.putString("name", sname);
                            editor.putString("family", sfamily);
                            editor.putString("phone", sphone);
                            editor.commit();
                            Toast.makeText(profile.this, "خوش آمدید", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            new SweetAlertDialog(profile.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("بروز خطا")
                                    .setContentText("ثبت نام انجام نشد. مجددا سعی کنید")
                                    .setConfirmText("باشه")
                                    .setConfirmClickListener(sdl -> sdl.dismissWithAnimation())
                                    .show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(profile.this, "مشکلی در ارتباط با اینترنت وجود دارد", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "signup");
                params.put("name", sname);
                params.put("family", sfamily);
                params.put("phone", sphone);
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }
}
