/*
 * Provides a calculator-style display that builds an input string from key presses on a child
 * keyboard fragment chosen by a unit key. onKeyPressed edits currentInput according to the key
 * type, then redraws the display, formatting numbers by the current category and unit and
 * appending the unit suffix. Clearing, deleting and the leading zero all depend on getBaseInput,
 * which is derived from the session's source unit. createKeyValue turns the text into a typed
 * UnitValue, and the static updateResult converts it through Settings.converterSession and writes
 * the result through the converter view's input method. setUnit must run to create the keyboard,
 * which is attached either there or in onCreateView, depending on which of them finds the view.
 */
package com.quanolix.unitconverter;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import com.quanolix.unitconverterclasses.TextUtils2;
import com.quanolix.unitconverterclasses.UnitDefinitions;
import com.quanolix.unitconverterclasses.UnitValue;

public class CalculatorDisplayFragment extends KeyboardBaseFragment {
    /**
     * Makes the first setUnit call build a keyboard even when its key equals the initial empty
     * unitKey.
     */
    private boolean initialized = false;
    protected TextView displayView = null;
    /**
     * Raw input as entered. When the keyboard has digits the decimal separator is stored as ".",
     * and an exponent is stored as "E"; formatting is applied only to the displayed copy.
     */
    protected String currentInput = "";
    /**
     * Keys that start with "1:9" and contain "." enable the exponent key, pasted exponents and
     * decimal formatting.
     */
    protected String unitKey = "";
    /**
     * Null until setUnit runs, so isKeyAvailable reports false until then.
     */
    protected ConverterKeyboardFragment keyboard = null;
    protected View rootView = null;
    protected AudioManager audioManager = null;
    protected Context context = null;
    /**
     * Either empty or a space followed by the unit name; it is appended to the displayed text but
     * not to the content description.
     */
    private String unitSuffix = "";

    @Override
    public void onKeyPressed(KeyButton.KeyType keyType, String key) {
        // Stays empty unless a formatting rule below applies; when it is set, it is shown as HTML
        // instead of the raw input.
        String formattedInput = "";

        switch (keyType) {
            case CLEAR:
                // Clear returns to the base value, which is "0" for numeric source units and empty
                // otherwise.
                currentInput = getBaseInput();
                break;
            case DELETE:
                // Delete drops the last character, and with a numeric base an emptied field falls
                // back to "0"; for example, deleting from "7" gives "0".
                if (currentInput.length() > 0) {
                    currentInput = currentInput.substring(0, currentInput.length() - 1);
                }
                if (currentInput.equals("") && getBaseInput().equals("0")) {
                    currentInput = "0";
                }
                break;
            case STANDARD: {
                boolean ok = true;
                // A lone base zero gives way to the next key unless that key is the separator: "0"
                // then "5" gives "5", "0" then "-" gives "-", and "0" then the separator gives
                // "0.".
                if (getBaseInput().equals("0") && currentInput.equals("0")
                        && !key.equals(TextUtils2.getDecimalSeparator() + "")) {
                    currentInput = "";
                }
                // On a keyboard without digits a minus is always accepted; otherwise "1.5E" plus
                // "-" gives "1.5E-", while "12" plus "-" is refused.
                if (key.equals("-")) {
                    // A minus sign is only accepted at the start or right after the exponent
                    if (keyboard.hasDigits() && !currentInput.equals("")
                            && !currentInput.endsWith("E")) {
                        ok = false;
                    }
                } else if (key.equals(TextUtils2.getDecimalSeparator() + "")) {
                    // A separator right after a lone minus is stored as "0.", so "-" becomes
                    // "-0.".
                    if (currentInput.equals("-") && keyboard.hasDigits()) {
                        key = "0.";
                    } else if (keyboard.hasDigits() && ((currentInput.contains(".")
                            && TextUtils2.isAnyOf(unitKey, new String[]{"1:9-0.", "1:90."}))
                            || (currentInput.contains("E")
                            && TextUtils2.isAnyOf(unitKey, new String[]{"1:9-0.", "1:90."})))
                            && unitKey.startsWith("1:9")
                            && unitKey.contains(".")) {
                        // Refused for the unit keys "1:9-0." and "1:90." when the input already
                        // holds a "." or an "E", so "2.5" and "3E" take no further separator.
                        ok = false;
                    } else if (keyboard.hasDigits()) {
                        // The separator is stored as "." whatever the locale's mark, and the copy
                        // action converts it back with toLocaleDecimal.
                        key = ".";
                    }
                }
                if (ok) {
                    currentInput += key;
                }
                break;
            }
            case PASTEFROMCLIPBOARD: {
                try {
                    String clipboardText = UnitConverterHelper.getClipboardText(context);
                    if (ProFeatures.pasteInUsFormat) {
                        clipboardText = TextUtils2.toLocaleDecimal(clipboardText);
                    }
                    // A paste longer than one character replaces the input, while a single
                    // character is appended like a key press.
                    if (clipboardText.length() > 1) {
                        currentInput = "";
                    }
                    boolean valid = false;
                    // Each character is replayed as a key press, so the same rules apply as for
                    // typing. "E" becomes an exponent only for exponent-capable unit keys, and a
                    // character the keyboard lacks is dropped; for example, "1x2" gives "12" when
                    // there is no "x" key.
                    for (int index = 0; index < clipboardText.length(); index++) {
                        String keyString = Character.toString(clipboardText.charAt(index));
                        if (unitKey.startsWith("1:9")
                                && unitKey.contains(".") && keyString.equals("E")) {
                            onKeyPressed(KeyButton.KeyType.EXPONENT, "");
                            valid = true;
                        } else if (keyboard.hasKey(keyString)) {
                            onKeyPressed(KeyButton.KeyType.STANDARD, keyString);
                            valid = true;
                        }
                    }
                    // The toast appears only when no character was accepted.
                    if (!valid) {
                        Toast.makeText(context, R.string.ConverterFragment_nothing_copied,
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A failure while reading or replaying the clipboard keeps whatever was
                    // already entered, and the display is still redrawn below.
                    break;
                }
                break;
            }
            case EXPONENT:
                // An "E" is appended only to a number that can take an exponent: "2.5" gives
                // "2.5E", while "", "0", "-0", "-", "4." and anything already holding an "E" stay
                // unchanged.
                if (unitKey.startsWith("1:9") && unitKey.contains(".")
                        && !currentInput.equals("") && !currentInput.contains("E")
                        && !currentInput.equals("0") && !currentInput.equals("-0")
                        && !currentInput.endsWith(".") && !currentInput.equals("-")) {
                    currentInput += "E";
                }
                break;
            // Other key types, including the DUMMY presses from onInputChanged and onCreateView,
            // change nothing and only redraw the display.
            default:
                break;
        }

        // Before onCreateView there is no display, but the input is still updated.
        if (displayView != null) {
            if (keyboard != null && !unitKey.equals("") && keyboard.hasDigits()
                    && !currentInput.equals("-0")) {
                // Number formatting applies only to unit keys starting with "1:9", outside the
                // TEXT category, and in the base-N category only when the primary unit is DECIMAL;
                // "-0" is always shown raw.
                if ((unitKey.startsWith("1:9"))
                        && ((Settings.getCurrentCategory()
                                != UnitDefinitions.UnitCategory.TEXT)
                        && ((Settings.getCurrentCategory()
                                != UnitDefinitions.UnitCategory.BASENNUMERALANDLANGUAGE)
                        || (Settings.getPrimaryUnit()
                                == UnitDefinitions.Unit.DECIMAL)))) {
                    // Whole numbers get integer formatting, and other numeric text is formatted
                    // only when the unit key contains "."; for example, "1.5" with a key lacking
                    // "." stays raw.
                    if (TextUtils2.isLong(currentInput)) {
                        formattedInput = TextUtils2.formatInteger(
                                Long.parseLong(currentInput));
                    } else if (UnitConverterHelper.isNumeric(currentInput)) {
                        if (unitKey.contains(".")) {
                            formattedInput = UnitConverterHelper.formatNumber(currentInput);
                        }
                    }
                }
            }
            if (Settings.converterSession.getFromUnit() != null &&
                    Settings.converterSession.getFromUnit().unit
                    == UnitDefinitions.Unit.TEXTHEXADECIMAL) {
                // A hexadecimal text source unit overrides any formatting above and shows the
                // input grouped by four.
                formattedInput = TextUtils2.groupDigitsByFour(currentInput);
            }
            // Raw input is shown as plain text, while formatted text, together with the suffix, is
            // parsed as HTML.
            if (formattedInput.equals("")) {
                displayView.setText(currentInput + unitSuffix);
                displayView.setContentDescription(currentInput);
            } else {
                displayView.setText(Html.fromHtml(formattedInput + unitSuffix));
                // The content description reads out the raw input: "E" is replaced by the
                // localized exponent word and each "-" by the negative word with spaces around it,
                // and an extra word is added for "zh" when an exponent is present.
                String chineseSuffix = "";
                if (TextUtils2.getLanguage().equals("zh") && currentInput.contains("E")) {
                    chineseSuffix = getResources().getString(R.string.decimal_text);
                }
                displayView.setContentDescription(currentInput.replace(
                        "E", getResources().getString(R.string.exponential_text))
                        .replace("-", " "
                                + getResources().getString(R.string.negative_result_text)
                                + " ") + chineseSuffix);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The input is saved to Settings rather than to the bundle, and onCreateView reads it
        // back.
        Settings.setLastInput(currentInput);
    }

    @Override
    public String getBaseInput() {
        // With no source unit the base is empty. A unit without a converter, or with a Double or
        // Long variant, starts from "0", and every other variant starts empty.
        if (Settings.converterSession.getFromUnit() == null) {
            return "";
        }

        if (Settings.converterSession.getFromUnit().converter == null) {
            return "0";
        } else {
            switch (Settings.converterSession.getFromUnit().converter.getVariantType()) {
                case Boolean:
                    return "";
                case Double:
                case Long:
                    return "0";
                case String:
                    return "";
                case Undefined:
                    return "";
                default:
                    return "";
            }
        }
    }

    @Override
    public String getDisplayValue() {
        return currentInput;
    }

    @Override
    public UnitValue createKeyValue() {
        // A unit without a converter gets a double when the text parses as one and the raw string
        // otherwise.
        if (Settings.converterSession.getFromUnit().converter == null) {
            if (TextUtils2.isDouble(currentInput)) {
                return new UnitValue(Double.parseDouble(currentInput));
            } else {
                return new UnitValue(currentInput);
            }
        } else {
            switch (Settings.converterSession.getFromUnit().converter.getVariantType()) {
                case Boolean:
                    // Boolean sources always get false, whatever was typed.
                    return new UnitValue(false);
                case Double:
                    if (TextUtils2.isDouble(currentInput)) {
                        return new UnitValue(Double.parseDouble(currentInput));
                    } else {
                        return new UnitValue(currentInput);
                    }
                case Long:
                    // "12" gives a long, "1.5" a double, and "1.5E" falls through to a string
                    // value.
                    if (TextUtils2.isLong(currentInput)) {
                        return new UnitValue(Long.parseLong(currentInput));
                    } else if (TextUtils2.isDouble(currentInput)) {
                        return new UnitValue(Double.parseDouble(currentInput));
                    } else {
                        return new UnitValue(currentInput);
                    }
                case String:
                case Undefined:
                default:
                    return new UnitValue(currentInput);
            }
        }
    }

    @Override
    public void onInputChanged(String input) {
        // Empty outside input falls back to the base value, and the DUMMY press then redraws the
        // display without editing the input.
        if (input.equals("")) {
            currentInput = getBaseInput();
        } else {
            currentInput = input;
        }
        onKeyPressed(KeyButton.KeyType.DUMMY, "");
    }

    @Override
    public void setUnitSuffix(String unitName) {
        // For example, "kg" becomes " kg", so the input "5" shows as "5 kg".
        if (unitName.equals("")) {
            unitSuffix = "";
        } else {
            unitSuffix = " " + unitName;
        }
    }

    public void setUnit(String unitKey, Context context) {
        // A null context keeps the one stored earlier.
        if (context != null) {
            this.context = context;
        }

        // After the first call, a repeated call with the same key keeps the existing keyboard and
        // input.
        if (initialized && unitKey.equals(this.unitKey)) {
            return;
        }
        initialized = true;

        // A new keyboard fragment is built for each new key, using the stored context.
        keyboard = new ConverterKeyboardFragment();
        keyboard.buildKeyboard(unitKey, this.context);
        this.unitKey = unitKey;

        // The keyboard is attached here only once a view exists; before that, onCreateView
        // attaches it.
        if (!unitKey.equals("") && keyboard != null && rootView != null) {
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, keyboard).commit();
        }

        audioManager = UnitConverterHelper.getAudioManager(this.context);
    }

    /**
     * Converts the active input method's value and shows the result. It returns without doing
     * anything when the session, the converter view or its input method is missing.
     */
    static void updateResult() {
        if (Settings.converterSession == null) {
            return;
        }

        ConverterFragment2 converterView = UnitConverterHelper.converterView;
        if (converterView == null) {
            return;
        }

        if (converterView.inputMethod == null) {
            return;
        }

        UnitValue value;
        try {
            // A conversion failure becomes a result whose text is the exception message.
            value = Settings.converterSession.convert(
                    UnitConverterHelper.converterView.inputMethod.createKeyValue());
        } catch (Exception e) {
            value = new UnitValue(e.getMessage());
        }

        try {
            // Any failure while showing the result is ignored.
            UnitConverterHelper.converterView.inputMethod
                    .setResultText(value.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Long-pressing the display offers copy and paste, and both actions end in
     * updateResult. Returning false leaves the long press unconsumed.
     */
    public void setupLongClickMenu(final FragmentActivity activity) {
        if (activity != null) {
            displayView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder builder;
                    if (ThemeUtils.isDarkTheme()) {
                        builder = new AlertDialog.Builder(activity,
                                R.style.UnitConverterOffline_AlertDialogTheme);
                    } else {
                        builder = new AlertDialog.Builder(activity);
                    }
                    builder
                            .setTitle(R.string.clipboard_intro)
                            .setCancelable(true)

                            .setNegativeButton(R.string.copy, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The copied text uses the locale's decimal mark instead of
                                    // the stored ".".
                                    UnitConverterHelper.copyTextToClipboard(displayView, TextUtils2.toLocaleDecimal(currentInput), activity);
                                    updateResult();
                                }
                            })

                            .setPositiveButton(android.R.string.paste, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Paste runs through the same per-character key handling as
                                    // typing before the result is recomputed.
                                    onKeyPressed(
                                            KeyButton.KeyType.PASTEFROMCLIPBOARD,
                                            "");
                                    updateResult();
                                }
                            })

                            .show();

                    return false;
                }
            });
        }
    }

    @Override
    public boolean isKeyAvailable(String key) {
        // Before setUnit there is no keyboard, so no key is reported as available.
        if (keyboard == null) {
            return false;
        } else {
            return keyboard.hasKey(key);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calculator, container, false);
        // Stored so that later setUnit calls know the container exists and can attach the keyboard
        // themselves.
        rootView = view;

        displayView = view.findViewById(R.id.calculator_display);

        setupLongClickMenu(getActivity());

        // Attaches a keyboard that setUnit built before the view existed, and puts it back
        // whenever the view is recreated.
        if (!unitKey.equals("") && keyboard != null) {
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, keyboard).commit();
        }

        // resultFragment comes from the parent class and is placed in the help container when it
        // is set.
        if (resultFragment != null) {
            getChildFragmentManager().beginTransaction().replace(R.id.help_fragment_container, resultFragment).commit();
        }

        // Restores the input saved by onSaveInstanceState. Without a saved input it starts from
        // the base value.
        if (Settings.getLastInput().equals("")) {
            currentInput = getBaseInput();
        } else {
            currentInput = Settings.getLastInput();
        }
        // Redraws the restored input with its formatting and suffix.
        onKeyPressed(KeyButton.KeyType.DUMMY, "");

        try {
            // In the dark theme the display gets a fixed background colour, and any failure here
            // is ignored.
            if (ThemeUtils.isDarkTheme()) {
                view.findViewById(R.id.calculator_display)
                        .setBackgroundColor(0xFF008577);
            }
        } catch (Exception e) {
        }

        return view;
    }
}
