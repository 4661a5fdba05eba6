/*
 * Carries a single title string for an alert group, read back through getTitle.
 */
package tallenix.tradepubs.template.alerts.viewmodels;

public class AlertGroupViewModel {
    private String title;

    public AlertGroupViewModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }
}
