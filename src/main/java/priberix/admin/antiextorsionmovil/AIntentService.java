/*
 * Syncs the blacklist in the background as a foreground service and holds a partial wake lock
 * while each intent is handled. Each intent builds a Refresh, whose constructor makes one HTTP
 * request carrying the version code, the last sync marker and the reported numbers. It then
 * applies the reply to the local number table and to SharedPreferences1. ACTION_A also broadcasts
 * the result code locally so MainActivity can show it, while ACTION_B from BReceiver syncs
 * silently. A 200 reply adds or removes numbers, 204 only refreshes the sync date, and 426 marks
 * the app obsolete and disables both receivers.
 */
package priberix.admin.antiextorsionmovil;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.PowerManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AIntentService extends IntentService {
	public AIntentService(){
		super("AIntentService");
	}
	
	SharedPreferences1 sharedPreferences1=new SharedPreferences1(this);
	PowerManager powerManager;
	PowerManager.WakeLock wakeLock;
	
	@Override
	public void onCreate(){
		super.onCreate();
		powerManager=(PowerManager)this.getSystemService(Context.POWER_SERVICE);
		// The wake lock is created once per service instance and then acquired and released around
		// the handling of each intent.
		wakeLock=powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"My Tag:x");
	}
	
	@Override
	protected void onHandleIntent(Intent intent){
		if(intent!=null){
			// Keeps the CPU running during the network and database work, even with the screen
			// off.
			wakeLock.acquire();
			NotificationManager notificationManager=getSystemService(NotificationManager.class);
			NotificationChannel notificationChannel;
			notificationChannel=new NotificationChannel("2","Refresh",NotificationManager.IMPORTANCE_LOW);
			notificationChannel.setDescription("Black List Refresh");
			notificationManager.createNotificationChannel(notificationChannel);
			Notification.Builder builder=new Notification.Builder(this,"2").setContentTitle("Sincronizando Lista negra").setContentText("Obteniendo nuevos números denunciados del 089 …").setSmallIcon(R.drawable.ic_stat_c5i).setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.logo_ladron));
			// Both callers start this service with startForegroundService, which requires
			// startForeground to be called promptly.
			startForeground(1,builder.build());
			final String action=intent.getAction();
			switch(action){
				case Constants.ACTION_A:
					{
						Refresh refresh;
						refresh=new Refresh(this);
						Intent intent1;
						intent1=new Intent();
						intent1.setAction(Constants.ACTION_AO);
						// After go() returns, cod is 200, 204, 426 or 0. Network failures, a JSON
						// error and any other status all become 0.
						intent1.putExtra(Constants.EXTRA_A1,refresh.cod);
						LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
						break;
					}
				case Constants.ACTION_B:
					{
						new Refresh(this);
						break;
					}
			}
			wakeLock.release();
		}
	}
	/**
	 * Does all its work in the constructor, so cod can be read as soon as construction finishes.
	 * That work runs on the IntentService worker thread.
	 */
	private class Refresh{
		private Context context1;
		public int cod;
		/**
		 * A manifest receiver disabled this way gets no more broadcasts. DONT_KILL_APP keeps the
		 * process running, and a receiver that is already disabled is left untouched.
		 */
		private void disableReceiverFromManifest(Class<? extends BroadcastReceiver> receiver){
			ComponentName componentName=new ComponentName(context1,receiver);
			if(context1.getPackageManager().getComponentEnabledSetting(componentName)!=PackageManager.COMPONENT_ENABLED_STATE_DISABLED){
				context1.getPackageManager().setComponentEnabledSetting(componentName,PackageManager.COMPONENT_ENABLED_STATE_DISABLED,PackageManager.DONT_KILL_APP);
			}
		}
		private void go(){
			// The marker is read once, so the same value is sent to the server and also decides
			// whether the table is emptied. A marker of 0 means a full list is expected.
			final int marker=sharedPreferences1.getMarker();
			HttpURLConnection httpURLConnection=null;
			try {
				// a sends the version code, b the sync marker stored from the last successful reply and
				// c the numbers that BReceiver blocked, as kept by addReported.
				URL url=new URL(System.getProperty("blacklist.url","https://blacklist.example/antiextorsion_sonora/refresh")+"?a="+BuildConfig.VERSION_CODE+"&b="+marker+"&c="+sharedPreferences1.getReported());
				httpURLConnection=(HttpURLConnection)url.openConnection();
				// The request is made by this call.
				cod=httpURLConnection.getResponseCode();
				switch(cod){
					default:
						cod=0;
						break;
					case 200:
						{
							BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(url.openStream(),StandardCharsets.UTF_8));
							String g="";
							for(;;){
								int i;
								i=bufferedReader.read();
								if(i==-1){
									break;
								}
								g+=(char)i;
							}
							bufferedReader.close();
							SQLiteDatabase sQLiteDatabase=new SQLiteOpenHelper1(context1,"a",null,1).getWritableDatabase();
							if(marker==0){
								sQLiteDatabase.execSQL("DELETE FROM a");
							}
							// parseJson never throws. A body that is not a JSON object makes
							// getJSONArray throw, so cod becomes 0 and the marker stays unchanged.
							JSONObject json0=parseJson(g);
							try{
								// Each entry has an operation a and a number b. Operation 0
								// inserts the number and any other value deletes it.
								JSONArray jsonArray=json0.getJSONArray("a");
								for(int i=0,I=jsonArray.length();i<I;i++){
									JSONObject jsonObject=jsonArray.getJSONObject(i);
									String x=jsonObject.getString("b");
									switch(jsonObject.getInt("a")){
										case 0:
											try{
												// The column is UNIQUE, so adding a number that is
												// already present throws, and the empty catch makes
												// repeated adds harmless.
												sQLiteDatabase.execSQL("INSERT INTO a (a) VALUES (?)",new Object[]{x});
											}
											catch(SQLException e){
											}
											break;
										default:
											sQLiteDatabase.execSQL("DELETE FROM a WHERE a=?",new Object[]{x});
											break;
									}
								}
								// The marker is saved only after every entry has been applied. If
								// parsing fails partway, the rows already applied stay and the
								// next request sends the old marker again.
								sharedPreferences1.setMarker(json0.getInt("b"));
								sharedPreferences1.setSyncDate();
								sharedPreferences1.addReported("");
							}
							catch(JSONException e){
								e.printStackTrace();
								cod=0;
							}
							sQLiteDatabase.close();
							break;
						}
					// 204 means nothing changed. It still refreshes the sync date and clears the reported
					// number.
					case 204:
						{
							sharedPreferences1.setSyncDate();
							sharedPreferences1.addReported("");
							break;
						}
					case 426:
						{
							// Once this is set, MainActivity shows the update dialog on resume
							// instead of syncing.
							sharedPreferences1.setObsolete();
							disableReceiverFromManifest(AReceiver.class);
							// With both receivers disabled, ringing calls no longer trigger
							// blocking or a sync.
							disableReceiverFromManifest(BReceiver.class);
							break;
						}
				}
			}
			catch(IOException e){
				cod=0;
			}
			finally{
				httpURLConnection.disconnect();
				httpURLConnection=null;
			}
		}
		public Refresh(Context context0){
			context1=context0;
			go();
		}
		/**
		 * Returns an empty object when the body is not a JSON object, so reading it fails as a JSON
		 * error.
		 */
		private JSONObject parseJson(String g){
			JSONObject r=new JSONObject();
			try{
				r=new JSONObject(g);
			}
			catch(JSONException e){
			}
			return(r);
		}
	}
}
