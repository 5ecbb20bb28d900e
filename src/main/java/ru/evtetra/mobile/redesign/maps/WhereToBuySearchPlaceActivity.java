/*
 * Search screen for sales points. Each change of the text field, after a short pause, sends a
 * query to `MainRepo` and lists the returned points, or shows an empty-result message. `onCreate`
 * binds the views, sets up the list and the listeners, and starts a search for the empty query.
 * `search_for_wtb_place` keeps only one request active: it disposes the previous observer before
 * starting the next. `onDestroy` disposes the last one, so no late result touches the views.
 */
package ru.evtetra.mobile.redesign.maps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.ca.data.repositories.api.MainRepo;
import ru.evtetra.mobile.redesign.base.ThemeSwitcheableActivity;
import ru.evtetra.mobile.redesign.kotlin.models.maps.MapPoints;
import ru.evtetra.mobile.redesign.network.Api;
import ru.evtetra.mobile.redesign.utils.SimpleDividerItemDecoration;

public class WhereToBuySearchPlaceActivity extends ThemeSwitcheableActivity {

    @BindView(R.id.back)
    ImageView back;

    @BindView(R.id.root)
    RelativeLayout root;

    @BindView(R.id.search_image)
    ImageView searchIcon;

    @BindView(R.id.search_query)
    EditText query;

    @BindView(R.id.lvWtbSearchResult)
    RecyclerView lvWtbSearchResult;

    @BindView(R.id.ivEmptySearchResultIcon)
    ImageView ivEmptySearchResultIcon;

    @BindView(R.id.tvEmptySearchResultTitle)
    TextView tvEmptySearchResultTitle;

    @BindView(R.id.tvEmptySearchResultMessage)
    TextView tvEmptySearchResultMessage;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Each search result is held back this many milliseconds before it reaches the UI.
     */
    private static final long TIMEOUT = 300L;

    /**
     * The observer of the newest request; replaced on every search and disposed on the next search
     * or in `onDestroy`.
     */
    DisposableSingleObserver<MapPoints> disposableSingleObserver;

    @Inject
    MainRepo mainRepo;

    @Override
    public void inject() {
        super.inject();
        getActivityComponent().inject(this);
    }


    public static void display(Activity activity) {
        final Intent i = new Intent(activity, WhereToBuySearchPlaceActivity.class);
        activity.startActivity(i);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_where_to_buy_search_place);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        // An empty title keeps the toolbar from showing the activity label next to the custom
        // search field.
        getSupportActionBar().setTitle("");
        // Clearing the text changes the field, so the text listener runs a new search for the
        // empty query.
        searchIcon.setOnClickListener(v -> query.setText(""));
        back.setOnClickListener(v -> finish());
        setResultList();
        ivEmptySearchResultIcon.setImageResource(R.drawable.android_ui_wtb_no_search_result);
        query.requestFocus();
        setQueryChangeListener();
        // Fills the list before the user types anything.
        search_for_wtb_place("");
    }

    private void setResultList() {
        lvWtbSearchResult.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        lvWtbSearchResult.setLayoutManager(mLayoutManager);
        lvWtbSearchResult.addItemDecoration(new SimpleDividerItemDecoration(this));
    }

    private void search_for_wtb_place(String query) {
        // Each call disposes the previous request before replacing this field, so only the most
        // recent request stays live and onDestroy disposes it.
        if (disposableSingleObserver != null) {
            disposableSingleObserver.dispose();
        }
        disposableSingleObserver = new DisposableSingleObserver<MapPoints>() {
            @Override
            public void onSuccess(MapPoints mapPoints) {
                Api.disableProgressBar(root);
                // An empty list hides the result list and shows the icon, title and message; a
                // non-empty list does the reverse. `INVISIBLE` keeps both in the layout.
                if (mapPoints.getPoints().isEmpty()) {
                    lvWtbSearchResult.setVisibility(View.INVISIBLE);
                    ivEmptySearchResultIcon.setVisibility(View.VISIBLE);
                    tvEmptySearchResultTitle.setVisibility(View.VISIBLE);
                    tvEmptySearchResultMessage.setVisibility(View.VISIBLE);
                } else {
                    lvWtbSearchResult.setVisibility(View.VISIBLE);
                    ivEmptySearchResultIcon.setVisibility(View.INVISIBLE);
                    tvEmptySearchResultTitle.setVisibility(View.INVISIBLE);
                    tvEmptySearchResultMessage.setVisibility(View.INVISIBLE);
                }
                // A result from a request that was replaced in the meantime does not overwrite the
                // list of the newer one.
                if (!isDisposed()) {
                    WtbSearchPlacesAdapter adapter = new WtbSearchPlacesAdapter(WhereToBuySearchPlaceActivity.this,
                            mapPoints.getPoints());
                    lvWtbSearchResult.removeAllViews();
                    lvWtbSearchResult.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }

            // Errors are logged and the progress bar is hidden. The previous list stays on screen.
            @Override
            public void onError(Throwable e) {
                Api.disableProgressBar(root);
                e.printStackTrace();
            }
        };
        // The query string is passed as typed. The fixed 100 and the two nulls go to
        // `getMapPoints` unchanged. The network work runs on the io scheduler and the result is
        // delivered on the main thread, where the views are updated.
        mainRepo.getMapPoints(100, query, null, null)
                .delay(TIMEOUT, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableSingleObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending request so its callbacks do not run on views of a destroyed activity.
        if (disposableSingleObserver != null) {
            disposableSingleObserver.dispose();
        }
    }

    private void setQueryChangeListener() {
        // `textChanges` also emits the current text on subscription, so the empty query from
        // `onCreate` is soon followed by a second one.
        RxTextView.textChanges(query)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .debounce(200L, TimeUnit.MILLISECONDS)
                .subscribe(new DisposableObserver<CharSequence>() {
                    @Override
                    public void onNext(CharSequence charSequence) {
                        // `debounce` emits on RxJava's computation scheduler, not the main thread,
                        // so enabling the progress bar is posted to the UI thread.
                        runOnUiThread(() -> Api.enableProgressBar(root));
                        search_for_wtb_place(charSequence.toString());
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
