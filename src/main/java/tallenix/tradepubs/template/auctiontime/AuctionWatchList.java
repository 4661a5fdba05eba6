package tallenix.tradepubs.template.auctiontime;

import android.app.Fragment;
import android.os.Bundle;

import butterknife.ButterKnife;

import java.util.ArrayList;

import tallenix.tradepubs.template.classes.Auction;

public class AuctionWatchList extends Fragment {

    //region class members

    private ArrayList<Auction> arWatchListAuctions;
    //endregion class members

    //region lifecycle methods (onCreate, onResume, etc.)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds views of the hosting activity, not of this fragment, which inflates no layout of
        // its own here.
        ButterKnife.bind(getActivity());
    }

    //endregion lifecycle methods (onCreate, onResume, etc.)


}//end AuctionWatchList.java
