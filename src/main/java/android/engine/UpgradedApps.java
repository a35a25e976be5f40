/*
 * Shows a full-screen expandable list of other apps read from EngineIO. Each app gets a group row
 * with icon, name, short description, price and star rating, and one child panel with web-loaded
 * images, a long description and a buy button. onCreate fills the shared icon array with a default
 * bitmap, starts a background thread that downloads each icon, and attaches the adapter; after
 * each download the thread posts to handler, which makes the list redraw with the new bitmap. The
 * adapter reads every row's data from EngineIO lists by group position, so those lists must line
 * up by index. The bottom button closes the screen, and onDestroy closes EngineIO.
 */
package android.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solverix.bunny_lite.R;

import java.util.Vector;

public class UpgradedApps extends Activity
{
	Button cancel;
	LayoutInflater layoutInflater;
	EngineIO engineIO;
	NetHandler netHandler;
	Resources resources;
	Bitmap defaultIcon;
	/**
	 * Shared between the download thread, which replaces slots, and getGroupView, which reads
	 * them; it is static, so each new instance of this screen replaces the array.
	 */
	static Bitmap icon[];
	ExpandableListView upgradedAppsList;
	Vector<String> appName=new Vector<String>(),appIcon=new Vector<String>(),SmallDesc=new Vector<String>(),longDesc=new Vector<String>(),screenShot1=new Vector<String>(),screenShot2=new Vector<String>();
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.engine_upgraded_apps);
		layoutInflater=this.getLayoutInflater();
		engineIO=new EngineIO(this);
		netHandler=new NetHandler(this);
		resources=this.getResources();
		defaultIcon=BitmapFactory.decodeResource(resources,R.drawable.engine_icon);
		// Sized from the upgraded app count, and every slot starts as the default bitmap, so each
		// group row has an icon before any download ends or when one fails.
		icon=new Bitmap[engineIO.getUpgradedAppCount()];
		for(int i=0;i<icon.length;i++)icon[i]=defaultIcon;
		// The thread starts before the adapter is set, but its messages are handled on this main
		// thread only after onCreate returns, so handler finds the adapter already in place.
		initIcons();
		upgradedAppsList=(ExpandableListView)findViewById(R.id.ExpandableListView_upgraded_apps);
		upgradedAppsList.setAdapter(new MyExpandableListAdapter(this));
				
		cancel=(Button)findViewById(R.id.Button_cancel_upgraded_app);
		// The starting intent must carry an "AppState" string extra: "Entry" labels the button
		// Back, "Exit" labels it Exit, and any other value keeps the label from the layout.
		String appState=getIntent().getExtras().getString("AppState");
		if(appState.equals("Entry"))
		{
			cancel.setText("Back");
		}
		else if(appState.equals("Exit"))
		{
			cancel.setText("Exit");
		}
		cancel.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View arg0) 
			{
				// Both labels lead to the same action: the activity finishes.
				finish();
			}
		});
	}
	
	/**
	 * This Handler is created with the activity on the main thread, so handleMessage runs there.
	 * Notifying the adapter makes the list rebuild its rows from the current icon[], keeping the
	 * groups the user opened.
	 */
	public Handler handler = new Handler()
	{	
		public void handleMessage(Message msg)
		{
			((MyExpandableListAdapter)upgradedAppsList.getExpandableListAdapter()).notifyDataSetChanged();
		}
	};
	
	/**
	 * Downloads icons in order on a new thread. A null result keeps the default bitmap in that
	 * slot, and a message is sent after every attempt, so the list redraws once per app whether or
	 * not the download worked.
	 */
	public void initIcons()
	{
		new Thread()
		{
			public void run() 
			{
				super.run();
				// Stops once the screen is left, so no download outlives it.
				for(int i=0;i<engineIO.getUpgradedAppCount()&&!isFinishing();i++)
				{
					// The count is read again on every pass, and getAppIcon() must hold at least
					// that many URLs.
					Bitmap bmp=netHandler.getImageFromUrl(engineIO.getAppIcon().get(i));
					if(bmp!=null)
					{
						icon[i]=bmp;
					}
					System.out.println("gettinng "+i+" icon");
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}
	
	/**
	 * EngineIO is closed only here, because every row the adapter builds reads from it.
	 */
	protected void onDestroy()
	{
		super.onDestroy();
		engineIO.close();
	}

	/**
	 * Adapter in which each app is a group whose row is built in code and whose single child is
	 * the detail panel inflated from engine_upgraded_file2.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter 
	{
		Context context;
		/**
		 * Holds only nulls; it exists so getGroupCount equals the number of app names, and
		 * getGroup returns null for every position.
		 */
		private String[] groups;
		public MyExpandableListAdapter(Context context)
		{
			this.context=context;
			// Group count follows getAppName() while icon follows getUpgradedAppCount(); if names
			// outnumber icons, icon[groupPosition] throws and that row falls back to the plain
			// name view.
			groups=new String[engineIO.getAppName().size()];
		}

		public Object getChild(int arg0, int arg1) 
		{
			return null;
		}

		public long getChildId(int groupPosition, int childPosition) 
		{
			return childPosition;
		}

		public int getChildrenCount(int arg0)
		{
			// Each app has exactly one child, the detail panel, so the child position is always 0.
			return 1;
		}

        /**
         * Fallback row used when getGroupView fails: a 64 px tall, vertically centred text view
         * with 36 px left padding and 20 sp text.
         */
        public TextView getGenericView()
        {
        	AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 64);
        	TextView textView = new TextView(UpgradedApps.this);
            textView.setTextSize(20);
            textView.setLayoutParams(lp);
            textView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
            textView.setPadding(36, 0, 0, 0);
            return textView;
        }

		/**
		 * Inflates a fresh detail panel on each call and does not reuse arg3. The three images are
		 * shown by loading a small HTML page with one img tag into each WebView: 50 by 50 for the
		 * icon, 150 by 200 for each screenshot.
		 */
		public View getChildView(int groupPosition, int arg1, boolean arg2,	View arg3, ViewGroup arg4) 
		{
			View v=layoutInflater.inflate(R.layout.engine_upgraded_file2, null);
			Button buyButton=(Button)v.findViewById(R.id.Button_buy_upgraded_app);
			WebView iconWebView=(WebView)v.findViewById(R.id.webview_icon);
			WebView screenShot1WebView=(WebView)v.findViewById(R.id.webview_ss1);
			WebView screenShot2WebView=(WebView)v.findViewById(R.id.webview_ss2);
			TextView appNameTextView=(TextView)v.findViewById(R.id.TextView_upgraded_app_name);
			TextView smallDescTextView=(TextView)v.findViewById(R.id.TextView_upgraded_app_sdesc);
			TextView longDescTextView=(TextView)v.findViewById(R.id.TextView_upgraded_app_ldesc);
			
			buyButton.setOnClickListener(new View.OnClickListener()
			{	
				public void onClick(View v)
				{
					// The link is taken from the same position as the panel's app and handed to
					// whatever app handles ACTION_VIEW for that URI.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(engineIO.getUpgradedAppBuyLinks().get(groupPosition)));				
					startActivity(intent);
				}
			});
			String summary = "<html><body><img src='" + engineIO.getAppIcon().get(groupPosition) + "' width=50 height=50" + "></body></html>";
			iconWebView.loadData(summary, "text/html", "utf-8");
			iconWebView.setWebViewClient(new HelloWebViewClient());
			summary = "<html><body><img src='" + engineIO.getScreenShot1().get(groupPosition) + "' width=150 height=200" + "></body></html>";
			screenShot1WebView.loadData(summary, "text/html", "utf-8");
			screenShot1WebView.setWebViewClient(new HelloWebViewClient());
			summary = "<html><body><img src='" + engineIO.getScreenShot2().get(groupPosition) + "' width=150 height=200" + "></body></html>";
			screenShot2WebView.loadData(summary, "text/html", "utf-8");
			screenShot2WebView.setWebViewClient(new HelloWebViewClient());
			
			appNameTextView.setText(engineIO.getAppName().get(groupPosition));
			smallDescTextView.setText(engineIO.getSmallDesc().get(groupPosition));
			longDescTextView.setText(engineIO.getLongDesc().get(groupPosition));
			return v;
		}

		public Object getGroup(int groupPosition)
		{
			return groups[groupPosition];
		}

		public int getGroupCount() 
		{
			return groups.length;
		}

		/**
		 * Ids are the positions themselves, which is what hasStableIds reports on.
		 */
		public long getGroupId(int groupPosition) 
		{
			return groupPosition;
		}
		
		/**
		 * Builds a new row for each call. If any step throws, such as a bad rating or an empty
		 * price, the row falls back to a plain row with the app's name.
		 */
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) 
		{
			View view;
			try
			{
				// A new RelativeLayout is built on every call; convertView is ignored.
				RelativeLayout layout=new RelativeLayout(context);
				view=layout;
				
				layout.setPadding(0,5,0,5);
				
				RelativeLayout.LayoutParams iconlayout = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

				iconlayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

				ImageView imageView = new ImageView(context);
				// Ids 1 to 5 exist so RelativeLayout rules can refer to views: the name sits right
				// of id 1, the short text right of 1 and below 2, and the stars below the price
				// with id 4.
				imageView.setId(1);
				imageView.setPadding(5, 0, 0, 0);

				
				imageView.setImageBitmap(icon[groupPosition]);
				layout.addView(imageView, iconlayout);
				
				RelativeLayout.LayoutParams text1layout = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				text1layout.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
				TextView text1 = new TextView(context);
				
				text1.setText(engineIO.getAppName().get(groupPosition));
				text1.setTextColor(Color.BLACK);
				text1.setTextSize(20f);
				text1.setPadding(5, 0, 0, 0);
				text1.setTypeface(Typeface.SERIF);
				// Set here because text2Layout's BELOW rule reads text1.getId() just after; read
				// earlier, the rule would get no id to refer to.
				text1.setId(2);
				RelativeLayout.LayoutParams text2Layout = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				text2Layout.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
				text2Layout.addRule(RelativeLayout.BELOW, text1.getId());

				layout.addView(text1, text1layout);

				TextView text2 = new TextView(context);
				String desc=engineIO.getSmallDesc().get(groupPosition); 
				// Cuts the short description to 18 characters and always appends "...": "Bounce
				// the bunny up high" (24 chars) becomes "Bounce the bunny u...", while "Jump"
				// becomes "Jump...".
				if(desc.length()>18)
				{
					desc=desc.substring(0,18);
				}
				text2.setText(desc+"...");
				text2.setPadding(5, 0, 0, 0);
				text2.setId(3);
				text2.setTextColor(Color.BLACK);
				
				layout.addView(text2, text2Layout);

				RelativeLayout.LayoutParams text3layout = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				// The price is pinned to the right edge, and the 50 px wide star image is placed
				// under it.
				text3layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

				TextView text3 = new TextView(context);
				// A price whose first character is '0', such as "0" or "0.00", shows "Free". An
				// empty price throws here and the row falls back to a plain row.
				if(engineIO.getPrice().get(groupPosition)!=null&&engineIO.getPrice().get(groupPosition).charAt(0)=='0')
					text3.setText("Free");
				else 
					text3.setText(engineIO.getPrice().get(groupPosition));

				text3.setPadding(0, 5, 5, 0);
				text3.setTextColor(Color.BLACK);
				text3.setId(4);
				layout.addView(text3, text3layout);
				
				RelativeLayout.LayoutParams starlayout = new RelativeLayout.LayoutParams(
						50,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				starlayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				starlayout.addRule(RelativeLayout.BELOW, text3.getId());
				
				ImageView starimageView = new ImageView(context);
				starimageView.setId(5);
				starimageView.setPadding(0, 0, 5, 0);
				// The rating is parsed again for each value tried; 0 to 5 pick the matching star
				// image, any other number leaves the image empty, and text that is not a number
				// throws NumberFormatException, sending the row to the fallback.
				if(Integer.parseInt(engineIO.getRating().get(groupPosition))==1)starimageView.setImageResource(R.drawable.engine_star1);
				else if(Integer.parseInt(engineIO.getRating().get(groupPosition))==2)starimageView.setImageResource(R.drawable.engine_star2);
				else if(Integer.parseInt(engineIO.getRating().get(groupPosition))==3)starimageView.setImageResource(R.drawable.engine_star3);
				else if(Integer.parseInt(engineIO.getRating().get(groupPosition))==4)starimageView.setImageResource(R.drawable.engine_star4);
				else if(Integer.parseInt(engineIO.getRating().get(groupPosition))==5)starimageView.setImageResource(R.drawable.engine_star5);
				else if(Integer.parseInt(engineIO.getRating().get(groupPosition))==0)starimageView.setImageResource(R.drawable.engine_star0);
				layout.addView(starimageView, starlayout);
			}
			catch (Exception e)
			{
				// Any failure above discards the partly built layout and returns the plain row
				// from getGenericView, showing only the app name.
				e.printStackTrace();
				TextView name=getGenericView();
				name.setText(engineIO.getAppName().get(groupPosition));
				view=name;
			}
			return view;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return true;
		}

		public boolean hasStableIds() 
		{
			// True because getGroupId and getChildId return the positions themselves.
			return true;
		}
	}
}
