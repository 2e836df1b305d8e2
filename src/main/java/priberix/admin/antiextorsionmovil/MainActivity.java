/*
 * Home screen that starts a blacklist sync on each resume and shows the result. onResume shows the
 * update dialog if obsolescence was recorded. Otherwise, with permissions, it starts
 * AIntentService with ACTION_A and registers a local receiver for ACTION_AO, and without them it
 * opens AActivity. The receiver turns the returned code into a status suffix and a toast. onPause
 * unregisters the receiver and clears syncPending, so a result is awaited only while the screen is
 * visible. onCreate resets stored data when the saved version differs from the build's version
 * code.
 */
package priberix.admin.antiextorsionmovil;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MainActivity extends AppCompatActivity {
	TextView status;
	Uti1 uti1;
	AlertDialog.Builder alertDialog1;
	/**
	 * True while a sync started from here is pending. The result broadcast sets it back to false,
	 * and so does a pause, since the result is then missed.
	 */
	boolean syncPending=false;
	SharedPreferences1 sharedPreferences1=new SharedPreferences1(this);
	BroadcastReceiverX broadcastReceiverX=null;
	@Override
	protected void onPause(){
		// Unregistering on pause means results arriving while the screen is hidden are not shown,
		// so syncPending is cleared and the next resume starts another sync.
		super.onPause();
		if(broadcastReceiverX!=null){
			LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiverX);
			broadcastReceiverX=null;
		}
		syncPending=false;
	}
	private class BroadcastReceiverX extends BroadcastReceiver{
		@Override
		public void onReceive(Context context,Intent intent){
			if(intent.getAction()==Constants.ACTION_AO){
				syncPending=false;
				String y="";
				String z="";
				int r;
				// A missing extra reads as 0 and is reported as an error.
				r=intent.getIntExtra(Constants.EXTRA_A1,0);
				// The cases cover the codes AIntentService sends: 200, 204, 426 and 0.
				switch(r){
					default:
						break;
					case 200:
						y="Se actualizo la Lista Negra ✓";
						z=" ✓";
						break;
					case 204:
						y="Lista Negra actualizada ✓";
						z=" ✓";
						break;
					case 426:
						// Code 426 also shows the update dialog, whose Ok opens the store listing
						// and closes this screen.
						alertDialog1.show();
						y="Versión obsoleta ×";
						z=" ×";
						break;
					case 0:
						y="Error inesperado ×";
						z=" ×";
						break;
				}
				// The status reads the sync date and count again, so it reflects what the service
				// has just written.
				showStatus(z);
				Toast.makeText(MainActivity.this,y,Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	protected void onResume(){
		super.onResume();
		if(sharedPreferences1.isObsolete()){
			alertDialog1.show();
		}
		else if(uti1.hasPermissions()){
			// Registers for a result that is already awaited, rather than starting a second sync.
			if(syncPending){
				registerResultReceiver();
			}
			else{
				syncPending=true;
				Intent intent;
				intent=new Intent(this,AIntentService.class);
				intent.setAction(Constants.ACTION_A);
				registerResultReceiver();
				// The " …" suffix marks a sync in progress until the result replaces it with " ✓"
				// or " ×".
				showStatus(" …");
				startForegroundService(intent);
			}
		}
		else if(uti1.lastScreen==AActivity.class){
			finish();
		}
		else{
			uti1.goTo(AActivity.class);
		}
	}
	private void registerResultReceiver(){
		// The null check keeps a single registration, which onPause undoes.
		if(broadcastReceiverX==null){
			broadcastReceiverX=new BroadcastReceiverX();
			LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiverX,new IntentFilter(Constants.ACTION_AO));
		}
	}
	private void showStatus(String x){
		String a;
		// The date and count are read anew on each call. The suffix x is " …", " ✓", " ×" or
		// empty.
		a="Lista Negra: "+sharedPreferences1.getSyncDate()+" ("+Uti1.integerFormat(new SQLiteOpenHelper1(this,"a",null,1).count())+")"+x;
		status.setText(a);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		uti1=new Uti1(this);
		status=findViewById(R.id.ref);
		alertDialog1=new AlertDialog.Builder(this);
		alertDialog1.setCancelable(false);
		alertDialog1.setIcon(android.R.drawable.ic_partial_secure);
		alertDialog1.setNeutralButton("Ok",new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,int which){
					final String c=getPackageName();
					Intent intent;
					try{
						// The market: scheme opens the store app, and if no app handles it the
						// store web page is opened instead.
						intent=new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+c));
						startActivity(intent);
					}
					catch(ActivityNotFoundException e){
						intent=new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id="+c));
						startActivity(intent);
					}
					finish();
				}
			});
		alertDialog1.setTitle("Versión Obsoleta ×");
		alertDialog1.setMessage("Por favor Actualice su App");
		FloatingActionButton fab1=findViewById(R.id.fab1);
		FloatingActionButton fab2=findViewById(R.id.fab2);
		fab1.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view){
					uti1.goTo(BActivity.class);
				}
			});
		fab2.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view){
					uti1.goTo(CActivity.class);
				}
			});
		// The stored version is compared as text with VERSION_CODE, and initData runs whenever the
		// two differ.
		if(!sharedPreferences1.getVersion().equals(BuildConfig.VERSION_CODE + "")){
			sharedPreferences1.initData();
		}
	}
}
