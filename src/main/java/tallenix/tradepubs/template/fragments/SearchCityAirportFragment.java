/*
 * Shows a city/airport search dialog, runs a search on the typed text once typing pauses, and
 * hands the chosen result back to the fragment that opened it. The text watcher drives everything.
 * Each change cancels any pending search and any running search. Once the text is longer than two
 * characters, a runnable is posted on `handler` after `DELAY`. That runnable starts
 * `GetLocations`, which fetches the matches off the main thread, fills the list and stores them in
 * `sList`. A tap on a row reads `sList` and passes the item to the target fragment's
 * `onActivityResult`.
 */
package tallenix.tradepubs.template.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.adapters.CityAirportAdapter;
import tallenix.tradepubs.template.classes.CityAirport;
import tallenix.tradepubs.template.classes.CityAirportHelper;
import tallenix.tradepubs.template.network.JSONRequests;

public class SearchCityAirportFragment extends DialogFragment {

    ListView lvLocations;
    EditText etInput;
    TextView tvCancel;
    private Handler handler;
    private GetLocations oGetLocations;
    /**
     * Sent as the result code to the target fragment when a location is picked, so the receiver
     * can tell this result apart.
     */
    private int INT_CODE = 8121;
    /**
     * Debounce delay in milliseconds: a search starts only after the text has stayed unchanged
     * this long, because every change removes the pending runnable.
     */
    private final long DELAY = 1000;
    // Placeholder until the first search is scheduled
    Runnable searchRunnable = new Runnable(){
        public void run() {
        }
    };

    /**
     * Latest successful result list; the row click handler indexes into it by position, so it must
     * be the same list given to the adapter.
     */
    ArrayList<CityAirport> sList = new ArrayList<CityAirport>();

    public SearchCityAirportFragment() {
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.searchcityairport_dialog, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here because `getView()` is only non-null after `onCreateView` has
        // returned.
        lvLocations = (ListView) getView().findViewById(R.id.lvLocations);
        tvCancel = (TextView) getView().findViewById(R.id.footer);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
        etInput = (EditText) getView().findViewById(R.id.etInput);
        etInput.addTextChangedListener(mTextWatcher);

        InputMethodManager imm= (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Asks for the soft keyboard so the user can type into the search field straight away.
        imm.showSoftInput(etInput, 1);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = new Dialog(getActivity(), R.style.ZoomDialog);
        dialog.setContentView(R.layout.searchcityairport_dialog);
        dialog.setTitle(null);
        return dialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*********GET LOCATIONS*********/

    public class GetLocations extends AsyncTask<String, Void, CityAirportHelper> {

        String query;
        /**
         * Built when the task is constructed, so the fragment must still be attached to an
         * activity at that moment.
         */
        JSONRequests oJR = new JSONRequests(getActivity());
        ProgressBar pb;
        TextView tvEmpty;

        /**
         * Runs on the main thread from the posted runnable, after that runnable has checked that
         * `getView()` is non-null, so these lookups find the dialog's progress bar and empty
         * label.
         */
        public GetLocations(String input) {
            this.query = input;
            this.pb = (ProgressBar) getView().findViewById(R.id.pb);
            this.tvEmpty = (TextView) getView().findViewById(R.id.tvEmpty);
        }

        @Override
        protected CityAirportHelper doInBackground(String... params) {
            // Uses the query captured in the constructor; `execute()` is called with no arguments,
            // so `params` is empty.
            return oJR.SearchCityAirport(query);
        }

        @Override
        protected void onPreExecute() {
            pb.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onCancelled() {
            pb.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(CityAirportHelper result) {
            // On failure the list is emptied and the empty label shown; `sList` keeps its old
            // contents, but with no rows there is nothing to click.
            if(result.bSuccess) {
                lvLocations.setAdapter(new CityAirportAdapter(result.lstAirportCity, getActivity()));
                lvLocations.setOnItemClickListener(locationListListener);
                sList = result.lstAirportCity;
            }
            else {
                lvLocations.setAdapter(null);
                tvEmpty.setVisibility(View.VISIBLE);
            }

            pb.setVisibility(View.GONE);
        }

    }

    /*********SEARCH LISTENER*********/

    private final TextWatcher mTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {

            // `onTextChanged` runs before `afterTextChanged`, so the previous delayed search is
            // removed before a new one is posted. Example: typing "lon" then "lond" within 1000 ms
            // removes the "lon" runnable, and only "lond" is searched.
            if (handler != null) {
                // Remove any previous messages
                handler.removeCallbacks(searchRunnable);
            }
            // Stops an in-flight request so a slower, older response cannot overwrite the list for
            // newer text.
            if (oGetLocations != null && !oGetLocations.isCancelled()) {
                oGetLocations.cancel(true);
            }
        }

        public void afterTextChanged(final Editable s) {
            // Example: "lo" (length 2) only clears the list, while "lon" (length 3) schedules a
            // search.
            if(s.length() > 2) {
                handler = new Handler();
                searchRunnable = new Runnable() {
                    public void run() {
                        // The dialog may have been dismissed during the delay; without a view the
                        // task constructor's lookups would fail.
                        if (getView() == null) {
                            return;
                        }
                        // `s` is the live `Editable`, read when the runnable fires; any later edit
                        // would have removed this runnable, so the text read here is the text that
                        // scheduled it.
                        oGetLocations = new GetLocations(s.toString());
                        oGetLocations.execute();
                    }
                };
                handler.postDelayed(searchRunnable, DELAY);
            }
            else {
                lvLocations.setAdapter(null);
            }
        }
    };

    /*********LOCATION LISTENER*********/

    private final AdapterView.OnItemClickListener locationListListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Intent ret = new Intent();
            // The list has no header views, so `position` maps straight onto `sList`; the item
            // travels under the key "oCA", which the receiver reads.
            ret.putExtra("oCA",sList.get(position));
            // Calls the target fragment directly rather than going through the activity, which
            // relies on the opener having set a target fragment and request code.
            getTargetFragment().onActivityResult(getTargetRequestCode(), INT_CODE, ret);
            getDialog().dismiss();
        }
    };


}
