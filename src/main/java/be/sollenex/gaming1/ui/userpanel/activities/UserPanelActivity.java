/*
 * Runs the logged-in player's home screen. It shows the player's name, credits, VIP data and
 * coins, which it gets by logging in and then asking for credits. A CMS-fed image carousel sits
 * behind a scroll view with a parallax and blur effect. A badge counts unread notifications, and
 * each button turns a link id into a URL through a second login-then-request chain before opening
 * a browser. The authentication response, credits and notification list are shared fields; they
 * are saved to and restored from the instance state. onResume subscribes to CMS updates and
 * refreshes all of them, and onPause unsubscribes.
 */
package be.sollenex.gaming1.ui.userpanel.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import be.sollenex.gaming1.BuildConfig;
import be.sollenex.gaming1.R;
import be.sollenex.gaming1.base.BaseActivity;
import be.sollenex.gaming1.model.AuthenticateResponse;
import be.sollenex.gaming1.model.GetLinkResponse;
import be.sollenex.gaming1.model.GetPlayerCreditsResponse;
import be.sollenex.gaming1.model.SimpleCMSObject;
import be.sollenex.gaming1.model.notification.NotificationMessage;
import be.sollenex.gaming1.ui.notifications.NotificationLoader;
import be.sollenex.gaming1.ui.notifications.NotificationsLoadedListener;
import be.sollenex.gaming1.ui.notifications.activities.NotificationsActivity;
import be.sollenex.gaming1.ui.splash.activities.SplashActivity;
import be.sollenex.gaming1.ui.userpanel.adapters.CarouselAdapter;
import be.sollenex.gaming1.ui.userpanel.views.CustomViewPager;
import be.sollenex.gaming1.ui.utils.NumberUtils;
import be.sollenex.gaming1.utils.BrowserUtils;
import be.sollenex.gaming1.utils.LoginListener;
import be.sollenex.gaming1.utils.OptimoveScreensManager;
import be.sollenex.gaming1.utils.SharedPreferencesManager;
import be.sollenex.gaming1.webservice.LoginController;
import be.sollenex.gaming1.webservice.WebserviceController;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import net.easi.cms_lib.controllers.CMSController;
import net.easi.cms_lib.interfaces.CMSImageReceiver;
import net.easi.cms_lib.models.CMSObject;
import net.easi.cms_message_versioncontrol_library.messagemanagement.MainMessageManagement;

import org.json.JSONObject;

public class UserPanelActivity extends BaseActivity implements CMSImageReceiver, View.OnClickListener, NotificationsLoadedListener {

    ///Keys
    private static final String AUTHENTICATE_RESPONSE_KEY = "authenticate_response";
    /**
     * Bundle keys used by both onSaveInstanceState and getDataFromSavedInstance, so a value
     * written under one key is read back under the same key.
     */
    private static final String PLAYER_CREDITS_KEY = "player_credits";
    private static final String NOTIFICATION_MESSAGES_KEY = "notification_messages";

    ///Views
    private AppCompatImageView mTopLogo, mPromoLogo;
    /**
     * Spacer inside the scroll content that is resized to the pager's measured height. It forwards
     * its touches to the pager, and its height is the divisor for the blur fade.
     */
    private View mScrollFiller;
    /**
     * Pager holding the carousel images; it has at most four pages plus no fallback, or exactly
     * one fallback page.
     */
    private CustomViewPager mTopImageViewPager;
    private TabLayout mTopImageTabIndicator;
    private AppCompatTextView mUsername, mCredits, mVip, mCoins, mLogout, mNumberOfNotifications;
    /**
     * Button N opens BuildConfig.LINK_IDS[N]; mButton5 may be missing from the layout, which is
     * why setupUI null-checks it.
     */
    private LinearLayout mButton0, mButton1, mButton2, mButton3, mButton4, mButton5;
    private RelativeLayout mNotificationsButton;

    ///Adapters
    private CarouselAdapter mCarouselAdapter;

    ///Objects
    private AuthenticateResponse mAuthenticateResponse;
    private GetPlayerCreditsResponse mGetPlayerCredits;
    /**
     * Same list instance is handed to CarouselAdapter, so it is rebuilt in place rather than
     * replaced.
     */
    private ArrayList<SimpleCMSObject> mCarouselImages = new ArrayList<>();
    /**
     * Starts empty so the unread count is zero until the loader answers; it is later replaced
     * whole by the loader result or the restored bundle.
     */
    private ArrayList<NotificationMessage> mNotificationMessages = new ArrayList<>();

    ///Handlers
    private Handler mCMSImageHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_panel);

        ///Optimove
        OptimoveScreensManager.getInstance().reportScreenVisit(this,"User panel");

        ///Handlers
        mCMSImageHandler = new Handler();

        // Restored values are only stored here; they reach the screen after loadData or the
        // notification loader calls back.
        getDataFromSavedInstance(savedInstanceState);

        // Must run before setupUI, which dereferences the view fields without null checks, except
        // for mButton5.
        getViewReferences();

        setupUI();


        loadData();

        // onResume calls this again together with loadData, so both requests are also made each
        // time the screen returns to the foreground.
        getNotifications();

        MainMessageManagement.getInstance().launchMessageManagement(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        trackScreen("User info & launch screen");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While subscribed, this activity receives the CMS callbacks below, such as
        // onImagesDownloadComplete, which rebuilds the carousel.
        CMSController.getInstance().subscribe(this);
        MainMessageManagement.getInstance().subscribe(null);
        getNotifications();
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unsubscribing here stops the delayed carousel rebuilds from being triggered while the
        // screen is not visible.
        CMSController.getInstance().unSubscribe();
        MainMessageManagement.getInstance().unSubscribe();
    }

    /**
     * The bundle is null on a first launch; each field is only overwritten when its key is
     * present, otherwise it keeps its initial value.
     */
    private void getDataFromSavedInstance(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(AUTHENTICATE_RESPONSE_KEY)) {
                mAuthenticateResponse = savedInstanceState.getParcelable(AUTHENTICATE_RESPONSE_KEY);
            }

            if (savedInstanceState.containsKey(PLAYER_CREDITS_KEY)) {
                mGetPlayerCredits = savedInstanceState.getParcelable(PLAYER_CREDITS_KEY);
            }

            if (savedInstanceState.containsKey(NOTIFICATION_MESSAGES_KEY)){
                mNotificationMessages = savedInstanceState.getParcelableArrayList(NOTIFICATION_MESSAGES_KEY);
            }
        }
    }

    /**
     * This activity is passed as the listener, so the result comes back through
     * notificationsLoaded.
     */
    public void getNotifications() {
        new NotificationLoader(this, this).execute();
    }

    @Override
    public void getViewReferences() {
        super.getViewReferences();
        mTopImageViewPager = findViewById(R.id.user_panel_top_image_pager);
        mTopImageTabIndicator = findViewById(R.id.user_panel_top_image_indicator);
        mTopLogo = findViewById(R.id.user_panel_top_logo);
        mPromoLogo = findViewById(R.id.user_panel_promo_image);
        mUsername = findViewById(R.id.user_panel_username);
        mCredits = findViewById(R.id.user_panel_credits);
        mVip = findViewById(R.id.user_panel_vip);
        mCoins = findViewById(R.id.user_panel_coins);
        mNumberOfNotifications = findViewById(R.id.user_panel_notification_count);
        mNotificationsButton = findViewById(R.id.user_panel_notifications_icon_container);
        mButton0 = findViewById(R.id.user_panel_button_0);
        mButton1 = findViewById(R.id.user_panel_button_1);
        mButton2 = findViewById(R.id.user_panel_button_2);
        mButton3 = findViewById(R.id.user_panel_button_3);
        mButton4 = findViewById(R.id.user_panel_button_4);
        mButton5 = findViewById(R.id.user_panel_button_5);
        mScrollFiller = findViewById(R.id.user_panel_top_scroll_filler);
        mLogout = findViewById(R.id.user_panel_logout);
    }

    /**
     * Builds the carousel first, then wires the parallax scroll, and only then attaches this
     * activity as click listener for every button.
     */
    private void setupUI() {
        getTopImageForCarousel();

        setupScrollView();

        mNotificationsButton.setOnClickListener(this);

        mButton0.setOnClickListener(this);
        mButton1.setOnClickListener(this);
        mButton2.setOnClickListener(this);
        mButton3.setOnClickListener(this);
        mButton4.setOnClickListener(this);
        mLogout.setOnClickListener(this);

        if (mButton5 != null) {
            mButton5.setOnClickListener(this);
        }
    }

    /**
     * Rebuilds the carousel from CMS placeholders 1 to 4 and keeps only those with a drawable; the
     * URI is attached when a CMS object exists and is null otherwise. For example, if only
     * placeholders 2 and 4 have images, the list holds two entries in that order. If none have
     * images, panel_bg with a null URI is used, so the list is never empty. The adapter is cleared
     * first, so setupCarouselPager always creates a new one.
     */
    private void getTopImageForCarousel() {
        mCarouselImages.clear();
        mCarouselAdapter = null;
        mTopImageViewPager.setAdapter(null);

        CMSController cmsController = CMSController.getInstance();

        for(int i = 1; i <= 4; i++){
            Drawable drawable = cmsController.getDrawableForPlaceholder("user_page_carousel_" + i, 1);
            CMSObject cmsObject = cmsController.getCMSObjectByPlaceholder("user_page_carousel_" + i, 1);

            if(drawable != null) {
                String uri = null;
                if(cmsObject != null){
                    uri = cmsObject.getUri();
                }
                mCarouselImages.add(new SimpleCMSObject(drawable, uri));
            }
        }
        if(mCarouselImages.isEmpty()){
            mCarouselImages.add(new SimpleCMSObject(ContextCompat.getDrawable(this, R.drawable.panel_bg), null));
        }

        setupCarouselPager();
    }

    /**
     * The indicator is attached only when there are at least two images. Its first child is
     * treated as the tab strip, and each tab gets pager_indicator_size margins on its left and
     * right.
     */
    private void setupCarouselPager() {
        if (mCarouselAdapter == null) {
            mCarouselAdapter = new CarouselAdapter(this, mCarouselImages);

            if (mTopImageViewPager != null) {
                mTopImageViewPager.setAdapter(mCarouselAdapter);
                // A limit of four covers the largest carousel this screen builds, which has four
                // images.
                mTopImageViewPager.setOffscreenPageLimit(4);
            }
        } else {
            mCarouselAdapter.notifyDataSetChanged();
        }

        if (mTopImageTabIndicator != null && mCarouselImages.size() > 1) {
            mTopImageTabIndicator.setupWithViewPager(mTopImageViewPager);

            for (int i = 0; i < mCarouselAdapter.getCount(); i++) {
                View tab = ((ViewGroup) mTopImageTabIndicator.getChildAt(0)).getChildAt(i);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
                marginLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.pager_indicator_size), 0, getResources().getDimensionPixelSize(R.dimen.pager_indicator_size), 0);
                tab.requestLayout();
            }
        }

        // Posted so it runs after layout, when the pager's measured height is known. The filler
        // then takes that height, and the scroll content starts just below the image.
        mTopImageViewPager.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mScrollFiller.getLayoutParams();
                layoutParams.height = mTopImageViewPager.getMeasuredHeight();
                mScrollFiller.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Links scrolling to the header effects and lets touches on the transparent filler reach the
     * carousel underneath.
     */
    private void setupScrollView() {
        final ScrollView scrollView = findViewById(R.id.user_panel_scroll_view);

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                ///Parallax the logo in the background and image parallax
                mTopLogo.setTranslationY(-scrollView.getScrollY() / 2);

                if(mCarouselAdapter != null && mTopImageViewPager != null) {
                    mTopImageViewPager.resetAutoScroll();
                    View frame = mTopImageViewPager.getChildAt(mTopImageViewPager.getCurrentItem());
                    if(frame != null) {
                        ImageView blurredBackgroundImage = frame.findViewById(R.id.user_panel_top_image_blurred);
                        ImageView backgroundImage = frame.findViewById(R.id.user_panel_top_image);
                        if (blurredBackgroundImage != null && backgroundImage != null){
                            // Cross-fades the current page from sharp to blurred in proportion to
                            // how far the filler has been scrolled. For example, scrollY 150 with
                            // a 600px filler gives blur alpha 0.25 and sharp alpha 0.75.
                            float blurAlpha = (float) scrollView.getScrollY() / (float) mScrollFiller.getMeasuredHeight();
                            blurredBackgroundImage.setAlpha(blurAlpha);
                            backgroundImage.setAlpha(1 - blurAlpha);
                        }
                    }
                }
            }
        });

        // The filler covers the pager area inside the scroll view, so its touches are replayed on
        // the pager to make swiping work.
        mScrollFiller.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mTopImageViewPager.dispatchTouchEvent(event);
                // Stops the scroll view from taking over the gesture, so a horizontal swipe stays
                // with the pager; returning true consumes the event here.
                scrollView.requestDisallowInterceptTouchEvent(true);

                return true;
            }
        });
    }

    /**
     * Shows the loading state, logs in, and if authentication succeeds fetches credits and fills
     * the player fields. Every branch, including the credits error, ends by hiding the loading
     * state; on error the values already shown stay unchanged.
     */
    private void loadData() {
        setLoading(true);

        LoginController.getInstance().login(this, new LoginListener() {
            @Override
            public void loggedIn(AuthenticateResponse authenticateResponse) {
                mAuthenticateResponse = authenticateResponse;
                if(mAuthenticateResponse != null){
                    WebserviceController.callGetPlayerCredits(UserPanelActivity.this, mAuthenticateResponse.getPlayerToken(), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            mGetPlayerCredits = GetPlayerCreditsResponse.parseJson(response);
                            setPlayerData();
                            setLoading(false);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            setLoading(false);
                        }
                    });
                } else {
                    setLoading(false);
                }
            }
        });
    }

    /**
     * Counts the messages whose id is not in the stored read list. For example, five messages with
     * three ids already read show "2". A count of zero hides the badge.
     */
    private void setupNotificationCounter() {
        List<String> alreadyReadNotificationsIds = SharedPreferencesManager.getAlreadyReadNotificationIds(this);

        int unreadNotificationsCount = 0;

        for(NotificationMessage notificationMessage: mNotificationMessages)
        {
            if(!alreadyReadNotificationsIds.contains(notificationMessage.getId()))
            {
                unreadNotificationsCount++;
            }
        }

        if (mNumberOfNotifications != null && unreadNotificationsCount > 0){
            mNumberOfNotifications.setVisibility(View.VISIBLE);
            mNumberOfNotifications.setText(String.valueOf(unreadNotificationsCount));
        } else {
            if(mNumberOfNotifications != null) {
                mNumberOfNotifications.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dispatches on view id: notifications opens the list screen with the current messages,
     * buttons 0 to 5 open the matching link id, and logout goes back to the splash screen.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.user_panel_notifications_icon_container) {
            Intent notificationsIntent = new Intent(this, NotificationsActivity.class);
            notificationsIntent.putExtra("key_notification_messages", mNotificationMessages);
            startActivity(notificationsIntent);
        } else if (id == R.id.user_panel_button_0) {
            openLink(BuildConfig.LINK_IDS[0]);
        } else if (id == R.id.user_panel_button_1) {
            openLink(BuildConfig.LINK_IDS[1]);
        } else if (id == R.id.user_panel_button_2) {
            openLink(BuildConfig.LINK_IDS[2]);
        } else if (id == R.id.user_panel_button_3) {
            openLink(BuildConfig.LINK_IDS[3]);
        } else if (id == R.id.user_panel_button_4) {
            openLink(BuildConfig.LINK_IDS[4]);
        } else if (id == R.id.user_panel_button_5) {
            openLink(BuildConfig.LINK_IDS[5]);
        } else if (id == R.id.user_panel_logout) {
            // Clears the stored mail and password before opening the splash screen; finish removes
            // this screen from the back stack.
            SharedPreferencesManager.saveMailAndPassword(this, null, null);
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }
    }

    /**
     * Records the visit, then uses the same login-then-request pattern as loadData, with the
     * second setLoading flag set to true. The link id is sent with the player token, and the URL
     * in the response is opened in the browser. The loading state is cleared on success, on error
     * and when login returns null.
     */
    private void openLink(final String link) {
        OptimoveScreensManager.getInstance().reportScreenVisit(this, link);
        trackScreen(String.format("User panel button: %s", link));
        setLoading(true, true);

        LoginController.getInstance().login(this, new LoginListener() {
            @Override
            public void loggedIn(AuthenticateResponse authenticateResponse) {
                if(authenticateResponse != null){
                    WebserviceController.callGetLink(UserPanelActivity.this, link, authenticateResponse.getPlayerToken(), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            GetLinkResponse getLinkResponse = GetLinkResponse.parseJson(response);
                            BrowserUtils.startBrowserWithURL(UserPanelActivity.this,getLinkResponse.getUrl());
                            setLoading(false, true);

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            setLoading(false, true);
                        }
                    });
                } else {
                    setLoading(false, true);
                }
            }
        });
    }

    /**
     * Writes to the views only when both the login and credits responses are present. Credits go
     * through the currency placeholder string, and the VIP line is the formatted amount followed
     * by the status.
     */
    private void setPlayerData() {
        if (mAuthenticateResponse != null && mGetPlayerCredits != null) {
            mUsername.setText(mAuthenticateResponse.getPlayerPseudo());
            mCredits.setText(String.format(getResources().getString(R.string.currency_placeholder), NumberUtils.getCreditsFormatted(mGetPlayerCredits.getCredits())));
            mVip.setText(String.format("%s %s", NumberUtils.getNumberFormatted(mGetPlayerCredits.getVipAmount()), mGetPlayerCredits.getVipStatus()));
            mCoins.setText(NumberUtils.getNumberFormatted(mGetPlayerCredits.getVipCoins()));
        }

    }

    /**
     * Writes the three shared fields under the same keys that getDataFromSavedInstance reads.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(AUTHENTICATE_RESPONSE_KEY, mAuthenticateResponse);
        outState.putParcelable(PLAYER_CREDITS_KEY, mGetPlayerCredits);
        outState.putParcelableArrayList(NOTIFICATION_MESSAGES_KEY, mNotificationMessages);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onImagesDownloadStart() {

    }

    /**
     * Waits one second, then rebuilds the carousel from the newly downloaded CMS images.
     */
    @Override
    public void onImagesDownloadComplete() {
        if(mCMSImageHandler != null){
            mCMSImageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getTopImageForCarousel();
                }
            }, 1000);
        }
    }

    @Override
    public void onImageReceived(CMSObject cmsObject) {

    }

    /**
     * Results that arrive after the screen starts finishing are dropped; otherwise the list is
     * replaced and the badge is recounted.
     */
    @Override
    public void notificationsLoaded(ArrayList<NotificationMessage> notificationMessages) {
        if(isFinishing()) {
            return;
        }
        mNotificationMessages = notificationMessages;
        setupNotificationCounter();
    }
}
