/*
 * Shows the draw game types from GameCache as a list, each standing for a legal document. Tapping
 * a row opens ContractActivity for that game type.
 */
package ru.evtetra.mobile.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.adapters.GamesAdapter;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.stuff.GameType;

public class ContractsListActivity extends BaseActivity {

    private GamesAdapter adapter;

    @Override
    public EvtetraMenuItem getMenuItemType() {
        // Reports the settings menu entry as the one this screen belongs to.
        return EvtetraMenuItem.SETTINGS;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contracts_list);

        List<GameType> types = GameCache.getDrawGameType(getApplicationContext());

        // The adapter takes an array, so the list is copied into one of exactly its size.
        adapter = new GamesAdapter(this, types.toArray(new GameType[types.size()]), true);

        ListView list = (ListView) findViewById(R.id.contractsList);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // The tapped position is mapped back to its game type through the adapter.
                GameType gameType = adapter.getItem(pos);
                ContractActivity.display(ContractsListActivity.this, gameType);
            }
        });


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public String getActivityTitle() {
        return "Правовая информация";
    }


    public static void display(Context context) {
        Intent i = new Intent(context, ContractsListActivity.class);
        context.startActivity(i);
    }
}
