/*
 * Adapts a list of Category entries to single-text rows that show each category's name, with item
 * ids taken from the categories' own ids. Every getView call inflates a new row and ignores
 * convertView.
 */
package tallenix.tradepubs.template.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.Category;

public class SubCategoryAdapter extends BaseAdapter {
  private List<Category> appCategory;
  private Context context;

  /**
   * The caller's list is kept by reference, so changes made to it later appear once the adapter is
   * notified.
   */
  public SubCategoryAdapter(ArrayList<Category> appCategory, Context context) {
    this.appCategory = appCategory;
    this.context = context;
  }

  @Override
  public int getCount() {
    return this.appCategory.size();
  }

  @Override
  public Object getItem(int position) {
    return this.appCategory.get(position);
  }

  /**
   * Returning the category id instead of a placeholder lets click listeners identify the category
   * that was clicked, not just its row position.
   */
  public long getItemId(int position) {
    return this.appCategory.get(position).getId();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    LinearLayout layout;
    Category category = this.appCategory.get(position);

    LayoutInflater li = LayoutInflater.from(this.context);

    layout = (LinearLayout) li.inflate(R.layout.row, parent, false);

    TextView categoryTextView = (TextView) layout.findViewById(R.id.maintext);
    categoryTextView.setText(category.getCategoryName());


    return layout;
  }
}
