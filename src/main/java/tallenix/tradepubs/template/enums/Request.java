/*
 * The two HTTP methods, GET and POST, that a request may use.
 */
package tallenix.tradepubs.template.enums;

public enum Request 
{
	GET,
	POST
}
