/*
 * Shows and hides one process-wide ProgressDialog held in a static field. progressShow does
 * nothing while a dialog is already held. progressDismiss dismisses it and clears the field, so
 * each show must be paired with a dismiss before another dialog can appear. Errors in either
 * method are logged under the name of the method that raised them.
 */
package br.com.zenlalin.sigmaOS.Mobile.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import br.com.zenlalin.sigmaOS.Mobile.R;
import br.com.zenlalin.sigmaOS.Mobile.tasks.SigmaOsMobile;

import java.lang.reflect.Method;
import java.util.Objects;

public class Progress {

    /**
     * Holds the single dialog shared by all callers; null means none is showing.
     */
    private static ProgressDialog progressDialog;

    public static void progressShow(Context context, String msg, boolean isDeterminate) {
        // A second show call is ignored until progressDismiss clears the field.
        if (progressDialog != null) {
            return;
        }
        // A SigmaOsMobile context is replaced by the context its getLocalContext returns.
        if (context instanceof SigmaOsMobile) {
            context = ((SigmaOsMobile) context).getLocalContext();
        }
        progressDialog = new ProgressDialog(context);
        try {
            if (msg != null) {
                progressDialog.setMessage(msg);
            } else {
                progressDialog.setMessage(context.getString(R.string.lblProcessando));
            }
            progressDialog.setCancelable(false);
            // The cancel button closes the dialog but leaves the static field set; only
            // progressDismiss clears it.
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> dialog.dismiss());
            // Determinate mode shows a horizontal bar that runs from 0 to 100, so callers report
            // progress as a percentage.
            if (isDeterminate) {
                progressDialog.setProgress(0);
                progressDialog.setMax(100);
                progressDialog.setIndeterminate(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            }
            // The context must be an Activity. A dialog is not shown over an Activity that is
            // finishing, but the field still keeps the dialog.
            if (!((Activity) context).isFinishing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            // An anonymous class declared inside this method reports the method as its enclosing
            // method, and its name is used as the log message.
            Method enclosingMethod = new Object() {
            }.getClass().getEnclosingMethod();
            Objects.requireNonNull(enclosingMethod);
            Log.e("ERROR", enclosingMethod.getName(), e);
        }
    }

    public static void progressShow(Context context) {
        Progress.progressShow(context, null, false);
    }

    public static void progressDismiss() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            Method enclosingMethod = new Object() {
            }.getClass().getEnclosingMethod();
            Objects.requireNonNull(enclosingMethod);
            Log.e("ERROR", enclosingMethod.getName(), e);
        } finally {
            // Cleared even when dismiss throws, so the next progressShow can create a new dialog.
            progressDialog = null;
        }
    }
}
