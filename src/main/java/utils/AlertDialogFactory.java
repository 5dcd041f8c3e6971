package utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Shows simple dialogs. A null title or button text leaves that part out; a null listener only
 * closes the dialog.
 */
public class AlertDialogFactory {

    public static void showDialog(Context context, String title, String message, String button, DialogInterface.OnClickListener listener) {
        showDialog(context, title, message, button, null, null, listener, null, null);
    }

    public static void showDialog(Context context, String title, String message, String positive, String negative, String neutral,
                                  DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener,
                                  DialogInterface.OnClickListener neutralListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(message);
        if (positive != null) {
            builder.setPositiveButton(positive, positiveListener);
        }
        if (negative != null) {
            builder.setNegativeButton(negative, negativeListener);
        }
        if (neutral != null) {
            builder.setNeutralButton(neutral, neutralListener);
        }
        builder.show();
    }
}
