/*
 * Stores and reads five values in the app's private preferences file "datos", each under a fixed
 * key, and every write commits synchronously. Each accessor fetches the preferences again through
 * the Context given to the constructor. initData sets the version string to the build's version
 * code, the obsolete flag to false and the marker to 0. It does not touch the reported list or the
 * sync date.
 */
package priberix.admin.antiextorsionmovil;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SharedPreferences1{
    private Context context;

    public String getReported(){
        SharedPreferences settings = getSettings();
        return settings.getString("data5", "");
    }

    // Appends the value with a timestamp to the stored comma-separated list; an empty value clears it.
    public void addReported(String value){
        SharedPreferences.Editor editor = getSettings().edit();
        if (!value.isEmpty())
        {
            String recent = getReported();
            // Each non-empty value is followed by a 14-digit yyyyMMddHHmmss stamp, so the stored
            // list alternates value, stamp, value, stamp.
            value += "," + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            // With nothing stored yet, the pair becomes the whole list, which avoids a leading
            // comma.
            if (!recent.isEmpty())
                value = recent + "," + value;
        }
        // For an empty value the branch is skipped and "" is written, so getReported then returns
        // an empty list.
        editor.putString("data5", value);
        // commit writes synchronously, so a following getReported sees the new list.
        editor.commit();
    }

    public String getSyncDate(){
        SharedPreferences settings = getSettings();
        // Returns "?" until setSyncDate has recorded a day.
        return settings.getString("data4", "?");
    }

    public void setSyncDate(){
        // Only the day is kept, so several syncs on one day store the same string.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString("data4", sdf.format(new Date()));
        editor.commit();
    }

    public int getMarker(){
        SharedPreferences settings = getSettings();
        return settings.getInt("data3", 0);
    }

    public void setMarker(int value){
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putInt("data3", value);
        editor.commit();
    }

    public boolean isObsolete(){
        SharedPreferences settings = getSettings();
        return settings.getBoolean("data2", false);
    }

    /**
     * The flag is only ever set to true here; initData is what puts it back to false.
     */
    public void setObsolete(){
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("data2", true);
        editor.commit();
    }

    public String getVersion(){
        SharedPreferences settings = getSettings();
        return settings.getString("data1", "");
    }

    public void initData(){
        SharedPreferences.Editor editor = getSettings().edit();
        // The version code is stored as text, so getVersion returns it as a String.
        editor.putString("data1", String.valueOf(BuildConfig.VERSION_CODE));
        editor.putBoolean("data2", false);
        editor.putInt("data3", 0);
        editor.commit();
    }

    private SharedPreferences getSettings() {
        // Every accessor opens the same file name in private mode, so all keys share one store.
        return context.getSharedPreferences("datos", Context.MODE_PRIVATE);
    }

    public SharedPreferences1(Context _context){
        context = _context;
    }

}
