/*
 * Robolectric tests drive FingerPaint and Pictures with synthetic touches, menu clicks and
 * accelerometer events. They check the outcome by drawing the content view into a bitmap and
 * counting pixels of exact colours. The current character position is FingerPaint's static field
 * idxData, read and written by reflection. Each test sets it before building an activity so that
 * results don't depend on earlier tests. Touch coordinates assume that the character area lies
 * above y 300 and that the control strip holds clear at x 50, previous at 160 and next at 260,
 * around y 400.
 */
package com.drabenix.copychinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FingerPaintTest {
	/**
	 * Full ARGB value with opaque alpha, because count compares whole pixel ints.
	 */
	private static final int BACKGROUND = 0xFFFFFBE6;

	/** Starts the launcher activity from the manifest, as Android does; also the README's start. */
	@Test public void startShowsCharacterWithNearbyOnesOverBackground() throws Exception {
		setIndex(0);
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Takes the class from the manifest's launch intent instead of naming FingerPaint, so the
		// test also checks which activity the manifest launches.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		assertEquals("摇动手机看看o(∩_∩)o", ShadowToast.getTextOfLatestToast());
		Bitmap shot = shot(view(activity));
		// Red pixels fill the character area, blue ones the band at 300 to 330, and background
		// covers much of the top 360 rows.
		assertTrue(count(shot, Color.RED, 0, 300) > 1000);
		assertTrue(count(shot, Color.BLUE, 300, 330) > 20);
		assertTrue(count(shot, BACKGROUND, 0, 360) > 30000);
	}

	@Test public void dragAboveStripLeavesStrokeAndInsideStripNothing() throws Exception {
		FingerPaint activity = start(0);
		drag(view(activity), 60, 100, 260, 200);
		Bitmap stroked = shot(view(activity));
		assertTrue(count(stroked, Color.GREEN, 0, 360) > 500);

		// The drag stays inside the strip, and the exact equality shows that it neither inked nor
		// cleared the earlier stroke.
		drag(view(activity), 20, 380, 105, 420);
		assertTrue(shot(view(activity)).sameAs(stroked));
	}

	@Test public void clearByButtonOrMenuDropsStrokesAndKeepsCharacter() throws Exception {
		FingerPaint activity = start(3);
		Bitmap clean = shot(view(activity));
		drag(view(activity), 60, 100, 260, 200);
		assertFalse(shot(view(activity)).sameAs(clean));
		tap(view(activity), 50, 400);
		assertTrue(shot(view(activity)).sameAs(clean));

		drag(view(activity), 60, 100, 260, 200);
		menu(activity, "清除");
		assertTrue(shot(view(activity)).sameAs(clean));
		// Clearing must not move to another character.
		assertEquals(3, getIndex());
	}

	@Test public void previousByButtonOrMenuStopsAtFirst() throws Exception {
		FingerPaint activity = start(5);
		tap(view(activity), 160, 400);
		assertShows(4, activity);

		activity = start(0);
		// At index 0, previous stays at 0 instead of wrapping.
		menu(activity, "前一个字");
		assertShows(0, activity);
	}

	@Test public void nextByButtonOrMenuWrapsAfterLast() throws Exception {
		FingerPaint activity = start(5);
		tap(view(activity), 260, 400);
		assertShows(6, activity);

		// The last valid index is the length of sData minus one, and next from there wraps to 0.
		int last = ((String) field("sData").get(null)).length() - 1;
		activity = start(last);
		menu(activity, "后一个字");
		assertShows(0, activity);
	}

	@Test public void eachShakeStepsOnceAndRestOrGentleMovesDoNot() throws Exception {
		SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager sensors = shadowOf(sensorManager);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Robolectric offers no accelerometer unless one is added, and it must be present before
		// the activity is set up.
		sensors.addSensor(accelerometer);
		setIndex(5);
		ActivityController<FingerPaint> controller = Robolectric.buildActivity(FingerPaint.class).setup();

		float[] rest = {0, 0, 9.8f};
		float[] gentle = {4, 3, 12};
		float[] shake = {18, 6, 14};
		float[][] readings = {rest, gentle, shake, shake, gentle, shake, rest, shake};
		long[] millis = {1000, 2000, 3000, 3400, 3600, 3800, 5000, 5001};
		for (int i = 0; i < readings.length; i++) {
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(readings[i]).setTimestamp(millis[i] * 1000000L).build());
			// Trace: rest and gentle keep 5, the shake at 3000 ms gives 6, the shakes at 3400 and
			// 3800 fall inside the quiet window, and the shake at 5001 ms gives 7.
			assertEquals(i < 2 ? 5 : i < 7 ? 6 : 7, getIndex());
		}
		assertEquals("真棒", ShadowToast.getTextOfLatestToast());

		// Turning the phone makes a new activity; the old one no longer hears shakes.
		controller.recreate();
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(shake).setTimestamp(6000000000L).build());
		// Exactly one step to 8 shows that only the recreated activity reacted; two listeners
		// would give 9.
		assertShows(8, controller.get());
	}

	@Test public void picturesShowsGreenCharacterOnWhite() {
		Activity activity = Robolectric.buildActivity(Pictures.class).setup().get();
		View view = view(activity);
		// Sized from the view itself instead of the fixed 320 by 430 used for FingerPaint.
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		assertTrue(count(shot, Color.GREEN, 0, shot.getHeight()) > 1000);
		assertTrue(count(shot, Color.WHITE, 0, shot.getHeight()) > 1000);
	}

	private static FingerPaint start(int index) throws Exception {
		setIndex(index);
		return Robolectric.buildActivity(FingerPaint.class).setup().get();
	}

	/** The view shows the same as a view started freshly at that index. */
	private static void assertShows(int index, Activity activity) throws Exception {
		assertEquals(index, getIndex());
		Bitmap shown = shot(view(activity));
		// Builds a second activity at the same index and requires pixel-identical output.
		assertTrue(shown.sameAs(shot(view(start(index)))));
	}

	private static Field field(String name) throws Exception {
		Field field = FingerPaint.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	private static int getIndex() throws Exception {
		// The field is static, so it is read with a null receiver.
		return field("idxData").getInt(null);
	}

	private static void setIndex(int index) throws Exception {
		field("idxData").setInt(null, index);
	}

	private static View view(Activity activity) {
		// The first child of the content frame is the view the activity set as its content.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static Bitmap shot(View view) {
		// The fixed 320 by 430 area is what all pixel regions and touch coordinates here refer to.
		Bitmap shot = Bitmap.createBitmap(320, 430, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		return shot;
	}

	private static int count(Bitmap shot, int color, int top, int bottom) {
		int n = 0;
		// Counts rows from top inclusive to bottom exclusive, across the full width.
		for (int y = top; y < bottom; y++) {
			for (int x = 0; x < shot.getWidth(); x++) {
				if (shot.getPixel(x, y) == color) {
					n++;
				}
			}
		}
		return n;
	}

	private static void send(View view, int action, float x, float y) {
		// Down time, event time and meta state are all 0, and recycle hands the event back after
		// dispatch.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void drag(View view, float x0, float y0, float x1, float y1) {
		send(view, MotionEvent.ACTION_DOWN, x0, y0);
		// Ten evenly spaced moves: for (60,100) to (260,200), the first lands at (80,110).
		for (int i = 1; i <= 10; i++) {
			send(view, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
		}
		send(view, MotionEvent.ACTION_UP, x1, y1);
	}

	private static void tap(View view, float x, float y) {
		send(view, MotionEvent.ACTION_DOWN, x, y);
		send(view, MotionEvent.ACTION_UP, x, y);
	}

	private static void menu(Activity activity, String title) {
		Menu menu = shadowOf(activity).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++) {
			if (title.equals(menu.getItem(i).getTitle().toString())) {
				shadowOf(activity).clickMenuItem(menu.getItem(i).getItemId());
				return;
			}
		}
		// A missing or renamed title fails the test instead of passing silently.
		throw new AssertionError("no menu item " + title);
	}
}
