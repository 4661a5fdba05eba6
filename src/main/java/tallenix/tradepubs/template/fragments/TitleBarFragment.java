package tallenix.tradepubs.template.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.TitleBarHelper;

/**
 * Holds the shared title bar. The host activity must implement DefaultTitleBar; that bar is
 * applied once the views exist and fills in any field a later helper leaves unset.
 */
public class TitleBarFragment extends Fragment {
	
	ImageView btnRight;
	ImageView btnLeft;
	ViewGroup titlebar;
	TextView tvTitle;
	DefaultTitleBar oGetDefault;
	TitleBarHelper defaultTitleBar;
	TitleBarHelper currentTitleBar;
	float fDefaultTitleSize;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View oView = inflater.inflate(R.layout.titlebar, container, false);
		return oView;
	}
	
	public interface DefaultTitleBar
	{
		public TitleBarHelper getDefaultTitleBar();
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
        // Verify that the host activity implements the callback interface
        try {
            // Casting here makes a host without DefaultTitleBar fail at attach time, before
            // onActivityCreated asks it for the default bar.
            oGetDefault = (DefaultTitleBar) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement the DefaultTitleBar");
        }
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The views are looked up here, not in onCreateView, so setCurrentTitleBar and
		// alterCurrentTitleBar must not be called before this has run.
		titlebar = (ViewGroup) getView().findViewById(R.id.tabBar);
        tvTitle = (TextView) titlebar.findViewById(R.id.title);
        fDefaultTitleSize = tvTitle.getTextSize();
        btnRight = (ImageView) titlebar.findViewById(R.id.BtnRight);
        btnLeft = (ImageView) titlebar.findViewById(R.id.BtnLeft);
        
        // A null default is allowed, and then no bar is applied. A later fallback that reads
        // defaultTitleBar throws NullPointerException, which setCurrentTitleBar swallows.
        defaultTitleBar = oGetDefault.getDefaultTitleBar();
        if (defaultTitleBar != null)
        {
        	setCurrentTitleBar(defaultTitleBar);
        }
	}
	
	public String getTitle()
	{
		return tvTitle.getText().toString();
	}
	
	/**
	 * Method to change all the fields in the title bar to look unique
	 * @param oNewHelper Titlebar Helper Object that determines the newly desired title bar displayed on screen.
	 */
	public void setCurrentTitleBar(TitleBarHelper oNewHelper)
	{
		// This is stored before the null check, so after a null helper resetCurrentTitleBar
		// reapplies the default bar.
		currentTitleBar = oNewHelper;
		
		if (oNewHelper == null)
		{
			return;
		}
		//wrap entire thing in a try catch to recover from odd setups. Title bar will not change but it's better than force closes
		try {
			if (oNewHelper.getBarColor() != null)
			{
				tvTitle.setBackgroundColor(oNewHelper.getBarColor());
			}
			else if (tvTitle != null)
			{
				tvTitle.setBackgroundColor(getResources().getColor(R.color.transparent));
			}
			if (oNewHelper.getRightImage() != null)
			{
				btnRight.setImageDrawable(oNewHelper.getRightImage());
			}
			else if (defaultTitleBar != null)
			{
				btnRight.setImageDrawable(defaultTitleBar.getRightImage());
			}
			// When the flag is true the default bar's listener is used, even if this helper has
			// its own.
			if (oNewHelper.defaultRightClick)
			{
				btnRight.setOnClickListener(defaultTitleBar.getRightClickListener());
			}
			else
			{
				btnRight.setOnClickListener(oNewHelper.getRightClickListener());
			}
			
			// -1 means "unset". Any other value goes straight to setVisibility, so it should be
			// View.VISIBLE, INVISIBLE or GONE.
			if (oNewHelper.getRightVisibility() == -1)
			{
				btnRight.setVisibility(defaultTitleBar.getRightVisibility());
			}
			else
			{
				btnRight.setVisibility(oNewHelper.getRightVisibility());
			}
			if (oNewHelper.getLeftImage() != null)
			{
				btnLeft.setImageDrawable(oNewHelper.getLeftImage());
			}
			else 
			{
				btnLeft.setImageDrawable(defaultTitleBar.getLeftImage());
			}
			if (oNewHelper.defaultLeftClick)
			{
				btnLeft.setOnClickListener(defaultTitleBar.getLeftClickListener());
			}
			else
			{
				btnLeft.setOnClickListener(oNewHelper.getLeftClickListener());
			}
			
			if (oNewHelper.getLeftVisibility() == -1)
			{
				btnLeft.setVisibility(defaultTitleBar.getLeftVisibility());
			}
			else
			{
				btnLeft.setVisibility(oNewHelper.getLeftVisibility());
			}
	
			tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, fDefaultTitleSize);
			if (oNewHelper.bUseSmallerFont == false)
			{
				if (oNewHelper.getBarTitle() != null)
				{
					tvTitle.setHint(oNewHelper.getBarTitleHint());
					tvTitle.setText(oNewHelper.getBarTitle());
				}
				else
				{
					tvTitle.setText(defaultTitleBar.getBarTitle());
					tvTitle.setHint(defaultTitleBar.getBarTitleHint());
				}
			}
			else
			{
				if (oNewHelper.getBarTitle() != null)
				{
					tvTitle.setHint(oNewHelper.getBarTitleHint());
					tvTitle.setText(oNewHelper.getBarTitle());
					tvTitle.setTextSize((float) 20.0);
				}
				else
				{
					tvTitle.setText(defaultTitleBar.getBarTitle());
					tvTitle.setHint(defaultTitleBar.getBarTitleHint());
				}
			}
			// This runs last inside the try, so a null field earlier on also skips the fourth
			// button setup.
			setUpOtherRightButton(oNewHelper);
		} catch (NullPointerException e) {
			
		}
		
	}
	
	/**
	 * Sets up the 4th button on the title bar if the titlebar helper specifies it needs it
	 * @param oHelper Title bar helper with all the information needed to turn on the 4th button, if it's used
	 */
	public void setUpOtherRightButton(TitleBarHelper oHelper)
	{
		// Hidden with INVISIBLE rather than GONE, so the slot keeps its space in the layout.
		if (oHelper.bUseAnotherRightButton)
		{
			((RelativeLayout) getView().findViewById(R.id.rlOtherRightButton)).setVisibility(View.VISIBLE);
			ImageView ivOther = (ImageView) getView().findViewById(R.id.BtnOtherRight);
			if (oHelper.getOtherRightImage() != null)
			{
				ivOther.setImageDrawable(oHelper.getOtherRightImage());
			}
			// The listener is set even when the helper gives none. Without a new image, the button
			// keeps the one it already shows.
			ivOther.setOnClickListener(oHelper.getOtherRighClickListener());
		}
		else 
		{
			((RelativeLayout) getView().findViewById(R.id.rlOtherRightButton)).setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Alters the Current Titlebar in some way, without having to actually switch to another one
	 * @param oNewHelper Helper with all the same fields, but this changes it on the fly like a set method but for the whole bar
	 */
	public void alterCurrentTitleBar(TitleBarHelper oNewHelper)
	{
		// Unlike setCurrentTitleBar, unset fields (null image or title, -1 visibility, default
		// click flags) leave the screen as it is instead of falling back to the default bar.
		// currentTitleBar is not updated, so resetCurrentTitleBar discards these changes.
		if (oNewHelper.getBarColor() != null)
		{
			tvTitle.setBackgroundColor(oNewHelper.getBarColor());
		}
		if (oNewHelper.getRightImage() != null)
		{
			btnRight.setImageDrawable(oNewHelper.getRightImage());
		}
		if (!oNewHelper.defaultRightClick)
		{
			btnRight.setOnClickListener(oNewHelper.getRightClickListener());
		}
		if (oNewHelper.getRightVisibility() != -1)
		{
			btnRight.setVisibility(oNewHelper.getRightVisibility());
		}
		if (oNewHelper.getLeftImage() != null)
		{
			btnLeft.setImageDrawable(oNewHelper.getLeftImage());
		}
		if (!oNewHelper.defaultLeftClick)
		{
			btnLeft.setOnClickListener(oNewHelper.getLeftClickListener());
		}
		if (oNewHelper.getLeftVisibility() != -1)
		{
			btnLeft.setVisibility(oNewHelper.getLeftVisibility());
		}
		if (oNewHelper.getBarTitle() != null)
		{
			tvTitle.setHint(oNewHelper.getBarTitleHint());
			tvTitle.setText(oNewHelper.getBarTitle());
		}
	}
	
	/**
	 * Reapplies the last helper given to setCurrentTitleBar, or the default bar when that helper
	 * was null.
	 */
	public void resetCurrentTitleBar()
	{
		if (currentTitleBar == null)
		{ 
			setCurrentTitleBar(defaultTitleBar);
		}
		else
		{
			setCurrentTitleBar(currentTitleBar);
		}
		
		if (this.isAdded())
		{
			
		}
	}
	
}
