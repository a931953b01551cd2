package org.privoto.devicepolicycontroller.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.data.model.response.ErrorResponse;
import org.privoto.devicepolicycontroller.message.system.LocalizedMessageResourceProvider;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Server error bodies: every body becomes an ErrorResponse with a status and a message, and
 * emm_not_found leads to a new registration.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerResponseHandlerImplParseErrorTest {

    private Application app;
    private RecordingUserManager userManager;
    private ServerResponseHandlerImpl handler;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        userManager = new RecordingUserManager();
        // No extra handlers are passed in.
        handler = new ServerResponseHandlerImpl(Collections.emptyList(),
                new LocalizedMessageResourceProvider(app), userManager);
    }

    @Test
    public void missingOrUnreadableBodyGetsALocalStatus() {
        // Null and an empty body both map to no_error_data.
        assertError("no_error_data", app.getString(R.string.server_error_no_error_data),
                handler.parseError(null));
        assertError("no_error_data", app.getString(R.string.server_error_no_error_data),
                handler.parseError(""));
        // Non-JSON and truncated JSON both map to invalid_error_data.
        assertError("invalid_error_data", app.getString(R.string.server_error_invalid_error_data),
                handler.parseError("<html>502 Bad Gateway</html>"));
        assertError("invalid_error_data", app.getString(R.string.server_error_invalid_error_data),
                handler.parseError("{\"status\": "));
        // The JSON literal null is valid JSON but gives no object; it is reported as
        // unknown_error, not as invalid data.
        assertError("unknown_error", app.getString(R.string.error_unknown),
                handler.parseError("null"));
    }

    @Test
    public void missingStatusOrMessageIsFilledIn() {
        assertError("emm_not_found", "Device not found",
                handler.parseError("{\"status\":\"emm_not_found\",\"message\":\"Device not found\"}"));
        // A missing status becomes unknown_error, while the server message is kept.
        assertError("unknown_error", "Broken",
                handler.parseError("{\"message\":\"Broken\"}"));
        // An empty message counts as missing and gets the localized unknown-error text.
        assertError("link_expired", app.getString(R.string.error_unknown),
                handler.parseError("{\"status\":\"link_expired\",\"message\":\"\"}"));
        assertError("unknown_error", app.getString(R.string.error_unknown),
                handler.parseError("{}"));
    }

    @Test
    public void emmNotFoundRegistersTheDeviceAgain() {
        ErrorResponse notFound = handler.parseError("{\"status\":\"emm_not_found\",\"message\":\"x\"}");
        // Only emm_not_found can be processed. A different status and a body with no data both
        // cannot.
        assertTrue(handler.canProcessError(notFound));
        assertFalse(handler.canProcessError(handler.parseError("{\"status\":\"other\"}")));
        assertFalse(handler.canProcessError(handler.parseError("")));

        List<String> outcomes = new ArrayList<>();
        ServerResponseHandler.ResponseProcessingListener listener =
                new ServerResponseHandler.ResponseProcessingListener() {
                    @Override
                    public void onCompleted() {
                        outcomes.add("completed");
                    }

                    @Override
                    public void onFailed(String message) {
                        outcomes.add(message);
                    }
                };

        handler.proccessError(notFound, listener);
        // Each call starts one registration; the test then finishes it by hand.
        assertEquals(1, userManager.listeners.size());
        userManager.listeners.get(0).onCompleted();

        handler.proccessError(notFound, listener);
        // A failed registration must reach the caller as the user_not_registered text.
        userManager.listeners.get(1).onFailed();

        // Each registration outcome reaches the listener exactly once.
        assertEquals(2, outcomes.size());
        assertEquals("completed", outcomes.get(0));
        assertEquals(app.getString(R.string.user_not_registered), outcomes.get(1));
    }

    private static void assertError(String status, String message, ErrorResponse response) {
        assertEquals(status, response.getStatus());
        assertEquals(message, response.getMessage());
    }

    /** Keeps each registration request so the test can finish it either way. */
    private static class RecordingUserManager implements UserManager {
        final List<UserRegistrationListener> listeners = new ArrayList<>();

        @Override
        public void registerNewUser() {
            // A null entry still counts the call, so the list indices match the number of
            // registrations.
            listeners.add(null);
        }

        @Override
        public void registerNewUser(UserRegistrationListener listener) {
            listeners.add(listener);
        }

        @Override
        public String getEmmID() {
            return null;
        }

        @Override
        public boolean isUserEnrolled() {
            return false;
        }

        @Override
        public void setUserEnrolled(boolean enrolled) {
        }
    }
}
