/*
 * Drives the cloud storage purchase screens under Robolectric against TestServer. Each test logs
 * in a new account and registers one camera for it, both in the server's Store and in
 * DeviceManager.devices. It then walks from the service list or the pay history through the plan
 * choice, the order and the pay sheet to the result screen. Orders are read back from
 * ServiceRoutes' shared state and filtered by this test's camera uid, and onlyOrder expects
 * exactly one. Server answers arrive asynchronously, so the helpers poll for dialogs, list counts
 * and started activities instead of asserting at once.
 */
package cn.sylato.activity.my.cloudservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import camera.CameraDevice;
import cn.sylato.UBell.R;
import cn.sylato.UbiaApplication;
import cn.sylato.activity.WebActivity;
import cn.sylato.activity.my.cloudservice.pay.PayFailedActivity;
import cn.sylato.activity.my.cloudservice.pay.PayHistoryActivity;
import cn.sylato.activity.my.cloudservice.pay.PayServiceActivity;
import cn.sylato.activity.my.cloudservice.pay.PayServiceMainActivity;
import cn.sylato.activity.my.cloudservice.pay.PaySuccessActivity;
import cn.sylato.mv.ui.login.LoginActivity;
import cn.sylato.util.ActivityHelper;
import cn.sylato.util.UbiaUtil;
import manager.DeviceManager;
import pay.PayApi;
import stubserver.ServiceRoutes;
import stubserver.Store;
import testsupport.TestAccounts;
import testsupport.TestServer;

/**
 * Buying cloud storage for a camera against the stand-in server: the services of the user's
 * cameras, the plans, an order, the pay sheet, and each channel ending unpaid; the pay history.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudServicePurchaseTest {
    /**
     * The name given to the Store device; the service list row must show it as its first text.
     */
    private static final String CAMERA = "Porch camera";
    /**
     * Login name from TestAccounts.createAndLogin, stored as the device owner so the server lists
     * the camera under this account.
     */
    private String account;
    private String uid;

    @Before
    public void setUp() {
        // the tap guard's last tap is static; the clock starts again in every test
        TestAccounts.resetStatic(UbiaUtil.class, "lastClickTime", 0L);
        // PayApi keeps the application it was made with (its token header); each test has a new one
        TestAccounts.resetStatic(PayApi.class, "instance", null);
        account = TestAccounts.createAndLogin();
        // A new uid per test, taken from the nanosecond clock in upper-case hex (nanoTime 255
        // gives "SVCFF"), so orders made for other tests' cameras fail onlyOrder's uid filter.
        uid = "SVC" + Long.toHexString(System.nanoTime()).toUpperCase();
        Store store = TestServer.start().store();
        // The Store's maps are written under its monitor, the same lock the other reads in these
        // tests take.
        synchronized (store) {
            Store.Device d = new Store.Device();
            d.uid = uid;
            d.owner = account;
            d.name = CAMERA;
            store.devices.put(uid, d);
        }
        // The app also needs the camera in its static DeviceManager.devices list, which tearDown
        // empties again.
        DeviceManager.devices.add(new CameraDevice(RuntimeEnvironment.getApplication(), uid, "admin"));
    }

    @After
    public void tearDown() {
        // The list is static and outlives the test; clearing it keeps each test to its own single
        // camera.
        DeviceManager.devices.clear();
    }

    @Test
    public void servicesPlansOrderAndInAppPayPalEndUnpaid() {
        // A static flag: false makes the service row open PayServiceActivity, one-time plans only,
        // instead of the tabbed PayServiceMainActivity that the subscription test expects.
        UbiaApplication.isSupportSubscription = false;
        Intent next = openServicesOfCamera();
        assertEquals(PayServiceActivity.class.getName(), next.getComponent().getClassName());

        PayServiceActivity pay = Robolectric.buildActivity(PayServiceActivity.class, next).setup().get();
        ExpandableListView plans = pay.serviceLv;
        // The plans fill in only after the server answers, so the group count is polled before the
        // exact counts (2 groups, 2 products in the first) are checked.
        TestServer.waitFor(() -> plans.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals(2, plans.getExpandableListAdapter().getGroupCount());
        assertEquals(2, plans.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("Cloud recording, 7-day loop", text(plans.getExpandableListAdapter().getGroupView(0, false, null, plans)).get(0));

        // tapping a plan group selects its first product; "open" makes the order
        pause();
        plans.performItemClick(plans.getExpandableListAdapter().getGroupView(0, false, null, plans), 0, 0);
        assertTrue(pay.openBtn.isEnabled());
        pay.openBtn.performClick();
        // The test expects the order to exist by the time the sheet shows; it holds product 101,
        // the first product of group 0.
        Dialog sheet = waitForSheet(R.id.cloud_pay_btn);
        ServiceRoutes.PayOrder order = onlyOrder();
        assertEquals("101", order.products.get(0).id);

        // outside CN with neither Alipay nor WeChat installed: PayPal (in-app, web) and PingPong
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.cloud_pay_paypal_rl).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.cloud_pay_pingpong_rl).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.cloud_pay_alipay_rl).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.cloud_pay_weixin_rl).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.paypal_check_web_img).getVisibility());
        // The amount text joins the price and the currency of the ordered product, here "$2.99
        // USD" for product 101.
        assertEquals("$2.99 USD", ((TextView) sheet.findViewById(R.id.pay_amount_tv)).getText().toString());

        // PayPal in the app: the buyer approves in PayPal's sheet, the server's capture answers unpaid
        sheet.findViewById(R.id.cloud_pay_paypal_btn).performClick();
        // The first click picks in-app PayPal and the second confirms it. That opens a second
        // sheet holding PayPal's button, and clicking it makes the app call the server's capture.
        sheet.findViewById(R.id.cloud_pay_btn).performClick();
        waitForSheet(R.id.payPalButton).findViewById(R.id.payPalButton).performClick();
        // waitForStart polls until the screen starts an activity; an unpaid capture leads to
        // PayFailedActivity, and the server's order keeps paid false.
        assertEquals(PayFailedActivity.class.getName(), waitForStart(pay).getComponent().getClassName());
        assertFalse(order.paid);
    }

    @Test
    public void historyListsTheOpenOrderAndWebChannelsStayUnpaid() {
        // The order for product 102 is made through PayApi directly. The history then lists it as
        // its only row, marked unpaid, with the trade number formatted from the returned order id.
        String orderId = orderWithTheAppsClient("102");
        PayHistoryActivity history = openHistory();
        View row = history.historyLv.getAdapter().getView(0, null, history.historyLv);
        assertTrue(text(row).contains(RuntimeEnvironment.getApplication().getString(R.string.my_cloud_unpay)));
        assertTrue(text(row).contains(RuntimeEnvironment.getApplication().getString(R.string.my_cloud_trade_no, orderId)));

        // PayPal on the web and PingPong open the server's pay page in the app; it shows the order unpaid
        for (int channel : new int[]{R.id.cloud_pay_paypal_web_btn, R.id.cloud_pay_pingpong_rl}) {
            // Each pass taps the same row to show a new sheet, picks one channel (PingPong by its
            // row, web PayPal by its button) and confirms. The URL handed to WebActivity is then
            // fetched over HTTP, and its state paragraph must read unpaid.
            history.historyLv.performItemClick(row, 0, 0);
            Dialog sheet = waitForSheet(R.id.cloud_pay_btn);
            sheet.findViewById(channel).performClick();
            sheet.findViewById(R.id.cloud_pay_btn).performClick();
            // Read without waiting: the test relies on WebActivity being started within the
            // confirm click for these channels.
            Intent web = shadowOf(history).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(fetch(web.getStringExtra("url")).contains("<p id=\"state\">unpaid</p>"));
        }
        // Both web attempts use the one order; onlyOrder's size check also shows that no second
        // order was made along the way.
        assertFalse(onlyOrder().paid);
    }

    @Test
    public void inChinaTheSheetOffersAlipayAndWeChatAndAlipayEndsUnpaid() {
        // The default locale is switched to simplified Chinese so the sheet takes its CN branch.
        // The finally restores it because the default is JVM-wide and would carry over into later
        // tests.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        try {
            orderWithTheAppsClient("101");
            PayHistoryActivity history = openHistory();
            history.historyLv.performItemClick(history.historyLv.getAdapter().getView(0, null, history.historyLv), 0, 0);
            Dialog sheet = waitForSheet(R.id.cloud_pay_btn);
            assertEquals(View.VISIBLE, sheet.findViewById(R.id.cloud_pay_alipay_rl).getVisibility());
            assertEquals(View.VISIBLE, sheet.findViewById(R.id.cloud_pay_weixin_rl).getVisibility());
            assertEquals(View.GONE, sheet.findViewById(R.id.cloud_pay_paypal_rl).getVisibility());
            assertEquals(View.GONE, sheet.findViewById(R.id.cloud_pay_pingpong_rl).getVisibility());

            // Alipay is preselected; the Alipay stand-in answers unpaid
            sheet.findViewById(R.id.cloud_pay_btn).performClick();
            assertEquals(PayFailedActivity.class.getName(), waitForStart(history).getComponent().getClassName());
            assertFalse(onlyOrder().paid);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void aCaptureTheServerCallsPaidEndsOnTheSuccessPage() {
        orderWithTheAppsClient("101");
        PayHistoryActivity history = openHistory();
        history.historyLv.performItemClick(history.historyLv.getAdapter().getView(0, null, history.historyLv), 0, 0);
        Dialog sheet = waitForSheet(R.id.cloud_pay_btn);
        sheet.findViewById(R.id.cloud_pay_paypal_btn).performClick();
        sheet.findViewById(R.id.cloud_pay_btn).performClick();
        View button = waitForSheet(R.id.payPalButton).findViewById(R.id.payPalButton);
        // The order is marked paid between showing PayPal's button and clicking it, so the capture
        // that follows reports paid.
        onlyOrder().paid = true; // the stand-in set to paid, by the test alone
        button.performClick();
        assertEquals(PaySuccessActivity.class.getName(), waitForStart(history).getComponent().getClassName());

        // the camera's service now shows the plan bought
        DeviceServiceListActivity list = Robolectric.buildActivity(DeviceServiceListActivity.class).setup().get();
        // After the purchase, the row's second text, no longer pay_service_none, begins with the
        // plan bought and its end date.
        TestServer.waitFor(() -> list.deviceLv.getAdapter().getCount() == 1);
        assertTrue(text(list.deviceLv.getAdapter().getView(0, null, list.deviceLv)).get(1).startsWith("Ucloud7, valid until "));
    }

    @Test
    public void subscriptionHostShowsBothTabsAndSubscribingOpensThePayPalPageUnpaid() {
        // true selects the tabbed host. Its first visible tab lists the 2 one-time groups, and
        // pay_tab_sub switches to the subscription tab.
        UbiaApplication.isSupportSubscription = true;
        Intent next = openServicesOfCamera();
        assertEquals(PayServiceMainActivity.class.getName(), next.getComponent().getClassName());
        PayServiceMainActivity host = Robolectric.buildActivity(PayServiceMainActivity.class, next).setup().get();

        ExpandableListView once = visibleList(host);
        TestServer.waitFor(() -> once.getExpandableListAdapter().getGroupCount() == 2);
        host.findViewById(R.id.pay_tab_sub).performClick();
        // Idling runs the tab switch, so visibleList then finds the subscription fragment. Its
        // adapter may still be null until the server answers, hence the null check in the wait.
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView subscription = visibleList(host);
        TestServer.waitFor(() -> subscription.getExpandableListAdapter() != null && subscription.getExpandableListAdapter().getGroupCount() == 1);
        // The single subscription group holds 3 products; the group tap selects its first, product
        // 201. open_btn is looked up through the list's parent view, the fragment's layout, not
        // the host's.
        assertEquals(3, subscription.getExpandableListAdapter().getChildrenCount(0));

        pause();
        subscription.performItemClick(subscription.getExpandableListAdapter().getGroupView(0, false, null, subscription), 0, 0);
        ((View) subscription.getParent()).findViewById(R.id.open_btn).performClick();
        // Subscribing starts WebActivity with no pay sheet; the order holds 201 and the page it
        // points to shows unpaid.
        Intent page = waitForStart(host);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("201", onlyOrder().products.get(0).id);
        assertTrue(fetch(page.getStringExtra("url")).contains("<p id=\"state\">unpaid</p>"));
    }

    @Test
    public void servicesOfALoggedOutUserAreRefused() {
        // TOKEN is replaced with a value the server refuses, so the list request fails. The list
        // stays empty, a dialog shows login_fail, and its OK button must start LoginActivity.
        new ActivityHelper(RuntimeEnvironment.getApplication()).saveConfig("TOKEN", "expired-token");
        DeviceServiceListActivity list = Robolectric.buildActivity(DeviceServiceListActivity.class).setup().get();
        String loginFail = list.getString(R.string.login_fail);
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(loginFail));
        assertEquals(0, list.deviceLv.getAdapter().getCount());
        tap(ShadowDialog.getLatestDialog(), list.getString(R.string.ok));
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens "my cloud services", checks the camera's row and taps it; returns the pay screen started. */
    private Intent openServicesOfCamera() {
        DeviceServiceListActivity list = Robolectric.buildActivity(DeviceServiceListActivity.class).setup().get();
        // The list is expected to hold exactly one row, this test's camera, with no service yet.
        TestServer.waitFor(() -> list.deviceLv.getAdapter().getCount() == 1);
        View row = list.deviceLv.getAdapter().getView(0, null, list.deviceLv);
        assertEquals(CAMERA, text(row).get(0));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pay_service_none), text(row).get(1));
        // performItemClick at position 0 runs the list's item listener as a tap would; the pay
        // screen it starts depends on isSupportSubscription.
        list.deviceLv.performItemClick(row, 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private PayHistoryActivity openHistory() {
        // History is opened for this camera through the "uid" extra and polled until its single
        // order row shows.
        PayHistoryActivity history = Robolectric.buildActivity(PayHistoryActivity.class, new Intent().putExtra("uid", uid)).setup().get();
        TestServer.waitFor(() -> history.historyLv.getAdapter().getCount() == 1);
        return history;
    }

    /** Makes an order the way the pay screens do (PayApi.addOrder); returns its order id. */
    private String orderWithTheAppsClient(String productId) {
        // addOrder answers on the main looper Handler with the order as a Serializable "order" in
        // the message data. The AtomicReference carries it out of the callback so waitFor can see
        // it.
        AtomicReference<com.service.pay.json.order.Order> answer = new AtomicReference<>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            answer.set((com.service.pay.json.order.Order) msg.getData().getSerializable("order"));
            return true;
        });
        // The token is the one written by the login in setUp, read back from ActivityHelper's
        // config.
        String token = new ActivityHelper(RuntimeEnvironment.getApplication()).getConfig("TOKEN");
        PayApi.getInstance(RuntimeEnvironment.getApplication()).addOrder(token, Collections.singletonList(productId), "USD", uid, handler);
        TestServer.waitFor(() -> answer.get() != null);
        // Code "0" is the success answer; any other code fails here, before the order id is read.
        assertEquals("0", answer.get().getCode());
        return answer.get().getData().getOrder_id();
    }

    private ServiceRoutes.PayOrder onlyOrder() {
        List<ServiceRoutes.PayOrder> mine = new ArrayList<>();
        // The orders are copied into a list first, so the loop does not walk the live map while
        // requests may change it.
        for (ServiceRoutes.PayOrder o : new ArrayList<>(ServiceRoutes.state(TestServer.start()).orders.values())) {
            if (o.deviceUid.equals(uid)) {
                mine.add(o);
            }
        }
        // Zero or two orders for this uid fail the test, which also catches a step that made a
        // duplicate order.
        assertEquals(1, mine.size());
        return mine.get(0);
    }

    /** The user takes a moment between taps (the screens ignore taps closer than half a second). */
    private static void pause() {
        // idleFor advances the main looper clock by one second and runs whatever falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** The bottom sheet showing the given view. */
    private static Dialog waitForSheet(int viewId) {
        // Only the latest dialog is checked: a sheet hidden behind a newer dialog is not found.
        // The view id tells the pay sheet and PayPal's sheet apart.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static Intent waitForStart(Activity activity) {
        AtomicReference<Intent> started = new AtomicReference<>();
        // getNextStartedActivity consumes the intent, so each poll stores what it got; a null
        // result makes waitFor poll again.
        TestServer.waitFor(() -> {
            started.set(shadowOf(activity).getNextStartedActivity());
            return started.get() != null;
        });
        return started.get();
    }

    private static ExpandableListView visibleList(PayServiceMainActivity host) {
        // Returns service_lv from the first visible fragment, which is the tab on screen; with
        // none visible the test fails.
        for (androidx.fragment.app.Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getView().findViewById(R.id.service_lv);
            }
        }
        throw new AssertionError("no tab shown");
    }

    /** Taps the dialog's view that shows the given text. */
    private static void tap(Dialog dialog, String label) {
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches case-insensitively on contained
        // text. The first match is clicked, and no match throws IndexOutOfBoundsException.
        dialog.getWindow().getDecorView().findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    /** The texts of a row, in layout order. */
    private static List<String> text(View view) {
        List<String> texts = new ArrayList<>();
        // Depth-first, in child order. AdapterView children are skipped so nested list rows do not
        // mix in, and other views add nothing. A row of a name and a status TextView gives [name,
        // status].
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static String fetch(String url) {
        // Reads the whole response body as UTF-8; an IOException fails the test with the URL as
        // its message.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(url, e);
        }
    }
}
