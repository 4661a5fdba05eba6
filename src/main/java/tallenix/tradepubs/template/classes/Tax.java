/*
 * A serializable value pairing a tax rate with its tax type label; both fields are public and
 * mutable.
 */
package tallenix.tradepubs.template.classes;

import java.io.Serializable;

public class Tax implements Serializable {

	private static final long serialVersionUID = 882521961867892832L;
	
	public double dblTaxRate;
	public String sTaxType;
	
	public Tax(double dblTaxRate, String sTaxType) {
		this.dblTaxRate = dblTaxRate;
		this.sTaxType = sTaxType;
	}
	
}
