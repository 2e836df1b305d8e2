package priberix.admin.antiextorsionmovil;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SharedPreferences1{
    private Context context;

    public String get_data5(){
        SharedPreferences settings = getSettings();
        return settings.getString("data5", "");
    }

    // Appends the value with a timestamp to the stored comma-separated list; an empty value clears it.
    public void set_data5(String value){
        // The value must not be null, because isEmpty is called on it.
        SharedPreferences.Editor editor = getSettings().edit();
        if (!value.isEmpty())
        {
            String recent = get_data5();
            // Each entry becomes the value followed by a 14-digit timestamp, so the stored list
            // alternates value and time. For example "A" then "B" gives "A,<time>,B,<time>".
            value += "," + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            if (!recent.isEmpty())
                value = recent + "," + value;
        }
        editor.putString("data5", value);
        // commit writes synchronously, so a following get_data5 sees the new list.
        editor.commit();
    }

    public String get_data4(){
        SharedPreferences settings = getSettings();
        // Returns "?" until set_data4 has recorded a day.
        return settings.getString("data4", "?");
    }

    public void set_data4(){
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString("data4", sdf.format(new Date()));
        editor.commit();
    }

    public int get_data3(){
        SharedPreferences settings = getSettings();
        return settings.getInt("data3", 0);
    }

    public void set_data3(int value){
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putInt("data3", value);
        editor.commit();
    }

    public Boolean get_data2(){
        SharedPreferences settings = getSettings();
        return settings.getBoolean("data2", false);
    }

    public void set_data2(){
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putBoolean("data2", true);
        editor.commit();
    }

    public String get_data1(){
        SharedPreferences settings = getSettings();
        return settings.getString("data1", "");
    }

    public void init_data(){
        SharedPreferences.Editor editor = getSettings().edit();
        editor.putString("data1", "21");
        editor.putBoolean("data2", false);
        // Resets only data1, data2 and data3. The data4 and data5 entries keep their stored
        // values.
        editor.putInt("data3", 0);;
        editor.commit();
    }

    private SharedPreferences getSettings() {
        // Every key in this class lives in the single private file "datos".
        return context.getSharedPreferences("datos", context.MODE_PRIVATE);
    }

    public SharedPreferences1(Context _context){
        context = _context;
    }

}
