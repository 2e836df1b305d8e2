/*
 * Tests AIntentService's sync against a JDK HttpServer on a free loopback port, which is passed to
 * the service through the blacklist.url system property. The handler records each raw query and
 * answers with the status and body held in fields, sending a body only for 200. The helper sync
 * sets those fields, runs one ACTION_A intent to completion and idles the looper. It returns the
 * code the service broadcast on ACTION_AO, or -1 if no broadcast arrived. The assertions then
 * inspect table "a" and SharedPreferences1.
 */
package priberix.admin.antiextorsionmovil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AIntentService against a small HTTP server on this machine that blacklist.url points at. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest{
	Application app=RuntimeEnvironment.getApplication();
	SharedPreferences1 sharedPreferences1=new SharedPreferences1(app);
	SQLiteOpenHelper1 sQLiteOpenHelper1=new SQLiteOpenHelper1(app,"a",null,1);
	HttpServer server;
	int status;
	String body="";
	List<String> queries=new ArrayList<>();
	/**
	 * -1 means that no ACTION_AO broadcast was received.
	 */
	int reported=-1;

	@Before
	public void setUp()throws Exception{
		// Port 0 lets the system choose a free port, which is read back when the URL is built.
		server=HttpServer.create(new InetSocketAddress("127.0.0.1",0),0);
		server.createContext("/antiextorsion_sonora/refresh",exchange->{
			queries.add(exchange.getRequestURI().getRawQuery());
			byte[] b=body.getBytes(StandardCharsets.UTF_8);
			// A length of -1 sends headers without a body, as every non-200 reply does here.
			exchange.sendResponseHeaders(status,status==200?b.length:-1);
			exchange.getResponseBody().write(status==200?b:new byte[0]);
			exchange.close();
		});
		server.start();
		System.setProperty("blacklist.url","http://127.0.0.1:"+server.getAddress().getPort()+"/antiextorsion_sonora/refresh");
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver(){
				public void onReceive(Context context,Intent intent){
					reported=intent.getIntExtra(Constants.EXTRA_A1,-1);
				}
			},new IntentFilter(Constants.ACTION_AO));
	}

	@After
	public void tearDown(){
		server.stop(0);
		// The property is cleared so that later code does not reach a stopped server.
		System.clearProperty("blacklist.url");
	}

	private int sync(int status,String body){
		this.status=status;
		this.body=body;
		reported=-1;
		Robolectric.buildIntentService(AIntentService.class,new Intent(Constants.ACTION_A)).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
		return reported;
	}

	@Test
	public void twoHundredAppliesTheChanges(){
		sQLiteOpenHelper1.getWritableDatabase().execSQL("INSERT INTO a (a) VALUES ('999')");
		sharedPreferences1.addReported("6621234567");
		String c=sharedPreferences1.getReported();
		// The changes are: add 111, add 222, add 111 again, remove 222, add 333. With the marker
		// at 0, the stored 999 disappears and only 111 and 333 remain, so the count is 2 and the
		// repeated 111 is kept once. The reply's b, which is 5, becomes the marker.
		assertEquals(200,sync(200,"{\"a\":[{\"a\":0,\"b\":\"111\"},{\"a\":0,\"b\":\"222\"},{\"a\":0,\"b\":\"111\"},{\"a\":1,\"b\":\"222\"},{\"a\":0,\"b\":\"333\"}],\"b\":5}"));
		// The query carries a=21, the current marker as b, and the reported list as c. After a 200
		// reply, the reported list is emptied.
		assertEquals("a=21&b=0&c="+c,queries.get(0));
		assertEquals(2,(int)sQLiteOpenHelper1.count());
		assertTrue(sQLiteOpenHelper1.contains("111")&&sQLiteOpenHelper1.contains("333"));
		assertEquals(5,sharedPreferences1.getMarker());
		assertEquals(new SimpleDateFormat("dd/MM/yy").format(new Date()),sharedPreferences1.getSyncDate());
		assertEquals("",sharedPreferences1.getReported());
		// A later reply with a marker above 0 adds to the rows already stored.
		assertEquals(200,sync(200,"{\"a\":[{\"a\":0,\"b\":\"444\"}],\"b\":6}"));
		// The second request sends b=5 and an empty c. The new 444 is added to the two stored
		// rows, giving 3.
		assertEquals("a=21&b=5&c=",queries.get(queries.size()-1));
		assertEquals(3,(int)sQLiteOpenHelper1.count());
		assertEquals(6,sharedPreferences1.getMarker());
	}

	@Test
	public void twoHundredFourChangesNoRow(){
		sQLiteOpenHelper1.getWritableDatabase().execSQL("INSERT INTO a (a) VALUES ('999')");
		sharedPreferences1.addReported("6621234567");
		// A 204 reply still empties the reported list but leaves the table as it was.
		assertEquals(204,sync(204,""));
		assertEquals("",sharedPreferences1.getReported());
		assertEquals(1,(int)sQLiteOpenHelper1.count());
	}

	@Test
	public void fourTwentySixMarksTheAppObsoleteAndTurnsOffTheCallReceivers(){
		// A 426 reply sets the obsolete flag and disables both call receivers.
		assertEquals(426,sync(426,""));
		assertTrue(sharedPreferences1.isObsolete());
		PackageManager packageManager=app.getPackageManager();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,packageManager.getComponentEnabledSetting(new ComponentName(app,AReceiver.class)));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,packageManager.getComponentEnabledSetting(new ComponentName(app,BReceiver.class)));
	}

	@Test
	public void failuresReportZeroAndKeepTheMarker(){
		sharedPreferences1.setMarker(4);
		assertEquals(0,sync(500,""));
		assertEquals(0,sync(200,"{\"b\":9}"));
		assertEquals(0,sync(200,"Not Found"));
		assertEquals(4,sharedPreferences1.getMarker());
		server.stop(0);
		assertEquals(0,sync(200,""));
	}

	@Test
	public void reportedNumbersAreKeptInOrderWithTheirTimes(){
		sharedPreferences1.addReported("6621234567");
		sharedPreferences1.addReported("6627654321");
		assertTrue(sharedPreferences1.getReported().matches("6621234567,\\d{14},6627654321,\\d{14}"));
		// Adding an empty string clears the whole list.
		sharedPreferences1.addReported("");
		assertEquals("",sharedPreferences1.getReported());
	}
}
