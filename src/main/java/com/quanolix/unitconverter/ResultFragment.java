/*
 * Shows the conversion result in a TextView with a unit suffix, builds a spoken-style
 * accessibility description, and offers copy and play through the menu, a long-press dialog and
 * shared helper buttons. setResultText can run before onCreateView; then the text waits in
 * pendingText and is shown once the view exists. resultText always holds the latest raw text, and
 * that is what the copy and play helpers receive along with the view. Formatting depends on the
 * target unit in Settings.converterSession: numeric converters get number formatting and a
 * reworded description, while other converters show the text unchanged.
 */
package com.quanolix.unitconverter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.quanolix.unitconverterclasses.Converter;
import com.quanolix.unitconverterclasses.TextUtils2;

public class ResultFragment extends Fragment {
    TextView resultView = null;
    private String unitSuffix = "";
    String resultText = "";
    private String pendingText = "";

    /**
     * No target unit gives false. A target without a converter, a multi-unit converter, or a
     * Double or Long variant gives true. Any exception gives false, so showResult falls back to
     * plain text.
     */
    private boolean isNumericConverter() {
        try {
            if (Settings.converterSession.getToUnit() == null) {
                return false;
            }
            if (Settings.converterSession.getToUnit().converter == null) {
                return true;
            }
            Converter converter = Settings.converterSession.getToUnit().converter;
            if (converter == null) {
                return true;
            }
            if (isMultiUnitConverter(converter)) {
                return true;
            }
            switch (converter.getVariantType()) {
                case Double:
                case Long:
                    return true;
                default:
                    return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    // Converters that combine two or more units in one value
    private boolean isMultiUnitConverter(Converter converter) {
        for (String converterName : new String[]{"ConvertAngleDegreeMinute", "ConvertAngleDegreeMinuteSecond", "ConvertAreaAcreRoodPerch2",
                "ConvertLengthDistanceFootInch", "ConvertLengthDistanceMileYard", "ConvertTimeDayHourMinuteSecond",
                "ConvertTypographyPicaPoint", "ConvertSlopeRatioRiseRun", "ConvertVelocitySpeedMarathon",
                "ConvertVelocitySpeedMinutesSeconds", "ConvertWeightMassPoundOunce", "ConvertWeightMassStonePound"}) {
            // Matched by the end of the class's full name, so the package does not matter.
            if (converter.getClass().getName().endsWith(converterName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs only with ProFeatures.forceRefresh. The play and copy buttons are static views in
     * UnitConverterHelper, so each view creation rebinds their listeners to this fragment and
     * shows them.
     */
    private void setupButtons() {
        if (ProFeatures.forceRefresh) {
            if (UnitConverterHelper.playButton != null) {
                UnitConverterHelper.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ResultFragment.this.playResult();
                    }
                });
                UnitConverterHelper.playButton.setVisibility(View.VISIBLE);
            }
            if (UnitConverterHelper.copyButton != null) {
                UnitConverterHelper.copyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UnitConverterHelper.copyTextToClipboard(ResultFragment.this.resultView, ResultFragment.this.resultText, ResultFragment.this.getActivity());
                    }
                });
                UnitConverterHelper.copyButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing until the view exists. Text that parses as a long gets integer formatting,
     * other numeric text gets HTML number formatting, and anything else is shown raw.
     */
    private void showResult(String text, String unitSuffix) {
        if (this.resultView != null) {
            text = text.trim();
            String formatted;
            if (isNumericConverter()) {
                if (TextUtils2.isLong(text)) {
                    formatted = TextUtils2.formatInteger(Long.parseLong(text));
                } else if (UnitConverterHelper.isNumeric(text)) {
                    formatted = UnitConverterHelper.formatNumberHtml(text, true);
                } else {
                    formatted = "";
                }
                if (text.equals(UnitConverterHelper.getErrorText())) {
                    this.resultView.setContentDescription(text);
                } else {
                    // "E" becomes the spoken times-ten-to-the-power phrase and each "-" the minus
                    // word. For example "1.5E-3" reads as "1.5 <phrase> <minus> 3". In Chinese an
                    // extra suffix is appended when an exponent is present. The error text is kept
                    // verbatim.
                    this.resultView.setContentDescription(text.replace("E", " " + getResources().getString(R.string.key_times_ten_to_the_power_of) + " ").replace("-", " " + getResources().getString(R.string.key_minus) + " ") + ((TextUtils2.getLanguage().equals("zh") && text.contains("E")) ? getResources().getString(R.string.key_times_ten_to_the_power_suffix) : ""));
                }
            } else {
                this.resultView.setContentDescription(text);
                formatted = "";
            }
            // An empty formatted string means plain text. Otherwise the suffix is appended inside
            // the string passed to Html.fromHtml, so it is parsed as HTML too.
            if (formatted.equals("")) {
                this.resultView.setText(text + unitSuffix);
            } else {
                this.resultView.setText(Html.fromHtml(formatted + unitSuffix));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action_history item speaks the result like Play does. Both cases still return what
        // super returns.
        switch (item.getItemId()) {
            case R.id.action_copy:
                UnitConverterHelper.copyTextToClipboard(this.resultView, this.resultText, getActivity());
                break;
            case R.id.action_history:
                UnitConverterHelper.speakContentDescription(this.resultView, this.resultText, getActivity());
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void playResult() {
        UnitConverterHelper.speakContentDescription(this.resultView, this.resultText, getActivity());
    }

    void playResultFromDialog() {
        UnitConverterHelper.speakContentDescription(this.resultView, this.resultText, getActivity());
    }

    /**
     * Long press opens a dialog with Copy as the negative button and Play as the positive one,
     * using the dark dialog style in dark theme. Returning false reports the long click as not
     * consumed. resultView must already be set, which onCreateView ensures before calling this.
     */
    protected void setupLongClick(final Activity activity) {
        if (activity != null) {
            this.resultView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder builder;
                    if (ThemeUtils.isDarkTheme()) {
                        builder = new AlertDialog.Builder(activity, R.style.UnitConverterOffline_AlertDialogTheme);
                    } else {
                        builder = new AlertDialog.Builder(activity);
                    }
                    builder.setTitle(R.string.result_actions).setCancelable(true).setNegativeButton(android.R.string.copy, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UnitConverterHelper.copyTextToClipboard(ResultFragment.this.resultView, ResultFragment.this.resultText, ResultFragment.this.getActivity());
                        }
                    }).setPositiveButton(R.string.key_play, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ResultFragment.this.playResultFromDialog();
                        }
                    }).show();
                    return false;
                }
            });
        }
    }

    /**
     * A null text is ignored and the previous result stays. Before the view exists only the latest
     * text is kept pending.
     */
    public void setResultText(String text) {
        if (text != null) {
            this.resultText = text;
            if (this.resultView == null) {
                this.pendingText = text;
            } else {
                showResult(text, this.unitSuffix);
            }
        }
    }

    /**
     * A non-empty suffix gets a leading space, so "kg" becomes " kg", and an empty one adds
     * nothing. The new suffix shows only at the next showResult or view creation.
     */
    void setUnitSuffix(String suffix) {
        if (suffix.equals("")) {
            this.unitSuffix = "";
        } else {
            this.unitSuffix = " " + suffix;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment add its copy and play items to the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflates only when the copy item is absent, so rebuilding the menu does not add
        // duplicates.
        if (UnitConverterHelper.isMenuItemMissing(menu, R.id.action_copy)) {
            inflater.inflate(R.menu.menu_result, menu);
        }
        // Copy and Play are shown only when their settings are on. Titles are
        // recolored only for items that stay visible.
        if (!ProFeatures.showCopyButton) {
            ProFeatures.hideMenuItem(menu, R.id.action_copy);
        }
        if (!ProFeatures.showPlayButton) {
            ProFeatures.hideMenuItem(menu, R.id.action_history);
        }
        if (ThemeUtils.isDarkThemeEnabled()) {
            if (ProFeatures.showCopyButton) {
                ThemeUtils.setMenuItemTitle(menu, R.id.action_copy, android.R.string.copy, getContext());
            }
            if (ProFeatures.showPlayButton) {
                ThemeUtils.setMenuItemTitle(menu, R.id.action_history, R.string.key_play, getContext());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_result, container, false);
        this.resultView = rootView.findViewById(R.id.result_text);
        setupLongClick(getActivity());
        // With nothing pending, the view shows only the suffix and gets an empty description.
        if (this.pendingText.equals("")) {
            this.resultView.setText(this.unitSuffix);
            this.resultView.setContentDescription("");
        } else {
            showResult(this.pendingText, this.unitSuffix);
            this.pendingText = "";
        }
        setupButtons();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Hides this fragment's menu items before it is destroyed.
        setMenuVisibility(false);
        super.onDestroy();
    }
}
