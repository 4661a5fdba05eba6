package tallenix.tradepubs.template.classes;

/**
 * Enum class simply used as a helper for sending messages.
 */
public enum MessageType {

	/**
	 * These codes are fixed values, not ordinal(), so reordering the constants does not change
	 * what getType returns.
	 */
	LISTING(1), ATTACHMENT(4), PART(5), OTHER(6);
	
	private int type;
	
	MessageType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
	
}
