/*
 * Helpers bound to one Context: a combined check of four telephony permissions, activity
 * navigation that remembers its last target, and thousands-grouped number formatting.
 */
package priberix.admin.antiextorsionmovil;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;

public class Uti1{
    public Class lastScreen = null;
    private Context context;

    public boolean hasPermissions(){
        boolean hasPermission1 = (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED);
        boolean hasPermission2 = (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) ==
                PackageManager.PERMISSION_GRANTED);
        boolean hasPermission3 = (ContextCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS) ==
                PackageManager.PERMISSION_GRANTED);
        boolean hasPermission4 = (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) ==
                PackageManager.PERMISSION_GRANTED);
        // Returns true only if all four permissions are granted, so a single missing one yields
        // false.
        return hasPermission1 && hasPermission2 && hasPermission3 && hasPermission4;
    }

    public void goTo(Class _class){
        // Records the target class before starting it, so lastScreen holds the last requested screen.
        lastScreen = _class;
        Intent intent = new Intent(context, _class);
        context.startActivity(intent);
    }

    public static String integerFormat(int value){
        // The "#,###" pattern groups digits in threes with the locale's separator, so 1234567
        // becomes "1,234,567" where the separator is a comma, and 0 becomes "0".
        return new DecimalFormat("#,###").format(value);
    }

    public static String stringFormat(String value){
        // Integer.parseInt throws NumberFormatException for empty or non-numeric text such as
        // "12a", and nothing here catches it.
        return new DecimalFormat("#,###").format(Integer.parseInt(value));
    }

    public Uti1(Context _context){
        context = _context;
    }

}
