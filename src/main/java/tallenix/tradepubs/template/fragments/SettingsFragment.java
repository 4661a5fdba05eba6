/*
 * Builds the settings screen: it inflates the layout and fills two tables with two-sided rows
 * whose labels come from theme-selected string arrays. Each row's value is taken from the
 * "Credentials" preferences, the package info or Utils. Row clicks go to userItem for the first
 * table and to infoItem for the second. Most pickers open a MyListDialog driven by an anonymous
 * controller: request supplies the data, createAdapter builds rows from that same data, and
 * onItemSelected receives it back with the tapped index. When Utils.bOnTemplate is true, extra
 * tool rows appear for the environment, the device token, clearing preferences, a test crash and a
 * user-migration test. onAttach must set mContent before onViewCreated runs, and the logout and
 * environment handlers rely on the row loop having stored accountStatus.
 */
package tallenix.tradepubs.template.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.adapters.RecentRequestAdapters;
import tallenix.tradepubs.template.classes.DomainData;
import tallenix.tradepubs.template.classes.JSONObjectArrayHelper;
import tallenix.tradepubs.template.classes.MapRegionHelper;
import tallenix.tradepubs.template.classes.MyListDialog;
import tallenix.tradepubs.template.classes.TitleBarHelper;
import tallenix.tradepubs.template.classes.UserHelper;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.enums.AnalyticsViewType;
import tallenix.tradepubs.template.enums.ListViewSize;
import tallenix.tradepubs.template.helpers.AnalyticsHelper;
import tallenix.tradepubs.template.network.JSONRequests;

/**
 * SettingsFragment displays general app setup options and information to the user.
 * This includes a log in/log out button, account status, region, version number and currency.
 */
public class SettingsFragment extends Fragment {

	/**
	 * Host activity, cast in onAttach. Used to set the title bar, switch content and reset the
	 * user name, and passed into every MyListDialog.
	 */
	Utils.ContentController mContent;
	/**
	 * The host activity, captured in onViewCreated. Dialogs, preference lookups and the device
	 * token task use it after the view is built.
	 */
	Context context;
	Button btnLogStatus;
	/**
	 * The row built for the account entry. Its value cell is cleared on logout and whenever an
	 * environment is chosen.
	 */
	ViewGroup accountStatus;
	/**
	 * "Credentials" preferences read in onViewCreated and passed to setUpClearUserPreferences.
	 */
	SharedPreferences settings;
	/**
	 * Set by setUpDeviceToken before getDeviceToken is constructed, because that task's field
	 * initializer looks up its text view through this reference.
	 */
	View currentView;

	/**
	 * Casts the host to ContentController and, on failure, rethrows with a message naming the
	 * activity. The analytics view log sits inside the try after the cast, so it only runs when
	 * the cast succeeds.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mContent = (Utils.ContentController) activity;

			AnalyticsHelper.logView(AnalyticsViewType.SETTINGS);
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement ContentController");
		}
	}

	/**
	 * Inflates without attaching to the container. The rows are added later in onViewCreated, once
	 * the view exists.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragView = inflater.inflate(R.layout.settings, container, false);

		return fragView;
	}

	@Override
	public void onViewCreated(View view, Bundle bundle)
	{
		super.onViewCreated(view, bundle);
		// context and settings are stored before any setUp method or listener runs, because all of
		// them read these fields.
		context = this.getActivity();
		// Mode 0 is Context.MODE_PRIVATE. The same "Credentials" file is opened throughout this
		// class.
		settings = this.getActivity().getSharedPreferences("Credentials", 0);

		// Needs mContent, which onAttach has already assigned by this point.
		setUpTitleBar();

		// The same preferences file as settings, kept in a final local so the anonymous click
		// listeners below can capture it.
		final SharedPreferences prefs = super.getActivity().getSharedPreferences("Credentials", 0);

		final LayoutInflater inflater = LayoutInflater.from(getActivity());
		// groups[0] takes the user rows and groups[1] the info rows. This index must match
		// cellTexts and the g check in the row click listener.
		LinearLayout[] groups = new LinearLayout[] {(LinearLayout) view.findViewById(R.id.user_info), (LinearLayout) view.findViewById(R.id.app_info)};

		// Resolves a theme attribute to a string array resource, so each theme can supply its own
		// row labels. getResourceId(0, 0) gives 0 when the attribute is unset.
		TypedArray ar = getActivity().getTheme().obtainStyledAttributes(new int[] {R.attr.user_settings_array});
		int resId = ar.getResourceId(0, 0);
		String[] user_settings_array = getResources().getStringArray(resId);
		ar.recycle();

		ar = getActivity().getTheme().obtainStyledAttributes(new int[] {R.attr.info_settings_array});
		resId = ar.getResourceId(0, 0);
		String[] info_settings_array = getResources().getStringArray(resId);
		ar.recycle();

		// Pairs each label array with its table by index: user settings go with groups[0] and info
		// settings with groups[1].
		String cellTexts[][] = new String[][] {user_settings_array, info_settings_array};

		//for each table
		for (int group=0; group<groups.length; ++group)
		{
			//for each row in the table
			for (int row=0; row< cellTexts[group].length; ++row)
			{
				// Inflated with the fragment view as parent so layout params resolve, but not
				// attached. The row is added to its table explicitly at the end of the loop.
				ViewGroup v = (ViewGroup)inflater.inflate(R.layout.twosidedrow, (ViewGroup)view, false);

				TextView tv = (TextView)v.findViewById(R.id.row_name);
				tv.setText(cellTexts[group][row]);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

				TextView vtv = (TextView)v.findViewById(R.id.row_value);
				vtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

				// A row's role is found by checking whether its label contains a key string. The
				// checks run in the order account, version, region, currency, so the first key
				// contained in the label wins and a row matching none gets no value.
				if (tv.getText().toString().contains(getString(R.string.account_key)))
				{
					// Shows the stored text before the first "||" separator, e.g. "abc||def" shows
					// "abc". With no stored value the default "" splits to a single empty string,
					// so the cell is blank.
					vtv.setText(prefs.getString("sUserAuthIDHash", "").split("\\|\\|")[0]);
					accountStatus = v;
				}
				else if (tv.getText().toString().contains(getString(R.string.version_key)))
				{
					// Stays empty, leaving the cell blank, if the package lookup throws.
					String versionName = "";
					try {
						versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

					vtv.setText(versionName);
				}
				else if (tv.getText().toString().contains(getString(R.string.region_key)))
				{
					// The region row is disabled during auction time or when Utils.bOnController
					// is true.
					vtv.setText(Utils.GetSelectedRegion(getActivity()).getDisplayName());

					//don't allow changing the region during the auction
					if (Utils.bOnAuctionTime(getActivity()) || Utils.bOnController(getActivity()))
						v.setEnabled(false);
				}
				else if (tv.getText().toString().contains(getString(R.string.currency_key)))
				{
					// Falls back to "USD" when no currency is stored. The row is disabled only
					// during auction time.
					vtv.setText(prefs.getString(Utils.CURRENCY_PREFERENCE, "USD"));
					v.setEnabled(!Utils.bOnAuctionTime(getActivity()));
				}
				
				// Rows disabled above still get this listener, but Android does not deliver clicks
				// to a disabled view.
				v.setBackgroundResource(R.drawable.list_item_selector);
				// Final copy of the loop index so the anonymous listener can tell which table the
				// row belongs to.
				final int g = group;
				v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (g == 0)
							userItem(v);
						else if (g == 1)
							infoItem(v);
					}
					
				});

				groups[group].addView(v);
			}
		}

		// When logged out, the button navigates to LoginOrRegister. When logged in, it asks for
		// confirmation before logging out.
		btnLogStatus = (Button)view.findViewById(R.id.logStatus);
		btnLogStatus.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(!Utils.isUserLoggedIn(prefs)){
					LoginOrRegister fragMain = new LoginOrRegister();
					mContent.changeContent(fragMain, "logfrag", NavigationFragment.NavItem.LOG_IN, true);
				} else {
					new AlertDialog.Builder(getActivity())
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(R.string.logout)
							.setMessage(R.string.really_logout)
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
							{
								// After Utils.logOut, flags the watch list for refresh, relabels
								// the button, resets the shown user name and blanks the account
								// cell before showing a toast.
								public void onClick(DialogInterface dialog, int which) {
									//perform logout actions
									Utils.logOut(prefs, context);

									Utils.setWatchListNeedsRefreshed(true);//used for when a user logs in/out
									resetLogStatusButton(prefs);
									mContent.resetUserName();
									((TextView)accountStatus.findViewById(R.id.row_value)).setText("");
									Toast.makeText(getActivity(), R.string.logged_out, Toast.LENGTH_SHORT).show();
								}
							})
							.setNegativeButton(android.R.string.cancel, null).show();
				}
			}
		});
		// Sets the initial label. onResume also refreshes it.
		resetLogStatusButton(prefs);

		// Each setUp method below calls getView, which returns the inflated view by this point in
		// onViewCreated.
		setUpEnvironmentButton();

		setUpDeviceToken();

		setUpClearUserPreferences(settings);

		setUpPreviousRequestsButton(prefs);

		setUpViewPreferences();

		setUpDefaultIndustry();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Re-reads login state so the button label is current, e.g. after returning from the login
		// screen.
		resetLogStatusButton(getActivity().getSharedPreferences("Credentials", 0));
	}

	/**
	 * Replaces the host's title bar with one titled with the settings string.
	 */
	private void setUpTitleBar() {
		TitleBarHelper titleBar = new TitleBarHelper();
		titleBar.setBarTitle(getResources().getString(R.string.settings_item));
		mContent.setTitleBar(titleBar);
	}

	/**
	 * Sets the login/logout button based on whether the user is logged in.
	 * @param preferences
	 * The shared preferences to query whether the user is logged in.
	 */
	public void resetLogStatusButton(SharedPreferences preferences){
		// Only the button text changes. The click listener itself checks login state again on each
		// tap.
		if(!Utils.isUserLoggedIn(preferences)){
			btnLogStatus.setText(getResources().getString(R.string.login_item));
		} else {
			btnLogStatus.setText(getResources().getString(R.string.logout_item));
		}
	}

	public void setUpPreviousRequestsButton(final SharedPreferences prefs)
	{
		// The previous-requests row is made visible and wired only when Utils.bOnTemplate is true;
		// otherwise it keeps its layout visibility.
		if (Utils.bOnTemplate(getActivity()))
		{
			RelativeLayout rl = (RelativeLayout)getView().findViewById(R.id.rlPreviousRequests);
			rl.setVisibility(View.VISIBLE);
			rl.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// request reads recent requests from the "Credentials" preferences as a
					// JSONArray. On selection, the "request" string of the chosen entry is passed
					// to Utils.shareRequest.
					MyListDialog.ListDialogController<JSONArray> lc = new MyListDialog.ListDialogController<JSONArray>()
					{
						@Override
						public RecentRequestAdapters createAdapter(JSONArray result)
						{
							return new RecentRequestAdapters(getActivity(), result);
						}
						@Override
						public void onItemSelected(JSONArray result, int which)
						{
							// Result holds the string extracted by JSONObjectArrayHelper for entry
							// which under the "request" key.
							Utils.shareRequest(context, JSONObjectArrayHelper.getStringFromObject(result, which, "request").Result);
						}
						@Override
						public JSONArray request()
						{
							return Utils.GetRecentRequests(context.getSharedPreferences("Credentials", Context.MODE_PRIVATE));
						}
					};
					new MyListDialog<JSONArray>(getActivity(), R.style.ZoomDialog, lc, "Choose Request", mContent).show();
				}
			});
		}
	}

	public void setUpViewPreferences()
	{
		RelativeLayout rl = (RelativeLayout)getView().findViewById(R.id.rlViewPreferences);

		// During auction time the list-size row is hidden. Otherwise its label shows the current
		// ListViewSize, whose name field is a string resource id.
		if (!Utils.bOnAuctionTime(getActivity()))
		{
			final TextView tvSelectedViewPreference = (TextView)getView().findViewById(R.id.tvSelectedViewPreference);
			tvSelectedViewPreference.setText(getString(Utils.getListViewPreference(getActivity()).name));

			rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view)
				{
					MyListDialog.ListDialogController<String[]> lc = new MyListDialog.ListDialogController<String[]>()
					{
						@Override
						public ListAdapter createAdapter(String[] result)
						{
							return new ArrayAdapter<String>(getActivity(), R.layout.simple_row, result);
						}
						@Override
						public void onItemSelected(String[] result, int which)
						{
							// Maps the chosen label back to a ListViewSize and stores it. The
							// label is then re-read from storage, so it shows what was actually
							// saved.
							Utils.addListViewPreference(context, ListViewSize.GetListViewSizeByString(getActivity(), result[which]));
							tvSelectedViewPreference.setText(getString(Utils.getListViewPreference(getActivity()).name));
						}
						@Override
						public String[] request()
						{
							return ListViewSize.GetStringArray(getActivity());
						}
					};
					new MyListDialog<String[]>(getActivity(), R.style.ZoomDialog, lc, getString(R.string.list_view_choosesize), mContent).show();
				}
			});
		}
		else
		{
			//hide view preferences as it shouldn't be changed for an auction
			rl.setVisibility(View.GONE);
		}
	}

	public void setUpDefaultIndustry()
	{
		RelativeLayout rl = (RelativeLayout)getView().findViewById(R.id.rlDefaultIndustry);
		rl.setVisibility(View.VISIBLE);

		final TextView tvSelectedDefaultIndustry = (TextView)getView().findViewById(R.id.tvSelectedDefaultIndustry);
		tvSelectedDefaultIndustry.setVisibility(View.VISIBLE);
		// The last-selected flag takes precedence: when it is set, the fixed label is shown
		// instead of the stored industry.
		if (Utils.shouldUseLastSelectedIndustry(context))
		{
			tvSelectedDefaultIndustry.setText("Last Selected Inventory Type");
		}
		else
		{
			tvSelectedDefaultIndustry.setText(Utils.getSelectedDefaultIndustry(context));
		}

		rl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A breadcrumb recorded through AnalyticsHelper.CrashLog, like the other CrashLog
				// calls in this class.
				AnalyticsHelper.CrashLog("Settings: Default Industry Clicked");
				MyListDialog.ListDialogController<String[]> lc = new MyListDialog.ListDialogController<String[]>()
				{
					@Override
					public ListAdapter createAdapter(String[] result)
					{
						return new ArrayAdapter<String>(getActivity(), R.layout.simple_row, result);
					}
					@Override
					public void onItemSelected(String[] result, int which)
					{
						AnalyticsHelper.CrashLog("Settings: Industry Changed - " + result[which]);
						// Matched in lower case. The first branch is taken only if the chosen
						// label lowercases to "default". The second matches the fixed entry that
						// request adds.
						switch (result[which].toLowerCase())
						{
							case "default":
								// Clearing both the stored industry and the flag removes any
								// default, so the label is blanked.
								Utils.setSelectedDefaultIndustry(context, "");
								Utils.setUseLastSelectedIndustry(context, false);
								tvSelectedDefaultIndustry.setText("");
								break;
							case "last selected inventory type":
								Utils.setSelectedDefaultIndustry(context, "");
								Utils.setUseLastSelectedIndustry(context, true);
								tvSelectedDefaultIndustry.setText(result[which]);
								break;
							default:
								// Any other label is stored as the default industry, and the
								// last-selected flag is switched off.
								Utils.setSelectedDefaultIndustry(context, result[which]);
								Utils.setUseLastSelectedIndustry(context, false);
								tvSelectedDefaultIndustry.setText(result[which]);
								break;
						}
					}
					@Override
					public String[] request()
					{
						// The list starts with the landing label and the fixed last-selected
						// entry. Then, for each navigation entry whose resource name contains
						// "_inventory" or "user_options", it adds the string at index 1 of every
						// nested array whose name contains "_item".
						List<String> aiax = new ArrayList<String>();
						Resources r = getResources();
						TypedArray ar = getActivity().getTheme().obtainStyledAttributes(new int[] {R.attr.navigation_array});
						int resIds = ar.getResourceId(0, 0);
						TypedArray navAr = r.obtainTypedArray(resIds);

						aiax.add(getString(R.string.landing_item));
						aiax.add("Last Selected Inventory Type");
						for (int i = 0; i < navAr.length(); i++)
						{
							int navLinkResIds = navAr.getResourceId(i, 0);
							// getResourceId returns the default 0 for entries that are not
							// resource references, so those are skipped before their names are
							// looked up.
							if ((navLinkResIds > 0)
									&& ((r.getResourceEntryName(navLinkResIds).contains("_inventory") || (r.getResourceEntryName(navLinkResIds).contains("user_options")))))
							{
								TypedArray navLinkAr = r.obtainTypedArray(navLinkResIds);
								for (int j = 0; j < navLinkAr.length(); j++)
								{
									int linkResIds = navLinkAr.getResourceId(j, 0);
									if (r.getResourceEntryName(linkResIds).contains("_item"))
									{
										TypedArray linkAr = r.obtainTypedArray(linkResIds);
										// Only the first occurrence of a label is kept, so an
										// industry listed under several navigation groups appears
										// once, in first-seen order.
										if (!aiax.contains(linkAr.getString(1)))
											aiax.add(linkAr.getString(1));

										linkAr.recycle();
									}
								}
								navLinkAr.recycle();
							}
						}
						// All obtained TypedArrays are recycled once the list is built. The inner
						// ones are recycled inside the loops.
						ar.recycle();
						navAr.recycle();

						// A correctly sized array lets toArray fill it directly.
						String ary[] = new String[aiax.size()];
						return aiax.toArray(ary);
					}
				};
				new MyListDialog<String[]>(getActivity(), R.style.ZoomDialog, lc, getString(R.string.choose_default_tab), mContent).show();
			}
		});
	}

	/**
	 * Displays a list of environment options and saves the new selection into the shared settings.
	 */
	public void setUpEnvironmentButton() {
		// Environment switching is offered only when Utils.bOnTemplate is true.
		if (Utils.bOnTemplate(getActivity()))
		{
			RelativeLayout rl = (RelativeLayout)getView().findViewById(R.id.rlEnvironment);
			final TextView tvEnvironment = (TextView)getView().findViewById(R.id.tvEnvironment);

			rl.setVisibility(View.VISIBLE);
			// Shows the current environment name in upper case.
			tvEnvironment.setText(Utils.eEnvironment.GetName().toUpperCase());

			rl.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							MyListDialog.ListDialogController<String[]> environmentListDialogController = new MyListDialog.ListDialogController<String[]>()
							{
								@Override
								public ListAdapter createAdapter(final String[] result)
								{
									return new ArrayAdapter<String>(getActivity(), R.layout.simple_row, result);
								}

								@Override
								public void onItemSelected(final String[] result, final int which)
								{
									Utils.Environment environmentPrevious = Utils.eEnvironment;
									final String selectedEnvironment = result[which];
									// Read before anything is saved, so the IP prompt below is
									// prefilled with the address stored before this selection.
									final String savedLocalIp = Utils.getLocalIP(getActivity().getSharedPreferences("Credentials", Context.MODE_PRIVATE)).toString();

									tvEnvironment.setText(result[which]);
									// The chosen label is converted back to an environment and
									// compared with the current one. Only an actual change logs
									// the user out and refreshes the login-dependent UI.
									Utils.Environment environmentSelected = Utils.getEnvironmentByString(selectedEnvironment);
									final SharedPreferences prefs = getActivity().getSharedPreferences("Credentials", 0);

									//refresh user and app objects if environment has changed
									if (environmentSelected != Utils.eEnvironment)
									{
										Utils.logOut(prefs, getActivity());
										Utils.setWatchListNeedsRefreshed(true); //used for when a user logs in/out
										resetLogStatusButton(prefs);
										mContent.resetUserName();
									}

									// The environment is saved, and the account cell cleared, even
									// when the selection matches the current environment.
									Utils.setEnvironment(prefs, environmentSelected);
									((TextView) accountStatus.findViewById(R.id.row_value)).setText("");

									//local environment, so set the local ip address
									if (environmentSelected == Utils.Environment.LOCAL)
									{
										AlertDialog.Builder alert = new AlertDialog.Builder(context);
										alert.setTitle("Set the ip address");

										final EditText input = new EditText(context);
										input.setText(savedLocalIp);
										alert.setView(input);

										alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int whichButton)
											{
												String ipAdd = input.getText().toString();
												tvEnvironment.setText("Local " + ipAdd);
												Utils.setLocalIP(prefs, ipAdd);
											}
										});

										alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int whichButton)
											{
												dialog.cancel();
											}
										});

										alert.show();
									}
								}

								@Override
								public String[] request()
								{
									// Any entry containing "local" gets a space and the stored
									// local IP appended, so the list shows, for example, "Local
									// <ip>" instead of just "Local".
									String[] ary = getActivity().getResources().getStringArray(R.array.environment_settings);

									//update local ip with string containing the ip address
									for (int i = 0; i < ary.length; i++)
									{
										if (ary[i].toLowerCase().contains("local"))
										{
											ary[i] += " " + Utils.getLocalIP(getActivity().getSharedPreferences("Credentials", Context.MODE_PRIVATE)).toString();
										}
									}
									return ary;
								}
							};
							new MyListDialog<String[]>(getActivity(), R.style.ZoomDialog, environmentListDialogController, "Choose Environment", mContent).show();
						}
					}
			);
		}
	}

	public void setUpDeviceToken()
	{
		if (Utils.bOnTemplate(getActivity()))
		{
			// Stored for getDeviceToken, whose field initializer reads it when the task is
			// constructed on the next line.
			currentView = getView();
			RelativeLayout rl = (RelativeLayout) currentView.findViewById(R.id.rlDeviceToken);
			rl.setVisibility(View.VISIBLE);

			// The AsyncTask fetches the token off the main thread and shows it on the main thread
			// in onPostExecute.
			new getDeviceToken().execute();
		}
	}

	/**
	 * Reads the device token in doInBackground and shows it in onPostExecute. An empty token is
	 * shown as "Unable to retrieve". Tapping the text opens a non-cancelable dialog with
	 * selectable text so the token can be copied.
	 */
	public class getDeviceToken extends AsyncTask
	{
		String token = "";
		/**
		 * A field initializer runs when the task is constructed on the calling thread, so
		 * currentView must already be set.
		 */
		final TextView textViewRight = (TextView)currentView.findViewById(R.id.textViewRightDeviceToken);
		@Override
		protected Object doInBackground(Object[] params)
		{
			// Stored in the field as well as returned; onPostExecute reads the field, not its
			// argument.
			token = Utils.getDeviceToken(context);
			return token;
		}

		@Override
		protected void onPostExecute(Object o)
		{
			super.onPostExecute(o);

			if (token.isEmpty())
				token = "Unable to retrieve";

			textViewRight.setText(token);
			textViewRight.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					AlertDialog.Builder alert = new AlertDialog.Builder(context);
					alert.setCancelable(false);
					alert.setTitle("Device Token");

					// A selectable TextView lets the user copy the token from the dialog.
					TextView tvToken = new TextView(context);
					tvToken.setTextIsSelectable(true);
					tvToken.setText(token);
					alert.setView(tvToken);

					alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});

					alert.create().show();
				}
			});
		}
	}

	/**
	 * Apart from its name, this also wires the crash-test and user-migration rows. All three rows
	 * appear only when Utils.bOnTemplate is true, and each handler does nothing if prefs is null.
	 */
	public void setUpClearUserPreferences(final SharedPreferences prefs)
	{
		if (Utils.bOnTemplate(getActivity()))
		{
			RelativeLayout rl = (RelativeLayout) getView().findViewById(R.id.rlClearUserPreferences);
			rl.setVisibility(View.VISIBLE);

			rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view)
				{
					if (prefs != null)
					{
						// Preferences are cleared immediately on tap, with no confirmation; the
						// dialog only reports that they were cleared.
						Utils.clearUserPreferences(prefs);

						AlertDialog.Builder alert = new AlertDialog.Builder(context);
						alert.setCancelable(false);
						alert.setMessage("Preferences cleared successfully");

						alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						});

						alert.create().show();
					}
				}
			});

			RelativeLayout rlCrashlytics = (RelativeLayout) getView().findViewById(R.id.rlTestCrashlytics);
			rlCrashlytics.setVisibility(View.VISIBLE);

			rlCrashlytics.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view)
				{
					if (prefs != null)
					{
						AlertDialog.Builder alert = new AlertDialog.Builder(context);
						alert.setCancelable(false);
						alert.setTitle("Test Crashlytics");
						alert.setMessage("Trigger a crash to test our crashlytics implementation.");

						alert.setPositiveButton("Crash", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// Throws on purpose from the dialog button so an uncaught
								// exception reaches crash reporting, as the dialog text describes.
								throw new RuntimeException("Test Crash");
							}
						});

						alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								dialog.cancel();
							}
						});

						alert.create().show();
					}
				}
			});

			RelativeLayout rlUserMigration = (RelativeLayout) getView().findViewById(R.id.rlTestUserMigration);
			rlUserMigration.setVisibility(View.VISIBLE);

			rlUserMigration.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view)
				{
					if (prefs != null)
					{
						AlertDialog.Builder alert = new AlertDialog.Builder(context);
						alert.setCancelable(false);
						alert.setTitle("Test User Migration");
						alert.setMessage("This will modify the stored user object in SharedPreferences. " +
								"This will also set the 'SHARED_USER_PREFERENCES_MIGRATION' to a lower value to test that the user object will be removed.");

						alert.setPositiveButton("Test", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								//dump values into shared preferences
								SharedPreferences.Editor editor = context.getSharedPreferences("Credentials", Context.MODE_PRIVATE).edit();

								editor.putInt(UserHelper.Constants.USERAUTHID, 1);
								editor.putInt(UserHelper.Constants.USERAUTHIDCNT, 2);
								editor.putInt(UserHelper.Constants.USERAUTHIDMAT, 3);
								editor.putInt(UserHelper.Constants.USERAUTHIDTHO, 4);
								editor.putInt(UserHelper.Constants.USERAUTHIDTRK, 5);
								editor.putInt(UserHelper.Constants.nTrackingUserIDCNT, 6);
								editor.putInt(UserHelper.Constants.nTrackingUserIDMAT, 7);
								editor.putInt(UserHelper.Constants.nTrackingUserIDTHO, 8);
								editor.putInt(UserHelper.Constants.nTrackingUserIDTRK, 9);
								editor.putInt(UserHelper.Constants.centralTrackingUserID, 10);
								editor.putInt(UserHelper.Constants.CentralUserAuthid, 11);

								editor.putInt("SHARED_USER_PREFERENCES_MIGRATION", 0);
								// commit writes synchronously, so the values are stored before the
								// dialog closes.
								editor.commit();

								dialog.cancel();
							}
						});

						alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
								dialog.cancel();
							}
						});

						alert.create().show();
					}
				}
			});
		}
	}

	/**
	 * Dispatches on the row label, using the same contains checks and key order as the row setup
	 * in onViewCreated.
	 */
	public void userItem(View v)
	{
		final View item = v;
		final String key = ((TextView)v.findViewById(R.id.row_name)).getText().toString();
		final SharedPreferences prefs = getActivity().getSharedPreferences("Credentials", 0);
		
		if (key.contains(getString(R.string.account_key)))
		{
			prefs.getString("sUserDisplayName", getString(R.string.not_logged_in));
		}
		else if (key.contains(getString(R.string.region_key)))
		{
			AnalyticsHelper.CrashLog("Settings: Choose a Region Clicked");

			// A two-step picker: first a region, then a location inside it when the region has
			// more than one domain.
			MyListDialog.ListDialogController<MapRegionHelper> lc = new MyListDialog.ListDialogController<MapRegionHelper>()
			{
				@Override
				public ListAdapter createAdapter(final MapRegionHelper result)
				{
					return new BaseAdapter()
					{
						public int getCount()
						{
							return result.getRegionNames().size();
						}

						public Object getItem(int position)
						{
							return result.getRegionNames().get(position);
						}

						public long getItemId(int position)
						{
							// All items report id 0; the dialog's callbacks use positions instead.
							return 0;
						}

						public View getView(int position, View convertView, ViewGroup parent)
						{
							LinearLayout itemView = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.imageandtext_row, parent, false);
							itemView.setId(position);
							itemView.setBackgroundResource(R.drawable.ic_action_share_item);
							ImageView iv = (ImageView)itemView.findViewById(R.id.icon);//this is the image we want to replace with flag images

							try {
								// The flag drawable is found by the region name in lower case with
								// Locale.ROOT, e.g. "Canada" looks up the drawable "canada".
								// getIdentifier returns 0 when none exists, and the globe is used
								// instead.
								String key = result.getRegionNames().get(position).RegionName.toLowerCase(Locale.ROOT);
								int resIds = context.getResources().getIdentifier(key, "drawable", context.getPackageName());
								if (resIds > 0) {
									iv.setImageResource(resIds);
								} else {
									iv.setImageResource(R.drawable.globe);
								}
								iv.setPadding(0, 0, 0 ,0);
							} catch (Exception e){
								//ignore exception and skip this step
							}
							
							TextView tv = (TextView)itemView.findViewById(R.id.text);
							tv.setText(result.getRegionNames().get(position).RegionDisplayName);

							return itemView;
						}
					};
				}

				@Override
				public MapRegionHelper request()
				{
					JSONRequests jRequest = new JSONRequests(getActivity());	
					String user = getActivity().getString(R.string.app_name); 
					// If getMapData throws, a freshly constructed MapRegionHelper is returned in
					// place of the fetched data.
					MapRegionHelper results = new MapRegionHelper();
					try {
						// The request passes an empty string as the first argument and the app
						// name as the user.
						results = jRequest.getMapData("", user);
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return results;
				}

				@Override
				public void onItemSelected(MapRegionHelper result, int which)
				{
					String regionDisplayName = result.getRegionNames().get(which).RegionDisplayName;
					final List<DomainData> lDomainsForRegion = result.getDomainsByRegion(regionDisplayName);

					AnalyticsHelper.CrashLog("Settings: Region Selected - " + regionDisplayName);

					// With exactly one domain, it is applied directly. Any other count, including
					// zero, opens the location dialog listing those domains.
					if (lDomainsForRegion.size() == 1)
					{
						((TextView)item.findViewById(R.id.row_value)).setText(lDomainsForRegion.get(0).getDisplayName());
						Utils.SetSelectedRegion(getActivity(), lDomainsForRegion.get(0));
					}
					else
					{
						//bring up dialog to select states in region
						MyListDialog.ListDialogController<List<DomainData>> locationController = new MyListDialog.ListDialogController<List<DomainData>>()
						{
							@Override
							public ListAdapter createAdapter(final List<DomainData> result)
							{
								return new BaseAdapter()
								{
									public int getCount()
									{
										return result.size();
									}

									public Object getItem(int position)
									{
										return result.get(position);
									}

									public long getItemId(int position)
									{
										return 0;
									}

									public View getView(final int position, View convertView, ViewGroup parent)
									{
										LinearLayout itemView = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.imageandtext_row, parent, false);
										itemView.setId(position);
										itemView.setBackgroundResource(R.drawable.ic_action_share_item);
										ImageView iv = (ImageView)itemView.findViewById(R.id.icon);
										// Resource 0 clears the icon, so location rows show text
										// only.
										iv.setImageResource(0);
										
										TextView tv = (TextView)itemView.findViewById(R.id.text);
										tv.setText(result.get(position).getDisplayName());

										return itemView;
									}
								};
							}

							@Override
							public List<DomainData> request()
							{
								// Returns the list captured from the region selection; no further
								// fetch is made.
								return lDomainsForRegion;
							}

							@Override
							public void onItemSelected(List<DomainData> result, int which)
							{
								DomainData dd = result.get(which);
								AnalyticsHelper.CrashLog("Settings: Region>Location Selected - " + dd);

								((TextView)item.findViewById(R.id.row_value)).setText(dd.getDisplayName());
								// Both the cell and the stored region are updated only when a
								// location is picked. Dismissing this dialog leaves the previous
								// region in place.
								Utils.SetSelectedRegion(getActivity(), dd);
							}
						};
						(new MyListDialog<List<DomainData>>(getActivity(), R.style.ZoomDialog, locationController, "Select your location", mContent)).show();
					}
				}
			};
			
			//bring up dialog to select region
			(new MyListDialog<MapRegionHelper>(getActivity(), R.style.ZoomDialog, lc, "Choose a Region", mContent)).show();
		}
		else if (key.contains(getString(R.string.currency_key)))
		{
			AnalyticsHelper.CrashLog("Settings: Currency Clicked ");

			MyListDialog.ListDialogController<String[]> lc = new MyListDialog.ListDialogController<String[]>()
			{
				@Override
				public ListAdapter createAdapter(final String[] result)
				{
					return new ArrayAdapter<String>(getActivity(), R.layout.simple_row, result);
				}

				@Override
				public String[] request()
				{
					return getResources().getStringArray(R.array.currencies_array);
				}

				@Override
				public void onItemSelected(final String[] result, final int which)
				{
					// Takes the text inside the first pair of parentheses as the currency code,
					// e.g. "Euro (EUR)" gives "EUR". A label with no parentheses stores "USD".
					String currPreference = "USD";
					String currPreferenceTest = result[which];

					// The non-greedy group stops at the first closing parenthesis, and DOTALL lets
					// it span line breaks.
					Matcher m = Pattern.compile("\\((.*?)\\)", Pattern.DOTALL).matcher(currPreferenceTest);
					if (m.find()) {
						currPreference = m.group(1);
					}

					SharedPreferences.Editor editor = prefs.edit();
					editor.putString(Utils.CURRENCY_PREFERENCE, currPreference);
					// Written synchronously. The watch list is then flagged for refresh so prices
					// can follow the new currency.
					editor.commit();

					AnalyticsHelper.CrashLog("Settings: Currency Changed - " + currPreference);
					Utils.setWatchListNeedsRefreshed(true);

					((TextView)item.findViewById(R.id.row_value)).setText(currPreference);
				}
			};
			(new MyListDialog<String[]>(getActivity(), R.style.ZoomDialog, lc, "Choose a Currency", mContent)).show();
		}
	}
	
	/**
	 * Only the version row reacts: it shows the app's last update date as a toast.
	 */
	public void infoItem(View v)
	{
		final String key = ((TextView)v.findViewById(R.id.row_name)).getText().toString();
		if (key.contains(getString(R.string.version_key)))
		{
			// PackageInfo.lastUpdateTime exists from API 9, which is why the check requires
			// SDK_INT above 8.
			if (Build.VERSION.SDK_INT > 8)
			{
				// If the package lookup fails, this stays 0 and the toast shows the date for time
				// 0 of the epoch.
				long update_time = 0;
				try {
					update_time = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).lastUpdateTime;
				} catch(PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				
				Calendar d = Calendar.getInstance();
				d.setTimeInMillis(update_time);
				// DateFormat.getDateFormat follows the user's system date format.
				String dateString = "Last updated: " + DateFormat.getDateFormat(getActivity()).format(d.getTime());
				Toast.makeText(getActivity(), dateString, Toast.LENGTH_LONG).show();
			}
			
		}
	}
	
	
	
	/**
	 * Only calls the superclass; all setup happens in onViewCreated.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

}
