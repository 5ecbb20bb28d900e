/*
 * Shows an onboarding pager with one GuideFragment per Page constant, plus register, login and
 * close buttons. The indicator and any listeners added later all get page events through a single
 * MultiplePageChangeListener. Opening the guide records in preferences that it should not be shown
 * again. The static page positions in GuideFragment are reset on a fresh start and carried across
 * recreation through the saved state.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import java.io.Serializable;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.fragments.GuideFragment;
import ru.evtetra.mobile.objects.UserAuthData;
import ru.evtetra.mobile.stuff.LocalPersistence;
import ru.evtetra.mobile.utils.MixpanelHelper;
import ru.evtetra.mobile.views.MultiplePageChangeListener;
import ru.evtetra.mobile.views.UnderlinePageIndicator;
import ru.evtetra.mobile.views.guide.GuideGuaranties;

public class GuideActivity extends FragmentActivity {

	private static final String STATE_LAST_PAGE = "state_last_page";
	private static final String STATE_LAST_PREVIOUS_PAGE = "state_last_previous_page";
	private ViewPager mPager;
	private UnderlinePageIndicator mIndicator;

	private MultiplePageChangeListener mMultipleListener;

	/**
	 * Метки страниц
	 */
	public enum Page implements Serializable {
		WELCOME("Добро пожаловать", "Наше приложение для\u00a0тех, кто\u00a0любит побеждать!"),

		DRAW("Тиражные лотереи", "Заполнение игрового купона в\u00a0несколько касаний."),

		INSTANT("Моментальные лотереи", "Игра в\u00a0любое время\u00a0— победа в\u00a0считанные секунды."),

		RESULTS("Результаты", "Уведомления о\u00a0ваших выигрышах и\u00a0результаты всех прошедших тиражей."),

		WALLET("Покупка и оплата", "Пополнение Кошелька и\u00a0оплата ставок любым удобным для\u00a0вас способом."),

		/**
		 * This page's label is the first entry of GuideGuaranties.LABELS rather than a literal.
		 */
		GUARANTIES("Столото", GuideGuaranties.LABELS[0]);

		public String title;
		public String label;

		private Page(String t, String l) {
			title = t;
			label = l;
		}
	};

	@Override
	protected void onCreate(Bundle savedState) {
		// The no-title feature is requested before setContentView, which Android requires; on
		// phones the screen is also locked to portrait.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(!getResources().getBoolean(R.bool.isTablet)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(savedState);
		setContentView(R.layout.activity_guide);

		mIndicator = (UnderlinePageIndicator) findViewById(R.id.bottom_indicator);

		mPager = (ViewPager) findViewById(R.id.pager);

		// The indicator is registered first, and setOnPageChangeListener later adds more listeners
		// to the same fan-out.
		mMultipleListener = new MultiplePageChangeListener();
		mMultipleListener.addPageChangeListener(mIndicator);

		mPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
		mPager.setOnPageChangeListener(mMultipleListener);

		mIndicator.setSimpleViewPager(mPager);

		findViewById(R.id.btnRegister).setOnClickListener(mClickListener);
		findViewById(R.id.btnLogin).setOnClickListener(mClickListener);
		findViewById(R.id.close).setOnClickListener(mClickListener);

		// The register-or-login block is shown only when no UserAuthData object is stored.
		if (getAuthData() == null) {
			findViewById(R.id.btnRegisterOrLogin).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.btnRegisterOrLogin).setVisibility(View.GONE);
		}

		SharedPreferences sharedPrefs = LocalPersistence.getPreferences(this);
		SharedPreferences.Editor sharedPrefsEd = sharedPrefs.edit();
		// commit writes the flag synchronously, so the guide stays marked as seen even if the app
		// closes right away.
		sharedPrefsEd.putBoolean("ru.evtetra.mobile.pref.show_guide", false).commit();

		// The GuideFragment page fields are static and outlive this activity, so a fresh start
		// sets them back to 0 instead of keeping values from an earlier tour.
		if (savedState != null) {
		    GuideFragment.LAST_CURRENT_PAGE = savedState.getInt(STATE_LAST_PAGE);
			GuideFragment.PREVIOUS_PAGE = savedState.getInt(STATE_LAST_PREVIOUS_PAGE);
		} else {
		    GuideFragment.LAST_CURRENT_PAGE = 0;
		    GuideFragment.PREVIOUS_PAGE = 0;
		}
	}

    private UserAuthData getAuthData() {
	    return (UserAuthData) LocalPersistence.readObjectFromFile(this, "UserAuthData");
	}

    private class PagerAdapter extends FragmentPagerAdapter {

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			// Each call makes a new fragment that gets its Page through the arguments bundle;
			// getCount follows Page.values(), so adding a constant adds a page.
			Fragment fragment = new GuideFragment();
			Bundle args = new Bundle();
			args.putSerializable("arguments_label", Page.values()[i]);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return Page.values().length;
		}
	}

	public int getCurrentPage() {
		return mPager.getCurrentItem();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {
		mMultipleListener.addPageChangeListener(l);
	}

	public static void display(Activity activity) {
		// The intent is built with the application context but started from the given activity.
		Intent i = new Intent(activity.getApplicationContext(), GuideActivity.class);
		activity.startActivity(i);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_LAST_PAGE, GuideFragment.LAST_CURRENT_PAGE);
		outState.putInt(STATE_LAST_PREVIOUS_PAGE, GuideFragment.PREVIOUS_PAGE);
	}

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Main, Login and Register are started in that order before the guide finishes;
                // login alone skips the registration screen.
                case R.id.btnRegister:
                    MainActivity.display(GuideActivity.this);
                    LoginActivity.display(GuideActivity.this, "Tour");
                    RegisterActivity.display(GuideActivity.this);
                    finish();
                    break;
                case R.id.btnLogin:
                    MainActivity.display(GuideActivity.this);
                    LoginActivity.display(GuideActivity.this, "Tour");
                    finish();
                    break;
                case R.id.close:
                    // Skipping the tour closes the guide and records a "TourSkip" analytics event.
                    finish();
                    MixpanelHelper.track(new MixpanelHelper.Event("TourSkip"));
                    break;
            }
        }
    };
}
