/*
 * Runs TapAlertDialog as a host app would. It builds a dialog of the type named by the
 * example.type system property and shows it. It then prints the alert and button texts, found by
 * child index, and clicks the button. Finally it prints which callback fired and whether the
 * dialog is still up. A type that shows nothing ends the run after a message.
 */
package example;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.view.TapAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A host app's use of TapAlertDialog, run under Robolectric:
 * mvn -q test -Dtest=Example -Dexample.type=0 (0 open, 1 download, 2 no licence).
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Integer.parseInt throws NumberFormatException for a non-numeric property, failing the
        // run before any dialog is built. With the property unset, the type is 0.
        TapAlertDialog dialog = new TapAlertDialog.Builder()
                .setContext(activity)
                .setType(Integer.parseInt(System.getProperty("example.type", "0")))
                .setOnAlertClickListener(new TapAlertDialog.OnAlertClickListener() {
                    @Override
                    public void onCancel() {
                        System.out.println("callback: onCancel");
                    }

                    @Override
                    public void onOpenTapTap() {
                        System.out.println("callback: onOpenTapTap");
                    }

                    @Override
                    public void onDownloadTapTap() {
                        System.out.println("callback: onDownloadTapTap");
                    }
                })
                .build();
        dialog.show();
        // As the message says, some types show no dialog, so the visible state is checked before
        // any views are read.
        if (!dialog.isShowing()) {
            System.out.println("no dialog for this type");
            return;
        }
        // The dialog's content is the alert view; its column holds the logo, the alert line and
        // the action button.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // These are the same child indexes as textAt in TapAlertDialogTest, so both break together
        // if the layout changes.
        ViewGroup column = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        TextView alert = (TextView) column.getChildAt(1);
        TextView button = (TextView) column.getChildAt(2);
        System.out.println("alert: " + alert.getText());
        System.out.println("button: " + button.getText());
        // The click prints one callback line through the listener above before the showing state
        // is printed.
        button.performClick();
        System.out.println("still showing: " + dialog.isShowing());
    }
}
