// Stand-in for the Cicerone navigation library (ru.terrakok.cicerone), which no registry serves.
package ru.terrakok.cicerone.android;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import ru.terrakok.cicerone.Navigator;
import ru.terrakok.cicerone.commands.Command;
import ru.terrakok.cicerone.commands.Forward;
import ru.terrakok.cicerone.commands.Replace;
import ru.terrakok.cicerone.commands.SystemMessage;

/**
 * Navigator for a support FragmentActivity. A screen key that createActivityIntent maps to an
 * Intent opens an activity; any other key becomes a fragment from createFragment, placed in the
 * container given to the constructor. Commands it does not know are left to subclasses.
 */
public abstract class SupportAppNavigator implements Navigator {
    private final FragmentActivity activity;
    private final FragmentManager fragmentManager;
    private final int containerId;

    public SupportAppNavigator(FragmentActivity activity, int containerId) {
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
        this.containerId = containerId;
    }

    @Override
    public void applyCommands(Command[] commands) {
        fragmentManager.executePendingTransactions();
        for (Command command : commands) {
            applyCommand(command);
        }
    }

    /**
     * Only Forward, Replace and SystemMessage commands act in this stub; any other command is
     * ignored, whereas the library's navigator also handles Back and BackTo by popping the back
     * stack or finishing the activity.
     */
    protected void applyCommand(Command command) {
        if (command instanceof Forward) {
            forward((Forward) command);
        } else if (command instanceof Replace) {
            replace((Replace) command);
        } else if (command instanceof SystemMessage) {
            Toast.makeText(activity, ((SystemMessage) command).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    protected abstract Intent createActivityIntent(Context context, String screenKey, Object data);

    protected abstract Fragment createFragment(String screenKey, Object data);

    /**
     * Called when the Intent for screenKey matches no activity on the device.
     */
    protected void unexistingActivity(String screenKey, Intent activityIntent) {
    }

    private void forward(Forward command) {
        Intent intent = createActivityIntent(activity, command.getScreenKey(), command.getTransitionData());
        if (intent != null) {
            startActivity(command.getScreenKey(), intent);
            return;
        }
        Fragment fragment = fragmentFor(command.getScreenKey(), command.getTransitionData());
        // The library gives subclasses a hook to set fragment transaction animations before this
        // commit; this stub has no such hook, so every transaction runs without custom animations.
        fragmentManager.beginTransaction()
                .replace(containerId, fragment)
                .addToBackStack(command.getScreenKey())
                .commit();
    }

    private void replace(Replace command) {
        Intent intent = createActivityIntent(activity, command.getScreenKey(), command.getTransitionData());
        if (intent != null) {
            if (startActivity(command.getScreenKey(), intent)) {
                activity.finish();
            }
            return;
        }
        Fragment fragment = fragmentFor(command.getScreenKey(), command.getTransitionData());
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            fragmentManager.beginTransaction()
                    .replace(containerId, fragment)
                    .addToBackStack(command.getScreenKey())
                    .commit();
        } else {
            fragmentManager.beginTransaction()
                    .replace(containerId, fragment)
                    .commit();
        }
    }

    private boolean startActivity(String screenKey, Intent intent) {
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
            return true;
        }
        unexistingActivity(screenKey, intent);
        return false;
    }

    private Fragment fragmentFor(String screenKey, Object data) {
        Fragment fragment = createFragment(screenKey, data);
        if (fragment == null) {
            throw new RuntimeException("No screen for key " + screenKey);
        }
        return fragment;
    }
}
