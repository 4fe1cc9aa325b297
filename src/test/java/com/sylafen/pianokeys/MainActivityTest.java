/*
 * Drives MainActivity on a fixed 640x360 dp landscape screen by sending multi-touch events and
 * clicks, then checks which keys show and where, key images, SoundPool playbacks, popups, toasts
 * and dialogs. Each test gets a fresh activity from launch(); relaunch() runs the old one through
 * pause, stop and destroy first, which the settings and launch-count tests rely on. Playbacks are
 * read through the activity's private mSoundPool field by reflection, so renaming that field
 * breaks played() and the tests that compare pools.
 */
package com.sylafen.pianokeys;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool.Playback;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.media.SoundPool;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class MainActivityTest {
	/**
	 * Kept so relaunch() can drive the lifecycle of the activity now under test.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private void relaunch() {
		controller.pause().stop().destroy();
		launch();
	}

	/**
	 * Keys are found by resource name, such as "w4" for a white key or "b4" for a black key; a
	 * name with no id gives 0, and findViewById(0) gives null.
	 */
	private View key(String name) {
		return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	private String label() {
		return ((TextView) activity.findViewById(R.id.lblSoundName)).getText().toString();
	}

	/**
	 * Gives the drawable resource the key's background was made from, so tests can compare it with
	 * R.drawable.whitedown and the like.
	 */
	private int image(View key) {
		return Shadows.shadowOf(key.getBackground()).getCreatedFromResId();
	}

	/**
	 * Lists every play of the sample loaded from that raw resource, each with its rate and loop
	 * count.
	 */
	private List<Playback> played(int sample) {
		SoundPool pool = ReflectionHelpers.getField(activity, "mSoundPool");
		return Shadows.shadowOf(pool).getResourcePlaybacks(sample);
	}

	/** Finger i (pointer id i) on the lower part of keys[i], in window coordinates. */
	private void touch(int action, View... keys) {
		// Pointer ids equal array positions, so callers put the pointer index (shifted by
		// ACTION_POINTER_INDEX_SHIFT) into the action to name which finger moved.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[keys.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[keys.length];
		for (int i = 0; i < keys.length; i++) {
			int[] at = new int[2];
			keys[i].getLocationInWindow(at);
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = at[0] + keys[i].getWidth() / 2f;
			// At 90% of the height, below where black keys overlap the white ones, so a white key
			// is hit and not its neighbour.
			coords[i].y = at[1] + keys[i].getHeight() * 0.9f;
			coords[i].pressure = 1;
		}
		// Dispatched to the decor view so hit testing runs through the whole window, as a real
		// touch would.
		activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, keys.length,
				properties, coords, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
	}

	private void pick(int menuLabel, int pos) {
		activity.findViewById(menuLabel).performClick();
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((LinearLayout) popup.getContentView()).getChildAt(pos).performClick();
		// Runs posted work before checking that the tap closed the popup.
		ShadowLooper.idleMainLooper();
		assertFalse(popup.isShowing());
	}

	/**
	 * White keys first..last are shown and no others, and each shown black key is centred (within a
	 * quarter of its width) over a boundary of shown white keys that has a sharp (not E|F nor
	 * B|C; w0 is F).
	 */
	private void assertShown(int first, int last) {
		// Lets pending layout finish so positions and visibility are current.
		ShadowLooper.idleMainLooper();
		StringBuilder expected = new StringBuilder(), actual = new StringBuilder();
		for (int i = 0; i < Constants.NoWhiteKeys; i++) {
			assertEquals("w" + i, i >= first && i <= last, key("w" + i).getVisibility() == View.VISIBLE);
			// With w0 as F, i%7 of 3 is the B|C boundary and 6 is E|F; for 4..14 this expects "4 5
			// 7 8 9 11 12 ".
			if (i >= first && i < last && i % 7 != 3 && i % 7 != 6) expected.append(i).append(' ');
		}
		for (int b = 0; b < Constants.NoBlackKeys; b++) {
			View black = key("b" + b);
			if (black.getVisibility() != View.VISIBLE) continue;
			int centre = black.getLeft() + black.getWidth() / 2;
			for (int i = first; i < last; i++) {
				// Boundaries append in black-key order, so the strings match only when visible
				// black keys run left to right and each sits over exactly one boundary.
				if (Math.abs((key("w" + i).getRight() + key("w" + (i + 1)).getLeft()) / 2 - centre) <= black.getWidth() / 4) actual.append(i).append(' ');
			}
		}
		assertEquals(expected.toString(), actual.toString());
	}

	@Test
	public void firstScreenShowsSoundAndLargeKeyboard() {
		assertEquals("> " + SoundLibrary.PatchName[0], label());
		// The first screen shows white keys w4 to w14.
		assertShown(4, 14);
	}

	@Test
	public void fingersPlayHoldSlideAndRelease() {
		View c = key("w4"), d = key("w5"), dSharp = key("b4");
		// Piano C4 is the sample w11 plays at rate 1; w4 is the C below it, so it plays at
		// 2^(-12/12) = 0.5, and D# (b4) three semitones above that at 2^(-9/12).
		int sample = SoundLibrary.PatchFile[0][3];
		touch(MotionEvent.ACTION_DOWN, dSharp);
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), dSharp, c);
		List<Playback> playbacks = played(sample);
		assertEquals(2, playbacks.size());
		assertEquals(Math.pow(2, -9 / 12.0), playbacks.get(0).rate, 1e-4);
		assertEquals(SoundLibrary.Sustain[0], playbacks.get(0).loop);
		assertEquals(Math.pow(2, -12 / 12.0), playbacks.get(1).rate, 1e-4);
		assertEquals(R.drawable.blackdown, image(dSharp));
		assertEquals(R.drawable.whitedown, image(c));

		// Finger 1 slides from C to D: C is released and D plays at 2^(-10/12), while finger 0
		// holding D# plays nothing new, giving three plays in all.
		touch(MotionEvent.ACTION_MOVE, dSharp, d);
		playbacks = played(sample);
		assertEquals(3, playbacks.size());
		assertEquals(Math.pow(2, -10 / 12.0), playbacks.get(2).rate, 1e-4);
		assertEquals(R.drawable.whiteup, image(c));
		assertEquals(R.drawable.whitedown, image(d));

		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), dSharp, d);
		touch(MotionEvent.ACTION_UP, dSharp);
		assertEquals(R.drawable.whiteup, image(d));
		assertEquals(R.drawable.blackup, image(dSharp));
		// Lifting fingers adds no plays.
		assertEquals(3, played(sample).size());

		// A ninth finger (pointer id 8) is beyond NoFingers and is ignored.
		View[] nine = new View[9];
		for (int i = 0; i < 9; i++) nine[i] = key("w" + (4 + i));
		touch(MotionEvent.ACTION_DOWN, c);
		// nine[0] is w4, the same key as c, so finger 0 stays on c throughout.
		touch(MotionEvent.ACTION_POINTER_DOWN | (8 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), nine);
		touch(MotionEvent.ACTION_MOVE, nine);
		touch(MotionEvent.ACTION_POINTER_UP | (8 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), nine);
		assertEquals(R.drawable.whitedown, image(c));
		assertEquals(R.drawable.whiteup, image(nine[8]));
	}

	@Test
	public void pianoNoteReportsFirstDownLastUpAndSkipsHiddenKeys() {
		LinearLayout view = new LinearLayout(activity);
		PianoNote note = new PianoNote(view, R.drawable.whiteup, R.drawable.whitedown, 0, 0);
		// Only the first finger down reports true, and only the release of the last finger; a
		// further release reports false instead of going below zero.
		assertTrue(note.FingerDown(0));
		assertFalse(note.FingerDown(1));
		assertFalse(note.FingerUp(0));
		assertTrue(note.FingerUp(1));
		assertFalse(note.FingerUp(1));
		view.layout(0, 0, 10, 10);
		assertTrue(note.Contains(5, 5));
		// A point on the left edge counts as outside; a hidden view contains nothing.
		assertFalse(note.Contains(0, 5));
		view.setVisibility(View.GONE);
		assertFalse(note.Contains(5, 5));
	}

	@Test
	public void soundMenuLoadsThePickedPatch() {
		activity.findViewById(R.id.lblSoundName).performClick();
		LinearLayout list = (LinearLayout) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(SoundLibrary.PatchName.length, list.getChildCount());
		for (int i = 0; i < SoundLibrary.PatchName.length; i++) {
			assertEquals(SoundLibrary.PatchName[i], ((TextView) list.getChildAt(i)).getText().toString());
		}
		pick(R.id.lblSoundName, 1);
		assertEquals("> " + SoundLibrary.PatchName[1], label());
		touch(MotionEvent.ACTION_DOWN, key("w11"));
		Playback playback = played(SoundLibrary.PatchFile[1][3]).get(0);
		// w11 plays the sample unchanged at rate 1, with the organ's loop count of -1.
		assertEquals(1f, playback.rate, 1e-4);
		assertEquals(SoundLibrary.Sustain[1], playback.loop);
	}

	@Test
	public void onlyRealSoundChangesCountAndTheEighthTriesTheFullPageAd() {
		SoundPool pool = ReflectionHelpers.getField(activity, "mSoundPool");
		pick(R.id.lblSoundName, 0);
		// Picking the patch already loaded is not a change and keeps the same pool.
		assertSame(pool, ReflectionHelpers.getField(activity, "mSoundPool"));
		// change%2 gives 1,0,1,0,1,0,1: seven real changes alternating from patch 0, none of which
		// opens the dialog.
		for (int change = 1; change <= 7; change++) pick(R.id.lblSoundName, change % 2);
		assertNull(ShadowDialog.getLatestDialog());
		pick(R.id.lblSoundName, 0);
		// The eighth real change opens the full-screen dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void keyboardMenuShowsEachSize() {
		pick(R.id.lblKeyboard, 0);
		// Keyboard item 0 shows w4..w11 and item 2 shows w4..w17.
		assertShown(4, 11);
		pick(R.id.lblKeyboard, 2);
		assertShown(4, 17);
	}

	@Test
	public void shiftUpMovesBaseThenOctave() {
		activity.findViewById(R.id.lblshiftup).performClick();
		// The first shift up moves the visible range to w7..w17; the second returns to w4..w14 one
		// octave higher, so w11 then plays the next column's C at rate 1.
		assertShown(7, 17);
		activity.findViewById(R.id.lblshiftup).performClick();
		assertShown(4, 14);
		touch(MotionEvent.ACTION_DOWN, key("w11"));
		assertEquals(1f, played(SoundLibrary.PatchFile[0][4]).get(0).rate, 1e-4);
	}

	@Test
	public void shiftStopsAtTopAndBottom() {
		for (int i = 0; i < 6; i++) activity.findViewById(R.id.lblshiftup).performClick();
		// Six shifts up reach the top without a toast; the seventh gives the top toast.
		assertNull(ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.lblshiftup).performClick();
		assertEquals(activity.getString(R.string.octaveTop), ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 11; i++) activity.findViewById(R.id.lblshiftdown).performClick();
		// Eleven shifts down bring no new toast, so the latest is still the top one; the twelfth
		// gives the bottom toast.
		assertEquals(activity.getString(R.string.octaveTop), ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.lblshiftdown).performClick();
		assertEquals(activity.getString(R.string.octaveBottom), ShadowToast.getTextOfLatestToast());
		assertShown(7, 17);

		// C0 and F6 are in the full keyboard's range only; from there a smaller keyboard stops too.
		pick(R.id.lblKeyboard, 2);
		activity.findViewById(R.id.lblshiftup).performClick();
		pick(R.id.lblKeyboard, 1);
		activity.findViewById(R.id.lblshiftdown).performClick();
		assertShown(4, 14);
		pick(R.id.lblKeyboard, 2);
		for (int i = 0; i < 11; i++) activity.findViewById(R.id.lblshiftup).performClick();
		pick(R.id.lblKeyboard, 1);
		activity.findViewById(R.id.lblshiftup).performClick();
		assertEquals(activity.getString(R.string.octaveTop), ShadowToast.getTextOfLatestToast());
		assertShown(7, 17);
	}

	@Test
	public void settingsComeBackAfterRelaunch() {
		pick(R.id.lblSoundName, 1);
		pick(R.id.lblKeyboard, 0);
		activity.findViewById(R.id.lblshiftup).performClick();
		SoundPool pool = ReflectionHelpers.getField(activity, "mSoundPool");
		relaunch();
		// The old pool must have been released when the activity was destroyed.
		assertEquals(0, (int) ReflectionHelpers.getField(pool, "mState")); // PlayerBase's released state
		assertEquals("> " + SoundLibrary.PatchName[1], label());
		// Keyboard item 0 plus one shift up comes back as w7..w14.
		assertShown(7, 14);
		touch(MotionEvent.ACTION_DOWN, key("w11"));
		assertEquals(1, played(SoundLibrary.PatchFile[1][3]).size());
	}

	@Test
	public void thirdLaunchShowsTheFullPageAd() {
		relaunch();
		assertNull(ShadowDialog.getLatestDialog());
		relaunch();
		// The launch from setup() counts as the first, so the second relaunch, the third launch,
		// shows the dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
