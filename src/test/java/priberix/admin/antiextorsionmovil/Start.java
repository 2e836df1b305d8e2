/*
 * A single run that plays the user's part and prints the status line, toast and notifications
 * instead of asserting. It grants the permissions, opens MainActivity, then runs every queued
 * service intent through a Robolectric-built AIntentService, so the real sync reaches
 * blacklist.url. If the ring property is set, it rings that number, ends the call, runs the sync
 * that follows and prints every notification.
 */
package priberix.admin.antiextorsionmovil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Launcher: does the host's part for a user, under Robolectric. Run it with
 * mvn -B test -Dtest=Start -Dblacklist.url=http://127.0.0.1:PORT/antiextorsion_sonora/refresh [-Dring=NUMBER]
 */
@RunWith(RobolectricTestRunner.class)
public class Start{
	Application app=RuntimeEnvironment.getApplication();

	private void runServices(){
		// The queue is read again after each intent is handled, so services started while handling
		// are run too, until none are left.
		for(Intent intent;(intent=shadowOf(app).getNextStartedService())!=null;){
			Robolectric.buildIntentService(AIntentService.class,intent).create().handleIntent();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void phoneState(int callState,String state,String number){
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(callState,number);
		ReceiverTest.phoneState(app,state);
	}

	@Test
	public void start(){
		// The user's answer at the permission gate.
		shadowOf(app).grantPermissions(MainActivityTest.PERMISSIONS);
		MainActivity activity=Robolectric.buildActivity(MainActivity.class).setup().get();
		runServices();
		System.out.println("status: "+((TextView)activity.findViewById(R.id.ref)).getText());
		System.out.println("toast: "+ShadowToast.getTextOfLatestToast());
		String ring=System.getProperty("ring");
		if(ring!=null){
			phoneState(TelephonyManager.CALL_STATE_RINGING,TelephonyManager.EXTRA_STATE_RINGING,ring);
			// The idle broadcast ends the call and makes AReceiver queue the ACTION_B sync, which
			// runServices then carries out.
			phoneState(TelephonyManager.CALL_STATE_IDLE,TelephonyManager.EXTRA_STATE_IDLE,"");
			runServices();
			for(Notification notice:shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()){
				System.out.println("notice: "+notice.extras.getString(Notification.EXTRA_TITLE)+" "+notice.extras.getString(Notification.EXTRA_TEXT));
			}
		}
	}
}
