/*
 * Takes a snapshot of every non-final static field of the listed app classes before the first
 * test, then writes those values back before each later test, so no test can leak state into the
 * next. Subclasses also get a depth-first search for keypad buttons and a launcher that drains the
 * main looper.
 */
package com.quanolix.unitconverter;

import android.view.View;
import android.view.ViewGroup;

import com.quanolix.unitconverterclasses.CurrencyRates;
import com.quanolix.unitconverterclasses.SymbolOptions;
import com.quanolix.unitconverterclasses.TextUtils2;
import com.quanolix.unitconverterclasses.UnitCatalog;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Base of the tests that run the app. Each test starts as a new process would: the app's static
 * state is put back as it was when the classes were first loaded, and Robolectric gives each test
 * a new application, database and preferences.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Only these classes have their mutable statics reset; a static in any class not listed here
     * keeps its value from one test to the next.
     */
    private static final Class<?>[] STATEFUL = {Settings.class, UnitConverterHelper.class, ProFeatures.class,
            PromptHelper.class, ThemeUtils.class, KeyButton.class, Tab.class, AppStartup.class, SymbolOptions.class,
            TextUtils2.class, UnitCatalog.class, CurrencyRates.class};
    /**
     * Static because JUnit makes a new instance for each test; null means no snapshot has been
     * taken yet.
     */
    private static Map<Field, Object> initialState = null;

    @Before
    public void startAsNewProcess() throws Exception {
        boolean first = initialState == null;
        if (first) initialState = new HashMap<>();
        for (Class<?> c : STATEFUL) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Final fields are skipped because Field.set cannot write a static final field.
                if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) continue;
                field.setAccessible(true);
                // The first run records the values, and every later run writes back a fresh copy,
                // so a test that changes an array element in place cannot alter the snapshot.
                if (first) initialState.put(field, copy(field.get(null)));
                else field.set(null, copy(initialState.get(field)));
            }
        }
    }

    private static Object copy(Object value) {
        // Only arrays are copied, and only one level deep; any other object value is shared with
        // the snapshot as it is.
        if (value == null || !value.getClass().isArray()) return value;
        // Array.newInstance with the component type keeps primitive arrays primitive: an int[3]
        // becomes a new int[3], which arraycopy then fills.
        Object array = Array.newInstance(value.getClass().getComponentType(), Array.getLength(value));
        System.arraycopy(value, 0, array, 0, Array.getLength(value));
        return array;
    }

    /** The first KeyButton under view that is wanted, or null. */
    protected static KeyButton findKey(View view, Predicate<KeyButton> wanted) {
        // The view itself is checked before its children, so the result is the first match in
        // depth-first pre-order.
        if (view instanceof KeyButton && wanted.test((KeyButton) view)) return (KeyButton) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                KeyButton key = findKey(((ViewGroup) view).getChildAt(i), wanted);
                if (key != null) return key;
            }
        return null;
    }

    /** Starts the launcher activity and runs what it posted. */
    protected static <T extends UnitConverter> ActivityController<T> start(Class<T> activityClass) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass).setup();
        // Runs the tasks posted during launch, so the first screen is fully built before the test
        // looks at it.
        ShadowLooper.idleMainLooper();
        return controller;
    }
}
