/*
 * Shows an about screen, full screen and with no title, filling its two texts with the app's name
 * and "Version " followed by the installed version name.
 */
package android.engine;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solverix.bunny_lite.R;

/** Shows the app's name and version */
public class AboutProduct extends Activity
{
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.engine_abt_prod);
		
		((TextView) findViewById(R.id.TextView_app_name)).setText(getString(R.string.app_name));
		((TextView) findViewById(R.id.TextView_app_desc)).setText("Version " + new Config(this).getVersion());
	}
}
