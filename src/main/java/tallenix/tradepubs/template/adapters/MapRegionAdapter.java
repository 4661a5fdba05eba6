/*
 * Adapts an array of DomainData regions to list rows, each showing an icon and the region's
 * display name. Rows are recycled through a ViewHolder kept as the view's tag. The icon is the
 * drawable whose resource name is the region's lowercased RegionName, or the globe drawable when
 * no drawable has that name.
 */
package tallenix.tradepubs.template.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.DomainData;

public class MapRegionAdapter extends BaseAdapter {

  private DomainData[] mRegions;
  private Context mContext;

  public MapRegionAdapter(Context context, DomainData[] regions) {
    this.mRegions = regions;
    this.mContext = context;
  }

  @Override
  public int getCount() {
    return this.mRegions.length;
  }

  @Override
  public Object getItem(int position) {
    return this.mRegions[position];
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    View view;

    // A null convertView means there is no row to recycle, so one is inflated and its child views
    // are found once and cached in a holder. Recycled rows reuse that cached holder.
    if (convertView == null) {
      view = LayoutInflater.from(mContext).inflate(R.layout.imageandtext_row, parent, false);
      holder = new ViewHolder();

      holder.ivImage = (ImageView) view.findViewById(R.id.icon);
      holder.tvText = (TextView) view.findViewById(R.id.text);

      view.setTag(holder);
    } else {
      view = convertView;
      holder = (ViewHolder) view.getTag();
    }

    DomainData appRegion = this.mRegions[position];

    try{

      // Locale.ROOT keeps the lowercasing the same on every device locale, so a RegionName of
      // "Europe" always looks up the drawable named "europe".
      String sRegion = appRegion.RegionName.toLowerCase(Locale.ROOT);
      // getIdentifier returns 0 when this package has no drawable of that name, which selects the
      // globe fallback below.
      int resId = this.mContext.getResources().getIdentifier(sRegion, "drawable", this.mContext.getPackageName());

      if (resId > 0) {
        holder.ivImage.setImageResource(resId);
      } else {
        holder.ivImage.setImageResource(R.drawable.globe);
      }

      holder.ivImage.setPadding(0, 0, 0, 0);
    }catch (Exception ex){}


    // This sits outside the try, so the display name is still set if the icon lookup throws.
    holder.tvText.setText(appRegion.RegionDisplayName);

    return view;
  }

  public class ViewHolder {
    ImageView ivImage;
    TextView tvText;
  }
}
