package org.privoto.devicepolicycontroller.jobs.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.privoto.devicepolicycontroller.jobs.screens.Screens.idle;
import static org.privoto.devicepolicycontroller.jobs.screens.Screens.row;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.application.App;
import org.privoto.devicepolicycontroller.jobs.system.SystemJobs;
import org.privoto.devicepolicycontroller.support.EmmServer;
import org.privoto.devicepolicycontroller.ui.home.HomeActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Messages, opened by Home's navigation extra (as a message notification does): the server's
 * messages are listed, an empty reply is refused without a request, a reply goes to the server
 * and joins the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesScreenTest {

    /**
     * The server path that receives replies.
     */
    private static final String SEND = "/m/send_message/";

    @Test
    public void listsTheServersMessagesAndSendsAReply() throws Exception {
        Screens.forgetEarlierTestsApp();
        EmmServer.start();
        EmmServer.reset();
        App app = (App) RuntimeEnvironment.getApplication();
        SystemJobs.useEmmId(app, EmmServer.SEEDED_EMM_ID);

        // The messages tag opens the screen as a message notification does.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.createNavigationIntent(app, HomeActivity.TAG_MESSAGES_FRAG)).setup().get();
        RecyclerView list = home.findViewById(R.id.rv_messages);
        // The list loads from the server off the main looper. The match is by prefix, so the
        // seeded message's longer text still matches.
        EmmServer.waitUntil("server's messages",
                () -> row(list, R.id.tv_message, "Welcome to Example Corp") != null);

        EditText reply = home.findViewById(R.id.et_message);
        // A reply of only spaces counts as empty.
        reply.setText("   ");
        home.findViewById(R.id.btn_send).performClick();
        idle();
        assertEquals(app.getString(R.string.empty_message), ShadowToast.getTextOfLatestToast());
        // No request at all shows the check happens before anything is sent.
        assertEquals(0, EmmServer.received(SEND).size());

        reply.setText("On my way to site B");
        home.findViewById(R.id.btn_send).performClick();
        // This waits for both, since the field is cleared and the row is added once the send
        // succeeds.
        EmmServer.waitUntil("reply sent and listed", () -> reply.getText().length() == 0
                && row(list, R.id.tv_message, "On my way to site B") != null);
        // The server records each request's JSON body under "body"; this reads the first and only
        // reply.
        JsonObject body = EmmServer.received(SEND).get(0).getAsJsonObject().getAsJsonObject("body");
        assertEquals("On my way to site B", body.get("message").getAsString());
        assertEquals(EmmServer.SEEDED_EMM_ID, body.get("emm_id").getAsString());
        // The earlier message is still listed, so the reply is added to the list rather than
        // replacing it.
        assertNotNull(row(list, R.id.tv_message, "Welcome to Example Corp"));
    }
}
