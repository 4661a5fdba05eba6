/*
 * Adapts a list of Model entries to two-line rows: the model or dimension name on top, and below
 * it the count followed by the localized results label. Each call inflates a fresh row and does
 * not reuse convertView.
 */
package tallenix.tradepubs.template.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.Model;

public class ModelAdapter extends BaseAdapter {
  private List<Model> appModel;
  private Context context;

  public ModelAdapter(List<Model> appModel, Context context) {
    this.appModel = appModel;
    this.context = context;
  }

  @Override
  public int getCount() {
    return this.appModel.size();
  }

  public Object getItem(int position) {
    return this.appModel.get(position);
  }

  @Override
  public long getItemId(int i) {
    return 0;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    Model model = this.appModel.get(position);
    LinearLayout layout;

    LayoutInflater li = LayoutInflater.from(this.context);

    layout = (LinearLayout) li.inflate(R.layout.doublerow, parent, false);

    // An empty name leaves the row's texts unset and collapses the row with GONE, so it takes no
    // space yet still counts toward getCount.
    if (!model.getModelOrDimensionName().isEmpty()) {
      TextView mainText = (TextView) layout.findViewById(R.id.maintext);
      TextView subText = (TextView) layout.findViewById(R.id.subtext);

      mainText.setText(model.getModelOrDimensionName());

      // For a count of 12 the subtext reads "12 " followed by the results string resource.
      subText.setText(model.getCount() + " " + this.context.getString(R.string.results));
    }
    else {
      layout.setVisibility(View.GONE);
    }

    return layout;
  }
}
