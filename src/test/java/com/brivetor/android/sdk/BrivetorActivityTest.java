package com.brivetor.android.sdk;

import android.content.Intent;

import com.brivetor.android.sdk.model.PayResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrivetorActivityTest {

    @BeforeClass
    public static void startStub() throws Exception {
        Stub.start();
    }

    @AfterClass
    public static void stopStub() {
        Stub.stop();
    }

    private static BrivetorActivity start(String pmId) {
        Intent intent = new Intent().putExtra(BrivetorActivity.REQUEST, Stub.payRequest(pmId));
        return Robolectric.buildActivity(BrivetorActivity.class, intent).setup().get();
    }

    @Test
    public void preselectedRedirectMethodOpensThePaymentPage() throws Exception {
        final BrivetorActivity activity = start("paypal");
        Stub.waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PaymentWebActivity.class.getName(), page.getComponent().getClassName());
        PayResponse response = (PayResponse) page.getSerializableExtra("intent_key");
        assertEquals("paypal", response.getPMId());
    }
}
