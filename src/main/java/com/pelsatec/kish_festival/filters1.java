package com.pelsatec.kish_festival;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

public class filters1 extends AppCompatActivity {
    Function helper;
    RadioGroup agencies, games;
    SweetAlertDialog progressDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filters1);
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        helper = new Function(this);
        agencies = (RadioGroup) findViewById(R.id.filters1_agencies);
        games = (RadioGroup) findViewById(R.id.filters1_games);
        findViewById(R.id.filters1_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                packages.agfilter = chosen(agencies);
                packages.gmfilter = chosen(games);
                finish();
            }
        });
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.setTitleText(" ...لطفا صبر کنید");
        progressDialog.setContentText("در حال دریافت اطلاعات");
        get_data();
    }

    private void get_data() {
        progressDialog.show();
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, Params.ws_sim,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        // AGENCIES∟GAMES, each id↔name items separated by ←
                        String[] r = response.split("∟", -1);
                        fill(agencies, r[0], packages.agfilter);
                        fill(games, r.length > 1 ? r[1] : "", packages.gmfilter);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(filters1.this, "مشکلی در ارتباط با اینترنت وجود دارد", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "get_package_filters");
                return params;
            }
        };
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    // first choice "همه" = "-" (no filter); the current filter is preselected
    private void fill(RadioGroup group, String items, String current) {
        add(group, "-", "همه", current);
        if (items.length() > 2) {
            for (String item : items.split("←")) {
                String[] tmp = item.split("↔");
                add(group, tmp[0], tmp[1], current);
            }
        }
    }

    private void add(RadioGroup group, String id, String name, String current) {
        RadioButton rb = new RadioButton(this);
        rb.setId(View.generateViewId());
        rb.setTag(id);
        rb.setText(name);
        rb.setTypeface(helper.get_font_typeface("sans"));
        group.addView(rb);
        if (id.equals(current)) group.check(rb.getId());
    }

    private String chosen(RadioGroup group) {
        View rb = group.findViewById(group.getCheckedRadioButtonId());
        return rb == null ? "-" : (String) rb.getTag();
    }
}
