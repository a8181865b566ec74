/*
 * Renders UnitEntry items as checkable rows with a name, an optional description and a favourite
 * button. The constructor fixes a search query: an empty query shows plain text, and any other
 * query shows the output of highlightMatches parsed as HTML. Clicking the favourite button flips
 * the entry's flag, and asks for a view refresh only when hints are enabled.
 */
package com.quanolix.unitconverter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quanolix.unitconverterclasses.UnitEntry;

//Adapter used to configure a list of checkable views to display supported units
public class UnitAdapter extends ArrayAdapter {

    /**
     * Never reassigned after construction; the four-argument constructor needs a non-null query,
     * since getView calls query.equals on it.
     */
    private String query;

    /**
     * An empty query turns off highlighting.
     */
    UnitAdapter(Context context, int resource, Object[] objects) {
        super(context, resource, objects);
        query = "";
    }

    UnitAdapter(Context context, int resource, Object[] objects, String inputQuery) {
        super(context, resource, objects);
        query = inputQuery;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {

        //Create the checkable layout
        CheckableLayout view = new CheckableLayout(getContext());
        // New rows are inflated into a fresh CheckableLayout, while a recycled row is cast back,
        // so it must be a CheckableLayout made here.
        if (rowView == null) {

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.item_unit, view, true);
        } else {
            view = (CheckableLayout) rowView;
        }

        //Configure row view
        final UnitEntry entry = (UnitEntry) getItem(position);
        TextView nameView = view.findViewById(R.id.unit_primary);
        TextView descriptionView = view.findViewById(R.id.unit_secondary);
        FavouritesButton button = view.findViewById(R.id.unit_fav_button);

        // Only the name text gets the configured font size; the description keeps its layout size.
        UnitConverterHelper.applyFontSize(getContext(), nameView);

        //Show some name and description text
        if (query.equals("")) {
            nameView.setText(entry.name);
        } else {
            nameView.setText(Html.fromHtml(UnitConverterHelper.highlightMatches(entry.name, query)));
        }
        nameView.setContentDescription(entry.name);

        // VISIBLE is set again explicitly because a recycled row may have been hidden for an entry
        // with no description.
        if (entry.description.equals("")) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
            if (query.equals("")) {
                descriptionView.setText(entry.description);
            } else {
                descriptionView.setText(Html.fromHtml(UnitConverterHelper.highlightMatches(entry.description, query)));
            }
            descriptionView.setContentDescription(entry.description);
        }

        //Fire an event when the favourite button is clicked
        button.setIsFavourite(entry.isFavourite());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Reverse the favourite flag of the entry
                entry.setFavourite(!entry.isFavourite());

                //Refresh the favourites and units lists when the favourites button is clicked
                if (ProFeatures.hintsEnabled) {
                    // Without hints no refresh is requested here after the flag flips.
                    UnitConverterHelper.refreshFragmentsView();
                }
            }
        });

        // Dark colors are applied on every bind; in the light theme a recycled row keeps the
        // colors it had, and failures are ignored.
        try {
            if (ThemeUtils.isDarkTheme())
            {
                //Themed dark colors
                TextView labelView = view.findViewById(R.id.unit_primary);
                labelView.setTextColor(getContext().getResources().getColorStateList(R.color.primary_text_dark));
                labelView = view.findViewById(R.id.unit_secondary);
                labelView.setTextColor(getContext().getResources().getColorStateList(R.color.secondary_text_dark));
            }

        } catch (Exception e) {
            //Ignore errors
        }

        return view;
    }
}
