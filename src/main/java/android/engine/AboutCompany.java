/*
 * Shows a full-screen company contact screen where every text view and button shares one click
 * listener, which sends each tap to an email chooser, a browser, or the feedback form. onCreate
 * must bind all seven view fields before any tap arrives, because the listener identifies the
 * tapped view by comparing ids with those fields. onPause and onResume write the shared
 * AddManager.activityState string. onResume also closes the screen when UpdateDialog has raised
 * its exit or install flag.
 */
package android.engine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.solverix.bunny_lite.R;

public class AboutCompany extends Activity	
{
	TextView salesEmail, supportEmail, webLink, feedbackLink;
	Button google_btn,twitter_btn,facebook_btn;
	EngineIO engineIO;
	/**
	 * Created in onCreate and initialised with 7 on every resume.
	 */
	AddManager addManager;
	 public void onCreate(Bundle savedInstanceState)
	 {	
		 super.onCreate(savedInstanceState);
		 // Must run before setContentView, because the platform refuses window features once
		 // content has been added.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);												// To remove Title bar
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);   // To remove notification bar
		 setContentView(R.layout.engine_abt_comp);

		   addManager=new AddManager(this);
		 salesEmail = (TextView) findViewById(R.id.salesEmail);
		 supportEmail = (TextView) findViewById(R.id.supportEmail);
		 webLink = (TextView) findViewById(R.id.webAddress);
		 feedbackLink = (TextView) findViewById(R.id.feedback);
		 facebook_btn = (Button) findViewById(R.id.facebook_btn);
		 google_btn = (Button) findViewById(R.id.google_btn);
		 twitter_btn = (Button) findViewById(R.id.twitter_btn);
		 // Html.fromHtml turns the markup into styled text, so the label is drawn underlined like
		 // a link.
		 feedbackLink.setText(Html.fromHtml("<u>Feedback</u>"));
		 
		  salesEmail.setOnClickListener(linkListner);
		  supportEmail.setOnClickListener(linkListner);
		  webLink.setOnClickListener(linkListner);
		  feedbackLink.setOnClickListener(linkListner);
		  facebook_btn.setOnClickListener(linkListner);
		  google_btn.setOnClickListener(linkListner);
		  twitter_btn.setOnClickListener(linkListner);
	 }

	 @Override
		protected void onPause() {
		  super.onPause();
		  AddManager.activityState = "Paused"; 
		}
	 
		protected void onResume() {
			  super.onResume();
			  AddManager.activityState = "Resumed"; 
			  // finish() only schedules the close, so init(7) below still runs on this pass.
			  if(UpdateDialog.exitApp || UpdateDialog.installUpdate)
			  {
				  finish();
			  }
			  addManager.init(7); 
		}
	 	 
	 /**
	  * Taps are matched by view id in order, so each of the seven views needs a distinct id for
	  * its branch to be reached.
	  */
	 View.OnClickListener linkListner = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The email and web branches pass whatever text the layout shows, so changing those
			// labels changes the target address.
			if(v.getId()==salesEmail.getId())
				sendEmail(salesEmail.getText().toString());
			else if(v.getId()==supportEmail.getId())
				sendEmail(supportEmail.getText().toString());
			else if(v.getId()==webLink.getId())
				openLink(webLink.getText().toString());
			else if(v.getId()==feedbackLink.getId()){
				Intent intent = new Intent(AboutCompany.this, FeedBackForm.class);
	             startActivity(intent);
			}else if(v.getId()==facebook_btn.getId()){
				// These three buttons open fixed social profile pages in whatever app handles
				// ACTION_VIEW for the address.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplegames"));
			    startActivity(i);
			}else if(v.getId()==google_btn.getId()){
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/u/0/100000000000000000000"));
			    startActivity(i);
			}else if(v.getId()==twitter_btn.getId()){
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/examplegames"));
	            startActivity(intent);
			}
		}
	};
	
	/**
	 * Builds a send intent with one recipient and an empty subject and body, and wraps it in a
	 * chooser so the user picks the mail app. EXTRA_EMAIL takes a String array, which is why the
	 * single address is wrapped in one.
	 */
	protected void sendEmail(String emailAddress) {
		 	Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        	emailIntent.setType("text/plain");
        	emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailAddress});
        	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        	emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
        	startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}
protected void openLink(String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+url));
    startActivity(intent);
}


}
