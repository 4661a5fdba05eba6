/*
 * Adapts a list of Part entries to a list that mixes part rows and banner ad rows, and picks the
 * row kind for each item from isBannerAd. Part rows are bound through a cached ViewHolder:
 * setUpPrice fills the price and MSRP, then the text fields and quantity are set, and Picasso
 * loads the first photo asynchronously. Ad rows host a PublisherAdView that setUpAdViews either
 * builds and loads through createAdView or takes from adViewMap, keyed by list position, so a row
 * bound again reuses its ad view. getView stores the current item in appPart before setUpPrice
 * reads it, so that order must hold.
 */
package tallenix.tradepubs.template.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.Part;
import tallenix.tradepubs.template.classes.Utils;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.DoubleClick.DoubleClickAdParent;
import tallenix.tradepubs.template.helpers.DoubleClickHelper;
import tallenix.tradepubs.template.network.ImageDownloader;

public class PartsAdapter extends BaseAdapter {
  public List<Part> appParts;
  /**
   * Set when any ad fails to load and never reset in this class. Once it is true, every ad row
   * bound afterwards that has an ad parent is hidden.
   */
  private boolean adFailed = false;
  /**
   * The item being bound right now. It is set at the start of getView and read by setUpPrice.
   */
  private Part appPart;
  private Context context;
  private String sCurrencyCode;
  public ImageDownloader imageLoader;
  /**
   * Orientation captured at construction. loadExistingAdView switches reused ads to smart banner
   * size only when this was not portrait.
   */
  private boolean isInitialLoadPortrait;
  /**
   * Four dp converted to pixels and rounded to nearest. At density 2.625 that is (int)(10.5 + 0.5)
   * = 11.
   */
  private int dpAsPixels;
  private float scale;

  public PartsAdapter(List<Part> appParts, Context context, String sCurrencyCode) {
    this.appParts = appParts;
    this.context = context;
    this.sCurrencyCode = sCurrencyCode;
    this.imageLoader = new ImageDownloader(context);
    this.isInitialLoadPortrait = isPortraitOrientation();
    this.scale = context.getResources().getDisplayMetrics().density;
    this.dpAsPixels = (int) (scale * 4 + 0.5f);
  }

  @Override
  public int getViewTypeCount() {
    return 3;
  }

  @Override
  public int getCount() {
    return this.appParts.size();
  }

  @Override
  public Part getItem(int i) {
    return this.appParts.get(i);
  }

  @Override
  public long getItemId(int i) {
    return this.appParts.get(i).getPartID();
  }

  @Override
  public boolean isEnabled(int position) {
    return !this.appParts.get(position).isBannerAd();
  }


  @Override
  public int getItemViewType(int position) {
    return (this.appParts.get(position).isBannerAd()) ? 1 : 0x2;
  }

  @Override
  public View getView(final int i, View view, ViewGroup viewGroup) {

    View rowView;
    this.appPart = this.appParts.get(i);
    ViewHolder holder;
    final ViewHolder viewHolder;

    if (this.appPart.isBannerAd()) {
      AdHolder aHolder;

      if (view == null) {
        aHolder = new AdHolder();

        rowView = LayoutInflater.from(this.context).inflate(R.layout.listview_section_bannerad, viewGroup, false);

        aHolder.rlAdView = (RelativeLayout) rowView.findViewById(R.id.listview_section_banner);
        // Only a newly inflated ad row gets the 4dp top padding; a recycled row keeps the padding
        // it already has.
        rowView.setPadding(0, this.dpAsPixels, 0, 0);
        rowView.setTag(aHolder);
      }
      else {
        rowView = view;
        aHolder = (AdHolder) rowView.getTag();
      }

      // The container is emptied each time, because a recycled row may still hold the ad view of
      // another position.
      if (aHolder.rlAdView.getChildCount() > 0) {
        aHolder.rlAdView.removeAllViews();
      }

      // An entry with no ad parent leaves the container empty.
      if (this.appPart.getDoubleClickAdParent() != null) {
        aHolder.rlAdView.addView(this.setUpAdViews(this.appPart.getDoubleClickAdParent(), i));
        // adFailed covers the whole adapter, so the failure of any earlier ad also hides this
        // container.
        if (this.adFailed) {
          aHolder.rlAdView.setVisibility(View.GONE);
        }
      }
    }
    else {
      if (view == null) {
        rowView = LayoutInflater.from(this.context).inflate(R.layout.part_row_item, viewGroup, false);
        holder = new ViewHolder();
        /* Initialize views */
        this.setViewHolderViews(rowView, holder);
        rowView.setTag(holder);
      }
      else {
        rowView = view;
        holder = (ViewHolder) rowView.getTag();
      }

      // Final copies let the anonymous Picasso callback below capture the holder.
      final ViewHolder callbackHolder = viewHolder = holder;

      // setUpPrice reads this.appPart, which was set at the top of this method.
      this.setUpPrice(viewHolder);
      viewHolder.tvVendor.setText(this.appPart.getName());
      viewHolder.tvPartNumber.setText(this.appPart.getPartNumber());
      viewHolder.tvManufacturer.setText(this.appPart.getManufacturer());
      viewHolder.tvLocation.setText(this.appPart.getPartLocation());

      // The quantity text is used when the layout passes AdapterHelper.isValidView for it;
      // otherwise the quantity wrapper, when valid, is collapsed.
      if (AdapterHelper.isValidView(viewHolder.tvQuantity)) {
        viewHolder.tvQuantity.setText(String.valueOf(this.appPart.getQuantity()));
      }
      else if (AdapterHelper.isValidView(viewHolder.llQuantityWrapper)) {
        viewHolder.llQuantityWrapper.setVisibility(View.GONE);
      }

      // Only the first picture is shown. A successful load crops it to fill the view, a failed
      // load shows the missing-photo drawable centered inside, and a part with no pictures
      // collapses the whole image area.
      if (this.appPart.getPictures().size() > 0) {
        Picasso.with(this.context).load(this.appPart.getPictures().get(0)).priority(Picasso.Priority.LOW).into(viewHolder.ivPhoto, new Callback() {
          @Override
          public void onSuccess() {
            callbackHolder.ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
          }

          @Override
          public void onError() {
            callbackHolder.ivPhoto.setImageResource(R.drawable.missing_photo);
            callbackHolder.ivPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
          }
        });

        viewHolder.rlImageWrapper.setVisibility(View.VISIBLE);
        viewHolder.ivPhoto.setVisibility(View.VISIBLE);
      }
      else {
        viewHolder.ivPhoto.setVisibility(View.GONE);
        viewHolder.rlImageWrapper.setVisibility(View.GONE);
      }

      if (this.appPart.getManufacturer().toLowerCase().contains("tamerx diesel prod")) {
      }
    }

    return rowView;
  }

  /**
   * A price that contains "Call" or is empty is shown as-is in uppercase, so "Call for price"
   * becomes "CALL FOR PRICE". Any other price goes through Utils.formatPrice with the adapter's
   * currency code. The MSRP price and the save label appear only when both MSRP fields are
   * non-empty, e.g. "SAVE 15%".
   */
  private void setUpPrice(ViewHolder viewHolder) {
    if (this.appPart.getPrice().contains("Call") || this.appPart.getPrice().length() == 0) {
      viewHolder.tvPrice.setVisibility(View.VISIBLE);
      viewHolder.tvPrice.setText(this.appPart.getPrice().toUpperCase());
    }
    else {
      viewHolder.tvPrice.setVisibility(View.VISIBLE);
      String name = this.context.getResources().getString(R.string.currency);
      viewHolder.tvPrice.setText(Utils.formatPrice(this.appPart.getPrice(), this.sCurrencyCode, true));
    }

    if (!this.appPart.getsMSRPPrice().isEmpty() && !this.appPart.getsMSRPSavePercentage().isEmpty()) {
      viewHolder.tvMSRPPrice.setVisibility(View.VISIBLE);
      viewHolder.tvMSRPSavePercentage.setVisibility(View.VISIBLE);
      viewHolder.tvMSRPSavePercentage.setText("SAVE " + this.appPart.getsMSRPSavePercentage());
      viewHolder.tvMSRPPrice.setText(this.appPart.getsMSRPPrice());
      // The strike-through flag is OR-ed into the existing paint flags so the other flags stay
      // set.
      viewHolder.tvMSRPPrice.setPaintFlags(viewHolder.tvMSRPPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
    else {
      viewHolder.tvMSRPPrice.setVisibility(View.GONE);
      viewHolder.tvMSRPSavePercentage.setVisibility(View.GONE);
    }
  }

  /**
   * Finds every child view once per inflated row, so recycled rows skip findViewById.
   */
  private void setViewHolderViews(View view, ViewHolder viewHolder) {
    viewHolder.ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
    viewHolder.pbPhoto = (ProgressBar) view.findViewById(R.id.pbPhoto);
    viewHolder.tvLocation = (TextView) view.findViewById(R.id.tvLocation);
    viewHolder.tvVendor = (TextView) view.findViewById(R.id.tvVendor);
    viewHolder.tvPartNumber = (TextView) view.findViewById(R.id.tvPartNumber);
    viewHolder.tvManufacturer = (TextView) view.findViewById(R.id.tvManufacturer);
    viewHolder.rlImageWrapper = (RelativeLayout) view.findViewById(R.id.listViewImageWrapper);
    viewHolder.llQuantityWrapper = (LinearLayout) view.findViewById(R.id.quantityWrapper);
    viewHolder.tvQuantity = (TextView) view.findViewById(R.id.quantityText);
    viewHolder.tvPrice = (TextView) view.findViewById(R.id.priceText);
    viewHolder.tvMSRPSavePercentage = (TextView) view.findViewById(R.id.savePercentageText);
    viewHolder.tvMSRPPrice = (TextView) view.findViewById(R.id.markDownPriceText);
  }

  /**
   * Builds a new ad view for the parent's unit id and targeting settings and starts loading it.
   * didAdLoad is set as soon as the request starts, before the load finishes, so from then on
   * setUpAdViews reuses the cached view for that position.
   */
  private PublisherAdView createAdView(final DoubleClickAdParent adObj, PublisherAdView publisherAdView) {
    final PublisherAdView finalAdView = new PublisherAdView(this.context);
    DoubleClickHelper dcHelper = new DoubleClickHelper(this.context);

    finalAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    //make the ad size 1x1. then in onAdLoaded we will update to a smart banner if we actually got an ad
    finalAdView.setAdSizes(new AdSize(1, 1));

    finalAdView.setAdUnitId(adObj.DoubleClickAdUnit.AdUnitID);

    finalAdView.loadAd(dcHelper.createTargetedAdRequest(adObj.DoubleClickAdSettings));
    finalAdView.setAdListener(new AdListener() {
      @Override
      public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        // Small hack to hide ad gap when ad fails.
        finalAdView.setVisibility(View.GONE);
        PartsAdapter.this.adFailed = true;
      }

      @Override
      public void onAdLoaded() {
        super.onAdLoaded();
        finalAdView.setAdSizes(AdSize.SMART_BANNER);
      }
    });

    adObj.didAdLoad = true;

    return finalAdView;
  }

  public boolean isPortraitOrientation() {
    return (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
  }

  /**
   * Detaches a cached ad view from its old container first, because a view can have only one
   * parent and addView on the new row would otherwise throw IllegalStateException.
   */
  private ViewGroup loadExistingAdView(PublisherAdView existingView) {
    ViewParent parent = existingView.getParent();

    if (parent != null) {
      if (parent instanceof ViewGroup) {
        ViewGroup vg = (ViewGroup) parent;
        vg.removeView(existingView);
      }
    }

    if (!this.isInitialLoadPortrait) {
      existingView.setAdSizes(AdSize.SMART_BANNER);
    }

    return existingView;
  }

  /**
   * The cached view is reused only when the parent reports didAdLoad and adViewMap holds a view
   * for this position. Otherwise a new ad is created, cached under the position, and the position
   * is recorded on the parent.
   */
  private PublisherAdView setUpAdViews(DoubleClickAdParent adParent, int positionInList) {
    PublisherAdView adView = new PublisherAdView(this.context);

    if (adParent.didAdLoad && this.adViewMap.get(positionInList) != null) {
      adView = (PublisherAdView) loadExistingAdView(this.adViewMap.get(positionInList));
    }
    else {
      //not loaded so create a new one
      adView = createAdView(adParent, adView);
      this.adViewMap.put(positionInList, adView);
      adParent.positionInList = positionInList;
    }

    return adView;
  }

  /**
   * Ad views cached by list position. Entries are only ever added here, so each ad position keeps
   * its view for the life of the adapter.
   */
  private Map<Integer, PublisherAdView> adViewMap = new HashMap<Integer, PublisherAdView>();

  private PublisherAdView adViewTop, adViewBottom;

  private boolean isTopAd = false;

  /**
   * Child views of one part row, cached as that row's tag.
   */
  static class ViewHolder {
    ImageView ivPhoto;
    ProgressBar pbPhoto;
    TextView tvLocation;
    TextView tvVendor;
    TextView tvPartNumber;
    TextView tvManufacturer;
    LinearLayout llQuantityWrapper;
    RelativeLayout rlImageWrapper;
    TextView tvQuantity;
    TextView tvPrice;
    TextView tvMSRPPrice;
    TextView tvMSRPSavePercentage;
  }

  /**
   * The ad container of an ad row, cached as that row's tag.
   */
  static class AdHolder {
    RelativeLayout rlAdView;
  }
}
