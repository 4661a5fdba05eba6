/*
 * Shows a three-way industry toggle inside a parent fragment and reports each choice to that
 * parent through IndustryListener. The parent must host it with its child fragment manager and
 * implement the listener. On creation, a restored or passed industry string selects the matching
 * button by simulated click. That click also sends the first callback, and any later tap sends
 * another.
 */
package tallenix.tradepubs.template.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import tallenix.tradepubs.template.R;

public class IndustrySwitcherFragment extends Fragment {

    private TextView tvConstruction, tvFarm, tvTrucks;
    private IndustryListener mListener;
    private String sIndustry = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.industry_switcher, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // With no parent fragment the exception thrown here is rethrown unchanged by the
            // catch. A parent that fails the cast gets a message naming it instead.
            if(getParentFragment() != null)
                mListener = (IndustryListener)getParentFragment();
            else
                throw new ClassCastException(activity.toString() + " must create fragment using ChildFragmentManager");
        } catch (ClassCastException e) {
            if(getParentFragment() == null) throw e;
            throw new ClassCastException(getParentFragment().toString() + " must implement IndustrySwitcherFragment");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("sIndustry", sIndustry);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Saved state wins over the arguments. A null string matches none of the branches below,
        // so no button is selected and no callback fires.
        if (savedInstanceState != null) {
            sIndustry = savedInstanceState.getString("sIndustry");
        } else if (getArguments() != null) {
            sIndustry = getArguments().getString("sIndustry");
        }

        tvConstruction = (TextView)getView().findViewById(R.id.leftswitch);
        tvFarm = (TextView)getView().findViewById(R.id.middleswitch);
        tvTrucks = (TextView)getView().findViewById(R.id.rightswitch);

        tvConstruction.setOnClickListener(mSwitchClick);
        tvFarm.setOnClickListener(mSwitchClick);
        tvTrucks.setOnClickListener(mSwitchClick);

        // An empty value defaults to the first button. "farm" and "tractor" both select the middle
        // one, and an unrecognised non-empty value selects nothing.
        if(!"".equals(sIndustry)) {
            if("machinery".equals(sIndustry)) {
                tvConstruction.performClick();
            } else if("farm".equals(sIndustry) || "tractor".equals(sIndustry)) {
                tvFarm.performClick();
            } else if("truck".equals(sIndustry)) {
                tvTrucks.performClick();
            }
        } else {
            tvConstruction.performClick();
        }
    }

    View.OnClickListener mSwitchClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Selection is kept exclusive by setting all three flags on each tap. The middle
            // button always stores and reports "tractor", so an incoming "farm" is normalised.
            if(v == tvConstruction) {
                tvConstruction.setSelected(true);
                tvFarm.setSelected(false);
                tvTrucks.setSelected(false);
                sIndustry = "machinery";
                mListener.onIndustrySelected("machinery");
            } else if(v == tvFarm) {
                tvConstruction.setSelected(false);
                tvFarm.setSelected(true);
                tvTrucks.setSelected(false);
                sIndustry = "tractor";
                mListener.onIndustrySelected("tractor");
            } else if(v == tvTrucks) {
                tvConstruction.setSelected(false);
                tvFarm.setSelected(false);
                tvTrucks.setSelected(true);
                sIndustry = "truck";
                mListener.onIndustrySelected("truck");
            }
        }

    };

    public interface IndustryListener {
        public void onIndustrySelected(String sIndustry);
    }

}
