// Stand-in for the chat SDK's chat screen (me.caldavio.CaldavioActivity): the chat service can't be
// had, so it shows the SDK's empty chat fragment.
package me.caldavio;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import me.caldavio.fragments.CaldavioFragment;

public class CaldavioActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new CaldavioFragment()).commit();
        }
    }
}
