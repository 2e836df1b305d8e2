/*
 * Lets the user check whether a typed number is on the local blacklist. The screen shows the
 * table's row count, formatted by Uti1.integerFormat. Pressing Enter in the number field looks up
 * the exact text with SQLiteOpenHelper1.contains and shows a dialog titled with the answer, with
 * the number as its message. Tapping the count shows a toast that explains it.
 */
package priberix.admin.antiextorsionmovil;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class CActivity extends AppCompatActivity {
	TextView can;
	EditText num;
	SQLiteOpenHelper1 sQLiteOpenHelper1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_c);
		num=findViewById(R.id.num);
		can=findViewById(R.id.can);
		sQLiteOpenHelper1=new SQLiteOpenHelper1(this,"a",null,1);
		can.setOnClickListener(new View.OnClickListener(){
				
				public void onClick(View v){
					Toast.makeText(CActivity.this,"Números de Extorsión Vigentes Registrados",Toast.LENGTH_SHORT).show();
				}
			});
		num.setOnKeyListener(new View.OnKeyListener(){
				
				public boolean onKey(View v,int keyCode,KeyEvent event){
					// Only Enter on key-down is handled, and it returns true to consume the key.
					// All other keys return false and pass through to the field.
					if(event.getAction()==KeyEvent.ACTION_DOWN&&keyCode==KeyEvent.KEYCODE_ENTER){
						// The text is used exactly as typed, with no trimming or reformatting.
						String x=num.getText().toString();
						String i=sQLiteOpenHelper1.contains(x)?"Si esta!":"No esta!";
						final AlertDialog.Builder alertDialog1=new AlertDialog.Builder(CActivity.this);
						alertDialog1.setCancelable(true);
						alertDialog1.setIcon(android.R.drawable.ic_dialog_alert);
						alertDialog1.setNeutralButton("Ok",new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog,int which){
								}
							});
						alertDialog1.setTitle(i);
						alertDialog1.setMessage(x);
						alertDialog1.show();
						return(true);
					}
					return(false);
				}
			});
		can.setText(Uti1.integerFormat(sQLiteOpenHelper1.count()));
		num.requestFocus();
		// Opens with the keyboard showing, so the user can type straight away.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
}
