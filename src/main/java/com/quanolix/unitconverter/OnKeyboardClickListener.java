package com.quanolix.unitconverter;

import inputmethod.ConverterHost;
import inputmethod.InputMethod;

/**
 * Implemented by the host activity; fragments report key presses and spinner changes through it.
 * host may be null.
 */
public interface OnKeyboardClickListener
{
	public void onKeyboardClick(KeyButton.KeyType keyType, String keyValue, InputMethod source, ConverterHost host);
}
