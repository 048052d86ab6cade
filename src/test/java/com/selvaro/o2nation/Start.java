/*
 * Boots the app under Robolectric and prints one line per view with an app resource name, indented
 * by how deeply it is nested among such views.
 */
package com.selvaro.o2nation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric stands in for the device. Launches the activity that the manifest
 * declares as MAIN/LAUNCHER and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	
	@Test
	public void start() throws Exception {
		Context _context = RuntimeEnvironment.getApplication();
		Intent _intent = _context.getPackageManager().getLaunchIntentForPackage(_context.getPackageName());
		Class<? extends Activity> _class = Class.forName(_intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() drives create, start and resume, so the layout exists and isShown reflects the
		// attached tree.
		Activity _activity = Robolectric.buildActivity(_class, _intent).setup().get();
		System.out.println("Started " + _class.getSimpleName() + ":");
		print(_activity.findViewById(android.R.id.content), "");
	}
	
	private void print(View _view, String _indent) {
		// Only ids whose top byte is 0x7f, the app's own package, have an entry name here;
		// android.R.id.content, 0x01020002, fails this test, so the root frame is skipped while
		// its children are still walked.
		if (_view.getId() > 0 && _view.getId() >>> 24 == 0x7f) {
			String _line = _indent + _view.getResources().getResourceEntryName(_view.getId()) + " (" + _view.getClass().getSimpleName() + "): " + (_view.isShown() ? "shown" : "hidden");
			if (_view instanceof TextView) {
				_line += " text \"" + ((TextView) _view).getText() + "\"";
				if (((TextView) _view).getHint() != null) _line += " hint \"" + ((TextView) _view).getHint() + "\"";
			}
			System.out.println(_line);
			// The indent deepens only below printed views, so unnamed wrappers add no depth.
			_indent += "  ";
		}
		if (_view instanceof ViewGroup) {
			for (int _i = 0; _i < ((ViewGroup) _view).getChildCount(); _i++) {
				print(((ViewGroup) _view).getChildAt(_i), _indent);
			}
		}
	}
	
}
