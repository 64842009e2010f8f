/*
 * Builds the dialog content entirely in code. It is a translucent dark frame holding a centered
 * column of logo, message and rounded action button, with a close icon pinned to the top-right
 * corner. Images and texts are looked up by resource name at runtime in the host app's package,
 * and a name that is not found throws Resources.NotFoundException. Clicks on the button and the
 * icon pass through onClick to one OnAlertClickListener. setOptText and setAlertText set the
 * labels after construction.
 */
package com.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TapAlertView extends FrameLayout implements View.OnClickListener {
    @SuppressWarnings("unused")
    private static final String TAG = "UpdateView";

    public static final String RESOURCE_TAPTAP_STRING_OPEN_TAPTAP = "taptap_string_open_taptap";
    public static final String RESOURCE_TAPTAP_STRING_DOWNLOAD_TAPTAP = "taptap_string_download_taptap";
    public static final String RESOURCE_TAPTAP_ALERT_OPEN_TAPTAP = "taptap_alert_open_taptap";
    public static final String RESOURCE_TAPTAP_ALERT_DOWNLOAD_TAPTAP = "taptap_alert_download_taptap";
    public static final String RESOURCE_TAPTAP_ALERT_LICENSE_NO = "taptap_alert_license_no";
    private static final String RESOURCE_TAPTAP_ICON_LOGO = "taptap_alert_logo";
    private static final String RESOURCE_TAPTAP_ICON_CANCEL = "taptap_alert_canel";


    private TextView mOptTxt;
    private TextView mAlertTxt;
    public ImageView mCancelIv;

    private OnAlertClickListener mOnAlertClickListener;

    public TapAlertView(Context context) {
        super(context);
        init(context);
    }

    public TapAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TapAlertView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(Context context) {
        // ARGB colour: black with alpha 0x99 (153 of 255, about 60 percent opacity).
        setBackgroundColor(0x99000000);
        setClickable(false);


        LinearLayout llayoutRoot = new LinearLayout(context);
        llayoutRoot.setClickable(false);
        llayoutRoot.setOrientation(LinearLayout.VERTICAL);
        llayoutRoot.setGravity(Gravity.CENTER_HORIZONTAL);

        // The column fills the whole frame, and the frame's own size comes from the dialog
        // window's layout.
        LayoutParams fparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(llayoutRoot, fparams);

        ImageView taptapIcon = new ImageView(context);
        taptapIcon.setClickable(false);

        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconParams.topMargin = dip2px(context, 20);
        // A missing drawable throws here, so construction fails instead of showing a blank image.
        taptapIcon.setImageResource(getDrawableResourceId(RESOURCE_TAPTAP_ICON_LOGO));
        taptapIcon.setScaleType(ImageView.ScaleType.FIT_XY);

        llayoutRoot.addView(taptapIcon, iconParams);

        mAlertTxt = new TextView(context);
        mAlertTxt.setClickable(false);
        // Size is passed in px from dip2px, so it scales with screen density like dp but ignores
        // the user's font-scale setting.
        mAlertTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(context, 14));
        mAlertTxt.setGravity(Gravity.CENTER);
        mAlertTxt.setTextColor(Color.WHITE);
        // The message is capped at two lines inside a fixed 228x44 dp box.
        mAlertTxt.setMaxLines(2);
        LinearLayout.LayoutParams alertParams = new LinearLayout.LayoutParams(
                dip2px(context, 228), dip2px(context, 44));
        alertParams.topMargin = dip2px(context, 12);

        llayoutRoot.addView(mAlertTxt, alertParams);

        // Button background: a solid fill with corners rounded by 6 dp.
        final GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#14b9c8"));
        gd.setCornerRadius(dip2px(context, 6));

        mOptTxt = new TextView(context);
        mOptTxt.setBackgroundDrawable(gd);
        mOptTxt.setOnClickListener(this);
        mOptTxt.setClickable(true);
        mOptTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(context, 14));
        mOptTxt.setGravity(Gravity.CENTER);
        mOptTxt.setTextColor(Color.WHITE);
        mOptTxt.setMaxLines(2);
        LinearLayout.LayoutParams optParams = new LinearLayout.LayoutParams(
                dip2px(context, 120), dip2px(context, 38));
        optParams.topMargin = dip2px(context, 16);

        llayoutRoot.addView(mOptTxt, optParams);

        // Public so the dialog can switch its visibility. It is added to the frame rather than the
        // column, so gravity can place it over the top-right corner.
        mCancelIv = new ImageView(context);
        mCancelIv.setClickable(true);
        mCancelIv.setOnClickListener(this);
        fparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fparams.gravity = Gravity.TOP | Gravity.RIGHT;
        fparams.topMargin = dip2px(context, 18);
        fparams.rightMargin = dip2px(context, 18);
        mCancelIv.setImageResource(getDrawableResourceId(RESOURCE_TAPTAP_ICON_CANCEL));
        mCancelIv.setScaleType(ImageView.ScaleType.FIT_XY);

        addView(mCancelIv, fparams);
    }

    /**
     * Takes a string resource name, not the text itself; a null or empty name keeps the current
     * text, and an unknown name throws.
     */
    public void setOptText(String resourceName) {
        if (!TextUtils.isEmpty(resourceName)) {
            mOptTxt.setText(getStringResourceId(resourceName));
        }
    }

    public void setAlertText(String resourceName) {
        if (!TextUtils.isEmpty(resourceName)) {
            mAlertTxt.setText(getStringResourceId(resourceName));
        }
    }

    public void setOnAlertClickListener(OnAlertClickListener l) {
        mOnAlertClickListener = l;
    }

    /**
     * getIdentifier returns 0 when nothing matches, and that 0 is turned into NotFoundException.
     */
    private int getDrawableResourceId(String res) {
        int vId = getResourceId(getContext(), res, "drawable");
        if (vId == 0) {
            throw new Resources.NotFoundException("the resource of alertLicense res drawable name: " + res + " not found !!");
        }
        return vId;
    }
    private int getStringResourceId(String res) {
        int vId = getResourceId(getContext(), res, "string");
        if (vId == 0) {
            throw new Resources.NotFoundException("the resource of alertLicense res string name: " + res + " not found !!");
        }
        return vId;
    }

    /**
     * Resolves the name only within the context's own package; a null context yields 0, which both
     * private wrappers reject.
     */
    public static int getResourceId(Context context, String name, String defType) {
        int vId = 0;
        if (context != null) {
            vId = context.getResources().getIdentifier(name, defType,
                    context.getPackageName());
        }
        return vId;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 14 dp at density 2.75 is 38.5,
        // plus 0.5 gives 39.0, so 39 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Clicks are dropped when no listener is set; the source view is matched by identity against
     * the two clickable children.
     */
    @Override
    public void onClick(View v) {
        if (mOnAlertClickListener != null) {
            if (v == mCancelIv) {
                mOnAlertClickListener.onCancelClick();
            } else if (v == mOptTxt) {
                mOnAlertClickListener.onOptClick();
            }
        }
    }

    /**
     * 点击事件回调
     */
    public interface OnAlertClickListener {

        /**
         * TapAlertDialog implements this interface, forwards each call to its own listener and
         * then decides whether to dismiss.
         */
        void onCancelClick();

        void onOptClick();
    }


}
