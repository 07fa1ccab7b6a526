/*
 * Robolectric tests drive the agreement dialog that FirstActivity shows: on first launch, after
 * agreeing, after refusing, and through the links in its text. Each test finds the current dialog
 * with ShadowDialog.getLatestDialog and presses its buttons by view id. It then checks three
 * things: the private "conf" preferences, the top context of the ChannelSdkManager singleton, and
 * which activity is finishing. The agreement dialog and its confirm dialog share the view ids
 * fx_id_real_tip, fx_btn_realname_ok and fx_btn_realname_next, so the tests tell them apart by the
 * text in those views.
 */
package org.cocos2dx.cpp.xieyi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.assc.wanxin.*;
import com.calvevia.sdk.manager.ChannelSdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    /**
     * The agreement dialog is recognised by this title in fx_id_real_tip; the confirm dialog puts
     * a different title in the same view.
     */
    private static final String AGREEMENT = "用户协议与隐私政策";

    @Test
    public void launcherReachesAgreementOnFirstRun() throws Exception {
        assertTrue(Launch.launch() instanceof FirstActivity);
        assertEquals(AGREEMENT, text(ShadowDialog.getLatestDialog(), R.id.fx_id_real_tip));
    }

    @Test
    public void agreeingIsStoredAndStartsSdkNowAndNextRun() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.fx_btn_realname_ok).performClick();
        // Agreeing stores "1" under "ProtectionAgreement" in the private "conf" preferences; a
        // missing key reads as null here and fails.
        assertEquals("1", first.getSharedPreferences("conf", Activity.MODE_PRIVATE).getString("ProtectionAgreement", null));
        assertSame(first, ChannelSdkManager.getInstance().getTopContext());
        // The second launch is expected to show no dialog, so the latest dialog is still the same
        // object, yet the SDK must still take the new activity as its top context.
        FirstActivity again = Robolectric.buildActivity(FirstActivity.class).setup().get();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertSame(again, ChannelSdkManager.getInstance().getTopContext());
    }

    @Test
    public void refusingAsksAgainThenThinkAgainOrRevoke() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // Refusing opens a confirm dialog that reuses the agreement dialog's layout ids with other
        // texts.
        ShadowDialog.getLatestDialog().findViewById(R.id.fx_btn_realname_next).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", text(confirm, R.id.fx_id_real_tip));
        assertEquals("我再想想", text(confirm, R.id.fx_btn_realname_ok));
        // The ok button of the confirm dialog goes back to the agreement dialog rather than
        // closing the activity.
        confirm.findViewById(R.id.fx_btn_realname_ok).performClick();
        assertEquals(AGREEMENT, text(ShadowDialog.getLatestDialog(), R.id.fx_id_real_tip));
        ShadowDialog.getLatestDialog().findViewById(R.id.fx_btn_realname_next).performClick();
        confirm = ShadowDialog.getLatestDialog();
        assertEquals("取消授权", text(confirm, R.id.fx_btn_realname_next));
        // The next button of the confirm dialog ends the activity, and the SDK must not have it as
        // its top context.
        confirm.findViewById(R.id.fx_btn_realname_next).performClick();
        assertTrue(first.isFinishing());
        assertNotSame(first, ChannelSdkManager.getInstance().getTopContext());
    }

    @Test
    public void everyLinkOpensItsPage() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        List<String> links = links(first, ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.fx_btn_realname_next).performClick();
        // The first four entries come from the agreement dialog and the rest from the confirm
        // dialog. So subList(4, 8) lines up with the confirm dialog only if the agreement dialog
        // yields exactly four links.
        links.addAll(links(first, ShadowDialog.getLatestDialog()));
        List<String> expected = List.of("《用户服务协议》 register.html", "《隐私保护政策》 Privacy.html",
                "《儿童隐私保护指引》 children.html", "渠道《SDK隐私政策》 privacy_SDK.html");
        assertEquals(expected, links.subList(0, 4));
        assertEquals(expected, links.subList(4, 8));
    }

    /** Taps each link of the dialog: its words, and the page it opens in ChannelActivity. */
    private static List<String> links(Activity activity, Dialog dialog) {
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.fx_tv_new_rule)).getText();
        List<String> links = new ArrayList<>();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            span.onClick(dialog.findViewById(R.id.fx_tv_new_rule));
            // getNextStartedActivity removes the intent it returns, so each pass gets the intent
            // that its own click started.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            ChannelActivity page = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
            // ChannelActivity is expected to put the WebView directly as the first child of the
            // content frame.
            WebView webView = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            String url = shadowOf(webView).getLastLoadedUrl();
            assertFalse(url.isEmpty());
            // Each entry is the span's words, a space, and the last path segment of the loaded URL
            // with any query removed. For example, a URL ending in "/register.html?x=1" gives
            // "register.html?x=1" after lastIndexOf('/') and then "register.html" after the
            // replaceAll.
            links.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)) + " "
                    + url.substring(url.lastIndexOf('/') + 1).replaceAll("\\?.*", ""));
        }
        return links;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
