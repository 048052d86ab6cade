/*
 * Robolectric tests for WelcomeActivity: each builds a fresh activity, drives its views by id, and
 * checks visibility, styling, toasts, dialogs and the SelvaroFiles preferences. Startup takes one
 * of three paths set by the username and noask keys: a saved name gives a welcome-back line, noask
 * alone gives a service welcome, and neither shows the name prompt. Tests seed those keys with
 * commit() before start().
 */
package com.selvaro.o2nation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
	
	/**
	 * Opens the same file the activity writes, so tests can seed it before start() and read back
	 * what was saved.
	 */
	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("SelvaroFiles", Context.MODE_PRIVATE);
	}
	
	/**
	 * setup() runs the lifecycle through resume, so the startup path is already chosen when this
	 * returns.
	 */
	private WelcomeActivity start() {
		return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
	}
	
	private <T extends View> T view(WelcomeActivity _activity, int _id) {
		return _activity.findViewById(_id);
	}
	
	/** Runs the 1 s fade in, then waits out the real 2 s Timer and checks the screen closes then, not before. */
	private void fadeAndClose(WelcomeActivity _activity, View _faded) throws InterruptedException {
		// Advances the paused main looper 1.1 s of fake time, 100 ms past the fade, so alpha must
		// be exactly 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(1f, _faded.getAlpha(), 0f);
		assertFalse(_activity.isFinishing());
		// Idling the looper does not move a real Timer, so the test really sleeps, 300 ms past the
		// 2 s, then idles the looper so the close can run.
		Thread.sleep(2300);
		ShadowLooper.idleMainLooper();
		assertTrue(_activity.isFinishing());
	}
	
	@Test
	public void newUserSeesStyledPrompt() {
		WelcomeActivity _activity = start();
		assertEquals(View.VISIBLE, view(_activity, R.id.newuserback).getVisibility());
		assertEquals(View.GONE, view(_activity, R.id.textview1).getVisibility());
		assertEquals(View.GONE, view(_activity, R.id.textview2).getVisibility());
		// Only checks that some custom typeface was applied, not which one.
		assertNotEquals(Typeface.DEFAULT, ((EditText) view(_activity, R.id.inputbox)).getTypeface());
		GradientDrawable _box = (GradientDrawable) view(_activity, R.id.inputboxback).getBackground();
		assertEquals(60f, _box.getCornerRadius(), 0f);
		assertEquals(0xFFFFFFFF, _box.getColor().getDefaultColor());
		assertEquals(0xFF000000, ((GradientDrawable) view(_activity, R.id.namefalse).getBackground()).getColor().getDefaultColor());
		assertEquals(0xFFF44336, ((GradientDrawable) view(_activity, R.id.nametrue).getBackground()).getColor().getDefaultColor());
		// The same accent 0xFFF44336 tints the icon with MULTIPLY and colours the accept button
		// and both system bars.
		assertEquals(new PorterDuffColorFilter(0xFFF44336, PorterDuff.Mode.MULTIPLY), ((ImageView) view(_activity, R.id.imageview2)).getColorFilter());
		assertEquals(0xFFF44336, _activity.getWindow().getStatusBarColor());
		assertEquals(0xFFF44336, _activity.getWindow().getNavigationBarColor());
	}
	
	@Test
	public void submittedNameIsSavedAndGreeted() throws InterruptedException {
		WelcomeActivity _activity = start();
		((EditText) view(_activity, R.id.inputbox)).setText("Sara");
		view(_activity, R.id.nametrue).performClick();
		// The name goes under username; the greeting is a fixed prefix plus that name.
		assertEquals("Sara", prefs().getString("username", null));
		TextView _greeting = view(_activity, R.id.textview2);
		assertEquals("سررت بمعرفتك Sara", _greeting.getText().toString());
		assertEquals(View.VISIBLE, _greeting.getVisibility());
		assertEquals(View.GONE, view(_activity, R.id.linear5).getVisibility());
		assertEquals(0f, _greeting.getAlpha(), 0f);
		fadeAndClose(_activity, _greeting);
	}
	
	@Test
	public void nameOfSpacesIsSavedAsTyped() {
		WelcomeActivity _activity = start();
		((EditText) view(_activity, R.id.inputbox)).setText("  ");
		view(_activity, R.id.nametrue).performClick();
		// No trimming: two spaces count as a name and are stored as typed, so whitespace alone
		// does not take the empty-name path.
		assertEquals("  ", prefs().getString("username", null));
	}
	
	@Test
	public void emptyNameToastsEachTimeAndNinthStopsAsking() {
		WelcomeActivity _activity = start();
		String _ask = "أكتب إسمك من فضلك!";
		// One expected toast per click: the plain request repeats on clicks 1 to 3 and 5, and
		// every other click has its own text.
		List<String> _expected = Arrays.asList(_ask, _ask, _ask, "راه قلت ليك زعما من فضلك -_-", _ask,
				"وااا شفتي دابا، بغيت سميتك غي باش نعقل عليك من بعد وصاف",
				"من فضلك لاما كتب ديك السمية", "عرفتي شنو!!", "صاف بناقص مابقيتش باغيها :/");
		for (int _i = 0; _i < 9; _i++) {
			assertFalse(_activity.isFinishing());
			assertNull(prefs().getString("noask", null));
			view(_activity, R.id.nametrue).performClick();
			// A count of _i + 1 proves one toast per click, e.g. the fourth click (_i = 3) makes
			// the count 4 and shows the fourth text.
			assertEquals(_i + 1, ShadowToast.shownToastCount());
			assertEquals(_expected.get(_i), ShadowToast.getTextOfLatestToast());
		}
		// Only the ninth click sets noask and closes the screen, with no name saved; the checks at
		// the top of the loop prove that no earlier click did.
		assertEquals("true", prefs().getString("noask", null));
		assertNull(prefs().getString("username", null));
		assertTrue(_activity.isFinishing());
	}
	
	@Test
	public void declineAsksAndEitherAnswerCloses() {
		WelcomeActivity _activity = start();
		view(_activity, R.id.namefalse).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the button's click handling finish before the toast and the close are
		// checked.
		ShadowLooper.idleMainLooper();
		assertEquals("حسنا كما تشاء، سأسألك عنه لاحقا.", ShadowToast.getTextOfLatestToast());
		assertTrue(_activity.isFinishing());
		// The positive answer closes without saving, so the second start below again shows the
		// prompt.
		assertTrue(prefs().getAll().isEmpty());
		
		_activity = start();
		view(_activity, R.id.namefalse).performClick();
		AlertDialog _dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("لا تسألني مجددا", _dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// Only this negative button stores noask.
		_dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("بالطبع!", ShadowToast.getTextOfLatestToast());
		assertTrue(_activity.isFinishing());
		assertEquals("true", prefs().getString("noask", null));
	}
	
	@Test
	public void returningUserIsWelcomedBack() throws InterruptedException {
		// commit() writes synchronously, so the name is in place before the activity reads it.
		prefs().edit().putString("username", "Sara").commit();
		WelcomeActivity _activity = start();
		TextView _welcome = view(_activity, R.id.textview1);
		assertEquals("أهلا بعودتك Sara!", _welcome.getText().toString());
		assertEquals(View.VISIBLE, _welcome.getVisibility());
		assertEquals(View.GONE, view(_activity, R.id.newuserback).getVisibility());
		fadeAndClose(_activity, _welcome);
		assertEquals(1f, view(_activity, R.id.logo).getAlpha(), 0f);
	}
	
	@Test
	public void savedNameWinsOverNoAsk() {
		prefs().edit().putString("username", "Sara").putString("noask", "true").commit();
		// When both keys exist the saved name wins over noask.
		assertEquals("أهلا بعودتك Sara!", ((TextView) view(start(), R.id.textview1)).getText().toString());
	}
	
	@Test
	public void noAskWithoutNameShowsServiceWelcome() throws InterruptedException {
		prefs().edit().putString("noask", "true").commit();
		WelcomeActivity _activity = start();
		TextView _welcome = view(_activity, R.id.textview1);
		assertEquals("مرحبا بك في خدمة مسار", _welcome.getText().toString());
		assertEquals(View.GONE, view(_activity, R.id.newuserback).getVisibility());
		fadeAndClose(_activity, _welcome);
	}
	
	@Test
	public void logoTapCopiesShareText() {
		WelcomeActivity _activity = start();
		view(_activity, R.id.logo).performClick();
		ClipboardManager _clipboard = (ClipboardManager) _activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// Only the suffix is checked: the copied text must end with this package's store link,
		// whatever comes before it.
		assertTrue(_clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("https://play.google.com/store/apps/details?id=com.selvaro.o2nation"));
		assertEquals("تم نسخ رابط مشاركة التطبيق :)", ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	public void clearIconEmptiesInput() {
		WelcomeActivity _activity = start();
		EditText _input = view(_activity, R.id.inputbox);
		_input.setText("Sara");
		view(_activity, R.id.imageview2).performClick();
		assertEquals("", _input.getText().toString());
	}
	
	@Test
	public void inputTapShowsHint() {
		WelcomeActivity _activity = start();
		view(_activity, R.id.inputbox).performClick();
		assertEquals("من الأفضل كتابة إسمك بالعربية!", ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	public void backOnlyToasts() {
		WelcomeActivity _activity = start();
		// Back only shows a toast and leaves the activity open.
		_activity.onBackPressed();
		assertEquals("إختر خيارا", ShadowToast.getTextOfLatestToast());
		assertFalse(_activity.isFinishing());
	}
	
	@Test
	public void publicHelpers() {
		WelcomeActivity _activity = start();
		_activity.showMessage("hi");
		assertEquals("hi", ShadowToast.getTextOfLatestToast());
		View _logo = view(_activity, R.id.logo);
		int[] _location = new int[2];
		_logo.getLocationInWindow(_location);
		// The helpers must match getLocationInWindow, i.e. window coordinates, not screen ones.
		assertEquals(_location[0], _activity.getLocationX(_logo));
		assertEquals(_location[1], _activity.getLocationY(_logo));
		// Fifty draws only check that each stays within 1 to 3 inclusive, not the spread or that
		// both ends occur.
		for (int _i = 0; _i < 50; _i++) {
			int _random = _activity.getRandom(1, 3);
			assertTrue(_random >= 1 && _random <= 3);
		}
		float _density = _activity.getResources().getDisplayMetrics().density;
		// getDip scales by density, e.g. 10 dp at density 2.0 is 20 px.
		assertEquals(10 * _density, _activity.getDip(10), 0.001f);
		assertEquals(_activity.getResources().getDisplayMetrics().widthPixels, _activity.getDisplayWidthPixels());
		assertEquals(_activity.getResources().getDisplayMetrics().heightPixels, _activity.getDisplayHeightPixels());
		ListView _list = new ListView(_activity);
		_list.setAdapter(new ArrayAdapter<String>(_activity, android.R.layout.simple_list_item_multiple_choice, new String[] {"a", "b", "c"}));
		_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		_list.setItemChecked(0, true);
		_list.setItemChecked(2, true);
		// Unchecking leaves a false entry for position 2, so the helper must return only true
		// positions, as doubles: {0: true, 2: false} gives [0.0].
		_list.setItemChecked(2, false);
		assertEquals(new ArrayList<Double>(Arrays.asList(0.0)), _activity.getCheckedItemPositionsToArray(_list));
	}
	
}
