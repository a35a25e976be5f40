/*
 * Runs the About menu, whose six buttons slide in disabled and are enabled by two animation
 * listeners when their slide ends. When tapped, each button plays the shared click sound if the
 * caller passed the "sound" extra as true, then opens its screen. The update and upgrade buttons
 * call hitMasterLink when EngineIO reports nothing pending. That method builds three server
 * request URLs into AppConstants and fetches them on a background thread, saving the first valid
 * reply. The install flow runs from handler to showInstallDialog to installUpdatedFile to
 * onActivityResult, tied together by installationCode as the request code.
 */
package android.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ScrollView;

import com.solverix.bunny_lite.MainMenu;
import com.solverix.bunny_lite.R;
import com.solverix.bunny_lite.SoundCredit;

import java.io.File;

public class AboutUsMenu extends Activity 
{
	Button comp,prod,updateAppButton,upgradeAppButton,feedbackButton,soundcredits;
	Animation anim1,anim2;
	boolean btn1_show,btn2_show,btn3_show,btn4_show,btn5_show,btn6_show;
	SharedPreferences preferences;
	EngineIO engineIO;
	/**
	 * Read once from the launching intent's "sound" extra; gates every click sound below.
	 */
	boolean sound_status;
	ScrollView scrollView;
	/**
	 * Request code for the installer launch; set to 1 in onCreate and matched again in
	 * onActivityResult.
	 */
	private int installationCode ;
	Config config;
	NetHandler netHandler;
	ProgressDialog myProgressDialog;
	AddManager addManager;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		installationCode = 1;
		requestWindowFeature(Window.FEATURE_NO_TITLE);												// To remove Title bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);   // To remove notification bar
		setContentView(R.layout.engine_about);
		
		engineIO = new EngineIO(this);
		config = new Config(this);
		netHandler = new NetHandler(this);
		addManager=new AddManager(this);
		// The caller must supply extras, since getExtras() returns null when the intent carries
		// none.
		sound_status = getIntent().getExtras().getBoolean("sound");
		
		comp = (Button) findViewById(R.id.btn_company);
		prod = (Button) findViewById(R.id.btn_product);
		updateAppButton = (Button) findViewById(R.id.btn_update);
		upgradeAppButton = (Button) findViewById(R.id.btn_upgrade);
		feedbackButton = (Button) findViewById(R.id.btn_feedback);
		soundcredits = (Button) findViewById(R.id.btn_credits);
		
		// To make button disabled in the starting animation
		comp.setEnabled(false);
		prod.setEnabled(false);
		updateAppButton.setEnabled(false);
		upgradeAppButton.setEnabled(false);
		feedbackButton.setEnabled(false);
		soundcredits.setEnabled(false);
	
		// Adding button transition animation
		anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_right_in);
		anim2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_left_in);
		comp.startAnimation(anim1);
		prod.startAnimation(anim2);
		updateAppButton.startAnimation(anim1);
		upgradeAppButton.startAnimation(anim2);
		feedbackButton.startAnimation(anim2);
		soundcredits.startAnimation(anim1);

		// Adding animation listeners
		anim1.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				comp.setEnabled(true);
				updateAppButton.setEnabled(true);
				soundcredits.setEnabled(true);
				
				comp.setVisibility(View.VISIBLE);
				updateAppButton.setVisibility(View.VISIBLE);
				soundcredits.setVisibility(View.VISIBLE);
			}
		});
		
		anim2.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				prod.setEnabled(true);
				upgradeAppButton.setEnabled(true);
				feedbackButton.setEnabled(true);

				prod.setVisibility(View.VISIBLE);
				upgradeAppButton.setVisibility(View.VISIBLE);
				feedbackButton.setVisibility(View.VISIBLE);
			}
		});
		
		// OnClick Listeners
		comp.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				
				// MainMenu.sound is a static player owned by another screen and may be null, so it
				// is checked before use.
				if(sound_status && MainMenu.sound!=null)
				{			
					MainMenu.sound.start();
				}


				Intent i = new Intent(getApplicationContext(),AboutCompany.class);
				startActivity(i);

			} });
		
		prod.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				
				if(sound_status && MainMenu.sound!=null)
				{	
					MainMenu.sound.start();
				}

				
				Intent i = new Intent(getApplicationContext(),AboutProduct.class);
				startActivity(i);

			} });
		
		updateAppButton.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0){
				if(sound_status && MainMenu.sound!=null)
				{	
					MainMenu.sound.start();
				}
				
				
				// refresh the master response from the server
				if(!engineIO.getForceUpdateEnableStatus()){
					hitMasterLink();
				}
				
				engineIO.handleUpdateButton(AboutUsMenu.this);
			}});
		
		// to show upgraded applications
		upgradeAppButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				if(sound_status && MainMenu.sound!=null)
				{	
					MainMenu.sound.start();
				}
				
				
				// refresh the master response from the server
				if(!engineIO.getUpgradedVirsionAvlStatus()){
					hitMasterLink();
				}
				
				showUpgradedApps();
			}
			
		});
		
		feedbackButton.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0){
				if(sound_status && MainMenu.sound!=null)
				{	
					MainMenu.sound.start();
				}
				
				
				Intent intent = new Intent(AboutUsMenu.this, FeedBackForm.class);
	             startActivity(intent);
			}
			
		});
		
		soundcredits.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0){
				if(sound_status && MainMenu.sound!=null)
				{	
					MainMenu.sound.start();
				}
				
				Intent intent = new Intent(AboutUsMenu.this, SoundCredit.class);
	             startActivity(intent);
			}
			
		});
	}
	
	/** Opens the list of upgraded applications, or tells that none is available **/
	public void showUpgradedApps(){
		// Both checks must pass; a true availability flag with a count of 0 still shows the "none
		// available" prompt.
		if(engineIO.getUpgradedVirsionAvlStatus() && engineIO.getUpgradedAppCount()>0){
			Intent intent = new Intent(AboutUsMenu.this,UpgradedApps.class);
			intent.putExtra("AppState", "Entry");
			startActivity(intent);
		}else{
			engineIO.showPrompt(AboutUsMenu.this, "No upgraded version available now, please try later.");
		}
	}
	
	/**
	 * "Yes" dismisses the dialog and launches the package installer. "No" has an empty listener,
	 * so the dialog simply closes and nothing is installed.
	 */
	private void showInstallDialog(String msg) {
		AlertDialog prompt = new AlertDialog.Builder(this).create();
		prompt.setTitle("Note:");
		prompt.setMessage(msg);
		prompt.setButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dia, int arg1) {
				dia.dismiss();
				installUpdatedFile();
			}
		});
		
		prompt.setButton2("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		
		prompt.show();
	}
	
	/**
	 * Points the package viewer at AppConstants.updatedFileName in the root of external storage.
	 * It uses startActivityForResult so the installer's outcome returns to onActivityResult under
	 * installationCode.
	 */
	public void installUpdatedFile(){
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), AppConstants.updatedFileName)), "application/vnd.android.package-archive");
		startActivityForResult(intent, installationCode);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only OK and CANCELED get a prompt; any other result code from the installer is ignored.
		if (requestCode == installationCode) {
			if (resultCode == RESULT_OK) {
				engineIO.showPrompt(AboutUsMenu.this,"Application Sucessfully installed.");
			} else if (resultCode == RESULT_CANCELED) {
				engineIO.showPrompt(AboutUsMenu.this,"Please uninstall current version to install updated version and install updated version from SD Card/"+AppConstants.updatedFileName);
			}
		}
	}
	
	@Override
	  protected void onResume() {
	    super.onResume();
	    // A finishing screen still runs init(6), because finish() does not return from onResume.
	    if(UpdateDialog.exitApp || UpdateDialog.installUpdate)
	    {
	    	finish();
	    }
	    addManager.init(6);
	}
	
	/**
	 * Any message, whatever its what value, opens the install prompt. The handler is built with
	 * the activity, so the dialog is shown on the main thread even when the message comes from a
	 * download thread.
	 */
	public Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    		showInstallDialog("Download Complete ,Install Now ?");
	    }
	};
	
	/**
	 * synchronized on the activity only covers building the URLs, since the network work runs on a
	 * thread that outlives the call. The three URLs are identical except for the host from
	 * getPrimaryLink, getSecondaryLink and getThirdLink. Model and operator name have whitespace
	 * stripped so they do not break the query string. The results go into static AppConstants
	 * fields that the thread reads back.
	 */
	public synchronized void hitMasterLink() 
	{
		
		AppConstants.primaryMasterLink = "https://"+engineIO.getPrimaryLink()+"/Android/Engine/master.aspx?DUC="+config.getDUC()+"&Offset="+
				config.getPID()+"&VersinNo="+config.getVersion()+"&BuildNo="+
				config.getBuildNumber()+"&IMEI="+config.getIMEI()+"&IMSI="+
				config.getIMSI()+"&PhoneModel="+config.removeWhiteSpace(config.getMODEL())+
				"&Countrycode="+config.getCountryCode()+"&PhoneLanguage="+
				config.getPhoneLanguage()+"&OperatorName="+config.removeWhiteSpace(config.getONAME())+
				"&FileAuthorizeStatus="+engineIO.authStatus()+"&BuyAppStatus="+engineIO.BuyAppStatus()+
				"&FreeAppStatus="+engineIO.FreeAppStatus()+"&AppLanguage=English&FileType="+config.getFTYPE()+
				"&EngVer="+config.getEngineVersion()+"&temp1=1&temp2=2&temp3=3&temp4=4";

		AppConstants.secondaryMasterLink = "https://"+engineIO.getSecondaryLink()+"/Android/Engine/master.aspx?DUC="+config.getDUC()+"&Offset="+
				config.getPID()+"&VersinNo="+config.getVersion()+"&BuildNo="+
				config.getBuildNumber()+"&IMEI="+config.getIMEI()+"&IMSI="+
				config.getIMSI()+"&PhoneModel="+config.removeWhiteSpace(config.getMODEL())+
				"&Countrycode="+config.getCountryCode()+"&PhoneLanguage="+
				config.getPhoneLanguage()+"&OperatorName="+config.removeWhiteSpace(config.getONAME())+
				"&FileAuthorizeStatus="+engineIO.authStatus()+"&BuyAppStatus="+engineIO.BuyAppStatus()+
				"&FreeAppStatus="+engineIO.FreeAppStatus()+"&AppLanguage=English&FileType="+config.getFTYPE()+
				"&EngVer="+config.getEngineVersion()+"&temp1=1&temp2=2&temp3=3&temp4=4";
		
		AppConstants.thirdMasterLink = "https://"+engineIO.getThirdLink()+"/Android/Engine/master.aspx?DUC="+config.getDUC()+"&Offset="+
				config.getPID()+"&VersinNo="+config.getVersion()+"&BuildNo="+
				config.getBuildNumber()+"&IMEI="+config.getIMEI()+"&IMSI="+
				config.getIMSI()+"&PhoneModel="+config.removeWhiteSpace(config.getMODEL())+
				"&Countrycode="+config.getCountryCode()+"&PhoneLanguage="+
				config.getPhoneLanguage()+"&OperatorName="+config.removeWhiteSpace(config.getONAME())+
				"&FileAuthorizeStatus="+engineIO.authStatus()+"&BuyAppStatus="+engineIO.BuyAppStatus()+
				"&FreeAppStatus="+engineIO.FreeAppStatus()+"&AppLanguage=English&FileType="+config.getFTYPE()+
				"&EngVer="+config.getEngineVersion()+"&temp1=1&temp2=2&temp3=3&temp4=4";
		
		// Hit the master links on a background thread, falling back to the next link on failure
		(new Thread() {
            public void run() {
                    super.run();
                    try {
                    	// A reply counts as valid only when it is non-null and contains '#'. For
                    	// example, a null primary reply falls through to the secondary, and if all
                    	// three fail nothing is saved, so the earlier stored response stays.
                    	String masterResponse = netHandler.getDataFrmUrl(AppConstants.primaryMasterLink);
                    	if(masterResponse!=null && masterResponse.indexOf("#")!=-1){
                    		engineIO.saveMasterResponse(masterResponse);	
                    	}else{
                    		// response on first master is not okey connect with second master URL
                    		System.out.println("fails first time and masterResponse = " + masterResponse);
                        	masterResponse = netHandler.getDataFrmUrl(AppConstants.secondaryMasterLink);
                        	if(masterResponse!=null && masterResponse.indexOf("#")!=-1){
                        		engineIO.saveMasterResponse(masterResponse);	
                        	}else{
                        		// response on second master is not okey connect with third master URL
                        		System.out.println("fails second time time and masterResponse = " + masterResponse);
                            	masterResponse = netHandler.getDataFrmUrl(AppConstants.thirdMasterLink);
                            	if(masterResponse!=null && masterResponse.indexOf("#")!=-1){
                            		engineIO.saveMasterResponse(masterResponse);	
                            	}
                        	}
                    	}
                    }catch(Exception e){
                    	// An exception from any fetch ends the chain, so the remaining fallback
                    	// hosts are not tried on that call.
                    	e.printStackTrace();
                    }
            }
    }).start();
	}
}
