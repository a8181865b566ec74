/*
 * Base keyboard fragment whose input hooks default to doing nothing or to returning false, empty
 * strings or a UnitValue made from an empty string, for subclasses to override. It also holds an
 * optional ResultFragment: attachResultFragment sets it together with the unit suffix, and
 * setResultText forwards text to it.
 */
package com.quanolix.unitconverter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.quanolix.unitconverterclasses.UnitValue;

public class KeyboardBaseFragment  extends Fragment {
    /**
     * Null until attachResultFragment runs.
     */
    protected ResultFragment resultFragment=null;

    public boolean isKeyAvailable(String key){
        return false;
    }

    public void onKeyboardAttached(Context context) {

    }

    public void onKeyPressed(KeyButton.KeyType keyType, String key){

    }

    public String getBaseInput() {
        return "";
    }

    public String getDisplayValue(){
        return "";
    }

    ResultFragment getResultFragment() {
        return resultFragment;
    }

    public UnitValue createKeyValue() {
        return new UnitValue("");
    }

    public void onInputChanged(String input) {

    }

    public void setUnitSuffix(String unitName){

    }

    /**
     * The text is dropped until a result fragment is attached.
     */
    void setResultText(String resultText){
        if (resultFragment==null)
            return;
        resultFragment.setResultText(resultText);
    }


    /**
     * A null fragment is replaced by a new ResultFragment, so resultFragment is never null after this
     * call.
     */
    void attachResultFragment(ResultFragment newResultFragment,String unitSuffix){
        if (newResultFragment==null){
            resultFragment=new ResultFragment();
        } else
            resultFragment= newResultFragment;

        resultFragment.setUnitSuffix(unitSuffix);
    }
}
