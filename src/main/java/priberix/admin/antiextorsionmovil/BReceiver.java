/*
 * Handles phone-state broadcasts. On the first ringing broadcast it registers a
 * PhoneStateListener, which stays registered, and starts a silent AIntentService sync with
 * ACTION_B. The listener looks up each ringing number in the local blacklist. On a match it ends
 * the call if ANSWER_PHONE_CALLS is granted, records the number through SharedPreferences1 so the
 * next sync sends it, and posts a high-importance notification. BReceiver_uti1.IS_RUNNING keeps a
 * second listener from being registered.
 */
package priberix.admin.antiextorsionmovil;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

public class BReceiver extends BroadcastReceiver{
	@Override
	protected void finalize()throws Throwable{
		super.finalize();
		BReceiver_uti1.IS_RUNNING=false;
	}
	private Context context1;
	@Override
	public void onReceive(Context context,Intent intent){
		// Only the first ringing broadcast registers a listener. The flag is reset only when this
		// receiver object is finalized.
		if(BReceiver_uti1.IS_RUNNING){
			return;
		}
		if(intent==null||intent.getAction()==null){
			return;
		}
		// The context is kept in a field because the listener uses it long after onReceive
		// returns.
		context1=context;
		Bundle bundle;
		bundle=intent.getExtras();
		if(bundle!=null){
			String state;
			state=bundle.getString(TelephonyManager.EXTRA_STATE);
			// Only the ringing state triggers the setup, and broadcasts for every other state are
			// ignored.
			if(state.equals(TelephonyManager.EXTRA_STATE_RINGING)){
				TelephonyManager telephonyManager;
				telephonyManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				BReceiver_uti1.IS_RUNNING=true;
				telephonyManager.listen(new PhoneStateListener(){
						
						public void onCallStateChanged(int state,String incomingNumber){
							super.onCallStateChanged(state,incomingNumber);
							switch(state){
								case TelephonyManager.CALL_STATE_RINGING:
									{
										SQLiteOpenHelper1 sQLiteOpenHelper1;
										sQLiteOpenHelper1=new SQLiteOpenHelper1(context1,"a",null,1);
										// The number is looked up exactly as reported, so it
										// matches only rows stored in the same text form.
										if(sQLiteOpenHelper1.contains(incomingNumber)){
											TelecomManager telecomManager=(TelecomManager)context1.getSystemService(Context.TELECOM_SERVICE);
											if(telecomManager!=null){
												if(ActivityCompat.checkSelfPermission(context1,Manifest.permission.ANSWER_PHONE_CALLS)==PackageManager.PERMISSION_GRANTED){
													// Without the permission the call keeps ringing, but
													// the number is still recorded and the notification
													// is still posted.
													telecomManager.endCall();
												}
											}
											new SharedPreferences1(context1).addReported(incomingNumber);
											NotificationManager notificationManager=context1.getSystemService(NotificationManager.class);
											NotificationChannel notificationChannel;
											notificationChannel=new NotificationChannel("1","Prevention",NotificationManager.IMPORTANCE_HIGH);
											notificationChannel.setDescription("Se atrapo una llamada de extorsión");
											notificationManager.createNotificationChannel(notificationChannel);
											Notification.Builder builder=new Notification.Builder(context1,"1").setSmallIcon(R.drawable.ic_stat_c5i).setLargeIcon(BitmapFactory.decodeResource(context1.getResources(),R.drawable.logo_ladron)).setContentTitle("Llamada de Extorsión Capturada ✓").setContentText(incomingNumber+" esta denunciado en 089").setShowWhen(true).setVisibility(Notification.VISIBILITY_PUBLIC);
											// The id is random in 0 to 999, so successive
											// notifications usually stack rather than replace each
											// other.
											notificationManager.notify((int)(Math.random()*100*10),builder.build());
										}
										break;
									}
							}
						}
					},PhoneStateListener.LISTEN_CALL_STATE);
				Intent intent1;
				intent1=new Intent(context1,AIntentService.class);
				intent1.setAction(Constants.ACTION_B);
				context.startForegroundService(intent1);
			}
		}
	}
}
