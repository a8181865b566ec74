package com.quanolix.unitconverterclasses;

/**
 * Metric entries come first, then imperial ones.
 */
public abstract class CombinedUnitList extends UnitDefinitions {
    public UnitEntry[] allUnits = null;

    /**
     * The UnitEntry objects are shared with the source lists, not copied. Imperial entry j sits at
     * index j plus the metric length.
     */
    CombinedUnitList() {
        MetricUnits metric = new MetricUnits();
        ImperialUnits imperial = new ImperialUnits();
        final int SIZE_OF_METRIC_LIST = metric.units.length;
        final int SIZE_OF_IMPERIAL_LIST = imperial.units.length;
        allUnits = new UnitEntry[SIZE_OF_METRIC_LIST + SIZE_OF_IMPERIAL_LIST];
        for (int i = 0; i < SIZE_OF_METRIC_LIST; i++) {
            allUnits[i] = metric.units[i];
        }
        for (int j = 0; j < SIZE_OF_IMPERIAL_LIST; j++) {
            allUnits[j + SIZE_OF_METRIC_LIST] = imperial.units[j];
        }
    }
}
