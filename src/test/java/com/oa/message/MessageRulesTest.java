/*
 * Checks rules that need no server. EntityChangeEngine builds session keys,
 * MessageAct.Companion.start derives the chat type from a key, and MsgHelper.openQR sends a plain
 * code to WebViewAct. A FragmentHost with no fragment acts as the launching activity, and shadowOf
 * reads back the intents it started.
 */
package com.oa.message;

import android.content.Intent;

import com.briverel.base.base.application.BaseApplication;
import com.briverel.common.widget.webview.WebParam;
import com.briverel.common.widget.webview.WebViewAct;
import com.oa.FragmentHost;
import com.oa.message.utils.MsgHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import zcim.lib.protobuf.helper.EntityChangeEngine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Rules the message jobs rest on: session keys and where a scanned code leads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MessageRulesTest {

    /** A key is "type_peerId"; the chat reads its type back from the key's head. */
    @Test
    public void sessionKeyIsTypeThenPeer() {
        // getSessionKey takes the peer id first and the type second: (20, 1) gives "1_20".
        assertEquals("1_20", EntityChangeEngine.getSessionKey(20, 1));
        assertEquals("2_1001", EntityChangeEngine.getSessionKey(1001, 2));

        FragmentHost main = FragmentHost.with(null);
        MessageAct.Companion.start(main, "2_1001", null);
        // getNextStartedActivity removes the intent it returns, so the second start below is read
        // on its own.
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals("2_1001", chat.getStringExtra("chat_session_key"));
        assertEquals(2, chat.getIntExtra("chat_type_key", 0));

        // A key with no numeric head, such as "x", still starts the chat, with type 1.
        MessageAct.Companion.start(main, "x", null);
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("chat_type_key", 0));
    }

    /** A scanned code that is no group or login code is opened as a web page. */
    @Test
    public void plainCodeOpensAWebPage() {
        FragmentHost main = FragmentHost.with(null);
        MsgHelper.Companion.instance().openQR(main, "https://example.com/notice");
        Intent page = shadowOf(main).getNextStartedActivity();
        // The scanned text reaches the WebParam under "model" unchanged, as its url.
        assertEquals(WebViewAct.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.com/notice", ((WebParam) page.getParcelableExtra("model")).getUrl());
    }
}
