/*
 * Lists the sources an input event can come from: the app's keypad, the system keyboard, the
 * spinner, the two search boxes and the unit button.
 */
package inputmethod;

/**
 * Where a key press or text change came from; the third argument of
 * OnKeyboardClickListener.onKeyboardClick.
 */
public enum InputMethod {
    CONVERTERKEYBOARD,
    ANDROIDKEYBOARD,
    SPINNER,
    SEARCHBOX,
    SEARCHBOXWITHUNITS,
    UNITBUTTON
}
