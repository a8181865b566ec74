/*
 * Builds a converter keypad at run time from a compact key string. The keys are laid out as up to
 * four horizontal rows inside one vertical LinearLayout, which onCreateView hands to the host.
 * buildKeyboard expands ranges, places number-pad keys by digit and all other keys by a per-row
 * quota, appends clear, delete, paste and optional exponent and play keys, then sets size weights
 * per row. Every key's click is forwarded to the host activity, which onAttach casts to
 * OnKeyboardClickListener, so attachment must happen before any key is pressed. hasKey, hasDigits
 * and setPlayEnabled read state left by the last build.
 */
package com.quanolix.unitconverter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.quanolix.unitconverterclasses.TextUtils2;

import inputmethod.InputMethod;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class ConverterKeyboardFragment extends Fragment {

    /**
     * Set only in onAttach; every key's click handler calls it, so it must be set before any key
     * is clicked.
     */
    public OnKeyboardClickListener clickListener;
    /**
     * Vertical container of row layouts, created by whichever of onCreateView or buildKeyboard
     * runs first and then reused, so each rebuild replaces the children of the view already shown.
     */
    private LinearLayout keyboardLayout = null;

    /**
     * Set by buildKeyboard when a key string starting with "1:" yields at least one number-pad
     * key; it also changes how other keys are packed into rows and how row weights are chosen.
     */
    private boolean hasDigits = false;

    /**
     * Holds the play key when a build created one, for setPlayEnabled.
     */
    private KeyButton playButton= null;

    /**
     * One button per character of the expanded key string, in the same order; button ids are index
     * plus one.
     */
    private KeyButton[] keyButtons;

    // Expands ranges written as "a:b" into every character from a to b.
    private String expandRanges(String keys){
        // Example: "1:90." gives "1234567890.". The '1' is copied, the colon appends '2' through
        // '8' by incrementing from the previous character, and the loop stops before '9' because
        // the next iteration copies it.
        String expanded="";
        for (int i=0;i<keys.length();i++){
            char e=keys.charAt(i);
            // A colon at the first or last position has no neighbour on that side and makes charAt
            // throw.
            if (e==':'){
                char last=keys.charAt(i-1);
                while(last!=keys.charAt(i+1)){
                    last++;
                    if (last!=keys.charAt(i+1))
                        expanded+= last;
                }

            } else {
                expanded+=e;
            }
        }
        return expanded;
    }

    /**
     * True for a row of at least three keys that starts with "0", then a key beginning with the
     * decimal separator, with no "-" key after them; buildKeyboard then gives the zero and
     * separator wider shares.
     */
    private boolean isZeroSeparatorLayout(LinearLayout layout){
        if (layout==null)
            return false;
        if (layout.getChildCount()<3)
            return false;

        if (!(((KeyButton)layout.getChildAt(0)).getText().equals("0")))
            return false;

        // Checked before charAt, so an empty second key returns false instead of throwing.
        if (((KeyButton) layout.getChildAt(1)).getText().equals(""))
            return false;

        if (((KeyButton) layout.getChildAt(1)).getText().charAt(0) != TextUtils2.getDecimalSeparator())
            return false;

        for (int i=2;i<layout.getChildCount();i++){
           if (((KeyButton) layout.getChildAt(i)).getText().equals("-")){
                return false;
           }
        }

        return true;

    }


    /**
     * True for a row of at least two keys starting with "0" where no later key begins with the
     * decimal separator or '-'; buildKeyboard then widens the zero relative to row 2.
     */
    private boolean isDigitLayout(LinearLayout layout){
        if (layout==null)
            return false;
        if (layout.getChildCount()<2)
            return false;

        if (!(((KeyButton)layout.getChildAt(0)).getText().equals("0")))
            return false;

        for (int i=1;i<layout.getChildCount();i++){
            if (TextUtils2.isAnyOf(((KeyButton) layout.getChildAt(i)).getText().charAt(0),new Character[]{TextUtils2.getDecimalSeparator(),'-'})){
                return false;
            }
        }
        return true;
    }

    /**
     * Requires buildKeyboard to have run, since keyButtons is null before that.
     */
    public boolean hasKey(String key){
        // Keys that are substrings of this fixed string match any button whose text contains them,
        // and all other keys need an exact match. An empty key is a substring too, so it returns
        // true whenever any button exists.
        if ("マイナスstlboz".contains(key)) {
            for (int i=0;i<keyButtons.length;i++){
                if (keyButtons[i].getText().contains(key)) {
                    return true;
                }
            }
            return false;
        }
        for (int i=0;i<keyButtons.length;i++){
            if (keyButtons[i].getText().equals(key)){
                return true;
            }
        }
        return false;

    }

    /**
     * Rebuilds the whole keypad on each call. keyStr is the raw string, still tested for prefixes
     * and exact values, while keyString is its expanded form used to create buttons.
     */
    public void buildKeyboard(String keyStr,Context context){

        String keyString= expandRanges(keyStr);
        hasDigits=false;

        // With favouritesChanged and a "1:" string, 1-2-3 move to row 2 and 7-8-9 to row 0,
        // reversing the vertical digit order; otherwise 1-2-3 sit in row 0.
        int startDigitRowIndex=0;
        int endDigitRowIndex=2;
        if (keyStr.startsWith("1:") && ProFeatures.favouritesChanged){
            startDigitRowIndex=2;
            endDigitRowIndex=0;
        }
        KeyButton.clearCache();

        keyButtons= new KeyButton[keyString.length()];

        if (keyboardLayout ==null) {
            keyboardLayout = new LinearLayout(context);
        }
        keyboardLayout.removeAllViews();
        keyboardLayout.setOrientation(LinearLayout.VERTICAL);


        // Rows 0 to 3; rows left empty are not added to the keyboard.
        LinearLayout[] newRows = new LinearLayout[4];
        for (int row=0;row<newRows.length;row++) {
            newRows[row]=new LinearLayout(context);
            newRows[row].setOrientation(LinearLayout.HORIZONTAL);
            newRows[row].setWeightSum(1000f);
        }
        int pos;
        int row=0;
        // Marks that the quota for non-pad keys is not yet computed; it is computed once, at the
        // first such key.
        boolean firstPart=true;

        int keysInRow=0;
        int maxKeysInRow=-1;

        for (pos = 0; pos< keyButtons.length; pos++) {
            Character keyChar= keyString.charAt(pos);
            // With localized digits off, '.' is shown as the locale decimal separator; with them
            // on, '.' is kept and later checks also treat '.' as the separator.
            if (keyChar=='.' && !Settings.localizedDigits)
                keyChar= TextUtils2.getDecimalSeparator();


            keyButtons[pos] = new KeyButton(context);

            keyButtons[pos].setText(String.format("%c", keyChar));

            // Ids run from 1 to the key count, and the extra keys below continue after that.
            keyButtons[pos].setId(pos+1);

            // Final copy of the index for the listener; the handler reads the button's type and
            // text at click time.
            final int index = pos;
            keyButtons[pos].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onKeyboardClick(keyButtons[index].getKeyType(), keyButtons[index].getText(), InputMethod.CONVERTERKEYBOARD,null);
                }
            });

            // The first key opens row 0, except in the reversed digit layout, where the leading
            // '1' belongs in row 2 with 2 and 3.
            if (!(keyStr.startsWith("1:") && ProFeatures.favouritesChanged)  && pos==0) {
                newRows[0].addView(keyButtons[0]);
                continue;
            }
            // For "1:" strings, digits, '-' and the separator are placed by value into the
            // number-pad rows instead of by quota.
            if (keyStr.startsWith("1:") && (Character.isDigit(keyChar) || TextUtils2.isAnyOf(keyChar,new Character[]{'-',TextUtils2.getDecimalSeparator()}) || (Settings.localizedDigits && keyChar=='.'))) {
                switch (keyChar) {
                    case '1':
                    case '2':
                    case '3':
                        newRows[startDigitRowIndex].addView(keyButtons[pos]);
                        break;
                    case '7':
                    case '8':
                    case '9':
                        newRows[endDigitRowIndex].addView(keyButtons[pos]);
                        break;
                    case '4':
                    case '5':
                    case '6':
                        newRows[1].addView(keyButtons[pos]);
                        break;
                    case '0':
                        // Zero shares row 2 for "1:80", for "1:70" or when row 2 is still empty,
                        // and only without favouritesChanged; otherwise it opens row 3.
                        if ((keyStr.equals("1:80") || keyStr.equals("1:70") || newRows[2].getChildCount()==0) && !ProFeatures.favouritesChanged) {
                            newRows[2].addView(keyButtons[pos]);
                        } else {
                            newRows[3].addView(keyButtons[pos]);
                        }
                        break;
                    case '-':
                        newRows[3].addView(keyButtons[pos]);
                        break;
                }
                // The separator has no case in the switch and is placed here in row 3.
                if (keyChar==TextUtils2.getDecimalSeparator() || (Settings.localizedDigits && keyChar=='.')){
                    newRows[3].addView(keyButtons[pos]);
                }
                hasDigits =true;
                continue;
            }

            if (firstPart){
                // The quota is the remaining key count divided by four, plus one, with a minimum
                // of two; for example, 10 remaining keys give 3 per row.
                maxKeysInRow=(keyButtons.length-pos)/4+1;
                if (maxKeysInRow<2){
                   maxKeysInRow=2;
                }
                // After pad keys, four or fewer remaining keys go one per row from row 0, appended
                // after the digits already there.
                if (hasDigits){
                    if ((keyString.length()-pos)<=4) {
                        maxKeysInRow = 1;
                    }
                    keysInRow=0;
                    row=0;

                } else {
                    // Without pad keys the quota is at least three, and keysInRow starts at 1
                    // because row 0 already holds the first key.
                    if (maxKeysInRow<3)
                        maxKeysInRow=3;
                    keysInRow=1;
                    row=0;

                }
                firstPart=false;

            }
            // A full row advances placement to the next row.
            if (keysInRow==maxKeysInRow){
                if (row<4)
                    row++;
                keysInRow=0;

            }
            newRows[row].addView(keyButtons[pos]);
            keysInRow++;
        }

        KeyButton newButton;

        // Clear is always appended to the end of row 0.
        newButton=new KeyButton(context, KeyButton.KeyType.CLEAR);
        if (ProFeatures.forceRefresh){
            newButton.setImageResource(R.drawable.ic_action_refresh_normal);
        } else {
            newButton.setTextColor(Color.RED);
            newButton.drawText("C", true);
        }
        // pos equals the key count here, so the extra keys take the next ids.
        newButton.setId(pos+1);
        newButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onKeyboardClick(KeyButton.KeyType.CLEAR, "", InputMethod.CONVERTERKEYBOARD,null);
            }
        });

        newRows[0].addView(newButton);

        newButton = new KeyButton(context, KeyButton.KeyType.DELETE);
        newButton.setId(pos + 2);
        if (ProFeatures.forceRefresh){
            newButton.setImageResource(R.drawable.ic_action_backspace_dark);
        } else {
            newButton.setImageResource(android.R.drawable.ic_input_delete);
        }
        newButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onKeyboardClick(KeyButton.KeyType.DELETE, "", InputMethod.CONVERTERKEYBOARD,null);
            }
        });

        // Delete goes to the end of row 1, or to row 0 if row 1 is empty.
        for (int i=1;i>=0;i--){
            if (newRows[i]!=null && newRows[i].getChildCount()>0){
                newRows[i].addView(newButton);
                break;
            }
        }


        newButton=new KeyButton(context,KeyButton.KeyType.PASTEFROMCLIPBOARD);

        newButton.setId(pos+3);
        if (ProFeatures.forceRefresh){
            newButton.setImageResource(R.drawable.ic_action_paste_dark);
        } else {
            newButton.setImageResource(R.drawable.ic_action_paste_normal);
        }
        newButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onKeyboardClick(KeyButton.KeyType.PASTEFROMCLIPBOARD, "", InputMethod.CONVERTERKEYBOARD,null);
            }
        });

        // Paste goes to the last non-empty row among rows 2, 1 and 0.
        for (int i=2;i>=0;i--){
            if (newRows[i]!=null && newRows[i].getChildCount()>0){
                newRows[i].addView(newButton);
                break;
            }
        }
        newButton.setEnabled(true);

        // keyString still holds '.' even when buttons show another separator, so this test is on
        // the string, not on the buttons.
        if (keyString.contains(".")) {
            newButton=new KeyButton(context, KeyButton.KeyType.EXPONENT);
            newButton.setId(pos+4);
            newButton.drawSymbol();
            newButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onKeyboardClick(KeyButton.KeyType.EXPONENT, "", InputMethod.CONVERTERKEYBOARD,null);
                }
            });
            // The exponent key goes to the last non-empty row among rows 3 to 0.
            for (int i=3;i>=0;i--){
                if (newRows[i]!=null && newRows[i].getChildCount()>0){
                    newRows[i].addView(newButton);
                    break;
                }
            }
        }



        // Play is created only for this exact expanded string and always goes to row 1; its id
        // follows the exponent key when one exists.
        if (keyString.equals("•− |")){
            playButton =new KeyButton(context, KeyButton.KeyType.PLAY);
            playButton.setId(keyString.contains(".") ? pos+5 : pos+4);

            playButton.setImageResource(android.R.drawable.ic_media_play);


            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onKeyboardClick(KeyButton.KeyType.PLAY, "", InputMethod.CONVERTERKEYBOARD,null);
                }
            });
            newRows[1].addView(playButton);
        }



        // Widths are base sizes, MATCH_PARENT fills the height, and weights share out the 1000. For
        // example, a four-key row gets 200+200+200+400.
        for (row=0;row<4;row++){
            if (newRows[row]!=null){
                // Rows 1 to 3 with four keys under a five-key row 0 get 200, 200, 200 and 400, so
                // the fourth key spans two of row 0's columns.
                if (TextUtils2.isIntInRange(row, 1, 3) && hasDigits && newRows[0].getChildCount()==5 && newRows[row].getChildCount()==4){
                    newRows[row].getChildAt(0).setLayoutParams(new LinearLayout.LayoutParams(50,MATCH_PARENT,200.0f));
                    newRows[row].getChildAt(1).setLayoutParams(new LinearLayout.LayoutParams(50,MATCH_PARENT,200.0f));
                    newRows[row].getChildAt(2).setLayoutParams(new LinearLayout.LayoutParams(50,MATCH_PARENT,200.0f));
                    newRows[row].getChildAt(3).setLayoutParams(new LinearLayout.LayoutParams(100,MATCH_PARENT,400.0f));
                } else if (TextUtils2.isIntInRange(row,0,3) && hasDigits && newRows[0].getChildCount()==5 && newRows[row].getChildCount()==2){
                    newRows[row].getChildAt(0).setLayoutParams(new LinearLayout.LayoutParams(150,MATCH_PARENT,600.0f));
                    newRows[row].getChildAt(1).setLayoutParams(new LinearLayout.LayoutParams(100,MATCH_PARENT,400.0f));
                } else if (row==3 && keyStr.equals("1:90.") ){
                    newRows[row].getChildAt(0).setLayoutParams(new LinearLayout.LayoutParams(100,MATCH_PARENT,500.0f));
                    newRows[row].getChildAt(1).setLayoutParams(new LinearLayout.LayoutParams(50,MATCH_PARENT,250.0f));
                    newRows[row].getChildAt(2).setLayoutParams(new LinearLayout.LayoutParams(50,MATCH_PARENT,250.0f));
                }else if (hasDigits && row==3 && isDigitLayout(newRows[row])) {
                    newRows[row].getChildAt(0).setLayoutParams(new LinearLayout.LayoutParams(150 / newRows[2].getChildCount(), MATCH_PARENT, 3000.0f / newRows[2].getChildCount()));
                    for (int i=1;i<newRows[row].getChildCount();i++){
                        newRows[row].getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams((newRows[2].getChildCount()-3)*50/ (newRows[2].getChildCount()*(newRows[row].getChildCount()-1)),MATCH_PARENT,(1000.0f-3000.0f/newRows[2].getChildCount())/(newRows[row].getChildCount()-1)));
                    }
                }else if (hasDigits && row==3 && isZeroSeparatorLayout(newRows[row])) {
                    newRows[row].getChildAt(0).setLayoutParams(new LinearLayout.LayoutParams(300 / (newRows[0].getChildCount() * 3), MATCH_PARENT, 6000.0f / (newRows[0].getChildCount() * 3)));
                    newRows[row].getChildAt(1).setLayoutParams(new LinearLayout.LayoutParams(150 / (newRows[0].getChildCount() * 3), MATCH_PARENT, 3000.0f / (newRows[0].getChildCount() * 3)));
                    for (int i=2;i<newRows[row].getChildCount();i++){
                        newRows[row].getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams((newRows[0].getChildCount()-3)*50/ (newRows[0].getChildCount()*(newRows[row].getChildCount()-2)),MATCH_PARENT,(1000.0f-3000.0f/newRows[0].getChildCount())/(newRows[row].getChildCount()-2)));
                    }
                } else if (hasDigits && row==2 && keyStr.equals("1:70") && newRows[2].getChildCount()==3){
                    newRows[row].getChildAt(0).setLayoutParams(new LinearLayout.LayoutParams(75,MATCH_PARENT,375.0f));
                    newRows[row].getChildAt(1).setLayoutParams(new LinearLayout.LayoutParams(75,MATCH_PARENT,375.0f));
                    newRows[row].getChildAt(2).setLayoutParams(new LinearLayout.LayoutParams(50,MATCH_PARENT,250.0f));
                }else {
                    for (int i = 0; i < newRows[row].getChildCount(); i++) {
                        newRows[row].getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(50, MATCH_PARENT, 1000.0f / newRows[row].getChildCount()));
                    }
                }
            }
        }




        // Only non-empty rows are added, so the keyboard may have fewer than four rows.
        for (row = 0; row < 4; row++) {
            if (newRows[row] != null &&  newRows[row].getChildCount() > 0) {
                keyboardLayout.addView(newRows[row]);
            }
        }

        keyboardLayout.setWeightSum(1000f);
        // Each added row gets an equal share of the height, such as about 333 each for three rows.
        for (int i = 0; i < keyboardLayout.getChildCount(); i++) {
            keyboardLayout.getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, 1000f/keyboardLayout.getChildCount()));
        }


    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Reflects only the last buildKeyboard call and is false before any build.
     */
    boolean hasDigits() {
        return hasDigits;
    }



    /**
     * Does nothing until a build has created a play key.
     */
    public void setPlayEnabled(boolean playEnabled){
        if (playButton !=null)
            playButton.setEnabled(playEnabled);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception

        try {
            clickListener = (OnKeyboardClickListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnKeyboardClickListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Returns the layout buildKeyboard may already have filled; otherwise an empty layout that
        // a later build fills in place.
        if (keyboardLayout ==null) {
            keyboardLayout = new LinearLayout(container.getContext());

        }

        return keyboardLayout;
    }

}
