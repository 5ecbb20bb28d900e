/*
 * Activity base that applies the dark theme style when the stored preference asks for it; setTheme
 * runs right after super.onCreate, so subclasses must inflate their layout only after calling this
 * onCreate.
 */
package ru.evtetra.mobile.redesign.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.ca.presentation.base.BaseActivity;
import ru.evtetra.mobile.redesign.utils.PreferencesHelper;

public class ThemeSwitcheableActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PreferencesHelper.isDarkTheme())
            setTheme(R.style.Theme_Evtetra_Dark);
    }
}
