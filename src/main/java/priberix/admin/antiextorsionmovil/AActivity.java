/*
 * Asks the user for the four phone permissions that call blocking needs, and closes itself once
 * they are held. The button finishes at once when Uti1 reports the permissions as granted, and
 * otherwise requests them under code 101. The result callback finishes when they are granted and
 * otherwise shows a dialog whose Ok button also finishes. The dialog is built in onCreate, so the
 * callback relies on onCreate having run.
 */
package priberix.admin.antiextorsionmovil;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class AActivity extends AppCompatActivity {
	@Override
	public void onRequestPermissionsResult(int requestCode,String [] permissions,int [] grantResults){
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		switch(requestCode){
			case 101:
				// Each index matches the permission at the same position in the array the button
				// requests.
				if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED&&grantResults[1]==PackageManager.PERMISSION_GRANTED&&grantResults[2]==PackageManager.PERMISSION_GRANTED&&grantResults[3]==PackageManager.PERMISSION_GRANTED){
					finish();
				}
				else{
					alertDialog1.show();
				}
				break;
			default:
				break;
		}
	}
	Uti1 uti1;
	Button button1;
	AlertDialog.Builder alertDialog1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_a);
		uti1=new Uti1(this);
		button1=findViewById(R.id.button1);
		button1.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					if(uti1.hasPermissions()){
						finish();
					}
					else{
						// The request code 101 must match the case handled in
						// onRequestPermissionsResult.
						ActivityCompat.requestPermissions(AActivity.this,new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.CALL_PHONE,Manifest.permission.ANSWER_PHONE_CALLS,Manifest.permission.READ_CALL_LOG},101);
					}
				}
			});
		alertDialog1=new AlertDialog.Builder(this);
		// Because the dialog is not cancelable, Ok is the only way out, and Ok closes the
		// activity.
		alertDialog1.setCancelable(false);
		alertDialog1.setIcon(android.R.drawable.ic_partial_secure);
		alertDialog1.setNeutralButton("Ok",new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,int which){
					finish();
				}
			});
		alertDialog1.setTitle("No aceptaste los Permisos Android");
		alertDialog1.setMessage("La App se cerrara \u00D7");
	}
}
