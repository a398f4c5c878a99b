/*
 * Lists all attractions: onCreate sets up a vertical RecyclerView and requests the full list, and
 * the reply is split on ∟ into records that are handed to adapter. The adapter reserves row 0 for
 * a logo header and maps each later row to record position-1, which it splits on ↔ into id, name,
 * description and image. Tapping a record opens jazebeh with that record's id and name. The first
 * five rows animate in with staggered scale and bounce effects, and a failed request shows a toast
 * and closes the screen.
 */
package com.pelsatec.kish_festival;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.TextView;
import android.widget.Toast;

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
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.florent37.expectanim.ExpectAnim;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

public class jazebeha extends AppCompatActivity {

    /**
     * Static reference to the most recently created instance, so other code can reach this screen;
     * each onCreate overwrites it and nothing here clears it.
     */
    public static AppCompatActivity ar;
    ProgressDialog pd;
    SharedPreferences spu;
    RecyclerView list;
    ExpectAnim curentanim = null;
    Function fun;
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jazebeha);
        ar = this;
        spu = getSharedPreferences("326f5e8d", MODE_PRIVATE);
        fun = new Function(jazebeha.this);

        list = findViewById(R.id.jazebeha_list);
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            // FLAG_LAYOUT_NO_LIMITS lets the window extend beneath the system bars.
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(jazebeha.this);
        list.setLayoutManager(layoutManager);
        list.setItemAnimator(new DefaultItemAnimator());
        pd = new ProgressDialog(jazebeha.this);
        // The dialog cannot be cancelled by the user; the reply handler dismisses it.
        pd.setCancelable(false);
        pd.setTitle(" ...لطفا صبر کنید");
        get_data();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (queue != null) queue.stop();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void get_data() {
        if (queue == null) queue = Volley.newRequestQueue(jazebeha.this);
        StringRequest request = new StringRequest(Request.Method.POST, "https://tourguide.example/dtr/approid/ws/ws-sim30.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissing before parsing closes the dialog even when the parsing below
                        // throws.
                        pd.dismiss();
                        try {
                            // For example, "r1∟r2∟r3" gives three records and therefore four rows,
                            // counting the header.
                            String[] ritems = response.split("∟");
                            adapter adapter = new adapter(ritems);
                            list.setAdapter(adapter);
                        }catch (Exception ex){
                        // On failure the exception is only logged and the list keeps no adapter,
                        // so the screen stays empty.
                        Log.e("exception",ex.toString()+"-");
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(jazebeha.this, "مشکلی در ارتباط با اینترنت وجود دارد", Toast.LENGTH_LONG).show();
                finish();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                parms.put("type", "get_jazebe_list");
                return parms;
            }
        };
        // Caching is off, so each open of this screen fetches the current list.
        request.setShouldCache(false);
        queue.add(request);
    }

    public class adapter
            extends RecyclerView.Adapter<adapter.MyViewHolder2> {
        private String list[];


        public class MyViewHolder2
                extends RecyclerView.ViewHolder {
            public ImageView img,logo;
            public TextView title,des;
            public CardView card;


            public MyViewHolder2(View view) {
                super(view);
                title = view.findViewById(R.id.jazebe_row_title);
                des = view.findViewById(R.id.jazebe_row_des);
                img = view.findViewById(R.id.jazebe_row_image);
                logo = view.findViewById(R.id.jazebe_row_logo);
                card = view.findViewById(R.id.jazebe_row_card);

            }
        }

        public adapter(String[] list) {
            this.list = list;

        }


        @Override
        public jazebeha.adapter.MyViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.jazebe_row, parent, false);

            return new jazebeha.adapter.MyViewHolder2(itemView);
        }

        @Override
        public void onBindViewHolder(final jazebeha.adapter.MyViewHolder2 holder, int position) {

            // the first row only shows the logo header
            if(position == 0)
            {
                holder.card.setVisibility(View.GONE);
                holder.logo.setVisibility(View.VISIBLE);
            }else{
            holder.card.setVisibility(View.VISIBLE);
            holder.logo.setVisibility(View.GONE);
            // Needs at least 5 fields (0 id, 1 name, 2 description, 4 image); index 3 is not used
            // in this row. A shorter record (an empty reply gives one empty record) shows no row.
            final String[] items = list[position-1].split("↔");
            if (items.length < 5) { holder.card.setVisibility(View.GONE); return; }
            holder.title.setText(items[1]);
            holder.des.setText(items[2]);
            Picasso.get().load("https://tourguide.example/dtr/approid/img/jazebeha/"+items[4]).resize(250,250).into(holder.img);
               holder.itemView.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       Intent intent = new Intent(jazebeha.this,jazebeh.class);
                       intent.putExtra("name",items[1]);
                       intent.putExtra("jid",items[0]);
                       startActivity(intent);
                   }
               });
            }
            // Rows 0 to 4 animate every time they are bound, including when they are rebound after
            // scrolling back. Each row starts 200 ms after the previous one, so row 3 starts after
            // 600 ms.
            if (position >= 0 && position <= 4) {
                setAnimation(holder.itemView, position);
            }
        }

        private void setAnimation(View viewToAnimate, final int position) {
            // Scales the row from nothing to full size around its own centre over 600 ms.
            ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(600);

            anim.setStartOffset(position * 200);
            viewToAnimate.startAnimation(anim);

            // The bounce runs alongside the scale with the same delay and plays once.
            YoYo.with(Techniques.Bounce)
                    .duration(1000)
                    .delay(position * 200)
                    .repeat(0)
                    .playOn(viewToAnimate);
        }

        @Override
        public int getItemCount() {
            // The extra count is the logo header at position 0, which is why binding reads
            // list[position-1].
            return list.length+1;
        }
    }

}
