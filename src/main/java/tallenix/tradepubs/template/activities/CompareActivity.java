/*
 * Shows a swipeable set of listing details, with one DetailsFragment for each Listing passed in
 * the launching intent's "arListings" extra. The previous and next buttons step through the pages
 * and wrap around at both ends. All fragments are built up front in onCreate and kept in
 * lFragments, and DetailsAdapter hands them out by position. Each page change copies that
 * fragment's view-model title bar into the activity's title text and share button, and
 * resetTitleBar reapplies the last one applied. As a Utils.ContentController it ignores
 * navigation-drawer and most title-bar requests.
 */
package tallenix.tradepubs.template.activities;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.Listing;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.fragments.Details.DetailsFragment;
import tallenix.tradepubs.template.fragments.NavigationFragment;

public class CompareActivity extends FragmentActivity implements Utils.ContentController{
    

	/**
	 * mListings and lFragments stay index-aligned: fragment i shows listing i, so wrap-around
	 * maths on mListings.size() matches the adapter's count.
	 */
	List<Listing> mListings;
    ViewPager mPager;
    DetailsAdapter mAdapter;
	List<Fragment> lFragments;
	
	ImageView btnRight;
	TextView tvTitle;
	/**
	 * Last title bar applied on a page change; it stays null until the first onPageSelected, and
	 * until then resetTitleBar does nothing.
	 */
	TitleBarHelper currentTitleBar;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compareactivity);
        
		mPager = (ViewPager) findViewById(R.id.pager);
	    mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
		{
	    	@Override
	    	public void onPageScrollStateChanged(int arg0) {
	    	}
	    	@Override
	    	public void onPageScrolled(int arg0, float arg1, int arg2) {
	    	}
	
	    	@Override
	    	public void onPageSelected(int arg0) {
	    		// Relies on every lFragments entry being a DetailsFragment, which the building
	    		// loop below ensures.
	    		setCurrentTitleBar(((DetailsFragment) lFragments.get(arg0)).viewModel.TitleBar);
	    	}
	    });
	    
	    final Bundle b = this.getIntent().getExtras();
	    // Unchecked cast: the extra must be a serializable List of Listing, and getExtras()
	    // returns null when the intent carries no extras.
	    mListings = (List<Listing>) b.getSerializable("arListings");
	    lFragments = new ArrayList<Fragment>();
	    	    
		for(int i=0; i<mListings.size(); i++)
		{
			DetailsFragment oDetailsFragment = new DetailsFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("oListing", mListings.get(i));
			
			// Each fragment gets the listing itself, a localized title, a fixed "Back" subtitle
			// and the listing's industry.
			bundle.putString("sTitle", this.getString(R.string.details));
			bundle.putString("sSubtitle", "Back");
			bundle.putString("sIndustry", mListings.get(i).sIndustry);
			oDetailsFragment.setArguments(bundle);
			lFragments.add(oDetailsFragment);
		}
		
		ImageView btnLeft = (ImageView)this.findViewById(R.id.BtnPrevious);
		Drawable oImage = getResources().getDrawable(R.drawable.left);
		btnLeft.setImageDrawable(oImage);
		btnLeft.setColorFilter(Color.argb(150, 255, 255, 255));
		btnLeft.setOnLongClickListener(new android.view.View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
						Toast.makeText(CompareActivity.this, "Previous Photo", Toast.LENGTH_LONG).show();			 
				return true;
			}
		});
		btnLeft.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PreviousFragment();
			}
		});
	
		// This local btnRight shadows the field: it is the next-page arrow, while the field
		// assigned further down holds the share button.
		ImageView btnRight = (ImageView)this.findViewById(R.id.BtnNext);
		Drawable oImageRight = getResources().getDrawable(R.drawable.right);
		btnRight.setImageDrawable(oImageRight);
		btnRight.setColorFilter(Color.argb(150, 255, 255, 255));
		
		btnRight.setLongClickable(true);
		View.OnLongClickListener nextLongClickListener = new android.view.View.OnLongClickListener()
		{

			@Override
			public boolean onLongClick(View v) {
							Toast.makeText(CompareActivity.this, "Next Photo", Toast.LENGTH_LONG).show();			 
				return true;
			}
		};
		
		btnRight.setOnLongClickListener(nextLongClickListener);
		btnRight.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NextFragment();
			}
		});
		
		this.tvTitle = (TextView)findViewById(R.id.title);
		// The share button, later restyled by each page's title bar.
		this.btnRight = (ImageView)findViewById(R.id.BtnShare);
		
		// The adapter is attached only after lFragments is filled, so getCount reports every
		// listing from the start.
		mAdapter = new DetailsAdapter(getSupportFragmentManager());	    
        mPager.setAdapter(mAdapter);
    }
    
    
    public void NextFragment()
    {
    	// Wraps forward: with 3 listings, (2 + 1) % 3 = 0 moves from the last page back to the
    	// first. With an empty list the modulo by zero throws, so at least one listing is
    	// required.
    	this.mPager.setCurrentItem((this.mPager.getCurrentItem() + 1) % mListings.size());
    }
    
    public void PreviousFragment()
    {
    	// Wraps backward: with 3 listings, index 0 goes to 3 - 1 = 2, and any other index goes to
    	// the one before it.
    	int previousindex = -1; 
    	if(this.mPager.getCurrentItem() == 0)
    	{
    		previousindex = mListings.size()-1;
    	}
    	else
    	{
    		previousindex = this.mPager.getCurrentItem()-1;
    	}
    	this.mPager.setCurrentItem(previousindex);
    }
    
	/**
	 * Returns the pre-built fragment instances from lFragments rather than creating new ones for
	 * each position.
	 */
	public class DetailsAdapter  extends FragmentStatePagerAdapter
	{
		public DetailsAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
			
		}

		@Override
		public Fragment getItem(int arg0) 
		{
			return lFragments.get(arg0);
		}

		@Override
		public int getCount() 
		{
			return lFragments.size();
		}
	}


	@Override
	public void changeContent(Fragment oFragment, String sFragmentTag, NavigationFragment.NavItem oNavItem, boolean bAddToBackStack) {
		// NO NAV DRAWER
	}


	@Override
	public void setTitleBar(TitleBarHelper oTitleBar) {
		// NO TITLEBAR CAPABILITY
		
	}


	@Override
	public void resetUserName() {
		// NO TITLEBAR CAPABILITY
		
	}


	@Override
	public void setNavScrolling(boolean bCanNavScroll, boolean bCanTouchBehind) {
		// NO NAV DRAWER
		
	}


	@Override
	public void updateTitleBar(TitleBarHelper oTitleBar) {
		// Applies only the settings the bar provides. Unlike setCurrentTitleBar, it keeps the
		// existing background when the colour is null and does not record the bar.
		if(oTitleBar.getBarColor() != null) this.tvTitle.setBackgroundColor(oTitleBar.getBarColor());
	    if(oTitleBar.getRightImage() != null) this.btnRight.setImageDrawable(oTitleBar.getRightImage());
	    // The share button's click listener is replaced only when the bar opts out of the default
	    // click.
	    if(!oTitleBar.defaultRightClick) this.btnRight.setOnClickListener(oTitleBar.getRightClickListener());
	    // A visibility of -1 means the current visibility is kept.
	    if(oTitleBar.getRightVisibility() != -1) this.btnRight.setVisibility(oTitleBar.getRightVisibility());
	    
	    if(oTitleBar.getBarTitle() != null)
	    {
	    	this.tvTitle.setHint(oTitleBar.getBarTitleHint());
	    	this.tvTitle.setText(oTitleBar.getBarTitle());
	    }
	}
	
	private void setCurrentTitleBar(TitleBarHelper oTitleBar){
		currentTitleBar = oTitleBar;
		
		// A null colour resets the background to transparent, so a previous page's colour does not
		// carry over.
		if(oTitleBar.getBarColor() != null) this.tvTitle.setBackgroundColor(oTitleBar.getBarColor());
		else this.tvTitle.setBackgroundColor(this.getResources().getColor(R.color.transparent));
		
	    if(oTitleBar.getRightImage() != null) this.btnRight.setImageDrawable(oTitleBar.getRightImage());
	    if(!oTitleBar.defaultRightClick) this.btnRight.setOnClickListener(oTitleBar.getRightClickListener());
	    if(oTitleBar.getRightVisibility() != -1) this.btnRight.setVisibility(oTitleBar.getRightVisibility());
	    
	    if(oTitleBar.getBarTitle() != null)
	    {
	    	this.tvTitle.setHint(oTitleBar.getBarTitleHint());
	    	this.tvTitle.setText(oTitleBar.getBarTitle());
	    }
	}
	
	@Override
	public void resetTitleBar(){
		if(currentTitleBar!= null) setCurrentTitleBar(currentTitleBar);
	}
}
