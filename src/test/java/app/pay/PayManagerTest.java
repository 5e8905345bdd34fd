/*
 * Tests PayManager and the SdkFacade channel registry that orders go through. TestChannel
 * registers itself when it can run, answers each pay call at once with a fixed error code through
 * handleResult, and records every order and the last resumed activity. Each delivered result is
 * collected in results through the pay result callback. Orders pick their channel by pay type, and
 * a price can be filled in from the pay_fee.xml file that writeFeeFile puts in app storage.
 * Further tests cover unshipped orders kept after delivery, copying an order through its map, and
 * the two buttons of the popup channel.
 */
package app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import com.evsarix.registry.ProviderRegistry;
import com.nrf.ads.PayChannel;
import com.ralsarix.OrderPopupTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.ui.version.listener.callback.LifecycleCallback;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    /** A pay channel that answers each order with a fixed result code. */
    static class TestChannel extends PayChannel {
        /**
         * Orders are routed by payType, while getType is fixed at 7, and that 7 shows up as each
         * order's index.
         */
        final int payType;
        final int answer;
        final List<SettingsSnapshot> orders = new ArrayList<>();
        Activity resumed;

        TestChannel(int payType, int answer) {
            this.payType = payType;
            this.answer = answer;
            // canRun decides whether the channel joins the registry at all; registering and
            // marking it ready are what let getChannel and isSupported find it.
            if (canRun(RuntimeEnvironment.getApplication())) {
                SdkFacade.getInstance().registerChannel(this);
                markReady();
            }
        }

        public int getType() {
            return 7;
        }

        public int getPayType() {
            return payType;
        }

        public String getUnitId() {
            return "unit" + payType;
        }

        public boolean isSupported(Context context) {
            return isReady();
        }

        public void pay(Activity activity, SettingsSnapshot settings) {
            orders.add(settings);
            // The error code is set before handleResult, so it becomes the order's result: 0 is
            // success and anything else is a failure.
            settings.setErrorCode(answer);
            handleResult(settings);
        }

        public void onResume(Activity activity) {
            resumed = activity;
        }
    }

    private final List<SettingsSnapshot> results = new ArrayList<>();
    /**
     * PayManager and SdkFacade are shared singletons, so each test gives its channel its own pay
     * type (61 to 65, 10, 11) to keep channels from other tests out of its orders.
     */
    private final PayManager pay = PayManager.getInstance();
    private Application app;

    @Before
    public void listen() {
        app = RuntimeEnvironment.getApplication();
        // The method reference adds every delivered result in the order it arrives.
        pay.setPayResultCallback(results::add);
    }

    private void writeFeeFile() throws Exception {
        // Two entries share id 5, with prices 600 and 1200, and only the first has a code; the
        // currency element sits at the top level.
        String xml = "<b32>\n<h160>\n<b157>\n<b92>5</b92>\n<b118>600</b118>\n<h80>Gems</h80>\n<b121>gems.code</b121>\n</b157>\n</h160>\n"
                + "<h160>\n<b157>\n<b92>5</b92>\n<b118>1200</b118>\n<h80>Big gems</h80>\n</b157>\n</h160>\n<currency>CNY</currency>\n</b32>";
        try (FileOutputStream out = app.openFileOutput("pay_fee.xml", Context.MODE_PRIVATE)) {
            out.write(xml.getBytes("UTF-8"));
        }
    }

    @Test
    public void startReachesPayManagerAndItsChannels() {
        // The popup channel is already registered and ready without the test doing anything.
        PayChannel popup = SdkFacade.getInstance().getChannel(OrderPopupTask.PAY_TYPE);
        assertTrue(popup instanceof OrderPopupTask);
        assertTrue(popup.isReady());

        TestChannel channel = new TestChannel(61, 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The provider is the first LifecycleCallback handler in the registry, and its resume
        // event must reach every registered channel, TestChannel included.
        LifecycleCallback provider = (LifecycleCallback) new ProviderRegistry().handlers()
                .get(LifecycleCallback.class).valueAt(0);
        provider.onActivityResume(activity);
        assertEquals(activity, channel.resumed);
    }

    @Test
    public void orderPayReachesTheChosenChannelAndItsResultTheGame() {
        TestChannel channel = new TestChannel(62, 0);
        // As the asserts show, 3 becomes the priority, 600 the status, 62 the count, "goods" the
        // name and "order-1" the hint, while the channel's type 7 becomes the index.
        pay.orderPay(3, 600, 62, "goods", "order-1");

        SettingsSnapshot order = channel.orders.get(0);
        assertEquals(3, order.getPriority());
        assertEquals(600, order.getStatus());
        assertEquals(62, order.getCount());
        assertEquals(7, order.getIndex());
        assertEquals("goods", order.getName());
        assertEquals("order-1", order.getHint());
        // Each order gets a non-empty summary, and later tests use that summary as the order's
        // number.
        assertFalse(order.getSummary().isEmpty());
        assertEquals(1, results.size());
        assertEquals(order, results.get(0));
        assertEquals(0, results.get(0).getErrorCode());

        // No channel has pay type 999, so the result comes back at once with error code -1.
        pay.orderPay(3, 600, 999, "goods", "order-2");
        assertEquals(-1, results.get(1).getErrorCode());
    }

    @Test
    public void feeItemsComeFromTheFeeFile() throws Exception {
        writeFeeFile();
        new TestChannel(63, 0);
        ConfigParser fees = pay.getDefaultFeeInfo();
        assertEquals(600, fees.getItemById(5).getPrice());
        assertEquals("gems.code", fees.getItemById(5).getPath());
        assertEquals(2, fees.getItemsById(5).size());
        assertEquals("Big gems", fees.getItemByIdAndPrice(5, 1200).getTitle());
        assertNull(fees.getItemById(6));
        assertEquals("CNY", fees.values.get("currency"));
    }

    @Test
    public void failedOrderKeepsItsParamsUnderItsNumber() throws Exception {
        writeFeeFile();
        TestChannel channel = new TestChannel(64, 1);
        // The price here is 0, so the order's status is taken from the fee file instead: 600, the
        // first entry for item 5.
        pay.orderPay(5, 0, 64, "queue", "goods", 1, "hint-7", "forum", "trade", "");

        assertEquals(600, channel.orders.get(0).getStatus());
        SettingsSnapshot failed = results.get(0);
        assertEquals(1, failed.getErrorCode());
        // With true, the params kept for the failed order come back under its summary and hold
        // both the hint and the summary itself; with false, the result is null.
        HashMap<String, String> params = pay.getPayGiftParam(failed.getSummary(), true);
        assertTrue(params.containsValue("hint-7"));
        assertTrue(params.containsValue(failed.getSummary()));
        assertNull(pay.getPayGiftParam(failed.getSummary(), false));
    }

    @Test
    public void unshippedOrdersAreListedAndConsumedOnce() throws Exception {
        SettingsSnapshot paid = new SettingsSnapshot();
        paid.setSummary("sn-paid");
        paid.setStatus(300);
        paid.setErrorCode(0);
        SettingsSnapshot failed = new SettingsSnapshot();
        failed.setSummary("sn-failed");
        failed.setErrorCode(1);
        // Both orders are stored, but only the one with error code 0 appears as unshipped.
        SdkFacade.getInstance().saveAndDeliverResult(paid);
        SdkFacade.getInstance().saveAndDeliverResult(failed);

        // The unshipped list sits under b45, and each entry's summary sits under b199.
        JSONArray list = new JSONObject(pay.getUnshippedOrderList()).getJSONArray("b45");
        assertEquals(1, list.length());
        assertEquals("sn-paid", list.getJSONObject(0).getString("b199"));

        // Consuming returns the stored status under h34 with b106 true; consuming the same number
        // again gives b106 false, and an unknown number gives an empty string.
        JSONObject consumed = new JSONObject(pay.consumeOrderLocked("sn-paid"));
        assertEquals(300, consumed.getInt("h34"));
        assertTrue(consumed.getBoolean("b106"));
        assertFalse(new JSONObject(pay.consumeOrderLocked("sn-paid")).getBoolean("b106"));
        assertEquals("", pay.consumeOrderLocked("sn-unknown"));
        // Once the list is empty, h91 reads -1.
        assertEquals(-1, new JSONObject(pay.getUnshippedOrderList()).getInt("h91"));

        // Recording the failed order with code 0 delivers it again as a success, and it then shows
        // up as unshipped.
        pay.recordOrder("sn-failed", 0);
        assertEquals(0, results.get(results.size() - 1).getErrorCode());
        assertEquals("sn-failed", new JSONObject(pay.getUnshippedOrderList())
                .getJSONArray("b45").getJSONObject(0).getString("b199"));
    }

    @Test
    public void copiesKeepErrorCodeAndIndex() {
        SettingsSnapshot order = new SettingsSnapshot();
        order.copyFrom(new TestChannel(65, 0));
        order.setErrorCode(2);
        // A round trip through toMap and the map constructor must carry the error code and the
        // index over to the copy.
        SettingsSnapshot copy = new SettingsSnapshot(SettingsSnapshot.toMap(order));
        assertEquals(2, copy.getErrorCode());
        assertEquals(7, copy.getIndex());
    }

    @Test
    public void popupButtonsOrderChannelsTenAndEleven() {
        new TestChannel(10, 0);
        new TestChannel(11, 0);
        OrderPopupTask popup = (OrderPopupTask) SdkFacade.getInstance().getChannel(OrderPopupTask.PAY_TYPE);
        // The popup's own layouts are found by hidden names; this one gives it its two buttons.
        PayPopupDialog dialog = new PayPopupDialog(app, 600, "") {
            @Override
            public void initView(Context context, int progress, String message) {
                leftButton = new View(context);
                rightButton = new View(context);
            }
        };
        SettingsSnapshot order = new SettingsSnapshot();
        order.setStatus(600);
        // Both popups take the order's status, and the overridden initView makes sure the two
        // buttons exist.
        assertTrue(popup.showRechargePopup(dialog, order));
        assertTrue(popup.showPayPopup(dialog, order));
        assertEquals(View.VISIBLE, dialog.leftButton.getVisibility());

        // The left button orders through pay type 10 and the right one through 11, and the right
        // result also carries the price 600.
        PayPopupDialog.getLeftListener(dialog).onClick(dialog.leftButton);
        PayPopupDialog.getRightListener(dialog).onClick(dialog.rightButton);
        assertTrue(SettingsSnapshot.toMap(results.get(0)).containsValue("10"));
        assertTrue(SettingsSnapshot.toMap(results.get(1)).containsValue("11"));
        assertTrue(SettingsSnapshot.toMap(results.get(1)).containsValue("600"));
    }
}
