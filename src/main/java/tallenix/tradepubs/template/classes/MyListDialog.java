/*
 * A modal list picker whose contents come from a caller-supplied ListDialogController.
 * Construction inflates the layout, sets the header title and at once starts a GetData background
 * task that calls request(). When the task finishes on the UI thread, populateResults turns the
 * result into an adapter through createAdapter, or shows the tvEmpty view when the result is null
 * or the adapter is empty. Tapping an item dismisses the dialog and then passes the result and
 * position to onItemSelected. Dismissing, cancelling or saving state cancels the pending task, and
 * an optional ContentController has its title bar reset on close.
 */
package tallenix.tradepubs.template.classes;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import tallenix.tradepubs.template.R;

public class MyListDialog<T> extends Dialog{

	ListView list;
	Utils.ContentController mContent;
	ListDialogController<T> oController;	
	GetData<T> oGetData;
	
	/**
	 * Always throws, so only the constructors that take a controller yield a usable dialog.
	 */
	public MyListDialog(Context context, int theme)
	{
		super(context,theme);
		throw new ClassCastException("Must Initialize dialog controller");  
	}
	
	public MyListDialog(Context context)
	{
		super(context);
		throw new ClassCastException("Must Initialize dialog controller");  
	}
	
	/**
	 * Cancels the load so that onPostExecute does not later fill a dialog whose state is being
	 * saved.
	 */
	public Bundle onSaveInstanceState()
	{
		oGetData.cancel(true);
		return super.onSaveInstanceState();
	}
	
	public MyListDialog(Context context, int theme, ListDialogController<T> oController, String sTitle, Utils.ContentController mContent)
	{
		this(context,theme,oController,sTitle);
		this.mContent = mContent;
	}
	
	public MyListDialog(Context context, int theme, ListDialogController<T> oController, String sTitle)
	{
		super(context,theme);
		this.oController = oController;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// set up the dialog
		setCancelable(true);
		// This must come before the findViewById calls below and before GetData is created,
		// because GetData looks up its progress bar when it is constructed.
		this.setContentView(R.layout.list_dialog);
		
		list = (ListView) findViewById(android.R.id.list);
		list.setDivider(null);
		list.setDividerHeight(0);

		((TextView)findViewById(R.id.header)).setText(sTitle);
			
		((TextView)findViewById(R.id.footer)).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dismiss();
			}
		});
		
		// we grab back our list items
		oGetData = new GetData<T>();
		oGetData.execute();
	}



	public void show()
	{
		super.show();
		if(mContent!=null)
		{
			TitleBarHelper helper = new TitleBarHelper();
			helper.setBarColor(getContext().getResources().getColor(R.color.gray));
		}
	}
	
	public void dismiss()
	{
		if(mContent !=null)
			mContent.resetTitleBar();
		
		if(oGetData!=null)
			oGetData.cancel(true);
		super.dismiss();
	}
	
	public void cancel()
	{
		super.cancel();
		
		if(mContent !=null)
			mContent.resetTitleBar();
		
		if(oGetData!=null)
			oGetData.cancel(true);
	}
	
	private void populateResults(final T result)
	{
		// A null result (request threw or returned null) shows tvEmpty instead of a list.
		if(result!=null)
		{
			ListAdapter adapter = oController.createAdapter(result);
			
			if(adapter != null && adapter.getCount() > 0)
			{
				list.setAdapter(adapter);
				
				list.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					// Dismisses first, so the title bar reset and the task cancel happen before
					// the controller reacts to the selection.
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						dismiss();
						oController.onItemSelected(result, position);
					}
				});
			}
			else
			{
				findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
			}
		}
		else
		{
			findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
		}
	}
	
	private class GetData<Y> extends AsyncTask<String,Void,Y>
	{
		ProgressBar pb = (ProgressBar) findViewById(R.id.pb);
		
		@Override
		protected Y doInBackground(String... arg0) {
			
			// Runs off the UI thread; an exception is printed and the task yields null.
			try{
				return (Y) oController.request();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Y result) {
			
			populateResults((T) result);
			pb.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {

			pb.setVisibility(View.VISIBLE);
		}
	
	}
	
	/**
	 * request() runs on the background thread, while createAdapter and onItemSelected run on the
	 * UI thread.
	 */
	public interface ListDialogController<V>
	{
		public ListAdapter createAdapter(V holder);
		public void onItemSelected(V holder, int position);
		public V request();
	}
}
