/*
 * The driver's main work screen. It stacks fragments in separate containers (top screen, info,
 * extra, dialog, alarm, plus a work menu, a news banner and an option drawer) and switches them
 * from public show/hide methods and from subscribers on the shared App bus. onCreate binds views,
 * registers on the bus and asks for overlay and runtime permissions. initAfterPermissions then
 * starts the app once per driver session and shows the drawer, the home screen and the news. Which
 * order screen opens depends on the status of orders held in AppData's driver info. The lifecycle
 * callbacks write App.workState: 1 on resume, 2 on pause, 0 on destroy.
 */
package ru.aldera.hivetaxidriverapp.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.badoo.mobile.util.WeakHandler;
import com.google.android.gms.analytics.HitBuilders;
import com.hivetaxi.driver.fortunaviborg.R;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lib.context.wrapper.base.ContextWrapperFactory;
import ru.aldera.hivetaxidriverapp.ActivityStart;
import ru.aldera.hivetaxidriverapp.App;
import ru.aldera.hivetaxidriverapp.AppConfig;
import ru.aldera.hivetaxidriverapp.AppData;
import ru.aldera.hivetaxidriverapp.DummyActivity;
import ru.aldera.hivetaxidriverapp.EmptyService;
import ru.aldera.hivetaxidriverapp.bus.BusCloseApp;
import ru.aldera.hivetaxidriverapp.bus.BusDriverInfoChanged;
import ru.aldera.hivetaxidriverapp.bus.BusDriverPlansActivated;
import ru.aldera.hivetaxidriverapp.bus.BusDriverPlansDeactivated;
import ru.aldera.hivetaxidriverapp.bus.BusErrorFatal;
import ru.aldera.hivetaxidriverapp.bus.BusFakeGPS;
import ru.aldera.hivetaxidriverapp.bus.BusHideProgress;
import ru.aldera.hivetaxidriverapp.bus.BusInitThemeAuto;
import ru.aldera.hivetaxidriverapp.bus.BusInsertPush;
import ru.aldera.hivetaxidriverapp.bus.BusNewNov;
import ru.aldera.hivetaxidriverapp.bus.BusNewVersionAvailable;
import ru.aldera.hivetaxidriverapp.bus.BusOnBackPressed;
import ru.aldera.hivetaxidriverapp.bus.BusOnHamburgerPressed;
import ru.aldera.hivetaxidriverapp.bus.BusOnLogOut;
import ru.aldera.hivetaxidriverapp.bus.BusOnOptionButtonPressed;
import ru.aldera.hivetaxidriverapp.bus.BusOrderForNavi;
import ru.aldera.hivetaxidriverapp.bus.BusOrderRemoved;
import ru.aldera.hivetaxidriverapp.bus.BusOrdersListChanged;
import ru.aldera.hivetaxidriverapp.bus.BusPreorderTimeChanged;
import ru.aldera.hivetaxidriverapp.bus.BusRecreate;
import ru.aldera.hivetaxidriverapp.bus.BusRestartWsSession;
import ru.aldera.hivetaxidriverapp.bus.BusShowProgress;
import ru.aldera.hivetaxidriverapp.bus.BusShowToast;
import ru.aldera.hivetaxidriverapp.bus.BusUpdateNews;
import ru.aldera.hivetaxidriverapp.bus.BusUpdateOrderStatusResult;
import ru.aldera.hivetaxidriverapp.bus.BusWSCarFleetNews;
import ru.aldera.hivetaxidriverapp.bus.BusWishShowOrder;
import ru.aldera.hivetaxidriverapp.bus.BusWishShowOrderList;
import ru.aldera.hivetaxidriverapp.bus.BusWorkScreenChanged;
import ru.aldera.hivetaxidriverapp.bus.DiasabledStopList;
import ru.aldera.hivetaxidriverapp.data.RideData;
import ru.aldera.hivetaxidriverapp.model.DriverInfo;
import ru.aldera.hivetaxidriverapp.order.OrderInfo;
import ru.aldera.hivetaxidriverapp.model.OrderList;
import ru.aldera.hivetaxidriverapp.network.WSCarFleetNews;
import ru.aldera.hivetaxidriverapp.network.WSMethodOrdersDischarging;
import ru.aldera.hivetaxidriverapp.network.WSMethodOrdersGetTariffs;
import ru.aldera.hivetaxidriverapp.network.WSOrderCancel;
import ru.aldera.hivetaxidriverapp.network.WSPaymentGetCredentials;
import ru.aldera.hivetaxidriverapp.network.models.WS_Article;
import ru.aldera.hivetaxidriverapp.network.models.WS_Car;
import ru.aldera.hivetaxidriverapp.network.models.WS_CarOption;
import ru.aldera.hivetaxidriverapp.orders.OrdersUpdater;
import ru.aldera.hivetaxidriverapp.ui.crash.FCrashList;
import ru.aldera.hivetaxidriverapp.ui.menu.FOptionDrawer;
import ru.aldera.hivetaxidriverapp.ui.menu.FWorkMenu;
import ru.aldera.hivetaxidriverapp.ui.money.FMoney;
import ru.aldera.hivetaxidriverapp.ui.money.FPayQiwiSelectPhone;
import ru.aldera.hivetaxidriverapp.ui.money.FPayQiwiSetMoney;
import ru.aldera.hivetaxidriverapp.ui.money.FPayQiwiSuccess;
import ru.aldera.hivetaxidriverapp.ui.money.FPayments;
import ru.aldera.hivetaxidriverapp.ui.money.tinkoff.V4FpayCard;
import ru.aldera.hivetaxidriverapp.ui.navi.NaviStarter;
import ru.aldera.hivetaxidriverapp.ui.order.FConfirmBonus;
import ru.aldera.hivetaxidriverapp.ui.order.FOrderAlarmConfirmation;
import ru.aldera.hivetaxidriverapp.ui.order.FOrderLateArrival;
import ru.aldera.hivetaxidriverapp.ui.order.FTaximetrHive;
import ru.aldera.hivetaxidriverapp.ui.order.FValidateOrderComplect;
import ru.aldera.hivetaxidriverapp.ui.order.V3FOrderWork;
import ru.aldera.hivetaxidriverapp.ui.order.V3FOrderWorkFinish;
import ru.aldera.hivetaxidriverapp.ui.order.V3FTaximetr;
import ru.aldera.hivetaxidriverapp.ui.order.V3FinishOrderEdit;
import ru.aldera.hivetaxidriverapp.ui.orderinfo.V3FOrderInfo;
import ru.aldera.hivetaxidriverapp.ui.orderslist.FOrdersTabs;
import ru.aldera.hivetaxidriverapp.ui.push.FModelObjPushNews;
import ru.aldera.hivetaxidriverapp.ui.push.FPushNews;
import ru.aldera.hivetaxidriverapp.ui.radar.FRadar;
import ru.aldera.hivetaxidriverapp.ui.radar.FRadarEditor;
import ru.aldera.hivetaxidriverapp.ui.support.FSupport;
import ru.aldera.hivetaxidriverapp.ui.support.SupportFragment;
import ru.aldera.hivetaxidriverapp.ui.tariff.FEditPlanActiv;
import ru.aldera.hivetaxidriverapp.ui.tariff.FSetTariff;
import ru.aldera.hivetaxidriverapp.ui.transfer.TransferMoneyErrorBalanse;
import ru.aldera.hivetaxidriverapp.ui.transfer.TransferMoneyFinish;
import ru.aldera.hivetaxidriverapp.ui.transfer.TransferMoneyStepOne;
import ru.aldera.hivetaxidriverapp.ui.transfer.TransferMoneyStepTwo;
import ru.aldera.hivetaxidriverapp.ui.window.ActivityAlarmAlertStatus;
import ru.aldera.hivetaxidriverapp.ui.window.FGPSStatus;
import ru.aldera.hivetaxidriverapp.ui.window.FUpdAppDialog;
import ru.aldera.hivetaxidriverapp.utils.CacheUtils;
import ru.aldera.hivetaxidriverapp.utils.GpsUtils;

public class ActivityWork extends ActivityBase {

    /**
     * Every delayed or posted piece of work here runs on the main thread through this handler: the
     * services dialog, the theme rebuild and the session restart.
     */
    private final WeakHandler handler = new WeakHandler(Looper.getMainLooper());

    /**
     * The bound fields stay null until ButterKnife.bind runs in onCreate, so any code that touches
     * them must run after that call.
     */
    @BindView(R.id.work_drawer_layout)
    DrawerLayout workDrawerLayout;
    @BindView(R.id.work_navigation_drawer_container)
    FrameLayout workNavigationDrawerContainer;
    @BindView(R.id.work_progress_frame)
    View progressFrame;
    @BindView(R.id.work_extra_fragment_container_progress)
    View workExtraProgress;
    /**
     * Root view that anchors the permission snackbars.
     */
    @BindView(R.id.body_a_work)
    View bodyApp;
    /**
     * showWorkMenu reads this container's alpha: a value of exactly 0 means it has not been faded
     * in yet.
     */
    @BindView(R.id.work_menu_fragment_container)
    View workMenuFragmentContainer;

    /**
     * showNewNews and hideNewNews toggle this container's visibility together with its fragment.
     */
    @BindView(R.id.work_new_news_fragment_container)
    View contNewNews;

    /**
     * Time of the last unanswered back press on the home screen, taken from
     * App.instance.currentTimeMillis. A later press that falls within five seconds of it leaves to
     * the launcher.
     */
    private long lastBackPressTime = 0;
    /**
     * Set only by exitApp and cleared in onResume. While it is true, sendWsStatus sends no
     * background track from onPause.
     */
    private boolean exiting = false;
    /**
     * The driver status handled most recently. Only -2, -1, 1 and 8 are ever written.
     * onBusDriverInfoChanged uses it so that a status of 1 or 8 does not request tariffs twice in
     * a row.
     */
    private int driverState;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing work screen.
     * FLAG_ACTIVITY_NEW_TASK lets callers that are not activities use this method.
     */
    public static void start(Context context, Intent intentExtra) {
        Intent intent = new Intent(context, ActivityWork.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(intentExtra!=null){
            long timeMillis = intentExtra.getLongExtra("timeMillis", 0);
            int kindIntent = intentExtra.getIntExtra("kindIntent", -1);
            // Both extras are copied only when timeMillis is non-zero. For example, an extra with
            // timeMillis 0 and kindIntent 2 copies neither value, so handleIntentKind later reads
            // -1 and does nothing.
            if (timeMillis != 0) {
                intent.putExtra("timeMillis", timeMillis);
                intent.putExtra("kindIntent", kindIntent);
            }
        }

        context.startActivity(intent);
    }

    /**
     * Tariffs are requested again every time the driver's plans become active.
     */
    @Subscribe
    public void onBusDriverPlansActivated(BusDriverPlansActivated busDriverPlansActivated) {
        WSMethodOrdersGetTariffs.request();
    }

    @Subscribe
    public void onBusDriverPlansDeactivated(BusDriverPlansDeactivated busDriverPlansDeactivated){
        // Resetting to -2 makes the next status 1 or 8 request tariffs again.
        driverState = -2;
    }

    @Subscribe
    public void onBusDriverInfoChanged(BusDriverInfoChanged busDriverInfoChanged) {
       // Traced: a status of -1 sets -1 and sends no request. A status of 1 or 8 that differs from
       // the stored state is stored and requests tariffs. Any other case resets the state to -2.
       // So three events in a row with status 1 give states 1, -2, 1, and tariffs are requested on
       // the first and third events.
       if(AppData.getDriverInfo().status == -1) {
           driverState = -1;
       }else if (AppData.getDriverInfo().status == 1 && driverState != 1) {
           driverState = 1;
           WSMethodOrdersGetTariffs.request();
       }else if(AppData.getDriverInfo().status == 8 && driverState != 8) {
           driverState = 8;
           WSMethodOrdersGetTariffs.request();
       }else{
           driverState = -2;
       }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        driverState = -2;
        // The flag is false on a fresh launch and true when the activity is rebuilt from saved
        // state. In the rebuilt case, initAfterPermissions skips starting the app and rebuilding
        // the screens.
        AppData.getDriverInfo().initialized = (savedInstanceState != null);
        setContentView(R.layout.activity_work);
        // Views are bound before the activity registers on the bus, because handlers such as
        // onBusShowProgress use bound views.
        ButterKnife.bind(this);
        App.instance.getBus().register(this);

        // The overlay settings screen is launched with request code 1. Its result goes to the else
        // branch of onActivityResult, which forwards it to the top fragment if there is one.
        requestOverlayPermission();

        // Below Lollipop, no permissions are requested and initialization runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requestRuntimePermissions();
        } else {
            initAfterPermissions();
        }
    }

    private void requestRuntimePermissions() {
        // Request code 2 and the order of this array matter: onRequestPermissionsResult reads
        // index 0 as location and index 1 as storage.
        ActivityCompat.requestPermissions(this, new String[]{
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, 2);
    }

    /**
     * Called each time initAfterPermissions runs. On API 23 and later it opens the overlay
     * settings again if overlays are still not allowed. Then it asks for the battery optimization
     * exemption if the app is not yet exempt. Any failure to start that screen is swallowed.
     */
    private void requestBatteryOptimizationExemption() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName())));
            }

            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            if (!powerManager.isIgnoringBatteryOptimizations("com.hivetaxi.driver.fortunaviborg")) {
                try {
                    startActivity(new Intent(
                            Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                            Uri.parse("package:" + getPackageName())));
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the answer to request code 2 that carries exactly two results is handled. An
        // interrupted request, which arrives with an empty result array, is ignored.
        if (requestCode == 2 && grantResults.length == 2) {
            boolean locationGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean storageGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

            if (locationGranted && storageGranted) {
                initAfterPermissions();
            } else {
                // Location is reported before storage. When both are denied, only the location
                // snackbar appears. Request code 14 is passed along so that returning from app
                // settings asks for the permissions again.
                if (!locationGranted) {
                    showPermissionSnackbar(getString(R.string.snackbar_mess_geo_location),
                            getString(R.string.snackbar_title_gl), 14);
                } else {
                    showPermissionSnackbar(getString(R.string.snackbar_mess_media),
                            getString(R.string.snackbar_title_media), 14);
                }
            }
        }
        // The super call always runs, whatever the request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The snackbar stays until it is acted on. If it is dismissed by timeout or swipe,
     * initialization still runs with the permission denied. Dismissal through the action button
     * sends DISMISS_EVENT_ACTION, so the callback skips initialization in that case and leaves the
     * next step to the action.
     */
    private void showPermissionSnackbar(String message, String title, int requestCode) {
        Snackbar snackbar = Snackbar.make(bodyApp, message, Snackbar.LENGTH_INDEFINITE);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setMaxLines(5);

        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                if (event == DISMISS_EVENT_TIMEOUT || event == DISMISS_EVENT_SWIPE) {
                    ActivityWork.this.initAfterPermissions();
                }
            }
        });

        snackbar.setAction(getString(R.string.name_item_menu_setting), v -> {
            // The branch is chosen by comparing the title text. The location title opens the app
            // settings page, and returning from it (code 14) triggers a new permission request in
            // onActivityResult. Any other title asks for the permissions again at once.
            if (title.equals(getString(R.string.snackbar_title_gl))) {
                openAppSettings(requestCode);
            } else {
                requestRuntimePermissions();
            }
            snackbar.dismiss();
        });

        snackbar.show();
    }

    /**
     * The request code comes back to onActivityResult when the settings screen closes.
     */
    private void openAppSettings(int requestCode) {
        startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName())), requestCode);
    }

    /**
     * Runs on every resume once the driver is initialized. Each "Google" entry in
     * AppConfig.services posts the services dialog after 500 ms, so a duplicate entry posts it
     * twice.
     */
    private void checkGoogleServices() {
        String[] listGMS = AppConfig.services;
        if (listGMS != null && listGMS.length != 0) {
            for (String gms : listGMS) {
                if ("Google".equals(gms)) {
                    handler.postDelayed(() -> showDialog(FGooglePlayServices.newInstance()), 500);
                }
            }
        }
    }

    /**
     * A null argument means the activity's own intent is read. Because onNewIntent never calls
     * setIntent, that is always the launch intent. It returns true only for kind 1, 2 or 3, and
     * showHome then skips building the home screen. The news request that follows a set
     * newsUpdateNeeded flag runs for any kind.
     */
    private boolean handleIntentKind(Intent intent) {
        boolean pushFound = false;
        if (intent == null) {
            intent = getIntent();
        }
        if (intent != null) {
            if (App.instance.newsUpdateNeeded) {
                requestNewsUpdate();
            }
            switch (intent.getIntExtra("kindIntent", -1)) {
                // Kinds 1 and 3 open the push news screen with type 1, while onBusNewNov uses type
                // 0. Kind 2 only refreshes the news.
                case 1:
                case 3:
                    showPushNews(1);
                    pushFound = true;
                    break;
                case 2:
                    requestNewsUpdate();
                    pushFound = true;
                    break;
            }
        }
        return pushFound;
    }

    private void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                // Request code 1 has no dedicated branch in onActivityResult.
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * This can run more than once: after the permission result and again after a snackbar is
     * dismissed. The app start, drawer, home screen and news request are guarded by the
     * initialized flag, so they happen once. The battery prompt and the intent replay repeat on
     * every call.
     */
    private void initAfterPermissions() {
        requestBatteryOptimizationExemption();

        if (!AppData.getDriverInfo().initialized) {
            App.instance.start();
        }

        Intent intent = getIntent();
        // A launch intent with one of these four actions is replayed through onNewIntent, so an
        // order or push shown from a notification opens on a cold start too.
        if (intent != null && intent.getAction() != null &&
                (intent.getAction().equals("SHOW_OFFER_ORDER") ||
                        intent.getAction().equals("showPushInfo") ||
                        intent.getAction().equals("SHOW_RADAR_ORDER") ||
                        intent.getAction().equals("ACTION_SHOW_ORDER_STATUS_RESERVED"))) {
            onNewIntent(intent);
        }

        if (!AppData.getDriverInfo().initialized) {
            showOptionDrawer();
            showHome(false);
        }

        if (!AppData.getDriverInfo().initialized) {
            requestNewsUpdate();
        }

        // The flag is set only at the end, so all three checks above see the same value during
        // this call.
        AppData.getDriverInfo().initialized = true;
    }

    public void showNewNews() {
        if (!isFinishing()) {
            contNewNews.setVisibility(View.VISIBLE);
            // commitAllowingStateLoss lets the banner be shown from bus events that arrive after
            // the activity state was saved. Such a change can be lost if the activity is rebuilt.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.work_new_news_fragment_container, NewNewsFragment.newInstance())
                    .commitAllowingStateLoss();
        }
    }

    public void hideNewNews() {
        if (!isFinishing()) {
            contNewNews.setVisibility(View.GONE);
            // The banner fragment is cast to OrderBaseFragment, so anything placed in this
            // container must extend it.
            OrderBaseFragment fragment = (OrderBaseFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.work_new_news_fragment_container);
            if (fragment != null) {
                removeFragment(fragment);
            }
        }
    }

    @Subscribe
    public void onBusUpdateNews(BusUpdateNews busUpdateNews) {
        requestNewsUpdate();
    }

    private void requestNewsUpdate() {
        // The request goes out only while App.instance.newsUpdateNeeded is set, with the argument
        // 50. onBusWSCarFleetNews clears the flag, so repeated update events send nothing until
        // something sets it again.
        if (App.instance.newsUpdateNeeded) {
            WSCarFleetNews.request(50);
        }
    }

    @Subscribe
    public void onBusWSCarFleetNews(final BusWSCarFleetNews event) {
        // Syncs the local news database with the server's list. The flag is cleared first, so only
        // one response is applied per request cycle. Example: the server returns ids {5, 7} and
        // the database holds {5, 9} with 5 unchanged. Then 7 is inserted, 5 stays, 9 is deleted,
        // and the banner appears if any unread article remains.
        if (!isFinishing()) {
            if (App.instance.newsUpdateNeeded) {
                App.instance.newsUpdateNeeded = false;

                ArrayList<WS_Article> articles = event.result;
                if (articles != null && articles.size() != 0) {
                    ArrayList<Long> idsNews = new ArrayList<>();

                    for (WS_Article article : articles) {
                        idsNews.add(article.articleId);

                        if (App.instance.getNewsDb().countArticle(article.articleId) == 0) {
                            App.instance.getNewsDb().insertArticle(article);
                        } else {
                            WS_Article articleDataBase = App.instance.getNewsDb().getArticle(article.articleId);
                            // An article that already exists is replaced only when its content,
                            // title or date text differs. A replacement is a delete followed by an
                            // insert.
                            boolean isEqual = articleDataBase.content.equals(article.content) &&
                                    articleDataBase.title.equals(article.title) &&
                                    articleDataBase.date.equals(article.date);

                            if (!isEqual) {
                                App.instance.getNewsDb().deleteArticle(article.articleId);
                                App.instance.getNewsDb().insertArticle(article);
                            }
                        }
                    }

                    ArrayList<WS_Article> articlesDataBase = App.instance.getNewsDb().getArticles();
                    if (articlesDataBase != null) {
                        for (WS_Article article : articlesDataBase) {
                            // Any stored article whose id is missing from the server's list is
                            // removed.
                            if (!idsNews.contains(article.articleId)) {
                                App.instance.getNewsDb().deleteArticle(article.articleId);
                            }
                        }

                        if (App.instance.getNewsDb().countUnread() != 0) {
                            showNewNews();
                        }
                    }
                } else {
                    // A null or empty server list wipes every stored article.
                    App.instance.getNewsDb().clearArticles();
                }
            }
        }
    }

    /**
     * Puts the option drawer fragment into its own container. It also disables, zero-widths and
     * hides the navigation drawer container, so that panel takes no space.
     */
    private void showOptionDrawer() {
        if (!isFinishing()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction()
                    .replace(R.id.work_option_drawer_container, new FOptionDrawer());
            workNavigationDrawerContainer.setEnabled(false);
            ViewGroup.LayoutParams layoutParams = workNavigationDrawerContainer.getLayoutParams();
            layoutParams.width = 0;
            workNavigationDrawerContainer.setVisibility(View.GONE);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Subscribe
    public void onBusInitThemeAuto(BusInitThemeAuto event) {
        // The work is posted to the handler, so it runs after the current bus dispatch. It pops
        // the whole back stack and flushes pending transactions before rebuilding the home screen,
        // drawer and menu, so the new fragments are not removed by a late pop.
        handler.post(() -> {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager.executePendingTransactions();
            showHome(false);
            showOptionDrawer();
            showWorkMenu();
        });
    }

    /**
     * Adds the menu fragment only when none is present and never changes its visibility, so a menu
     * that was hidden stays hidden across resumes.
     */
    private void ensureWorkMenu() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentById(R.id.work_menu_fragment_container);
        if (!(f instanceof FWorkMenu)) {
            fm.beginTransaction()
                    .replace(R.id.work_menu_fragment_container, FWorkMenu.newInstance())
                    .commitAllowingStateLoss();
        }
    }

    @Subscribe
    public void openLMenu(BusOnHamburgerPressed event) {
        if (!isFinishing()) {
            showWorkMenu();
        }
    }

    private void showWorkMenu() {
        // The fade-in runs only when the container is fully transparent. After that, the menu
        // fragment is added if it is missing, or shown if it is hidden, and a visible menu is left
        // alone.
        if (workMenuFragmentContainer.getAlpha() == 0.0f) {
            workMenuFragmentContainer.setVisibility(View.VISIBLE);
            ViewCompat.animate(workMenuFragmentContainer).alpha(1.0f).setDuration(300);
        }
        FragmentManager fm = getSupportFragmentManager();
        Fragment menu = fm.findFragmentById(R.id.work_menu_fragment_container);
        if (!(menu instanceof FWorkMenu)) {
            fm.beginTransaction()
                    .replace(R.id.work_menu_fragment_container, FWorkMenu.newInstance())
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commitAllowingStateLoss();
        } else if (menu.isHidden()) {
            fm.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .show(menu)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The menu is hidden, not removed, so showWorkMenu can show the same instance again.
     */
    public void hideWorkMenu() {
        if (!isFinishing()) {
            Fragment workMenu = getSupportFragmentManager().findFragmentById(R.id.work_menu_fragment_container);
            if (workMenu instanceof FWorkMenu && !workMenu.isHidden()) {
                getSupportFragmentManager().beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                        .hide(workMenu)
                        .commitAllowingStateLoss();
            }
        }
    }

    public void closeRightDrawer() {
        workDrawerLayout.closeDrawer(Gravity.END);
    }

    @Subscribe
    public void openRMenu(BusOnOptionButtonPressed event) {
        workDrawerLayout.openDrawer(Gravity.END);
    }

    /**
     * Stays true until the first showHome call that runs with no active taximeter. That call
     * offers stored push news once, and even a count of zero clears the flag.
     */
    private boolean pushNewsPending = true;

    public void showSettings() {
        showTopFragment(FSettingsDrivers.newInstance());
    }

    public void showHome(boolean firstActivated) {
        // The home screen is skipped when the intent carries a push kind. Because the launch
        // intent keeps its kindIntent, later calls such as the theme rebuild take the same push
        // path again.
        if (!handleIntentKind(null)) {
            if (pushNewsPending && !hasActiveOrder()) {
                int pushCount;
                // Only the count is read under the news database lock. The list is fetched
                // afterwards, outside it.
                synchronized (App.instance.getNewsDb()) {
                    pushCount = App.instance.getNewsDb().countPushNews();
                }
                if (pushCount != 0) {
                    showDialog(FModelObjPushNews.newInstance(App.instance.getNewsDb().getPushNews()));
                }
                pushNewsPending = false;
            }
            showTopFragment(FHome.newInstance(firstActivated));

            // If the first order in the list has a positive id, its order screen opens over the
            // home screen.
            long orderId = getActiveOrderId();
            if (orderId > 0) {
                openOrder(orderId);
            }
        }
    }

    private long getActiveOrderId() {
        OrderList orderList = AppData.getDriverInfo().orderList;
        // The id of the first order in the list, or -1 when the list is null or empty.
        return orderList == null || orderList.getOrders().size() == 0
                ? -1
                : orderList.getOrders().get(0).id;
    }

    final boolean hasActiveOrder() {
        OrderList orderList = AppData.getDriverInfo().orderList;
        // True only when an order list exists and reports an active taximeter. exitApp uses this
        // to refuse to exit.
        return orderList != null && orderList.isTaximeterActive();
    }

    @Subscribe
    public void onBusCloseApp(BusCloseApp busCloseApp) {
        exitApp();
    }

    public void showHomeSetWork() {
        showTopFragment(FHome.newInstanceWithMode("setWork"));
    }

    public void showRadar() {
        showTopFragment(FRadar.newInstance());
    }

    public void showTransferFinish() {
        showTopFragment(TransferMoneyFinish.newInstance());
    }

    public void showTransferStepTwo(String amount, long timeInterval, Float countBonus, String moneyId) {
        showTopFragment(TransferMoneyStepTwo.newInstance(amount, timeInterval, countBonus, moneyId));
    }

    public void showTransferError(float price, float balance, long moneyId) {
        showTopFragment(TransferMoneyErrorBalanse.newInstance(price, balance, moneyId));
    }

    public void showRadarEditor(int radarId) {
        showTopFragment(FRadarEditor.newInstance(radarId));
    }

    public void showSupport() {
        showTopFragment(FSupport.newInstance());
    }

    public void showSupportFragment() {
        showTopFragment(SupportFragment.newInstance());
    }

    public void showTransferStepOne(float price, long timeInterval) {
        showTopFragment(TransferMoneyStepOne.newInstance(price, timeInterval));
    }

    public void showOptions() {
        showTopFragment(FOptions.newInstance());
    }

    public void showSetTariff(int tariff) {
        showTopFragment(FSetTariff.newInstance(tariff));
    }

    public void showEditPlan(int planId, String baseUrl) {
        showTopFragment(FEditPlanActiv.newInstance(planId, baseUrl));
    }

    /**
     * Hides the menu and posts screen code 2 before the tabs replace the top screen.
     */
    public void showOrdersTabs(int tab) {
        hideWorkMenu();
        App.instance.getBus().post(new BusWorkScreenChanged(2));
        showTopFragment(FOrdersTabs.newInstance(tab));
    }

    @Subscribe
    public void onBusOnLogOut(BusOnLogOut busOnLogOut) {
        // Only shows the stop message with an OK button. This handler clears no session or state.
        new AlertDialog.Builder(this, R.style.V3OrderDialog).
                setMessage(getString(R.string.error_stop_message)).
                setCancelable(true).
                setPositiveButton(R.string.ok, null).
                setTitle(getString(R.string.error_stop)).create().show();
    }

    @Subscribe
    public void onBusOrderForNavi(BusOrderForNavi busOrderForNavi) {
        // Any navigator preference other than "xxx" hands the order to NaviStarter. Otherwise the
        // order screen opens in the app.
        if (!AppData.getPreferences().getNavigatorApp().equals("xxx")) {
            NaviStarter.start(busOrderForNavi.item, this);
        } else {
            openOrder(busOrderForNavi.item.id);
        }
    }

    @Subscribe
    public void onBusOnBackPressed(BusOnBackPressed event) {
        this.onBackPressed();
    }

    private void showGpsStatusIfNeeded() {
        // Runs each time a top screen is shown. While GPS stays off, the GPS status fragment
        // replaces whatever is in the alarm container.
        if (!GpsUtils.isEnabled()) {
            showAlarmFragment(FGPSStatus.newInstance());
        }
    }

    /**
     * Back is offered to the top-most layer first, in this order: new-news banner, visible work
     * menu, order edit in the extra container, alarm, dialog, info, extra, top screen. Each
     * fragment gets onBackPressed first and is removed only when that returns false. Every
     * fragment in these containers, the work menu included, must be an OrderBaseFragment, or the
     * casts throw.
     */
    @Override
    public void onBackPressed() {
        // Any progress overlay is cleared on every back press, before the layers are checked.
        hideProgress();

        OrderBaseFragment fragment = (OrderBaseFragment) getSupportFragmentManager().findFragmentById(R.id.work_new_news_fragment_container);
        if (fragment != null) {
            // While the news banner is present, back only closes the banner.
            hideNewNews();
        } else {
            OrderBaseFragment menu = (OrderBaseFragment) getSupportFragmentManager().findFragmentById(R.id.work_menu_fragment_container);
            if (menu != null && !menu.isHidden()) {
                if (!menu.onBackPressed()) {
                    hideWorkMenu();
                }
            } else {
                // An order edit in the extra container is removed at once, without asking it. This
                // check also comes before the alarm, dialog and info layers.
                if (getSupportFragmentManager().findFragmentById(R.id.work_extra_fragment_container) instanceof V3FinishOrderEdit) {
                    hideExtraFragment();
                } else {
                    OrderBaseFragment alarm = (OrderBaseFragment) getSupportFragmentManager().findFragmentById(R.id.work_alarm_container);
                    if (alarm != null) {
                        if (!alarm.onBackPressed()) {
                            removeFragment(alarm);
                        }
                    } else {
                        OrderBaseFragment dialog = (OrderBaseFragment) getSupportFragmentManager().findFragmentById(R.id.work_dialog_container);
                        if (dialog != null) {
                            if (!dialog.onBackPressed()) {
                                removeFragment(dialog);
                            }
                        } else {
                            OrderBaseFragment info = (OrderBaseFragment) getSupportFragmentManager().findFragmentById(R.id.work_info_fragment_container);
                            if (info != null) {
                                if (!info.onBackPressed()) {
                                    removeFragment(info);
                                }
                            } else {
                                OrderBaseFragment extra = (OrderBaseFragment) getSupportFragmentManager().findFragmentById(R.id.work_extra_fragment_container);
                                if (extra != null) {
                                    if (!extra.onBackPressed()) {
                                        removeFragment(extra);
                                    }
                                } else {
                                    OrderBaseFragment top = (OrderBaseFragment) getSupportFragmentManager().findFragmentById(R.id.work_top_fragment_container);
                                    // With no top screen, or with the home screen, back does not
                                    // pop anything. Instead the double-press rule below applies.
                                    if (top == null || top instanceof FHome) {
                                        // a second back press within five seconds leaves to the home screen
                                        if (App.instance.currentTimeMillis() - lastBackPressTime < 5 * DateUtils.SECOND_IN_MILLIS) {
                                            // DummyActivity is started before the launcher intent.
                                            // This activity is not finished, so it stays in the
                                            // task.
                                            startActivity(new Intent(this, DummyActivity.class));
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_MAIN);
                                            intent.addCategory(Intent.CATEGORY_HOME);
                                            startActivity(intent);
                                        } else {
                                            // Example: presses at 0 ms and at 3000 ms leave to the
                                            // launcher. A second press at 6000 ms instead only
                                            // records the new time.
                                            lastBackPressTime = App.instance.currentTimeMillis();
                                        }
                                    } else if (!top.onBackPressed()) {
                                        showHomeDefault();
                                        App.instance.getBus().post(new BusWorkScreenChanged(1));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Every top screen change clears the extra and info layers and checks GPS. The dialog and
     * alarm layers are left as they are.
     */
    private void showTopFragment(Fragment fragment) {
        if (!isFinishing()) {
            showGpsStatusIfNeeded();
            hideExtraFragment();
            hideInfoFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.work_top_fragment_container, fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Clears the extra layer first, so an info screen never sits under an older extra fragment.
     */
    public void showInfoFragment(Fragment fragment) {
        if (!isFinishing()) {
            hideExtraFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.work_info_fragment_container, fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Unlike the other show methods, this one leaves all other layers untouched.
     */
    public void showExtraFragment(Fragment fragment) {
        if (!isFinishing()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.work_extra_fragment_container, fragment)
                    .commitAllowingStateLoss();
        }
    }

    public void showExtraProgress() {
        // Making the overlay clickable lets it catch touches meant for the views beneath while it
        // fades in over 500 ms.
        workExtraProgress.setClickable(true);
        workExtraProgress.animate().alpha(1.0f).setDuration(500).start();
    }

    public void hideInfoFragment() {
        if (!isFinishing()) {
            OrderBaseFragment fInfo = (OrderBaseFragment) getSupportFragmentManager().findFragmentById(R.id.work_info_fragment_container);
            // removeFragment ignores null, so this is a no-op when the container is empty.
            removeFragment(fInfo);
        }
    }

    public void hideExtraFragment() {
        if (!isFinishing()) {
            // The extra progress overlay is cleared together with the extra fragment.
            hideExtraProgress();
            OrderBaseFragment fExtra = (OrderBaseFragment) getSupportFragmentManager().findFragmentById(R.id.work_extra_fragment_container);
            removeFragment(fExtra);
        }
    }

    public void hideExtraProgress() {
        workExtraProgress.setClickable(false);
        // The running fade is cancelled before the alpha is set, so a fade-in in progress cannot
        // restore the overlay.
        workExtraProgress.animate().cancel();
        workExtraProgress.setAlpha(0.0f);
    }

    public boolean openOrder(long item) {
        return openOrderScreen(item, false);
    }

    /**
     * Returns false only when the order is missing from the driver's list. It returns true even
     * when the default branch shows nothing. Any navigator preference other than "xxx" forces the
     * start-work variant.
     */
    public boolean openOrderScreen(long item, boolean moveToStartWorkScreen) {
        boolean fragmentShowed = true;
        OrderInfo order = AppData.getDriverInfo().orderList.getOrder(item);
        if (order == null) {
            fragmentShowed = false;
        } else {
            hideWorkMenu();
            moveToStartWorkScreen = moveToStartWorkScreen || !AppData.getPreferences().getNavigatorApp().equals("xxx");
            switch (order.status) {
                // Statuses 1 and 7 open the order info screen.
                case 1:
                case 7:
                    showInfoFragment(V3FOrderInfo.newInstance(item, false));
                    break;
                // Status 4 opens the taximeter, or the alternative taximeter screen when the
                // start-work screen is not wanted.
                case 4:
                    if (moveToStartWorkScreen) {
                        showTaximeter(item);
                    } else {
                        showInfoFragment(FTaximetrHive.newInstance(item));
                    }
                    break;
                default:
                    // The helper always runs first and may show another order's taximeter.
                    // Example: orders A (status 2) and B (status 4), opening A: B's taximeter is
                    // shown and A's work screen is skipped. With A at status 3, B's screen shows
                    // briefly, then A's screen replaces it in the same info container.
                    if (!showTaximetrForActiveOrder() || order.status != 2) {
                        if (moveToStartWorkScreen) {
                            showInfoFragment(V3FOrderWork.newInstance(item));
                        } else {
                            showInfoFragment(FTaximetrHive.newInstance(item));
                        }
                    }
                    break;
            }
        }
        return fragmentShowed;
    }

    /**
     * Shows the screen for the first order with status 4 and returns true, or returns false when
     * none has that status.
     */
    private boolean showTaximetrForActiveOrder() {
        boolean result = false;
        for (OrderInfo orderInfo : AppData.getDriverInfo().orderList.getOrders()) {
            boolean moveToStartWorkScreen = !AppData.getPreferences().getNavigatorApp().equals("xxx");
            if (orderInfo.status == 4) {
                if (moveToStartWorkScreen) {
                    showTaximeter(orderInfo.id);
                } else {
                    showInfoFragment(FTaximetrHive.newInstance(orderInfo.id));
                }
                result = true;
                break;
            }
        }
        return result;
    }

    public void showTaximeter(long item) {
        showInfoFragment(V3FTaximetr.newInstance(item));
    }

    public void showLateArrival(long item) {
        showInfoFragment(FOrderLateArrival.newInstance(item));
    }

    public void hideDialogFragment() {
        if (!isFinishing()) {
            OrderBaseFragment fDialog = (OrderBaseFragment) getSupportFragmentManager().findFragmentById(R.id.work_dialog_container);
            removeFragment(fDialog);
        }
    }

    /**
     * The dialog layer holds one fragment: a new dialog replaces the old one.
     */
    public void showDialog(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.work_dialog_container, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Chooses how to present an incoming order. If the order is unknown, nothing happens. If the
     * finish screen is visible in the info layer, a popup dialog is used. Otherwise a proposal
     * becomes a full info screen in the extra layer, unless an order info or order work screen
     * already fills the screen, in which case it too becomes a popup. A non-proposal order always
     * becomes a popup.
     */
    public void showOrderOfferPopup(long orderId) {
        OrderInfo orderInfo = AppData.getDriverInfo().orderList.getOrder(orderId);

        if (orderInfo != null) {
            hideWorkMenu();
            OrderBaseFragment fTop = (OrderBaseFragment) getSupportFragmentManager().findFragmentById(R.id.work_top_fragment_container);
            OrderBaseFragment fInfo = (OrderBaseFragment) getSupportFragmentManager().findFragmentById(R.id.work_info_fragment_container);
            if (fInfo instanceof V3FOrderWorkFinish && fInfo.isVisible()) {
                showDialog(FExtraOrderOfferPopup.newInstance(orderId, false));
            } else {
                boolean isOfferProposal = orderInfo.isProposal();
                boolean isOrderWorkOnTop = (fTop instanceof V3FOrderWork && fTop.isVisible());
                boolean isOfferFullScreen = (fInfo instanceof V3FOrderInfo && fInfo.isVisible()) || isOrderWorkOnTop;

                if (isOfferProposal && !isOfferFullScreen) {
                    showExtraFragment(V3FOrderInfo.newInstance(orderId, false));
                } else {
                    showDialog(FExtraOrderOfferPopup.newInstance(orderId, false));
                }
            }
        }
    }

    @Subscribe
    public void onBusFakeGPS(BusFakeGPS event) {
        if (!isFinishing()) {
            showDialog(FFakeGPS.newInstance());
        }
    }

    /**
     * Acts only when event.ignored equals "complete". It resets the updater and marks the order as
     * status 2 if it is still listed. Then no orders opens tab 1, a first order at status 2 opens
     * its info screen, and any other status opens tab 3.
     */
    @Subscribe
    public void onBusUpdateOrderStatusResult(BusUpdateOrderStatusResult event) {
        if ("complete".equals(event.ignored)) {
            OrdersUpdater.getInstance().reset();
            boolean isStillInWork = (AppData.getDriverInfo().orderList.getOrder(event.orderId) != null);
            if (isStillInWork) {
                AppData.getDriverInfo().orderList.setOrderStatus(event.orderId, 2);
            }
            List<OrderInfo> accepted = AppData.getDriverInfo().orderList.getOrders();
            if (accepted.size() == 0) {
                showOrdersTabs(1);
            } else {
                OrderInfo order = accepted.get(0);
                if (order.status == 2) {
                    showInfoFragment(V3FOrderInfo.newInstance(order.id, false));
                } else {
                    showOrdersTabs(3);
                }
            }
        }
    }

    /**
     * Always returns true.
     */
    public boolean showOrderWorkFinish(long item, RideData ride, RideData rideCont) {
        showInfoFragment(V3FOrderWorkFinish.newInstance(item, ride, rideCont));
        return true;
    }

    /**
     * Asks the server to cancel the order. On the answer the order leaves the list and
     * BusOrderRemoved, requested by the driver, is posted.
     */
    public void cancelOrder(long orderId) {
        WSOrderCancel.request(orderId);
    }

    /**
     * The edit screen goes to the extra layer, and onBackPressed removes it without asking it.
     */
    public void showOrderEdit(String oid) {
        showExtraFragment(V3FinishOrderEdit.newInstance(oid));
    }

    public void showOrderValidation(long orderId, boolean edit) {
        showInfoFragment(FValidateOrderComplect.newInstance(orderId, edit));
    }

    /**
     * 0 means the info layer is empty, 2 means it holds the order work screen, and 1 means
     * anything else.
     */
    private int getInfoFragmentKind() {
        Fragment infoFragment = getSupportFragmentManager().findFragmentById(R.id.work_info_fragment_container);
        return (infoFragment == null) ? 0 :
                (infoFragment instanceof V3FOrderWork) ? 2 : 1;
    }

    @Subscribe
    public void onBusRecreate(BusRecreate event) {
        recreate();
    }

    @Subscribe
    public void onBusShowToast(BusShowToast event) {
        Toast.makeText(this, event.text, Toast.LENGTH_LONG).show();
    }

    @Subscribe
    public void onBusHideProgress(BusHideProgress busHideProgress) {
        hideProgress();
    }

    @Subscribe
    public void onBusWishShowOrder(BusWishShowOrder busWishShowOrder) {
        // The tabs are shown first because showTopFragment clears the info layer. The order screen
        // opened next then sits on top of the tabs.
        if (busWishShowOrder.orderType == 3) {
            showOrdersTabs(3);
        }
        openOrder(busWishShowOrder.orderId);
    }

    @Subscribe
    public void onBusRestartWsSession(BusRestartWsSession busRestartWsSession) {
        // Each event schedules its own restart. A later run finds the activity finishing after the
        // first restart and skips.
        if (!isFinishing()) {
            // Restarts after 5 seconds, and only if the activity is not finishing then.
            handler.postDelayed(() -> { if (!isFinishing()) restartApp(); }, 5000);
        }
    }

    @Subscribe
    public void onBusWishShowOrderList(BusWishShowOrderList busWishShowOrderList) {
        // The order list is not opened over an order work screen.
        if (getInfoFragmentKind() != 2) {
            showOrdersTabs(busWishShowOrderList.orderType);
        }
    }

    @Subscribe
    public void onBusOrdersListChanged(BusOrdersListChanged busOrdersListChanged) {
        // Only the first list change after ordersLoaded was cleared starts the updater. Later
        // changes are ignored until something resets that flag.
        if (!App.instance.ordersLoaded) {
            App.instance.ordersLoaded = true;
            App.instance.ordersChanged = true;
            OrdersUpdater.start(true);
        }
    }

    @Subscribe
    public void onBusShowProgress(BusShowProgress busShowProgress) {
        showProgress();
    }

    public void showProgress() {
        progressFrame.setVisibility(View.VISIBLE);
    }

    /**
     * The null check lets this run before views are bound.
     */
    public void hideProgress() {
        if (progressFrame != null) {
            progressFrame.setVisibility(View.GONE);
        }
    }

    /**
     * A null fragment is ignored. The removal is committed asynchronously and tolerates a saved
     * state.
     */
    public void removeFragment(OrderBaseFragment f) {
        if (f != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(f)
                    .commitAllowingStateLoss();
        }
    }

    @Subscribe
    public void onBusErrorFatal(BusErrorFatal busErrorFatal) {
        showErrorMessage(getString(R.string.error_fatal_message));
        App.instance.shutdown();
        startActivity(new Intent(this, DummyActivity.class));
        this.finish();
    }

    /**
     * Refused while a taximeter is active. Otherwise it clears the driver session and sets
     * exiting, so the onPause that follows sends no background track. It turns off the floating
     * taximeter window, finishes through DummyActivity and shuts the app down.
     */
    public void exitApp() {
        if (hasActiveOrder()) {
            showErrorMessage(getString(R.string.error_exit_app_teximetr));
        } else {
            AppData.getDriverInfo().session = null;
            exiting = true;
            startEmptyServiceDisabled("home");
            startActivity(new Intent(this, DummyActivity.class));
            finish();
            App.instance.shutdown();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            // Костыль
            try {
                // Through reflection it clears the input method manager's served-view fields and
                // ends its input session, so the manager drops its references to this activity's
                // focused views. Any failure, such as a field missing on the running platform, is
                // printed and ignored.
                Field mServedView = imm.getClass().getDeclaredField("mNextServedView");
                mServedView.setAccessible(true);
                mServedView.set(imm, null);

                mServedView = imm.getClass().getDeclaredField("mServedView");
                mServedView.setAccessible(true);
                mServedView.set(imm, null);

                Method mFinish = imm.getClass().getDeclaredMethod("finishInputLocked");
                mFinish.setAccessible(true);
                mFinish.invoke(imm);

            } catch (Throwable t) {
                t.printStackTrace();
            }

        }

    }

    public void restartApp() {
        // The app is shut down before the activity finishes and the start screen opens.
        App.instance.shutdown();
        this.finish();
        startActivity(new Intent(this, ActivityStart.class));
    }

    /**
     * The alarm layer holds one fragment: the GPS status, the new-version notice, a blocked-object
     * notice, an order alarm or a bonus confirmation replace each other.
     */
    private void showAlarmFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.work_alarm_container, fragment)
                .commitAllowingStateLoss();
    }

    private void showOrderAlarm(long item) {
        showAlarmFragment(FOrderAlarmConfirmation.newInstance(item));
    }

    /**
     * Push kinds are handled first. When the extras carry an orderId, an offer opens as a popup, a
     * reserved status opens the order alarm, and anything else opens the order screen. If the
     * order is unknown, order tab 1 opens instead.
     */
    @Override
    public void onNewIntent(Intent intent) {
        if (intent != null) {
            handleIntentKind(intent);

            Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey("orderId")) {
                long orderId = extras.getLong("orderId", 0);

                if ("SHOW_OFFER_ORDER".equals(intent.getAction())) {
                    showOrderOfferPopup(extras.getLong("orderId", 0));
                } else if ("ACTION_SHOW_ORDER_STATUS_RESERVED".equals(intent.getAction())) {
                    showOrderAlarm(orderId);
                } else if (!openOrder(orderId)) {
                    showOrdersTabs(1);
                }
            }
        }
    }

    /**
     * Clears exiting, then sends an activity track for a working order only when the previous
     * workState was 0 or 2, so a resume after a pause or a cold start is reported. It then
     * switches the floating window off. For an initialized driver it deletes the cache file,
     * checks services, logs the screen view and makes sure the menu exists. AppData.refresh runs
     * on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        exiting = false;

        Long workId = AppData.getDriverInfo().orderList.getWorkingOrderId();
        // workState is read before it is set to 1 below, so this check sees the state left by
        // onPause or onDestroy.
        if (workId != null && (App.workState == 0 || App.workState == 2)) {
            AppData.getTrackSender().sendTrack(workId, AppData.getLastLocation(), "работа в активности", 50);
        }

        startEmptyServiceDisabled("home");

        App.workState = 1;
        if (AppData.getDriverInfo().initialized) {
            deleteCachedFile();
            checkGoogleServices();
            App.instance.getTracker().setScreenName("aWork");
            App.instance.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
            ensureWorkMenu();
        }
        AppData.refresh();

    }

    @Subscribe
    public void onDiasabledStopList(DiasabledStopList diasabledStopList) {
        // The blocked-object notice is shown only while App.instance.blockedObject is non-null.
        if (App.instance.blockedObject != null) {
            showAlarmFragment(BlockObjectInfoFragment.newInstance());
        }
    }

    private void deleteCachedFile() {
        // A null path or a missing file is skipped. The result of delete is not checked.
        String file = CacheUtils.getCacheFilePath();
        if (file != null) {
            File f = new File(file);
            if (f.exists()) {
                f.delete();
            }
        }
    }

    /**
     * Sends EmptyService a request with the floating taximeter window off and the given parent app
     * id.
     */
    private void startEmptyServiceDisabled(String appIdParent) {
        Intent intent = new Intent(this, EmptyService.class);
        intent.putExtra("enabledWindowTaximetr", false);
        intent.putExtra("appIdParent", appIdParent);
        startService(intent);
    }

    /**
     * Sends the background track with code 56 unless exiting, and marks workState 2. When the
     * taximeter window is enabled, it turns the window on only if orders are in work, passing the
     * preferred next app, or "home" when none is set.
     */
    @Override
    protected void onPause() {
        sendWsStatus("работа в фоне", 56);

        App.workState = 2;
        super.onPause();
        if (App.taximeterWindowEnabled) {
            String nextAppId = AppData.getPreferences().nextAppId;
            if (nextAppId == null) {
                nextAppId = "home";
            }

            boolean showWindowTaximetr = AppData.getDriverInfo().orderList.hasOrdersInWork();
            if (showWindowTaximetr) {
                startEmptyServiceEnabled(nextAppId);
            } else {
                startEmptyServiceDisabled("home");
            }

            // nextAppId is consumed: it applies to this pause only.
            AppData.getPreferences().nextAppId = null;
        }
    }

    /**
     * Same as the disabled variant, but it asks EmptyService to show the floating taximeter
     * window.
     */
    private void startEmptyServiceEnabled(String appIdParent) {
        Intent intent = new Intent(this, EmptyService.class);
        intent.putExtra("enabledWindowTaximetr", true);
        intent.putExtra("appIdParent", appIdParent);
        startService(intent);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the bus before the destroy, so no events reach a destroyed activity.
        if (App.instance.getBus() != null) {
            App.instance.getBus().unregister(this);
        }
        App.workState = 0;
        super.onDestroy();

    }

    /**
     * Sends a track with the given type name and code for the working order. Nothing is sent with
     * no working order or while exiting.
     */
    private void sendWsStatus(String typeName, int status) {
        Long workId = AppData.getDriverInfo().orderList.getWorkingOrderId();
        if (workId != null && !exiting) {
            AppData.getTrackSender().sendTrack(workId, AppData.getLastLocation(), typeName, status);
        }
    }

    @Subscribe
    public void onBusNewVersionAvailable(BusNewVersionAvailable busNewVersionAvailable) {
        showAlarmFragment(FNewVersion.newInstance());
    }

    @Subscribe
    public void onBusOrderRemoved(BusOrderRemoved busOrderRemoved) {
        // Acts only on removals from channel 2 that were not requested by a finish. It turns
        // discharging off both locally and on the server, then posts notification 5 and the
        // cancellation alert.
        if (busOrderRemoved.channel == 2 && !busOrderRemoved.finishRequested) {
            AppData.getPreferences().setDischarging(false);
            WSMethodOrdersDischarging.request(false);
            AppData.getNotifications().showNotification(5, false);
            ActivityAlarmAlertStatus.start(App.instance, 0, getString(R.string.order_was_canceled));
        }
    }

    @Subscribe
    public void onBusPreorderTimeChanged(BusPreorderTimeChanged busPreorderTimeChanged) {
        // Posts notification 5 and an alert with the time-changed text.
        AppData.getNotifications().showNotification(5, false);
        ActivityAlarmAlertStatus.start(App.instance, 0, getString(R.string.time_was_changed));
    }

    public void showMoney() {
        showTopFragment(FMoney.newInstance());
    }

    public void showPayments() {
        showTopFragment(FPayments.newInstance());
    }

    public void showQiwiSelectPhone(WSPaymentGetCredentials.Payments paymentSystem) {
        showTopFragment(FPayQiwiSelectPhone.newInstance(paymentSystem));
    }

    public void showQiwiSetMoney(String phoneNumber, long paymentSystemId, ArrayList<String> limits) {
        showTopFragment(FPayQiwiSetMoney.newInstance(phoneNumber, paymentSystemId, limits));
    }

    public void showQiwiSuccess(String phoneNumber, String amount) {
        showTopFragment(FPayQiwiSuccess.newInstance(phoneNumber, amount));
    }

    public void showStandSelect() {
        showExtraFragment(FStandSelect.newInstance());
    }

    public void showFpayCard() {
        showTopFragment(V4FpayCard.newInstance());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context is wrapped before the super call, so every lookup this activity makes
        // through its base context goes through the wrapper.
        super.attachBaseContext(ContextWrapperFactory.wrap(newBase));
        MultiDex.install(this);
    }

    public void showConfirmBonus(float bonusToWrite, BigDecimal sum) {
        showAlarmFragment(FConfirmBonus.newInstance(bonusToWrite, sum));
    }

    /**
     * onBackPressed first removes the top-most layer, which is the bonus confirmation in the alarm
     * container when no higher layer is present. After that, if the info layer holds the finish
     * screen, it receives the bonus and completes the order.
     */
    public void completeOrderWork(float bonusToWrite) {
        onBackPressed();
        Fragment currFrag = getSupportFragmentManager().findFragmentById(R.id.work_info_fragment_container);
        if (currFrag instanceof V3FOrderWorkFinish) {
            ((V3FOrderWorkFinish) currFrag).setBonusAmount(bonusToWrite);
            ((V3FOrderWorkFinish) currFrag).completeOrder();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 14 comes back from the app settings page opened by a permission snackbar, and the
        // permissions are requested again. Any other code, including the overlay request's code 1,
        // goes to the top fragment when there is one.
        if (requestCode == 14) {
            requestRuntimePermissions();
        } else {
            OrderBaseFragment top = (OrderBaseFragment) getSupportFragmentManager().findFragmentById(R.id.work_top_fragment_container);
            if (top != null) {
                top.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * True only when the driver info, the car and its option list all exist, car options are
     * enabled, and the list is not empty.
     */
    public boolean hasCarOptions() {
        boolean hasOptions = false;

        DriverInfo di = AppData.getDriverInfo();
        if (di != null) {
            WS_Car car = di.getCar();
            if (car != null) {
                List<WS_CarOption> options = car.optionList;
                hasOptions = (options != null &&
                        AppData.getDriverInfo().isCarOptionsEnabled() &&
                        options.size() != 0);
            }
        }

        return hasOptions;
    }

    public void showUpdateDialog() {
        // The update dialog replaces any fragment in the dialog layer.
        showDialog(FUpdAppDialog.newInstance());
    }

    public void showCrashList() {
        showTopFragment(FCrashList.newInstance());
    }

    @Subscribe
    public void onBusInsertPush(BusInsertPush busInsertPush) {
        // The pushed item is shown at once in the dialog layer and is not stored through this
        // handler.
        showDialog(FModelObjPushNews.newInstance(busInsertPush.modelObjPushNews));
    }

    @Subscribe
    public void onBusNewNov(BusNewNov busNewNov) {
        // Opens the push news screen with type 0, while launch intents of kind 1 or 3 use type 1.
        showPushNews(0);
    }

    public void showPushNews(int typePush) {
        showTopFragment(FPushNews.newInstance(typePush));
    }

    public void showHiveInfo() {
        showTopFragment(FHiveInfo.newInstance());
    }

    /**
     * Used by onBackPressed. Unlike showHome, it ignores intent kinds, push news and active
     * orders.
     */
    public void showHomeDefault() {
        showTopFragment(FHome.newInstance(false));
    }

    public void showTaximeterMode(long orderId, boolean restoreOrderInfo) {
        // Opens the taximeter through its restoring factory instead of newInstance, passing
        // restoreOrderInfo through unchanged.
        showInfoFragment(V3FTaximetr.newInstanceRestoring(orderId, restoreOrderInfo));
    }

}
