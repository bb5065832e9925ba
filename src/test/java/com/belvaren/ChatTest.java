/*
 * Drives the chat screen under Robolectric against the local server that Host starts. Each test
 * gets a fresh ChatActivity from open and reads the conversation through the adapter's private
 * list. The tests check what the user sees when a question is sent, when the input is empty and
 * when a connectivity broadcast arrives.
 */
package com.belvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.belvaren.modle.ChatBean;
import com.belvaren.ui.activity.ChatActivity;
import com.valnevo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The AI chat assistant, a question sent and its answer streamed back from the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * The whole reply the server is expected to send; the growth test compares each partial
     * message against it as a prefix.
     */
    private static final String ANSWER = "今天本市多云转晴，气温十八到二十六度，东南风三级。出门记得带上遮阳伞！";

    private ChatActivity chat;

    @Before
    public void open() {
        // The server is started before the activity, so it is there to answer when the send test
        // taps send.
        Host.startServer();
        chat = Host.start(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class));
    }

    /**
     * Reads the private adapter field and then its private list by reflection, so renaming either
     * breaks these tests.
     */
    private List<ChatBean> conversation() throws Exception {
        return Host.field(Host.field(chat, "adapter"), "list");
    }

    private String last() throws Exception {
        // The newest entry's message, or an empty string when the list is empty, so callers can
        // use startsWith without a null check.
        List<ChatBean> list = conversation();
        return list.isEmpty() ? "" : list.get(list.size() - 1).getMessage();
    }

    @Test
    public void questionShowsThenItsAnswerGrowsInWhole() throws Exception {
        ((EditText) chat.findViewById(R.id.chat_et)).setText("明天天气怎么样");
        Host.tap(chat.findViewById(R.id.chat_send));
        assertEquals("明天天气怎么样", conversation().get(0).getMessage());
        // Set from inside the lambda, which can write to an array element but not to a local
        // variable.
        boolean[] grew = new boolean[1];
        assertTrue(Host.runUntil(() -> {
            try {
                // Only the second entry counts as the answer; while the question is the only
                // entry, the text is treated as empty.
                String text = conversation().size() == 2 ? last() : "";
                // Records whether any poll caught a proper prefix, such as the first few
                // characters of ANSWER, which shows the reply arrived in pieces.
                grew[0] |= !text.isEmpty() && ANSWER.startsWith(text) && text.length() < ANSWER.length();
                return text.equals(ANSWER);
            } catch (Exception e) {
                // The condition cannot throw checked exceptions, so reflection failures are
                // wrapped.
                throw new IllegalStateException(e);
            }
        }, 20000));
        assertTrue("the answer came in pieces", grew[0]);
        assertTrue(Host.texts(chat.findViewById(R.id.chat_rv)).contains(ANSWER));
    }

    @Test
    public void emptyQuestionIsRefused() throws Exception {
        Host.tap(chat.findViewById(R.id.chat_send));
        // Lets the toast be posted before it is read.
        Host.runUntil(() -> false, 300);
        assertEquals("不能发送空消息哦!", ShadowToast.getTextOfLatestToast());
        assertTrue(conversation().isEmpty());
        // An empty send must also start no other screen.
        assertNull(Host.nextStarted(chat));
    }

    @Test
    public void networkChangeIsToldAsTheReceiverSeesIt() {
        chat.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        Host.runUntil(() -> false, 300);
        assertEquals("当前为非wifi环境，请注意流量消耗", ShadowToast.getTextOfLatestToast());
    }
}
