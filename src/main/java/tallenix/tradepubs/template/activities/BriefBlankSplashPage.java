/*
 * Shows the brief_blank_page layout and closes itself automatically ten seconds after it is
 * created.
 */
package tallenix.tradepubs.template.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.fragments.TitleBarFragment;
import tallenix.tradepubs.template.network.AuctionRequests;

public class BriefBlankSplashPage extends FragmentActivity  {
	
	Context context;
	String sURL;
	Button btnIAgree;
	AuctionRequests ATRequests;
	WebView webview;
	TitleBarFragment titlebar;
	
	/**
	 * Runs the framework's back handling directly, bypassing the empty onBackPressed override
	 * below.
	 */
	private final void pressBackButton()
	{
		super.onBackPressed();
	}
 
    // Back is ignored while the splash page is shown
    @Override
    public void onBackPressed() {
    }	
 
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.brief_blank_page);
	        
	        // A no-argument Handler binds to the looper of the thread running onCreate, which is
	        // the main thread, so finish() runs on the UI thread; the delay is 10 * 1000 ms, which
	        // is 10 seconds.
	        Handler handler = new Handler();
	        handler.postDelayed(new Runnable() 
	        {
				@Override
				public void run() 
				{
				  finish();
				}
	        }, 10 * 1000);
	  
	}
	

}
