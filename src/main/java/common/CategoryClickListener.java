/*
 * Callback through which a category list hands the category the user picked to its host.
 */
package common;

import com.quanolix.unitconverterclasses.CategoryEntry;

/**
 * Implemented by the host activity; UnitListFragment2 reports a chosen category through it.
 */
public interface CategoryClickListener {
    void onCategoryClick(CategoryEntry category);
}
