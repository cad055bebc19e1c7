/*
 * Static helpers shared by the screens. They cover server version checks, text and date checks,
 * error and dialog display, spinner and view state, and comparing location fixes. They also cover
 * ISO-8859-1 parameter encoding, device information and runtime permissions. The only shared
 * values are the fixed permission list and its request code. treatErrorResponse and showDialog
 * both dismiss the shared Progress first, so a caller can pass them a failure without closing the
 * progress itself. The permission helpers form a sequence: needRequestAnyPermission decides,
 * requestPermissions asks, and onRequestPermissionsResult handles the answer carrying the same
 * request code.
 */
package br.com.zenlalin.sigmaOS.Mobile.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import br.com.zenlalin.sigmaOS.Mobile.R;
import br.com.zenlalin.sigmaOS.Mobile.views.SigmaOSMobileActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class Utils {

    /**
     * Oldest registration server version the app still handles.
     */
    private static final long VERSAO_MINIMA_SERVIDOR = 9620;

    /**
     * Passed by requestPermissions and matched in onRequestPermissionsResult; a result with any
     * other code is ignored there.
     */
    private static final int REQUEST_PERMISSIONS = 1;
    // Notifications need asking from Android 13 (API 33).
    private static final String[] PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.POST_NOTIFICATIONS
    } : new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * True when the mobile servlet reported at login a version not below the given one.
     */
    public static boolean checkOSMobileServerVersion(int version) {
        // A null or non-numeric stored version makes isLongNumber fail, so the check returns
        // false. Example: "99400" against 99300 gives true, "9620" against 99300 gives false.
        String versao = SigmaOSMobileActivity.VERSAO_SERVIDOR_SIGMAOS_MOBILE;
        return isLongNumber(versao) && Long.parseLong(versao) >= version;
    }

    public static boolean isLastVersion(String versaoServidor) {
        // Same test as checkOSMobileServerVersion but against the fixed minimum: "9620" passes,
        // while "9619", "9.6" and null fail.
        return isLongNumber(versaoServidor) && Long.parseLong(versaoServidor) >= VERSAO_MINIMA_SERVIDOR;
    }

    public static boolean isLongNumber(String text) {
        try {
            // Long.parseLong throws NumberFormatException for null, empty text, spaces, decimals
            // or a value beyond the long range, and each of these gives false.
            Long.parseLong(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isValidDate(String date, String pattern) {
        // A new formatter on every call, since SimpleDateFormat keeps parse state and must not be
        // shared across threads. Non-lenient, so "31/02/2020" is rejected for dd/MM/yyyy instead
        // of rolling over into March. parse needs only a matching start, so text after a valid
        // date does not make it fail.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            format.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Dismisses the progress and tells the connection error.
     */
    public static void treatErrorResponse(VolleyError error, Context context) {
        Progress.progressDismiss();
        int message;
        // Only a timeout and an authorization failure get their own message; every other
        // VolleyError falls to the generic connection message.
        if (error instanceof TimeoutError) {
            message = R.string.msgErroTimeOut;
        } else if (error instanceof AuthFailureError) {
            message = R.string.msgErroConexaoDesautorizada;
        } else {
            message = R.string.errConexao;
        }
        Toast.makeText(context, context.getString(message), Toast.LENGTH_LONG).show();
    }

    /**
     * Dismisses the progress and shows title and message on the given builder (keeping its
     * buttons), or on a new one with an OK button.
     */
    public static void showDialog(Context context, AlertDialog.Builder builder, String title, String message) {
        Progress.progressDismiss();
        // With the caller's builder its buttons stay as set; otherwise the OK button gets a null
        // listener, so it only closes the dialog.
        if (builder == null) {
            builder = verificarVersaoBuilderDialog(context, null);
            builder.setPositiveButton(android.R.string.ok, null);
        }
        // Showing needs a window from a live Activity; isActivityStillAlive can be checked first
        // when the call follows a request that may outlast the screen.
        builder.setTitle(title).setMessage(message).show();
    }

    // A new builder on each call, so no dialog keeps an earlier one's buttons or icon.
    public static AlertDialog.Builder verificarVersaoBuilderDialog(Context context, AlertDialog.Builder builder) {
        return new AlertDialog.Builder(context);
    }

    public static void disableEdition(View view) {
        view.setEnabled(false);
    }

    // Empties the spinner, so it has no selection, and locks it.
    public static void disableSpinner(Context context, Spinner spinner) {
        // With an empty adapter getSelectedItem returns null, so Validator.validateSpinner then
        // fails for this spinner.
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, new ArrayList<String>()));
        spinner.setEnabled(false);
    }

    public static boolean isActivityStillAlive(Context context) {
        // Only an Activity that is not finishing counts; an application or service context always
        // gives false.
        return context instanceof Activity && !((Activity) context).isFinishing();
    }

    /**
     * A newer or more accurate fix wins; a null one loses.
     */
    public static boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (location == null) {
            return false;
        }
        if (currentBestLocation == null) {
            return true;
        }
        // Either condition is enough on its own: a newer fix with worse accuracy wins, and so does
        // an older one with a smaller accuracy radius. Example: times 1000 against 900 with
        // accuracies 50 against 10 gives true by time.
        return location.getTime() > currentBestLocation.getTime()
                || location.getAccuracy() < currentBestLocation.getAccuracy();
    }

    /**
     * Percent-encodes the text as ISO-8859-1 hex codes, keeping ASCII letters and digits.
     * Characters ISO-8859-1 lacks stay as they are (see containsSpecialAccents).
     */
    public static String toHexCode(String text) {
        StringBuilder hex = new StringBuilder();
        for (char c : text.toCharArray()) {
            // Letters are kept only below code 128, so accented ones are encoded. Example: "Sé 1"
            // gives "S%E9%201": S and 1 stay, é (233) becomes %E9 and the space (32) becomes %20.
            if ((c < 128 && Character.isLetterOrDigit(c)) || c > 255) {
                hex.append(c);
            } else {
                // Locale.ROOT keeps the hex digits ASCII in any device language; %02X pads to two
                // digits, so a tab (9) gives %09.
                hex.append(String.format(Locale.ROOT, "%%%02X", (int) c));
            }
        }
        return hex.toString();
    }

    /**
     * True when the text has a character ISO-8859-1 lacks.
     */
    public static boolean containsSpecialAccents(String text) {
        for (char c : text.toCharArray()) {
            // 255 is the top ISO-8859-1 code; these are exactly the characters toHexCode leaves
            // unencoded besides ASCII letters and digits.
            if (c > 255) {
                return true;
            }
        }
        return false;
    }

    // The app's version name.
    public static String getAndroidVersion(Context context) {
        try {
            // Looks up the app's own package, so a missing package is not expected; on that
            // exception empty text is returned after logging.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ERROR", "getAndroidVersion", e);
            return "";
        }
    }

    public static int getSdkVersionNumber() {
        return Build.VERSION.SDK_INT;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static void cancelarNotificacao(Context context, int id) {
        NotificationManagerCompat.from(context).cancel(id);
    }

    public static void setBackgroundDrawable(Context context, View view, int colorRes) {
        if (view != null) {
            // A null view is skipped; colorRes must be a color resource, or ContextCompat.getColor
            // throws Resources.NotFoundException.
            view.setBackground(new ColorDrawable(ContextCompat.getColor(context, colorRes)));
        }
    }

    public static boolean needRequestAnyPermission(Activity activity) {
        for (String permission : PERMISSIONS) {
            // Returns true at the first permission not granted, so one missing permission is
            // enough to ask for the whole list again.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static void requestPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_PERMISSIONS);
    }

    // Logs the permissions refused.
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS) {
            // Bounded by both arrays, since an interrupted request can deliver empty ones; a
            // denial is only logged, nothing else changes.
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Log.w("Permissions", activity.getClass().getSimpleName() + ": " + permissions[i] + " denied");
                }
            }
        }
    }
}
