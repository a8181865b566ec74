/*
 * An image button that holds a favourite flag, flips it on every click and shows a filled or
 * outlined heart to match. Across view state saving, the flag travels in a Bundle that also wraps
 * the superclass state, and restoring unwraps both.
 */
package com.quanolix.unitconverter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

public class FavouritesButton extends AppCompatImageButton {
    private final String favouriteKey = "isFavourite";
    private boolean isFavourite = false;

    public boolean getIsFavourite() {
        return isFavourite;
    }

    /**
     * Setting the flag through this method also refreshes the icon. Writing the field directly
     * would not.
     */
    public void setIsFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
        updateIcon();
    }

    public FavouritesButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setBackgroundResource(0);
        setImageResource(R.drawable.baseline_favorite_border_24);
        setSoundEffectsEnabled(true);
    }

    private void updateIcon() {
        if (isFavourite) {
            setImageResource(R.drawable.baseline_favorite_24);
        } else {
            setImageResource(R.drawable.baseline_favorite_border_24);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Any state that is not a Bundle goes to the superclass unchanged, and the flag keeps its
        // current value.
        if(state instanceof Bundle) {
            Bundle bundleState = (Bundle)state;
            isFavourite = bundleState.getBoolean(favouriteKey);
            updateIcon();
            // The superclass must get back its own nested state, not the wrapper Bundle.
            state = bundleState.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putBoolean(favouriteKey, isFavourite);
        return bundle;
    }

    @Override
    public boolean performClick() {
        // The flag and icon change before super.performClick, so click listeners already see the
        // new value.
        isFavourite = !isFavourite;
        updateIcon();
        return super.performClick();
    }

}
