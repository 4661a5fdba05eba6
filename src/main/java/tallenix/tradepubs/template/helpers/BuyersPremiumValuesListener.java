/*
 * Callback that turns an integer price into the SharedBuyersPremiumDisplayDetails to show;
 * implementers supply the calculation.
 */
package tallenix.tradepubs.template.helpers;

import tallenix.tradepubs.template.datamodels.MobileAPI.SharedBuyersPremiumDisplayDetails;

public interface BuyersPremiumValuesListener
{
    SharedBuyersPremiumDisplayDetails GetBuyersPremiumValues(int price);
}
