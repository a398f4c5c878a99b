/*
 * Shows a screen of three tappable tiles. Tapping one opens a bottom-sheet dialog with two
 * buttons, and either button starts the tornoment activity with a gsid id and a display name. Each
 * tile passes show_dialog its own title, logo and id pair (3 and 4, 5 and 6, 7 and 8), with the
 * first id going to the first button and the second to the second.
 */
package com.pelsatec.kish_festival;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.skydoves.elasticviews.ElasticLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class t_home extends AppCompatActivity {
    ElasticLayout pes,fifa,takken;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_home);
        getSupportActionBar().hide();
        // From API 19 on, lets the window draw beyond the screen limits, under the system bars.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        pes = (ElasticLayout) findViewById(R.id.t_home_pes);
        fifa = (ElasticLayout) findViewById(R.id.t_home_fifa);
        takken = (ElasticLayout) findViewById(R.id.t_home_takken);

        // Each tile's pair of ids is fixed here and reaches tornoment unchanged as the gsid extra.
        pes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_dialog("تورنومنت PES",R.drawable.t_peslogo ,"3","4");
            }
        });
        fifa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_dialog("تورنومنت FIFA",R.drawable.t_fifalogo ,"5","6");
            }
        });
        takken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_dialog("تورنومنت TEKKEN",R.drawable.t_tekkenlogo ,"7","8");
            }
        });

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context so ViewPump's interceptors act on views this screen inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Builds and shows the dialog; name, d1 and d2 are final because the button listeners capture
     * them.
     */
    private void show_dialog(final String name,int logo, final String d1, final String d2) {

        // The logo becomes the dialog's header view; adjusting view bounds keeps its aspect ratio.
        final ImageView img=new ImageView(this);
        img.setAdjustViewBounds(true);
        img.setImageResource(logo);

        final CFAlertDialog.Builder builder = new CFAlertDialog.Builder(this)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .setTitle(name)
                .setMessage("انتخاب دوره مسابقات")
                .addButton(
                        "دوره اول",
                        getResources().getColor(R.color.sefid),
                        getResources().getColor(R.color.tire1),
                        CFAlertDialog.CFAlertActionStyle.POSITIVE,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // First button: starts tornoment with d1 and a name made of the
                                // title plus this button's label, then closes the dialog.
                                Intent intent=new Intent(t_home.this,tornoment.class);
                                intent.putExtra("gsid",d1);
                                intent.putExtra("name",name+" - دوره اول");
                                t_home.this.startActivity(intent);
                                dialogInterface.dismiss();

                            }
                        })
                .addButton(
                        "دوره دوم",
                        getResources().getColor(R.color.sefid),
                        getResources().getColor(R.color.tire1),
                        CFAlertDialog.CFAlertActionStyle.POSITIVE,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Second button: the same as the first, but with d2 and the second
                                // button's label.
                                Intent intent=new Intent(t_home.this,tornoment.class);
                                intent.putExtra("gsid",d2);
                                intent.putExtra("name",name+" - دوره دوم");
                                t_home.this.startActivity(intent);
                                dialogInterface.dismiss();
                            }
                        });
        // Centers the dialog's title and message text.
        builder.setTextGravity(Gravity.CENTER);
        builder.setHeaderView(img);

        builder.show();
    }
}
