package com.quanolix.unitconverter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.quanolix.unitconverterclasses.UnitValue;

/**
 * Base for keyboards. Every hook here is a no-op default for subclasses to override.
 */
public class KeyboardBaseFragment  extends Fragment {
    protected ResultFragment handler=null;

    public boolean isKeyAvailable(String key){
        return false;
    }

    public void onKeyboardAttached(Context context) {

    }

    public void onKeyPressed(KeyButton.KeyType newKey, String newResultText){

    }

    public String getBaseInput() {
        return "";
    }

    public String getDisplayValue(){
        return "";
    }

    ResultFragment getHandler() {
        return handler;
    }

    public UnitValue createKeyValue() {
        return new UnitValue("");
    }

    public void onInputChanged(String input) {

    }

    public void setUnitSuffix(String unitName){

    }

    /**
     * The text is dropped until a handler is attached.
     */
    void setResultText(String resultText){
        if (handler==null)
            return;
        handler.setResultText(resultText);
    }


    /**
     * A null handler is replaced by a new ResultFragment, so handler is never null after this
     * call.
     */
    void attachHandler(ResultFragment newHandler,String unitSuffix){
        if (newHandler==null){
            handler=new ResultFragment();
        } else
            handler= newHandler;

        handler.setUnitSuffix(unitSuffix);
    }
}
