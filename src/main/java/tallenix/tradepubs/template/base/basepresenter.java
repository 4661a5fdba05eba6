/*
 * Contract for presenters that expose a single start entry point.
 */
package tallenix.tradepubs.template.base;

public interface basepresenter {
    void start();
}
