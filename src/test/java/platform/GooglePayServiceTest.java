/*
 * Registers the test as an EventBus subscriber, then starts GooglePayService the way the recharge
 * page does. Because Robolectric only records a started service, the test builds the service from
 * the recorded intent and runs handleIntent itself. It then waits for an EventGoogleService event
 * and for the user's web-recharge flag, and checks that the product ids were stored in shared
 * preferences as a JSON array.
 */
package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brirovio.sina.libcommon.event.EventGoogleService;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.UtilSharedP;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.valratia.zhiboservice.GooglePayService;

/** The recharge page's product service: it fetches the store's product ids and the web-recharge flag for the user. */
@RunWith(RobolectricTestRunner.class)
public class GooglePayServiceTest extends PlatformTestBase {

    /**
     * Events are kept in the order they arrive, so index 0 is the first one the service posted.
     */
    private final List<EventGoogleService> heard = new ArrayList<>();

    @Subscribe
    public void onProducts(EventGoogleService event) {
        heard.add(event);
    }

    @Test
    public void productIdsAreFetchedAndKeptForTheRechargePage() throws Exception {
        server.addUser("13800000031", "pass", "Payer");
        server.products.add("coins_60");
        server.products.add("coins_300");
        server.webRecharge = true;
        login("13800000031", "pass");
        // The subscriber must be registered before the service runs, or its event is posted with
        // no one to hear it.
        EventBus.getDefault().register(this);

        Application app = (Application) context;
        GooglePayService.startGooglePayService(app); // as the recharge page does while it has no product list
        Intent start = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(GooglePayService.class, start).create().handleIntent();

        await(() -> !heard.isEmpty() && AppKernelManager.currentUser.isDisplayWebRecharge());
        assertTrue(heard.get(0).isSuccess());
        // The stored array keeps the order the products were added in: coins_60 first, then
        // coins_300.
        assertEquals("[\"coins_60\",\"coins_300\"]", new UtilSharedP(app).getSkuListJson());
    }
}
