/*
 * Runs the welcome screen. On start it reads a saved user name and a stop-asking flag from private
 * preferences, then shows one of three views. A returning user, or one who opted out, sees a
 * fading greeting, and the screen closes itself two seconds later through a shared Timer. Anyone
 * else gets a name form. Its buttons can save the name, set the flag, or just close the screen.
 * Timer tasks post finish back to the UI thread, and the two reused ObjectAnimator fields fade in
 * each greeting.
 */
package com.selvaro.o2nation;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends Activity {
	
	
	/**
	 * One Timer serves every delayed close on this screen. Its tasks run on the Timer's own
	 * background thread, so each one hops to the UI thread before calling finish.
	 */
	private Timer _timer = new Timer();
	private TimerTask tmr, finishActivity;
	
	private String endStr = "";
	private double i = 0;
	// counts empty name submissions; after the ninth the app stops asking
	private double okname = 0;
	
	private LinearLayout linear1;
	private LinearLayout linear5;
	private TextView textview2;
	private LinearLayout linear6;
	private ImageView logo;
	private LinearLayout newuserback;
	private TextView textview1;
	private LinearLayout inputboxback;
	private LinearLayout btnsholder;
	private ImageView imageview2;
	private EditText inputbox;
	private Button namefalse;
	private LinearLayout linear4;
	private Button nametrue;
	
	private SharedPreferences sharedPref;
	private AlertDialog.Builder dialog;
	/**
	 * Both animators are reused rather than rebuilt. Each use resets the target, property, values
	 * and duration before starting.
	 */
	private ObjectAnimator oa = new ObjectAnimator();
	private ObjectAnimator oa2 = new ObjectAnimator();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.welcome);
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		linear5 = (LinearLayout) findViewById(R.id.linear5);
		textview2 = (TextView) findViewById(R.id.textview2);
		linear6 = (LinearLayout) findViewById(R.id.linear6);
		logo = (ImageView) findViewById(R.id.logo);
		newuserback = (LinearLayout) findViewById(R.id.newuserback);
		textview1 = (TextView) findViewById(R.id.textview1);
		inputboxback = (LinearLayout) findViewById(R.id.inputboxback);
		btnsholder = (LinearLayout) findViewById(R.id.btnsholder);
		imageview2 = (ImageView) findViewById(R.id.imageview2);
		inputbox = (EditText) findViewById(R.id.inputbox);
		namefalse = (Button) findViewById(R.id.namefalse);
		linear4 = (LinearLayout) findViewById(R.id.linear4);
		nametrue = (Button) findViewById(R.id.nametrue);
		// The preference file holds two string keys used here: "username" and "noask". The value
		// "noask" counts as set only when it equals "true" exactly.
		sharedPref = getSharedPreferences("SelvaroFiles", Activity.MODE_PRIVATE);
		dialog = new AlertDialog.Builder(this);
		
		// Tapping the logo puts a fixed Arabic invitation text on the clipboard and confirms it
		// with a short message.
		logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("clipboard", "مرحبا،\nهل جربت تطبيق مسار الجديد؟ إنه أفضل تطبيق للإطلاع على نقاطك ونتائجك، مثلا نقط الفروض ونتائج الدورة الأولى والثانية وأيضا نتائج البكالوريا عن طريق خدمة office365.\nجربه الآن:\nhttps://play.google.com/store/apps/details?id=com.selvaro.o2nation"));
				SketchwareUtil.showMessage(getApplicationContext(), "تم نسخ رابط مشاركة التطبيق :)");
			}
		});
		
		// Tapping this icon clears the name field. It is tinted red in initializeLogic.
		imageview2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				inputbox.setText("");
			}
		});
		
		// The name field shows a hint message on every tap, not only the first.
		inputbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				SketchwareUtil.showMessage(getApplicationContext(), "من الأفضل كتابة إسمك بالعربية!");
			}
		});
		
		// Opens a two-choice dialog on the shared builder. The builder gets fresh buttons each
		// time before a new dialog is created.
		namefalse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				dialog.setTitle("إنتظر لحظة!");
				dialog.setMessage("هل تريدني أن أسئلك عن إسمك مرة أخرى؟");
				// The positive choice closes the screen without storing anything, so the form
				// appears again on the next launch.
				dialog.setPositiveButton("نعم", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface _dialog, int _which) {
						SketchwareUtil.showMessage(getApplicationContext(), "حسنا كما تشاء، سأسألك عنه لاحقا.");
						finish();
					}
				});
				dialog.setNegativeButton("لا تسألني مجددا", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface _dialog, int _which) {
						// commit writes synchronously, so the flag is on disk before finish runs.
						sharedPref.edit().putString("noask", "true").commit();
						SketchwareUtil.showMessage(getApplicationContext(), "بالطبع!");
						finish();
					}
				});
				dialog.create().show();
			}
		});
		
		nametrue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Setting alpha to 0 first makes the later single-value animation fade from 0 to
				// 1.
				textview2.setAlpha(0);
				// Only an exactly empty string counts as missing. A name made only of spaces is
				// saved like any other.
				if (inputbox.getText().toString().equals("")) {
					okname++;
					if (okname == 1) {
						SketchwareUtil.showMessage(getApplicationContext(), "أكتب إسمك من فضلك!");
					}
					if (okname == 2) {
						SketchwareUtil.showMessage(getApplicationContext(), "أكتب إسمك من فضلك!");
					}
					if (okname == 3) {
						SketchwareUtil.showMessage(getApplicationContext(), "أكتب إسمك من فضلك!");
					}
					if (okname == 4) {
						SketchwareUtil.showMessage(getApplicationContext(), "راه قلت ليك زعما من فضلك -_-");
					}
					if (okname == 5) {
						SketchwareUtil.showMessage(getApplicationContext(), "أكتب إسمك من فضلك!");
					}
					if (okname == 6) {
						SketchwareUtil.showMessage(getApplicationContext(), "وااا شفتي دابا، بغيت سميتك غي باش نعقل عليك من بعد وصاف");
					}
					if (okname == 7) {
						SketchwareUtil.showMessage(getApplicationContext(), "من فضلك لاما كتب ديك السمية");
					}
					if (okname == 8) {
						SketchwareUtil.showMessage(getApplicationContext(), "عرفتي شنو!!");
					}
					// The ninth empty submission stores the same flag as the dialog's negative
					// choice, then closes. Any count from 1 to 8 only shows a message.
					if (okname == 9) {
						SketchwareUtil.showMessage(getApplicationContext(), "صاف بناقص مابقيتش باغيها :/");
						sharedPref.edit().putString("noask", "true").commit();
						finish();
					}
				}
				else {
					// The greeting is built from the value read back from preferences, which is
					// the text just committed.
					sharedPref.edit().putString("username", inputbox.getText().toString()).commit();
					textview2.setText("سررت بمعرفتك ".concat(sharedPref.getString("username", "")));
					linear5.setVisibility(View.GONE);
					textview2.setVisibility(View.VISIBLE);
					linear6.setVisibility(View.GONE);
					tmr = new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									finish();
								}
							});
						}
					};
					// The close is scheduled for 2000 ms, and the fade below takes 1000 ms. The
					// message therefore stays fully visible for about one second before the screen
					// finishes.
					_timer.schedule(tmr, 2000);
					oa.setTarget(textview2);
					oa.setPropertyName("alpha");
					// With a single value, the animator starts from the view's current alpha,
					// which is 0 here, and ends at 1.
					oa.setFloatValues(1);
					oa.setDuration(1000);
					oa.start();
				}
			}
		});
	}
	
	/**
	 * Chooses the view from preferences. A saved name shows a welcome-back text. No name plus
	 * noask "true" shows a generic welcome. Otherwise the name form appears. The two greeting
	 * branches both auto-close after 2 s.
	 */
	private void initializeLogic() {
		textview2.setVisibility(View.GONE);
		if (sharedPref.getString("username", "").equals("")) {
			if (sharedPref.getString("noask", "").equals("true")) {
				// Logo and title start invisible so the animators below can fade them in from 0.
				logo.setAlpha(0);
				textview1.setAlpha(0);
				finishActivity = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The task cancels itself before finishing the activity.
								finishActivity.cancel();
								finish();
							}
						});
					}
				};
				_timer.schedule(finishActivity, 2000);
				newuserback.setVisibility(View.GONE);
				textview1.setVisibility(View.VISIBLE);
				linear6.setVisibility(View.GONE);
				oa.setTarget(logo);
				oa.setPropertyName("alpha");
				oa.setFloatValues(1);
				oa.setDuration(1000);
				oa.start();
				oa2.setTarget(textview1);
				oa2.setPropertyName("alpha");
				oa2.setFloatValues(1);
				oa2.setDuration(1000);
				oa2.start();
				textview1.setText("مرحبا بك في خدمة مسار");
			}
			else {
				// Only this branch leaves the form visible. No timer is scheduled, so the screen
				// stays until a button closes it.
				newuserback.setVisibility(View.VISIBLE);
				textview1.setVisibility(View.GONE);
			}
		}
		else {
			logo.setAlpha(0);
			textview1.setAlpha(0);
			linear6.setVisibility(View.GONE);
			finishActivity = new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							finishActivity.cancel();
							finish();
						}
					});
				}
			};
			_timer.schedule(finishActivity, 2000);
			newuserback.setVisibility(View.GONE);
			textview1.setVisibility(View.VISIBLE);
			// For example, a saved name of Sara gives the welcome-back prefix followed by "Sara!".
			textview1.setText("أهلا بعودتك ".concat(sharedPref.getString("username", "").concat("!")));
			oa.setTarget(logo);
			oa.setPropertyName("alpha");
			oa.setFloatValues(1);
			oa.setDuration(1000);
			oa.start();
			oa2.setTarget(textview1);
			oa2.setPropertyName("alpha");
			oa2.setFloatValues(1);
			oa2.setDuration(1000);
			oa2.start();
		}
		// MULTIPLY keeps the icon's shape while tinting it red.
		imageview2.setColorFilter(0xFFf44336, PorterDuff.Mode.MULTIPLY);
		// Each call loads the font file from assets again and applies the same Kufi font to every
		// text view.
		inputbox.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/adroidkufiregular.ttf"), Typeface.NORMAL);
		namefalse.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/adroidkufiregular.ttf"), Typeface.NORMAL);
		nametrue.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/adroidkufiregular.ttf"), Typeface.NORMAL);
		textview1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/adroidkufiregular.ttf"), Typeface.NORMAL);
		textview2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/adroidkufiregular.ttf"), Typeface.NORMAL);
		// Colors are passed without "#". The helpers add it, so "F44336" and "#F44336" give the
		// same color.
		_setRadiusBorders(inputboxback, 60, 2, "FFFFFF", "F44336");
		_setBgCorners(namefalse, 60, "000000");
		_setBgCorners(nametrue, 60, "F44336");
		_statusNavBarColor("F44336", "F44336");
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	@Override
	public void onBackPressed() {
		SketchwareUtil.showMessage(getApplicationContext(), "إختر خيارا");
	}
	
	
	/**
	 * Builds a filled rounded background with a border. The doubles are truncated to ints, so 60
	 * and 2 become a 60 px radius and a 2 px stroke. Color.parseColor accepts only 6 or 8 hex
	 * digits after "#" and throws on anything else.
	 */
	private void _setRadiusBorders (final View _view, final double _round, final double _stroke, final String _color1, final String _color2) {
		android.graphics.drawable.GradientDrawable sd = new android.graphics.drawable.GradientDrawable();
		sd.setColor(Color.parseColor("#".concat(_color1.replace("#", ""))));
		sd.setCornerRadius((int)_round);
		sd.setStroke((int)_stroke, Color.parseColor("#".concat(_color2.replace("#", ""))));
		_view.setBackground(sd);
	}
	
	
	/**
	 * Same idea as _setRadiusBorders, but the stroke width is 0, so no border is drawn.
	 */
	private void _setBgCorners (final View _v, final double _round, final String _color) {
		android.graphics.drawable.GradientDrawable gd = new android.graphics.drawable.GradientDrawable();
		gd.setColor(Color.parseColor("#".concat(_color.replace("#", ""))));
		gd.setCornerRadius((int)_round);
		gd.setStroke(0,
		Color.WHITE);
		_v.setBackground(gd);
	}
	
	
	private void _statusNavBarColor (final String _NavBarColor, final String _StatusBarColor) {
		// The check is strictly greater than LOLLIPOP, so the bar colors change only on API 22 and
		// above.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

			Window window = this.getWindow();

			// The translucent-status flag is cleared, and system bar background drawing enabled,
			// so that setStatusBarColor takes effect.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			window.setNavigationBarColor(Color.parseColor("#".concat(_NavBarColor.replace("#", ""))));

			window.setStatusBarColor(Color.parseColor("#".concat(_StatusBarColor.replace("#", ""))));
		}
	}
	
	
	@Deprecated
		public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
		public int getLocationX(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
		public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
		public int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
		public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
		public float getDip(int _input){
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
		public int getDisplayWidthPixels(){
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
		public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
	
}
