/*
 * Robolectric tests that launch the app as a user would and run each job against a stub server
 * started once for the class. The helpers chain together: panel saves credentials, launches the
 * app, follows the splash to the user panel and waits for its loading view to hide.
 * panelWithNotifications and carouselWithCMSContent then wait for the badge or for the CMS images.
 * waitFor idles the main looper inside its polling loop so that Volley responses get delivered,
 * and next builds the screen that the previous one started.
 */
package be.sollenex.gaming1;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import be.sollenex.gaming1.model.GetPlayerCreditsResponse;
import be.sollenex.gaming1.model.notification.NotificationMessage;
import be.sollenex.gaming1.ui.notifications.activities.NotificationsActivity;
import be.sollenex.gaming1.ui.splash.activities.SplashActivity;
import be.sollenex.gaming1.ui.userpanel.activities.UserPanelActivity;
import be.sollenex.gaming1.utils.SharedPreferencesManager;

import com.google.android.material.tabs.TabLayout;
import com.optimove.sdk.optimove_sdk.main.Optimove;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.easi.cms_lib.controllers.CMSController;
import net.easi.cms_message_versioncontrol_library.messagemanagement.MainMessageManagement;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** One test a job of shared/JOBS.md, from the app's own start against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * Credentials the login flow expects to accept; PROMO is the address the first carousel page
     * must open.
     */
    static final String MAIL = "marko@example.com", PASSWORD = "circus1", PROMO = "https://casino.example/promotions/summer";
    final Gaming1Application app = (Gaming1Application) RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for up to 10 seconds and fails with "timed out" after that; each turn
        // idles the main looper so that posted callbacks run.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // Fails if the previous screen started nothing, since the intent is then null, or if it
        // started a different screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible, so the new screen is fully
        // shown.
        return Robolectric.buildActivity(type, intent).setup();
    }

    static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the app with saved credentials, and waits for the panel's player data. */
    ActivityController<UserPanelActivity> panel() throws Exception {
        // Saved before launch so the splash skips the form and opens the panel at once.
        SharedPreferencesManager.saveMailAndPassword(app, MAIL, PASSWORD);
        Activity splash = StartApp.launch();
        assertTrue(splash.isFinishing());
        ActivityController<UserPanelActivity> panel = next(splash, UserPanelActivity.class);
        // The loading view hides once the panel's player data has arrived.
        waitFor(() -> visibility(panel.get(), R.id.loading_view) == View.GONE);
        return panel;
    }

    ActivityController<UserPanelActivity> panelWithNotifications() throws Exception {
        ActivityController<UserPanelActivity> panel = panel();
        // The badge becomes visible once the notification call has answered with unread messages.
        waitFor(() -> visibility(panel.get(), R.id.user_panel_notification_count) == View.VISIBLE);
        return panel;
    }

    ViewPager carouselWithCMSContent() throws Exception {
        // Waits for the CMS library to hold the second carousel image before the panel starts, so
        // the carousel is built with CMS pages.
        waitFor(() -> CMSController.getInstance().getDrawableForPlaceholder("user_page_carousel_2", 1) != null);
        return panel().get().findViewById(R.id.user_panel_top_image_pager);
    }

    @Test
    public void startUpConfiguresServicesAndChannel() {
        assertSame(app, Gaming1Application.getInstance());
        // The message-management settings must equal these values, in the order the library
        // returns them.
        assertEquals(Arrays.asList("1", "3.0.15", "YOUR_CMS_USERTOKEN", "EN", "SR", 0, true,
                R.layout.custom_version_control_dialog, R.layout.custom_version_control_dialog_button),
                MainMessageManagement.getInstance().getSettings());
        assertEquals("Notifications", app.getSystemService(NotificationManager.class)
                .getNotificationChannel("be.sollenex.gaming1.notifications").getName());
    }

    @Test
    public void loginFormRejectsEmptyAndRefusedThenOpensPanel() throws Exception {
        Activity splash = StartApp.launch();
        // BaseActivity.onResume has registered the splash as the current activity.
        assertSame(splash, app.getCurrentActivity());
        assertEquals(View.VISIBLE, visibility(splash, R.id.splash_logo));
        View login = splash.findViewById(R.id.splash_login);
        ((TextView) splash.findViewById(R.id.splash_mail)).setText(MAIL);
        // A mail without a password shows the error and saves nothing.
        login.performClick();
        assertEquals(View.VISIBLE, visibility(splash, R.id.splash_error));
        assertNull(SharedPreferencesManager.getMail(app));

        TextView password = splash.findViewById(R.id.splash_password);
        password.setText("wrong");
        login.performClick();
        // A wrong password hides the error at once, shows it again when the login fails, and the
        // failure clears the saved credentials.
        assertEquals(View.GONE, visibility(splash, R.id.splash_error));
        waitFor(() -> visibility(splash, R.id.splash_error) == View.VISIBLE);
        assertNull(SharedPreferencesManager.getPassword(app));

        password.setText(PASSWORD);
        login.performClick();
        // With the right password the splash finishes and the credentials stay saved.
        waitFor(splash::isFinishing);
        assertEquals(PASSWORD, SharedPreferencesManager.getPassword(app));
        next(splash, UserPanelActivity.class);
    }

    @Test
    public void panelShowsPlayerHeader() throws Exception {
        UserPanelActivity panel = panel().get();
        assertEquals("Marko", text(panel, R.id.user_panel_username));
        // Two decimals and thousands grouping followed by a suffix; the expected text assumes an
        // English default locale.
        assertEquals("1,234.50 RSD", text(panel, R.id.user_panel_credits));
        assertEquals("15,000 Gold", text(panel, R.id.user_panel_vip));
        assertEquals("320", text(panel, R.id.user_panel_coins));
    }

    @Test
    public void carouselShowsCMSPagesOpensLinksAndRebuilds() throws Exception {
        ViewPager pager = carouselWithCMSContent();
        UserPanelActivity panel = (UserPanelActivity) pager.getContext();
        // Two CMS pages, with one indicator tab for each page.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((TabLayout) panel.findViewById(R.id.user_panel_top_image_indicator)).getTabCount());
        pager.getChildAt(0).performClick();
        Intent browser = shadowOf(panel).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(PROMO, browser.getDataString());

        // Without CMS content, the rebuilt carousel shows panel_bg alone
        assertTrue(new File(app.setupFilePath(), "content.json").delete());
        // With content.json deleted the CMS library has no content, and the panel rebuilds the
        // carousel after a delay.
        panel.onImagesDownloadComplete();
        idleMainLooper(999, MILLISECONDS);
        assertEquals(2, pager.getAdapter().getCount());
        idleMainLooper(1, MILLISECONDS);
        // At 999 ms the old adapter still has two pages; at 1000 ms the rebuild has run and one
        // page is left.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(R.drawable.panel_bg, shadowOf(((ImageView) pager.getChildAt(0).findViewById(R.id.user_panel_top_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void scrollingMovesLogoFadesBlurAndForwardsTouches() throws Exception {
        ViewPager pager = carouselWithCMSContent();
        Activity panel = (Activity) pager.getContext();
        View filler = panel.findViewById(R.id.user_panel_top_scroll_filler);
        // The filler is sized to the pager, so the scrolling content begins below the carousel.
        assertEquals(pager.getMeasuredHeight(), filler.getMeasuredHeight());
        // A tap on the filler reaches the page under it
        filler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        filler.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        // Idling runs the click that the view posts after the up event.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PROMO, shadowOf(panel).getNextStartedActivity().getDataString());

        // Two seconds of the five-second auto-scroll wait pass first, so the checks below show
        // that the scroll restarted the wait rather than the old timer firing.
        idleMainLooper(2000, MILLISECONDS);
        View scrollView = panel.findViewById(R.id.user_panel_scroll_view);
        scrollView.scrollTo(0, 100);
        // What a drawn frame does after a scroll
        ReflectionHelpers.callInstanceMethod(scrollView.getViewTreeObserver(), "dispatchOnScrollChanged");
        // A 100-pixel scroll moves the logo up by 50, half the distance.
        assertEquals(-50f, panel.findViewById(R.id.user_panel_top_logo).getTranslationY(), 0f);
        // Blur opacity is the scroll as a share of the filler height; with a 300-pixel filler that
        // is 100/300, about 0.333, and the sharp image gets the rest, about 0.667.
        float blurAlpha = 100f / filler.getMeasuredHeight();
        assertEquals(blurAlpha, pager.getChildAt(0).findViewById(R.id.user_panel_top_image_blurred).getAlpha(), 0.001f);
        assertEquals(1 - blurAlpha, pager.getChildAt(0).findViewById(R.id.user_panel_top_image).getAlpha(), 0.001f);

        // The scroll restarted the wait before the next page
        idleMainLooper(4999, MILLISECONDS);
        assertEquals(0, pager.getCurrentItem());
        idleMainLooper(1, MILLISECONDS);
        // Exactly 5000 ms after the scroll the pager moves to page 1; the next step, 5000 ms
        // later, wraps (1 + 1) % 2 back to page 0.
        assertEquals(1, pager.getCurrentItem());
        idleMainLooper(6000, MILLISECONDS);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void badgeCountsValidUnreadNotifications() throws Exception {
        // With n1 already read, only one of the two valid messages counts toward the badge.
        SharedPreferencesManager.addAlreadyReadNotificationIds(app, Collections.singletonList("n1"));
        assertEquals("1", text(panelWithNotifications().get(), R.id.user_panel_notification_count));
    }

    @Test
    public void bellListsNotificationsAndMarksThemRead() throws Exception {
        ActivityController<UserPanelActivity> panel = panelWithNotifications();
        assertEquals("2", text(panel.get(), R.id.user_panel_notification_count));
        panel.get().findViewById(R.id.user_panel_notifications_icon_container).performClick();
        // The panel is paused and stopped before the list opens, as it would be when left.
        panel.pause().stop();
        NotificationsActivity screen = next(panel.get(), NotificationsActivity.class).get();
        Adapter list = ((ListView) screen.findViewById(R.id.notifications_list)).getAdapter();
        assertEquals(2, list.getCount());
        // The titled message shows its title and message on two lines; the untitled one shows only
        // its message.
        assertEquals("Welcome\nYour bonus is ready", list.getItem(0));
        assertEquals("Live tables tonight", list.getItem(1));

        screen.finish();
        // Coming back loads the notifications again; both are now read, so the badge hides.
        panel.restart().start().resume();
        waitFor(() -> visibility(panel.get(), R.id.user_panel_notification_count) == View.GONE);
    }

    @Test
    public void linkButtonsOpenTheServersAddressWithTheToken() throws Exception {
        // The expected address prefix for each button index; each ends where the playerToken
        // parameter is appended.
        List<String> addresses = Arrays.asList("casino.example/lobby?", "casino.example/live?", "sport.example/?",
                "sport.example/live?", "casino.example/cashier?action=deposit&", "casino.example/promotions?");
        UserPanelActivity panel = panel().get();
        View loading = panel.findViewById(R.id.loading_view);
        for (int n = 0; n < 6; n++) {
            // Buttons are found by their id names, user_panel_button_0 to user_panel_button_5.
            panel.findViewById(panel.getResources().getIdentifier("user_panel_button_" + n, "id", panel.getPackageName())).performClick();
            // While the link is fetched, the loading view covers the screen and takes its touches.
            assertTrue(loading.isShown() && loading.isClickable());
            Intent[] browser = new Intent[1];
            waitFor(() -> (browser[0] = shadowOf(panel).getNextStartedActivity()) != null);
            assertFalse(loading.isShown());
            String url = browser[0].getDataString();
            // The address must be https, then the expected prefix, then a 36-character token of
            // lowercase hex digits and dashes.
            assertTrue(url, url.matches("https://\\Q" + addresses.get(n) + "\\EplayerToken=[0-9a-f-]{36}"));
        }
        // A refused login frees the screen too
        SharedPreferencesManager.saveMailAndPassword(app, MAIL, "wrong");
        panel.findViewById(R.id.user_panel_button_0).performClick();
        // With the wrong password saved, the button still ends with the loading view hidden.
        waitFor(() -> !loading.isShown());
    }

    @Test
    public void logoutClearsCredentialsAndShowsTheForm() throws Exception {
        UserPanelActivity panel = panel().get();
        // Logout clears both credentials, finishes the panel and opens the splash, which now shows
        // the form.
        panel.findViewById(R.id.user_panel_logout).performClick();
        assertNull(SharedPreferencesManager.getMail(app));
        assertNull(SharedPreferencesManager.getPassword(app));
        assertTrue(panel.isFinishing());
        SplashActivity splash = next(panel, SplashActivity.class).get();
        assertEquals(View.VISIBLE, visibility(splash, R.id.splash_form));
    }

    @Test
    public void recreatedPanelKeepsCreditsAndMessages() throws Exception {
        Bundle saved = new Bundle();
        panelWithNotifications().saveInstanceState(saved);
        Parcel parcel = Parcel.obtain();
        // Writing the state Bundle to a Parcel and reading it back sends every parcelable value
        // through its writeToParcel and Creator, as process death would.
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        // Without this class loader, the app's parcelable classes could not be resolved when the
        // bundle is unpacked.
        restored.setClassLoader(getClass().getClassLoader());
        // Without credentials the new panel fetches no credits: those it has come from the state
        SharedPreferencesManager.saveMailAndPassword(app, null, null);

        Bundle again = new Bundle();
        // The new panel is only created from the restored state, and then its state is saved again
        // for comparison.
        Robolectric.buildActivity(UserPanelActivity.class).create(restored).saveInstanceState(again);
        GetPlayerCreditsResponse credits = again.getParcelable("player_credits");
        // 1234.5, 15000, Gold and 320 must survive both round trips.
        assertEquals("1234.5 15000 Gold 320", credits.getCredits() + " " + credits.getVipAmount() + " " + credits.getVipStatus() + " " + credits.getVipCoins());
        List<NotificationMessage> messages = again.getParcelableArrayList("notification_messages");
        // Both messages keep their order, n1 then n2.
        assertEquals(Arrays.asList("n1", "n2"), Arrays.asList(messages.get(0).getId(), messages.get(1).getId()));
    }

    @Test
    public void messageManagementFollowsThePanel() throws Exception {
        ActivityController<UserPanelActivity> panel = panel();
        // While resumed, the panel is the library's launched activity and is subscribed; pausing
        // ends the subscription.
        assertSame(panel.get(), MainMessageManagement.getInstance().getLaunchedActivity());
        assertTrue(MainMessageManagement.getInstance().isSubscribed());
        panel.pause();
        assertFalse(MainMessageManagement.getInstance().isSubscribed());
    }

    @Test
    public void screensAreReportedToOptimove() throws Exception {
        panel().get().findViewById(R.id.user_panel_button_0).performClick();
        // The Optimove instance must have recorded exactly these four visits, in this order, after
        // the panel opened and the first button was tapped.
        assertEquals(Arrays.asList("User panel", "User info & launch screen", "casino", "User panel button: casino"),
                Optimove.getInstance().getScreenVisits());
    }
}
