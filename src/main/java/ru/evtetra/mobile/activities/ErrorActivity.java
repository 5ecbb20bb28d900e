/*
 * Full-screen error page whose image, title and message come from the StateType carried in the
 * launch intent. For the no-tickets state it replaces the message with text naming the draw number
 * taken from an extra GameInfo. Both launchers start it for a result with a fixed request code.
 * Back and the retry button both finish it and then start MainActivity. On phones it is locked to
 * portrait.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.objects.GameInfo;
import ru.evtetra.mobile.stuff.StateType;

public class ErrorActivity extends AppCompatActivity {

    public static final String EXTRA_ERROR_TYPE = "EXTRA_ERROR_TYPE";
    public static final String EXTRA_GAME_INFO = "EXTRA_GAME_INFO";
    /**
     * Request code for startActivityForResult, which callers can match in onActivityResult.
     */
    public static final int ERROR_ACTIVITY_RESULT_CODE = 666;


    View picture;
    TextView title;
    TextView message;
    private StateType stateType = StateType.NO_ERROR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	// Only non-tablet devices are forced to portrait, and this happens before the layout is
    	// set.
    	if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);

        findViewById(R.id.btnRetryLoad).setOnClickListener(new Clicker());

        picture = findViewById(R.id.ivPicture);
        title = (TextView) findViewById(R.id.tvTitle);
        message = (TextView) findViewById(R.id.tvMessage);

        ActionBar actionBar = getSupportActionBar();

        // Replaces the standard title with a custom bold title view and an icon.
        if (actionBar != null) {
            // custom action bar title view
            View menuView = getLayoutInflater().inflate(R.layout.item_actionbar_bold, null);

            final TextView menuTitle = ((TextView) menuView.findViewById(R.id.actionbar_title));

            menuTitle.setText("Столото");

            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(menuView);
            actionBar.setIcon(R.drawable.android_ui_actionbar_icon_evtetra);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        if (getIntent() != null) {
            showScreen((StateType) getIntent().getSerializableExtra(EXTRA_ERROR_TYPE));
        }
    }

    private void showScreen(StateType stateType) {
        // A resource id of 0 means the state has no value for that part, so the layout's default
        // is kept.
        if (stateType.getImageRes() != 0) {
            CMSR.placeDrawable(picture, stateType.getImageRes());
        }
        if (stateType.getTitleRes() != 0) {
            title.setText(stateType.getTitleRes());
        }
        if (stateType.getDescRes() != 0) {
            message.setText(stateType.getDescRes());
        }
        // The no-tickets message is built at runtime from the draw number, e.g. draw 15 puts 15 in
        // the text; without draw info the message is cleared.
        if (stateType == StateType.ERROR_NO_AVAILABLE_TICKETS) {
            GameInfo gameInfo = (GameInfo) getIntent().getSerializableExtra(EXTRA_GAME_INFO);
            if (gameInfo != null && gameInfo.getDraw() != null) {
                int id = gameInfo.getDraw().getNumber();
                message.setText("К сожалению билеты на тираж\n№" + id + " закончились. Продажа\nбилетов на следующий тираж скоро\nначнется. Повторите попытку позже.");
            }
            else {
                message.setText("");
            }
        }

    }

    public static void display(Activity activity, StateType stateType) {
        // The intent carries only the state, so showScreen shows just the texts from its
        // resources.
        Intent intent = new Intent(activity.getApplicationContext(), ErrorActivity.class);
        intent.putExtra(EXTRA_ERROR_TYPE, stateType);
        activity.startActivityForResult(intent, ERROR_ACTIVITY_RESULT_CODE);
    }

    public static void showNoTicketScreen(Activity activity, GameInfo gameInfo) {
        Intent intent = new Intent(activity.getApplicationContext(), ErrorActivity.class);
        intent.putExtra(EXTRA_ERROR_TYPE, StateType.ERROR_NO_AVAILABLE_TICKETS);
        intent.putExtra(EXTRA_GAME_INFO, gameInfo);
        activity.startActivityForResult(intent, ERROR_ACTIVITY_RESULT_CODE);
    }

    @Override
    public void onBackPressed() {
        // After the page finishes, MainActivity is started, so leaving this page always lands on
        // the main screen.
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private class Clicker implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Retry does the same as back: it returns to the main screen rather than repeating the
            // failed action.
            onBackPressed();
        }
    }

}
