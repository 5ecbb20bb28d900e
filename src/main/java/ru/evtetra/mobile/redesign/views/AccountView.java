/*
 * Inflates an account header and exposes setters for the avatar, name, email, status line and
 * notifications badge, plus a spinning refresh icon. ButterKnife.bind fills the @BindView fields
 * during construction, so every setter depends on init having run first. Refresh taps go to the
 * listener given to setOnRefreshListener. startRefreshing and stopRefreshing attach and clear one
 * shared endless rotation, and isRefreshing reads that attachment back. Tapping the picture area
 * opens the cabinet screen, and VIP state from PreferencesHelper overrides the avatar both at
 * creation and in setProfileImage.
 */
package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.dialogs.NotificationsAlertDialog;
import ru.evtetra.mobile.redesign.kotlin.CabinetActivity;
import ru.evtetra.mobile.redesign.utils.PreferencesHelper;
import ru.evtetra.mobile.redesign.utils.References;

public class AccountView extends RelativeLayout {

    @BindView(R.id.mainContainer)
    RelativeLayout mainContainer;
    @BindView(R.id.profileImage)
    ImageView profileImage;
    @BindView(R.id.pictureContainer)
    RelativeLayout pictureContainer;
    @BindView(R.id.accountStatus)
    TextView accountStatus;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.email)
    TextView email;

    @BindView(R.id.notifications)
    NotificationsImageView notifications;
    /**
     * Turns from 0 to 360 degrees around the view's own centre (0.5, 0.5 relative to self). The
     * same instance is reused by every start and stop cycle.
     */
    Animation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                                              Animation.RELATIVE_TO_SELF, 0.5f);
    @BindView(R.id.refresh)
    ImageView refresh;

    public AccountView(Context context) {
        super(context);
        init(context);
    }

    public AccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AccountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors share this. Inflating with attachToRoot set to true makes this view
     * the parent of the inflated tree, so ButterKnife.bind(this) finds the child ids inside it.
     */
    private void init(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.account_view, this, true);
        ButterKnife.bind(this);
        // The lambda reads listener when the tap happens, so setOnRefreshListener can be called
        // after construction, as long as it comes before the first tap.
        refresh.setOnClickListener(view -> listener.OnRefresh());
        // -1 is Animation.INFINITE, so the icon keeps spinning until stopRefreshing clears it.
        // Each full turn takes 2000 ms.
        animation.setRepeatCount(-1);
        animation.setDuration(2000);
        pictureContainer.setOnClickListener(v -> CabinetActivity.Companion.display(context));
        // VIP users get the VIP avatar right away; setProfileImage applies the same rule later.
        if (PreferencesHelper.isVip()) {
            profileImage.setImageResource(R.drawable.ui_menu_vip_avatar);
        }
    }

    /**
     * The badge shows the list size, and an empty list hides it with GONE. The click handler
     * checks the list again at tap time because it holds the same list object, not a copy of its
     * size.
     */
    public void setNotifications(final ArrayList<String> banners) {
        notifications.setNotifications(banners.size());
        notifications.setVisibility(banners.size() > 0 ? VISIBLE : GONE);
        notifications.setNotificationsStyle(false);
        notifications.setOnClickListener(view -> {
            if (banners.size() != 0) {
                NotificationsAlertDialog d = new NotificationsAlertDialog(getContext());
                d.show();
                d.setBanners(banners);
            }
        });
    }

    /**
     * True while an animation is attached to the icon: startRefreshing attaches it and
     * stopRefreshing removes it.
     */
    public boolean isRefreshing() {
        return refresh.getAnimation() != null;
    }

    public void startRefreshing() {
        // setAnimation stores the animation so getAnimation in isRefreshing returns it, and
        // startAnimation begins the spin at once.
        refresh.setAnimation(animation);
        refresh.startAnimation(animation);
    }

    public void stopRefreshing() {
        refresh.clearAnimation();
    }

    public interface OnRefreshListener {
        void OnRefresh();
    }

    private OnRefreshListener listener;

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the code as the view tag for getStatus, then styles by code. ERROR and WARNING get
     * 16sp in their own colors, and INVOICE gets 24sp, white in the dark theme. Any other code
     * keeps the previous color and size.
     */
    public void setAccountStatus(String status, References.StatusCodes code) {
        accountStatus.setTag(code);
        accountStatus.setText(status);
        switch (code) {
            case ERROR:
                accountStatus.setTextColor(getResources().getColor(R.color.account_error));
                accountStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                break;
            case WARNING:
                accountStatus.setTextColor(getResources().getColor(R.color.account_warning));
                accountStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                break;
            case INVOICE:
                accountStatus.setTextColor(getResources()
                        .getColor(PreferencesHelper.isDarkTheme() ? R.color.white : R.color.account_invoice));
                accountStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
                break;
            default:
                break;
        }
    }

    /**
     * Parses the string form of the tag stored by setAccountStatus. Before any setAccountStatus
     * call the tag is null and toString throws. Integer.parseInt throws NumberFormatException if
     * the string is not a decimal integer.
     */
    public Integer getStatus() {
        return Integer.parseInt(accountStatus.getTag().toString());
    }

    /**
     * VIP always takes priority. Otherwise null counts as male, so setProfileImage(null) shows the
     * male avatar.
     */
    public void setProfileImage(Boolean male) {
        if (PreferencesHelper.isVip()) {
            profileImage.setImageResource(R.drawable.ui_menu_vip_avatar);
        } else {
            if (male == null) male = true;
            profileImage.setImageDrawable(getResources()
                    .getDrawable(male ? R.drawable.android_list_icon_avatar_male : R.drawable
                            .android_list_icon_avatar_female));
        }
    }

    public void setName(String nameText) {
        name.setText(nameText);
    }

    public void setEmail(String emailText) {
        email.setText(emailText);
    }
}
