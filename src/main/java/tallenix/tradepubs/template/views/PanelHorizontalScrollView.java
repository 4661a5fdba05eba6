/*
 * Horizontal scroller holding side-by-side panels, the first of them a menu, which snaps between
 * showing the menu (panel 0) and the next panel (panel 1). initViews or initViewsAfterConfigChange
 * adds the panels hidden and registers a one-shot layout listener. That listener adds them again
 * at sizes from the SizeCallback, records each panel's left edge in panels, finds the content
 * layout and, 100 ms later, scrolls to the starting panel. Three gesture detectors decide whether
 * a drag is taken from the children and whether a release was a fling. scrollToPanel keeps menuOut
 * and the content's touchability matched to the scroll position.
 */
package tallenix.tradepubs.template.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.Utils;

public class PanelHorizontalScrollView extends HorizontalScrollView {
	
	public static interface SizeCallback {
		public void onGlobalLayout();
	    /**
	     * The callee must write the panel's width into dims[0] and its height into dims[1]; w and
	     * h are the screen size.
	     */
	    public void getViewSize(int idx, int w, int h, int[] dims);
	}
	
	class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		ViewGroup parent;
		View[] children;
		int scrollToViewIdx;
		int scrollToViewPos = 0;
		SizeCallback sizeCallback;
		
		
		public MyOnGlobalLayoutListener(ViewGroup parent, View[] children, int scrollToViewIdx, SizeCallback sizeCallback) {
			this.parent = parent;
			this.children = children;
			this.scrollToViewIdx = scrollToViewIdx;
			this.sizeCallback = sizeCallback;
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public void onGlobalLayout() {
			// Removed first, so the panels are rebuilt only once per registration even though
			// adding views triggers more layout passes.
			getViewTreeObserver().removeGlobalOnLayoutListener(this);
			
			sizeCallback.onGlobalLayout();
            // Takes out the views that initViews added, which are expected at the start of parent,
            // so they can be added back with explicit sizes.
            parent.removeViewsInLayout(0, children.length);         

            int width = Utils.getWidth(getContext());
            int height = Utils.getHeight(getContext());
            
            fullScreen = false;
            
            // panels holds cumulative left edges: widths 300 and 720 give [0, 300, 1020]. So
            // panels.get(1) is the menu's width, the scroll position at which the menu is hidden.
            panels.add(0);

            int[] dims = new int[2];
            int pos = 0;
            scrollToViewPos = 0;
    		for (int idx = 0; idx < children.length; idx++) {
	        	sizeCallback.getViewSize(idx, width, height, dims);
		        children[idx].setVisibility(View.VISIBLE);
        	
		        // When several panels contain R.id.content, the last one found becomes content.
		        if(children[idx].findViewById(R.id.content) != null){
		        	content = (TouchControlLinearLayout) children[idx].findViewById(R.id.content);
		        }
	        
		        parent.addView(children[idx], dims[0], dims[1]);
		        
		        if (idx < scrollToViewIdx) 
		        	scrollToViewPos += dims[0];
		            
		        pos += dims[0];     
	            if (idx == 0) nMenuWidth = dims[0];
	            panels .add(pos);
            }
    		
    		// The delay lets the re-added views lay out before smoothScrollTo runs.
    		// bHasUserSeenTheMenuYet returns true in every case, so the else branch is never
    		// reached.
    		new Handler().postDelayed(new Runnable(){
    			public void run(){
    				if(bHasUserSeenTheMenuYet()){
		        		scrollToPanel(scrollToViewIdx);
		        	}
		        	else{
		        		menuOut = true;
		        	}
    			}
    		}, 100);
		}
	}
	
	Context _context;
	
	ArrayList<Integer> panels = new ArrayList<Integer>();
    /**
     * True while panel 0 is showing; scrollToPanel sets it.
     */
    public boolean menuOut = false;
    boolean canScroll = true;
    private boolean fullScreen = false;
    
    public int logCounter = 0;
    private int nMenuWidth = 0;
    /**
     * When set, blocks touch scrolling, interception and scrollToPanel.
     */
    boolean bDisableScroll = false;
    
    GestureDetector pullingFromSide;
    GestureDetector conditionalScroll;
    GestureDetector isFling;
    TouchControlLinearLayout content;
    
    ProgressDialog splash;

    public void bDisableScroll(boolean b){bDisableScroll = b;}
public PanelHorizontalScrollView(Context context) {
        super(context);
        _context = context;
        
        init(context);
    }

    public PanelHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;
        
        init(context);
    }

    public PanelHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _context = context;
        
        init(context);
    }
    
    public boolean bViewsAreStatic(){return this.fullScreen;}

    public int nGetMenuWidth(){return nMenuWidth;}
    
    private void init(final Context _context){
    	pullingFromSide = new GestureDetector(_context, new GestureDetector.OnGestureListener(){

			@Override
			public boolean onDown(MotionEvent e) { return false;}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				// With the menu hidden (scroll at panels.get(1)), a drag counts only if it began
				// within 100 pixels of the left edge. At any other position it is accepted.
				if(!fullScreen){
					if(getScrollX() == panels.get(1)){
						return (e1.getX() <= 100);
					}
					else if(getScrollX() > panels.get(1))
					{
						return true;
					}
					else if(getScrollX() > panels.get(0))
					{
						return true;
					}
					return true;
				}
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {}

			@Override
			public boolean onSingleTapUp(MotionEvent e) { return false;}
    		});

    	conditionalScroll = new GestureDetector(_context, new GestureDetector.OnGestureListener(){

			@Override
			public boolean onDown(MotionEvent e) { return false;}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) { return false;}

			@Override
			public void onLongPress(MotionEvent e) { }

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) {
				if(!fullScreen){
					if(getScrollX() == panels.get(1)){
						// At the hidden-menu position only a drag whose distanceX is 0 or less,
						// meaning the finger moves right toward the menu, is allowed; anywhere
						// else every drag is.
						return (distanceX <= 0);
					}
					else{
						return true;
					}
				}
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) { }

			@Override
			public boolean onSingleTapUp(MotionEvent e) { return false;}
    		});
    	
    	isFling = new GestureDetector(_context, new GestureDetector.OnGestureListener(){

			@Override
			public boolean onDown(MotionEvent e) { return false;}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {
				if(!fullScreen){
					// A fling counts only if its vertical speed is under 2000 px/s and it moves
					// away from the current state: leftward when the menu is out, rightward when
					// it is in.
					if(velocityY < 2000 && velocityY > -2000){
						if(menuOut && velocityX < 0 || !menuOut && velocityX > 0){
							return true;
						}
					}
					
					return false;
				}
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) { }

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) { }

			@Override
			public boolean onSingleTapUp(MotionEvent e) {return false;}
    		});
    }
    
    // Adds the panels hidden; they are sized and shown on the next global layout.
    public void initViews(View[] children, int scrollToViewIdx, SizeCallback sizeCallback) {
    	// The scroller's single child is the container the panels go into.
    	ViewGroup parent = (ViewGroup) getChildAt(0);
    	
    	for (int i = 0; i < children.length; i++) {
    		children[i].setVisibility(View.INVISIBLE);
    		parent.addView(children[i]);
    	}

        MyOnGlobalLayoutListener listener = new MyOnGlobalLayoutListener(parent, children, scrollToViewIdx, sizeCallback);
        getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    public void initViewsAfterConfigChange(View[] children, int scrollToViewIdx, SizeCallback sizeCallback){
    	// Reuses the panels' existing parent and empties both it and panels, so the layout
    	// listener rebuilds the offsets from scratch.
    	ViewGroup parent = (ViewGroup) children[0].getParent();
    	panels.clear();
    	parent.removeAllViews();
    	
    	for(int i = 0; i < children.length; i++){
    		children[i].setVisibility(View.INVISIBLE);
    		parent.addView(children[i]);
    	}
    	
    	MyOnGlobalLayoutListener listener = new MyOnGlobalLayoutListener(parent, children, scrollToViewIdx, sizeCallback);
    	getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }
    
    public void setScrollable(boolean b){
    	canScroll = b;
    }
    
    public boolean getScrollable(){
    	return canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev){
    	if(!canScroll || fullScreen || bDisableScroll){
    		return false;
    	}
    	else if (ev.getAction() == MotionEvent.ACTION_UP) {
            int scrollX = getScrollX();
            // A detected fling switches state: with the menu out it goes to panel 1, otherwise to
            // panel 0. Without a fling the halfway rule applies: width 1080 and scrollX 400 gives
            // panel 0.
            if(isFling.onTouchEvent(ev)){
            	if(menuOut){
            		scrollToPanel(1);
            	}else{
            		scrollToPanel(0);
            	}
            }
            else if(scrollX < getWidth() / 2){
            	scrollToPanel(0);
            }
            else{
            	scrollToPanel(1);
            }
            return true;
        } else {
        	// Events other than the release go to isFling, so it has the velocity history it needs
        	// when the release arrives.
        	isFling.onTouchEvent(ev);
            return super.onTouchEvent(ev);
        }
    }
    
    public void scrollToPanel(int idx) {
    	if(!bDisableScroll){
	    	if(!fullScreen){
		    	if(!panels.isEmpty()){
		    		try{
		    			// Failures such as an idx past the end of panels, or content still being
		    			// null, are swallowed. With content null, the scroll and the menuOut
		    			// change still happen.
		    			super.smoothScrollTo(panels.get(idx), 0);
		    			menuOut = (idx == 0);
	    				content.setTouchable(!menuOut);
		    		}catch(RuntimeException e){ }
		    	}
	    	}
	    	else{
	    		// In full screen the content always receives touches.
	    		content.setTouchable(true);
	    	}
    	}
    }
    
    public void showSplashPage(){
    	splash = new ProgressDialog(_context);
    	splash.setMessage("message");
        splash.setCancelable(false);
        splash.setInverseBackgroundForced(false);
        splash.show();
    }
    
    public void hideSplashPage(){
    	// Must come after showSplashPage, since splash is null until then.
    	splash.dismiss();
    }
    
    private boolean bHasUserSeenTheMenuYet(){
    	SharedPreferences sp = _context.getSharedPreferences("Credentials", 0);
    	// Sets the flag in the "Credentials" preferences on the first call.
    	if(!sp.getBoolean("bHasUserSeenTheMenuYet", false)){
    		SharedPreferences.Editor editor = sp.edit();
    		editor.putBoolean("bHasUserSeenTheMenuYet", true);
    		editor.commit();
    	}
    	
    	return true;
    }
    
    private void HideView(View view){
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 
			Utils.setAlphaForView(view, 0);
		else
			view.setAlpha(0);
    }
    
    public void FadeIn(View view){
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 
			Utils.setAlphaForView(view, 1);
		else
			view.setAlpha(1);
		
		Utils.fadeInView(view);
	}
    
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event){
		// All three values are computed before they are combined, so each detector sees every
		// event. Inside the && chain, the later detectors would be skipped whenever an earlier
		// test failed.
		boolean bSuperIntercepts = super.onInterceptTouchEvent(event),
				bConditionalScroll = conditionalScroll.onTouchEvent(event),
				bPullingFromSide = pullingFromSide.onTouchEvent(event),
				bIntercept;
		
		logCounter++;

    	// The children keep the touch unless every check agrees the panels should take it as a
    	// scroll.
    	bIntercept = canScroll && bSuperIntercepts && bConditionalScroll && bPullingFromSide && !fullScreen && !bDisableScroll;

    		return (bIntercept);
    }
}
