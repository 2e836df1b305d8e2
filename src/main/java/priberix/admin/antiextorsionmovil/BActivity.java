/*
 * Shows the activity_b layout and has no other behavior.
 */
package priberix.admin.antiextorsionmovil;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BActivity extends AppCompatActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_b);
	}
}
