/*
 * Shows a fixed-size modal dialog in one of three variants and sends its two buttons to a caller's
 * listener. The content is a view built in code. Settings come from the setters or from Builder,
 * which copies its public fields into the dialog in build(). All settings are read only when
 * show() runs, so they must be set before calling it. Each show() closes and replaces the previous
 * dialog. The view calls back onCancelClick and onOptClick, which forward to OnAlertClickListener
 * and then may dismiss.
 */
package com.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class TapAlertDialog implements TapAlertView.OnAlertClickListener {
    public static final int TYPE_DIALOG_OPEN_TAPTAP = 0;
    public static final int TYPE_DIALOG_DOWNLOAD_TAPTAP = 1;
    public static final int TYPE_DIALOG_LICENSE_NO = 2;

    private Context mContext;
    private TapAlertView mAlertView;
    private Dialog mDialog;
    /**
     * -1 matches none of the three type constants, so show() does nothing until a type is set.
     */
    private int mType = -1;
    private boolean mCanceledOnTouchOutside = false;
    /**
     * Also controls the close icon: when false, Back and Escape are swallowed and the icon is
     * hidden; when true, both stay available and the action button dismisses too.
     */
    private boolean mCanceledBackPress = false;
    /**
     * Can be set only through setShowSystemAlert, because Builder has no matching field.
     */
    private boolean mShowSystemAlert = false;

    private OnAlertClickListener mOnAlertClickListener;

    public TapAlertDialog(Context context) {
        mContext = context;
    }

    public TapAlertDialog(Builder builder) {
        mContext = builder.mContext;
        mType = builder.mType;
        mCanceledOnTouchOutside = builder.mCanceledOnTouchOutside;
        mCanceledBackPress = builder.mCanceledBackPress;
        mOnAlertClickListener = builder.mOnAlertClickListener;
    }
    public void setType(int type) {
        mType = type;
    }
    public void setCanceledOnTouchOutside(boolean cancel) {
        mCanceledOnTouchOutside = cancel;
    }
    public void setCanceledBackPress(boolean cancel) {
        mCanceledBackPress = cancel;
    }
    public void setShowSystemAlert(boolean system) {
        mShowSystemAlert = system;
    }
    public void show() {
        // Returns without showing anything when there is no context, or when the context is an
        // Activity that is already finishing.
        if (mContext == null ||
                mContext instanceof Activity && ((Activity)mContext).isFinishing()) {
            return;
        }
        // Any type other than 0, 1 or 2, including the default -1, leaves nothing shown.
        if (mType != TYPE_DIALOG_OPEN_TAPTAP &&
                mType != TYPE_DIALOG_DOWNLOAD_TAPTAP &&
                mType != TYPE_DIALOG_LICENSE_NO) {
            return;
        }
        // A dialog still up from an earlier show() is closed before its reference is replaced.
        dismiss();
        mDialog = new Dialog(mContext, 0) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                // The no-title feature has to be requested here in onCreate, before
                // setContentView; requesting a window feature after content is set throws.
                getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                if (mShowSystemAlert) {
                    getWindow().setType(
                            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
        };
        mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        if (!mCanceledBackPress) {
            // Returning true for Back and Escape consumes those keys so they cannot cancel the
            // dialog; every other key returns false and gets default handling.
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog,
                        int keyCode, KeyEvent event) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                        case KeyEvent.KEYCODE_ESCAPE:
                            return true;
                    }
                    return false;
                }
            });
        }
        mDialog.show();

        mAlertView = new TapAlertView(mContext);
        // The close icon is shown only when back-cancel is allowed, so a dialog that ignores Back
        // also offers no close icon.
        mAlertView.mCancelIv.setVisibility(mCanceledBackPress ? View.VISIBLE : View.GONE);
        mAlertView.setOnAlertClickListener(this);
        mDialog.setContentView(mAlertView);

        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Fixed window size of 300x180 dp, which is 600x360 px on a density-2.0 screen.
        mDialog.getWindow().setLayout(TapAlertView.dip2px(mContext, 300),
                TapAlertView.dip2px(mContext, 180));

        // Type 2 reuses the open-button label but pairs it with the license message.
        if (mType == TYPE_DIALOG_OPEN_TAPTAP) {
            mAlertView.setOptText(TapAlertView.RESOURCE_TAPTAP_STRING_OPEN_TAPTAP);
            mAlertView.setAlertText(TapAlertView.RESOURCE_TAPTAP_ALERT_OPEN_TAPTAP);
        } else if (mType == TYPE_DIALOG_DOWNLOAD_TAPTAP) {
            mAlertView.setOptText(TapAlertView.RESOURCE_TAPTAP_STRING_DOWNLOAD_TAPTAP);
            mAlertView.setAlertText(TapAlertView.RESOURCE_TAPTAP_ALERT_DOWNLOAD_TAPTAP);
        } else { // default: TYPE_DIALOG_LICENSE_NO
            mAlertView.setOptText(TapAlertView.RESOURCE_TAPTAP_STRING_OPEN_TAPTAP);
            mAlertView.setAlertText(TapAlertView.RESOURCE_TAPTAP_ALERT_LICENSE_NO);
        }
    }
    public boolean isShowing() {
        boolean isShowing = false;
        if (mDialog != null) {
            isShowing = mDialog.isShowing();
        }
        return isShowing;
    }
    /**
     * Does nothing before the first show(); the dialog reference is kept after dismissing, so
     * isShowing then reports false.
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
    @Override
    public void onCancelClick() {
        if (mOnAlertClickListener != null) {
            mOnAlertClickListener.onCancel();
        }
        dismiss();
    }

    /**
     * The download type calls onDownloadTapTap and both other types call onOpenTapTap. The dialog
     * stays open afterwards unless back-cancel is enabled, so a non-cancellable dialog remains
     * until the caller dismisses it.
     */
    @Override
    public void onOptClick() {
        if (mOnAlertClickListener != null) {
            if (mType == TYPE_DIALOG_DOWNLOAD_TAPTAP) {
                mOnAlertClickListener.onDownloadTapTap();
            } else {
                mOnAlertClickListener.onOpenTapTap();
            }
        }
        if (mCanceledBackPress) {
            dismiss();
        }
    }

    /**
     * A mutable holder that can be reused: each build() creates a new dialog from the field values
     * at that moment.
     */
    public static class Builder {
        public int mType = -1;
        public Context mContext;
        public boolean mCanceledOnTouchOutside = false;
        public boolean mCanceledBackPress = false;

        public OnAlertClickListener mOnAlertClickListener;

        public Builder() {
        }
        public Builder setContext(Context context) {
            mContext = context;
            return this;
        }
        public Builder setType(int type) {
            mType = type;
            return this;
        }
        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            return this;
        }
        public Builder setCanceledBackPress(boolean cancel) {
            mCanceledBackPress = cancel;
            return this;
        }
        public Builder setOnAlertClickListener(OnAlertClickListener l) {
            mOnAlertClickListener = l;
            return this;
        }
        public TapAlertDialog build() {
            return new TapAlertDialog(this);
        }
    }

    /**
     * Receives user actions forwarded from the dialog; onCancel is called before the dialog is
     * dismissed.
     */
    public interface OnAlertClickListener {

        void onCancel();

        void onOpenTapTap();

        void onDownloadTapTap();
    }

}
