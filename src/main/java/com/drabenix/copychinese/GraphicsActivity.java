package com.drabenix.copychinese;

import android.app.Activity;

/**
 * Base activity of the drawing screens, FingerPaint and Pictures.
 */
public class GraphicsActivity extends Activity {
}
