package tallenix.tradepubs.template.classes;

/**
 * Simple POJO used to notify listeners when a user has
 * logged in or logged out.
 */
public class LoginNotificationEvent {

	/** Whether a user logged in */
	private boolean userLoggedIn;
	
	/** Whether a user logged out */
	private boolean userLoggedOut;

	/**
	 * The two flags are independent and both start false. Setting one never clears the other, so
	 * listeners should check each flag.
	 */
	public boolean isUserLoggedIn() {
		return userLoggedIn;
	}

	public void setUserLoggedIn(boolean userLoggedIn) {
		this.userLoggedIn = userLoggedIn;
	}

	public boolean isUserLoggedOut() {
		return userLoggedOut;
	}

	public void setUserLoggedOut(boolean userLoggedOut) {
		this.userLoggedOut = userLoggedOut;
	}
}
