/*
 * Supplies the view for a fragment slot in the hint frame. onCreateView builds a single TextView
 * in code, with no layout resource; the view is centered, as wide as its container and as tall as
 * its text.
 */
package com.quanolix.unitconverter;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the ad slot in the hint frame. Ads are not rebuilt: this plain fragment only shows
 * a visible placeholder where the ad would be. PromptHelper still places it only when the
 * signature check (ProFeatures.hasValidSignature) allows ads.
 */
public class AdFragment extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflater's context gives the view the host activity's theme, and the returned view
        // is attached by the fragment manager, so container is not used.
        TextView placeholder = new TextView(inflater.getContext());
        placeholder.setText("Ad placeholder");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return placeholder;
    }
}
