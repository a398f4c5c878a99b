/*
 * Shows one package's details, all read in onCreate from the launching intent's extras: name, the
 * items it contains, description, price and agency. The image is not an extra; it is whatever
 * drawable packages.cimage holds when the activity is created. Nothing is fetched, and the screen
 * is drawn once.
 */
package com.pelsatec.kish_festival;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class pack_one extends AppCompatActivity {

    //CUSTOM
    TextView title, des, price, agency;
    ImageView img;
    RecyclerView list;

    //COMPONENTS
    Function helper;
    Typeface boldFont, lightFont;

    //PREFS
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pack_one);
        getSupportActionBar().hide();
        prefs = getSharedPreferences("326f5e8d", MODE_PRIVATE);
        helper = new Function(pack_one.this);

        // FLAG_LAYOUT_NO_LIMITS lets the window draw past the screen decorations, only on KitKat
        // and later.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {getWindow().setFlags(WindowManager. LayoutParams. FLAG_LAYOUT_NO_LIMITS,WindowManager. LayoutParams. FLAG_LAYOUT_NO_LIMITS);}


        //FIND VIEWS
        title = (TextView) findViewById(R.id.pack_one_title);
        des = (TextView) findViewById(R.id.pack_one_des);
        price = (TextView) findViewById(R.id.pack_one_price);
        agency = (TextView) findViewById(R.id.pack_one_agency);
        img = (ImageView) findViewById(R.id.pack_one_mainimage);

        //DRAW
        Bundle b = getIntent().getExtras();
        title.setText(b.getString("name"));
        // The "games" extra is a "↓"-separated list shown one item per line, so "A↓B" becomes two
        // lines; the extras "games" and "des" must both be present.
        des.setText("موارد موجود در پکیج: \n" + b.getString("games").replace("↓","\n") + "\n\n" + "توضیحات:\n"+b.getString("des"));
        price.setText("قیمت: " + helper.group_number(b.getString("price")) + " تومان");
        agency.setText("آژانس " + b.getString("agency"));

        // The drawable must already be in packages.cimage before this activity starts, since no
        // image is passed in the intent.
        img.setImageDrawable(packages.cimage);


        boldFont = helper.get_font_typeface("sansB");
        lightFont = helper.get_font_typeface("sansL");

        title.setTypeface(boldFont);
        price.setTypeface(boldFont);
        agency.setTypeface(boldFont);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
