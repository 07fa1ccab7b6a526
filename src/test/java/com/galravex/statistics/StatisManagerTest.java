/*
 * Checks StatisManager's events against the "log" and "events" paths of the test server. Each test
 * first waits for an STS token, as single events go out with it. Events are matched as substrings
 * of the bodies the server received; count and last pick these out by event name. Tests that set
 * user or box id end with clearInfo, since the static manager keeps them for the next test.
 */
package com.galravex.statistics;

import static org.junit.Assert.*;

import com.calvevia.sdk.*;
import com.galravex.lib.StatisRoomManager;
import com.galravex.statistics.constant.StatisManager;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StatisManagerTest extends SdkTestBase {

    private static final StatisManager STATIS = StatisManager.INSTANCE;

    @Before
    public void haveToken() throws Exception {
        // Without a token single events could not be sent yet.
        await(() -> SDKConfigure.mInstance.getStsToken() != null);
    }

    @Test
    public void initReportsDeviceLoginAndSendsStoredEventsOnce() throws Exception {
        STATIS.setOnEvent("before_init", Map.of());
        await(() -> logged("before_init"));
        long logins = count("device_login");
        StatisRoomManager.INSTANCE.insert("{\"stored\":1}");
        StatisRoomManager.INSTANCE.insert("{\"stored\":2}");
        ChannelSdk.getInstance().init(activity, (code, msg, data) -> { });
        // The stored rows go out together to "events" as strings within the body, so their quotes
        // arrive escaped.
        await(() -> server.received("events").stream().anyMatch(e -> e.contains("stored\\\":1") && e.contains("stored\\\":2")));
        await(() -> StatisRoomManager.INSTANCE.findAll().isEmpty());
        // The second init reports exactly one more device_login.
        assertEquals(logins + 1, count("device_login"));
    }

    @Test
    public void eventsCarryTheirFieldsAndIdsUnlessAModuleReports() throws Exception {
        STATIS.setBoxID("box1");
        STATIS.setLogin("u-ev");
        STATIS.setRegister("u-ev");
        STATIS.enterGame("s-ev");
        STATIS.setCreateRole("r-ev", "s-ev");
        STATIS.setPrePay("o-ev", 100, "zy", "s-ev", "p-ev", "r-ev");
        STATIS.setPayFinish("o-ev", 100, "zy", "s-ev", "p-ev", "r-ev");
        STATIS.setAccessPage(Map.of("page", "shop"));
        STATIS.setOnEvent("custom_ev", Map.of("k", "v"));
        // The quotes in "game_login\"", "create_role\"" and "\"pv\"" make each name match whole,
        // not within a longer word.
        for (String event : new String[]{"user_login", "user_register", "game_login\"", "create_role\"", "prepay", "charge", "\"pv\"", "custom_ev"}) {
            await(() -> logged(event, "\"id\":\"u-ev\"", "\"boxid\":\"box1\""));
        }
        assertTrue(logged("prepay", "\"prodid\":\"p-ev\"", "\"role_id\":\"r-ev\"", "\"servid\":\"s-ev\""));
        assertTrue(logged("\"pv\"", "\"page\":\"shop\""));
        // While login and pay modules are set, login, register and prepay are not reported here.
        SDKConfigure.mInstance.setLoginModule(new Object());
        SDKConfigure.mInstance.setPayModule(new Object());
        STATIS.setLogin("u-module");
        STATIS.setRegister("u-module");
        STATIS.setPrePay("o-module", 100, "zy", "s-ev", "p-ev", "r-ev");
        STATIS.setOnEvent("module_marker", Map.of());
        // Reset before waiting, so later events are reported again.
        SDKConfigure.mInstance.setLoginModule(null);
        SDKConfigure.mInstance.setPayModule(null);
        await(() -> logged("module_marker", "u-module"));
        // The custom event still went out with the new id, but none of the three module-covered
        // events did.
        assertFalse(logged("user_login", "u-module") || logged("user_register", "u-module") || logged("o-module"));
        STATIS.clearInfo();
    }

    @Test
    public void timerReportsPlayTimeWhileInFront() throws Exception {
        long games = count("play_game");
        STATIS.enterGame("s-timer");
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // One minute in front gives one play_game event.
        await(() -> count("play_game") == games + 1);
        int times = new JSONObject(last("play_game")).getJSONObject("properities").getInt("times");
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // The next minute raises times by 60, with the same server id.
        await(() -> logged("play_game", "\"times\":" + (times + 60), "\"servid\":\"s-timer\""));
        STATIS.onBackstage();
        // 120 s while in back add nothing to the play time.
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        long logins = count("device_login");
        STATIS.onReception();
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        STATIS.setOnEvent("timer_marker", Map.of());
        await(() -> logged("timer_marker"));
        // Example: first times T, then T+60; after 120 s behind and 60 s in front it is T+120, not
        // T+240.
        assertTrue(logged("play_game", "\"times\":" + (times + 120)));
        assertEquals(games + 3, count("play_game"));
        // This short return from back brings no new device_login.
        assertEquals(logins, count("device_login"));
        STATIS.onBackstage();
        Field lastTime = StatisManager.class.getDeclaredField("lastTime");
        lastTime.setAccessible(true);
        // Pushing the static lastTime back by 31 makes the next return count as a new device
        // login.
        lastTime.setLong(null, lastTime.getLong(null) - 31);
        STATIS.onReception();
        await(() -> count("device_login") == logins + 1);
        STATIS.clearInfo();
    }

    @Test
    public void refusedEventIsStoredAndTokenRenewed() throws Exception {
        String token = SDKConfigure.mInstance.getStsToken();
        // The server now refuses the current tokens.
        server.expireStsTokens();
        STATIS.setOnEvent("refused_ev", Map.of());
        // A refused event is kept in the store instead of lost.
        await(() -> StatisRoomManager.INSTANCE.findAll().stream().anyMatch(e -> e.getInfo().contains("refused_ev")));
        await(() -> !token.equals(SDKConfigure.mInstance.getStsToken()));
        STATIS.setOnEvent("passed_ev", Map.of());
        await(() -> logged("passed_ev"));
        // The next event passes with the renewed token, while the refused one stays stored and is
        // not logged.
        assertFalse(logged("refused_ev"));
    }

    @Test
    public void clearInfoKeepsUserWithBoxIdAndDeviceInfoIsLogged() throws Exception {
        STATIS.setBoxID("box2");
        STATIS.setLogin("u-box");
        STATIS.clearInfo();
        STATIS.setOnEvent("after_box_clear", Map.of());
        // clearInfo with a box id set keeps the user id but drops the box id.
        await(() -> logged("after_box_clear", "u-box"));
        assertFalse(logged("after_box_clear", "box2"));
        STATIS.clearInfo();
        STATIS.printDeviceInfo();
        // printDeviceInfo writes the device details under the StatisticsConstant tag.
        assertTrue(ShadowLog.getLogsForTag("StatisticsConstant").get(0).msg.contains("model="));
    }

    private static long count(String event) {
        // Counts each body holding the name anywhere, so a name inside a longer one also counts.
        return server.received("log").stream().filter(e -> e.contains(event)).count();
    }

    private static String last(String event) {
        // The latest matching body; fails if none arrived.
        return server.received("log").stream().filter(e -> e.contains(event)).reduce((a, b) -> b).orElseThrow();
    }
}
