/*
 * Shows CategoryEntry rows in CheckableLayout views, so a single-choice ListView can mark the
 * selected row. Without search text the label is plain. With search text the label is highlighted
 * through UnitConverterHelper and, when showDetails is set, a per-category summary from the
 * session appears under it. The star button on each row flips that entry's favourite flag.
 */
package com.quanolix.unitconverter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quanolix.unitconverterclasses.CategoryEntry;

/**
 * Binds CategoryEntry items to checkable rows. When there is search text, it highlights matches
 * and can show match details.
 */
public class ConverterListAdapter extends ArrayAdapter {
    /**
     * The short constructor sets this to an empty string, which getView treats as no search.
     */
    private String searchText;
    private boolean showDetails;

    ConverterListAdapter(Context context, int textViewResourceId, Object[] objects,
                                String searchText, boolean showDetails) {
        super(context, textViewResourceId, objects);
        this.searchText = searchText;
        this.showDetails = showDetails;
    }

    ConverterListAdapter(Context context, int textViewResourceId, Object[] objects) {
        super(context, textViewResourceId, objects);
        this.showDetails = false;
        this.searchText = "";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh CheckableLayout is inflated only when no row is recycled; a recycled view is
        // cast, so the list must hold only views made here.
        CheckableLayout checkableLayout = new CheckableLayout(getContext());
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.cat_layout, checkableLayout, true);
        } else {
            checkableLayout = (CheckableLayout) convertView;
        }

        final CategoryEntry item = (CategoryEntry) getItem(position);
        final TextView categoryTextView = checkableLayout.findViewById(R.id.label);
        FavouritesButton favouritesButton = checkableLayout.findViewById(R.id.infoButton);
        TextView textViewDetails = checkableLayout.findViewById(R.id.label_details);

        UnitConverterHelper.applyFontSize(getContext(), categoryTextView);
        // Details are hidden again on every bind, so a recycled row does not keep the summary of
        // its previous item.
        textViewDetails.setVisibility(View.GONE);

        if (searchText.equals("")) {
            categoryTextView.setText(item.label);
        } else {    // highlight search text
            categoryTextView.setText(Html.fromHtml(UnitConverterHelper.highlightMatches(item.label, searchText)));
            // additional details
            if (showDetails) {
                String details = Settings.converterSession.getSearchSummary(item.category, searchText);
                // An empty summary leaves the details hidden.
                if (!details.equals("")) {
                    textViewDetails.setText(Html.fromHtml(details));
                    textViewDetails.setVisibility(View.VISIBLE);
                }
            }
        }
        // The plain label is used as the content description, without the highlight markup.
        categoryTextView.setContentDescription(item.label);
        // Set on every bind, because a recycled row still carries the star state of its previous
        // item.
        favouritesButton.setIsFavourite(item.isFavourite());
        favouritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the item's favourite flag. getView passes this flag to setIsFavourite.
                item.setFavourite(!item.isFavourite());
            }
        });
        // Dark theme text colours are applied on each bind, and failures are ignored so the row is
        // still returned.
        try {
            if (ThemeUtils.isDarkTheme()) {
                ((TextView) checkableLayout.findViewById(R.id.label)).setTextColor(
                        getContext().getResources().getColorStateList(R.color.menuItemTextColor));
                ((TextView) checkableLayout.findViewById(R.id.label_details)).setTextColor(
                        getContext().getResources().getColorStateList(R.color.menuItemSubTextColor));
            }
        } catch (Exception ignore) { }
        return checkableLayout;
    }
}
