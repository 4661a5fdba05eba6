package tallenix.tradepubs.template.auction;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tallenix.tradepubs.template.AppHost;
import tallenix.tradepubs.template.Main;

@RunWith(RobolectricTestRunner.class)
public class AuctionFlowTest {

    @Test
    public void debug() {
        AppHost host = new AppHost();
        host.launch(null);
        host.until("agreement", 20000, () -> AppHost.viewWithText("Accept") != null);
        host.click("Accept");
        host.run(1000);
        host.click("Construction");
        host.click("2016 CATERPILLAR 320F L");
        host.run(4000);
        System.out.println(AppHost.texts());
        host.click("View Buyer's Premium");
        host.run(3000);
        System.out.println(AppHost.texts());
        host.click("Close");
        host.click("Inspection Report");
        host.run(2000);
        System.out.println("CURRENT " + host.current);
        if (host.current instanceof Main)
            for (androidx.fragment.app.Fragment f : ((Main) host.current).getSupportFragmentManager().getFragments())
                System.out.println("FRAG " + f + " " + f.getView());
        System.out.println(AppHost.texts());
    }
}
