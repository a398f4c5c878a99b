package com.pelsatec.kish_festival;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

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

public class unit1 extends AppCompatActivity {
    Function fun;
    TextView name, des, address;
    ImageView img;
    ViewPager pager;
    SweetAlertDialog pd;
    String uid, catid;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unit1);
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        fun = new Function(this);
        name = (TextView) findViewById(R.id.unit1_name);
        des = (TextView) findViewById(R.id.unit1_des);
        address = (TextView) findViewById(R.id.unit1_address);
        img = (ImageView) findViewById(R.id.unit1_img);
        pager = (ViewPager) findViewById(R.id.unit1_pager);
        name.setTypeface(fun.get_font_typeface("sansB"));

        uid = getIntent().getExtras().getString("uid");
        catid = getIntent().getExtras().getString("catid");

        pd = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pd.setTitleText(" ...لطفا صبر کنید");
        pd.setContentText("در حال دریافت اطلاعات");
        get_data();
    }

    private void get_data() {
        pd.show();
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, "https://festival-api.example/dtr/approid/ws/ws-sim30.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pd.dismiss();
                        Log.e("unit", response + "-");
                        if (response.equals("er") || response.length() < 5) {
                            Toast.makeText(getApplicationContext(), "اطلاعاتی برای این مجموعه یافت نشد", Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }
                        // UNIT∟GROUP∟GROUP... ; UNIT = id↔name↔des↔img↔address↔score, GROUP = title↔content
                        String[] r = response.split("∟");
                        String[] unit = r[0].split("↔");
                        name.setText(unit[1]);
                        if (unit[2].length() < 5) des.setVisibility(View.GONE);
                        else des.setText(unit[2]);
                        address.setText(unit[4]);
                        Picasso.get().load("https://festival-api.example/dtr/approid/img/units/" + unit[3])
                                .error(R.drawable.blank).placeholder(R.drawable.blank)
                                .resize(600, 500)
                                .into(img);

                        String[] titles = new String[r.length - 1];
                        String[] contents = new String[r.length - 1];
                        for (int i = 1; i < r.length; i++) {
                            String[] g = r[i].split("↔");
                            titles[i - 1] = g[0];
                            contents[i - 1] = g.length > 1 ? g[1] : "";
                        }
                        pager.setAdapter(new menuadapter(getSupportFragmentManager(), titles, contents));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                        Toast.makeText(getApplicationContext(), "مشکلی در ارتباط با اینترنت وجود دارد", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "get_unit");
                params.put("uid", uid);
                params.put("catid", catid);
                return params;
            }
        };
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    // one unit1_fr_menu page per menu group
    class menuadapter extends FragmentPagerAdapter {
        private String[] titles, contents;

        menuadapter(FragmentManager fm, String[] titles, String[] contents) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.titles = titles;
            this.contents = contents;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return unit1_fr_menu.newInstance(position, contents[position]);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
