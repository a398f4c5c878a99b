// Stand-in for the CFAlertDialog library (com.crowdfire.cfalertdialog), which no registry serves:
// a bottom sheet built in code with an optional header view, title, message, footer view and
// buttons; it closes on back or on a tap outside it.
package com.crowdfire.cfalertdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CFAlertDialog extends Dialog {

    /**
     * The library's CFAlertStyle also has NOTIFICATION and ALERT; this stub has only BOTTOM_SHEET.
     */
    public enum CFAlertStyle { BOTTOM_SHEET }

    /**
     * The library also has DEFAULT and NEGATIVE action styles; only POSITIVE exists here.
     */
    public enum CFAlertActionStyle { POSITIVE }

    /**
     * The library also offers START, END and CENTER alignments; only JUSTIFIED exists in this
     * stub, and addButton ignores it.
     */
    public enum CFAlertActionAlignment { JUSTIFIED }

    private final Builder params;

    private CFAlertDialog(Context context, Builder params) {
        super(context);
        this.params = params;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        float r = params.cornerRadius * density;
        background.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        sheet.setBackground(background);

        if (params.headerView != null) addDetached(sheet, params.headerView);
        if (params.title != null) {
            TextView title = text(context, params.title, 18);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            sheet.addView(title);
        }
        if (params.message != null) sheet.addView(text(context, params.message, 15));
        if (params.footerView != null) addDetached(sheet, params.footerView);

        for (int i = 0; i < params.buttons.size(); i++) {
            sheet.addView(button(context, params.buttons.get(i), i, density));
        }

        ScrollView scroll = new ScrollView(context);
        scroll.addView(sheet);
        setContentView(scroll);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    private static void addDetached(LinearLayout sheet, View view) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        sheet.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private TextView text(Context context, CharSequence s, int sp) {
        TextView t = new TextView(context);
        t.setText(s);
        t.setTextSize(sp);
        t.setTextColor(Color.DKGRAY);
        t.setGravity(params.textGravity);
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        t.setPadding(0, pad, 0, pad);
        return t;
    }

    private TextView button(Context context, Action action, int index, float density) {
        TextView b = new TextView(context);
        b.setText(action.text);
        b.setTextColor(action.textColor);
        b.setTextSize(16);
        b.setGravity(Gravity.CENTER);
        int pad = (int) (12 * density);
        b.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(action.backgroundColor);
        background.setCornerRadius(6 * density);
        b.setBackground(background);
        b.setClickable(true);
        // JUSTIFIED: the button takes the whole width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (8 * density);
        b.setLayoutParams(lp);
        b.setOnClickListener(v -> {
            if (action.listener != null) action.listener.onClick(this, index);
            else dismiss();
        });
        return b;
    }

    private static class Action {
        String text;
        int textColor;
        int backgroundColor;
        DialogInterface.OnClickListener listener;
    }

    // Every button here is full width (JUSTIFIED) in its own colours; the action style is not drawn.
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private View headerView;
        private View footerView;
        private int textGravity = Gravity.START;
        private float cornerRadius;
        private final List<Action> buttons = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        // Every sheet here is a bottom sheet.
        public Builder setDialogStyle(CFAlertStyle style) {
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder addButton(String text, int textColor, int backgroundColor, CFAlertActionStyle style,
                                 CFAlertActionAlignment alignment, DialogInterface.OnClickListener listener) {
            Action action = new Action();
            action.text = text;
            action.textColor = textColor;
            action.backgroundColor = backgroundColor;
            action.listener = listener;
            buttons.add(action);
            return this;
        }

        public Builder setTextGravity(int gravity) {
            this.textGravity = gravity;
            return this;
        }

        public Builder setHeaderView(View view) {
            this.headerView = view;
            return this;
        }

        public Builder setFooterView(View view) {
            this.footerView = view;
            return this;
        }

        // Radius of the sheet's top corners, in dp.
        public Builder setCornerRadius(float radius) {
            this.cornerRadius = radius;
            return this;
        }

        public CFAlertDialog show() {
            CFAlertDialog dialog = new CFAlertDialog(context, this);
            dialog.show();
            return dialog;
        }
    }
}
