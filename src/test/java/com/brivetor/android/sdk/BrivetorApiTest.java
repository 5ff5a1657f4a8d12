/*
 * Exercises the SDK's public request calls against the payment API that Stub starts for the class.
 * Each test sends requests through Brivetor's static methods and logs the handler callbacks in a
 * Recorder, polling the main looper until finish arrives. One test creates a transaction and reads
 * it back three ways: by id, by order id and as a plain GET page. One fetches the method list,
 * caches it and queries it. One checks that a refused signature, an unreachable server and the pay
 * path's own handler all reach the caller.
 */
package com.brivetor.android.sdk;

import com.brivetor.android.sdk.http.RequestExecutor;
import com.brivetor.android.sdk.model.*;
import com.brivetor.android.sdk.network.ResponseCallback;
import com.brivetor.android.sdk.util.PaymentMethodHelper;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BrivetorApiTest extends Stub {

    /**
     * Logs each callback as a word, in call order, so a test can compare the whole sequence at
     * once. Error entries carry the status code, as in the error0 that the unreachable-server case
     * expects.
     */
    static class Recorder implements BrivetorResponseHandler {
        final List<String> calls = new ArrayList<String>();
        BrivetorResponse response;

        public void onStart() { calls.add("start"); }
        public void onFinish() { calls.add("finish"); }
        public void onSuccess(BrivetorResponse r) { response = r; calls.add("success"); }
        public void onError(int code, String body, Throwable e) { calls.add("error" + code); }

        /**
         * Waits through Stub.waitUntil until finish is logged, then requires exactly start,
         * success, finish. An error or a missing start fails here, so callers get a response only
         * on the plain success path.
         */
        BrivetorResponse await() throws Exception {
            Stub.waitUntil(() -> calls.contains("finish"));
            assertEquals(Arrays.asList("start", "success", "finish"), calls);
            return response;
        }
    }

    private static BrivetorResponse send(BaseRequest request) throws Exception {
        Recorder h = new Recorder();
        Brivetor.handleRequest(request, h);
        return h.await();
    }

    private static GetDetailRequest detail() {
        return new GetDetailRequest().setAPIKey(Stub.API_KEY).setSecretKey(Stub.SECRET_KEY);
    }

    @Test
    public void transactionIsCreatedAndReadBack() throws Exception {
        // The created transaction id feeds the detail lookup, the order-id query and the page
        // fetch below, so all three must resolve to the same record.
        String id = ((PayResponse) send(Stub.payRequest("prepaid_card"))).getTransactionId();
        Recorder h = new Recorder();
        Brivetor.getDetail(detail().setTransactionId(id), h);
        GetDetailResponse d = (GetDetailResponse) h.await();
        // Joins three fields into one string so a mismatch shows all of them; 25.5 is the amount
        // Stub.payRequest sets.
        assertEquals(id + " 25.5 completed", d.getTransactionId() + " " + d.getAmount() + " " + d.getStateStr());
        h = new Recorder();
        Brivetor.query(detail().setOrderId("order-1"), h);
        assertEquals(id, ((GetDetailResponse) h.await()).getTransactionId());

        final String[] body = new String[1];
        // Brivetor.get skips the response handler and passes the raw status and body to the
        // callback. body[0] stays null until one of the two callback methods runs, which is what
        // the wait below polls for.
        Brivetor.get("http://sandbox.brivetor.com/pay/" + id, new ResponseCallback() {
            public void onResponse(int statusCode, String response) { body[0] = statusCode + response; }
            public void onFailure(Throwable error) { body[0] = "failed " + error; }
        });
        Stub.waitUntil(() -> body[0] != null);
        assertTrue(body[0], body[0].startsWith("200") && body[0].contains("Transaction " + id));
    }

    @Test
    public void methodListIsFetchedAndQueried() throws Exception {
        String all = ((GetPmListResponse) send(new GetPmListRequest(Stub.payRequest("paypal")))).getObject();
        // Caching the fetched list under this preference key is what lets PaymentMethodHelper look
        // the method up without a request in the next assertion.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("BRIVETOR_sp_pm_key", all);
        assertEquals("PayPal", PaymentMethodHelper.getPaymentMethod(RuntimeEnvironment.getApplication(), "paypal").getName());

        QueryPMRequest query = new QueryPMRequest().setCountry("BR").setPMType("cash");
        query.setAPIKey(Stub.API_KEY).setSecretKey(Stub.SECRET_KEY);
        Recorder h = new Recorder();
        Brivetor.queryPM(query, h);
        JSONObject found = new JSONObject(((GetPmListResponse) h.await()).getObject());
        // names() lists only the keys of pm_list, so the country and type filter must leave
        // exactly one method.
        assertEquals("[\"boleto_br\"]", found.getJSONObject("pm_list").names().toString());
    }

    @Test
    public void refusedAndFailedRequestsReachTheHandler() throws Exception {
        BrivetorResponse refused = send(Stub.payRequest("paypal").setSecretKey("wrong"));
        assertEquals("false invalid api_sig", refused.isSuccess() + " " + refused.getDescription());

        // The server property is saved and restored in finally, so later tests in the class still
        // reach the running API even if the wait fails.
        String server = System.getProperty(RequestExecutor.SERVER_PROPERTY);
        // Pointing the server at loopback port 1 makes the request fail without any HTTP status,
        // which the expected error0 records.
        System.setProperty(RequestExecutor.SERVER_PROPERTY, "http://127.0.0.1:1");
        final Recorder h = new Recorder();
        try {
            Brivetor.handleRequest(Stub.payRequest("paypal"), h);
            Stub.waitUntil(() -> h.calls.contains("finish"));
        } finally {
            System.setProperty(RequestExecutor.SERVER_PROPERTY, server);
        }
        assertEquals(Arrays.asList("start", "error0", "finish"), h.calls);

        // PayRequestHandler drops start; a pay answer and its finish reach the caller
        final Recorder p = new Recorder();
        Brivetor.pay(Stub.payRequest("paypal"), p);
        Stub.waitUntil(() -> p.calls.contains("finish"));
        assertEquals(Arrays.asList("error404", "finish"), p.calls);
        // Wraps the recorder directly to show that onSuccess passes through unchanged: the very
        // same response object lands in p.response.
        new DelegatingResponseHandler(p).onSuccess(refused);
        assertSame(refused, p.response);
    }
}
