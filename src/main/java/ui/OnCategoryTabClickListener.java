/*
 * Callback for short and long clicks on a category tab, passing along the host so the activity can
 * act on that list.
 */
package ui;

import inputmethod.ConverterHost;

/**
 * Implemented by the host activity; ConverterFragment reports clicks on its tabs through it.
 */
public interface OnCategoryTabClickListener {
    void onCategoryTabClick(int tab, ConverterHost host);

    void onCategoryTabLongClick(ConverterHost host);
}
