/*
 * Hosts a text field whose every change is reported to the attached activity as a STANDARD key " "
 * from the Android keyboard. onAttach takes the activity as the listener, and onCreateView finds
 * and sets up the field for the active layout. onDestroyView drops the field so that the next view
 * repeats that setup. Text that arrives while no field exists waits in pendingText until
 * onCreateView applies it, and the current text is saved to Settings on state save.
 */
package com.quanolix.unitconverter;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import com.quanolix.unitconverterclasses.UnitValue;
import inputmethod.InputMethod;

/**
 * Text input fragment with two layouts. When ProFeatures.forceRefresh is set it uses the plain
 * EditText input_EditText2 and hides input_EditText; otherwise it uses the auto-complete field.
 * Every method below chooses its field by that same flag.
 */
public class NumberInputFragment extends KeyboardBaseFragment {
    /**
     * Package-visible so the auto-complete subclass can attach its adapter; it is null between
     * views.
     */
    MultiAutoCompleteTextView textInput = null;
    private EditText keyboardInput = null;
    /**
     * The attached activity; onAttach fails unless the activity implements this callback.
     */
    private OnKeyboardClickListener listener;
    /**
     * Holds text passed to onInputChanged while no field existed; onCreateView applies it and then
     * clears it.
     */
    private String pendingText;
    /**
     * String resource for the hint; 0 means no hint, and only positive ids are applied.
     */
    private int hintResId;

    public NumberInputFragment() {
        pendingText = "";
        hintResId = 0;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the text of whichever field the active layout uses, and saves nothing when no
        // field exists.
        EditText field = ProFeatures.forceRefresh ? keyboardInput : textInput;
        if (field != null) {
            Settings.setLastInput(field.getText().toString());
        }
    }

    @Override
    public String getDisplayValue() {
        if (ProFeatures.forceRefresh) {
            if (keyboardInput != null) {
                return keyboardInput.getText().toString();
            }
            return "";
        } else if (textInput != null) {
            return textInput.getText().toString();
        } else {
            return "";
        }
    }

    @Override
    public UnitValue createKeyValue() {
        // The text is always passed on as a string value, without any numeric parsing.
        return new UnitValue(getDisplayValue());
    }

    @Override
    public void onInputChanged(String text) {
        // For example, a call made before onCreateView stores the text, and the field shows it
        // once it is created.
        EditText field = ProFeatures.forceRefresh ? keyboardInput : textInput;
        if (field == null) {
            pendingText = text;
        } else {
            field.setText(text);
        }
    }

    public void setHintResId(int resId) {
        hintResId = resId;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // An activity without the interface gets a ClassCastException whose message names the
            // activity.
            listener = (OnKeyboardClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnKeyboardClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The fields belong to the view, so a new view finds and sets up its own.
     */
    @Override
    public void onDestroyView() {
        // Without this reset, the plain-field branch of onCreateView would keep the old field and
        // skip its setup.
        textInput = null;
        keyboardInput = null;
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_number_input, container, false);

        if (ProFeatures.forceRefresh) {
            // The plain EditText replaces the auto-complete field
            if (keyboardInput == null) {
                // This setup runs only while the field is null, and onDestroyView ensures that for
                // each new view.
                keyboardInput = view.findViewById(R.id.input_EditText2);
                keyboardInput.setVisibility(View.VISIBLE);
                view.findViewById(R.id.input_EditText).setVisibility(View.GONE);
                if (hintResId > 0) {
                    keyboardInput.setHint(getResources().getString(hintResId));
                }
                if (!pendingText.equals("")) {
                    keyboardInput.setText(pendingText);
                    pendingText = "";
                }
                // The activity is told once at creation, in the same form as a text change, so
                // pending or restored text is reported without any typing.
                if (listener != null) {
                    listener.onKeyboardClick(KeyButton.KeyType.STANDARD, " ",
                            InputMethod.ANDROIDKEYBOARD, null);
                }
                keyboardInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Every edit, including setText from onInputChanged or the clear button,
                        // reports the same fixed key.
                        listener.onKeyboardClick(KeyButton.KeyType.STANDARD, " ",
                                InputMethod.ANDROIDKEYBOARD, null);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                // resultFragment comes from the parent class and is placed in the help container
                // when it is set.
                if (resultFragment != null) {
                    getChildFragmentManager().beginTransaction().replace(R.id.help_fragment_container, resultFragment).commit();
                }
                View buttonClear = view.findViewById(R.id.fragment_key_clearbutton);
                buttonClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click may come after onDestroyView has cleared the field, so the
                        // field is looked up again in this view.
                        if (keyboardInput == null) {
                            keyboardInput = view.findViewById(R.id.input_EditText2);
                        }
                        // Emptying the field fires the watcher, so the activity is told about the
                        // cleared input.
                        keyboardInput.setText("");
                    }
                });
            }
        } else {
            // As in the plain-field branch, the hint, pending text, watcher and clear button are
            // applied on every view creation.
            if (textInput == null) {
                textInput = view.findViewById(R.id.input_EditText);
            }
            if (hintResId > 0) {
                textInput.setHint(getResources().getString(hintResId));
            }
            if (!pendingText.equals("")) {
                textInput.setText(pendingText);
                pendingText = "";
            }
            if (listener != null) {
                listener.onKeyboardClick(KeyButton.KeyType.STANDARD, " ",
                        InputMethod.ANDROIDKEYBOARD, null);
            }
            textInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    listener.onKeyboardClick(KeyButton.KeyType.STANDARD, " ",
                            InputMethod.ANDROIDKEYBOARD, null);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            if (resultFragment != null) {
                getChildFragmentManager().beginTransaction().replace(R.id.help_fragment_container, resultFragment).commit();
            }
            View buttonClear = view.findViewById(R.id.fragment_key_clearbutton);
            buttonClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (textInput == null) {
                        textInput = view.findViewById(R.id.input_EditText);
                    }
                    textInput.setText("");
                }
            });
        }

        // In the dark theme the key container gets a fixed colour and whichever field is active is
        // styled; any failure here is ignored.
        try {
            if (ThemeUtils.isDarkTheme()) {
                view.findViewById(R.id.fragment_key_container).setBackgroundColor(0xFF008577);
                if (ProFeatures.forceRefresh) {
                    ThemeUtils.applyEditTextStyle(keyboardInput);
                } else {
                    ThemeUtils.applyEditTextStyle(textInput);
                }
            }
        } catch (Exception e) {
        }

        return view;
    }
}
