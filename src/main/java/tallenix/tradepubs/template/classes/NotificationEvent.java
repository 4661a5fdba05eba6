/*
 * Carries two flags, both false until set: whether the title bar should be reset and whether a bid
 * exists.
 */
package tallenix.tradepubs.template.classes;

public class NotificationEvent {
	
	private boolean resetTitleBar = false;
	private boolean hasBid = false;
	
	public boolean isResetTitleBar() {
		return resetTitleBar;
	}
	public void setResetTitleBar(boolean resetTitleBar) {
		this.resetTitleBar = resetTitleBar;
	}
	public boolean isHasBid() {
		return hasBid;
	}
	public void setHasBid(boolean hasBid) {
		this.hasBid = hasBid;
	}
	

}
