package tallenix.tradepubs.template.base;

/**
 * Generic callback invoked once a background operation has finished.
 */

public interface OnFinishedListener {
    void onSuccess();
    /**
     * Failure counterpart of onSuccess; implementers must use this exact spelling.
     */
    void onFailture();
}
