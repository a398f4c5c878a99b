// Stand-in for the legacy SweetAlert fork (com.ontbee.legacyforks.cn.pedant.SweetAlert), which no
// registry serves: it keeps the settings and hands every call on to the served
// cn.pedant.SweetAlert.SweetAlertDialog, which is built only when first shown.
package com.ontbee.legacyforks.cn.pedant.SweetAlert;

import android.content.Context;

/**
 * Unlike the library's SweetAlertDialog, which is itself an Android Dialog, this class is a plain
 * object. It keeps the settings and passes them on to a cn.pedant.SweetAlert.SweetAlertDialog, so
 * Dialog methods it does not declare cannot be called on it.
 */
public class SweetAlertDialog {

    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int PROGRESS_TYPE = 5;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private final Context context;
    private final int alertType;
    private cn.pedant.SweetAlert.SweetAlertDialog dialog;

    private String titleText;
    private String contentText;
    private String confirmText;
    private String cancelText;
    private OnSweetClickListener confirmListener;
    private OnSweetClickListener cancelListener;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;

    public SweetAlertDialog(Context context, int alertType) {
        this.context = context;
        this.alertType = alertType;
    }

    // The served dialog, made on first use with every setting kept so far.
    private cn.pedant.SweetAlert.SweetAlertDialog dialog() {
        if (dialog == null) {
            dialog = new cn.pedant.SweetAlert.SweetAlertDialog(context, alertType);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            if (titleText != null) dialog.setTitleText(titleText);
            if (contentText != null) dialog.setContentText(contentText);
            if (confirmText != null) dialog.setConfirmText(confirmText);
            if (cancelText != null) dialog.setCancelText(cancelText);
            dialog.setConfirmClickListener(wrap(confirmListener));
            dialog.setCancelClickListener(wrap(cancelListener));
        }
        return dialog;
    }

    private cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener wrap(OnSweetClickListener listener) {
        if (listener == null) return null;
        return d -> listener.onClick(this);
    }

    public SweetAlertDialog setTitleText(String text) {
        titleText = text;
        if (dialog != null) dialog.setTitleText(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentText = text;
        if (dialog != null) dialog.setContentText(text);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmText = text;
        if (dialog != null) dialog.setConfirmText(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelText = text;
        if (dialog != null) dialog.setCancelText(text);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        if (dialog != null) dialog.setConfirmClickListener(wrap(listener));
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
        if (dialog != null) dialog.setCancelClickListener(wrap(listener));
        return this;
    }

    public void setTitle(CharSequence title) {
        setTitleText(title == null ? null : title.toString());
    }

    public void setCancelable(boolean flag) {
        cancelable = flag;
        if (dialog != null) dialog.setCancelable(flag);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        if (dialog != null) dialog.setCanceledOnTouchOutside(cancel);
    }

    public void show() {
        dialog().show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    public void dismissWithAnimation() {
        if (dialog != null) dialog.dismissWithAnimation();
    }
}
