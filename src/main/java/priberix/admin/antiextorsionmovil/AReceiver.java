package priberix.admin.antiextorsionmovil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Second call receiver. When a call ends it starts a silent sync, so the number that BReceiver kept
 * while the call rang reaches the server.
 */
public class AReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context,Intent intent){
		// Only an idle state, the end of a call, starts the sync; a null intent or any other state
		// does nothing.
		if(intent!=null&&TelephonyManager.EXTRA_STATE_IDLE.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))){
			Intent intent1;
			intent1=new Intent(context,AIntentService.class);
			intent1.setAction(Constants.ACTION_B);
			context.startForegroundService(intent1);
		}
	}
}
