/*
 * Drives SdkFunction and ChannelSdkManager for login, pay, exit and logout against the test server
 * that SdkTestBase starts. Each test calls the SDK, then uses await to wait for listener results,
 * requests the server received, or statistics events under "log". Pay amounts are checked in
 * hundredths: "6" is logged as 600 and "0.5" as 50.
 */
package com.calvevia.sdk;

import static org.junit.Assert.*;

import com.calvevia.sdk.callback.OrederReturnCallBack;
import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.pay.PayManager;
import com.galravex.statistics.constant.StatisManager;
import com.zhangyou.sdk.ZYChannelPlugin;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class SdkFunctionTest extends SdkTestBase {

    /**
     * The plugin's paid flag outlives a test, so it is turned off again after each one and later
     * pay tests start unpaid.
     */
    @After
    public void unpaid() {
        ZYChannelPlugin.setPaid(false);
    }

    @Test
    public void loginGuardsRejectFastAndRunningRequests() throws Exception {
        login();
        // Comes right after login(), inside the 1 s gap, so this call falls under the fast-call
        // guard.
        SdkFunction.login(activity);
        Thread.sleep(1100);
        SdkFunction.login(activity);
        // Checked straight after the call, while its request is still under way.
        assertTrue(SdkFunction.isLogining);
        Thread.sleep(1100);
        SdkFunction.login(activity);
        await(() -> results.size() > 1);
        settle();
        // Four calls gave only two results, so the other two were turned away without reaching the
        // listener.
        assertEquals(2, results.size());
        assertFalse(SdkFunction.isLogining);
    }

    @Test
    public void loginFailsWithServerDownOrWrongSign() throws Exception {
        // Each setting breaks login one way: an address where nothing answers, or a wrong app_key.
        for (String[] setting : new String[][]{{"server", "http://127.0.0.1:9/"}, {"app_key", "wrong"}}) {
            Configurationer.getInstance().load(config().put(setting[0], setting[1]));
            assertEquals(2, login()[0]);
            // The flag has to fall back on failure too, not only on success.
            assertFalse(SdkFunction.isLogining);
        }
    }

    @Test
    public void loginsReachListenerLoginDataAndStatistics() throws Exception {
        Object[] result = login();
        assertEquals(1, result[0]);
        assertEquals(result[2], SdkFunction.getLoginData());
        // The server's log must hold a user_login event carrying the id from the login data.
        await(() -> logged("user_login", "\"id\":\"" + SdkFunction.getLoginData().get("user_id") + "\""));
        List<Object> ids = new ArrayList<>(List.of(SdkFunction.getLoginData().get("user_id")));
        // Four more logins: plain, with the switch action, and account switch with and without an
        // activity.
        for (Runnable request : new Runnable[]{SdkFunction::login, () -> SdkFunction.login(SdkFunction.LOGIN_ACTION_SWITCH),
                () -> SdkFunction.accountSwitch(activity), SdkFunction::accountSwitch}) {
            Thread.sleep(1100);
            results.clear();
            request.run();
            await(() -> !results.isEmpty());
            assertEquals(1, results.get(0)[0]);
            ids.add(SdkFunction.getLoginData().get("user_id"));
        }
        assertEquals(ids.get(0), ids.get(1));
        // A plain re-login keeps the first id, while the three switches each bring a new one: five
        // ids, four distinct.
        assertEquals(4, new HashSet<>(ids).size());
    }

    @Test
    public void unpaidPayReportsCode4AfterOrderAndPrepay() throws Exception {
        SdkFunction.pay(order("o-unpaid", "6"));
        await(() -> !results.isEmpty());
        // Without payment the listener gets 4 and the paying flag is cleared.
        assertEquals(4, results.get(0)[0]);
        assertFalse(PayManager.getInstance().isPaying());
        await(() -> server.received("order").stream().anyMatch(o -> o.contains("order=o-unpaid")));
        await(() -> logged("prepay", "o-unpaid", "\"amount\":600"));
    }

    @Test
    public void paidPayReportsCode3AndChargeAndRejectedOrderCode4() throws Exception {
        ZYChannelPlugin.setPaid(true);
        SdkFunction.pay(order("o-paid", "0.5"));
        await(() -> results.size() == 2);
        assertEquals(3, results.get(0)[0]);
        // After the 3, a second result follows: code 4 with "invalid amount" for the order the
        // server turned down.
        assertEquals(List.of(4, "invalid amount"), List.of(results.get(1)[0], results.get(1)[1]));
        assertFalse(PayManager.getInstance().isPaying());
        await(() -> logged("charge", "o-paid", "\"amount\":50"));
    }

    @Test
    public void payStatusesMapToListenerCodes() {
        for (int status = 2; status <= 6; status++) {
            ChannelSdkManager.getInstance().onChannelPay(status, "s" + status, new HashMap<>());
        }
        // Statuses 2 to 6 are five calls but give only four codes, so one status reaches the
        // listener with no result.
        assertEquals(List.of(4, 5, 6, 11), results.stream().map(r -> r[0]).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void payReturnAnswersOneOrTwo() throws Exception {
        List<Object> answers = new ArrayList<>();
        // Both answers record only their code, so success and failure can be told apart by value:
        // 1 and 2.
        OrederReturnCallBack callBack = new OrederReturnCallBack() {
            public void onSuccess(int code, String msg, String data) {
                answers.add(code);
            }

            public void onFail(int code, String msg) {
                answers.add(code);
            }
        };
        String url = Configurationer.getInstance().get("server") + "order";
        ChannelSdkManager.getInstance().onChannelPayReturn(url, order("o-return", "1"), callBack);
        await(() -> answers.size() == 1);
        ChannelSdkManager.getInstance().onChannelPayReturn(url, order("o-return", "x"), callBack);
        // Amount "1" is accepted (1) and "x" refused (2); the second call waits for the first, so
        // the order is fixed.
        await(() -> answers.equals(List.of(1, 2)));
    }

    @Test
    public void exitAndSwitchFollowTheConfig() throws Exception {
        // A one-element array lets the lambda set the flag.
        boolean[] confirmed = new boolean[1];
        assertTrue(SdkFunction.isChannelExit());
        SdkFunction.exit(() -> confirmed[0] = true);
        // With sdkexit on, exit does not confirm during the call; it does so once the looper runs.
        assertFalse(confirmed[0]);
        await(() -> confirmed[0]);
        Configurationer.getInstance().load(config().put("sdkexit", false).put("accountswitch", false));
        confirmed[0] = false;
        SdkFunction.exit(() -> confirmed[0] = true);
        // With sdkexit off, the confirmation runs within the exit call itself.
        assertTrue(confirmed[0]);
        assertFalse(SdkFunction.isSupportAccountSwitch());
        assertEquals("zhangyou", SdkFunction.getChannelName());
    }

    @Test
    public void logoutClearsChannelAndStatisticsUser() throws Exception {
        login();
        assertEquals(SdkFunction.getIdentity().get("uid"), ChannelSdkManager.getInstance().getUserInfo().getUid());
        SdkFunction.logout();
        assertNull(ChannelSdkManager.getInstance().getUserInfo().getUid());
        StatisManager.INSTANCE.setOnEvent("after_logout", new HashMap<>());
        await(() -> logged("after_logout"));
        // An event after logout still arrives, but without a "user" field.
        assertFalse(logged("after_logout", "\"user\""));
    }

    private static Map<String, Object> order(String id, String amount) {
        // A mutable HashMap copy of the immutable Map.of.
        return new HashMap<>(Map.of("order", id, "amount", amount, "server_id", "s1", "product_id", "p1", "role_id", "r1"));
    }

    private static JSONObject config() throws Exception {
        // Read fresh each time, so a test's put changes only its own copy before load.
        return new JSONObject(Files.readString(Paths.get("src/main/assets/sdk_config.json")));
    }
}
