package org.privoto.devicepolicycontroller.support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Test support for the EMM server stand-in (stubs/emm/EmmServer.java; not the real EMM server).
 * It starts the stand-in as its own process on 127.0.0.1:443 (an HTTPS server inside the
 * Robolectric JVM does not work), once per JVM, and stops it when the JVM exits. Surefire's
 * argLine points emm.example at 127.0.0.1 (stubs/emm/hosts) and trusts its certificate
 * (stubs/emm/emm-trust.p12), so the app's own NetworkModule reaches it at https://emm.example.
 * The process log is target/emm-server.log (one line per request).
 *
 * <pre>
 * &#64;RunWith(RobolectricTestRunner.class)
 * public class LogSyncTest {
 *     &#64;Before
 *     public void setUp() throws Exception {
 *         EmmServer.start();            // idempotent: the first call starts the process
 *         EmmServer.reset();            // seed.json state, nothing received, no failures
 *         // or: EmmServer.reset("{\"policy\": {\"lock_pin\": \"1234\"}}");  replaces top-level seed keys
 *     }
 *
 *     &#64;Test
 *     public void keepsLogsTheServerRefused() throws Exception {
 *         EmmServer.fail("/m/log/" + EmmServer.SEEDED_EMM_ID + "/", 1);
 *         // ... run the app's code (it calls https://emm.example through Retrofit) ...
 *         EmmServer.waitUntil("log upload", () -> EmmServer.received("/m/log/").size() == 1);
 *         JsonObject body = EmmServer.received("/m/log/").get(0).getAsJsonObject()
 *                 .getAsJsonObject("body");
 *         JsonObject device = EmmServer.device(EmmServer.SEEDED_EMM_ID);  // state the server keeps
 *     }
 * }
 * </pre>
 *
 * Retrofit delivers enqueue() callbacks on the main looper, which Robolectric runs only when told
 * to: {@link #waitUntil} idles it between polls, so a condition on the callback's effect works.
 * By hand: {@code java stubs/emm/EmmServer.java} from the project root (as root, for port 443).
 */
public final class EmmServer {
    /** The emm id of the device that stubs/emm/seed.json registers. */
    public static final String SEEDED_EMM_ID = "emm-seed-1";

    private static final String BASE_URL = "https://emm.example";
    // JVM-wide marker and lock: each Robolectric sandbox loads its own copy of this class, but
    // system properties and interned strings are shared by all of them.
    private static final String STARTED = "emm.standin.started";
    /**
     * Synchronizing on this interned literal is what makes the lock JVM-wide. A lock on a private
     * Object would exist once per sandbox.
     */
    private static final String LOCK = "emm.standin.lock";
    private static final int PORT = 443;
    /**
     * At one attempt per second, this gives about 10 minutes for another process to release the
     * port.
     */
    private static final int WAIT_FOR_PORT_SECONDS = 600;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient client;

    private EmmServer() {
    }

    /** Starts the stand-in unless this JVM already did; waits while another process holds port 443. */
    public static void start() throws IOException, InterruptedException {
        // The check and the launch sit under one lock, so two sandboxes starting at once cannot
        // both launch a server.
        synchronized (LOCK) {
            if (System.getProperty(STARTED) != null) {
                return;
            }
            // Maven sets basedir. Without it, the working directory is taken as the project root.
            File base = new File(System.getProperty("basedir", System.getProperty("user.dir")));
            File dir = new File(base, "stubs/emm");
            File log = new File(base, "target/emm-server.log");
            log.getParentFile().mkdirs();
            // The runtime name has the form "pid@host", and only the part before "@" is passed on.
            String pid = ManagementFactory.getRuntimeMXBean().getName().split("@")[0];
            // This uses the running JVM's own java launcher, which runs a single .java source file
            // directly.
            String java = new File(System.getProperty("java.home"), "bin/java").getPath();
            for (int second = 0; second < WAIT_FOR_PORT_SECONDS; second++) {
                // The port can still be taken between this check and the bind. awaitListening then
                // returns false and the loop tries again.
                if (!portInUse()) {
                    Process process = new ProcessBuilder(java, "-Demm.owner=" + pid,
                            new File(dir, "EmmServer.java").getPath())
                            .directory(base).redirectErrorStream(true).redirectOutput(log).start();
                    if (awaitListening(process, log)) {
                        // The hook is added only for a process that is listening. A process that
                        // lost the bind has already exited.
                        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
                        // The marker is set only after success, so a call that failed lets a later
                        // start() try again.
                        System.setProperty(STARTED, "true");
                        return;
                    }
                }
                Thread.sleep(1000);
            }
            throw new IllegalStateException("Port " + PORT + " stays in use by another process"
                    + " (an EMM stand-in started by hand or by another test run?)");
        }
    }

    /** Back to stubs/emm/seed.json: its devices only, nothing received, no injected failures. */
    public static void reset() {
        reset(null);
    }

    /** As {@link #reset()}, each top-level key of {@code seedOverrides} (a JSON object) replacing the seed's. */
    public static void reset(String seedOverrides) {
        // This always POSTs, because call() treats null as a GET. An empty body means no
        // overrides.
        call("/__reset", seedOverrides == null ? "" : seedOverrides);
    }

    /**
     * The next {@code times} requests to {@code path} (exact, e.g. "/m/device_sync/") get HTTP 500
     * with a server_error body.
     */
    public static void fail(String path, int times) {
        JsonObject failure = new JsonObject();
        failure.addProperty("path", path);
        failure.addProperty("times", times);
        call("/__fail", failure.toString());
    }

    /** What the stand-in received since the last reset on paths starting with {@code pathPrefix}: [{"method","path","body"}]. */
    public static JsonArray received(String pathPrefix) {
        try {
            // The encoding keeps a prefix containing "/", "?" or "&" as one query value.
            return new JsonParser().parse(
                    call("/__received?path=" + URLEncoder.encode(pathPrefix, "UTF-8"), null)).getAsJsonArray();
        } catch (UnsupportedEncodingException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Every device the stand-in knows, with what it sent (apps, sync_data, messages, lock_state, ...). */
    public static JsonObject state() {
        return new JsonParser().parse(call("/__state", null)).getAsJsonObject();
    }

    /** The device with that emm id, or null if the stand-in does not know it. */
    public static JsonObject device(String emmId) {
        for (JsonElement device : state().getAsJsonArray("devices")) {
            // A device entry without "emm_id" makes this throw rather than be skipped.
            if (emmId.equals(device.getAsJsonObject().get("emm_id").getAsString())) {
                return device.getAsJsonObject();
            }
        }
        return null;
    }

    /** Polls {@code condition} for up to 15 s, running the main looper (Retrofit's callbacks) in between. */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // 300 polls × 50 ms gives the 15 s, plus the time each idle and each condition takes.
        for (int i = 0; i < 300; i++) {
            // The looper is idled before the first check, so a callback that is already queued
            // counts at once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("Timed out waiting for " + what);
    }

    private static String call(String path, String postBody) {
        // The client is created lazily and without a lock. Each sandbox's copy of this class gets
        // its own client.
        if (client == null) {
            client = new OkHttpClient();
        }
        Request.Builder request = new Request.Builder().url(BASE_URL + path);
        // A null body sends a GET, and any other body, even an empty one, sends a POST.
        if (postBody != null) {
            request.post(RequestBody.create(JSON, postBody));
        }
        try (Response response = client.newCall(request.build()).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            // A non-2xx response fails the test at once, with the server's body in the message.
            if (!response.isSuccessful()) {
                throw new IOException("EMM stand-in " + path + ": HTTP " + response.code() + " " + body);
            }
            return body;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static boolean portInUse() {
        try (Socket socket = new Socket()) {
            // The connect gives up after 500 ms. A refused or timed-out connection counts as a
            // free port.
            socket.connect(new InetSocketAddress("127.0.0.1", PORT), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** True once the process says it listens; false if it lost the port to another process. */
    private static boolean awaitListening(Process process, File log) throws IOException, InterruptedException {
        for (int i = 0; i < 1200; i++) {
            // The whole log is read on every poll. It holds only this launch's output.
            String output = log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
            if (output.contains("listening")) {
                return true;
            }
            if (!process.isAlive()) {
                // A BindException means another process took the port after portInUse() saw it
                // free, so the caller retries.
                if (output.contains("BindException")) {
                    return false;
                }
                // Any other exit is fatal, and the log text explains why.
                throw new IllegalStateException("EMM stand-in did not start:\n" + output);
            }
            Thread.sleep(100);
        }
        // 1200 polls × 100 ms make the 2 minutes. The process is destroyed so it cannot keep the
        // port.
        process.destroy();
        throw new IllegalStateException("EMM stand-in did not start within 2 minutes (" + log + ")");
    }
}
