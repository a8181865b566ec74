/*
 * Renders a tab button as two generated images, an unchecked one and a checked one, each with an
 * icon above a centered white label; the checked image also gets a light gray strip along the
 * bottom. initialize must run before setChecked, which only swaps between the two stored images.
 * Tab size is held in static fields, so the first tab initialized fixes the size for all later
 * tabs.
 */
package com.quanolix.unitconverter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.quanolix.unitconverterclasses.LanguageHelper;
import com.quanolix.unitconverterclasses.TextUtils2;

public class Tab extends AppCompatImageButton {

	private boolean startChecked = false;
	private int iconResId = 0;
	private String label = "";
	private int tabId = -1;
	private Drawable[] stateDrawables = { null, null };
	/**
	 * Shared by every tab and zero until the first initialize sets it from that tab's icon.
	 */
	private static int tabWidth;
	private static int tabHeight;
	private Context context = null;

	public Tab(Context context, AttributeSet attrs) {
		super(context, attrs);
    }

	/**
	 * True for the listed language codes and for any language that LanguageHelper does not report
	 * as supported; a true result selects the larger label text.
	 */
	private boolean isLatinLocale() {
		for (String language : new String[] { "en", "it", "es", "zh", "pt", "fr" })
			if (language.equals(TextUtils2.getLanguage()))
				return true;

		return !LanguageHelper.isSupportedLanguage();
	}

	public void setupWithLabelRes(final Context context, int iconResId,
			int labelStringResId, boolean startChecked, int tabId) {
		initialize(context, iconResId,
				this.getResources().getString(labelStringResId), startChecked,
				tabId);
	}

	@SuppressWarnings("deprecation")
	public void initialize(final Context context, int iconResId, String label,
			boolean startChecked, int tabId) {
		this.iconResId = iconResId;
		this.label = label;
		this.startChecked = startChecked;
		this.tabId = tabId;
		this.context = context;
		setSoundEffectsEnabled(true);

		// Measured only once: a 32x32 icon yields 96x64 bitmaps for this and every later tab,
		// whatever their own icons are.
		if (tabWidth == 0 || tabHeight == 0) {
			AppCompatImageButton ref = new AppCompatImageButton(context);
			ref.setImageResource(iconResId);
			tabWidth = ref.getDrawable().getIntrinsicWidth() * 3;
			tabHeight = ref.getDrawable().getIntrinsicHeight() * 2;
		}

		// index 0 holds the unchecked image, index 1 the checked one
		for (int i = 0; i < stateDrawables.length; i++) {
			final Bitmap bitmap = Bitmap.createBitmap(tabWidth, tabHeight,
					Bitmap.Config.ARGB_4444);
			UnitConverterHelper.setBitmapAlpha(bitmap);
			bitmap.eraseColor(Color.TRANSPARENT);

			final Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.FILL);
			// With tabHeight 64, the text size is 64*2/10 = 12 for Latin locales and 64*3/20 = 9
			// otherwise.
			if (ProFeatures.forceRefresh
					&& !TextUtils2.getLocaleName().toLowerCase().equals("en_us"))
				paint.setTextSize((tabHeight * 3) / 20);
			else {
				if (isLatinLocale())
					paint.setTextSize((tabHeight * 2) / 10);
				else
					paint.setTextSize((tabHeight * 3) / 20);
			}
			paint.setTextAlign(Paint.Align.CENTER);

			try {
				// The icon's left edge sits at one third of the tab width, with its top at 0; if
				// the decode fails, the tab shows only its label.
				canvas.drawBitmap(BitmapFactory.decodeResource(
						context.getResources(), this.iconResId),
						(int) ((2 * tabWidth) / 6.0), 0, paint);
			} catch (Exception e) {
			}

			String[] chunks;
			// Labels that split on spaces into exactly two pieces go on two lines, at 7/10 and
			// 9/10 of the height; any other label, such as a three-word one, stays on one line at
			// 8/10.
			if (this.label.contains(" ") && (chunks = this.label.split(" ")).length == 2) {
				canvas.drawText(chunks[0], tabWidth / 2,
						(8 * tabHeight) / 10 - tabHeight / 10, paint);
				canvas.drawText(chunks[1], tabWidth / 2,
						(8 * tabHeight) / 10 + tabHeight / 10, paint);
			}

			else
				canvas.drawText(this.label, tabWidth / 2, (8 * tabHeight) / 10,
						paint);

			if (i == 1) {
				paint = new Paint();
				paint.setColor(Color.LTGRAY);
				paint.setStyle(Paint.Style.FILL);
				// With tabHeight 64, the bar covers rows 57 to 64, since 9*64/10 = 57.
				canvas.drawRect(0, (9 * tabHeight) / 10, tabWidth, tabHeight,
						paint);
			}

			draw(canvas);
			this.stateDrawables[i] = new BitmapDrawable(getResources(), bitmap);

			switch (i) {
			case 0:
				if (!startChecked)
					setImageBitmap(bitmap);
				break;
			case 1:
				if (startChecked)
					setImageBitmap(bitmap);
				break;
			default:
				break;
			}
		}
		
		UnitConverterHelper.setBackgroundResource(this, R.drawable.radio_button_activity_background, getResources());
	}

    public void setChecked(boolean checked) {
		// Before initialize both entries are null, so the call leaves the image unchanged.
		Drawable drawable = stateDrawables[checked ? 1 : 0];
		if (drawable != null)
			setImageDrawable(drawable);
	}
}
