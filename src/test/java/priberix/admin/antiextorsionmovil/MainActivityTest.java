/*
 * Robolectric tests that open MainActivity, the permission gate AActivity, BActivity and CActivity
 * with the app's real layouts and strings. Each test first sets up preferences, table "a" or
 * granted permissions, then builds the activity and drives it with clicks, key events and
 * broadcasts. The helper result imitates the sync service's reply as a local ACTION_AO broadcast.
 * The helpers dialog and ok read and dismiss the newest alert. Each helper idles the main looper
 * so that posted work has run before the asserts.
 */
package priberix.admin.antiextorsionmovil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens, opened from the manifest and resources in src/main. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest{
	/**
	 * These are the four permissions in the order the gate requests them. ReceiverTest and Start
	 * grant this same array. The grant results passed to onRequestPermissionsResult match it index
	 * by index, so the third entry is the one denied in the gate test.
	 */
	static final String[] PERMISSIONS={Manifest.permission.READ_PHONE_STATE,Manifest.permission.CALL_PHONE,Manifest.permission.ANSWER_PHONE_CALLS,Manifest.permission.READ_CALL_LOG};
	Application app=RuntimeEnvironment.getApplication();

	/**
	 * LocalBroadcastManager delivers on the main looper, so the idle call lets MainActivity update
	 * its status text and toast before the caller asserts.
	 */
	private void result(int cod){
		Intent intent=new Intent(Constants.ACTION_AO);
		intent.putExtra(Constants.EXTRA_A1,cod);
		LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AlertDialog dialog(){
		return (AlertDialog)ShadowAlertDialog.getLatestDialog();
	}

	/**
	 * The press is followed by an idle so its effects, such as finishing the activity or starting
	 * another one, are visible to the next assert.
	 */
	private void ok(){
		dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void opensWithPermissionsAndShowsTheSyncResult(){
		// The preferences are written with commit, so they are stored before the activity reads
		// them during setup.
		app.getSharedPreferences("datos",0).edit().putString("data1","20").putInt("data3",7).commit();
		shadowOf(app).grantPermissions(PERMISSIONS);
		MainActivity activity=Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(0,new SharedPreferences1(app).getMarker());
		TextView ref=activity.findViewById(R.id.ref);
		// Before any reply arrives, the status line ends in an ellipsis, and the services started
		// during setup include the ACTION_A sync.
		assertEquals("Lista Negra: ? (0) …",ref.getText().toString());
		Intent service=shadowOf(app).getNextStartedService();
		assertEquals(AIntentService.class.getName(),service.getComponent().getClassName());
		assertEquals(Constants.ACTION_A,service.getAction());
		// A 204 reply turns the ellipsis into a check mark. A code of 0 later turns it into a
		// cross and shows the unexpected-error toast.
		result(204);
		assertEquals("Lista Negra: ? (0) ✓",ref.getText().toString());
		assertEquals("Lista Negra actualizada ✓",ShadowToast.getTextOfLatestToast());
		result(0);
		assertTrue(ref.getText().toString().endsWith(" ×"));
		assertEquals("Error inesperado ×",ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thePermissionGateAsksAndClosesTheApp(){
		// No permissions are granted, so setup starts AActivity. The main activity stays in a
		// controller so it can be paused and resumed afterwards.
		ActivityController<MainActivity> main=Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(AActivity.class.getName(),shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		AActivity gate=Robolectric.buildActivity(AActivity.class).setup().get();
		gate.findViewById(R.id.button1).performClick();
		assertEquals(101,shadowOf(gate).getLastRequestedPermission().requestCode);
		assertArrayEquals(PERMISSIONS,shadowOf(gate).getLastRequestedPermission().requestedPermissions);
		// Only the third result is denied, which is enough to show the refusal dialog. The gate
		// stays open until that dialog is dismissed.
		gate.onRequestPermissionsResult(101,PERMISSIONS,new int[]{0,0,PackageManager.PERMISSION_DENIED,0});
		assertFalse(gate.isFinishing());
		assertEquals("No aceptaste los Permisos Android",shadowOf(dialog()).getTitle());
		ok();
		assertTrue(gate.isFinishing());
		// On resume, with the permissions still missing, the main activity finishes as well.
		main.pause().resume();
		assertTrue(main.get().isFinishing());

		// When all four results are granted, the gate finishes at once.
		AActivity granted=Robolectric.buildActivity(AActivity.class).setup().get();
		granted.onRequestPermissionsResult(101,PERMISSIONS,new int[]{0,0,0,0});
		assertTrue(granted.isFinishing());
	}

	@Test
	public void anObsoleteVersionOpensTheStorePage(){
		SharedPreferences1 sharedPreferences1=new SharedPreferences1(app);
		sharedPreferences1.initData();
		// The obsolete flag is set before the activity is built, so the first dialog shown is the
		// obsolete-version one. Its button opens the app's market page and finishes the activity.
		sharedPreferences1.setObsolete();
		MainActivity activity=Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Versión Obsoleta ×",shadowOf(dialog()).getTitle());
		ok();
		Intent intent=shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW,intent.getAction());
		assertEquals("market://details?id=priberix.admin.antiextorsionmovil",intent.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theButtonsOpenTheInfoAndLookupScreens(){
		// The one row inserted here is what CActivity later counts and finds.
		new SQLiteOpenHelper1(app,"a",null,1).getWritableDatabase().execSQL("INSERT INTO a (a) VALUES ('6621234567')");
		shadowOf(app).grantPermissions(PERMISSIONS);
		MainActivity activity=Robolectric.buildActivity(MainActivity.class).setup().get();
		// Activities started during setup are cleared, so the next one read is the one the button
		// started.
		shadowOf(app).clearNextStartedActivities();
		activity.findViewById(R.id.fab1).performClick();
		Intent info=shadowOf(app).getNextStartedActivity();
		assertEquals(BActivity.class.getName(),info.getComponent().getClassName());
		Robolectric.buildActivity(BActivity.class,info).setup();
		activity.findViewById(R.id.fab2).performClick();
		CActivity lookup=Robolectric.buildActivity(CActivity.class,shadowOf(app).getNextStartedActivity()).setup().get();
		TextView can=lookup.findViewById(R.id.can);
		assertEquals("1",can.getText().toString());
		can.performClick();
		assertEquals("Números de Extorsión Vigentes Registrados",ShadowToast.getTextOfLatestToast());
		EditText num=lookup.findViewById(R.id.num);
		num.setText("6621234567");
		// Pressing Enter runs the lookup. A number stored in table "a" gives "Si esta!" with the
		// number as the message, and any other number gives "No esta!".
		num.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_ENTER));
		assertEquals("Si esta!",shadowOf(dialog()).getTitle());
		assertEquals("6621234567",shadowOf(dialog()).getMessage());
		num.setText("6620000000");
		num.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_ENTER));
		assertEquals("No esta!",shadowOf(dialog()).getTitle());
	}
}
