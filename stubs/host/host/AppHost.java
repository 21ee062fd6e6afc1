/*
 * The app's host here: no device runs it, so Robolectric does. The start command runs this class
 * as a JUnit test: it starts the dispatch server stand-in (stubs/java/dispatch) on a loopback port
 * with the data file given by -Ddata (stubs/server/data.json by default), points the app's server
 * setting at it, launches ActivityStart, answers the permission request as a driver would
 * (granted), waits for the server's answers and prints what the work screen then shows.
 */
package host;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.hivetaxi.driver.fortunaviborg.R;

import dispatch.DispatchServer;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ru.aldera.hivetaxidriverapp.ActivityStart;
import ru.aldera.hivetaxidriverapp.App;
import ru.aldera.hivetaxidriverapp.AppData;
import ru.aldera.hivetaxidriverapp.order.OrderInfo;
import ru.aldera.hivetaxidriverapp.order.RoutePoint;
import ru.aldera.hivetaxidriverapp.ui.ActivityWork;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    private static final int[] CONTAINERS = {R.id.work_top_fragment_container, R.id.work_info_fragment_container,
            R.id.work_extra_fragment_container, R.id.work_dialog_container, R.id.work_alarm_container,
            R.id.work_menu_fragment_container, R.id.work_new_news_fragment_container,
            R.id.work_option_drawer_container};

    /** Starts the stand-in with that data and points the app's server setting at it. */
    public static DispatchServer startServer(String dataFile) throws Exception {
        DispatchServer server = DispatchServer.fromFile(dataFile);
        server.start();
        AppData.getPreferences().setHost(server.getHost());
        return server;
    }

    /** Launches the app from ActivityStart and grants the permissions the work screen asks for. */
    public static ActivityController<ActivityWork> launch() {
        App app = (App) RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(ActivityStart.class).setup();
        ActivityController<ActivityWork> work = Robolectric.buildActivity(ActivityWork.class,
                shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        work.get().onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED});
        return work;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    @Test
    public void run() throws Exception {
        DispatchServer server = startServer(System.getProperty("data", "stubs/server/data.json"));
        System.out.println("Dispatch stand-in on " + server.getHost());
        ActivityWork activity = launch().get();
        await(() -> App.instance.ordersLoaded && AppData.getDriverInfo().status != -1);
        System.out.println("Work screen:");
        for (int id : CONTAINERS) {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(id);
            View container = activity.findViewById(id);
            System.out.println("  " + activity.getResources().getResourceEntryName(id) + ": "
                    + (f == null ? "-" : f.getClass().getSimpleName())
                    + (container.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        }
        System.out.println("Driver status " + AppData.getDriverInfo().status + ", orders:");
        for (OrderInfo order : AppData.getDriverInfo().orderList.getOrders()) {
            StringBuilder route = new StringBuilder();
            for (RoutePoint point : order.getPoints()) {
                route.append(route.length() == 0 ? "" : " -> ").append(point.getTitle());
            }
            System.out.println("  #" + order.id + " status " + order.status + ", " + order.paymentType + ": " + route);
        }
        server.stop();
    }
}
