/*
 * Checks the SDK's services beside login and pay: role and point uploads, real-name checks, word
 * masking, forum, cancellation page and customer service. Each test acts through SdkFunction or
 * ChannelSdkManager, then waits with await on the callback answers or on what the test server
 * received. Most start with login(), since the requests and pages must carry the logged-in user's
 * id or token.
 */
package com.calvevia.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.calvevia.sdk.callback.ShieldListener;
import com.calvevia.sdk.forum.BBSMessage;
import com.calvevia.sdk.manager.ChannelSdkManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SdkServicesTest extends SdkTestBase {

    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<Object> answers = new ArrayList<>();

    @Test
    public void uploadRoleReachesServerAndStatisticsCarryServid() throws Exception {
        login();
        Object userId = SdkFunction.getLoginData().get("user_id");
        SdkFunction.uploadRole(new HashMap<>(Map.of("server_id", "s-role", "role_id", "r9")));
        // The role request must carry both the logged-in user id and the role id.
        await(() -> server.received("role").stream().anyMatch(r -> r.contains("user_id=" + userId) && r.contains("role_id=r9")));
        await(() -> logged("game_login", "\"servid\":\"s-role\""));
        // Moving the looper's clock 60 s on lets the play-time timer fire once.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        await(() -> logged("play_game", "\"servid\":\"s-role\""));
    }

    @Test
    public void realNameUploadsOnlyStatusesTwoAndThreeAndPointIsUploaded() throws Exception {
        login();
        SdkFunction.uploadPoint(new JSONObject().put("point", "tutorial_done"));
        SdkFunction.realNameVerify((status, data) -> answers.add(status));
        // realNameVerify answers status 2 and uploads it once.
        await(() -> answers.equals(List.of(2)));
        await(() -> server.received("realname").size() == 1);
        HashMap<String, Object> data = new HashMap<>(Map.of("uid", "other"));
        ChannelSdkManager.getInstance().onChannelRealName(1, "skipped", data);
        // Status 1 from the channel is not uploaded; status 3 is.
        ChannelSdkManager.getInstance().onChannelRealName(3, "uploaded", data);
        await(() -> server.received("realname").stream().anyMatch(r -> r.contains("uid=other")));
        settle();
        // Two uploads in all: the verify's and the status-3 one; settle gives a late third request
        // time to show.
        assertEquals(2, server.received("realname").size());
        // The point goes to the server as its JSON text, unchanged.
        assertTrue(server.received("point").contains("{\"point\":\"tutorial_done\"}"));
    }

    @Test
    public void checkShieldMasksOrFails() throws Exception {
        ShieldListener listener = new ShieldListener() {
            public void onSuccess(String result) {
                answers.add(result);
            }

            public void onFail(String msg) {
                answers.add("fail: " + msg);
            }
        };
        // The listed words come back masked as "**"; the rest of the text, spaces and "&" stay.
        SdkFunction.checkShield("不要开外挂 & 代练", listener);
        await(() -> answers.size() == 1);
        SdkFunction.checkShield("", listener);
        // Empty content fails with "empty content" instead of a masked result; the answers keep
        // call order since each waits on the one before.
        await(() -> answers.equals(List.of("不要开** & **", "fail: empty content")));
    }

    @Test
    public void forumPageAndMessageCountAreTheUsers() throws Exception {
        login();
        String userId = String.valueOf(SdkFunction.getLoginData().get("user_id"));
        SdkFunction.openForum(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The forum is opened as a VIEW intent whose query names the logged-in user.
        assertEquals(userId, intent.getData().getQueryParameter("user_id"));
        // The server holds three messages for that user, so the count must be 3.
        server.addMessages(userId, 3);
        SdkFunction.getBBSNum(new BBSMessage() {
            public void onSuccess(int num) {
                answers.add(num);
            }

            public void onFail(String msg) {
                answers.add(msg);
            }
        });
        await(() -> answers.equals(List.of(3)));
    }

    @Test
    public void cancellationPageGetsTokenAndRole() throws Exception {
        login();
        SdkFunction.openCancellation(activity, new JSONObject().put("role_id", "r1"));
        Uri page = shadowOf(activity).getNextStartedActivity().getData();
        // The page lies on the test server's address, with the login token and the role as a JSON
        // string in the query.
        assertTrue(page.toString().startsWith("http://127.0.0.1:18996/cancellation"));
        assertEquals(SdkFunction.getLoginData().get("token"), page.getQueryParameter("token"));
        assertEquals("{\"role_id\":\"r1\"}", page.getQueryParameter("role"));
    }

    @Test
    public void customServiceReachesItsStandIns() throws Exception {
        login();
        SdkFunction.setUnicorn(activity, new HashMap<>(Map.of("role", "r1")), "vip");
        String plain = SdkFunction.startChatting(activity);
        // The plain chat id starts with the user id and a dash.
        assertTrue(plain.startsWith(SdkFunction.getLoginData().get("user_id") + "-"));
        // Passing role and shop details gives a different id and shows a dialog.
        assertNotEquals(plain, SdkFunction.startChatting(activity, "r1", "vip", "shop"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        SdkFunction.startChatWeb(activity, "u1", "1", "c1");
        assertEquals("c1", shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("custom"));
        assertTrue(SdkFunction.isNeedJump());
        SdkFunction.jumpLeisureSubject();
        // jumpLeisureSubject clears the jump flag that was set before.
        assertFalse(SdkFunction.isNeedJump());
        SdkFunction.startCustomService();
        // The channel's customer service only shows a toast with this text.
        assertEquals("渠道客服", ShadowToast.getTextOfLatestToast());
    }
}
