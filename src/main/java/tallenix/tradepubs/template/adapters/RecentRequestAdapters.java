/*
 * Adapts a JSONArray of recent request records to rows that show each record's method signature,
 * date and request text. Rows are recycled through a ViewHolder kept in the view tag. Every field
 * is read through JSONObjectArrayHelper.getStringFromObject, and its text is set only when the
 * returned error message is empty and the result is not.
 */
package tallenix.tradepubs.template.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.JSONObjectArrayHelper;

public class RecentRequestAdapters extends BaseAdapter {
  private JSONArray mRequests;
  private Context mContext;

  public RecentRequestAdapters(JSONArray requests) {
    this.mRequests = requests;
  }

  /**
   * getView uses this context to inflate rows.
   */
  public RecentRequestAdapters(Context context, JSONArray requests) {
    this.mRequests = requests;
    this.mContext = context;
  }

  @Override
  public int getCount() {
    return this.mRequests.length();
  }

  /**
   * When there is no value at index i, or the value is not a JSON object, JSONArray throws
   * JSONException; the stack trace is printed and null is returned.
   */
  @Override
  public Object getItem(int i) {
    try {
      return this.mRequests.getJSONObject(i);
    } catch (JSONException e) {
      e.printStackTrace();
      return null;
    }

  }

  @Override
  public long getItemId(int i) {
    return 0;
  }

  @Override
  public View getView(int i, View view, ViewGroup viewGroup) {
    ViewHolder holder;

    if (view == null) {
      view = LayoutInflater.from(this.mContext).inflate(R.layout.previousrequests, viewGroup, false);
      holder = new ViewHolder();

      holder.tvMethodSignature = (TextView) view.findViewById(R.id.methodsignature);
      holder.tvTime = (TextView) view.findViewById(R.id.time);
      holder.tvRequest = (TextView) view.findViewById(R.id.request);

      view.setTag(holder);
    }
    else {

      holder = (ViewHolder) view.getTag();
    }

    // A field is written only if the lookup reports no error and a non-empty result. Otherwise
    // that view's text is cleared, whether freshly inflated or recycled.
    JSONObjectArrayHelper.JSONObjectArrayHelperResponse methodsignatureResponse = JSONObjectArrayHelper.getStringFromObject(this.mRequests, i, "methodsignature");
    // Visibility is set to VISIBLE only here; the clearing branch leaves visibility as it was. The
    // same holds for the two fields below.
    if (methodsignatureResponse.ErrroMessage.isEmpty() && !methodsignatureResponse.Result.isEmpty()) {
      holder.tvMethodSignature.setText(methodsignatureResponse.Result);
      holder.tvMethodSignature.setVisibility(View.VISIBLE);
    }
    else {
      holder.tvMethodSignature.setText("");
    }

    JSONObjectArrayHelper.JSONObjectArrayHelperResponse dateResponse = JSONObjectArrayHelper.getStringFromObject(this.mRequests, i, "date");
    if (dateResponse.ErrroMessage.isEmpty() && !dateResponse.Result.isEmpty()) {
      holder.tvTime.setText(dateResponse.Result);
      holder.tvTime.setVisibility(View.VISIBLE);
    }
    else {
      holder.tvTime.setText("");
    }

    JSONObjectArrayHelper.JSONObjectArrayHelperResponse requestResponse = JSONObjectArrayHelper.getStringFromObject(this.mRequests, i, "request");
    if (requestResponse.ErrroMessage.isEmpty() && !requestResponse.Result.isEmpty()) {
      holder.tvRequest.setText(requestResponse.Result);
      holder.tvRequest.setVisibility(View.VISIBLE);
    }
    else {
      holder.tvRequest.setText("");
    }

    return view;
  }

  /**
   * Views of one request row, found once when the row is inflated.
   */
  public class ViewHolder {
    TextView tvMethodSignature;
    TextView tvTime;
    TextView tvRequest;
  }
}
