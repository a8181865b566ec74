/*
 * Keeps a catalog of measurement categories and their units and converts values between two units
 * of one category. `categories` holds one entry per category, and `allUnits`, from the superclass,
 * holds every unit, grouped by category. Lookups first scan `allUnits` for a category's contiguous
 * run, then lazily apply saved favourites and access dates and load localized names and
 * descriptions. `setConversion` must run before `convert`. It records the category start and the
 * from and to positions, builds any converter a unit needs, and picks a direct pair converter when
 * the `conversions` table lists one. Lists are sorted through comparators whose behaviour follows
 * the static `sortOrder`.
 */
package com.quanolix.unitconverterclasses;

import android.content.Context;

import com.quanolix.unitconverter.Settings;
import com.quanolix.unitconverter.ProFeatures;
import com.quanolix.unitconverter.R;
import com.quanolix.unitconverter.UnitConverterDatabase;
import com.quanolix.unitconverter.UnitConverterHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Holds the category list in categories and the unit entries in allUnits. Each category's units sit
 * in one contiguous run whose first entry is the base unit for factor conversion. Saved state and
 * localized text are loaded lazily, guarded by flags.
 */
public class UnitCatalog extends CombinedUnitList {

	/**
	 * Inclusive pair of positions in `allUnits`: `start` and `end` both name units of the
	 * category.
	 */
	private class Range {
		int start;
		int end;

		private Range(int startRange, int endRange) {
			start = startRange;
			end = endRange;
		}
	}

	/**
	 * One row of the direct-conversion table. When the selected pair matches `fromUnit` and
	 * `toUnit` exactly, `converterName` is parsed by `instantiateConverter`, and that object
	 * handles the whole conversion.
	 */
	private class Conversion {
		UnitDefinitions.Unit fromUnit;
		UnitDefinitions.Unit toUnit;
		String converterName;

		private Conversion(UnitDefinitions.Unit fromUnit, UnitDefinitions.Unit toUnit, String converterName) {
			this.fromUnit = fromUnit;
			this.toUnit = toUnit;
			this.converterName = converterName;
		}
	}

	/**
	 * Used to read string resources. Until it is set, `loadLocalizedNames` leaves labels
	 * untouched, and each unit lookup in `loadLocalizedDescriptions` fails inside its own try
	 * block.
	 */
	public Context context;

	/**
	 * Position in `allUnits` of the selected category's first unit, the base unit. It is -1 until
	 * `setConversion` finds the category.
	 */
	private int categoryStart;
	/**
	 * Position of the source unit in `allUnits`, or -1. `convert` throws while this, `toIndex` or
	 * `categoryStart` is -1.
	 */
	private int fromIndex;

	private int toIndex;
	/**
	 * Direct pair converter chosen by `setConversion` from `conversions`. When it is non-null,
	 * `convert` hands it the value and skips factors and per-unit converters.
	 */
	private Converter converter;
	/**
	 * Only exact ordered pairs are listed. The reverse direction of a listed pair finds no row and
	 * takes the factor or per-unit converter path.
	 */
	private Conversion[] conversions;
	/**
	 * Lazy-load flags. `loaded` guards saved category state, `localized` guards category labels,
	 * and `sorted` marks that `categories` is already in name order.
	 */
	public Boolean localized, sorted, loaded;

	public UnitCatalog() {
		// Each entry pairs a category with the string resource id that loadLocalizedNames reads
		// into its label. This is the unsorted order. getAllCategories sorts it in place, so
		// category positions are not stable once it has been called.
		categories = new CategoryEntry[] {
			new CategoryEntry(UnitDefinitions.UnitCategory.ACCELERATION, R.string.cat_acceleration),
			new CategoryEntry(UnitDefinitions.UnitCategory.ANGLE, R.string.cat_angle),
			new CategoryEntry(UnitDefinitions.UnitCategory.ANGULARACCELERATION, R.string.cat_angular_acceleration),
			new CategoryEntry(UnitDefinitions.UnitCategory.ANGULARVELOCITY, R.string.cat_angular_velocity),
			new CategoryEntry(UnitDefinitions.UnitCategory.AREA, R.string.cat_area),

			new CategoryEntry(UnitDefinitions.UnitCategory.CLOTHINGMENSSUITSANDCOATS, R.string.cat_clothing_mens_suits_and_coats),
			new CategoryEntry(UnitDefinitions.UnitCategory.CLOTHINGMENSSHIRTS, R.string.cat_clothing_mens_shirts),
			new CategoryEntry(UnitDefinitions.UnitCategory.CLOTHINGMENSPANTS, R.string.cat_clothing_mens_pants),
			new CategoryEntry(UnitDefinitions.UnitCategory.CLOTHINGMENSSHOES, R.string.cat_clothing_mens_shoes),
			new CategoryEntry(UnitDefinitions.UnitCategory.CLOTHINGWOMENSDRESSESANDSUITS, R.string.cat_clothing_womens_dresses_and_suits),
			new CategoryEntry(UnitDefinitions.UnitCategory.CLOTHINGJUNIORWOMENSDRESSES, R.string.cat_clothing_junior_womens_dresses),
			new CategoryEntry(UnitDefinitions.UnitCategory.CLOTHINGWOMENSBLOUSESANDSWEATERS, R.string.cat_clothing_womens_blouses_and_sweaters),
			new CategoryEntry(UnitDefinitions.UnitCategory.CLOTHINGWOMENSSWIMSUITES, R.string.cat_clothing_womens_swimsuits),
			new CategoryEntry(UnitDefinitions.UnitCategory.CLOTHINGWOMENSSHOES, R.string.cat_clothing_womens_shoes),
			new CategoryEntry(UnitDefinitions.UnitCategory.CLOTHINGTSHIRTS, R.string.cat_clothing_tshirts),
			new CategoryEntry(UnitDefinitions.UnitCategory.CLOTHINGHATS, R.string.cat_clothing_hats),
			new CategoryEntry(UnitDefinitions.UnitCategory.CLOTHINGSOCKS, R.string.cat_clothing_socks),

			new CategoryEntry(UnitDefinitions.UnitCategory.CURRENCY, R.string.cat_currency),
			new CategoryEntry(UnitDefinitions.UnitCategory.DATASTORAGE, R.string.cat_data_storage),
			new CategoryEntry(UnitDefinitions.UnitCategory.DATATRANSFERRATE, R.string.cat_data_transfer_rate),
			new CategoryEntry(UnitDefinitions.UnitCategory.DENSITY, R.string.cat_density),
			new CategoryEntry(UnitDefinitions.UnitCategory.DYNAMICVISCOSITY, R.string.cat_dynamic_viscosity),
			new CategoryEntry(UnitDefinitions.UnitCategory.ELECTRICCAPACITANCE, R.string.cat_electric_capacitance),
			new CategoryEntry(UnitDefinitions.UnitCategory.CHARGE, R.string.cat_electric_charge),
			new CategoryEntry(UnitDefinitions.UnitCategory.ELECTRICCONDUCTANCE, R.string.cat_electric_conductance),
			new CategoryEntry(UnitDefinitions.UnitCategory.ELECTRICCONDUCTIVITY, R.string.cat_electric_conductivity),
			new CategoryEntry(UnitDefinitions.UnitCategory.ELECTRICCURRENT, R.string.cat_electric_current),
			new CategoryEntry(UnitDefinitions.UnitCategory.ELECTRICFIELDSTRENGTH, R.string.cat_electric_field_strength),
			new CategoryEntry(UnitDefinitions.UnitCategory.ELECTRICPOTENTIAL, R.string.cat_electric_potential),
			new CategoryEntry(UnitDefinitions.UnitCategory.ELECTRICRESISTANCE, R.string.cat_electric_resistance),
			new CategoryEntry(UnitDefinitions.UnitCategory.ELECTRICRESISTIVITY, R.string.cat_electric_resistivity),
			new CategoryEntry(UnitDefinitions.UnitCategory.ENERGYWORK, R.string.cat_energy_work),
			new CategoryEntry(UnitDefinitions.UnitCategory.FLOWMASS, R.string.cat_flow_mass),
			new CategoryEntry(UnitDefinitions.UnitCategory.FLOWMOLAR, R.string.cat_flow_molar),
			new CategoryEntry(UnitDefinitions.UnitCategory.FLOWVOLUMETRIC, R.string.cat_flow_volumetric),
			new CategoryEntry(UnitDefinitions.UnitCategory.FORCE, R.string.cat_force),
			new CategoryEntry(UnitDefinitions.UnitCategory.FREQUENCYWAVELENGTH, R.string.cat_frequency_wavelength),
			new CategoryEntry(UnitDefinitions.UnitCategory.FUELCONSUMPTION, R.string.cat_fuel_consumption),
			new CategoryEntry(UnitDefinitions.UnitCategory.HEATDENSITY, R.string.cat_heat_density),
			new CategoryEntry(UnitDefinitions.UnitCategory.ENERGYFLUX, R.string.cat_energy_flux),
			new CategoryEntry(UnitDefinitions.UnitCategory.HEATTRANSFERCOEFFICIENT, R.string.cat_heat_transfer_coefficient),
			new CategoryEntry(UnitDefinitions.UnitCategory.ILLUMINATION, R.string.cat_illumination),
			new CategoryEntry(UnitDefinitions.UnitCategory.IMAGERESOLUTION, R.string.cat_image_resolution),
			new CategoryEntry(UnitDefinitions.UnitCategory.INDUCTANCE, R.string.cat_inductance),
			new CategoryEntry(UnitDefinitions.UnitCategory.KINEMATICVISCOSITY, R.string.cat_kinematic_viscosity),
			new CategoryEntry(UnitDefinitions.UnitCategory.LENGTHDISTANCE, R.string.cat_length_distance),
			new CategoryEntry(UnitDefinitions.UnitCategory.LINEARCHARGEDENSITY, R.string.cat_linear_charge_density),
			new CategoryEntry(UnitDefinitions.UnitCategory.LINEARCURRENTDENSITY, R.string.cat_linear_current_density),
			new CategoryEntry(UnitDefinitions.UnitCategory.LUMBERVOLUME, R.string.cat_lumber_volume),
			new CategoryEntry(UnitDefinitions.UnitCategory.LUMINANCE, R.string.cat_luminance),
			new CategoryEntry(UnitDefinitions.UnitCategory.LUMINOUSINTENSITY, R.string.cat_luminous_intensity),
			new CategoryEntry(UnitDefinitions.UnitCategory.MAGNETICFIELDSTRENGTH, R.string.cat_magnetic_field_strength),
			new CategoryEntry(UnitDefinitions.UnitCategory.MAGNETICFLUX, R.string.cat_magnetic_flux),
			new CategoryEntry(UnitDefinitions.UnitCategory.MAGNETICFLUXDENSITY, R.string.cat_magnetic_flux_density),
			new CategoryEntry(UnitDefinitions.UnitCategory.MAGNETOMOTIVEFORCE, R.string.cat_magnetomotive_force),
			new CategoryEntry(UnitDefinitions.UnitCategory.MASSCONCENTRATIONINASOLUTION, R.string.cat_mass_concentration),
			new CategoryEntry(UnitDefinitions.UnitCategory.MOLARCONCENTRATION, R.string.cat_molar_concentration),
			new CategoryEntry(UnitDefinitions.UnitCategory.MOMENTOFFORCE, R.string.cat_moment_of_force),
			new CategoryEntry(UnitDefinitions.UnitCategory.MOMENTOFINERTIA, R.string.cat_moment_of_inertia),
			new CategoryEntry(UnitDefinitions.UnitCategory.BASENNUMERALANDLANGUAGE, R.string.cat_numerals),
			new CategoryEntry(UnitDefinitions.UnitCategory.PERMEABILITY, R.string.cat_permeability),
			new CategoryEntry(UnitDefinitions.UnitCategory.POWER, R.string.cat_power),
			new CategoryEntry(UnitDefinitions.UnitCategory.PREFIXES, R.string.cat_prefixes),
			new CategoryEntry(UnitDefinitions.UnitCategory.PRESSURE, R.string.cat_pressure),
			new CategoryEntry(UnitDefinitions.UnitCategory.RADIATION, R.string.cat_radiation),
			new CategoryEntry(UnitDefinitions.UnitCategory.RADIATIONABSORBEDDOSE, R.string.cat_radiation_absorbed_dose),
			new CategoryEntry(UnitDefinitions.UnitCategory.RADIATIONACTIVITY, R.string.cat_radiation_activity),
			new CategoryEntry(UnitDefinitions.UnitCategory.RADIATIONEXPOSURE, R.string.cat_radiation_exposure),
			new CategoryEntry(UnitDefinitions.UnitCategory.RINGSIZE, R.string.cat_ring_size),
			new CategoryEntry(UnitDefinitions.UnitCategory.SOUND, R.string.cat_sound),
			new CategoryEntry(UnitDefinitions.UnitCategory.SPECIFICENERGYHEATOFCOMBUSTIONPERMASS, R.string.cat_specific_energy_per_mass),
			new CategoryEntry(UnitDefinitions.UnitCategory.SPECIFICENERGYHEATOFCOMBUSTIONPERVOLUME, R.string.cat_specific_energy_per_volume),
			new CategoryEntry(UnitDefinitions.UnitCategory.SPECIFICHEAT, R.string.cat_specific_heat),
			new CategoryEntry(UnitDefinitions.UnitCategory.SPECIFICVOLUME, R.string.cat_specific_volume),
			new CategoryEntry(UnitDefinitions.UnitCategory.SURFACECHARGEDENSITY, R.string.cat_surface_charge_density),
			new CategoryEntry(UnitDefinitions.UnitCategory.SURFACECURRENTDENSITY, R.string.cat_surface_current_density),
			new CategoryEntry(UnitDefinitions.UnitCategory.SURFACETENSION, R.string.cat_surface_tension),
			new CategoryEntry(UnitDefinitions.UnitCategory.TEMPERATURE, R.string.cat_temperature),
			new CategoryEntry(UnitDefinitions.UnitCategory.TEMPERATUREINTERVAL, R.string.cat_temperature_interval),
			new CategoryEntry(UnitDefinitions.UnitCategory.TEXT, R.string.cat_text),
			new CategoryEntry(UnitDefinitions.UnitCategory.THERMALCONDUCTIVITY, R.string.cat_thermal_conductivity),
			new CategoryEntry(UnitDefinitions.UnitCategory.THERMALEXPANSION, R.string.cat_thermal_expansion),
			new CategoryEntry(UnitDefinitions.UnitCategory.THERMALRESISTANCE, R.string.cat_thermal_resistance),
			new CategoryEntry(UnitDefinitions.UnitCategory.TIME, R.string.cat_time),
			new CategoryEntry(UnitDefinitions.UnitCategory.TORQUE, R.string.cat_torque),
			new CategoryEntry(UnitDefinitions.UnitCategory.TYPOGRAPHY, R.string.cat_typography),
			new CategoryEntry(UnitDefinitions.UnitCategory.VELOCITYSPEED, R.string.cat_velocity_speed),
			new CategoryEntry(UnitDefinitions.UnitCategory.VOLUMECAPACITY, R.string.cat_volume_capacity),
			new CategoryEntry(UnitDefinitions.UnitCategory.VOLUMECHARGEDENSITY, R.string.cat_volume_charge_density),
			new CategoryEntry(UnitDefinitions.UnitCategory.WEIGHTMASS, R.string.cat_weight_mass)
		};

		// Each name is a constructor expression. With no arguments it splits into one part, so
		// `instantiateConverter` uses the class's no-argument constructor.
		conversions = new Conversion[] {
			new Conversion(UnitDefinitions.Unit.ANGLEDEGREE, UnitDefinitions.Unit.ANGLEDEGREEMINSEC, "ConvertAngleDegreeToDegreeMinuteSecondDirect()"),
			new Conversion(UnitDefinitions.Unit.ANGLEMINUTE, UnitDefinitions.Unit.ANGLEDEGREEMINSEC, "ConvertAngleMinuteToDegreeMinuteSecondDirect()"),
			new Conversion(UnitDefinitions.Unit.ANGLESECOND, UnitDefinitions.Unit.ANGLEDEGREEMINSEC, "ConvertAngleSecondToDegreeMinuteSecondDirect()"),
			new Conversion(UnitDefinitions.Unit.ANGLEDEGREE, UnitDefinitions.Unit.ANGLEDEGREEMIN, "ConvertAngleDegreeToDegreeMinuteDirect()"),
			new Conversion(UnitDefinitions.Unit.ANGLEMINUTE, UnitDefinitions.Unit.ANGLEDEGREEMIN, "ConvertAngleMinuteToDegreeMinuteDirect()"),
			new Conversion(UnitDefinitions.Unit.LENGTHDISTANCEFOOT, UnitDefinitions.Unit.LENGTHDISTANCEFOOTINCH, "ConvertLengthDistanceFootToFootInchDirect()"),
			new Conversion(UnitDefinitions.Unit.LENGTHDISTANCEINCH, UnitDefinitions.Unit.LENGTHDISTANCEFOOTINCH, "ConvertLengthDistanceInchToFootInchDirect()"),
			new Conversion(UnitDefinitions.Unit.TIMEDAY, UnitDefinitions.Unit.TIMEDAYHOURMINUTESECOND, "ConvertTimeDayToDayHourMinuteSecondDirect()"),
			new Conversion(UnitDefinitions.Unit.TIMEHOUR, UnitDefinitions.Unit.TIMEDAYHOURMINUTESECOND, "ConvertTimeHourToDayHourMinuteSecondDirect()"),
			new Conversion(UnitDefinitions.Unit.TIMEMINUTE, UnitDefinitions.Unit.TIMEDAYHOURMINUTESECOND, "ConvertTimeMinuteToDayHourMinuteSecondDirect()"),
			new Conversion(UnitDefinitions.Unit.WEIGHTMASSOUNCE, UnitDefinitions.Unit.WEIGHTMASSPOUNDOUNCE, "ConvertWeightMassOunceToPoundOunceDirect()"),
			new Conversion(UnitDefinitions.Unit.WEIGHTMASSPOUND, UnitDefinitions.Unit.WEIGHTMASSPOUNDOUNCE, "ConvertWeightMassPoundToPoundOunceDirect()"),
			new Conversion(UnitDefinitions.Unit.WEIGHTMASSSTONEUK, UnitDefinitions.Unit.WEIGHTMASSSTONEUKPOUND, "ConvertWeightMassStoneToStonePoundDirect()"),
			new Conversion(UnitDefinitions.Unit.WEIGHTMASSPOUND, UnitDefinitions.Unit.WEIGHTMASSSTONEUKPOUND, "ConvertWeightMassPoundToStonePoundDirect()"),
			new Conversion(UnitDefinitions.Unit.AREAACRE, UnitDefinitions.Unit.AREAACREROODPERCH2, "ConvertAreaAcreToAcreRoodPerch2Direct()"),
			new Conversion(UnitDefinitions.Unit.AREAROOD, UnitDefinitions.Unit.AREAACREROODPERCH2, "ConvertAreaRoodToAcreRoodPerch2Direct()"),
			new Conversion(UnitDefinitions.Unit.AREASQUAREPERCH, UnitDefinitions.Unit.AREAACREROODPERCH2, "ConvertAreaPerch2ToAcreRoodPerch2Direct()"),
			new Conversion(UnitDefinitions.Unit.LENGTHDISTANCEMILE, UnitDefinitions.Unit.LENGTHDISTANCE_MILEYARD, "ConvertLengthDistanceMileToMileYardDirect()"),
			new Conversion(UnitDefinitions.Unit.LENGTHDISTANCEYARD, UnitDefinitions.Unit.LENGTHDISTANCE_MILEYARD, "ConvertLengthDistanceYardToMileYardDirect()"),
			new Conversion(UnitDefinitions.Unit.LENGTHDISTANCEKILOYARD, UnitDefinitions.Unit.LENGTHDISTANCE_MILEYARD, "ConvertLengthDistanceKiloyardToMileYardDirect()"),
			new Conversion(UnitDefinitions.Unit.TYPOGRAPHYPICAPRINTERSFRENCH, UnitDefinitions.Unit.TYPOGRAPHY_PICA_FRENCH___POINT_DIDOT_, "ConvertTypographyPicaToPicaPointDirect()"),
			new Conversion(UnitDefinitions.Unit.TYPOGRAPHYPOINTDIDOT, UnitDefinitions.Unit.TYPOGRAPHY_PICA_FRENCH___POINT_DIDOT_, "ConvertTypographyPointToPicaPointDirect()")
		};

		converter = null;
		context = null;
		// The Boolean objects are compared with equals or unboxed by the loaders, never by
		// identity.
		localized = sorted = loaded = Boolean.FALSE;
		// Raw Comparator over `CategoryEntry`. Its order is picked at compare time from the static
		// `sortOrder`, so every caller sets `sortOrder` just before sorting with it.
		categoryComparator = new Comparator() {
			public int _compare(CategoryEntry v1, CategoryEntry v2) {
				switch (UnitCatalog.sortOrder) {
					case Recent:
						// Negated so the latest calendar sorts first. This branch expects every
						// entry being sorted to have a non-null calendar, as
						// `getRecentlyUsedCategories` ensures.
						return -v1.getCalendar().compareTo(v2.getCalendar());
					case Name:
						// In supported languages labels are compared with the default-locale
						// Collator, so accented letters sort by locale rules. Otherwise plain
						// String order is used, which puts all uppercase before lowercase.
						if (LanguageHelper.isSupportedLanguage())
							return Collator.getInstance().compare(v1.label, v2.label);
						else
							return v1.label.compareTo(v2.label);
				}
				// With `sortOrder` None every pair compares equal, and the stable object sort in
				// Arrays leaves the order unchanged.
				return 0;
			}

			// Bridges the raw Comparator signature to the typed helper. The casts hold because
			// only `CategoryEntry` arrays are sorted with it.
			@Override public int compare(Object value1, Object value2) {
				return _compare((CategoryEntry)value1, (CategoryEntry)value2);
			}
		};

		// -1 marks "no selection", so `convert` throws and the from and to getters return empty or
		// null until `setConversion` succeeds.
		categoryStart = fromIndex = toIndex = -1;
	}

	/**
	 * This same array is returned by `getAllCategories` and sorted there in place, so callers hold
	 * live entries, and indexes into it change after the first sort.
	 */
	public CategoryEntry categories[];

	public enum SortMode {
		None,
		Name,
		Recent
	}

	/**
	 * Static, so it is shared by all instances and by both comparators. The last method that
	 * sorted leaves its mode here, and the next sort must set it again.
	 */
	private static SortMode sortOrder = SortMode.None;
	private Comparator categoryComparator;

	/**
	 * Recent sorts newest date first. Name compares names in plain String order, without a
	 * Collator.
	 */
	private Comparator<UnitEntry> unitComparator = new Comparator<UnitEntry>() {
		public int _compare(UnitEntry v1, UnitEntry v2) {
			switch (sortOrder) {
				case Recent:
					// Negated so the newest date comes first. `getRecentUnits` only passes entries
					// whose date is non-null.
					return -(v1.date.compareTo(v2.date));
				case Name:
					return v1.name.compareTo(v2.name);
			}
			return 0;
		}

		@Override public int compare(UnitEntry value1, UnitEntry value2) {
			return _compare(value1, value2);
		}
	};

	/**
	 * Applies stored favourite categories and then recent access dates to `categories`, matching
	 * each stored id against the category's enum name. `loaded` is set only when the favourites
	 * cursor is non-null. A null cursor makes the next call run again and reapply the recent
	 * dates.
	 */
	private void loadSavedState() {
		if (loaded.equals(Boolean.TRUE)) {
			return;
		}
		else {
			UnitConverterDatabase.FavouriteCategoryCursor favouriteCategories = Settings.preferences.getFavouriteCategories();
			// An empty cursor skips the do-while, because `moveToFirst` returns false, but the
			// cursor is still closed below.
			if (favouriteCategories != null) {
				if (favouriteCategories.moveToFirst()) {
					do {
						String categoryId = favouriteCategories.getCategoryId();
						for (int i = 0; i < categories.length; i++) {
							// Break stops at the first category with that name. An id that matches
							// no category is ignored.
							if (categories[i].category.toString().equals(categoryId)) {
								categories[i].applyFavourite(true, true);
								break;
							}
						}
					}
					while (favouriteCategories.moveToNext());
				}
				favouriteCategories.close();
				// Set here, before recents are read, so a null recent cursor does not stop this
				// method from being skipped next time.
				this.loaded = Boolean.TRUE;
			}

			// Recent dates are applied even when favourites were null. The second argument to
			// `setDate` is passed true, as for favourites.
			UnitConverterDatabase.RecentCategoryCursor recentCategories = Settings.preferences.getRecentCategories();
			if (recentCategories != null) {
				if (recentCategories.moveToFirst()) {
					do {
						String categoryId = recentCategories.getCategoryId();
						for (int i = 0; i < categories.length; i++) {
							if (categories[i].category.toString().equals(categoryId)) {
								categories[i].setDate(recentCategories.getAccessDate(), true);
								break;
							}
						}
					}
					while (recentCategories.moveToNext());
					// Closed in both paths: here on the non-empty path before the early return,
					// and below when the cursor was empty.
					recentCategories.close();
					return;
				}
				recentCategories.close();
			}
		}
	}

	/**
	 * Applies stored favourite units and recent dates to allUnits[start..end], inclusive.
	 * Guarded by the category's unitStateLoaded, which is set only when the favourites cursor is
	 * non-null.
	 */
	private void loadStateRange(int start, int end, int categoryIndex) {
		CategoryEntry categoryEntry = this.categories[categoryIndex];
		// Skipped once the flag is set. Because the flag is set only for a non-null favourites
		// cursor, a null favourites cursor makes both favourites and recents reload on the next
		// call for this category.
		if (!categoryEntry.unitStateLoaded) {
			UnitConverterDatabase.FavouriteUnitCursor favorites = Settings.preferences.getFavouriteUnits(this.categories[categoryIndex].category.toString());
			// Stored unit ids are compared with each unit's enum name, and only within
			// `start..end`, so an id from another category never matches.
			if (favorites != null) {
				if (favorites.moveToFirst()) {
					do {
						String unitId = favorites.getUnitId();
						for (int j = start; j <= end; j++) {
							if (this.allUnits[j].unit.toString().equals(unitId)) {
								this.allUnits[j].setFavouriteAndNotify(true, true);
								break;
							}
						}
					}
					while (favorites.moveToNext());
				}
				favorites.close();

				// Set after the favourites loop but before recents are read, so the recent pass
				// below still runs on this first load.
				this.categories[categoryIndex].unitStateLoaded = true;
			}

			// Each recent id updates the date of its first matching unit in the run. The break
			// leaves later duplicates untouched.
			UnitConverterDatabase.RecentUnitCursor recentUnits = Settings.preferences.getRecentUnits(this.categories[categoryIndex].category.toString());
			if (recentUnits != null) {
				if (recentUnits.moveToFirst()) {
					do {
						String unitId = recentUnits.getUnitId();
						for (int j = start; j <= end; j++) {
							if (this.allUnits[j].unit.toString().equals(unitId)) {
								this.allUnits[j].setDate(recentUnits.getAccessDate(), true);
								break;
							}
						}
					}
					while (recentUnits.moveToNext());
				}
				recentUnits.close();
			}
		}
	}

	private void loadLocalizedNames() {
		// Computed once per call. With the de_CH locale every "ß" in a label becomes "ss".
		boolean modifyGermanLetters = TextUtils2.getLocaleName().equals("de_CH");
		// Runs only once and only with a context. `localized` is set below even when the context
		// is null or a lookup throws, so labels are not retried until `resetCache` clears the
		// flag.
		if (!this.localized && this.context != null) {
			// One try surrounds the whole loop, so an exception on one label leaves that label and
			// all later ones as they were.
			try {
				for (int i = 0; i < this.categories.length; i++) {
					if (!modifyGermanLetters) {
						this.categories[i].label = this.context.getResources().getString(this.categories[i].nameResId);
					}
					else {
						this.categories[i].label = this.context.getResources().getString(this.categories[i].nameResId).replace("ß", "ss");
					}
				}
			}
			catch (Exception ignored) {
			}
		}
		// Boolean.TRUE is boxed into the field, and the lazy check above unboxes it.
		this.localized = Boolean.TRUE;
	}

	/**
	 * Loads a category's unit names once, guarded by unitNamesLoaded. It is set at the end, only
	 * if no exception escapes. For currency outside English and the supported languages, names
	 * come from CurrencyRates.fillNames instead of resources.
	 */
	private void loadLocalizedDescriptions(int start, int end, int categoryIndex) {
		try {
			CategoryEntry categoryEntry = this.categories[categoryIndex];
			if (!categoryEntry.unitNamesLoaded) {
				// Resource names are used for every non-currency category. They are also used for
				// currency in English or a supported language. Otherwise the else branch fills
				// currency names from `CurrencyRates`.
				if (this.categories[categoryIndex].category != UnitDefinitions.UnitCategory.CURRENCY ||
					TextUtils2.getLanguage().equals("en") || LanguageHelper.isSupportedLanguage()) {
					boolean modifyGermanLetters = TextUtils2.getLocaleName().equals("de_CH");
					boolean grammarRussian = LanguageHelper.isRussian();
					// British spellings apply only in English, in an English region, and without
					// verified pro status, and only to units flagged `britishSpelling`.
					boolean grammarEnglish = TextUtils2.getLanguage().equals("en") && TextUtils2.isEnglishRegion() && !ProFeatures.isProVerified();
					// The extra bound keeps j inside `allUnits` even if `end` passed in is past
					// its last index.
					for (int j = start; (j < this.allUnits.length && j <= end); j++) {
						if (this.allUnits[j].nameResId > 0) {
							try {
								if (!modifyGermanLetters) {
									this.allUnits[j].name = this.context.getResources().getString(this.allUnits[j].nameResId);
								}
								else {
									this.allUnits[j].name = this.context.getResources().getString(this.allUnits[j].nameResId).replace("ß", "ss");
								}
								if (grammarEnglish && this.allUnits[j].britishSpelling) {
									// The second replace undoes the first inside "Diameter". For
									// example, "Diameter in millimeters" becomes "Diametre in
									// millimetres" and then "Diameter in millimetres".
									if (this.categories[categoryIndex].category == UnitDefinitions.UnitCategory.RINGSIZE) {
										// In this branch only lowercase "meter" is rewritten, so a
										// capitalised "Meter" elsewhere in a ring-size name stays
										// as it is.
										this.allUnits[j].name = this.allUnits[j].name.replace("meter", "metre").replace("Diametre", "Diameter");
									}
									else {
										this.allUnits[j].name = this.allUnits[j].name.replace("meter", "metre").replace("Meter", "Metre").replace("liter", "litre").replace("Liter", "Litre");
									}
								}
								// The symbol is appended after two tabs. The description is not
								// reloaded, so one that already ends in it, as after resetCache,
								// is left as it is.
								if (grammarRussian && !this.allUnits[j].description.equals("")) {
									String symbol = UnitSymbols.getSymbol(this.allUnits[j].unit);
									if (!symbol.equals("") && !this.allUnits[j].description.endsWith("\t\t" + symbol))
										this.allUnits[j].description = this.allUnits[j].description + "\t\t" + symbol;
								}
							}
							catch (Exception ignored) {
							}
						}
					}
				}
				else if (this.categories[categoryIndex].category == UnitDefinitions.UnitCategory.CURRENCY) {
					CurrencyRates.fillNames(this.allUnits, start, end);
				}

				// Positions inside the run are reordered only outside English. Callers that keep
				// indexes into `allUnits`, such as `fromIndex` and `toIndex` from `setConversion`,
				// point to the units stored there after this sort.
				if (!TextUtils2.getLanguage().equals("en")) {
					UnitDefinitions.UnitCategory category = this.categories[categoryIndex].category;
					if (category == UnitDefinitions.UnitCategory.CURRENCY) {
						// Sorts the currency run from start + 2, so the first two currency
						// entries keep their place at the top.
						Arrays.sort(this.allUnits, start + 2, end + 1, LanguageHelper.nameComparator);
					}
					else if (category == UnitDefinitions.UnitCategory.BASENNUMERALANDLANGUAGE) {
						LanguageHelper.localizeAndSort(this.allUnits, start, end);
					}
				}
				// Reached only if nothing above threw out of the outer try. A failed load leaves
				// the flag false, so the next lookup retries the whole category.
				this.categories[categoryIndex].unitNamesLoaded = true;
			}
		}
		catch (Exception ignored) {
		}
	}

	/**
	 * Returns the category's inclusive run in allUnits and, as a side effect, loads its localized
	 * names. If the category has no units, start ends at allUnits.length and end stays 0, so loops
	 * over the range do nothing. categoryIndex falls back to 0 when the category is not listed.
	 */
	private Range findCategoryRange(UnitDefinitions.UnitCategory category) {
		// `end` starts at 0 and is moved only while units of the category are found. For a
		// category whose run starts at 5 and covers 5, 6 and 7, the result is 5..7.
		int start, end = 0;
		// Empty-bodied loop that only advances `start` to the first unit of the category.
		for (start = 0; start < this.allUnits.length && this.allUnits[start].category != category; start++) {
		}
		// Runs while units stay in the category, so it relies on the run being contiguous. A
		// second run elsewhere in `allUnits` would be missed.
		for (int i = start; (i < this.allUnits.length && this.allUnits[i].category == category); i++) {
			end = i;
		}
		int categoryIndex = 0;
		for (int index = 0; index < this.categories.length; index++) {
			if (this.categories[index].category == category) {
				categoryIndex = index;
				break;
			}
		}
		// Localizes the run before the range is returned, so callers that search names compare
		// against the localized text.
		loadLocalizedDescriptions(start, end, categoryIndex);
		return new Range(start, end);
	}

	// Creates a converter from a textual constructor expression such as "ConvertName(12)".
	private static Object instantiateConverter(String converterName) {
		// An empty name means the unit has no converter, and null is returned without reflection.
		if (converterName.equals("")) return null;
		converterName = converterName.trim();
		// Splits on any run of parentheses, commas and spaces, and Java's split drops trailing
		// empties. For example, "ConvertX(60*60)" gives ["ConvertX", "60*60"], and
		// "ConvertX(Variant.Pow(10,3), true)" gives ["ConvertX", "Variant.Pow", "10", "3",
		// "true"].
		String[] parts = converterName.split("[(), ]+");
		Class<?> cl = null;
		try {
			// The class is loaded before the "Convert" prefix is checked, so an unknown name ends
			// in the ClassNotFoundException path.
			cl = Class.forName("com.quanolix.unitconverterclasses." + parts[0]);
		}
		catch (ClassNotFoundException ex) {
			System.out.println(ex);
			return null;
		}
		Constructor<?> constructor = null;
		int branch = -1;
		try {
			// The branch is chosen by the number of parts and the shape of the arguments, not by
			// the constructors the class declares. If no pattern fits, `branch` stays -1, no case
			// below matches, and null is returned at the end.
			if (!parts[0].startsWith("Convert"))
				return null;
			// no params
			else if (parts.length == 1) {
				constructor = cl.getConstructor();
				branch = 1;
			}
			// one string param
			else if (parts.length == 2 && parts[1].startsWith("\"") && parts[1].endsWith("\"")) {
				constructor = cl.getConstructor(String.class);
				branch = 11;
			}
			// one long param - doesn't contain a decimal point / exponent / char quotes
			else if (parts.length == 2 && !(parts[1].contains(".") || parts[1].contains("E") || parts[1].contains("e") || parts[1].startsWith("'"))) {
				constructor = cl.getConstructor(Long.TYPE);
				branch = 2;
			}
			// one double param xx.x or xx.xe
			else if (parts.length == 2 && (parts[1].contains(".") || parts[1].contains("E") || parts[1].contains("e")) && !parts[1].startsWith("'")) {
				constructor = cl.getConstructor(Double.TYPE);
				branch = 9;
			}
			// one char param
			else if (parts.length == 2 && parts[1].startsWith("'")) {
				constructor = cl.getConstructor(Character.TYPE);
				branch = 10;
			}
			// two params - an int/long and a boolean
			else if (parts.length == 3 && parts[2].equals("true")) {
				constructor = cl.getConstructor(Long.TYPE, Boolean.TYPE);
				branch = 3;
			}
			// two params - an int/long and a char
			else if (parts.length == 3 && parts[2].startsWith("'")) {
				constructor = cl.getConstructor(Long.TYPE, Character.TYPE);
				branch = 6;
			}
			// one param Variant.Pow(int x,int y)
			else if (parts.length == 4 && parts[1].equals("Variant.Pow")) {
				constructor = cl.getConstructor(UnitValue.class);
				branch = 4;
			}
			// two params Variant.Pow(int x,int y) and bool
			else if (parts.length == 5 && parts[1].equals("Variant.Pow") && parts[4].equals("true")) {
				constructor = cl.getConstructor(UnitValue.class, Boolean.TYPE);
				branch = 5;
			}
			// two params Variant.Pow(int x,int y) and char
			else if (parts.length == 5 && parts[1].equals("Variant.Pow") && parts[4].startsWith("'")) {
				constructor = cl.getConstructor(UnitValue.class, Character.TYPE);
				branch = 7;
			}
			// one param decimal * Pow()
			else if (parts.length == 6 && parts[2].equals("*") && parts[3].equals("Variant.Pow")) {
				constructor = cl.getConstructor(UnitValue.class);
				branch = 8;
			}
		}
		catch (NoSuchMethodException ex) {
			System.out.println(ex);
			return null;
		}
		catch (SecurityException ex) {
			System.out.println(ex);
			return null;
		}

		try {
			// Each case parses the arguments matching the constructor picked above. Parse errors
			// from `parseLong`, `parseInt` or `parseDouble` are not among the exceptions caught
			// below.
			switch (branch) {
				case 1:
					return constructor.newInstance();
				case 2:
					// A product written without spaces stays in one part and is multiplied here.
					// For example, "60*60" gives 3600. A product with more than two factors
					// returns null.
					if (parts[1].contains("*")) {
						String[] factors = parts[1].split("[ *]+");
						if (factors.length == 2)
							return constructor.newInstance(Long.parseLong(factors[0]) * Long.parseLong(factors[1]));
						else
							return null;
					}
					else
						return constructor.newInstance(Long.parseLong(parts[1]));
				case 3:
					return constructor.newInstance(Long.parseLong(parts[1]), Boolean.TRUE);
				case 4:
					// Builds `UnitValue.pow` from the two integer parts. For example,
					// "Variant.Pow(10,3)" passes `pow(10, 3)`.
					return constructor.newInstance(UnitValue.pow(Integer.parseInt(parts[2]), Integer.parseInt(parts[3])));
				case 5:
					return constructor.newInstance(UnitValue.pow(Integer.parseInt(parts[2]), Integer.parseInt(parts[3])), Boolean.TRUE);
				case 6:
					// `charAt(1)` reads the character between the quotes, so "'x'" passes x.
					return constructor.newInstance(Long.parseLong(parts[1]), parts[2].charAt(1));
				case 7:
					return constructor.newInstance(UnitValue.pow(Integer.parseInt(parts[2]), Integer.parseInt(parts[3])), parts[4].charAt(1));
				case 11:
				{
					String str = parts[1];
					// Strips the surrounding double quotes before passing the text.
					return constructor.newInstance(str.substring(1, str.length() - 1));
				}
				case 9:
					return constructor.newInstance(Double.parseDouble(parts[1]));
				case 10:
					return constructor.newInstance(parts[1].charAt(1));
				case 8:
					// A decimal multiplied by a power. For example, "ConvertX(1.5 *
					// Variant.Pow(10,3))" splits into six parts and passes 1.5 multiplied by
					// `pow(10, 3)`.
					return constructor.newInstance(UnitValue.multiply(new UnitValue(Double.parseDouble(parts[1])), UnitValue.pow(Integer.parseInt(parts[4]), Integer.parseInt(parts[5]))));
			}
		}
		catch (InstantiationException ex) {
			System.out.println(ex);
			return null;
		}
		catch (IllegalAccessException ex) {
			System.out.println(ex);
			return null;
		}
		catch (IllegalArgumentException ex) {
			System.out.println(ex);
			return null;
		}
		catch (InvocationTargetException ex) {
			System.out.println(ex);
			return null;
		}

		// Reached when `branch` stayed -1 because no argument pattern was recognised.
		return null;
	}

	private boolean unitsContain(boolean withUnits, UnitDefinitions.UnitCategory category, String lowerCaseSearchText) {
		// Lets `searchCategories` make one call whether or not unit text should be searched.
		if (!withUnits) {
			return false;
		}
		int searchCategoryStart, searchCategoryEnd;
		// Besides giving the bounds, this loads localized names for the category, so the match
		// below compares against translated text.
		Range range = this.findCategoryRange(category);
		searchCategoryStart = range.start;
		searchCategoryEnd = range.end;

		// For a category with no units, `findCategoryRange` gives start == `allUnits.length` and
		// end 0, so this loop does not run.
		for (int y = searchCategoryStart; y <= searchCategoryEnd; y++) {
			if (y < this.allUnits.length) {
				if (TextUtils2.containsIgnoringAccents(this.allUnits[y].name.toLowerCase(), lowerCaseSearchText) ||
					TextUtils2.containsIgnoringAccents(this.allUnits[y].description.toLowerCase(), lowerCaseSearchText)) return true;
			}
			else
				break;
		}

		return false;
	}

	/**
	 * Units of the category that have a date, newest first, or null when the category has no
	 * units. The scan relies on the run being contiguous and stops at the first unit after it.
	 * Counting first sizes the result exactly.
	 */
	public UnitEntry[] getRecentUnits(UnitDefinitions.UnitCategory category) {
		int searchCategoryStart = -1;
		int searchCategoryEnd = -1;
		int len = 0;
		int categoryIndex = -1;
		for (int x = 0; x < this.categories.length; x++) {
			if (this.categories[x].category == category) {
				categoryIndex = x;
				break;
			}
		}

		// The run ends at the first unit of another category after a match. Before the first
		// match, the third condition is false, so the scan keeps going.
		for (int y = 0; y < this.allUnits.length; y++) {
			if (searchCategoryStart == -1 && this.allUnits[y].category == category) {
				searchCategoryStart = y;
				searchCategoryEnd = searchCategoryStart;
			}
			else if (searchCategoryStart != -1 && this.allUnits[y].category == category)
				searchCategoryEnd = y;
			else if (searchCategoryStart != -1 && searchCategoryEnd != -1 && this.allUnits[y].category != category)
				break;
		}
		if (searchCategoryStart != -1 && searchCategoryEnd != -1) {
			this.loadStateRange(searchCategoryStart, searchCategoryEnd, categoryIndex);
			loadLocalizedDescriptions(searchCategoryStart, searchCategoryEnd, categoryIndex);
			for (int k = searchCategoryStart; k <= searchCategoryEnd; k++) {
				if (this.allUnits[k].date != null) len++;
			}
			int x = 0;
			UnitEntry[] unitsInCategory = new UnitEntry[len];
			for (int i = searchCategoryStart; i <= searchCategoryEnd; i++) {
				UnitEntry entry = this.allUnits[i];
				if (entry.date != null) {
					unitsInCategory[x] = entry;
					x++;
				}
			}
			// Sets the shared static mode, which also changes how `categoryComparator` orders
			// until another method resets it.
			sortOrder = SortMode.Recent;
			Arrays.sort(unitsInCategory, unitComparator);
			return unitsInCategory;
		}
		else
			return null;
	}

	/**
	 * Returns an empty string when nothing is selected, while `getToUnitDescription` returns null
	 * in the same state.
	 */
	public String getToUnitName() {
		return (this.toIndex > -1) ? this.allUnits[this.toIndex].name : "";
	}

	public UnitEntry getToUnit() {
		return (this.toIndex == -1) ? null : this.allUnits[this.toIndex];
	}

	public String getToUnitDescription() {
		// Reads the live entry, so for Russian this may include the symbol appended by
		// `loadLocalizedDescriptions`.
		return (this.toIndex == -1) ? null : this.allUnits[this.toIndex].description;
	}

	/**
	 * True while a direct converter from the conversions table handles the selected pair, so
	 * convert never reads the units' factors (such as the currency rates).
	 */
	public boolean isActive() {
		return this.converter != null;
	}

	/**
	 * Also true when neither unit is set, since both indexes are then -1.
	 */
	public boolean isSameUnit() {
		return this.fromIndex == this.toIndex;
	}

	/**
	 * Converts through the category's base unit, the first unit of its run. A unit's `factor` is
	 * the multiplier from base to that unit, and a factor of 0 means the unit's own converter is
	 * used instead. Throws when `setConversion` has not found a category and both units.
	 */
	public UnitValue convert(UnitValue inValue) throws Exception {
		UnitValue interimValue;
		UnitValue rv = new UnitValue();
		// Units that are not passed back unchanged even when source and target are the same. They
		// go through the factor or converter path, so their output is produced by that path.
		UnitDefinitions.Unit[] alwaysConverted = {
			UnitDefinitions.Unit.TEXTMORSECODE,
			UnitDefinitions.Unit.ANGLEDEGREEMIN,
			UnitDefinitions.Unit.ANGLEDEGREEMINSEC,
			UnitDefinitions.Unit.LENGTHDISTANCEFOOTINCH,
			UnitDefinitions.Unit.TIMEDAYHOURMINUTESECOND,
			UnitDefinitions.Unit.WEIGHTMASSPOUNDOUNCE,
			UnitDefinitions.Unit.WEIGHTMASSSTONEUKPOUND,
			UnitDefinitions.Unit.AREAACREROODPERCH2,
			UnitDefinitions.Unit.ANGLE_SLOPE_RATIO__RISERUN_,
			UnitDefinitions.Unit.VELOCITYSPEED_MINUTESSECONDS_PER_KILOMETER,
			UnitDefinitions.Unit.VELOCITYSPEED_MINUTESSECONDS_PER_MILE,
			UnitDefinitions.Unit.VELOCITYSPEED_MARATHON,
			UnitDefinitions.Unit.VELOCITYSPEED_HALF_MARATHON,
			UnitDefinitions.Unit.LENGTHDISTANCE_MILEYARD,
			UnitDefinitions.Unit.TYPOGRAPHY_PICA_FRENCH___POINT_DIDOT_
		};
		// All three positions must be set. `setConversion` resets them to -1 on each call and can
		// return early with some still unset.
		if ((this.categoryStart != -1) && (this.fromIndex != -1) && (this.toIndex != -1)) {
			// A direct pair converter takes priority, so neither unit's factor or converter is
			// consulted.
			if (this.converter != null) {
				rv = this.converter.ConvertTo(inValue);
			}
			else {
				if ((this.fromIndex == this.toIndex) && !TextUtils2.isAnyOf(this.allUnits[this.fromIndex].unit, alwaysConverted))
					rv = inValue;
				else if (this.fromIndex == this.categoryStart) {
					// The source is the base unit, so only the target matters: either its
					// converter's `ConvertTo` or one multiplication. Text ending in "E" or "-",
					// such as "1.5E", gives an empty result instead of a number.
					if (this.allUnits[this.toIndex].factor == 0)
						rv = this.allUnits[this.toIndex].converter.ConvertTo(inValue);
					else if (inValue.type == UnitValue.ValueType.String && (inValue.text.endsWith("E") || inValue.text.endsWith("-")))
						rv = new UnitValue("");
					else
						rv.setValue(inValue.value * this.allUnits[this.toIndex].factor);
				}
				else if (this.toIndex == this.categoryStart) {
					// The target is the base unit, so the source factor is divided out. For
					// example, with a source factor of 100, an input of 250 gives 2.5.
					if (this.allUnits[this.fromIndex].factor == 0)
						rv = this.allUnits[this.fromIndex].converter.ConvertFrom(inValue);
					else if (inValue.type == UnitValue.ValueType.String && (inValue.text.endsWith("E") || inValue.text.endsWith("-")))
						rv = new UnitValue("");
					else
						rv.setValue(inValue.value / this.allUnits[this.fromIndex].factor);
				}
				else {
					// Two steps: first source to base, then base to target. For example, with
					// factors of 100 and 1000, an input of 250 becomes 2.5 in the base unit and
					// then 2500.
					if (this.allUnits[this.fromIndex].factor == 0) {
						interimValue = this.allUnits[this.fromIndex].converter.ConvertFrom(inValue);
					}
					else {
						if (inValue.type == UnitValue.ValueType.String && (inValue.text.endsWith("E") || inValue.text.endsWith("-")))
							return new UnitValue("");
						else {
							// `interimValue` is the same object as `rv`, so in the factor-only
							// path the result object is updated in place and returned.
							interimValue = rv;
							interimValue.setValue(inValue.value / this.allUnits[this.fromIndex].factor);
						}
					}

					// A target with factor 0 receives the base value through its converter's
					// `ConvertTo`, which is the counterpart of the `ConvertFrom` step used for a
					// source.
					if (this.allUnits[this.toIndex].factor == 0) {
						rv = this.allUnits[this.toIndex].converter.ConvertTo(interimValue);
					}
					else {
						interimValue.setValue(interimValue.value * this.allUnits[this.toIndex].factor);
						rv = interimValue;
					}
				}
			}
		}
		else {
			// Thrown whenever the selection is incomplete, whatever the reason `setConversion`
			// failed.
			throw new Exception("Units not compatible");
		}
		return rv;
	}

	/**
	 * Loads saved state and localized text for a category ahead of display. This happens when
	 * hints are off, and always for the base-n and currency categories. Skipped once the category
	 * has its unit names loaded.
	 */
	public void prefetchCategory(CategoryEntry item) {
		// A null item is ignored, so callers can pass an unselected list item.
		if (item == null) {
			return;
		}
		// With `justLoad` true, `filterCategoryUnits` runs its loading steps and returns null
		// without building a result array.
		if ((!ProFeatures.hintsEnabled) || TextUtils2.isAnyOf(item.category, new UnitDefinitions.UnitCategory[] { UnitDefinitions.UnitCategory.BASENNUMERALANDLANGUAGE, UnitDefinitions.UnitCategory.CURRENCY })) {
			if (!item.unitNamesLoaded) {
				filterCategoryUnits(item.category, "", true);
			}
		}
	}

	/**
	 * On next use, labels are reloaded, categories resorted and unit names reloaded. Saved
	 * favourites and recents are not reapplied, because loaded and unitStateLoaded stay set.
	 */
	public void resetCache() {
		this.sorted = this.localized = Boolean.FALSE;
		for (int i = 0; i < this.categories.length; i++) {
			this.categories[i].unitNamesLoaded = false;
		}
	}

	public Boolean setConversion(UnitDefinitions.UnitCategory category, UnitDefinitions.Unit unitFrom, UnitDefinitions.Unit unitTo) {
		// Clears the previous selection first, so a failed call never leaves old positions or an
		// old direct converter in place.
		this.categoryStart = -1;
		this.fromIndex = this.toIndex = -1;
		this.converter = null;

		// `categoryStart` is taken at the first unit of the category. Because it is at or before
		// both matches, it is always set once both units are found.
		for (int i = 0; i < this.allUnits.length; i++) {
			if (this.categoryStart == -1 && this.allUnits[i].category == category)
				this.categoryStart = i;
			if (this.allUnits[i].category == category && this.allUnits[i].unit == unitFrom) {
				this.fromIndex = i;
				// Units with factor 0 need a converter object. It is built once from
				// `converterName` and cached on the entry for later calls.
				if ((this.fromIndex > -1) && (this.allUnits[this.fromIndex].factor == 0)) {
					if (this.allUnits[this.fromIndex].converter == null) {
						this.allUnits[this.fromIndex].converter = (Converter)UnitCatalog.instantiateConverter(this.allUnits[this.fromIndex].converterName);
					}
					if (this.allUnits[this.fromIndex].converter == null) {
						// Returns FALSE as soon as a needed converter cannot be built. The
						// positions found so far stay set, but `convert` still needs all three.
						return Boolean.FALSE;
					}
				}
			}
			if (this.allUnits[i].category == category && this.allUnits[i].unit == unitTo) {
				this.toIndex = i;
				if (this.toIndex > -1 && this.allUnits[this.toIndex].factor == 0) {
					if (this.allUnits[this.toIndex].converter == null) {
						this.allUnits[this.toIndex].converter = (Converter)UnitCatalog.instantiateConverter(this.allUnits[this.toIndex].converterName);
					}
					if (this.allUnits[this.toIndex].converter == null) {
						return Boolean.FALSE;
					}
				}
			}
			// Stops scanning as soon as both units are found. The same unit for source and target
			// is matched by both checks in one pass.
			if ((this.fromIndex != -1) && (this.toIndex != -1)) {
				break;
			}
		}
		// The direct-pair table is consulted only when the target has a non-empty `converterName`.
		// Pairs whose target has none always use the factor path.
		if ((this.fromIndex != -1) && (this.toIndex != -1) && !this.allUnits[this.toIndex].converterName.equals("")) {
			for (int i = 0; i < this.conversions.length; i++) {
				// Direction matters: only a row with this exact ordered pair matches, and the
				// first such row wins.
				if ((this.conversions[i].fromUnit == unitFrom) && (this.conversions[i].toUnit == unitTo)) {
					try {
						// Failure here leaves `converter` null, so `convert` falls back to the
						// per-unit path instead of failing the selection.
						this.converter = (Converter)UnitCatalog.instantiateConverter(this.conversions[i].converterName);
					}
					catch (Exception ex) {
						this.converter = null;
					}
					break;
				}
			}
		}
		// A direct converter that could not be built does not affect this result.
		return categoryStart != -1 && fromIndex != -1 && toIndex != -1;
	}

	public CategoryEntry[] getAllCategories() {
		// Saved state and labels must be loaded before sorting, because the Name order compares
		// the localized labels.
		loadSavedState();
		loadLocalizedNames();
		// Only supported languages reorder `categories`. In other languages the array keeps the
		// order written in the constructor.
		if (LanguageHelper.isSupportedLanguage()) {
			if (!this.sorted) {
				sortOrder = SortMode.Name;
				Arrays.sort(this.categories, categoryComparator);
				this.sorted = Boolean.TRUE;
			}
		}
		return this.categories;
	}

	/**
	 * A category matches on its label or, when withUnits is set, on any unit name or
	 * description in it. Label matches still call findCategoryRange so their unit names are
	 * localized before display.
	 */
	public CategoryEntry[] searchCategories(String searchText, boolean withUnits) {
		loadSavedState();
		loadLocalizedNames();
		CategoryEntry[] listResult;
		int found = 0;
		// Lowercased once here. Each label and unit text is lowercased before the
		// accent-insensitive contains check, so matching ignores case.
		String lowerCaseSearchText = searchText.toLowerCase();
		// Matches are recorded first and then counted into an exactly sized array, keeping the
		// order of `categories`.
		boolean[] matches = new boolean[this.categories.length];
		for (int i = 0; i < this.categories.length; i++) {
			matches[i] = false;
			if (TextUtils2.containsIgnoringAccents(this.categories[i].label.toLowerCase(), lowerCaseSearchText)) {
				found++;
				matches[i] = true;
				// The call is made only to localize the category's units. Its returned range is
				// not used.
				if (withUnits) this.findCategoryRange(this.categories[i].category);
			}
			else if (unitsContain(withUnits, this.categories[i].category, lowerCaseSearchText)) {
				found++;
				matches[i] = true;
			}
		}
		// An empty result is a zero-length array, not null.
		listResult = new CategoryEntry[found];
		int len = 0;
		for (int i = 0; i < this.categories.length; i++) {
			if (matches[i]) {
				listResult[len] = this.categories[i];
				len++;
			}
		}
		// Once categories is sorted, the subset keeps that order, so sorting again is skipped.
		if (LanguageHelper.isSupportedLanguage() && !this.sorted) {
			sortOrder = SortMode.Name;
			Arrays.sort(listResult, categoryComparator);
		}
		return listResult;
	}

	public UnitEntry[] getUnitsInCategory(UnitDefinitions.UnitCategory category) {
		return searchUnitsInCategory(category, "");
	}

	public UnitEntry[] searchUnitsInCategory(UnitDefinitions.UnitCategory category, String searchText) {
		return filterCategoryUnits(category, searchText, false);
	}

	/**
	 * Shared by listing, searching and prefetching. It finds the category's run, applies saved
	 * unit state, localizes names, and then copies the whole run or the matching units. Returns
	 * null when the category has no units. The helpers index `categories` with `categoryIndex`, so
	 * the category is expected to be listed there.
	 */
	public UnitEntry[] filterCategoryUnits(UnitDefinitions.UnitCategory category, String searchText, boolean justLoad) {
		int searchCategoryStart = -1;
		int searchCategoryEnd = -1;
		int len, categoryIndex = -1;
		// `categoryIndex` keeps -1 if the category is not in `categories`.
		for (int x = 0; x < this.categories.length; x++) {
			if (this.categories[x].category == category) {
				categoryIndex = x;
				break;
			}
		}

		// Same contiguous-run scan as `getRecentUnits`. It stops at the first non-matching unit
		// after the run starts.
		for (int i = 0; i < this.allUnits.length; i++) {
			if (searchCategoryStart == -1 && this.allUnits[i].category == category) {
				searchCategoryStart = i;
				searchCategoryEnd = searchCategoryStart;
			}
			else if (searchCategoryStart != -1 && this.allUnits[i].category == category)
				searchCategoryEnd = i;
			else if (searchCategoryStart != -1 && searchCategoryEnd != -1 && this.allUnits[i].category != category)
				break;
		}
		if ((searchCategoryStart != -1) && (searchCategoryEnd != -1)) {
			// Saved favourites and dates are applied before names, so both are in place in the
			// entries returned below.
			this.loadStateRange(searchCategoryStart, searchCategoryEnd, categoryIndex);
			try {
				loadLocalizedDescriptions(searchCategoryStart, searchCategoryEnd, categoryIndex);
			}
			catch (Exception ignored) {
			}
			// Prefetch mode: the loading side effects are all that is needed.
			if (justLoad) return null;

			// An empty search returns the whole run in `allUnits` order. For a run of 5..7, len is
			// 7 - 5 + 1 = 3.
			if (searchText.equals("")) {
				len = (searchCategoryEnd - searchCategoryStart + 1);
				UnitEntry[] unitsInCategory = new UnitEntry[len];
				for (int i = 0; i < len; i++) {
					unitsInCategory[i] = this.allUnits[(searchCategoryStart + i)];
				}
				return unitsInCategory;
			}
			else {
				// Two passes with the same test: the first counts matches so the array is exactly
				// sized, and the second fills it in run order.
				len = 0;
				for (int i = searchCategoryStart; i <= searchCategoryEnd; i++) {
					if (TextUtils2.containsIgnoringAccents(this.allUnits[i].name.toLowerCase(), searchText.toLowerCase()) ||
						TextUtils2.containsIgnoringAccents(this.allUnits[i].description.toLowerCase(), searchText.toLowerCase())) len++;
				}
				int x = 0;
				UnitEntry[] unitsInCategory = new UnitEntry[len];
				for (int i = searchCategoryStart; i <= searchCategoryEnd; i++) {
					if (TextUtils2.containsIgnoringAccents(this.allUnits[i].name.toLowerCase(), searchText.toLowerCase()) ||
						TextUtils2.containsIgnoringAccents(this.allUnits[i].description.toLowerCase(), searchText.toLowerCase())) {
						unitsInCategory[x] = this.allUnits[i];
						x++;
					}
				}
				return unitsInCategory;
			}
		}
		else
			return null;
	}

	/**
	 * Scans all units and returns the first with the exact, case-sensitive description in the
	 * category, or null. Descriptions changed by localization must match in their changed form.
	 */
	public UnitEntry findUnitByDescription(UnitDefinitions.UnitCategory category, String description) {
		for (int i = 0; i < this.allUnits.length; i++) {
			UnitEntry entry = this.allUnits[i];
			if (entry.category == category && entry.description.equals(description)) return this.allUnits[i];
		}
		return null;
	}

	/**
	 * Favourite categories in list order, sorted by label when the main array is not yet sorted.
	 */
	public CategoryEntry[] getFavouriteCategories() {
		// Favourite flags come from the saved state, so it is loaded before the count.
		loadSavedState();
		loadLocalizedNames();
		int found = 0;
		CategoryEntry[] listResult;
		// Counting first sizes the result exactly. An empty result is a zero-length array.
		for (int i = 0; i < this.categories.length; i++) {
			CategoryEntry category = this.categories[i];
			if (category.isFavourite()) found++;
		}
		int x = 0;
		listResult = new CategoryEntry[found];
		for (int i = 0; i < this.categories.length; i++) {
			CategoryEntry category = this.categories[i];
			if (category.isFavourite()) {
				listResult[x] = this.categories[i];
				x++;
			}
		}
		// When `categories` is already sorted, the subset keeps that order, and a sort here would
		// not change it.
		if (LanguageHelper.isSupportedLanguage() && !this.sorted) {
			sortOrder = SortMode.Name;
			Arrays.sort(listResult, categoryComparator);
		}
		return listResult;
	}

	/**
	 * Favourite units of the category in `allUnits` order, without sorting. Returns null when the
	 * category has no units and a zero-length array when none are favourites.
	 */
	public UnitEntry[] getPinnedUnits(UnitDefinitions.UnitCategory category) {
		int searchCategoryStart = -1;
		int searchCategoryEnd = -1;
		int len = 0;
		int categoryIndex = -1;
		for (int x = 0; x < this.categories.length; x++) {
			if (this.categories[x].category == category) {
				categoryIndex = x;
				break;
			}
		}

		for (int i = 0; i < this.allUnits.length; i++) {
			if (searchCategoryStart == -1 && this.allUnits[i].category == category) {
				searchCategoryStart = i;
				searchCategoryEnd = searchCategoryStart;
			}
			else if (searchCategoryStart != -1 && this.allUnits[i].category == category)
				searchCategoryEnd = i;
			else if (searchCategoryStart != -1 && searchCategoryEnd != -1 && this.allUnits[i].category != category)
				break;
		}
		if (searchCategoryStart != -1 && searchCategoryEnd != -1) {
			this.loadStateRange(searchCategoryStart, searchCategoryEnd, categoryIndex);
			loadLocalizedDescriptions(searchCategoryStart, searchCategoryEnd, categoryIndex);
			for (int k = searchCategoryStart; k <= searchCategoryEnd; k++) {
				// Counts favourites in the run after `loadStateRange` has applied the saved ones.
				if (this.allUnits[k].favourite) len++;
			}
			int x = 0;
			UnitEntry[] pinnedUnits = new UnitEntry[len];
			for (int i = searchCategoryStart; i <= searchCategoryEnd; i++) {
				UnitEntry entry = this.allUnits[i];
				if (entry.favourite) {
					pinnedUnits[x] = entry;
					x++;
				}
			}
			return pinnedUnits;
		}
		else
			return null;
	}

	/**
	 * Returns an empty string when nothing is selected, while `getFromUnitDescription` returns
	 * null in the same state.
	 */
	public String getFromUnitName() {
		return (this.fromIndex > -1) ? this.allUnits[this.fromIndex].name : "";
	}

	public UnitEntry getFromUnit() {
		return (this.fromIndex == -1) ? null : this.allUnits[this.fromIndex];
	}

	public String getFromUnitDescription() {
		return (this.fromIndex == -1) ? null : this.allUnits[this.fromIndex].description;
	}

	/**
	 * Builds a short text of the category's units that match the search, each as a name with its
	 * description in parentheses when it has one, and passes it to `highlightMatches`. At most
	 * three units are named. A fourth match adds ", ..." and ends the loop. For example, matches
	 * A, B, C, D and E give "A, B, C, ...".
	 */
	public String getSearchSummary(UnitDefinitions.UnitCategory category, String searchText) {
		String summary = "";
		String delim = "";
		searchText = searchText.toLowerCase();
		int start = 0, k = 0;

		// `start` stays 0 when the category has no units. The while loop below then ends at once
		// unless `allUnits[0]` is in the category, giving an empty summary.
		for (int i = start; i < this.allUnits.length; i++) {
			if (this.allUnits[i].category == category) {
				start = i;
				break;
			}
		}

		int i = start;
		// Stops at the end of the category's run or once k reaches 4, so units after the fourth
		// match are not examined.
		while ((i < this.allUnits.length) && (this.allUnits[i].category == category) && (k < 4)) {
			if (TextUtils2.containsIgnoringAccents(this.allUnits[i].name.toLowerCase(), searchText) ||
				TextUtils2.containsIgnoringAccents(this.allUnits[i].description.toLowerCase(), searchText)) {
				// The fourth match adds only the ellipsis, and `k++` then ends the loop.
				if (k == 3) {
					summary = summary + ", ...";
				}
				else {
					summary = summary + delim + this.allUnits[i].name;
					if (!this.allUnits[i].description.equals("")) summary = summary + " (" + this.allUnits[i].description + ")";
					delim = ", ";
				}
				k++;
			}
			i++;
		}

		// The search text is already lowercased here.
		return UnitConverterHelper.highlightMatches(summary, searchText);
	}

	/**
	 * Categories with an access date, newest first. categoryComparator orders by date because
	 * sortOrder is set to Recent.
	 */
	public CategoryEntry[] getRecentlyUsedCategories() {
		loadSavedState();
		loadLocalizedNames();
		int found = 0, x = 0;

		for (int i = 0; i < this.categories.length; i++) {
			CategoryEntry category = this.categories[i];
			if (category.getCalendar() != null) found++;
		}

		CategoryEntry[] listResult = new CategoryEntry[found];
		for (int i = 0; i < this.categories.length; i++) {
			CategoryEntry category = this.categories[i];
			if (category.getCalendar() != null) {
				listResult[x] = this.categories[i];
				x++;
			}
		}

		// Resets the shared static mode to Recent before this sort. Later Name sorts must set it
		// back.
		sortOrder = SortMode.Recent;
		Arrays.sort(listResult, categoryComparator);
		return listResult;
	}
}
