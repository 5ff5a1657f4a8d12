package com.brivetor.android.sdk;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brivetor.android.sdk.http.RequestExecutor;
import com.brivetor.android.sdk.model.PayRequest;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import paymentapi.PaymentApiStub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' payment API: the stand-in of stubs/ on a free port, with the setting pointing at it,
 * for each test class that extends this one.
 */
public class Stub {
    public static final String API_KEY = "sandbox_key_7d3f1a";
    public static final String SECRET_KEY = "sandbox_secret_c82e94";

    public static HttpServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = PaymentApiStub.start(0, new File("stubs/paymentapi"));
        System.setProperty(RequestExecutor.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    public static PayRequest payRequest(String pmId) {
        return new PayRequest().setAPIKey(API_KEY).setSecretKey(SECRET_KEY).setLiveMode(false)
                .setAmount(25.5).setCurrency("USD").setOrderId("order-1").setDescription("Test order")
                .setPayerEmail("payer@example.com").setPMId(pmId);
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("condition not reached", condition.call());
    }

    /**
     * The body of a GET to the stub, such as "sdk/log".
     */
    public static String get(String path) throws Exception {
        InputStream in = new URL(System.getProperty(RequestExecutor.SERVER_PROPERTY) + "/" + path).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            out.write(b);
        }
        return out.toString("UTF-8");
    }

    /**
     * The views of this type under root, in layout order.
     */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }
}
