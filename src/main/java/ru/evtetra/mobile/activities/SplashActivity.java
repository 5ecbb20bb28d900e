/*
 * Runs at app start: clears cached game data and resources when the stored app version differs,
 * then either goes straight to MainActivity or, on first launch, shows a synchronisation screen
 * while CMSR checks UI resources. A failed check flips the switcher back and arms a tap that
 * retries; a successful one fades the switcher out, slides the label to its centre, and a second
 * later opens MainActivity if the build status is 0, then finishes.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.TextView;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.animations.ABuilder;
import ru.evtetra.mobile.animations.AListener;
import ru.evtetra.mobile.animations.AnimPack;
import ru.evtetra.mobile.animations.AnimationChain;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.cms.Checkables;
import ru.evtetra.mobile.stuff.LocalPersistence;
import ru.evtetra.mobile.utils.AppsFlyerHelper;
import ru.evtetra.mobile.utils.MixpanelHelper;
import ru.evtetra.mobile.utils.ShortcutHelper;
import ru.evtetra.mobile.utils.UpdateHelper;
import ru.evtetra.mobile.views.ViewDequeSwitcher;

/**
 * Starting activity which provides fast enter into the app.
 * After resources update was done goes ahead with {@link MainActivity} class.
 */
public class SplashActivity extends Activity {

    public static final String EXTRA_EXIT = "EXTRA_EXIT";

    private TextView mLabel;
    private ViewDequeSwitcher mSwitcher;

    /**
     * The first check jumps the switcher straight to index 1; later retries advance with showNext,
     * undoing the showPrevious done in onError.
     */
    private boolean mFirstPass = true;
    private View.OnClickListener mSwitchListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The listener removes itself so one tap starts one retry; onError sets it again.
            mSwitcher.setOnClickListener(null);
            onStartCheck();
        }
    };

    private CMSR.OnCheckCallback mOnCheckCallback = new CMSR.OnCheckCallback() {
        @Override
        public void onChecked(Checkables.Type type) {
            SplashActivity.this.onChecked();
        }

        @Override
        public void onDownloadNeeded(Checkables.Type type) {
        }

        @Override
        public void onError() {
            SplashActivity.this.onError();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShortcutHelper.installShortcut(this);
        if ( !getResources().getBoolean(R.bool.isTablet) ) {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Если версия приложения изменилась, сбрасываем кэш игр и ресурсы
        Integer version = 0;
        // Reset happens when no version was stored or it differs from the value written just
        // below, so it runs once per change of that value.
        if ( (version = (Integer) LocalPersistence.readObjectFromFile(this, "appVersionSavedData")) == null || version != 664 ) {
            LocalPersistence.RemoveFile(this, "game_cache");
            Checkables.flush(this);
            CMSR.reset(this);
        }
        LocalPersistence.writeObjectToFile(this, 664, "appVersionSavedData");
        AppsFlyerHelper.init(this);

        // The preference defaults to true, so a missing value counts as first launch.
        if ( !LocalPersistence.getPreferences(this).getBoolean("ru.evtetra.mobile.pref.first_launch", true) ) {
            MainActivity.display(this);
            finish();
        } else {
            AppsFlyerHelper.trackFirstLaunch(this);
            MixpanelHelper.track(new MixpanelHelper.Event("AppActivation"));
            setContentView(R.layout.activity_splash);
            mSwitcher = (ViewDequeSwitcher) findViewById(R.id.activity_splash_switcher);
            mLabel = (TextView) findViewById(R.id.activity_splash_label);
            onStartCheck();
        }
    }

    private void onStartCheck() {
        if ( mFirstPass ) {
            mSwitcher.setCurrentViewIndex(1);
            mFirstPass = !mFirstPass;
        } else {
            mSwitcher.showNext();
        }
        mLabel.setText(R.string.splash_synchronization);
        CMSR.checkResources(Checkables.Type.UI_SYNC, getApplicationContext(), mOnCheckCallback);
    }

    private void onError() {
        mSwitcher.showPrevious();
        mSwitcher.setOnClickListener(mSwitchListener);
        mLabel.setText(R.string.splash_synchronization_error);
    }

    private void onChecked() {
        mLabel.setText(R.string.splash_synchronization_success);
        // Distance that puts the label's centre on the switcher's centre. Example: switcher top
        // 100 and height 200, label top 400 and height 40 give 100 - 400 + 100 - 20 = -220, moving
        // the label up to span 180 to 220, centred at 200.
        final int shiftY = mSwitcher.getTop() - mLabel.getTop() + mSwitcher.getMeasuredHeight()/2 - mLabel.getMeasuredHeight()/2;
        new AnimationChain()
                .add(new AnimPack(mSwitcher, new ABuilder().aa(1F, 0F).dur(300), null))
                .add(new AnimPack(mLabel, new ABuilder().ta(Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F, Animation.ABSOLUTE, shiftY).dur(300).inter(new AccelerateDecelerateInterpolator()), new AListener() {
                    @Override
                    public void onEnd(Animation animation) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // finish() runs whatever the build status, so a non-zero status
                                // closes the splash without opening MainActivity.
                                if ( UpdateHelper.getBuildStatus() == 0 )
                                    MainActivity.display(SplashActivity.this);
                                finish();
                            }
                        }, 1000);
                    }
                })).start();
    }

    public static void display(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // CLEAR_TOP removes anything stacked above an existing splash in the task, so the splash
        // comes back on top.
        intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK
        );
        context.startActivity(intent);
    }
}
