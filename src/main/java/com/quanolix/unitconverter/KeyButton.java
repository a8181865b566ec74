/*
 * Draws keypad key faces as bitmaps at runtime and picks each key's background, accessibility
 * description and click sound from its type and label. The key size is measured once from a
 * platform drawable and kept in static fields that every KeyButton shares until clearCache resets
 * them. Both constructors call setup first, so the drawing methods always find a size. The
 * type-specific constructor handles function keys, while setText sets background and description
 * for STANDARD keys from their label. setTextColor only stores a color, which is read the next
 * time a bitmap is painted.
 */
package com.quanolix.unitconverter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;

import androidx.appcompat.widget.AppCompatImageButton;

import com.quanolix.unitconverterclasses.SymbolOptions;
import com.quanolix.unitconverterclasses.TextUtils2;

public class KeyButton extends AppCompatImageButton {
    /**
     * Static so the size is measured once for all keys; 0 means not yet measured, which setup
     * checks before measuring again.
     */
    private static int keyWidth;
    private static int keyHeight;
    private int textColor = Color.WHITE;
    /**
     * Label last passed to drawText and returned by getText; after setText this is the replaced
     * label, not the raw one.
     */
    private String text = "";
    private KeyType keyType = KeyType.STANDARD;
    private AudioManager audioManager = null;

    public enum KeyType {
        STANDARD,
        CLEAR,
        DELETE,
        PASTEFROMCLIPBOARD,
        EXPONENT,
        PLAY,
        DUMMY
    }

    /**
     * Turning off the view's own click sound leaves performClick as the only source of key sounds.
     */
    private void setup(Context context) {
        setSoundEffectsEnabled(false);
        // The first key measures a throwaway button holding the platform delete icon and copies
        // its intrinsic size; later keys reuse the cached values.
        if (keyWidth == 0 || keyHeight == 0) {
            AppCompatImageButton reference = new AppCompatImageButton(context);
            reference.setImageResource(android.R.drawable.ic_input_delete);
            keyWidth = reference.getDrawable().getIntrinsicWidth();
            keyHeight = reference.getDrawable().getIntrinsicHeight();
        }
        this.audioManager = UnitConverterHelper.getAudioManager(context);
    }

    /**
     * CLEAR gets its own background, and DELETE, EXPONENT, PASTEFROMCLIPBOARD and PLAY share the
     * function background. Each also gets its description. STANDARD and DUMMY fall to default and
     * get neither here; STANDARD keys get theirs in setText. The theme is read only at
     * construction, so existing keys keep their background after a theme switch.
     */
    public KeyButton(Context context, KeyType keyType) {
        super(context);
        setup(context);
        this.keyType = keyType;
        switch (keyType) {
            case CLEAR:
                setContentDescription(getResources().getString(R.string.clear_input));
                if (ThemeUtils.isDarkTheme()) {
                    UnitConverterHelper.setBackgroundResource(this, R.drawable.key_clear_background_dark, getResources());
                    return;
                } else {
                    UnitConverterHelper.setBackgroundResource(this, R.drawable.key_clear_background, getResources());
                    return;
                }
            case DELETE:
                setContentDescription(getResources().getString(R.string.key_delete));
                if (ThemeUtils.isDarkTheme()) {
                    UnitConverterHelper.setBackgroundResource(this, R.drawable.key_function_background_dark, getResources());
                    return;
                } else {
                    UnitConverterHelper.setBackgroundResource(this, R.drawable.key_function_background, getResources());
                    return;
                }
            case EXPONENT:
                setContentDescription(getResources().getString(R.string.key_ten_to_the_power));
                if (ThemeUtils.isDarkTheme()) {
                    UnitConverterHelper.setBackgroundResource(this, R.drawable.key_function_background_dark, getResources());
                    return;
                } else {
                    UnitConverterHelper.setBackgroundResource(this, R.drawable.key_function_background, getResources());
                    return;
                }
            case PASTEFROMCLIPBOARD:
                setContentDescription(getResources().getString(android.R.string.paste));
                if (ThemeUtils.isDarkTheme()) {
                    UnitConverterHelper.setBackgroundResource(this, R.drawable.key_function_background_dark, getResources());
                    return;
                } else {
                    UnitConverterHelper.setBackgroundResource(this, R.drawable.key_function_background, getResources());
                    return;
                }
            case PLAY:
                setContentDescription(getResources().getString(R.string.key_play));
                if (ThemeUtils.isDarkTheme()) {
                    UnitConverterHelper.setBackgroundResource(this, R.drawable.key_function_background_dark, getResources());
                    return;
                }
                UnitConverterHelper.setBackgroundResource(this, R.drawable.key_function_background, getResources());
                return;
            default:
                return;
        }
    }

    public KeyButton(Context context) {
        super(context);
        setup(context);
    }

    /**
     * Zeroes the shared size so the next setup remeasures. drawText and drawSymbol need a nonzero
     * size, because Bitmap.createBitmap rejects a width or height of 0, so a KeyButton must be
     * constructed before drawing again.
     */
    public static void clearCache() {
        keyWidth = 0;
        keyHeight = 0;
    }

    // Renders the exponent key: the separator symbol followed by "10" with a raised "x"
    public void drawSymbol() {
        // Only the default branch, with an empty symbol, turns the underline off.
        boolean underline = true;
        String symbol;
        // In the e and E modes the method returns early. With ProFeatures.forceRefresh a ready
        // drawable is used; otherwise the letter goes through setText in yellow, and that color
        // stays set for later draws.
        switch (SymbolOptions.multiplySymbol) {
            case LOWERCASEE:
                if (ProFeatures.forceRefresh) {
                    setImageResource(R.drawable.ic_exponent_e_lower);
                } else {
                    setTextColor(Color.YELLOW);
                    setText("e");
                }
                return;
            case UPPERCASEE:
                if (ProFeatures.forceRefresh) {
                    setImageResource(R.drawable.ic_exponent_e_upper);
                } else {
                    setTextColor(Color.YELLOW);
                    setText("E");
                }
                return;
            case CROSS:
                symbol = "\u00d7";
                break;
            case DOT:
                symbol = "\u00b7";
                break;
            default:
                symbol = "";
                underline = false;
                break;
        }
        Bitmap symbolBitmap = Bitmap.createBitmap(keyWidth, keyHeight, Bitmap.Config.ARGB_4444);
        UnitConverterHelper.setBitmapAlpha(symbolBitmap);
        symbolBitmap.eraseColor(Color.TRANSPARENT);
        Canvas symbolCanvas = new Canvas(symbolBitmap);
        Paint p = new Paint();
        p.setColor(this.textColor);
        p.setStyle(Paint.Style.FILL);
        // With a 48x48 key the main text is size 384/15 = 25, centered at x = 24 - 4 = 20 on
        // baseline 38. The raised "x" is size 384/25 = 15 at x = 24 + 18 = 42 on baseline 19. All
        // divisions are integer.
        p.setTextSize((float) ((keyHeight * 8) / 15));
        p.setTextAlign(Paint.Align.CENTER);
        symbolCanvas.drawText(symbol + "10", (float) ((keyWidth / 2) - (keyWidth / 10)), (float) ((keyHeight * 8) / 10), p);
        p.setTextSize((float) ((keyHeight * 8) / 25));
        symbolCanvas.drawText("x", (float) ((keyWidth / 2) + ((keyWidth * 3) / 8)), (float) ((keyHeight * 8) / 20), p);
        // Paints the view itself, with its current background and image, onto the same canvas
        // after the text.
        draw(symbolCanvas);
        // The bar spans 5% to 95% of the width, from 80% of the height down to the bottom, with
        // corner radii of a tenth of each side; on 48x48 that is 2..45 by 38..48 with radii 4.
        if (ProFeatures.forceRefresh && underline) {
            Paint barPaint = new Paint();
            barPaint.setColor(Color.YELLOW);
            symbolCanvas.drawRoundRect((float) ((keyWidth * 5) / 100), (float) ((keyHeight * 8) / 10), (float) ((keyWidth * 95) / 100), (float) keyHeight, (float) (keyWidth / 10), (float) (keyHeight / 10), barPaint);
        }
        Bitmap keyBitmap = Bitmap.createBitmap(keyWidth, keyHeight, Bitmap.Config.ARGB_4444);
        keyBitmap.eraseColor(Color.TRANSPARENT);
        Canvas keyCanvas = new Canvas(keyBitmap);
        // Both bitmaps have the same width, so the horizontal offset is 0 and symbolBitmap is copied
        // onto a fresh bitmap unchanged.
        keyCanvas.drawBitmap(symbolBitmap, (float) ((keyBitmap.getWidth() / 2) - (symbolBitmap.getWidth() / 2)), 0.0f, p);
        // The view is drawn again onto the copy before it becomes the image.
        draw(keyCanvas);
        setImageBitmap(keyBitmap);
    }

    /**
     * Draws the label centered horizontally on a baseline at 80% of the height, then stores it for
     * getText.
     */
    public void drawText(String text, boolean fromBasicKeypad) {
        Bitmap bmp = Bitmap.createBitmap(keyWidth, keyHeight, Bitmap.Config.ARGB_4444);
        UnitConverterHelper.setBitmapAlpha(bmp);
        bmp.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bmp);
        Paint p = new Paint();
        p.setColor(this.textColor);
        p.setStyle(Paint.Style.FILL);
        // Labels of 4 or more characters use 8/30 of the height and shorter ones 8/10; on a
        // 48-pixel key that is size 12 versus 38.
        if (text.length() >= 4) {
            p.setTextSize((float) ((keyHeight * 8) / 30));
        } else {
            p.setTextSize((float) ((keyHeight * 8) / 10));
        }
        p.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, (float) (keyWidth / 2), (float) ((keyHeight * 8) / 10), p);
        draw(canvas);
        setImageBitmap(bmp);
        this.text = text;
    }

    public KeyType getKeyType() {
        return this.keyType;
    }

    public String getText() {
        return this.text;
    }

    @Override
    public boolean performClick() {
        // Without an AudioManager the click still goes through, silently. PLAY keys never sound.
        // DELETE uses a different effect from the other keys, and both sound only when
        // ProFeatures.keyboardSounds is set.
        if (this.audioManager != null) {
            switch (this.keyType) {
                case DELETE:
                    if (ProFeatures.keyboardSounds) {
                        this.audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE);
                        break;
                    }
                    break;
                case PLAY:
                    break;
                default:
                    if (ProFeatures.keyboardSounds) {
                        this.audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
                        break;
                    }
                    break;
            }
        }
        // The sound, if any, plays before the normal click handling and listeners run.
        return super.performClick();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }

    /**
     * Four single-character labels are replaced by longer text before drawing. The replaced text
     * is what getText returns and what the checks below see, so the two that become "lb" and "oz"
     * get the pound and ounce descriptions.
     */
    public void setText(String text) {
        if (text.equals("\u30de")) {
            text = "\u30de\u30a4\u30ca\u30b9";
        } else if (text.equals("\ufb06")) {
            text = "st";
        } else if (text.equals("\u2114")) {
            text = "lb";
        } else if (text.equals("\u2125")) {
            text = "oz";
        }
        drawText(text, false);
        boolean isNumeric = false;
        // A label is numeric when its first character is a digit, a minus, the locale decimal
        // separator, or a '.' with localized digits on. So "-5" gets the number background and
        // "ft" the symbol one; an empty label is never numeric.
        if (text.length() > 0) {
            char ch = text.charAt(0);
            if (Character.isDigit(ch) || TextUtils2.isAnyOf(ch, new Character[]{'-', TextUtils2.getDecimalSeparator()}) || (Settings.localizedDigits && ch == '.')) {
                isNumeric = true;
            }
        }
        // Only STANDARD keys take a background and description from the label; function keys keep
        // what the constructor set.
        if (this.keyType == KeyType.STANDARD) {
            if (isNumeric) {
                if (ThemeUtils.isDarkTheme()) {
                    UnitConverterHelper.setBackgroundResource(this, R.drawable.key_number_background_dark, getResources());
                } else {
                    UnitConverterHelper.setBackgroundResource(this, R.drawable.key_number_background, getResources());
                }
            } else if (ThemeUtils.isDarkTheme()) {
                UnitConverterHelper.setBackgroundResource(this, R.drawable.key_symbol_background_dark, getResources());
            } else {
                UnitConverterHelper.setBackgroundResource(this, R.drawable.key_symbol_background, getResources());
            }
            // The first matching label wins. Any other non-empty label is its own description, and
            // an empty label leaves the previous description in place.
            if (text.equals("-")) {
                setContentDescription(getResources().getString(R.string.key_minus));
            } else if (text.equals("" + TextUtils2.getDecimalSeparator())) {
                setContentDescription(getResources().getString(R.string.key_decimal_separator));
            } else if (text.equals("'")) {
                setContentDescription(getResources().getString(R.string.key_single_quote));
            } else if (text.equals("\"")) {
                setContentDescription(getResources().getString(R.string.key_double_quote));
            } else if (text.equals("A") && TextUtils2.getLanguage().equals("en")) {
                setContentDescription("Ay");
            } else if (text.equals("\u2022")) {
                setContentDescription(getResources().getString(R.string.key_dot));
            } else if (text.equals(" ")) {
                setContentDescription(getResources().getString(R.string.key_space));
            } else if (text.equals("|")) {
                setContentDescription(getResources().getString(R.string.key_word_gap));
            } else if (text.equals("lb")) {
                setContentDescription(getResources().getString(R.string.key_pounds));
            } else if (text.equals("oz")) {
                setContentDescription(getResources().getString(R.string.key_ounces));
            } else if (!text.equals("")) {
                setContentDescription(text);
            }
        }
    }

    /**
     * Takes effect only at the next drawText or drawSymbol call; the current image is not redrawn.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
