/*
 * Stores a unit converter's user data in a local SQLite database through SQLiteOpenHelper. The
 * data covers favourite and recently used categories and units, currency exchange rates, a default
 * unit pair for each category, and named variables such as the installation date. On first open,
 * onCreate builds the tables and indexes and seeds favourites, choosing a default currency from
 * the device's currency code. Each reader passes its own CursorFactory to rawQueryWithFactory, so
 * it gets back a typed SQLiteCursor subclass whose accessors read columns by name. Each writer
 * deletes the old row and inserts the new one inside a transaction. Timestamps are written as UTC
 * by datetime('now'), converted to local time in the SELECT, and turned into Calendar objects by
 * parseDateTime.
 */
package com.quanolix.unitconverter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;

import com.quanolix.unitconverterclasses.UnitDefinitions.Unit;
import com.quanolix.unitconverterclasses.UnitDefinitions.UnitCategory;

import java.util.Calendar;
import java.util.Locale;

public class UnitConverterDatabase extends SQLiteOpenHelper {
    /**
     * Schema version handed to SQLiteOpenHelper. A higher value would make the helper call
     * onUpgrade for existing databases, and onUpgrade as written leaves them as they are.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Wraps rows of the Variable table. Instances come only from the nested factory, which is what
     * lets getVariable cast the result of rawQueryWithFactory to this type.
     */
    private static class VariableCursor extends SQLiteCursor {
        /**
         * Given to rawQueryWithFactory so the database builds this subclass instead of a plain
         * SQLiteCursor. Every cursor class below pairs with its own factory in the same way, and
         * the casts at the query sites depend on it.
         */
        private static class VariableCursorFactory implements SQLiteDatabase.CursorFactory {
            @Override
            public Cursor newCursor(SQLiteDatabase db,
                                    SQLiteCursorDriver masterQuery, String editTable,
                                    SQLiteQuery query) {
                return new VariableCursor(db, masterQuery, editTable, query);
            }
        }

        private VariableCursor(SQLiteDatabase db,
                               SQLiteCursorDriver driver, String editTable,
                               SQLiteQuery query) {
            super(db, driver, editTable, query);
        }

        /**
         * Must be called while positioned on a row. getColumnIndexOrThrow throws
         * IllegalArgumentException if the query did not select a column named Value.
         */
        public String getValue() {
            return getString(getColumnIndexOrThrow("Value"));
        }
    }

    /**
     * Reads the alias it from isNewInstallation's query, which holds the result of a "< 30"
     * comparison.
     */
    private static class RecentInstallCursor extends SQLiteCursor {
        private static class RecentInstallCursorFactory implements SQLiteDatabase.CursorFactory {
            @Override
            public Cursor newCursor(SQLiteDatabase db,
                                    SQLiteCursorDriver masterQuery, String editTable,
                                    SQLiteQuery query) {
                return new RecentInstallCursor(db, masterQuery, editTable, query);
            }
        }

        private RecentInstallCursor(SQLiteDatabase db,
                                    SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery query) {
            super(db, driver, editTable, query);
        }

        /**
         * SQLite gives 1 for a true comparison and 0 for a false one, so 1 means the stored
         * install time is less than 30 days before now.
         */
        boolean isWithinThirtyDays() {
            int columnIndex = getColumnIndexOrThrow("it");
            return getInt(columnIndex) == 1;
        }
    }

    /**
     * Reads the alias it from getDaysSinceInstall's query, a fractional difference of Julian day
     * numbers.
     */
    private static class DaysSinceInstallCursor extends SQLiteCursor {
        private static class DaysSinceInstallCursorFactory implements SQLiteDatabase.CursorFactory {
            @Override
            public Cursor newCursor(SQLiteDatabase db,
                                    SQLiteCursorDriver masterQuery, String editTable,
                                    SQLiteQuery query) {
                return new DaysSinceInstallCursor(db, masterQuery, editTable, query);
            }
        }

        private DaysSinceInstallCursor(SQLiteDatabase db,
                                       SQLiteCursorDriver driver, String editTable,
                                       SQLiteQuery query) {
            super(db, driver, editTable, query);
        }

        /**
         * Reading the REAL difference through getInt truncates the fraction toward zero. For
         * example, 2.75 days reads as 2.
         */
        int getDaysSinceInstall() {
            int columnIndex = getColumnIndexOrThrow("it");
            return getInt(columnIndex);
        }
    }

    /**
     * Public so code outside the package can walk the favourite categories returned by
     * getFavouriteCategories.
     */
    public static class FavouriteCategoryCursor extends SQLiteCursor {
        private static class FavouriteCategoryCursorFactory implements SQLiteDatabase.CursorFactory {
            @Override
            public Cursor newCursor(SQLiteDatabase db,
                                    SQLiteCursorDriver masterQuery, String editTable,
                                    SQLiteQuery query) {
                return new FavouriteCategoryCursor(db, masterQuery, editTable, query);
            }
        }

        private FavouriteCategoryCursor(SQLiteDatabase db,
                                        SQLiteCursorDriver driver, String editTable,
                                        SQLiteQuery query) {
            super(db, driver, editTable, query);
        }

        /**
         * Returns the category id text as stored, which is the UnitCategory.toString() form the
         * writers use.
         */
        public String getCategoryId() {
            return getString(getColumnIndexOrThrow("CategoryId"));
        }
    }

    /**
     * Cursor for getFavouriteUnits. It selects only UnitId, so no category column is available on
     * it.
     */
    public static class FavouriteUnitCursor extends SQLiteCursor {
        private static class FavouriteUnitCursorFactory implements SQLiteDatabase.CursorFactory {
            @Override
            public Cursor newCursor(SQLiteDatabase db,
                                    SQLiteCursorDriver masterQuery, String editTable,
                                    SQLiteQuery query) {
                return new FavouriteUnitCursor(db, masterQuery, editTable, query);
            }
        }

        private FavouriteUnitCursor(SQLiteDatabase db,
                                    SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery query) {
            super(db, driver, editTable, query);
        }

        public String getUnitId() {
            return getString(getColumnIndexOrThrow("UnitId"));
        }
    }

    /**
     * Cursor for getRecentCategories. The column t is already converted to local time in SQL.
     */
    public static class RecentCategoryCursor extends SQLiteCursor {
        private static class RecentCategoryCursorFactory implements SQLiteDatabase.CursorFactory {
            @Override
            public Cursor newCursor(SQLiteDatabase db,
                                    SQLiteCursorDriver masterQuery, String editTable,
                                    SQLiteQuery query) {
                return new RecentCategoryCursor(db, masterQuery, editTable, query);
            }
        }

        private RecentCategoryCursor(SQLiteDatabase db,
                                     SQLiteCursorDriver driver, String editTable,
                                     SQLiteQuery query) {
            super(db, driver, editTable, query);
        }

        public String getCategoryId() {
            return getString(getColumnIndexOrThrow("CategoryId"));
        }

        /**
         * t is the local-time "yyyy-mm-dd hh:mm:ss" text selected by getRecentCategories, so the
         * Calendar's fields hold local wall-clock time.
         */
        public Calendar getAccessDate() {
            String accessDate = getString(getColumnIndexOrThrow("t"));

            return parseDateTime(accessDate);
        }
    }

    /**
     * Cursor for getRecentUnits, filtered to a single category by that query.
     */
    public static class RecentUnitCursor extends SQLiteCursor {
        private static class RecentUnitCursorFactory implements SQLiteDatabase.CursorFactory {
            @Override
            public Cursor newCursor(SQLiteDatabase db,
                                    SQLiteCursorDriver masterQuery, String editTable,
                                    SQLiteQuery query) {
                return new RecentUnitCursor(db, masterQuery, editTable, query);
            }
        }

        private RecentUnitCursor(SQLiteDatabase db,
                                 SQLiteCursorDriver driver, String editTable,
                                 SQLiteQuery query) {
            super(db, driver, editTable, query);
        }

        public String getUnitId() {
            return getString(getColumnIndexOrThrow("UnitId"));
        }

        /**
         * Same conversion as the category version, fed by the t alias of getRecentUnits.
         */
        public Calendar getAccessDate() {
            String accessDate = getString(getColumnIndexOrThrow("t"));

            return parseDateTime(accessDate);
        }
    }

    /**
     * Cursor over every CurrencyInfo row, as returned by getCurrencyRates.
     */
    public static class CurrencyRateCursor extends SQLiteCursor {
        private static class CurrencyRateCursorFactory implements SQLiteDatabase.CursorFactory {
            @Override
            public Cursor newCursor(SQLiteDatabase db,
                                    SQLiteCursorDriver masterQuery, String editTable,
                                    SQLiteQuery query) {
                return new CurrencyRateCursor(db, masterQuery, editTable, query);
            }
        }

        private CurrencyRateCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
                                   String editTable, SQLiteQuery query) {
            super(db, driver, editTable, query);
        }

        public String getSymbol() {
            return getString(getColumnIndexOrThrow("Symbol"));
        }

        /**
         * The REAL value written by setCurrencyRate.
         */
        public double getExchangeRate() {
            return getDouble(getColumnIndexOrThrow("ExchangeRate"));
        }

        /**
         * Here t comes from date() rather than datetime(), so only the date fields come from the
         * row, as parseDateTime handles date-only text.
         */
        public Calendar getRateDate() {
            String rateDate = getString(getColumnIndexOrThrow("t"));

            return parseDateTime(rateDate);
        }
    }

    /**
     * Package-private cursor returning the stored from and to unit ids for a single category.
     */
    static class ConversionDefaultCursor extends SQLiteCursor {
        private static class ConversionDefaultCursorFactory implements SQLiteDatabase.CursorFactory {
            @Override
            public Cursor newCursor(SQLiteDatabase db,
                                    SQLiteCursorDriver masterQuery, String editTable,
                                    SQLiteQuery query) {
                return new ConversionDefaultCursor(db, masterQuery, editTable, query);
            }
        }

        private ConversionDefaultCursor(SQLiteDatabase db,
                                        SQLiteCursorDriver driver, String editTable,
                                        SQLiteQuery query) {
            super(db, driver, editTable, query);
        }

        /**
         * Both ids are Unit.toString() values written by setConversionDefault.
         */
        String getUnitFromId() {
            return getString(getColumnIndexOrThrow("UnitFromId"));
        }

        String getUnitToId() {
            return getString(getColumnIndexOrThrow("UnitToId"));
        }
    }

    /**
     * Per SQLiteOpenHelper, a null name gives an in-memory database. The factory here is used only
     * by queries that pass no factory of their own, and every query in this class passes one.
     */
    UnitConverterDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file is first created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createSchema(db);
    }

    /**
     * Picks a default currency, then runs each schema and seed statement one at a time. Tables
     * must exist before their indexes and inserts, which is why the array is ordered as it is.
     */
    private void createSchema(SQLiteDatabase db) {
        Unit defaultCurrency;

        try {
            // An empty code, EUR or USD all give EUR. USD is already seeded as a favourite on its
            // own, and FavouriteUnit's key is UnitId alone, so a USD default would collide and
            // leave only one currency favourite.
            String defaultCurrencySymbol = UnitConverterHelper.getCurrencyCode();

            if (defaultCurrencySymbol.equals("") ||
                        defaultCurrencySymbol.equals("EUR") || defaultCurrencySymbol.equals("USD")) {
                defaultCurrency = Unit.CURRENCYEUR;
            } else {
                defaultCurrency = null;
                // Scans only CURRENCY entries and takes the first whose description equals the
                // code. For example, "GBP" selects the currency unit described as "GBP". With no
                // match, defaultCurrency stays null.
                for (int i = 0; i < Settings.converterSession.allUnits.length; i++) {
                    if (Settings.converterSession.allUnits[i].category != UnitCategory.CURRENCY) {
                        continue;
                    }

                    if (Settings.converterSession.allUnits[i].description.equals(defaultCurrencySymbol)) {
                        defaultCurrency = Settings.converterSession.allUnits[i].unit;
                        break;
                    }
                }
            }

            // If no currency unit matched the device code, EUR is used.
            if (defaultCurrency == null) {
                defaultCurrency = Unit.CURRENCYEUR;
            } else if (defaultCurrency == Unit.CURRENCYBYR) {
                // BYR is mapped to BYN.
                defaultCurrency = Unit.CURRENCYBYN;
            }
        } catch (Exception ex) {
            // Any exception while choosing the currency falls back to EUR, so schema creation
            // continues regardless.
            defaultCurrency = Unit.CURRENCYEUR;
        }

        // The seed rows are seven favourite categories and the favourite units for each category,
        // including USD plus the chosen default currency. The last statement stores
        // InstallationDate as UTC datetime('now'), which getDaysSinceInstall and isNewInstallation
        // later read.
        final String[] allQueries = new String[] {
                "Create Table FavouriteCategory(CategoryId Text Primary Key);",
                "Create Table RecentCategory(CategoryId Text Primary Key, AccessDateTime Text);",
                "Create Table FavouriteUnit(CategoryId Text, UnitId Text Primary Key);",
                "Create Table RecentUnit(CategoryId Text, UnitId Text Primary Key, " +
                    "AccessDateTime Text);",
                "Create Table CurrencyInfo(Symbol Text Primary Key, ExchangeRate Real, " +
                    "ExchangeRateDateTime Text);",
                "Create Table Variable(Name Text Primary Key, Value Text);",
                "Create Table ConversionDefault(CategoryId Text Primary Key, UnitFromId Text, " +
                    "UnitToId Text);",
                "Create Unique Index Idx_1 on FavouriteCategory (CategoryId);",
                "Create Unique Index Idx_2 on RecentCategory (CategoryId);",
                "Create Unique Index Idx_3 on FavouriteUnit (CategoryId, UnitId);",
                "Create Unique Index Idx_4 on RecentUnit (CategoryId, UnitId);",
                "Create Unique Index Idx_5 on CurrencyInfo (Symbol);",
                "Create Unique Index Idx_6 on Variable (Name);",
                "Create Unique Index Idx_7 on ConversionDefault(CategoryId);",
                "Insert Into FavouriteCategory(CategoryId) Values('" +
                    UnitCategory.CURRENCY.toString() + "');",
                "Insert Into FavouriteCategory(CategoryId) Values('" +
                    UnitCategory.LENGTHDISTANCE.toString() + "');",
                "Insert Into FavouriteCategory(CategoryId) Values('" +
                    UnitCategory.TEMPERATURE.toString() + "');",
                "Insert Into FavouriteCategory(CategoryId) Values('" +
                    UnitCategory.WEIGHTMASS.toString() + "');",
                "Insert Into FavouriteCategory(CategoryId) Values('" +
                    UnitCategory.VELOCITYSPEED.toString() + "');",
                "Insert Into FavouriteCategory(CategoryId) Values('" +
                    UnitCategory.VOLUMECAPACITY.toString() + "');",
                "Insert Into FavouriteCategory(CategoryId) Values('" +
                    UnitCategory.AREA.toString() + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.CURRENCY.toString() + "', '" + Unit.CURRENCYUSD + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.CURRENCY.toString() + "', '" + defaultCurrency + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.FUELCONSUMPTION.toString() + "', '" +
                    Unit.FUELCONSUMPTIONLITERKM + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.FUELCONSUMPTION.toString() + "', '" +
                    Unit.FUELCONSUMPTIONMILEGALLONUS + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.FUELCONSUMPTION.toString() + "', '" +
                    Unit.FUELCONSUMPTIONMILEGALLONUK + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.LENGTHDISTANCE.toString() + "', '" +
                    Unit.LENGTHDISTANCEMETER + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.LENGTHDISTANCE.toString() + "', '" +
                    Unit.LENGTHDISTANCEFOOT + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.LENGTHDISTANCE.toString() + "', '" +
                    Unit.LENGTHDISTANCEMILE + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.LENGTHDISTANCE.toString() + "', '" +
                    Unit.LENGTHDISTANCEKILOMETER + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.LENGTHDISTANCE.toString() + "', '" +
                    Unit.LENGTHDISTANCEINCH + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.LENGTHDISTANCE.toString() + "', '" +
                    Unit.LENGTHDISTANCECENTIMETER + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.LENGTHDISTANCE.toString() + "', '" +
                    Unit.LENGTHDISTANCEMILLIMETER + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.TEMPERATURE.toString() + "', '" +
                    Unit.TEMPERATUREDEGREECELSIUS + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.TEMPERATURE.toString() + "', '" +
                    Unit.TEMPERATUREDEGREEFAHRENHEIT + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.WEIGHTMASS.toString() + "', '" +
                    Unit.WEIGHTMASSKILOGRAM + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.WEIGHTMASS.toString() + "', '" +
                    Unit.WEIGHTMASSPOUND + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.WEIGHTMASS.toString() + "', '" +
                    Unit.WEIGHTMASSOUNCE + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.VELOCITYSPEED.toString() + "', '" +
                    Unit.VELOCITYSPEEDKILOMETERHOUR + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.VELOCITYSPEED.toString() + "', '" +
                    Unit.VELOCITYSPEEDMILEHOUR + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.BASENNUMERALANDLANGUAGE.toString() + "', '" +
                    Unit.DECIMAL + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.BASENNUMERALANDLANGUAGE.toString() + "', '" +
                    Unit.ROMAN + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.BASENNUMERALANDLANGUAGE.toString() + "', '" +
                    Unit.BN02BINARY + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.BASENNUMERALANDLANGUAGE.toString() + "', '" + Unit.BN08OCTAL + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.BASENNUMERALANDLANGUAGE.toString() + "', '" + Unit.BN16HEX + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.VOLUMECAPACITY.toString() + "', '" +
                    Unit.VOLUMECAPACITYMETER3 + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.VOLUMECAPACITY.toString() + "', '" +
                    Unit.VOLUMECAPACITYLITER + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.VOLUMECAPACITY.toString() + "', '" +
                    Unit.VOLUMECAPACITYGALLONUK + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.VOLUMECAPACITY.toString() + "', '" +
                    Unit.VOLUMECAPACITYGALLONUS + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.VOLUMECAPACITY.toString() + "', '" +
                    Unit.VOLUMECAPACITYFOOT3 + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" + UnitCategory.TEXT.toString() +
                    "', '" + Unit.TEXTUNICODE + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" + UnitCategory.TEXT.toString() +
                    "', '" + Unit.TEXTHEXADECIMAL + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.TIME.toString() + "', '" + Unit.TIMESECOND + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.TIME.toString() + "', '" + Unit.TIMEMINUTE + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.TIME.toString() + "', '" + Unit.TIMEHOUR + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.TIME.toString() + "', '" + Unit.TIMEDAY + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.AREA.toString() + "', '" + Unit.AREASQUAREMETER + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.AREA.toString() + "', '" + Unit.AREAHECTARE + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.AREA.toString() + "', '" + Unit.AREAARE + "');",
                "Insert Into FavouriteUnit(CategoryId, UnitId) Values('" +
                    UnitCategory.AREA.toString() + "', '" + Unit.AREASQUAREFOOT + "');",
                "Insert Into Variable(Name, Value) Values ('InstallationDate', datetime('now'));"
        };

        // A failing statement is skipped without stopping the loop. For example, a duplicate
        // favourite insert is dropped and every statement after it still runs.
        for (String query : allQueries) {
            try {
                db.execSQL(query);
            } catch (Exception ex) { }
        }
    }

    /**
     * With DATABASE_VERSION fixed at 1, SQLiteOpenHelper has no reason to call this for a database
     * created by this class.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Reads fields at fixed character offsets: year 0-3, month 5-6, day 8-9, hour 11-12, minute
     * 14-15, second 17-18. A field is read only if the string is long enough to hold it, otherwise
     * it is 0. Non-digits at those offsets throw NumberFormatException to the caller.
     */
    private static Calendar parseDateTime(String dateTimeString) {
        // Starts from the current instant in the default time zone. That instant is what an empty
        // string returns, and it supplies any field the branches below do not set, including
        // milliseconds.
        Calendar calendar = Calendar.getInstance();

        if (dateTimeString.equals("")) {
            return calendar;
        }

        // Date format: yyyy-mm-dd hh:mm:ss

        int year = dateTimeString.length() > 3 ?
                Integer.parseInt(dateTimeString.substring(0, 4)) : 0;
        int month = dateTimeString.length() > 6 ?
                Integer.parseInt(dateTimeString.substring(5, 7)) : 0;
        int day = dateTimeString.length() > 9 ?
                Integer.parseInt(dateTimeString.substring(8, 10)) : 0;
        int hour = dateTimeString.length() > 12 ?
                Integer.parseInt(dateTimeString.substring(11, 13)) : 0;
        int minute = dateTimeString.length() > 15 ?
                Integer.parseInt(dateTimeString.substring(14, 16)) : 0;
        int second = dateTimeString.length() > 18 ?
                Integer.parseInt(dateTimeString.substring(17, 19)) : 0;

        // Nonzero seconds, or else a time part at all, pick which set() overload runs. A date-only
        // value, such as the 10-character output of date(), has no time part. Only year, month
        // and day are then replaced, and the time of day stays as Calendar.getInstance() left it.
        // If even day is 0, the calendar keeps the current date and time.
        if (second != 0) {
            // The text holds months as 1 to 12 while Calendar months are 0-based, hence month - 1.
            calendar.set(year, month - 1, day, hour, minute, second);
        } else if (dateTimeString.length() > 12) {
            // Full datetimes whose seconds are exactly 00 take this branch. For "hh:mm:00", hour
            // and minute come from the text, but seconds and milliseconds keep the current clock's
            // values.
            calendar.set(year, month - 1, day, hour, minute);
        } else if (day != 0) {
            calendar.set(year, month - 1, day);
        }

        return calendar;
    }

    /**
     * Stores one row per name, binding both values as parameters. A later getVariable with the
     * same name returns this value.
     */
    void setVariable(String name, String value) {
        SQLiteDatabase db = getReadableDatabase();

        db.beginTransaction();
        try {
            // A delete-then-insert upsert. A failure in either statement leaves the old value
            // in place because the transaction is never marked successful.
            db.execSQL("Delete From Variable Where Name=?;", new Object[] { name });

            db.execSQL("Insert Into Variable(Name, Value) Values (?, ?);", new Object[] { name, value });

            db.setTransactionSuccessful();
        } catch (Exception exception) { }
        finally {
            // endTransaction commits only if setTransactionSuccessful was reached, and otherwise
            // rolls back.
            db.endTransaction();
        }
    }

    /**
     * CategoryId is the primary key, so the cursor has zero or one row. The caller must call
     * moveToFirst before reading and must close the cursor.
     */
    ConversionDefaultCursor getConversionDefault(String categoryId) {
        SQLiteDatabase db = getReadableDatabase();

        return (ConversionDefaultCursor) db.rawQueryWithFactory(
                new ConversionDefaultCursor.ConversionDefaultCursorFactory(),
                "SELECT UnitFromId, UnitToId From ConversionDefault Where CategoryId=?",
                new String[] { categoryId }, null);
    }

    /**
     * Returns every stored rate. The stored UTC time is converted to a local calendar date, so the
     * date can differ from the UTC day of the update. The caller closes the cursor.
     */
    public CurrencyRateCursor getCurrencyRates() {
        SQLiteDatabase db = getReadableDatabase();

        return (CurrencyRateCursor) db.rawQueryWithFactory(
                new CurrencyRateCursor.CurrencyRateCursorFactory(),
                "SELECT Symbol, ExchangeRate, date(ExchangeRateDateTime, 'localtime') as t " +
                        "From CurrencyInfo", null, null);
    }

    /**
     * The query has no ORDER BY, so rows come in whatever order SQLite returns them. The caller
     * closes the cursor.
     */
    public FavouriteCategoryCursor getFavouriteCategories() {
        SQLiteDatabase db = getReadableDatabase();

        return (FavouriteCategoryCursor) db.rawQueryWithFactory(
                new FavouriteCategoryCursor.FavouriteCategoryCursorFactory(),
                "SELECT CategoryId from FavouriteCategory", null, null);
    }

    /**
     * Only units stored under the given category id are returned. The caller closes the cursor.
     */
    public FavouriteUnitCursor getFavouriteUnits(String categoryId) {
        SQLiteDatabase db = getReadableDatabase();

        return (FavouriteUnitCursor) db.rawQueryWithFactory(
                new FavouriteUnitCursor.FavouriteUnitCursorFactory(),
                "SELECT UnitId from FavouriteUnit Where CategoryId=?",
                new String[] { categoryId }, null);
    }

    /**
     * datetime(..., 'localtime') converts the UTC text written by addRecentCategory to device
     * local time before parseDateTime reads it.
     */
    public RecentCategoryCursor getRecentCategories() {
        SQLiteDatabase db = getReadableDatabase();

        return (RecentCategoryCursor) db.rawQueryWithFactory(
                new RecentCategoryCursor.RecentCategoryCursorFactory(),
                "SELECT CategoryId, datetime(AccessDateTime, 'localtime') as t from RecentCategory",
                null, null);
    }

    /**
     * Same local-time conversion as getRecentCategories, restricted to one category.
     */
    public RecentUnitCursor getRecentUnits(String categoryId) {
        SQLiteDatabase db = getReadableDatabase();

        return (RecentUnitCursor) db.rawQueryWithFactory(
                new RecentUnitCursor.RecentUnitCursorFactory(),
                "SELECT UnitId, datetime(AccessDateTime, 'localtime') as t from RecentUnit " +
                        "Where CategoryId=?",
                new String[] { categoryId }, null);
    }

    /**
     * Returns "" both when no row exists and on any exception, so callers cannot tell a missing
     * name from an empty value. Unlike the public readers, it closes its own cursor.
     */
    String getVariable(String name) {
        String value = "";

        try {
            SQLiteDatabase db = getReadableDatabase();

            VariableCursor variableCursor = (VariableCursor) db.rawQueryWithFactory(
                    new VariableCursor.VariableCursorFactory(),
                    "SELECT Value From Variable Where Name=?",
                    new String[] { name }, null);

            // moveToFirst returns false on an empty result, which leaves value as "".
            if ((variableCursor != null) && (variableCursor.moveToFirst())) {
                value = variableCursor.getValue();
            }
            if (variableCursor != null) variableCursor.close();
        } catch (Exception ignored) { }

        return value;
    }
    /**
     * Deletes every recent-category row. On failure the rollback keeps them all.
     */
    void clearRecentCategories() {
        SQLiteDatabase db = getReadableDatabase();

        db.beginTransaction();
        try {
            db.execSQL("Delete From RecentCategory");

            db.setTransactionSuccessful();
        } catch (Exception ignored) { }
        finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes only rows whose CategoryId matches category.toString(), the same form addRecentUnit
     * writes. A null category throws inside the try, and the rollback leaves the table unchanged.
     */
    void clearRecentUnits(UnitCategory category) {
        SQLiteDatabase db = getReadableDatabase();

        db.beginTransaction();
        try {
            db.execSQL("Delete From RecentUnit Where CategoryId='" + category.toString() + "'");

            db.setTransactionSuccessful();
        } catch (Exception ignored) { }
        finally {
            db.endTransaction();
        }
    }

    /**
     * Applying 'localtime' to both julianday calls shifts them by the same offset, so the
     * difference is the elapsed days since the UTC install time. For example, 36 hours gives 1.5,
     * which is read as 1. It returns 0 when there is no row or on any exception.
     */
    int getDaysSinceInstall() {
        int daysSinceInstall = 0;

        try {
            SQLiteDatabase db = getReadableDatabase();

            DaysSinceInstallCursor daysSinceCursor = (DaysSinceInstallCursor) db.rawQueryWithFactory(
                    new DaysSinceInstallCursor.DaysSinceInstallCursorFactory(),
                    "SELECT julianday('now', 'localtime') - julianday(Value, 'localtime') as it " +
                            "From Variable Where Name='InstallationDate'",
                    null, null);

            if ((daysSinceCursor != null) && (daysSinceCursor.moveToFirst())) {
                daysSinceInstall = daysSinceCursor.getDaysSinceInstall();
            }
            if (daysSinceCursor != null) daysSinceCursor.close();
        } catch (Exception ignored) { }

        return daysSinceInstall;
    }

    /**
     * Returns true only if the InstallationDate row exists and is under 30 days old. moveToFirst
     * is checked before the value is read. A missing row gives false, and an exception is printed
     * and also gives false.
     */
    boolean isNewInstallation() {
        try {
            SQLiteDatabase db = getReadableDatabase();

            RecentInstallCursor recentInstallCursor = (RecentInstallCursor) db.rawQueryWithFactory(
                    new RecentInstallCursor.RecentInstallCursorFactory(),
                    "SELECT julianday('now', 'localtime') - julianday(Value, 'localtime') < 30 as it " +
                            "From Variable Where Name='InstallationDate'",
                    null, null);

            return (recentInstallCursor != null) && (recentInstallCursor.moveToFirst()) && recentInstallCursor.isWithinThirtyDays();
        } catch (Exception ex) {
            System.out.println(ex.toString());
            return false;
        }
    }

    /**
     * A null argument is ignored. Otherwise the category's single row is replaced by the new from
     * and to ids, and a failure rolls back to the previous pair.
     */
    void setConversionDefault(UnitCategory category, Unit unitFrom, Unit unitTo) {
        if ((category == null) || (unitFrom == null) || (unitTo == null)) {
            return;
        }

        SQLiteDatabase db = getReadableDatabase();

        db.beginTransaction();
        try {
            db.execSQL("Delete From ConversionDefault Where CategoryId='" +
                    category.toString() + "';");

            db.execSQL(String.format("Insert Into ConversionDefault(CategoryId, UnitFromId, " +
                            "UnitToId) Values ('%s', '%s', '%s');", category.toString(),
                    unitFrom.toString(), unitTo.toString()));

            db.setTransactionSuccessful();
        } catch (Exception ignored) { }
        finally {
            db.endTransaction();
        }
    }

    /**
     * An empty symbol is ignored. The rate is written into the SQL text with %.16g in an English
     * locale, so the decimal separator is always a dot. For example, 1.08 becomes
     * 1.080000000000000. The symbol is still bound through ?.
     */
    public void setCurrencyRate(String symbol, double rate) {
        if (symbol.equals("")) {
            return;
        }

        SQLiteDatabase db = getReadableDatabase();

        db.beginTransaction();
        try {
            db.execSQL("Delete From CurrencyInfo Where Symbol=?;", new Object[] { symbol });

            // A NaN or infinite rate formats as text that SQLite does not read as a number, so the
            // insert fails and the rollback keeps the previous rate.
            db.execSQL(String.format(
                    new Locale("en"),
                    "Insert Into CurrencyInfo(Symbol, ExchangeRate, ExchangeRateDateTime) " +
                            "Values (?, %.16g, datetime('now'));", rate), new Object[] { symbol });

            db.setTransactionSuccessful();
        } catch (Exception ignored) { }
        finally {
            db.endTransaction();
        }
    }

    /**
     * The delete always runs, and the insert runs only when isFavourite is true. So false removes
     * the category, true re-adds it, and repeated calls leave a single row.
     */
    public void setFavouriteCategory(UnitCategory category, boolean isFavourite) {
        SQLiteDatabase db = getReadableDatabase();

        db.beginTransaction();
        try {
            db.execSQL("Delete From FavouriteCategory Where CategoryId='" + category.toString() + "';");

            if (isFavourite) {
                db.execSQL("Insert Into FavouriteCategory(CategoryId) Values ('" +
                        category.toString() + "');");
            }

            db.setTransactionSuccessful();
        } catch (Exception ignored) { }
        finally {
            db.endTransaction();
        }
    }

    /**
     * The delete matches both category and unit. UnitId alone is the primary key, so inserting a
     * unit that is already a favourite under another category fails, and the rollback keeps the
     * old row.
     */
    public void setFavouriteUnit(UnitCategory category, Unit unit, boolean isFavourite) {
        SQLiteDatabase db = getReadableDatabase();

        db.beginTransaction();
        try {
            db.execSQL("Delete From FavouriteUnit Where CategoryId='" + category.toString() + "' And " +
                    "UnitId='" + unit.toString() + "';");

            if (isFavourite) {
                db.execSQL("Insert Into FavouriteUnit(CategoryId, UnitId) Values ('" +
                        category.toString() + "', '" + unit.toString() + "');");
            }

            db.setTransactionSuccessful();
        } catch (Exception ignored) { }
        finally {
            db.endTransaction();
        }
    }

    /**
     * Delete then insert refreshes the access time to the current UTC datetime, keeping one row
     * per category.
     */
    public void addRecentCategory(UnitCategory category) {
        SQLiteDatabase db = getReadableDatabase();

        db.beginTransaction();
        try {
            db.execSQL("Delete From RecentCategory Where CategoryId='" + category.toString() + "';");

            db.execSQL("Insert Into RecentCategory(CategoryId, AccessDateTime) Values ('" +
                    category.toString() + "', datetime('now'));");

            db.setTransactionSuccessful();
        } catch (Exception ignored) { }
        finally {
            db.endTransaction();
        }
    }

    /**
     * Refreshes the unit's access time the same way. Because UnitId alone is the key, a unit
     * already recorded under a different category makes the insert fail, and the rollback keeps
     * that row.
     */
    public void addRecentUnit(UnitCategory category, Unit unit) {
        SQLiteDatabase db = getReadableDatabase();

        db.beginTransaction();
        try {
            db.execSQL("Delete From RecentUnit Where CategoryId='" + category.toString() + "' And " +
                    "UnitId='" + unit.toString() + "';");

            db.execSQL("Insert Into RecentUnit(CategoryId, UnitId, AccessDateTime) Values ('" +
                    category.toString() + "', '" + unit.toString() + "', datetime('now'));");

            db.setTransactionSuccessful();
        } catch (Exception ignored) { }
        finally {
            db.endTransaction();
        }
    }
}
