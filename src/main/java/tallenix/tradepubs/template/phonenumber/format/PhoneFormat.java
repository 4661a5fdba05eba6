/*
 * Turns a parsed phone number into a single display string in each implementation's style.
 */
package tallenix.tradepubs.template.phonenumber.format;

import tallenix.tradepubs.template.phonenumber.PhoneNumber;

public interface PhoneFormat {
	
		public String format (PhoneNumber phoneNumber); 
}
