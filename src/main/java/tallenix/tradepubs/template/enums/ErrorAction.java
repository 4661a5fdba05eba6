/*
 * Two error-handling choices, OK and RETRYCANCEL, with no data or methods.
 */
package tallenix.tradepubs.template.enums;

public enum  ErrorAction 
{
    OK,
    RETRYCANCEL;
}
