package tallenix.tradepubs.template.classes;

import android.graphics.drawable.Drawable;
import android.view.View;

public class TitleBarHelper {

	/**
	 * Boxed so that null can mean "no color set". getBarColor returns null until setBarColor is
	 * called.
	 */
	private Integer titleBarColor;
	private String sTitleHint;
	private String sTitle;
	private Drawable leftImage;
	/**
	 * -1 is not a View visibility constant, so it marks "not set" as distinct from VISIBLE,
	 * INVISIBLE or GONE.
	 */
	private int leftVisibility = -1;
	private View.OnClickListener leftClickListener;
	public boolean defaultLeftClick = true;
	public boolean bUseSmallerFont = false;

	private Drawable rightImage;
	private int rightVisibility = -1;
	private View.OnClickListener rightClickListener;
	public boolean defaultRightClick = true;
	
	/**
	 * Unlike the other setters, the "other right" setters accept null and do not change
	 * bUseAnotherRightButton. Callers set that flag themselves.
	 */
	private Drawable otherRightImage;
	private View.OnClickListener otherRighClickListener;
	public boolean bUseAnotherRightButton = false;
		
	/**
	 * @param barColor Integer eg: R.Color.XXX
	 */
	public void setBarColor(int barColor){
		this.titleBarColor = Integer.valueOf(barColor);
		
		
	}
	
	
	/**
	 * @return Integer color of the title bar
	 */
	public Integer getBarColor(){
		return this.titleBarColor;
	}	
	
	
	/**
	 * @param sTitleHint title for title bar; ignored when null or empty
	 */
	public void setBarTitle(String sTitleHint){
		// Sets hint and title to the same value. A null or empty title keeps the previous one.
		if(sTitleHint != null && !sTitleHint.equals(""))
		{
			this.sTitleHint = sTitleHint;
			this.sTitle = sTitleHint;
		}
	}
	
	
	/**
	 * @return string that is title hint for title bar
	 */
	public String getBarTitleHint(){
		return this.sTitleHint;
	}	
	
	/**
	 * @return string that is title for title bar
	 */
	public String getBarTitle(){
		return this.sTitle;
	}
	
	
	/**
	 * @param leftImage Drawable for left button; ignored when null
	 */
	public void setLeftImage(Drawable leftImage){
		if(leftImage != null) {
			this.leftImage = leftImage;
		}
	}
	
	
	/**
	 * @return Drawable resource that is for left button
	 */
	public Drawable getLeftImage(){
	
		return this.leftImage;
	}
	
	/**
	 * @param rightImage Drawable for right button; ignored when null
	 */
	public void setRightImage(Drawable rightImage){
		if(rightImage != null) {
			this.rightImage = rightImage;
		}
	}
	
	
	/**
	 * @return Drawable resource that is for right button
	 */
	public Drawable getRightImage(){
	
		return this.rightImage;
	}
	
	
	/**
	 * @param visibility View visibility for left button
	 */
	public void setLeftVisibility(int visibility){
		this.leftVisibility = visibility;
	}
	
	
	/**
	 * @return View visibility of left button, -1 if unset
	 */
	public int getLeftVisibility(){
		return this.leftVisibility;
	}
	
	
	/**
	 * @param visibility View visibility for right button
	 */
	public void setRightVisibility(int visibility){
		this.rightVisibility = visibility;
	}
	
	
	/**
	 * @return View visibility of right button, -1 if unset
	 */
	public int getRightVisibility(){
		return this.rightVisibility;
	}
	
	
	/**
	 * @param clickListener new callback OnClickListener for left button
	 */
	public void setLeftClickListener(View.OnClickListener clickListener){
		// A null listener is ignored, so once a listener is set, defaultLeftClick cannot return to
		// true through this setter.
		if(clickListener != null) {
			defaultLeftClick = false;
			this.leftClickListener = clickListener;
		}
	}
	
	
	/**
	 * @return left button callback OnClickListener
	 */
	public View.OnClickListener getLeftClickListener(){
		return this.leftClickListener;
	}
	
	
	/**
	 * @param clickListener new callback OnClickListener for right button
	 */
	public void setRightClickListener(View.OnClickListener clickListener){
		// Same rule as the left button: null is ignored and defaultRightClick only ever goes to
		// false here.
		if(clickListener != null) {
			defaultRightClick = false;
			this.rightClickListener = clickListener;
		}
	}
	
	
	/**
	 * @return right button callback OnClickListener
	 */
	public View.OnClickListener getRightClickListener(){
		return this.rightClickListener;
	}

	public Drawable getOtherRightImage() {
		return otherRightImage;
	}


	public void setOtherRightImage(Drawable otherRightImage) {
		this.otherRightImage = otherRightImage;
	}


	public View.OnClickListener getOtherRighClickListener() {
		return otherRighClickListener;
	}


	public void setOtherRighClickListener(View.OnClickListener otherRighClickListener) {
		this.otherRighClickListener = otherRighClickListener;
	}
	
	
}
