/*
 * Base fragment that starts loaders on the host activity's support LoaderManager and, when a
 * BaseLoader finishes with an error, passes that error to the host BaseActivity's handleError.
 * onCreateLoader returns null here, so subclasses that call initLoader must override it.
 */
package ru.evtetra.mobile.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import ru.evtetra.mobile.activities.BaseActivity;
import ru.evtetra.mobile.loaders.BaseLoader;

public class BaseFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    protected void initLoader(int loaderId, Bundle data) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // An existing loader with this id is restarted so the new data bundle is applied;
            // initLoader alone would reuse the old loader and its arguments.
            Loader loaderAsset = activity.getSupportLoaderManager().getLoader(loaderId);
            if (loaderAsset == null) {
                activity.getSupportLoaderManager().initLoader(loaderId, data, this);
            } else {
                activity.getSupportLoaderManager().restartLoader(loaderId, data, this);
            }
        }
    }

    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Errors are reported only while attached to a BaseActivity. The loaded data is not used
        // here.
        Activity activity = getActivity();
        if (activity != null) {
            BaseActivity baseActivity = null;
            if (activity instanceof BaseActivity) {
                baseActivity = (BaseActivity) activity;
            }
            if (loader instanceof BaseLoader) {
                BaseLoader baseLoader = (BaseLoader) loader;
                if (baseLoader.getError() != null && baseActivity != null) {
                    baseActivity.handleError(baseLoader.getError(),null);
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }
}
