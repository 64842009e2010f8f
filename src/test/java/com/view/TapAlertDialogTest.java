/*
 * Robolectric tests for TapAlertDialog and its TapAlertView. Each test builds or constructs a
 * dialog on a freshly set-up Activity and shows it. It then reads the shown view tree through
 * ShadowDialog.getLatestDialog() and drives it with clicks and key events. A shared listener
 * appends each callback name to mCalls, so assertions check both which callbacks fired and in what
 * order. Helpers find the alert line and button by child index and resolve expected strings by
 * resource name.
 */
package com.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TapAlertDialogTest {
    private Activity mActivity;
    /**
     * JUnit makes a new test instance for each test method, so this list starts empty in every
     * test and can be compared to the full expected sequence.
     */
    private final List<String> mCalls = new ArrayList<>();
    private final TapAlertDialog.OnAlertClickListener mListener =
            new TapAlertDialog.OnAlertClickListener() {
        @Override
        public void onCancel() {
            mCalls.add("onCancel");
        }

        @Override
        public void onOpenTapTap() {
            mCalls.add("onOpenTapTap");
        }

        @Override
        public void onDownloadTapTap() {
            mCalls.add("onDownloadTapTap");
        }
    };

    @Before
    public void setUp() {
        // A phone starts in touch mode, so no view holds focus and keys reach the dialog.
        new Instrumentation().setInTouchMode(true);
        // setup() drives the Activity through create, start and resume, so it has a window that
        // dialogs can attach to.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Uses the Builder path. The tests below show that cancelable decides whether the cancel icon
     * is visible and whether back, the icon and the button close the dialog.
     */
    private TapAlertDialog showBuilt(int type, boolean cancelable) {
        TapAlertDialog dialog = new TapAlertDialog.Builder().setContext(mActivity).setType(type)
                .setCanceledBackPress(cancelable).setOnAlertClickListener(mListener).build();
        dialog.show();
        return dialog;
    }

    /** The TapAlertView inside the dialog shown last. */
    private TapAlertView shownView() {
        // The content frame's first child is the view the dialog set as its content.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        return (TapAlertView) content.getChildAt(0);
    }

    /** Child 1 of the view's column is the alert line, child 2 the action button. */
    private static TextView textAt(TapAlertView view, int index) {
        // Both casts throw ClassCastException if the view's layout changes shape, so a layout
        // change fails here loudly.
        return (TextView) ((ViewGroup) view.getChildAt(0)).getChildAt(index);
    }

    private String string(String name) {
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException, so a wrong name fails the test instead of comparing against
        // nothing.
        return mActivity.getString(
                mActivity.getResources().getIdentifier(name, "string", "com.view"));
    }

    /** Down and up, as a device sends them, once the dialog's window is attached. */
    private void pressKey(int keyCode) {
        // Runs pending main-thread work first, so work posted by show() has run before the keys
        // are sent.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private void assertType(int type, String alert, String label, String callback) {
        TapAlertDialog dialog = showBuilt(type, false);
        assertTrue(dialog.isShowing());
        assertEquals(string(alert), textAt(shownView(), 1).getText().toString());
        assertEquals(string(label), textAt(shownView(), 2).getText().toString());
        // mCalls is empty before this click, so the single-element check proves the button fires
        // exactly its one callback.
        textAt(shownView(), 2).performClick();
        assertEquals(List.of(callback), mCalls);
    }

    @Test
    public void openDialog() {
        assertType(TapAlertDialog.TYPE_DIALOG_OPEN_TAPTAP, TapAlertView.RESOURCE_TAPTAP_ALERT_OPEN_TAPTAP,
                TapAlertView.RESOURCE_TAPTAP_STRING_OPEN_TAPTAP, "onOpenTapTap");
    }

    @Test
    public void downloadDialog() {
        assertType(TapAlertDialog.TYPE_DIALOG_DOWNLOAD_TAPTAP,
                TapAlertView.RESOURCE_TAPTAP_ALERT_DOWNLOAD_TAPTAP,
                TapAlertView.RESOURCE_TAPTAP_STRING_DOWNLOAD_TAPTAP, "onDownloadTapTap");
    }

    @Test
    public void noLicenseDialog() {
        // The no-licence type reuses the open button label and the onOpenTapTap callback; only its
        // alert line differs.
        assertType(TapAlertDialog.TYPE_DIALOG_LICENSE_NO, TapAlertView.RESOURCE_TAPTAP_ALERT_LICENSE_NO,
                TapAlertView.RESOURCE_TAPTAP_STRING_OPEN_TAPTAP, "onOpenTapTap");
    }

    @Test
    public void cancelableDialogClosesByIconButtonAndBack() {
        TapAlertDialog dialog = showBuilt(TapAlertDialog.TYPE_DIALOG_OPEN_TAPTAP, true);
        // A cancelable dialog shows the cancel icon. Clicking it dismisses the dialog and records
        // onCancel, as the combined list check below confirms.
        assertEquals(View.VISIBLE, shownView().mCancelIv.getVisibility());
        shownView().mCancelIv.performClick();
        assertFalse(dialog.isShowing());

        // show() after a dismiss reopens the same TapAlertDialog, so its view is fetched again
        // from the latest dialog.
        dialog.show();
        textAt(shownView(), 2).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("onCancel", "onOpenTapTap"), mCalls);

        dialog.show();
        // Back is only checked to close the dialog; whether it also calls onCancel is not
        // asserted.
        pressKey(KeyEvent.KEYCODE_BACK);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void notCancelableDialogStaysUp() {
        TapAlertDialog dialog = showBuilt(TapAlertDialog.TYPE_DIALOG_DOWNLOAD_TAPTAP, false);
        assertEquals(View.GONE, shownView().mCancelIv.getVisibility());
        // Neither back nor escape closes a non-cancelable dialog, and its button reports
        // onDownloadTapTap without dismissing it.
        pressKey(KeyEvent.KEYCODE_BACK);
        pressKey(KeyEvent.KEYCODE_ESCAPE);
        textAt(shownView(), 2).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(List.of("onDownloadTapTap"), mCalls);

        // Showing again while up replaces the dialog, and dismiss() leaves none on screen.
        Dialog first = ShadowDialog.getLatestDialog();
        dialog.show();
        dialog.dismiss();
        assertFalse(first.isShowing());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void windowIsFixedTransparentAndUntitled() {
        TapAlertDialog dialog = new TapAlertDialog(mActivity);
        dialog.setType(TapAlertDialog.TYPE_DIALOG_LICENSE_NO);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setShowSystemAlert(true);
        dialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        Window window = shown.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // At xhdpi one dp is two pixels, so 600 by 360 pixels correspond to 300 by 180 dp.
        assertEquals(600, params.width);
        assertEquals(360, params.height);
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, params.type);
        // A ColorDrawable color of 0 is fully transparent in ARGB.
        assertEquals(0, ((ColorDrawable) shadowOf(window).getBackgroundDrawable()).getColor());
        assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue(shadowOf(shown).isCancelableOnTouchOutside());
    }

    @Test
    public void showGuardsShowNothing() {
        // A null context must not make isShowing, dismiss, setType or show throw.
        TapAlertDialog noContext = new TapAlertDialog((Context) null);
        assertFalse(noContext.isShowing());
        noContext.dismiss();
        noContext.setType(TapAlertDialog.TYPE_DIALOG_OPEN_TAPTAP);
        noContext.show();

        // A dialog with no type set shows nothing.
        new TapAlertDialog(mActivity).show();

        TapAlertDialog finishing = new TapAlertDialog(mActivity);
        finishing.setType(TapAlertDialog.TYPE_DIALOG_OPEN_TAPTAP);
        mActivity.finish();
        finishing.show();
        assertFalse(finishing.isShowing());
        // Robolectric clears shown dialogs between tests, so null here proves none of the three
        // dialogs in this test was shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void viewSetsTextsByName() {
        TapAlertView view = new TapAlertView(mActivity);
        view.setAlertText(TapAlertView.RESOURCE_TAPTAP_ALERT_LICENSE_NO);
        view.setOptText(TapAlertView.RESOURCE_TAPTAP_STRING_DOWNLOAD_TAPTAP);
        // Empty and null names are ignored and leave the earlier texts in place, as the asserts
        // below show.
        view.setAlertText("");
        view.setOptText(null);
        assertEquals(string(TapAlertView.RESOURCE_TAPTAP_ALERT_LICENSE_NO), textAt(view, 1).getText().toString());
        assertEquals(string(TapAlertView.RESOURCE_TAPTAP_STRING_DOWNLOAD_TAPTAP), textAt(view, 2).getText().toString());
        // Unlike getResourceId, which returns 0 for an unknown name, setAlertText throws for one.
        assertThrows(Resources.NotFoundException.class, () -> view.setAlertText("no_such_string"));
        // No listener yet: clicks are ignored.
        view.mCancelIv.performClick();
        textAt(view, 2).performClick();
    }

    @Test
    @Config(qualifiers = "440dpi")
    public void resourceIdAndDip2px() {
        assertEquals(0, TapAlertView.getResourceId(null, TapAlertView.RESOURCE_TAPTAP_ALERT_LICENSE_NO, "string"));
        assertEquals(0, TapAlertView.getResourceId(mActivity, "no_such_string", "string"));
        // 440dpi gives a density of 440 / 160 = 2.75. 14 dp times 2.75 is 38.5, which dip2px
        // rounds to 39.
        assertEquals(39, TapAlertView.dip2px(mActivity, 14));
    }
}
