/*
 * Callback contract with one success and one error notification, neither carrying data.
 */
package tallenix.tradepubs.template.base;

public interface OnAsyncCallOnFinishedListener {
    void onSuccess();
    void onError();
}
