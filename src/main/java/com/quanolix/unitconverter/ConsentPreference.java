package com.quanolix.unitconverter;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public class ConsentPreference extends Preference {

    private Context context;

    /**
     * Delegates with defStyle 0; the private constructor already stores the context.
     */
    public ConsentPreference(Context context, AttributeSet attr) {
        this(context, attr, 0);
        try {
            //Keep a reference to the preference context
            this.context = context;
        } catch (Exception ex) {
            //Ignore error
        }
    }

    /**
     * super.onClick keeps the normal preference click handling; the prompt opens only if a context
     * was stored, and its errors are ignored.
     */
    @Override
    protected void onClick() {
        super.onClick();
        //Launch privacy prompt when click event fires
        try {
            if (context != null) {
                PromptHelper.initialize(context);
            }
        } catch (Exception ex) {
            //Ignore error
        }
    }

    private ConsentPreference(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        try {
            //Keep a reference to the preference context
            this.context = context;
        } catch (Exception ex) {
            //Ignore error
        }
    }
}
