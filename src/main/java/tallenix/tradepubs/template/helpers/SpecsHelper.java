package tallenix.tradepubs.template.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.classes.Details;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.MMM.MMMCategoryGroupSpecs;
import tallenix.tradepubs.template.datamodels.Tallenix.Framework.Models.MMM.MMMCategorySpec;

/**
 * Arranges a listing's specifications by the category's spec groups and lays them out in a table.
 *
 * The listing JSON carries the values as MasterSpecifications (name/value pairs) and the layout
 * as CategoryGroupSpecs: groups, ordered by GroupSortID, each naming its specs by SpecField. A
 * spec's SpecField matches a master specification's DetailName, ignoring case and surrounding
 * spaces.
 */
public class SpecsHelper {
    private static final int SPECS_PER_ROW_PHONE = 1;
    private static final int SPECS_PER_ROW_TABLET = 2;

    /**
     * Returns the master specifications that have a value, ordered group by group, each tagged
     * with its group in SpecGroupDetails. Specifications no group names follow at the end with no
     * group, and with no groups at all the master list keeps its own order. Each specification
     * appears once, under the first group that names it. Neither input list is changed.
     */
    public List<Details> getDynamicSpecsForDetails(List<MMMCategoryGroupSpecs> categoryGroupSpecs, List<Details> masterSpecifications) {
        List<Details> result = new ArrayList<>();
        if (masterSpecifications == null || masterSpecifications.isEmpty())
            return result;

        List<Details> remaining = new ArrayList<>();
        for (Details master : masterSpecifications) {
            if (master != null && hasValue(master.DetailValue))
                remaining.add(master);
        }

        if (categoryGroupSpecs != null) {
            List<MMMCategoryGroupSpecs> groups = new ArrayList<>();
            for (MMMCategoryGroupSpecs group : categoryGroupSpecs) {
                if (group != null)
                    groups.add(group);
            }
            // Stable sort, so groups with the same (or no) sort ID keep the server's order.
            Collections.sort(groups, new Comparator<MMMCategoryGroupSpecs>() {
                @Override
                public int compare(MMMCategoryGroupSpecs a, MMMCategoryGroupSpecs b) {
                    int nA = a.GroupSortID == null ? Integer.MAX_VALUE : a.GroupSortID;
                    int nB = b.GroupSortID == null ? Integer.MAX_VALUE : b.GroupSortID;
                    return Integer.compare(nA, nB);
                }
            });

            for (MMMCategoryGroupSpecs group : groups) {
                if (group.Specs == null)
                    continue;
                for (MMMCategorySpec spec : group.Specs) {
                    Details master = takeMatchingSpec(remaining, spec);
                    if (master != null)
                        result.add(copyWithGroup(master, group));
                }
            }
        }

        for (Details master : remaining) {
            result.add(copyWithGroup(master, null));
        }

        return result;
    }

    /**
     * Adds the specifications to the table: a bold header row each time the group changes, then
     * name/value cells (R.layout.spec_item), one per row on phones and two per row on tablets.
     * Rows are appended to whatever the table already holds. Returns the same table.
     */
    public TableLayout setUpTableForSpecs(TableLayout table, List<Details> specs, Context context, boolean isTablet) {
        if (table == null || specs == null || specs.isEmpty())
            return table;

        int nSpecsPerRow = isTablet ? SPECS_PER_ROW_TABLET : SPECS_PER_ROW_PHONE;
        for (int i = 0; i < nSpecsPerRow; i++) {
            table.setColumnStretchable(i, true);
        }
        table.setColumnShrinkable(nSpecsPerRow - 1, true);

        LayoutInflater inflater = LayoutInflater.from(context);
        TableRow currentRow = null;
        Object currentGroup = null;
        boolean bFirst = true;

        for (Details spec : specs) {
            Object group = spec.SpecGroupDetails;
            if (bFirst || group != currentGroup) {
                if (group != null)
                    table.addView(getHeaderRow(context, spec.SpecGroupDetails.GroupName, nSpecsPerRow));
                currentGroup = group;
                currentRow = null;
                bFirst = false;
            }

            if (currentRow == null || currentRow.getChildCount() >= nSpecsPerRow) {
                currentRow = new TableRow(context);
                table.addView(currentRow);
            }

            View cell = inflater.inflate(R.layout.spec_item, currentRow, false);
            TextView tvName = (TextView) cell.findViewById(R.id.spec_name);
            TextView tvValue = (TextView) cell.findViewById(R.id.spec_value);
            if (tvName != null)
                tvName.setText(getDisplayName(spec));
            if (tvValue != null)
                tvValue.setText(spec.DetailValue.trim());

            TableRow.LayoutParams cellParams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            currentRow.addView(cell, cellParams);
        }

        return table;
    }

    private TableRow getHeaderRow(Context context, String sGroupName, int nSpan) {
        TableRow headerRow = new TableRow(context);
        TextView tvHeader = new TextView(context);
        tvHeader.setText(sGroupName == null ? "" : sGroupName);
        tvHeader.setTypeface(tvHeader.getTypeface(), Typeface.BOLD);

        int nPadding = (int) (8 * context.getResources().getDisplayMetrics().density);
        tvHeader.setPadding(0, nPadding, 0, nPadding / 2);

        TableRow.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.span = nSpan;
        headerRow.addView(tvHeader, params);
        return headerRow;
    }

    /**
     * The translated name when there is one, otherwise the name.
     */
    private String getDisplayName(Details spec) {
        if (hasValue(spec.TranslatedDetailName))
            return spec.TranslatedDetailName.trim();
        return spec.DetailName == null ? "" : spec.DetailName.trim();
    }

    private Details takeMatchingSpec(List<Details> remaining, MMMCategorySpec spec) {
        if (spec == null || spec.SpecField == null)
            return null;

        String sField = spec.SpecField.trim();
        for (int i = 0; i < remaining.size(); i++) {
            Details master = remaining.get(i);
            if (master.DetailName != null && master.DetailName.trim().equalsIgnoreCase(sField)) {
                return remaining.remove(i);
            }
        }
        return null;
    }

    private Details copyWithGroup(Details master, MMMCategoryGroupSpecs group) {
        Details copy = new Details();
        copy.DetailName = master.DetailName;
        copy.DetailValue = master.DetailValue;
        copy.TranslatedDetailName = master.TranslatedDetailName;
        copy.SpecGroupDetails = group;
        return copy;
    }

    private static boolean hasValue(String sValue) {
        return sValue != null && !sValue.trim().isEmpty();
    }
}
