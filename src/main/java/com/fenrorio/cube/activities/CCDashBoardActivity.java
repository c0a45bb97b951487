/*
 * Hosts the dashboard: four tabs that swap fragments in one container, a side drawer whose rows
 * either switch tabs or start other screens, and a one-time background read of SMS. onCreate binds
 * the views and picks the starting tab from a notification or home. It then sets up keyboard
 * detection, the toolbar and the drawer, and may request SMS permission and fetch promotions. Tab
 * clicks, drawer clicks, deep links and the offline Do Good path all run the same selection steps:
 * deselect everything, mark one tab, set selectedPosition, highlight a drawer row and show a
 * lazily created fragment. A global-layout heuristic sets keyboardVisible, and a tab change or
 * drawer opening clears it after hiding the keyboard.
 */
package com.fenrorio.cube.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import logging.core.AppLogger;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenrorio.cube.BaseActivity;
import com.fenrorio.cube.BaseApplication;
import com.fenrorio.cube.BaseFragment;
import com.fenrorio.cube.R;
import com.fenrorio.cube.database.PromotionDataTable;
import com.fenrorio.cube.fragments.DashBoardCMenuFragment;
import com.fenrorio.cube.fragments.DashBoardDoGoodFragment;
import com.fenrorio.cube.fragments.DashBoardEasyBillFragment;
import com.fenrorio.cube.fragments.DashBoardQuickPayFragment;
import com.fenrorio.cube.interfaces.FragmentNavigator;
import com.fenrorio.cube.interfaces.PromotionalDataInterface;
import com.fenrorio.cube.interfaces.ReminderServerWebServiceInterface;
import com.fenrorio.cube.model.SmsDataModel;
import com.fenrorio.cube.parser.DeviceTokenParser;
import com.fenrorio.cube.parser.ErrorParser;
import com.fenrorio.cube.parser.PromoBannerResParser;
import com.fenrorio.cube.smsParsing.SmsReaderPreferences;
import com.fenrorio.cube.smsParsingEngine.SmsReadOperation;
import com.fenrorio.cube.utils.AppConfig;
import com.fenrorio.cube.utils.CommonUtils;
import com.fenrorio.cube.utils.ConnectivityChecker;
import com.fenrorio.cube.utils.ServiceFactory;
import com.fenrorio.cube.utils.SessionManager;
import com.fenrorio.cube.utils.analytics.GoogleAnalyticsTracker;
import com.fenrorio.cube.utils.analytics.MixpanelTracker;
import com.fenrorio.cube.widgets.CustomTextView;
import com.garmerex.library.analytics.AnalyticsTracker;
import com.garmerex.library.analytics.event.ClickEvent;
import com.garmerex.library.analytics.event.Event;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Main dashboard activity with the tab options and the navigation drawer.
 */
public class CCDashBoardActivity extends BaseActivity implements FragmentNavigator {

    /**
     * Static, so every instance shares it; onCreate sets it to true and nothing in this class
     * clears it.
     */
    public static boolean dashboardActive = true;

    @Bind(R.id.navigationView)
    NavigationView navigationView;

    @Bind(R.id.navDrawer)
    DrawerLayout navDrawer;

    @Bind(R.id.toolbar)
    Toolbar toolBar;

    @Bind(R.id.contentLayout)
    LinearLayout contentLayout;

    @Bind(R.id.navScrollView)
    ScrollView navScrollView;

    @Bind(R.id.cMenuOption)
    LinearLayout cMenuOption;

    @Bind(R.id.quickPayOption)
    LinearLayout quickPayOption;

    @Bind(R.id.easyBillOption)
    LinearLayout easyBillOption;

    @Bind(R.id.doGoodOption)
    LinearLayout doGoodOption;

    @Bind(R.id.userEmailTextView)
    CustomTextView userEmailTextView;

    @Bind(R.id.userBalanceTextView)
    CustomTextView userBalanceTextView;


    /**
     * These constants only feed the selectedPosition arithmetic below, e.g. positionQuickPay - 1
     * gives 0 and positionHistory - 4 gives 3; positionHome is not read in this class.
     */
    private final int positionHome = 0;

    private final int positionQuickPay = 1;

    private final int positionEasyBill = 2;

    private final int positionDoGood = 3;

    private final int positionHistory = 7;

    private final int positionProfile = 8;

    private final int positionSupport = 10;

    private final int positionLogout = 11;

    /**
     * Saved and restored under "selected_position". highlightNavItem skips only when it is -1, and
     * none of the assignments here produce that (they yield 0, 1, 2, 3, 7, 8 and 10). Selecting
     * the home tab leaves it unchanged.
     */
    private int selectedPosition;

    /**
     * Set true by the layout listeners when the visible frame shrinks. It is cleared only after
     * the keyboard has been hidden, on drawer open or tab click.
     */
    private boolean keyboardVisible;

    /**
     * Used only to delay drawer actions until the drawer has closed;
     * onNavigationDrawerOptionClicked empties it before each post.
     */
    private Handler handler;

    /**
     * Each tab fragment is created on first use by its show method and then reused, so a tab keeps
     * one instance while this activity lives. After recreation from saved state these fields stay
     * null until that tab is selected again.
     */
    private DashBoardDoGoodFragment doGoodFragment;

    private DashBoardQuickPayFragment quickPayFragment;

    private DashBoardEasyBillFragment easyBillFragment;

    private DashBoardCMenuFragment homeFragment;

    /**
     * Written only by showFragment; nothing in this class reads it.
     */
    private BaseFragment currentFragment;

    /**
     * Holds the Do Good open counter. It is a separate SessionManager instance from prefs, though
     * both are built on this activity.
     */
    private SessionManager doGoodPrefs;

    ReminderServerWebServiceInterface reminderService;

    private PromotionalDataInterface promotionalService;
    private SessionManager prefs;
    /**
     * Assigned in setupDrawerListeners, so fetchPromoBanner must not run before that or the
     * request is sent with a null callback.
     */
    private Callback<PromoBannerResParser> promoCallback;

    @Override
    @TargetApi(21)
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_dashboard);
        // The views must be bound before any step below touches navDrawer, the tab views or the
        // text views.
        ButterKnife.bind(this);

        reminderService = ServiceFactory.getReminderService(this);
        promotionalService = ServiceFactory.getPromotionalService(this);
        prefs = new SessionManager(this);
        dashboardActive = true;

        handler = new Handler();

        doGoodPrefs = new SessionManager(this);

        // With saved state only selectedPosition comes back and no tab click runs, so tab
        // highlighting and the fragment fields are not rebuilt here; the fragment manager restores
        // the displayed fragment on its own.
        if (savedInstance != null) {
            selectedPosition = savedInstance.getInt("selected_position");
        } else {
            Bundle bundle = getIntent().getExtras();
            // A notification launch lets handleNotification pick the tab: a deep link its own,
            // any other type the default home tab.
            if (bundle != null && bundle.getBoolean("is_from_notification", false)) {
                handleNotification(bundle);
            } else {
                onTabOptionsClicked(cMenuOption);
            }
        }


        // Besides keyboard detection, this installs the toolbar as the support action bar, so it
        // must run before setupToolbar, which reads getSupportActionBar.
        setupKeyboardDetection();

        setupToolbar();
        CommonUtils.setAdjustPanInput(this);

        // The email and mobile number fill the drawer header; the "" + prefix turns each value
        // into a String before setText.
        if (getUserDetails() != null) {
            userEmailTextView.setText("" + getUserDetails().getEmail());
            userBalanceTextView.setText("" + getUserDetails().getMobile());
        }

        // The read is attempted only until it succeeds once. On API 23+ without READ_SMS, request
        // code 12 asks for the permission and onRequestPermissionsResult starts the read when it
        // is granted. Below 23, or when the permission is already held, the read starts now.
        if (SmsReaderPreferences.isFirstTimeReadingSms(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    checkSelfPermission(Manifest.permission.READ_SMS)
                            != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_SMS},
                        12);
            } else {
                readSmsInBackground();
            }
        }

        // Must come before fetchPromoBanner because it creates promoCallback.
        setupDrawerListeners();
        if(prefs.shouldRefreshPromotions()) {
            fetchPromoBanner();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Matches request code 12 from onCreate. A denial or an empty result starts nothing, and
        // the first-time flag stays set, so the next onCreate tries again.
        if (requestCode == 12 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            readSmsInBackground();
        }
    }

    private void fetchPromoBanner() {
        // The response is handled by promoCallback; the request carries the fixed arguments "CC"
        // and "2.0".
        promotionalService.getPromoBannerData("CC", "2.0", promoCallback);
    }

    private void setupDrawerListeners() {

        promoCallback = new Callback<PromoBannerResParser>() {
            @Override
            public void success(PromoBannerResParser promoResParser, Response response) {
                // A response that arrives while the activity is finishing is ignored entirely:
                // nothing is saved and no refresh time is stored.
                if (!isFinishing()) {
                    AppLogger.debug("getPromotions " + response.getBody().toString());
                    PromotionDataTable.saveResponse(promoResParser);

                    // The next refresh time sets the hour to 0 and adds one day, keeping minutes
                    // and seconds; e.g. a success at 15:42:10 on the 5th stores 00:42:10 on the
                    // 6th.
                    final Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.add(Calendar.DAY_OF_MONTH, 1);

                    SessionManager sessionManager = new SessionManager(activity);
                    sessionManager.setPromotionsRefreshTime(calendar.getTimeInMillis());

                    // The promotions are always saved to PromotionDataTable above, but they reach
                    // the home fragment only if it exists and the list is non-empty.
                    if (homeFragment != null && promoResParser.getPromotions().size() > 0)
                        homeFragment.bindPromotions(promoResParser.getPromotions());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Failure turns analytics on in the application and logs. There is no retry and no
                // refresh time is stored.
                if (!isFinishing()) {
                    ((BaseApplication) getApplication()).setAnalyticsEnabled(true);
                    AppLogger.debug("Fail" + error.getMessage());
                }
            }
        };

        // Keyboard heuristic: the root view height minus the visible frame height. For example,
        // 1920 - 1180 = 740 is over 100 and sets keyboardVisible, while a 60 px difference leaves
        // the flag as it was.
        navDrawer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                navDrawer.getWindowVisibleDisplayFrame(r);
                int heightDiff = navDrawer.getRootView().getHeight() - (r.bottom - r.top);
                if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
                    keyboardVisible = true;
                }
            }
        });

        // The toggle links the drawer to the toolbar button, with R.string.empty_str for both
        // descriptions. Its onDrawerOpened override hides the soft keyboard when the heuristic has
        // seen one.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, navDrawer, toolBar, R.string.empty_str,
                R.string.empty_str) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (keyboardVisible) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(navDrawer.getApplicationWindowToken(), 0);
                    keyboardVisible = false;
                }
            }
        };
        // setDrawerListener keeps a single listener, so this toggle replaces any listener set
        // earlier on navDrawer.
        navDrawer.setDrawerListener(mDrawerToggle);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the position is saved; which tab view is selected and which fragment objects are
        // held are not.
        outState.putInt("selected_position", selectedPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onCreate has already read this value; reading it again here with default 0 gives the
        // same result for a bundle that onSaveInstanceState wrote.
        selectedPosition = savedInstanceState.getInt("selected_position", 0);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        AppLogger.info("onActivityResult:Dashboard:" + resultCode + " RequestCode:" + requestCode);

        // Only RESULT_OK results with codes 155, 199, 1001, 1002 or 112 reach quickPayFragment,
        // and only while it is attached. Other RESULT_OK codes are dropped here, and results that
        // are not OK go to super.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 155:
                    if (quickPayFragment != null && quickPayFragment.isAdded()) {
                        quickPayFragment.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
                case 199:
                    if (quickPayFragment != null && quickPayFragment.isAdded()) {
                        quickPayFragment.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
                case 1001:
                    if (quickPayFragment != null && quickPayFragment.isAdded()) {
                        quickPayFragment.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
                case 1002:
                    if (quickPayFragment != null && quickPayFragment.isAdded()) {
                        quickPayFragment.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
                case 112:
                    AppLogger.info("For dashBoardQuickPayFragment");
                    if (quickPayFragment != null && quickPayFragment.isAdded()) {
                        quickPayFragment.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
                default:
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        AppLogger.info("onNewIntent");
        super.onNewIntent(intent);
        // Only notification extras trigger any action; getIntent keeps returning the intent the
        // activity was first started with.
        Bundle bundle = intent.getExtras();
        if (bundle != null &&
                bundle.getBoolean("is_from_notification")) {
            handleNotification(bundle);
        }
    }

    private void handleNotification(Bundle bundle) {
        AppLogger.info("handleNotification");
        // The flag is checked again so that callers can pass any bundle; a null or unflagged
        // bundle is ignored.
        if (bundle != null && bundle.getBoolean("is_from_notification")) {
            // Type 3, a deep link, opens its category; other types open the default home tab.
            int notificationType = bundle.getInt("notification_type");
            // A missing "notification_type" reads as 0 and falls to the default home tab; only
            // type 3 reads "mp_deeplink_category".
            switch (notificationType) {
                // deep link notification
                case 3: {
                    openDeeplink(bundle.getString("mp_deeplink_category"));
                    break;
                }
                default:
                    onTabOptionsClicked(cMenuOption);
                    break;
            }
        }
    }

    /**
     * The category must be non-null because equals is called on it. "milaap" selects Do Good. Any
     * other value selects Easy Bills and then starts the reminder add/edit screen with
     * "extra_category", which opens on top of the Easy Bills tab.
     */
    private void openDeeplink(String category) {
        AppLogger.warn("Deeplink to : " + category);
        if (category.equals("milaap")) {
            onTabOptionsClicked(doGoodOption);

        } else {
            onTabOptionsClicked(easyBillOption);
            Intent intent = new Intent(activity, CCEasyBillsAddEditReminderActivity.class);
            intent.putExtra("extra_category", category);
            startActivity(intent);

        }
    }

    @OnClick({
            R.id.cMenuOption,
            R.id.doGoodOption,
            R.id.easyBillOption,
            R.id.quickPayOption
    })
    public void onTabOptionsClicked(final View view) {

        // The keyboard is hidden first so that a newly shown fragment does not open under a
        // keyboard left from the previous one.
        if (keyboardVisible) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(navDrawer.getApplicationWindowToken(), 0);
            keyboardVisible = false;
        }
        switch (view.getId()) {

            // The home tab neither sets selectedPosition nor highlights a drawer row;
            // deselectAllTabs has already cleared every row, so none stays marked.
            case R.id.cMenuOption:
                deselectAllTabs();
                cMenuOption.setSelected(true);

                GoogleAnalyticsTracker.trackEventWithLabel(activity, "Command Center", "Clicked", "Home");

                showHomeFragment();
                break;

            case R.id.quickPayOption:

                GoogleAnalyticsTracker.trackEventWithLabel(activity, "Command Center", "Clicked", "Quick Pay");

                deselectAllTabs();
                quickPayOption.setSelected(true);
                // positionQuickPay - 1 = 0. The highlight call comes after this assignment, so the
                // -1 guard in highlightNavItem sees the new value.
                selectedPosition = positionQuickPay - 1;
                showQuickPayFragment();
                highlightNavItem(R.id.navLayoutQuickPay);
                break;

            case R.id.easyBillOption:

                GoogleAnalyticsTracker.trackEventWithLabel(activity, "Command Center", "Clicked", "Easy Bills");

                deselectAllTabs();
                easyBillOption.setSelected(true);
                selectedPosition = positionEasyBill - 1;
                showEasyBillFragment();
                highlightNavItem(R.id.navLayoutEasyBill);
                break;


            case R.id.doGoodOption:
                GoogleAnalyticsTracker.trackEventWithLabel(activity, "Command Center", "Clicked", "Do Good");


                deselectAllTabs();

                // Each selection of the Do Good tab adds one to the stored open count; e.g. 4
                // becomes 5.
                final int tracks = doGoodPrefs.getDoGoodOpenCount();
                doGoodPrefs.setDoGoodOpenCount(tracks + 1);

                doGoodOption.setSelected(true);
                selectedPosition = positionDoGood - 1;
                highlightNavItem(R.id.navLayoutDoGood);
                showDoGoodFragment();
                break;
        }
    }

    /**
     * The show methods all follow one pattern: build the fragment once, replace the container with
     * no animation and no back-stack entry, then record a screen view.
     */
    private void showDoGoodFragment() {
        if (doGoodFragment == null) {
            doGoodFragment = new DashBoardDoGoodFragment();
        }
        showFragmentWithOption(doGoodFragment, false);
        GoogleAnalyticsTracker.trackScreen(activity, "Do Good Splash");
    }

    private void showEasyBillFragment() {
        if (easyBillFragment == null) {
            easyBillFragment = new DashBoardEasyBillFragment();
        }
        showFragmentWithOption(easyBillFragment, false);
        GoogleAnalyticsTracker.trackScreen(activity, "Easy Bills");
    }

    private void showHomeFragment() {
        if (homeFragment == null) {
            homeFragment = new DashBoardCMenuFragment();
        }
        showFragmentWithOption(homeFragment, false);
        GoogleAnalyticsTracker.trackScreen(activity, "Home");
    }

    private void showQuickPayFragment() {
        if (quickPayFragment == null) {
            quickPayFragment = new DashBoardQuickPayFragment();
        }
        showFragmentWithOption(quickPayFragment, false);
        GoogleAnalyticsTracker.trackScreen(activity, "Quick Pay");
    }

    /**
     * Clears the four tabs and, through clearNavSelection, six of the drawer rows.
     */
    private void deselectAllTabs() {
        cMenuOption.setSelected(false);
        quickPayOption.setSelected(false);
        easyBillOption.setSelected(false);
        doGoodOption.setSelected(false);
        clearNavSelection();
    }

    /**
     * Public; clears all rows, then selects the view with resourceID. That id must exist in this
     * layout, because the findById result is used without a check.
     */
    public void highlightNavItem(final int resourceID) {
        if (selectedPosition != -1) {
            clearNavSelection();
            View view = ButterKnife.findById(this, resourceID);
            view.setSelected(true);
        }
    }

    /**
     * Runs before setupToolbar so the support action bar is set before it is read there.
     */
    private void setupKeyboardDetection() {
        if (toolBar != null) {
            setSupportActionBar(toolBar);
        }
        navDrawer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                navDrawer.getWindowVisibleDisplayFrame(r);
                int heightDiff = navDrawer.getRootView().getHeight() - (r.bottom - r.top);
                // Same heuristic as in setupDrawerListeners: a frame more than 100 px shorter than
                // the root view sets the flag, and nothing here clears it.
                if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
                    keyboardVisible = true;
                }
            }
        });
    }

    private void setupToolbar() {
        if (toolBar != null) {
            // The assert does nothing unless assertions are enabled, so it does not guard the next
            // call; the toolbar being installed in setupKeyboardDetection is what keeps
            // getSupportActionBar non-null.
            assert getSupportActionBar() != null;
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolBar.setNavigationIcon(R.drawable.ic_action_drawer);
            navDrawer.setStatusBarBackgroundColor(CommonUtils.getColorCompat(activity, R.color.app_pallet_grey_dark));
            toolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Scrolling the drawer's ScrollView to the top on each open means the drawer
                    // always starts at its first row.
                    navDrawer.openDrawer(Gravity.START);
                    navScrollView.scrollTo(0, 0);
                }
            });
        }
        // Menu item selections are consumed by returning true and do nothing else; drawer actions
        // come from the row click bindings instead.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    // This method will trigger on item Click of navigation menu
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        return true;
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including returns from screens started from the drawer.
        MixpanelTracker.trackHomeScreenReached(activity);
    }

    @OnClick(
            {
                    R.id.navLayoutQuickPay,
                    R.id.navLayoutEasyBill,
                    R.id.navLayoutDoGood,
                    R.id.navLayoutHistory,
                    R.id.navLayoutProfile,
                    R.id.navLayoutSupport,
                    R.id.navLayoutLogout
            }
    )
    public void onNavigationDrawerOptionClicked(final View view) {
        // Removing pending posts first means only the last drawer tap in the 205 ms window runs.
        // The delay lets the drawer close before the action switches tabs or starts a screen.
        handler.removeCallbacksAndMessages(null);
        navDrawer.closeDrawers();
        handler.postDelayed(new Runnable() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void run() {
                switch (view.getId()) {
                    case R.id.navLayoutQuickPay:
                        AnalyticsTracker.getInstance().queueEvent(
                                (new ClickEvent().setModule("Drawer").setClickedView("Quick Pay")).addDefaults());
                        GoogleAnalyticsTracker.trackEventWithLabel(activity, "Drawer", "Clicked", "Quick Pay");
                        onTabOptionsClicked(quickPayOption);
                        break;
                    case R.id.navLayoutEasyBill:
                        AnalyticsTracker.getInstance().queueEvent(
                                (new ClickEvent().setModule("Drawer").setClickedView("Easy Bills")).addDefaults());
                        GoogleAnalyticsTracker.trackEventWithLabel(activity, "Drawer", "Clicked", "Easy Bills");
                        onTabOptionsClicked(easyBillOption);
                        break;
                    case R.id.navLayoutDoGood:
                        AnalyticsTracker.getInstance().queueEvent(
                                (new ClickEvent().setModule("Drawer").setClickedView("Do Good")).addDefaults());
                        GoogleAnalyticsTracker.trackEventWithLabel(activity, "Drawer", "Clicked", "Do Good");
                        // A drawer tap on Do Good counts an open and then calls openDoGood(true),
                        // which starts a separate screen when online instead of switching the tab.
                        final int tracks = doGoodPrefs.getDoGoodOpenCount();
                        doGoodPrefs.setDoGoodOpenCount(tracks + 1);
                        openDoGood(true);
                        break;
                    case R.id.navLayoutHistory:
                        AnalyticsTracker.getInstance().queueEvent(
                                (new ClickEvent().setModule("Drawer").setClickedView("Track Spendings")).addDefaults());
                        // positionHistory - 4 = 3, positionProfile - 1 = 7 and positionSupport - 2
                        // = 8; these branches set the position but highlight no drawer row.
                        selectedPosition = positionHistory - 4;
                        GoogleAnalyticsTracker.trackEventWithLabel(activity, "Drawer", "Clicked", "Spends Tracking");
                        Intent intentHistory = new Intent(CCDashBoardActivity.this, CCHistoryActivity.class);
                        startIntentActivity(intentHistory);
                        break;
                    case R.id.navLayoutProfile:
                        AnalyticsTracker.getInstance().queueEvent(
                                (new ClickEvent().setModule("Drawer").setClickedView("Settings")).addDefaults());
                        selectedPosition = positionProfile - 1;
                        startActivity(new Intent(CCDashBoardActivity.this, CCUserProfileActivity.class));
                        GoogleAnalyticsTracker.trackEventWithLabel(activity, "Drawer", "Clicked", "Settings");
                        break;
                    case R.id.navLayoutSupport:
                        AnalyticsTracker.getInstance().queueEvent(
                                (new ClickEvent().setModule("Drawer").setClickedView("Help")).addDefaults());
                        selectedPosition = positionSupport - 2;
                        Intent intentHelp = new Intent(CCDashBoardActivity.this, CCSupportActivity.class);
                        startIntentActivity(intentHelp);
                        GoogleAnalyticsTracker.trackEventWithLabel(activity, "Drawer", "Clicked", "Help");
                        break;
                    case R.id.navLayoutLogout:
                        AnalyticsTracker.getInstance().queueEvent(
                                (new ClickEvent().setModule("Drawer").setClickedView("Logout")).addDefaults());

                        GoogleAnalyticsTracker.trackEventWithLabel(activity, "Drawer", "Clicked", "Log Out");
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(null);
                        builder.setMessage(getString(R.string.logout_confirm));

                        builder.setPositiveButton(getString(R.string.string_history_detail_alert_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The logout event needs user details, and any exception while
                                // building or queueing it is swallowed so that logout continues.
                                try {
                                    //analytics
                                    AnalyticsTracker.getInstance().queueEvent(new Event("Logout").put("email", getUserDetails().getEmail()).put("phone", getUserDetails().getMobile()));
                                }
                                catch (Exception e) {
                                }

                                // positionLogout - 1 = 10.
                                selectedPosition = positionLogout - 1;
                                // The token is read and the delete request is issued before
                                // navigateToRegistration calls CommonUtils.resetAppData and
                                // finishes this activity, because the request arguments are read
                                // from stored state at call time. The response arrives later and
                                // only logs.
                                String userId = prefs.getGcmToken();
                                String userEmail = getUserEmail();
                                deleteTokenIfSaved(userId, userEmail);
                                navigateToRegistration();
                            }
                        });
                        builder.setNegativeButton(getString(R.string.string_history_detail_alert_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        AlertDialog alertDialog = builder.show();
                        alertDialog.show();

                        break;
                }
            }
        }, 205);
    }

    /**
     * The Logout row is not cleared here, and no call in this class selects it. Each id must exist
     * in the inflated layout, because setSelected is called on the lookup result directly.
     */
    private void clearNavSelection() {
        ButterKnife.findById(this, R.id.navLayoutQuickPay).setSelected(false);
        ButterKnife.findById(this, R.id.navLayoutEasyBill).setSelected(false);
        ButterKnife.findById(this, R.id.navLayoutDoGood).setSelected(false);
        ButterKnife.findById(this, R.id.navLayoutHistory).setSelected(false);
        ButterKnife.findById(this, R.id.navLayoutProfile).setSelected(false);
        ButterKnife.findById(this, R.id.navLayoutSupport).setSelected(false);
    }

    /**
     * A plain pass-through to startActivity.
     */
    private void startIntentActivity(Intent intent) {
        startActivity(intent);
    }

    /**
     * Offline, this repeats the Do Good tab selection steps without the analytics call, then
     * broadcasts "com.fenrorio.NO_INTERNET". Keep the two paths in step.
     */
    public void openDoGood(boolean startFromDoGoodSummary) {
        // When online, the flag is passed as "start_milaap_summary" to the Do Good start screen
        // and the tab selection is left unchanged.
        if (ConnectivityChecker.isOnline(this)) {
            Intent intent = new Intent(this, CCDoGoodGetMeStartedActivity.class);
            intent.putExtra("start_milaap_summary", startFromDoGoodSummary);
            startActivity(intent);
        } else {
            deselectAllTabs();
            final int tracks = doGoodPrefs.getDoGoodOpenCount();
            doGoodPrefs.setDoGoodOpenCount(tracks + 1);
            doGoodOption.setSelected(true);
            selectedPosition = positionDoGood - 1;
            highlightNavItem(R.id.navLayoutDoGood);
            showDoGoodFragment();

            sendBroadcast(new Intent("com.fenrorio.NO_INTERNET"));
        }
    }

    @Override
    public void showFragment(BaseFragment fragment) {
        // Records the fragment only; no transaction is made.
        this.currentFragment = fragment;
    }

    @Override
    public void onNavigationFinished() {
        // Pops the top back-stack entry and runs it at once; with an empty back stack it does
        // nothing.
        getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public void showMessage(String tag) {
        // Pops entries down to and including the newest one named tag. Only addFragment puts named
        // entries on the stack, so only its titles can match.
        getSupportFragmentManager().popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void showFragmentWithOption(BaseFragment fragment, boolean animate) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (animate) {
            // The animations are given in the order enter, exit, pop-enter, pop-exit.
            fragmentTransaction.setCustomAnimations(
                    R.anim.fragment_slide_in_left, R.anim.fragment_slide_out_left,
                    R.anim.fragment_slide_in_right, R.anim.fragment_slide_out_right);
        }
        // The fragment title is the tag, and no back-stack entry is added, so the previous tab's
        // fragment cannot be popped back.
        fragmentTransaction.replace(R.id.container, fragment, fragment.getTitle());
        fragmentTransaction.commit();
    }

    @Override
    public void addFragment(BaseFragment fragment, boolean animate) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (animate) {
            fragmentTransaction.setCustomAnimations(
                    R.anim.fragment_slide_in_left, R.anim.fragment_slide_out_left,
                    R.anim.fragment_slide_in_right, R.anim.fragment_slide_out_right);
        }
        fragmentTransaction.replace(R.id.container, fragment, fragment.getTitle());
        // The entry is named by the fragment title so showMessage can pop to it.
        // executePendingTransactions makes the new fragment attached before this method returns.
        fragmentTransaction.addToBackStack(fragment.getTitle());
        fragmentTransaction.commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Runs from onCreate when the permission is already in place, or after it is granted.
     * SmsReadOperation does the reading and calls the listener when parsing ends.
     */
    private void readSmsInBackground() {
        AppLogger.info("startReadingSMSInBackground");
        SmsReadOperation smsReadOperation = new SmsReadOperation(this);
        smsReadOperation.setParseCompleteListener(new SmsReadOperation.OnParsingComplete() {
            @Override
            public void onComplete(List<SmsDataModel> smsDataModelList, List<SmsDataModel> usefulSmsDataModelList) {
                AppLogger.info("smsDataModels new " + smsDataModelList);
                AppLogger.info("usefulModels new " + usefulSmsDataModelList);
                // An empty scan neither saves anything nor clears the first-time flag, so the next
                // onCreate starts another read.
                if (!smsDataModelList.isEmpty()) {
                    // successfully parsed messages first
                    Collections.sort(usefulSmsDataModelList, new Comparator<SmsDataModel>() {
                        @Override
                        public int compare(SmsDataModel model1, SmsDataModel model2) {
                            boolean bothApproved = model1.isParseSuccess();
                            boolean bothUnapproved = model2.isParseSuccess();
                            if (bothApproved && !bothUnapproved) {
                                return -1;
                            }
                            if (!bothApproved && bothUnapproved) {
                                return 1;
                            }
                            return 0;
                        }
                    });
                    AppLogger.info("useful messages (" + usefulSmsDataModelList.size() +
                            "/" + smsDataModelList.size() + ")");
                    // The list is saved after sorting, and the first-time flag is cleared only on
                    // this non-empty path.
                    SmsReaderPreferences.saveUsefulModelList(usefulSmsDataModelList, CCDashBoardActivity.this);
                    SmsReaderPreferences.setIsFirstTimeReadingSms(CCDashBoardActivity.this);
                    // the Easy Bills tab, when open, shows its red dot and lists the bills found
                    sendBroadcast(new Intent("reminder_sms_recieved"));
                }
            }
        });
        smsReadOperation.startReadingProcess();
    }

    private void navigateToRegistration() {
        // The new-task and clear-task flags make registration the root of a fresh task, and finish
        // closes this activity as well.
        CommonUtils.resetAppData(this);
        Intent intent = new Intent(this, CCNewRegistrationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Receives prefs.getGcmToken() as userID. A null or empty token skips the request and only
     * logs.
     */
    private void deleteTokenIfSaved(String userID, String userEmail) {
        String deviceToken = userID;
        AppLogger.debug("GCM UserTOken" + deviceToken);
        if (!TextUtils.isEmpty(deviceToken)) {
            deleteDeviceToken(deviceToken, userEmail);
        } else {
            AppLogger.debug("There is no saved token");
        }
    }

    private void deleteDeviceToken(String userId, final String emailId) {
        // Sends the email, AppConfig's user id, the application's secret key and authorization
        // header, and the token. A successful response is only logged.
        reminderService.deleteDeviceToken(
                emailId,
                AppConfig.getUserId(this),
                ((BaseApplication) getApplication()).getSecretKey(),
                ((BaseApplication) getApplication()).getAuthorizationHeader(),
                userId,
                new Callback<DeviceTokenParser>() {
                    @Override
                    public void success(DeviceTokenParser deviceTokenParser, Response response) {
                        AppLogger.debug("Success message: Deleted successfully");
                    }

                    @Override
                    public void failure(RetrofitError error) {

                        // The failure body is read as ErrorParser; any exception while reading it,
                        // or a null result, is caught and logged, so a failed delete never
                        // interrupts logout.
                        try {
                            ErrorParser errorParser = (ErrorParser) error.getBodyAs(ErrorParser.class);
                            AppLogger.debug("Error message:" + errorParser.message);
                        } catch (Exception e) {
                            AppLogger.error("Exception", e);
                        }
                    }
                }
        );
    }

}
