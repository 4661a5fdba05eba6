/*
 * Collapsible panel whose first child serves as a header: tapping the header animates the layout's
 * height between closed_height, the header's own height, and open_height, the full measured
 * height. On the first draw after creation, after a configuration change or after Refresh, onDraw
 * measures both heights, builds the show and hide animations, hides the view and collapses it,
 * then fades it in when the collapse ends. Touches on the header strip are intercepted and
 * followed from press to release, and menuOut records whether the panel is open.
 */
package tallenix.tradepubs.template.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.Utils;

public class DropdownSpinner extends LinearLayout {
	
	public static interface LayoutListener {
		public PanelHorizontalScrollView GetActivityPHS();
	}
	
	/**
	 * Set by a press on the header and cleared once the gesture leaves it. Only a release while it
	 * is still set toggles the panel.
	 */
	boolean head_pressed = false;
	private boolean menuOut = false;
	/**
	 * While true, the next onDraw measures again and rebuilds both animations.
	 */
	public boolean firsttime = true;
	/**
	 * Limits FadeIn to a single run until Refresh clears it.
	 */
	public boolean bOpenedOnceAlready = false;
	public boolean bRefreshing = false;
	/**
	 * Heights in pixels, filled in by onDraw. A nonzero open_height set through setOpenHeight
	 * survives the next draw.
	 */
	public int closed_height = 0;
	public int open_height = 0;
	public int default_open_height = 0;
	private int nAnimationDuration = 100;
	
	GradientDrawable selected;
	GradientDrawable unselected; 
	LayoutListener listener;
	public Context context;

	public DropdownSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		init();
	}
	
	public DropdownSpinner(Context context) {
		super(context);
	
		this.context = context;
		init();
	}
	
	private void init(){
		selected = new GradientDrawable();
		selected.setColor(getResources().getColor(R.color.accent_color));
		unselected = new GradientDrawable();
		unselected.setShape(GradientDrawable.RECTANGLE);
		unselected.setColor(getResources().getColor(R.color.white));
		
	}

	ViewUtils.ResizeAnimation showMenu;
	ViewUtils.ResizeAnimation hideMenu;
	
	public void setnAnimationDuration(int nDuration){
		nAnimationDuration = nDuration;
	}
	
	// Rebuilds the show/hide animations for the new open height and animates to it.
	public void setOpenHeight(int open_height)
	{
		// A value of 0 or less restores the measured default, so passing 0 undoes an earlier
		// custom height. The new hide listener only resets the header and does not fade in.
		if (open_height > 0)
			this.open_height = open_height;
		else
			this.open_height = default_open_height;
		
		showMenu = new ViewUtils.ResizeAnimation(this, getWidth(), this.closed_height, getWidth(), this.open_height);
		hideMenu = new ViewUtils.ResizeAnimation(this, getWidth(), this.open_height, getWidth(), this.closed_height);
		
		hideMenu.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				getChildAt(0).setBackgroundDrawable(unselected);
				getChildAt(0).setSelected(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) { }
			@Override
			public void onAnimationStart(Animation animation) { }
			
		});
		
		ViewUtils.ResizeAnimation r;
		// Starts from the current height rather than closed_height, so an open panel grows or
		// shrinks in place; menuOut is not changed.
		r = new ViewUtils.ResizeAnimation(this, getWidth(), getHeight(), getWidth(), this.open_height);
		startAnimation(r);
	}
	
	public void hideMenu(){
		startAnimation(hideMenu);
		// menuOut is flipped rather than set to false, so this is meant to be called only while
		// the panel is out.
		setMenuOut(!isMenuOut());
	}
	
	public void hideMenuNoAnimation(){
		ViewGroup.LayoutParams params = this.getLayoutParams();
		// Jumps straight to the header height. With no animation the hide listener never runs, so
		// the header keeps its current background.
		params.height = this.closed_height;
		setLayoutParams(params);
		
		setMenuOut(!isMenuOut());
	}
	
	public void showMenu(){
		startAnimation(showMenu);
		setMenuOut(!isMenuOut());
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// The next draw measures and collapses again for the new configuration.
		firsttime = true;
	}
	
	private void HideMe(){
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 
			Utils.setAlphaForView(this, 0);
		else
			this.setAlpha(0);
	}
	
	public void FadeIn(){
		if(!bOpenedOnceAlready){
			
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 
				Utils.setAlphaForView(this, 1);
			else
				this.setAlpha(1);
			
			Utils.fadeInView(this);
			bOpenedOnceAlready = true;
		}
	}
	
	/**
	 * The next draw measures again at an exact width, drops any custom open height and starts
	 * collapsed, with the fade-in allowed to run once more.
	 */
	public void Refresh(){
		firsttime = true;
		bOpenedOnceAlready = false;
		open_height = 0;
		setMenuOut(false);
		bRefreshing = true;
	}
	
	
	@Override	
	public void onDraw(Canvas canvas){
		super.onDraw(canvas);
		
		if(firsttime){
			int nActualWidth = Utils.getMenuWidth(context);
			
			// Kept invisible until the collapse ends, so the fully expanded first layout is never
			// shown.
			HideMe();
	
			if(bRefreshing){
				// After Refresh the content is measured again at the menu width with unbounded
				// height, and that measured height becomes open_height.
				measure(MeasureSpec.makeMeasureSpec(nActualWidth, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
				bRefreshing = false;
			}
			
			if(open_height == 0)
				open_height = this.getMeasuredHeight();
			default_open_height = this.getHeight();
			default_open_height = this.getMeasuredHeight();
			closed_height = this.getChildAt(0).getHeight();
			showMenu = new ViewUtils.ResizeAnimation(this, nActualWidth, this.closed_height, nActualWidth, this.open_height);
			hideMenu = new ViewUtils.ResizeAnimation(this, nActualWidth, this.open_height, nActualWidth, this.closed_height);

			// The first collapse is given zero duration. The configured duration is restored after
			// it starts, so later hideMenu calls animate.
			hideMenu.setDuration(0);
			
			hideMenu.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					getChildAt(0).setBackgroundDrawable(unselected);
					getChildAt(0).setSelected(false);
					
					FadeIn();
				}

				@Override
				public void onAnimationRepeat(Animation animation) { }
				@Override
				public void onAnimationStart(Animation animation) { }
				
			});
			
			startAnimation(hideMenu);
			
			hideMenu.setDuration(nAnimationDuration);
			
			int count = getChildCount();
			for(int i = 0; i < count; i++){
				getChildAt(i).setClickable(true);
			}
			
			firsttime = false;
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event){
		// Intercepts only touches strictly inside the header's vertical bounds; touches on the
		// other children still reach them.
		return (event.getY() > this.getChildAt(0).getTop() && event.getY() < this.getChildAt(0).getTop() + this.getChildAt(0).getHeight());
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		super.onTouchEvent(event);
	    
	    // Consuming the down event keeps the rest of the gesture coming here. The header is
	    // highlighted only while the panel is closed, since an open panel already shows it
	    // selected.
	    if (event.getAction() == MotionEvent.ACTION_DOWN){
	        head_pressed = true;
	        
	        if(!isMenuOut()){
	        	View v = this.getChildAt(0);
	        	v.setBackgroundDrawable(selected);
	        	v.setSelected(true);
	        }
	        
	        return true;
	    }
	    else if(event.getAction() == MotionEvent.ACTION_CANCEL){
	    	View v = this.getChildAt(0);
        	if(isMenuOut())
        		v.setBackgroundDrawable(selected);
        	else{
        		v.setBackgroundDrawable(unselected);
        		v.setSelected(false);
        	}
        	head_pressed = false;
        	return false;
	    }
	    else if (event.getAction() == MotionEvent.ACTION_MOVE){
		    if (event.getY() > this.getChildAt(0).getTop() && event.getY() < this.getChildAt(0).getTop() + this.getChildAt(0).getHeight()){
		    	return true;
		    }
		    else{
		    	View v = this.getChildAt(0);
	        	if(isMenuOut())
	        		v.setBackgroundDrawable(selected);
	        	else{
	        		v.setBackgroundDrawable(unselected);
	        		v.setSelected(false);
	        	}
	        	head_pressed = false;
	        	return false;
		    }
	    }
	    else if (event.getAction() == MotionEvent.ACTION_UP && head_pressed){
		    if (event.getY() > this.getChildAt(0).getTop() && event.getY() < this.getChildAt(0).getTop() + this.getChildAt(0).getHeight()){
		    	if (isMenuOut())
		    		hideMenu();
		    	else
		    		showMenu();
	
		    	head_pressed = false;
		    	
		    	return true;
		    }
		    else{
		    	return false;
		    }
	    }
	    else {
	    	return true;
	    }
	}
	
	public boolean isMenuOut() {
		return menuOut;
	}

	public void setMenuOut(boolean menuOut) {
		this.menuOut = menuOut;
	}
}
