/*
 * Contract for views that can show an error to the user.
 */
package tallenix.tradepubs.template.base;

public interface BaseView {
    void DisplayError();
}
