/*
 * Checks sample conversions from the unit tables against values computed from exact definitions.
 * It then checks the shape of UnitCatalog.allUnits: every unit appears once, each category's units
 * are contiguous, and every offered category holds at least one unit. Each test runs on a fresh
 * shared session set in setUp.
 */
package com.quanolix.unitconverterclasses;

import static com.quanolix.unitconverterclasses.ConverterTest.convert;
import static com.quanolix.unitconverterclasses.UnitDefinitions.Unit.*;
import static com.quanolix.unitconverterclasses.UnitDefinitions.UnitCategory.*;
import static org.junit.Assert.*;

import com.quanolix.unitconverter.AppTest;
import com.quanolix.unitconverter.Settings;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Issues 5-7: the unit tables through UnitCatalog, against values worked out from the definitions. */
public class UnitTablesTest extends AppTest {
    @Before
    public void setUp() {
        Settings.converterSession = new UnitCatalog();
        Settings.converterSession.context = RuntimeEnvironment.getApplication();
    }

    /**
     * Wraps a plain double and reads back only the numeric value, for tables where the shown text
     * does not matter.
     */
    private static double number(UnitDefinitions.UnitCategory category, UnitDefinitions.Unit from, UnitDefinitions.Unit to, double in) throws Exception {
        return convert(category, from, to, new UnitValue(in)).value;
    }

    @Test
    public void part1AccelerationToEnergyAndClothing() throws Exception {
        // An acre is exactly 4046.8564224 m², so the tolerance only absorbs floating-point error.
        assertEquals(4046.8564224, number(AREA, AREAACRE, AREASQUAREMETER, 1), 1e-9);
        // Standard gravity, 9.80665 m/s², divided by 0.3048 m per foot gives about 32.174 ft/s².
        assertEquals(9.80665 / 0.3048, number(ACCELERATION, ACCELERATIONGRAVITYEARTH, ACCELERATIONFOOTSEC2, 1), 1e-12);
        // 1 kWh = 1000 W × 3600 s = 3.6e6 J.
        assertEquals(1.0, number(ENERGYWORK, ENERGYWORKJOULE, ENERGYWORK_KILOWATT_HOUR, 3.6e6), 1e-12);
        // 90°30′ = 90.5° = 90.5 × π / 180 rad
        assertEquals(90.5 * Math.PI / 180, convert(ANGLE, ANGLEDEGREEMIN, ANGLERADIAN, new UnitValue("90°30'")).value, 1e-12);
        // Shoe sizes go in and come out as text, so the result is compared by its text.
        assertEquals("8.5", convert(CLOTHINGMENSSHOES, CLOTHINGMENSSHOESCONTINENTALEUROPE, CLOTHINGMENSSHOESUK, new UnitValue("43")).text);
    }

    @Test
    public void part2FlowToMomentOfInertia() throws Exception {
        // A mile is 5280 × 0.3048 = 1609.344 m.
        assertEquals(1609.344, number(LENGTHDISTANCE, LENGTHDISTANCEMILE, LENGTHDISTANCEMETER, 1), 1e-9);
        // 1 lbf = 0.45359237 kg × 9.80665 m/s²
        assertEquals(10 / (0.45359237 * 9.80665), number(FORCE, FORCENEWTON, FORCEPOUNDFORCE, 10), 1e-12);
        // 30 mpg = 30 × 1609.344 m per 3.785411784 L; L/100 km = 100000 m / (m/L)
        assertEquals(100000 * 3.785411784 / (30 * 1609.344), number(FUELCONSUMPTION, FUELCONSUMPTIONMILEGALLONUS, FUELCONSUMPTIONLITERKM, 30), 1e-12);
    }

    @Test
    public void part3NumeralsToWeightAndEveryUnitOnce() throws Exception {
        // The pound is exactly 0.45359237 kg, and the US gallon is 231 in³ = 3.785411784 L.
        assertEquals(0.45359237, number(WEIGHTMASS, WEIGHTMASSPOUND, WEIGHTMASSKILOGRAM, 1), 1e-15);
        assertEquals(3.785411784, number(VOLUMECAPACITY, VOLUMECAPACITYGALLONUS, VOLUMECAPACITYLITER, 1), 1e-12);
        // 1 hp = 550 ft·lbf/s = 745.69987158227022 W = 745699.87... mW; dBm = 10 log10(mW)
        assertEquals(10 * Math.log10(550 * 0.3048 * 0.45359237 * 9.80665 * 1000), number(POWER, POWERHORSEPOWER, POWER_DECIBELMILLIWATT, 1), 1e-9);

        // The list is read from a newly built catalog rather than from the session.
        UnitEntry[] all = new UnitCatalog().allUnits;
        Map<UnitDefinitions.Unit, Integer> seen = new EnumMap<>(UnitDefinitions.Unit.class);
        EnumSet<UnitDefinitions.UnitCategory> closed = EnumSet.noneOf(UnitDefinitions.UnitCategory.class);
        for (int i = 0; i < all.length; i++) {
            // Map.put returns the earlier index if the unit was already seen, so a duplicate unit
            // fails the test.
            assertNull(all[i].unit + " twice", seen.put(all[i].unit, i));
            // When the category changes, the previous one is closed, and adding it fails if it was
            // closed before. The next line fails if the current category is already closed. For
            // example, the sequence A, A, B, A fails at the last entry, because A was closed when
            // B began.
            if (i > 0 && all[i].category != all[i - 1].category)
                assertTrue(all[i - 1].category + " split", closed.add(all[i - 1].category));
            assertFalse(all[i].category + " split", closed.contains(all[i].category));
        }
        // No converter exists for French and German number words, so they are not offered.
        assertEquals(EnumSet.of(LANGUAGEFRENCH, LANGUAGEGERMAN), EnumSet.complementOf(EnumSet.copyOf(seen.keySet())));
        // The loop closes a category only when the next entry differs, so the last category is
        // closed here. Every category the session offers must then appear among the closed ones.
        closed.add(all[all.length - 1].category);
        for (CategoryEntry category : Settings.converterSession.categories)
            assertTrue(category.category + " empty", closed.contains(category.category));
    }
}
