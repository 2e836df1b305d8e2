/*
 * Robolectric tests that broadcast ACTION_PHONE_STATE_CHANGED to the app and check what the
 * manifest's call receivers do. Before each test, setUp clears BReceiver_uti1.IS_RUNNING, grants
 * the permissions and stores one blacklisted number. The broadcast carries only the state extra.
 * The helper ring therefore puts the ringing number into the shadow TelephonyManager before it
 * sends RINGING.
 */
package priberix.admin.antiextorsionmovil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PHONE_STATE broadcasts sent to the app reach the manifest's call receivers. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverTest{
	Application app=RuntimeEnvironment.getApplication();

	@Before
	public void setUp(){
		// IS_RUNNING is static, so it is reset here rather than carried over from another test.
		BReceiver_uti1.IS_RUNNING=false;
		shadowOf(app).grantPermissions(MainActivityTest.PERMISSIONS);
		new SQLiteOpenHelper1(app,"a",null,1).getWritableDatabase().execSQL("INSERT INTO a (a) VALUES ('6621234567')");
	}

	/**
	 * This helper is static so Start can reuse it. Idling the main looper runs the receivers
	 * before the caller checks their effects.
	 */
	static void phoneState(Application app,String state){
		Intent intent=new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intent.putExtra(TelephonyManager.EXTRA_STATE,state);
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void ring(String number){
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING,number);
		phoneState(app,TelephonyManager.EXTRA_STATE_RINGING);
	}

	@Test
	public void aBlacklistedCallIsCapturedAndReported(){
		// An idle broadcast before the first ring must not keep BReceiver from watching it.
		phoneState(app,TelephonyManager.EXTRA_STATE_IDLE);
		ring("6621234567");
		Notification notice=shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("Llamada de Extorsión Capturada ✓",notice.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("6621234567 esta denunciado en 089",notice.extras.getString(Notification.EXTRA_TEXT));
		// The reported list stores the number followed by a 14-digit timestamp, separated by a
		// comma. Ringing also queues the ACTION_B sync.
		assertTrue(new SharedPreferences1(app).getReported().matches("6621234567,\\d{14}"));
		assertEquals(Constants.ACTION_B,shadowOf(app).getNextStartedService().getAction());
	}

	@Test
	public void anUnlistedCallPostsNothing(){
		ring("6620000000");
		assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
		assertEquals("",new SharedPreferences1(app).getReported());
	}

	@Test
	public void anEndedCallStartsASilentSync(){
		phoneState(app,TelephonyManager.EXTRA_STATE_IDLE);
		Intent service=shadowOf(app).getNextStartedService();
		assertEquals(AIntentService.class.getName(),service.getComponent().getClassName());
		assertEquals(Constants.ACTION_B,service.getAction());
		// A single idle broadcast starts exactly one service.
		assertNull(shadowOf(app).getNextStartedService());
	}
}
