/*
 * Callback that carries a picked unit and whether it came from the second pane's list.
 */
package common;

import com.quanolix.unitconverterclasses.UnitEntry;

/**
 * Implemented by the host activity; UnitListFragment reports a chosen unit through it.
 */
public interface OnUnitClickListener {
    void onUnitClicked(boolean isSecondPane, UnitEntry unit);
}
