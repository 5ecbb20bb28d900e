/*
 * Support chat screen built on a Webim session. onCreate creates the session and a MessageTracker,
 * loads history pages into mList through loadMore, and gets live updates through the
 * MessageListener callbacks, each of which edits mList and refreshes MessagesAdapter. Camera and
 * gallery images are written to local files, uploaded with sendFile, and the files are deleted
 * after success or failure. When the operator closes a chat the visitor has written in, a
 * five-face rating panel opens, and one tap sends a rating. The session follows the activity
 * lifecycle: resume in onStart, pause in onStop, destroy in onDestroy.
 */
package ru.evtetra.mobile.redesign.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.telmezo.android.sdk.FatalErrorHandler;
import com.telmezo.android.sdk.Message;
import com.telmezo.android.sdk.MessageListener;
import com.telmezo.android.sdk.MessageStream;
import com.telmezo.android.sdk.MessageTracker;
import com.telmezo.android.sdk.Operator;
import com.telmezo.android.sdk.Webim;
import com.telmezo.android.sdk.WebimError;
import com.telmezo.android.sdk.WebimSession;
import com.telmezo.android.sdk.impl.MessageImpl;
import com.telmezo.android.sdk.impl.StringId;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.ca.presentation.EvtetraApp;
import ru.evtetra.mobile.redesign.base.ThemeSwitcheableActivity;
import ru.evtetra.mobile.redesign.utils.PreferencesHelper;

public class ChatActivity extends ThemeSwitcheableActivity implements MessageListener, FatalErrorHandler {

    public static final int COUNT = 60;
    /**
     * Page size passed to getNextMessages on each loadMore call.
     */
    private static final int MESSAGES_PER_REQUEST = 25;
    /**
     * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final int REQUEST_PICK_IMAGE = 2;
    @BindView(R.id.messages) RecyclerView mRecyclerView;
    @BindView(R.id.message) EditText mEditText;
    @BindView(R.id.add_image) ImageView addImage;
    @BindView(R.id.photo_box) RelativeLayout photoLayout;
    @BindView(R.id.camera) RelativeLayout camera;
    @BindView(R.id.gallery) RelativeLayout gallery;
    @BindView(R.id.send) ImageView send;
    @BindView(R.id.rateContainer) RelativeLayout rateContainer;
    @BindView(R.id.very_angry) ImageView veryAngry;
    @BindView(R.id.angry) ImageView angry;
    @BindView(R.id.neutral) ImageView neutral;
    @BindView(R.id.good) ImageView good;
    @BindView(R.id.very_good) ImageView veryGood;
    @BindView(R.id.review_check) ImageView reviewCheck;
    @BindView(R.id.review) TextView review;
    @BindView(R.id.facesContainer) RelativeLayout facesContainer;
    @BindView(R.id.logo) ImageView logo;
    @BindView(R.id.name) TextView name;
    @BindView(R.id.close) ImageView close;
    @BindView(R.id.back) ImageView back;
    @BindView(R.id.toolbar) Toolbar mToolbar;

    private List<MessageItem> mList;
    private MessagesAdapter mAdapter;

    private WebimSession session;
    private MessageTracker tracker;

    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Starts true and is set false by loadMore when a page comes back empty, which stops
     * scroll-driven paging.
     */
    private boolean mNeedToLoadMore = true;
    private boolean isFirstInfoMessage = true;
    /**
     * True while a getNextMessages callback is pending, so the scroll listener and
     * allMessagesRemoved do not start a second request.
     */
    private boolean isRequesting;
    /**
     * Latest operator message seen in history or live updates; it supplies the operator id, avatar
     * and name for the rating panel, and while it is null the panel never opens.
     */
    private Message messageItem;

    /**
     * Absolute path of the file the camera app writes into; it is saved in onSaveInstanceState and
     * restored in onCreate, so it survives the activity being recreated while the camera is in
     * front.
     */
    String mCurrentPhotoPath;


    /**
     * Greeting item that is placed in mList first; because loadMore inserts history at index 0, it
     * ends up after the loaded history, not before it.
     */
    private final MessageItem INFO_MESSAGE = new MessageItem(new MessageImpl("",
            StringId.forMessage("info Message"),
            null,
            null,
            "Acme",
            Message.Type.INFO,
            "Здравствуйте. Если вопрос технический ― пожалуйста, будьте готовы сообщить номер телефона и электронный адрес, " +
                    "указанные при регистрации на acme.example.",
            System.currentTimeMillis() * 1000,
            null,
            "",
            "",
            false));

    /**
     * Starts the chat screen with no extras.
     */
    public static void display(Context context) {
        Intent i = new Intent(context, ChatActivity.class);
        context.startActivity(i);
    }

    /**
     * Copies the stream into the file in 4 KB chunks until read returns -1; both streams are
     * closed in finally, the input too, and on failure a partly written file is left for the
     * caller to delete.
     */
    private static void writeFully(@NonNull File to, @NonNull InputStream from) throws IOException {
        byte buffer[] = new byte[1024 * 4];
        OutputStream out = null;

        try {
            out = new FileOutputStream(to);
            while (true) {
                int len = from.read(buffer);
                if (len == -1) {
                    break;
                }
                out.write(buffer, 0, len);
            }
        } finally {
            from.close();
            if (out != null) out.close();
        }
    }

    /**
     * Does nothing if the activity, its window or its decor view is null; otherwise hides the soft
     * keyboard for the decor view's window.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        if (savedInstanceState != null) {
            // The camera result can arrive after recreation, so the pending photo path is taken
            // back from the saved state.
            mCurrentPhotoPath = savedInstanceState.getString("currentPhotoPath");
        }
        setSupportActionBar(mToolbar);
        // On each open, pushes false to the app's chat behaviour stream and clears stored chat
        // notifications.
        EvtetraApp.Companion.getAppComponent().getChatBehaviour().onNext(false);
        PreferencesHelper.removeChatNotifications();
        back.setOnClickListener(v -> finish());
        close.setOnClickListener(v -> rateContainer.setVisibility(View.GONE));
        addImage.setOnClickListener(view -> photoLayout.setVisibility(View.VISIBLE));
        // The send button is armed only while the field has text: each change sets the active icon
        // and a fresh click listener, and empty text removes the listener and shows the inactive
        // icon.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    send.setImageResource(R.drawable.ui_send_active);
                    send.setOnClickListener(view -> {
                        String message = mEditText.getText().toString();
                        mEditText.getText().clear();
                        // Trimming happens after the field is cleared, so text of only spaces
                        // empties the field but sends nothing; a real send marks the chat as
                        // started, which the rating check in the chat state listener needs.
                        message = message.trim();
                        if (!message.isEmpty()) {
                            session.getStream().sendMessage(message);
                            PreferencesHelper.putChatStarted();
                        }
                    });

                } else {
                    send.setImageResource(R.drawable.ui_send);
                    send.setOnClickListener(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mList = new ArrayList<>();
        mList.add(INFO_MESSAGE);
        mLinearLayoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mAdapter = new MessagesAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);
        // Pages older history when the user scrolls near the top of the list.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            int visibleItemCount;
            int totalItemCount;
            int pastVisiblesItems;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The check below fires when fewer than 30 items lie above the first visible one.
                // For example, with the first visible at position 5, 5 < 30, so a page is
                // requested.
                visibleItemCount = mLinearLayoutManager.getChildCount();
                totalItemCount = mLinearLayoutManager.getItemCount();
                pastVisiblesItems = mLinearLayoutManager.findFirstVisibleItemPosition();

                // Request older history once the list is scrolled close to its top
                if (pastVisiblesItems < 30) {
                    // mNeedToLoadMore is cleared once a request returns no messages, so scrolling
                    // stops requesting pages when the history is exhausted.
                    if (mNeedToLoadMore && !isRequesting) {
                        loadMore();
                    }
                }
            }

        });
        // Launches the camera capture and hides the attachment panel.
        camera.setOnClickListener(view -> {
            dispatchTakePictureIntent();
            photoLayout.setVisibility(View.GONE);
        });
        // Asks any app to return one image through a chooser; the result comes back under
        // REQUEST_PICK_IMAGE.
        gallery.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_PICK_IMAGE);
            photoLayout.setVisibility(View.GONE);

        });
        // This activity is the fatal error handler, so session failures reach onError.
        session = Webim.newSessionBuilder()
                .setContext(this)
                .setErrorHandler(this)
                .setAccountName("YOUR_WEBIM_ACCOUNT")
                .setLocation("Application")
                .setPushSystem(Webim.PushSystem.GCM)
                .setDebugLogsEnabled(false)
                .build();
        // The tracker calls this activity's messageAdded, messageRemoved, messageChanged and
        // allMessagesRemoved; it must exist before loadMore, which uses it.
        tracker = session.getStream().newMessageTracker(this);

        // The first page is requested at once, not on the first scroll.
        loadMore();

        session.getStream().setChatStateListener((oldState, newState) -> {
            // The rating panel opens only when the new state is CLOSED_BY_OPERATOR, the visitor
            // has sent a message (putChatStarted), and an operator message is known; the chat
            // preferences are then removed.
            if (newState == MessageStream.ChatState.CLOSED_BY_OPERATOR && PreferencesHelper.wasChatStarted() && messageItem != null) {
                showRateWindow(messageItem);
                PreferencesHelper.removeChatPreferences();
            }
        });
    }

    /**
     * Shows the rating panel for the message's operator, loads the sender avatar at 64x64 with a
     * circle transform (the default icon while loading or on error), and shows the sender name.
     */
    public void showRateWindow(@NonNull Message message) {
        rateContainer.setVisibility(View.VISIBLE);
        resetReviewViews(message.getOperatorId());
        Picasso.with(this)
                .load(message.getSenderAvatarUrl())
                .resize(64, 64)
                .transform(new CircleTransform())
                .centerCrop()
                .placeholder(R.drawable.list_icon_avatar)
                .error(R.drawable.list_icon_avatar)
                .into(logo);
        name.setText(message.getSenderName());

    }

    /**
     * Dims all five faces to 0.35 alpha, hides the check mark and restores the title, then binds
     * the face listeners again, so each opening of the panel allows a new rating.
     */
    private void resetReviewViews(Operator.Id operatorId){
        reviewCheck.setVisibility(View.GONE);
        review.setText(R.string.rate_chat_title);
        veryAngry.setAlpha(0.35f);
        angry.setAlpha(0.35f);
        neutral.setAlpha(0.35f);
        good.setAlpha(0.35f);
        veryGood.setAlpha(0.35f);
        initFacesListeners(operatorId);
    }

    /**
     * The faces map to ratings 1 (very angry) through 5 (very good); a tap brings that face to
     * full alpha, shows its review text and sends the rating.
     */
    private void initFacesListeners(Operator.Id operatorId){
        veryAngry.setOnClickListener(v -> {
            veryAngry.setAlpha(1f);
            review.setText(R.string.review_very_angry);
            rateOperator(operatorId, 1);
        });

        angry.setOnClickListener(v -> {
            angry.setAlpha(1f);
            review.setText(R.string.review_angry);
            rateOperator(operatorId, 2);
        });

        neutral.setOnClickListener(v -> {
            neutral.setAlpha(1f);
            review.setText(R.string.review_neutral);
            rateOperator(operatorId, 3);
        });

        good.setOnClickListener(v -> {
            good.setAlpha(1f);
            review.setText(R.string.review_good);
            rateOperator(operatorId, 4);
        });

        veryGood.setOnClickListener(v -> {
            veryGood.setAlpha(1f);
            review.setText(R.string.review_very_good);
            rateOperator(operatorId, 5);
        });
    }

    /**
     * Shows the check mark and removes every face listener before sending, so one opening of the
     * panel sends at most one rating.
     */
    private void rateOperator(Operator.Id operatorId, int rating){
        reviewCheck.setVisibility(View.VISIBLE);
        removeListeners();
        session.getStream().rateOperator(operatorId, rating);
    }

    private void removeListeners(){
        veryAngry.setOnClickListener(null);
        angry.setOnClickListener(null);
        neutral.setOnClickListener(null);
        good.setOnClickListener(null);
        veryGood.setOnClickListener(null);
    }


    /**
     * Runs only if some app can handle image capture; if the file cannot be created, the error is
     * logged and shown and no camera starts.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                // If the file cannot be created, the error is logged and shown, and no camera is
                // launched.
                photoFile = createImageFile();
            } catch (IOException ex) {
                Log.e("WEBIM", "failed to create photo file", ex);
                Toast.makeText(ChatActivity.this, "Ошибка отправки!", Toast.LENGTH_SHORT).show();
            }
            if (photoFile != null) {
                // The camera app writes into a FileProvider content URI for the file, not a raw
                // file path.
                Uri photoURI = FileProvider.getUriForFile(this, "ru.evtetra.mobile.fileprovider", photoFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Write and read access is granted to every activity that can handle capture,
                // since any of them may be the one that runs.
                List<ResolveInfo> resolvedIntentActivities = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                    String packageName = resolvedIntentInfo.activityInfo.packageName;

                    this.grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches need RESULT_OK; any other result is ignored.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {

            // The path comes from createImageFile, or from the saved state if the activity was
            // recreated.
            final File photo = new File(mCurrentPhotoPath);

            // Sent as image/jpeg; the local photo is deleted on both success and failure.
            session.getStream().sendFile(
                    photo,
                    photo.getName(),
                    "image/jpeg",
                    new MessageStream.SendFileCallback() {
                        @Override
                        public void onProgress(@NonNull Message.Id id, long l) {
                        }

                        @Override
                        public void onSuccess(@NonNull Message.Id id) {
                            photo.delete();
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(@NonNull Message.Id id, @NonNull WebimError<SendFileError> webimError) {
                            photo.delete();
                            Toast.makeText(ChatActivity.this, "Ошибка отправки!", Toast.LENGTH_SHORT).show();
                        }
                    }
            );
        } else if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            // The upload name is the URI's last path segment plus the extension of its MIME type;
            // for example, a segment 1234 with type image/png gives 1234.png. An unknown type or
            // extension leaves name null.
            final Uri uri = data.getData();
            String mime = getContentResolver().getType(uri);

            String extension = (mime == null) ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);

            String name = (extension == null) ? null : uri.getLastPathSegment() + '.' + extension;

            File file = null;
            try {
                InputStream inp = getContentResolver().openInputStream(uri);
                if (inp != null) {
                    // The copy goes to the cache dir; with a null extension File.createTempFile
                    // uses the .tmp suffix, and the temp file's own name is not used for the
                    // upload.
                    file = File.createTempFile("webim", extension, getCacheDir());
                    writeFully(file, inp);
                }
            } catch (IOException e) {
                Log.e("WEBIM", "failed to copy selected file", e);
                if (file != null) {
                    file.delete();
                }
                file = null;
            }

            // Uploads only when the copy worked and a name could be built; the temp file is
            // deleted after success or failure.
            if (file != null && name != null) {

                final File fileToUpload = file;
                session.getStream().sendFile(
                        fileToUpload,
                        name,
                        mime,
                        new MessageStream.SendFileCallback() {
                            @Override
                            public void onProgress(@NonNull Message.Id id, long l) {
                            }

                            @Override
                            public void onSuccess(@NonNull Message.Id id) {
                                fileToUpload.delete();
                            }

                            @Override
                            public void onFailure(@NonNull Message.Id id, @NonNull WebimError<SendFileError> webimError) {
                                fileToUpload.delete();
                                Toast.makeText(ChatActivity.this, "Ошибка отправки!", Toast.LENGTH_SHORT).show();
                            }
                        }
                );
            } else if (file != null) {
                file.delete();
            }
        }
    }

    /**
     * Makes an empty file named JPEG_yyyyMMdd_HHmmss_ plus a random part and .jpg in the app's
     * external pictures dir, and records its path in mCurrentPhotoPath for onActivityResult.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Sets isRequesting before the request and clears it in the callback; an empty page clears
     * mNeedToLoadMore. Only operator and visitor messages, plain or file, are kept; any other type
     * is dropped.
     */
    private void loadMore() {
        isRequesting = true;
        tracker.getNextMessages(MESSAGES_PER_REQUEST, received -> {
            isRequesting = false;
            mNeedToLoadMore = received.size() != 0;
            if (received.size() != 0) {
                List<MessageItem> items = new ArrayList<>();

                for (Message msg : received) {
                    switch (msg.getType()) {
                        case OPERATOR:
                        case FILE_FROM_OPERATOR:
                            // The missing break is what lets operator messages be remembered in
                            // messageItem and also added through the visitor case; the last
                            // operator message in the page's order is kept.
                            messageItem = msg;
                        case VISITOR:
                        case FILE_FROM_VISITOR:
                            items.add(new MessageItem(msg));
                            break;
                    }
                }
                // Pages hold older messages, so they go in at index 0 in page order; for example,
                // [greeting] plus a page [a, b] becomes [a, b, greeting]. The list then jumps to
                // its last item.
                mList.addAll(0, items);
                mAdapter.notifyDataSetChanged();
                mRecyclerView.scrollToPosition(mList.size() - 1);


            }
        });
    }

    @Override
    public void onBackPressed() {
        // The first back press closes the attachment panel instead of leaving the screen.
        if (photoLayout.getVisibility() == View.VISIBLE) {
            photoLayout.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        View v = getCurrentFocus();

        // On a move or lift while an EditText outside android.webkit has focus, the keyboard hides
        // if the touch lands outside that field.
        if (v != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE)) {
            if (v instanceof EditText && !v.getClass().getName().startsWith("android.webkit.")) {

                int scrcoords[] = new int[2];
                v.getLocationOnScreen(scrcoords);
                // Converts the raw screen point into the field's parent coordinates; for example,
                // a field with left 20 and top 100 drawn at screen (20, 300), touched at raw (10,
                // 320), gives x = 10 and y = 120, and x < 20, so the touch is outside.
                float x = ev.getRawX() + v.getLeft() - scrcoords[0];
                float y = ev.getRawY() + v.getTop() - scrcoords[1];

                if (x < v.getLeft() || x > v.getRight() || y < v.getTop()
                        || y > v.getBottom()) {

                    hideKeyboard(this);
                }

            }
        }
        // The event is always passed on, so hiding the keyboard does not swallow the touch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void messageAdded(@Nullable Message before, @NonNull Message message) {
        int ind;
        // A null before means the message is the newest and goes at the end.
        if (before == null) {
            ind = mList.size();
        } else {
            // Otherwise the new message goes just ahead of before, found by MessageItem equality;
            // if before is not found, lastIndexOf gives -1 and the message is appended.
            ind = mList.lastIndexOf(new MessageItem(before));
        }
        switch (message.getType()) {
            case OPERATOR:
            case FILE_FROM_OPERATOR:
                messageItem = message;
            case VISITOR:
            case FILE_FROM_VISITOR:
                if (ind < 0) {
                    mList.add(new MessageItem(message));
                } else {
                    mList.add(ind, new MessageItem(message));
                }
                mAdapter.notifyDataSetChanged();
                break;
        }
        // Scrolls to the newest item even when the message type was ignored.
        mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount() - 1);
    }

    @Override
    public void messageRemoved(@NonNull Message message) {
        // Removal depends on MessageItem equality between a new wrapper and the stored item.
        mList.remove(new MessageItem(message));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void messageChanged(@NonNull Message from, @NonNull Message to) {
        int ind = -1;

        // Matches on the new message's id; if several items match, the last one is replaced, and
        // if none match, nothing is replaced but the adapter still refreshes.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getMessage().getId().equals(to.getId()))
                ind = i;
        }

        if (ind != -1)
            mList.set(ind, new MessageItem(to));

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void allMessagesRemoved() {
        // The greeting is cleared as well and is not added back; history is then reloaded unless a
        // request is still pending.
        mList.clear();
        mAdapter.notifyDataSetChanged();
        if (!isRequesting)
            loadMore();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The session runs only while the screen is started; onStop pauses it.
        session.resume();
    }

    @Override
    protected void onStop() {
        session.pause();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The tracker is destroyed before the session it came from.
        tracker.destroy();
        session.destroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera file path across recreation.
        outState.putString("currentPhotoPath", mCurrentPhotoPath);
    }

    @Override
    public void onError(@NonNull WebimError<FatalErrorType> error) {
        // A blocked account and a visitor ban get their own messages; any other fatal error gets a
        // generic message and is logged with its error string.
        switch (error.getErrorType()) {
            case ACCOUNT_BLOCKED:
                Toast.makeText(ChatActivity.this, "Аккаунт Acme заблокирован", Toast.LENGTH_SHORT).show();
                break;
            case VISITOR_BANNED:
                Toast.makeText(ChatActivity.this, "Вы забанены оператором", Toast.LENGTH_SHORT).show();
                break;
            default: {
                Toast.makeText(ChatActivity.this, "Неизвестная ошибка", Toast.LENGTH_SHORT).show();
                Log.e("DRE", "Handled unknown webim error: " + error.getErrorString());
            }
        }
    }
}
