/*
 * Displays one large glyph by recording its drawing into a Picture once, in SampleView's
 * constructor, and replaying that recording over a white background on every draw.
 */
package com.drabenix.copychinese;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class Pictures extends GraphicsActivity {
	private static String LOG_TAG = "Pictures";
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new SampleView(this));
	}

	private static class SampleView extends View {
		private Picture mPicture;
		private Drawable mDrawable;

		/**
		 * Text size 480 with the baseline at y 480 places the glyph well outside the 200 by 100
		 * area passed to beginRecording.
		 */
		static void drawSomething(Canvas canvas) {
			Log.i(LOG_TAG, "drawSomething :line :42");
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG); // 抗锯齿
			p.setColor(Color.GREEN);
			p.setTextSize(480);
			canvas.drawText("中", 20, 480, p);
		}
		public SampleView(Context context) {
			super(context);
			Log.i(LOG_TAG, "SampleView :line :55");
			setFocusable(true);
			setFocusableInTouchMode(true);  // 可以获得焦点
			
			Log.i(LOG_TAG, "getWidth():"+ getWidth());
			Log.i(LOG_TAG, "getHeight():"+ getHeight());
			mPicture = new Picture();
			// Every draw call between beginRecording and endRecording is captured; onDraw never
			// draws the glyph directly, it only replays this recording.
			Canvas canvas = mPicture.beginRecording(200, 100);
			drawSomething(canvas);
			mPicture.endRecording();
			mDrawable = new PictureDrawable(mPicture);
		}

		// 窗口刷新
		@Override
		protected void onDraw(Canvas canvas) {
			Log.i(LOG_TAG, "getWidth():"+ getWidth());
			Log.i(LOG_TAG, "getHeight():"+ getHeight());
			Log.i(LOG_TAG, "onDraw :line :66");
			// The white fill is needed because the recorded commands draw only the glyph and paint
			// no background.
			canvas.drawColor(Color.WHITE);
			canvas.drawPicture(mPicture);
		}
	}
}
