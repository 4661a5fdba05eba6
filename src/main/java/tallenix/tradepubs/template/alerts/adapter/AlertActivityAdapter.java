package tallenix.tradepubs.template.alerts.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.alerts.models.api.tallenix.mobile.Alert;
import tallenix.tradepubs.template.alerts.models.api.tallenix.mobile.AlertStatus;
import tallenix.tradepubs.template.alerts.viewmodels.AlertButtonViewModel;
import tallenix.tradepubs.template.alerts.viewmodels.AlertGroupViewModel;
import tallenix.tradepubs.template.alerts.viewmodels.AlertSwitchViewModel;

/**
 * Shows the flat row list AlertActivity builds: an AlertGroupViewModel becomes a section header
 * (listview_section_header), an AlertSwitchViewModel a switch labelled with the alert name, and an
 * AlertButtonViewModel a two sided row (twosidedrow) with the label on the left and the alert's
 * status on the right. The adapter keeps no alert state: switches read and write through their
 * view model, and a tap on a button row goes to its view model.
 */
public class AlertActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_GROUP = 0;
    private static final int VIEW_TYPE_SWITCH = 1;
    private static final int VIEW_TYPE_BUTTON = 2;

    private List<Object> alertViewModels = new ArrayList<>();

    /**
     * Replaces every row. The list is copied, so later changes to the caller's list do not reach
     * the adapter until it is passed in again.
     */
    public void updateAdapter(List<Object> alertViewModels) {
        this.alertViewModels = new ArrayList<>(alertViewModels);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Object viewModel = alertViewModels.get(position);
        if (viewModel instanceof AlertSwitchViewModel) {
            return VIEW_TYPE_SWITCH;
        } else if (viewModel instanceof AlertButtonViewModel) {
            return VIEW_TYPE_BUTTON;
        }
        return VIEW_TYPE_GROUP;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case VIEW_TYPE_SWITCH:
                // The alert name is the switch's own text, so one view makes the whole row.
                Switch swAlert = new Switch(parent.getContext());
                swAlert.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                int nPadding = Math.round(16 * parent.getResources().getDisplayMetrics().density);
                swAlert.setPadding(nPadding, nPadding, nPadding, nPadding);
                return new AlertSwitchViewHolder(swAlert);
            case VIEW_TYPE_BUTTON:
                return new AlertButtonViewHolder(inflater.inflate(R.layout.twosidedrow, parent, false));
            default:
                return new AlertGroupViewHolder(inflater.inflate(R.layout.listview_section_header, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object viewModel = alertViewModels.get(position);

        if (holder instanceof AlertSwitchViewHolder) {
            ((AlertSwitchViewHolder) holder).bind((AlertSwitchViewModel) viewModel);
        } else if (holder instanceof AlertButtonViewHolder) {
            ((AlertButtonViewHolder) holder).bind((AlertButtonViewModel) viewModel);
        } else {
            ((AlertGroupViewHolder) holder).bind((AlertGroupViewModel) viewModel);
        }
    }

    @Override
    public int getItemCount() {
        return alertViewModels.size();
    }

    static class AlertGroupViewHolder extends RecyclerView.ViewHolder {

        private TextView tvHeaderTitle;

        AlertGroupViewHolder(View v) {
            super(v);
            tvHeaderTitle = v.findViewById(R.id.tvHeaderTitle);
        }

        void bind(AlertGroupViewModel alertGroupViewModel) {
            tvHeaderTitle.setText(alertGroupViewModel.getTitle());
        }
    }

    static class AlertSwitchViewHolder extends RecyclerView.ViewHolder {

        private CompoundButton swAlert;

        AlertSwitchViewHolder(CompoundButton v) {
            super(v);
            swAlert = v;
        }

        /**
         * The listener is removed before the checked state is set, so showing a recycled row
         * never reports a toggle to the previous or the new alert. An alert the service marks as
         * unavailable is shown but cannot be switched.
         */
        void bind(final AlertSwitchViewModel alertSwitchViewModel) {
            Alert alert = alertSwitchViewModel.getAlert();

            swAlert.setOnCheckedChangeListener(null);
            swAlert.setText(alertSwitchViewModel.getAlertName());
            swAlert.setChecked(Boolean.TRUE.equals(alert.isEnabled()));
            swAlert.setEnabled(Boolean.TRUE.equals(alert.isAvailable()));
            swAlert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    alertSwitchViewModel.setAlert(isChecked);
                }
            });
        }
    }

    static class AlertButtonViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvStatus;

        AlertButtonViewHolder(View v) {
            super(v);
            tvName = v.findViewById(R.id.row_name);
            tvStatus = v.findViewById(R.id.row_value);
        }

        void bind(final AlertButtonViewModel alertButtonViewModel) {
            tvName.setText(alertButtonViewModel.getDisplayText());
            tvStatus.setText(getStatusText(alertButtonViewModel.getAlertStatus()));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertButtonViewModel.alertButtonClicked();
                }
            });
        }

        /**
         * Turns the status into a word for the row, for example PENDING into "Pending". A missing
         * status or NONE shows nothing, since nothing has been set up yet.
         */
        private static String getStatusText(AlertStatus alertStatus) {
            if (alertStatus == null || alertStatus == AlertStatus.NONE) {
                return "";
            }
            String sValue = alertStatus.getValue();
            return sValue.substring(0, 1).toUpperCase(Locale.US) + sValue.substring(1).toLowerCase(Locale.US);
        }
    }
}
