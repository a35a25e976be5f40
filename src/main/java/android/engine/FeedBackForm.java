/*
 * Shows a full-screen feedback form. Submit checks that both fields are filled after trimming,
 * builds a plain-text mail with a fixed recipient, the app's name in the subject and the sender's
 * email heading the body, then hands it to a chooser and closes. Cancel only closes.
 */
package android.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.solverix.bunny_lite.R;

/** Takes the user's email and feedback and sends them by mail to the support address */
public class FeedBackForm extends Activity
{
	static final String SUPPORT_EMAIL = "support@example.com";
	EditText email, text;
	Button submit, cancel;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.engine_feedback_dialog);
		
		email = (EditText) findViewById(R.id.EditText_feedback_email);
		text = (EditText) findViewById(R.id.EditText_feedback_text);
		submit = (Button) findViewById(R.id.Button_submit_feedback);
		cancel = (Button) findViewById(R.id.Button_cancel_feedback);
		
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String from = email.getText().toString().trim();
				String feedback = text.getText().toString().trim();
				// Blank or all-space input only shows a prompt and keeps the form open with its
				// text.
				if (from.length() == 0 || feedback.length() == 0) {
					new EngineIO(FeedBackForm.this).showPrompt(FeedBackForm.this, "Please enter your email and your feedback.");
					return;
				}
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("text/plain");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{SUPPORT_EMAIL});
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback: " + getString(R.string.app_name));
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "From: " + from + "\n\n" + feedback);
				// The chooser lets the user pick a mail app; the form finishes right after handing
				// the mail off, whatever happens to it.
				startActivity(Intent.createChooser(emailIntent, "Send mail..."));
				finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
