/*
 * Shows a leaderboard that switches between local scores read from the database and global scores
 * fetched over HTTP. getData copies the cursor rows into the parallel lname/lrank/lscoredata
 * arrays, and LScoreAdopter reads them by position, so getData must run before that adapter is
 * attached. The global path does the network read on a worker thread and posts the body to the
 * handler on the main thread. The handler fills gname/gscoredata and then attaches GScoreAdopter.
 * With either source the list is shown only when data was found, and otherwise the no_data text
 * replaces it.
 */
package com.solverix.bunny_lite;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.engine.AddManager;
import android.engine.UpdateDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Report extends Activity
{
	ImageView score_img;
	String[] lname,gname;
	int[] lrank,grank,lscoredata,gscoredata;
	Button local_btn,global_btn;
	ListView list;
	TextView no_data;
	AddManager addManager;
	DBHandler db;
	SharedPreferences preference;
	Typeface face;
	/**
	 * ltotal counts cursor rows, while gtotal counts the '#'-separated tokens in the global
	 * response, which is two per entry.
	 */
	int ltotal=0,gtotal=0;
	boolean sound_status;
	ProgressDialog progressDialog;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.score);
		
		addManager=new AddManager(Report.this);
		
		local_btn=(Button)findViewById(R.id.btn_local);
		global_btn=(Button)findViewById(R.id.btn_global);
		
		list=(ListView)findViewById(R.id.listView1);
		no_data=(TextView)findViewById(R.id.no_data);
		db=new DBHandler(this);
		preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		sound_status=preference.getBoolean("sound", true);
		score_img=(ImageView)findViewById(R.id.imageView2);
		sound_status=preference.getBoolean("sound", true);
		
		// Local scores are the default view, so the arrays are loaded and the list or the empty
		// message is chosen before any button is pressed.
		getData();
		
		if(ltotal>0)
		{
			no_data.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			list.setAdapter(new LScoreAdopter(getApplicationContext()));
		}
		else
		{
			no_data.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
		}
		
		local_btn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				// The click sound plays only when the "sound" preference read in onCreate is on
				// and MainMenu has a player; the preference is not read again here.
				if(sound_status==true&&MainMenu.sound!=null)
				{
	    			MainMenu.sound.start();
	    		}
				score_img.setImageResource(R.drawable.local_s);
				
				getData();
				
				if(ltotal>0)
				{
					no_data.setVisibility(View.GONE);
					list.setVisibility(View.VISIBLE);
					list.setAdapter(new LScoreAdopter(getApplicationContext()));
				}
				else
				{
					no_data.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
				}
				
			}
		});
		
		global_btn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				if(sound_status==true&&MainMenu.sound!=null)
				{
	    			MainMenu.sound.start();
	    		}
				// Unlike the local button, this does not change the list here; the list is
				// replaced later, when the handler receives the response.
				score_img.setImageResource(R.drawable.global_s);
				
				showGlobalData();
				
			}
		});
		
	}
	
	/**
	 * Columns are read by index: 0 is parsed as the rank, 1 is the name and 2 is parsed as the
	 * score. With no rows the arrays keep their previous contents, but ltotal is 0, so the callers
	 * hide the list.
	 */
	public void getData(){
		Cursor cur=db.fetchAllScoreDetails();
		ltotal=cur.getCount();
		
		if(ltotal>0){
			
			lname=new String[ltotal];
			lrank=new int[ltotal];
			lscoredata=new int[ltotal];
			
			cur.moveToFirst();
			
			for(int i=0;i<ltotal;i++)
			{
				lname[i]=cur.getString(1);
				lrank[i]=Integer.parseInt(cur.getString(0));
				lscoredata[i]=Integer.parseInt(cur.getString(2));
				cur.moveToNext();
			}
		}
		cur.close();
	}
	
	public void showGlobalData(){
		 
		// The indeterminate dialog stays until the worker thread dismisses it, which it does on
		// both the success path and the exception path.
		progressDialog = ProgressDialog.show(this, "Processing!", "Please wait..", true);
		 Thread thread = new Thread() {
		   @Override
		   public void run() {
		    super.run();
		    try {
		    String sURL = "http://scores.example/android/score.aspx?id=2136&top=5";
			   // getDataFrmUrl catches its own errors and returns null, so a failed fetch still
			   // sends a message; the handler then fails on the null and shows the empty message.
			   String response=getDataFrmUrl(sURL);
				System.out.println("after connection  1");
			    // The body travels under the key "Response", which handleMessage reads back;
			    // sendMessage makes handleMessage run on the thread that owns the handler's
			    // looper.
			    Message message = new Message();
			    Bundle bundle = new Bundle();
			    bundle.putString("Response", response);
			    message.setData(bundle);
			    progressDialog.dismiss();
			    handler.sendMessage(message);
		    } catch (Exception e) {
		     e.printStackTrace();
		  
		     progressDialog.dismiss();
		    }
		   }
		  };
		  thread.start();
		 
		}
	// Parses the "name#score#name#score..." response and shows the global list
	Handler handler = new Handler() {
		   // The handler is created as a field while the activity is built on the main thread, so
		   // it is bound to the main looper and may update views here.
		   public void handleMessage(Message msg) {
			   
		    String data = msg.getData().getString("Response");
		    System.out.println("*data " + data);
		    try {
		    
		    	 // Example: "alpha#120#beta#90" splits into 4 tokens, so gtotal is 4 and the loop
		    	 // fills 2 entries, alpha 120 and beta 90. GScoreAdopter then reports 2 rows. An
		    	 // odd count such as 3 tokens fills 1 entry and ignores the last token, and a
		    	 // non-numeric score throws into the catch below.
		    	 String tokens[]=data.split("#");
		    	 int length=tokens.length;
		    	 
		    	 	gtotal=length;
		    	 	gname=new String[length];
				    gscoredata=new int[length];
				    
				    
				  int j=0;
				  System.out.println("length="+length); 
				 for(int a=0;a<length;a++)
					 System.out.println("a ia "+tokens[a]);
				 
				  for (int i = 0; i < (length/2); i++) {
					
					  gname[i] = tokens[j];
					  j++;
					  gscoredata[i] = Integer.parseInt(tokens[j]);
					  j++;
					
				}
		    	
				  // At least two tokens are needed for one name/score pair; an empty body splits
				  // into a single empty token and so shows no_data.
				  if(gtotal>1){
					  System.out.println("33333");
						no_data.setVisibility(View.GONE);
						list.setVisibility(View.VISIBLE);
						list.setAdapter(new GScoreAdopter(getApplicationContext()));
					}
					else
					{
						no_data.setVisibility(View.VISIBLE);
						list.setVisibility(View.GONE);
					}
		   	 
				  
		    
				  
				
		    } 
		    catch (Exception e) {
		    	 System.out.println("exception comes on score "+e);
		    	 no_data.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
		    }
		   };
		};
	/**
	 * Reads the whole body as text in 1024-byte chunks until read returns -1, with a 30 s connect
	 * timeout and a 60 s read timeout. Any exception is printed and gives null, and the finally
	 * block disconnects on both paths, including after the return.
	 */
	public String getDataFrmUrl(String url) {
		  HttpURLConnection conn = null;
		  try {
			    URL mUrl = new URL(url);
			    conn = (HttpURLConnection) mUrl.openConnection();
			    conn.setDoInput(true);
			    conn.setConnectTimeout(1000 * 30); 
			    conn.setReadTimeout(1000 * 60);
			    conn.connect();
			    System.out.println("after conn.connect");
			    
			    InputStream is=conn.getInputStream();
			    System.out.println("after conn.connect  1");
			    byte buffer[]=new byte[1024];
			    StringBuilder sb=new StringBuilder();
			    while(true)
			    {
			     int size=is.read(buffer);
			     if(size==-1)
			      break;
			     sb.append(new String(buffer,0,size));
			    }
			    String response=sb.toString();
			    is.close();
			    System.out.println("before response  ");
			return response;
			  }
			  catch (Exception e) {
			    e.printStackTrace();
			  }
			  finally {
			    if(conn!=null)
			     conn.disconnect();
			  }
			  return null;

			 }
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		db.close();
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		// These static flags are set elsewhere; when any of them is true the screen closes, but
		// the calls below still run because finish does not end this method.
		if(UpdateDialog.exitApp==true || UpdateDialog.installUpdate==true || MainMenu.goMainMenu==true){
    		 finish();
    	}
		addManager.init(16);
		addManager.activityState="Resumed";
	}
	
	@Override
    protected void onPause() 
    {
    	super.onPause();
    	addManager.activityState="Paused";
    }
	class LScoreAdopter extends BaseAdapter
    {
        private LayoutInflater layinflater;
        public LScoreAdopter(Context con)
        {
        	layinflater=LayoutInflater.from(con);
        	
        }

        public int getCount() 
        {
        	
        	return ltotal;
        }

        public Object getItem(int position) 
        {
        	return position;
        }

        public long getItemId(int position) 
        {
        	return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
        	View v=layinflater.inflate(R.layout.item_list, null);
        	TextView rank=(TextView)v.findViewById(R.id.txt_rank);
        	TextView name=(TextView)v.findViewById(R.id.txt_name);
        	TextView score=(TextView)v.findViewById(R.id.txt_score);
        	
        	// The rank column shows the 1-based position, so the third row shows 3, rather than
        	// the value stored in lrank.
        	rank.setText(""+(position+1));
        	
        	name.setText(lname[position]);
        	
        	score.setText(""+lscoredata[position]);
        	
        	return v;
        }

     }
	
	class GScoreAdopter extends BaseAdapter
    {
        private LayoutInflater layinflater;
        Context c;
        public GScoreAdopter(Context con)
        {
        	c=con;
        	layinflater=LayoutInflater.from(c);
        	System.out.println("aaa");
        	System.out.println("<<Report size="+gname.length);
        }

        public int getCount() 
        {
        	// gtotal counts tokens at two per entry, so halving it gives the number of filled
        	// name/score pairs.
        	return gtotal/2;
        }

        public Object getItem(int position) 
        {
        	return position;
        }

        public long getItemId(int position) 
        {
        	return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
        	System.out.println("<<zzzzz");
        	View v=layinflater.inflate(R.layout.item_list, null);
        	TextView rank=(TextView)v.findViewById(R.id.txt_rank);
        	TextView name=(TextView)v.findViewById(R.id.txt_name);
        	TextView score=(TextView)v.findViewById(R.id.txt_score);
        	
        	rank.setText(""+(position+1));
        	
        	name.setText(gname[position]);
        	
        	score.setText(""+gscoredata[position]);
        	
        	return v;
        }

     }
	
}
