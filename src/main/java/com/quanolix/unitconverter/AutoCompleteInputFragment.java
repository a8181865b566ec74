/*
 * Adds word-by-word suggestions to the parent's auto-complete text field. The suggestion list and
 * a context arrive through setEntries, and the field arrives through onCreateView. Once all three
 * exist, setupAdapter installs an ArrayAdapter with a themed row layout and a tokenizer, so the
 * two calls may come in either order. The tokenizer treats spaces and line breaks as separators,
 * so a chosen suggestion replaces only the word at the cursor and is followed by a space.
 */
package com.quanolix.unitconverter;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.MultiAutoCompleteTextView;
import com.quanolix.unitconverterclasses.TextUtils2;

public class AutoCompleteInputFragment extends NumberInputFragment {
    /**
     * Stays null until setEntries supplies it, and setupAdapter does nothing until both this and
     * the context are set.
     */
    private String[] entries = null;
    private Context context = null;
    /**
     * True once the current view's field has its adapter; onCreateView clears it because each new
     * view brings a new textInput.
     */
    private boolean adapterReady = false;

    /**
     * Installs the adapter at most once per view, and only when entries, context and textInput all exist.
     * Whichever of setEntries and onCreateView runs last does the work. It never runs with the
     * flag set, because that layout hides the auto-complete field.
     */
    private void setupAdapter() {
        if (ProFeatures.forceRefresh || adapterReady || textInput == null
                || context == null || entries == null) {
            return;
        }

        ArrayAdapter<String> adapter;
        // Only the dropdown row layout depends on the theme; both adapters show the same entries.
        if (ThemeUtils.isDarkTheme()) {
            adapter = new ArrayAdapter<>(context,
                    R.layout.dark_theme_dropdown_item_1line, entries);
        } else {
            adapter = new ArrayAdapter<>(context,
                    R.layout.light_theme_dropdown_item_1line, entries);
        }
        textInput.setAdapter(adapter);
        // With this tokenizer a suggestion applies to the word under the cursor rather than to the
        // whole text.
        textInput.setTokenizer(new SpaceTokenizer());
        adapterReady = true;
    }

    /**
     * If the view already exists the adapter is installed at once; otherwise onCreateView installs
     * it later with these stored values.
     */
    public void setEntries(String[] entries, Context context) {
        this.entries = entries;
        this.context = context;
        setupAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The parent finds a fresh textInput for every new view, so the flag is reset before
        // trying again; setEntries may already have supplied the data.
        adapterReady = false;
        setupAdapter();
        return view;
    }

    // Splits the input into tokens separated by spaces or line breaks
    private class SpaceTokenizer implements MultiAutoCompleteTextView.Tokenizer {
        @Override
        public int findTokenEnd(CharSequence text, int cursor) {
            // Scans forward from the cursor to the first space or newline, for example 2 in "kg m"
            // from cursor 0, and returns the length when no separator follows.
            final int length = text.length();
            for (int i = cursor; i < length; i++) {
                if (TextUtils2.isAnyOf(text.charAt(i), new Character[]{' ', '\n'})) {
                    return i;
                }
            }
            return length;
        }

        @Override
        public int findTokenStart(CharSequence text, int cursor) {
            // Walks back to just after the previous separator, then skips separators up to the
            // cursor; for "kg m" with cursor 4 this gives 3, so only "m" is replaced.
            int i = cursor;
            while (i > 0 && !TextUtils2.isAnyOf(text.charAt(i - 1), new Character[]{' ', '\n'})) {
                i--;
            }
            while (i < cursor && TextUtils2.isAnyOf(text.charAt(i), new Character[]{' ', '\n'})) {
                i++;
            }
            return i;
        }

        @Override
        public CharSequence terminateToken(CharSequence text) {
            int i = text.length();
            while (i > 0 && TextUtils2.isAnyOf(text.charAt(i - 1), new Character[]{' ', '\n'})) {
                i--;
            }
            if (i > 0 && TextUtils2.isAnyOf(text.charAt(i - 1), new Character[]{' ', '\n'})) {
                return text;
            }
            // For Spanned text the spans are copied onto the new string with the trailing space,
            // so styling on the chosen suggestion carries over.
            if (text instanceof Spanned) {
                SpannableString sp = new SpannableString(text + " ");
                TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);
                return sp;
            }
            return text + " ";
        }
    }
}
