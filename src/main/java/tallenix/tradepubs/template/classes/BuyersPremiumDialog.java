/*
 * A dialog that loads premium display details on a background task, then fills fee rows, caps and
 * a list of ranges from the result. The controller-taking constructor inflates the layout and
 * starts the load at once. The task calls the controller's request off the main thread, then
 * populateResults builds the adapter and toggles each row. Dismiss, cancel and saving state cancel
 * the task. When a ContentController is supplied, show recolors the title bar and closing resets
 * it.
 */
package tallenix.tradepubs.template.classes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.adapters.BuyersPremiumPopupAdapter;
import tallenix.tradepubs.template.datamodels.MobileAPI.SharedBuyersPremiumDisplayDetails;
import tallenix.tradepubs.template.datamodels.MobileAPI.SharedBuyersPremiumDisplayRange;

@SuppressLint("ViewConstructor")
public class BuyersPremiumDialog<T> extends Dialog implements android.view.View.OnClickListener
{

  public Activity activity;
  public Dialog  d;

  RecyclerView   recyclerView;


  Utils.ContentController mContent;
  ListDialogController<T> oController;

  GetData<T> oGetData;

  /**
   * This and the next constructor always throw after super; the Activity constructor sets up no
   * controller, layout or load.
   */
  @SuppressWarnings("unused")
  public  BuyersPremiumDialog(Context context, int themeResId)
  {
    super(context, themeResId);
    throw new ClassCastException("Must Initialize dialog controller");
  }

  @SuppressWarnings("unused")
  public BuyersPremiumDialog(Context context)
  {
    super(context);
    throw new ClassCastException("Must Initialize dialog controller");
  }

  public BuyersPremiumDialog(Activity context)
  {
    super(context);
  }

  /**
   * A cancelled AsyncTask runs onCancelled instead of onPostExecute, so cancelling here, in
   * dismiss and in cancel stops populateResults and the progress-bar update from running.
   */
  @Override
  public Bundle onSaveInstanceState()
  {
    if (oGetData != null)
    {
      oGetData.cancel(true);
    }
    return super.onSaveInstanceState();
  }

  /**
   * Works like the four-argument constructor, but also stores the ContentController that show,
   * dismiss and cancel use to recolor and reset the title bar.
   */
  public BuyersPremiumDialog(Context context, int iTheme, ListDialogController<T> oController, String sTitle, Utils.ContentController contentController)
  {
    this(context, iTheme, oController, sTitle);
    mContent = contentController;
  }

  public BuyersPremiumDialog(Context context, int iTheme, ListDialogController<T> oController, String sTitle)
  {
    super(context, iTheme);
    this.oController = oController;

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setCancelable(true);
    setContentView(R.layout.buyers_premium_popup);
    recyclerView = findViewById(R.id.rvPremiumValues);

    LinearLayout llClose = findViewById(R.id.llClose);
    llClose.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        BuyersPremiumDialog.this.dismiss();
      }
    });

    // Loading starts during construction, so the request may finish before show is called.
    oGetData = new GetData<T>();
    oGetData.execute();

  }

  @Override
  public void show()
  {
    super.show();
    // The bar is recolored gray only when a ContentController was given; dismiss and cancel undo
    // it through resetTitleBar.
    if (mContent != null)
    {
      TitleBarHelper helper = new TitleBarHelper();
      helper.setBarColor(getContext().getResources().getColor(R.color.gray));
    }

  }

  @Override
  public void dismiss()
  {
    if (mContent != null)
    {
      mContent.resetTitleBar();
    }
    if (oGetData != null)
    {
      oGetData.cancel(true);
    }
    super.dismiss();
  }

  @Override
  public void cancel()
  {
    super.cancel();
    if (mContent != null)
    {
      mContent.resetTitleBar();
    }
    if (oGetData != null)
    {
      oGetData.cancel(true);
    }
  }

  /**
   * request runs on the background thread and may return null or throw; createAdapter runs on the
   * main thread in populateResults, only with a non-null result.
   */
  public interface ListDialogController<U>
  {
    BuyersPremiumPopupAdapter createAdapter(U uResults);

    U request();
  }

  private class GetData<Y> extends AsyncTask<String, Void, Y>
  {

    public GetData() { }

    @Override
    protected void onPreExecute() { }

    @Override
    protected Y doInBackground(String... sThing)
    {
      Y uReturn = null;
      try
      {
        // Any exception becomes a null result, which shows the no-values text and hides the
        // progress bar.
        uReturn = (Y) BuyersPremiumDialog.this.oController.request();
      }
      catch(Exception oError)
      {
        oError.printStackTrace();
      }

      return uReturn;
    }

    @Override
    protected void onPostExecute(Y uResult)
    {
      BuyersPremiumDialog.this.populateResults((T) uResult);
      ProgressBar pb = BuyersPremiumDialog.this.findViewById(R.id.pb);
      pb.setVisibility(View.GONE);
    }

  }

  /**
   * A null result shows only the no-values text; otherwise each section below sets its rows
   * visible or gone from the details.
   */
  private void populateResults(T oSPDD) {
    if( oSPDD != null ) {

      BuyersPremiumPopupAdapter oAdapter = oController.createAdapter(oSPDD);

      // The result must be a SharedBuyersPremiumDisplayDetails; any other type throws
      // ClassCastException here, after createAdapter has already run.
      SharedBuyersPremiumDisplayDetails oDisplayDetails = (SharedBuyersPremiumDisplayDetails)oSPDD;

      // The internet fee row shows the first range's fee only when every range carries that same
      // non-empty fee; its cap row hides when the cap is empty.
      if( oDisplayDetails.PremiumRanges.size() > 0 && displayInternetFee(oDisplayDetails.PremiumRanges)) {
        ((RelativeLayout) findViewById(R.id.rlInternetBidder)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvInternetBidderFeeValue)).setText(oDisplayDetails.PremiumRanges.get(0).InternetOnlyFee);
        if( oDisplayDetails.InternetFeeCap.isEmpty() )
          ((RelativeLayout) findViewById(R.id.rlInternetBidderCap)).setVisibility(View.GONE);
        else
          ((TextView) findViewById(R.id.tvInternetBidderCapValue)).setText(oDisplayDetails.InternetFeeCap);
      } else {
        ((RelativeLayout) findViewById(R.id.rlInternetBidder)).setVisibility(View.GONE);
      }

      // Applies the same rule as the internet fee to AdditionalFee and AdditionalFeeCap.
      if( oDisplayDetails.PremiumRanges.size() > 0 && displayAdditionalFee(oDisplayDetails.PremiumRanges)) {
        ((RelativeLayout) findViewById(R.id.rlAdditional)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvAdditionalFeeValue)).setText(oDisplayDetails.PremiumRanges.get(0).AdditionalFee);
        if( oDisplayDetails.AdditionalFeeCap.isEmpty() )
          ((RelativeLayout) findViewById(R.id.rlAdditionalCap)).setVisibility(View.GONE);
        else
          ((TextView) findViewById(R.id.tvAdditionalCapValue)).setText(oDisplayDetails.AdditionalFeeCap);
      } else {
        ((RelativeLayout) findViewById(R.id.rlAdditional)).setVisibility(View.GONE);
      }

      // The per-listing row depends only on OverallCap being non-empty, not on the ranges.
      if( !oDisplayDetails.OverallCap.isEmpty() ) {
        ((RelativeLayout) findViewById(R.id.rlPerListing)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvPerListingValue)).setText(oDisplayDetails.OverallCap);
      } else {
        ((RelativeLayout) findViewById(R.id.rlPerListing)).setVisibility(View.GONE);
      }

      if( oDisplayDetails.IsStacked ) {
        ((TextView)findViewById(R.id.tvStacked)).setVisibility(View.VISIBLE);
      } else {
        ((TextView) findViewById(R.id.tvStacked)).setVisibility(View.GONE);
      }

      // A null adapter or one with no items hides the list and shows the no-values text. Otherwise
      // rvList is the same view as recyclerView, and its rows are laid out by a vertical
      // LinearLayoutManager.
      if( oAdapter != null && oAdapter.getItemCount() > 0 ) {
        recyclerView.setAdapter(oAdapter);

        RecyclerView rvList = findViewById(R.id.rvPremiumValues);

      LinearLayoutManager llmManager = new LinearLayoutManager(getContext());
      rvList.setLayoutManager(llmManager);

      rvList.setAdapter(oAdapter);
      } else {
        ((RecyclerView) findViewById(R.id.rvPremiumValues)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tvNoValues)).setVisibility(View.VISIBLE);
      }
    } else {
      ((TextView) findViewById(R.id.tvNoValues)).setVisibility(View.VISIBLE);
    }
  }

  /**
   * Returns true when all ranges share the first range's InternetOnlyFee and it is non-empty: 5%,
   * 5% gives true, while 5%, 3% or an empty fee gives false. An empty list would give true, so
   * callers check the size first.
   */
  private boolean displayInternetFee(ArrayList<SharedBuyersPremiumDisplayRange> oPremiumRanges) {

    for( SharedBuyersPremiumDisplayRange oRange : oPremiumRanges ) {
      if( !oRange.InternetOnlyFee.equals(oPremiumRanges.get(0).InternetOnlyFee) ||
              oRange.InternetOnlyFee.isEmpty())
        return false;
    }

    return true;
  }

  /**
   * Runs the same check as displayInternetFee over AdditionalFee.
   */
  private boolean displayAdditionalFee(ArrayList<SharedBuyersPremiumDisplayRange> oPremiumRanges) {

    for( SharedBuyersPremiumDisplayRange oRange : oPremiumRanges ) {
      if (!oRange.AdditionalFee.equals(oPremiumRanges.get(0).AdditionalFee) ||
              oRange.AdditionalFee.isEmpty())
        return false;
    }

    return true;
  }

  @Override
  public void onClick(View v)
  {

  }

  @Override
  public void onPointerCaptureChanged(boolean hasCapture) {

  }

  @Override
  public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, @Nullable Menu menu, int deviceId) {

  }
}
