/*
 * Declares only a callback interface that receives a chosen colour as one int.
 */
package com.drabenix.copychinese;

/**
 * Colour choice for the pen; FingerPaint takes the chosen colour through OnColorChangedListener.
 */
public class ColorPickerDialog {
	public interface OnColorChangedListener {
		void colorChanged(int color);
	}
}
