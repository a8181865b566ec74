/*
 * Commands that the activity forwards to the hosted unit list: tab selection, text and search
 * changes, selecting the current item, and clearing.
 */
package inputmethod;

/**
 * The fragment that holds a ConverterFragment (UnitListFragment or UnitListFragment2); the
 * activity reaches the list through it.
 */
public interface ConverterHost {
    void onTabSelected(int tabId);

    void onTextChanged(String newText);

    void onSearch(String searchText, boolean withUnits);

    void selectCurrentItem();

    void onClearRequested();
}
