/*
 * Shows one page of menu items taken from a "content" string argument. newInstance stores the page
 * number and content in the arguments, and onCreate reads the content back. onCreateView drops the
 * last character, splits the rest on "↓" and shows each entry in a vertical list that does not
 * scroll itself. Each entry is split on "→" into name, price, description and image file at
 * indexes 1 to 4.
 */
package com.pelsatec.kish_festival;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

public class unit1_fr_menu extends Fragment {

    String des,content;
    Function fun;

    /**
     * Stores arguments in a Bundle so the fragment can be recreated with the same content.
     */
    public static unit1_fr_menu newInstance(int page, String content) {
        unit1_fr_menu fragmentFirst = new unit1_fr_menu();
        Bundle args = new Bundle();
        args.putInt("position", page);
        args.putString("content", content);
        fragmentFirst.setArguments(args);

        return fragmentFirst;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments().getInt("position");
        content=getArguments().getString("content");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.unit1_fr_menu,container,false);
        fun=new Function(getActivity());

        // Content of 10 characters or fewer gets no adapter, so the page stays empty.
        if(content.length() > 10){
            // Example: "a↓b↓" becomes "a↓b" and splits into two rows.
            content=content.substring(0,content.length()-1);
            final String[] dname=content.split("↓");
            RecyclerView list=(RecyclerView)view.findViewById(R.id.unit1_fr_menu_rv);
            // Vertical scrolling is turned off, so this list does not consume scroll gestures.
            list.setLayoutManager(new LinearLayoutManager(getActivity())
            {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }});
            list.setItemAnimator(new DefaultItemAnimator());

            textadapter cards = new textadapter(dname);

            list.setAdapter(cards);

        }

        return view;
    }
    public class textadapter extends RecyclerView.Adapter<textadapter.MyViewHolder> {

        private String[] list;

        public textadapter(String[] cartList) {
            this.list=cartList;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder  {
            public TextView name,des,price;
            public ImageView img;
            public LinearLayout mainlauyout;


            public MyViewHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.unit1_fr_menu_row_name);
                des = (TextView) view.findViewById(R.id.unit1_fr_menu_row_des);
                price = (TextView) view.findViewById(R.id.unit1_fr_menu_row_price);

                img =(ImageView) view.findViewById(R.id.unit1_fr_menu_row_img);
                mainlauyout=view.findViewById(R.id.unit1_fr_menu_row_mainlayouts);

            }

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.unit1_fr_menu_row, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // Entries of 10 characters or fewer hide the whole row. Longer entries need at least
            // five "→" fields, or reading tmp[4] fails.
            if(list[position].length() > 10) {
                final String[] tmp = list[position].split("→");

                holder.name.setText(tmp[1]);
                // The price is formatted by fun.group_number and followed by the currency word.
                holder.price.setText(fun.group_number(tmp[2]) + " تومان");

                // The description is shown only when it is longer than four characters. Otherwise
                // its view is removed from the layout.
                if(tmp[3].length() > 4) {
                    holder.des.setText(tmp[3]);
                }
                else
                {
                    holder.des.setVisibility(View.GONE);
                }

                // "00" means no image. Any other value is a file name loaded from the server's
                // foods folder at 300×250.
                if(!tmp[4].equals("00")) {
                    Picasso.get().load("https://festival-api.example/dtr/approid/img/foods/" + tmp[4])
                            .resize(300, 250)
                            .into(holder.img);
                }
            }
            else
            {
                holder.mainlauyout.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return list.length;
        }

    }
}
