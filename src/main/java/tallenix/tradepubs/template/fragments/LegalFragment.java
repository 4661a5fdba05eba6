/*
 * Shows a list of legal documents read from a theme-supplied string array and opens the matching
 * web page when a row is tapped. onAttach requires the host to implement Utils.ContentController,
 * which onViewCreated then uses to set the title bar before building one two-sided row per string.
 * directToInfoItem maps a row's text to a URL by substring match against key strings and starts
 * WebViewActivity with the title and URL as extras.
 */
package tallenix.tradepubs.template.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.activities.WebViewActivity;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.enums.AnalyticsViewType;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;

public class LegalFragment extends Fragment
{
    View RootView;
    Context context;
    Utils.ContentController mContent;


    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment LegalFragment.
     */
    public static LegalFragment newInstance(String param1, String param2)
    {
        // Both parameters are unused; the arguments bundle stays empty.
        LegalFragment fragment = new LegalFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public LegalFragment()
    {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        RootView = inflater.inflate(R.layout.fragment_legal, container, false);

        return RootView;
    }


    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try
        {
            // Stored for setUpTitleBar, which onViewCreated calls later; a host without the
            // interface fails here with a descriptive ClassCastException.
            mContent = (Utils.ContentController) activity;
            AnalyticsHelper.logView(AnalyticsViewType.SETTINGS);
        }
        catch(ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement ContentController");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {

        super.onViewCreated(view, savedInstanceState);

        this.context = getActivity();

        setUpTitleBar();

        getActivity().getSharedPreferences("Credentials", Context.MODE_PRIVATE);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // sectionViews and allInfoItems are parallel arrays: section i gets a row for each string
        // in allInfoItems[i]. With one section, every legal item goes into legal_info.
        LinearLayout[] sectionViews = {(LinearLayout) view.findViewById(R.id.legal_info)};

        // The theme's legal_info_array attribute gives the id of the string array that supplies
        // the row titles.
        TypedArray ta = getActivity().getTheme().obtainStyledAttributes(new int[] {R.attr.legal_info_array});
        int legal_info_array = ta.getResourceId(0, 0);

        String[] legalItems = getResources().getStringArray(legal_info_array);
        ta.recycle();

        String[][] allInfoItems = {legalItems};

        for(int i = 0; i < sectionViews.length; i++)
        {
            for(int n = 0; n < allInfoItems[i].length; n++)
            {
                // Inflated against view only for layout parameters, then attached to the section
                // explicitly; row_value gets no text, only the same 20sp size as the name.
                ViewGroup sr = (ViewGroup) inflater.inflate(R.layout.twosidedrow, (ViewGroup) view, false);

                TextView row_name = (TextView) sr.findViewById(R.id.row_name);
                row_name.setText(allInfoItems[i][n]);
                row_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

                TextView row_value = (TextView) sr.findViewById(R.id.row_value);

                row_value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

                sr.setBackgroundResource(R.drawable.list_item_selector);
                // The listener reads the title back from the clicked row, so the displayed text
                // alone decides which page opens.
                sr.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        directToInfoItem(v);
                    }
                });
                sectionViews[i].addView(sr);
            }
        }
    }

    public void directToInfoItem(View v)
    {
        Intent info;
        TextView info_name = (TextView) v.findViewById(R.id.row_name);

        String info_item = info_name.getText().toString();

        if (info_item.contains(getString(R.string.cookiepolicy_key)))
        {
            info = new Intent(getActivity(), WebViewActivity.class);
            info.putExtra("sTitle", info_item);
            info.putExtra("sURL", getString(R.string.cookieurl));
            startActivity(info);
            AnalyticsHelper.logView(AnalyticsViewType.LEGAL);
        }
        else if(info_item.contains(getString(R.string.dmcapolicy_key)))
        {
            info = new Intent(getActivity(), WebViewActivity.class);
            info.putExtra("sTitle", info_item);
            info.putExtra("sURL", getString(R.string.dmcaurl));
            startActivity(info);
        }
        else if(info_item.contains(getString(R.string.privacypolicy_key)))
        {
            info = new Intent(getActivity(), WebViewActivity.class);
            info.putExtra("sTitle", info_item);
            info.putExtra("sURL", getString(R.string.privacyurl));
            startActivity(info);
        }
        else if (info_item.contains(getString(R.string.copyright_key)))
        {
            info = new Intent(getActivity(), WebViewActivity.class);
            info.putExtra("sTitle", info_item);
            info.putExtra("sURL", getString(R.string.terms_of_use_url));
            // Only this branch passes a background colour, sent as a colour resource id rather
            // than a resolved colour value.
            info.putExtra("backgroundColor", R.color.white);
            startActivity(info);
        }
    }

    private void setUpTitleBar()
    {
        TitleBarHelper titleBarHelper = new TitleBarHelper();
        titleBarHelper.setBarTitle(getResources().getString(R.string.terms_of_use_item));

        // mContent is set in onAttach, which runs before onViewCreated calls this method.
        mContent.setTitleBar(titleBarHelper);
    }

    public interface OnFragmentInteractionListener
    {
        void onFragmentInteraction(Uri uri);
    }
}
