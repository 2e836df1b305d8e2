/*
 * Wraps the blacklist database, a single table a with one unique, non-null text column a. contains
 * does an exact-match lookup capped at one row, and count returns the number of rows. Both open
 * and close the database on each call, and upgrades change nothing.
 */
package priberix.admin.antiextorsionmovil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteOpenHelper1 extends SQLiteOpenHelper{
	public boolean contains(String x){
		int i;
		SQLiteDatabase sQLiteDatabase;
		sQLiteDatabase=getReadableDatabase();
		// String.valueOf turns a null number into the text "null", which is then looked up like
		// any other value.
		Cursor cursor=sQLiteDatabase.rawQuery("SELECT a FROM a WHERE a=? LIMIT(1)",new String[]{String.valueOf(x)});
		i=cursor.getCount();
		cursor.close();
		sQLiteDatabase.close();
		if(i==1){
			return(true);
		}
		else{
			return(false);
		}
	}
	public Integer count(){
		SQLiteDatabase sQLiteDatabase;
		sQLiteDatabase=getReadableDatabase();
		Cursor cursor=sQLiteDatabase.rawQuery("SELECT COUNT(*) FROM a",null);
		cursor.moveToFirst();
		Integer r=cursor.getInt(0);
		cursor.close();
		sQLiteDatabase.close();
		return(r);
	}
	public SQLiteOpenHelper1(Context context,String name,SQLiteDatabase.CursorFactory factory,int version){
		super(context,name,factory,version);
	}
	@Override
	public void onCreate(SQLiteDatabase db){
		db.execSQL("CREATE TABLE a(a TEXT NOT NULL UNIQUE)");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion){
	}
}
