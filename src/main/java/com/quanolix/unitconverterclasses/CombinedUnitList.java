package com.quanolix.unitconverterclasses;

/**
 * The first list's entries come first, then the second list's.
 */
public abstract class CombinedUnitList extends UnitDefinitions {
    public UnitEntry[] allUnits = null;

    /**
     * The UnitEntry objects are shared with the source lists, not copied. Second-list entry j sits
     * at index j plus the first list's length.
     */
    CombinedUnitList() {
        FirstUnitList first = new FirstUnitList();
        SecondUnitList second = new SecondUnitList();
        final int SIZE_OF_FIRST_LIST = first.units.length;
        final int SIZE_OF_SECOND_LIST = second.units.length;
        allUnits = new UnitEntry[SIZE_OF_FIRST_LIST + SIZE_OF_SECOND_LIST];
        for (int i = 0; i < SIZE_OF_FIRST_LIST; i++) {
            allUnits[i] = first.units[i];
        }
        for (int j = 0; j < SIZE_OF_SECOND_LIST; j++) {
            allUnits[j + SIZE_OF_FIRST_LIST] = second.units[j];
        }
    }
}
