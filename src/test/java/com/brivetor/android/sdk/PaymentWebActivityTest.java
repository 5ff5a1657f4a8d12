/*
 * Tests the payment page activity that BrivetorActivity starts for a redirect answer. open builds
 * the host with a pay request and waits until it starts the page for a result. It keeps that
 * intent and the PayResponse it carries in fields, builds PaymentWebActivity from the same intent,
 * and registers a mail app so the share and mailto intents resolve. The tests click the menu, back
 * arrow, support rows and page callbacks. They compare the started intents, the clipboard and the
 * result handed back to the host.
 */
package com.brivetor.android.sdk;

import android.app.Activity;
import android.content.*;
import android.content.pm.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.brivetor.android.sdk.model.PayResponse;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentWebActivityTest extends Stub {
    /**
     * Set by open in every test: the host activity, the intent it started and the answer taken
     * from it. link and the result checks read them.
     */
    BrivetorActivity host;
    Intent started;
    PayResponse answer;

    PaymentWebActivity open(String pmId) throws Exception {
        host = Robolectric.buildActivity(BrivetorActivity.class,
                new Intent().putExtra(BrivetorActivity.REQUEST, Stub.payRequest(pmId))).setup().get();
        Stub.waitUntil(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        started = shadowOf(host).getNextStartedActivityForResult().intent;
        // The pay answer travels under intent_key, and every expected id and redirect url in these
        // tests comes from it.
        answer = (PayResponse) started.getSerializableExtra("intent_key");
        PaymentWebActivity web = Robolectric.buildActivity(PaymentWebActivity.class, started).setup().get();
        // Registers one app for both the plain-text send and the support mailto, so both intents
        // resolve in the package manager.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.mail";
        app.activityInfo.name = "com.mail.Compose";
        PackageManager pm = web.getPackageManager();
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@paygate.example")), app);
        return web;
    }

    /**
     * Depth-first search that checks children before the view itself, so the deepest match in the
     * first matching branch wins; returns null when nothing matches.
     */
    static View find(View v, Predicate<View> p) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), p);
            if (f != null) return f;
        }
        return p.test(v) ? v : null;
    }

    static View text(View root, String start) {
        return find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(start));
    }

    /**
     * The payment link that the page shares and copies, built from the answer's transaction id.
     */
    String link() {
        return "https://www.paygate.example/pay/" + answer.getTransactionId();
    }

    /**
     * Expects the next started activity to be a chooser that wraps a text share of the link.
     */
    void assertShared(PaymentWebActivity web) {
        Intent chooser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Please complete your payment at " + link(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void redirectAnswerLoadsUnderTheToolbar() throws Exception {
        PaymentWebActivity web = open("paypal");
        WebView page = (WebView) find(web.getWindow().getDecorView(), v -> v instanceof WebView);
        // The toolbar must be the first child of the page's parent, so the page sits below it.
        assertTrue(((ViewGroup) page.getParent()).getChildAt(0) instanceof Toolbar);
        // The loaded url is the server property plus /pay/ and the transaction id.
        assertEquals(System.getProperty("brivetor.server") + "/pay/" + answer.getTransactionId(),
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void copyPutsThePaymentUrlOnTheClipboard() throws Exception {
        PaymentWebActivity web = open("paypal");
        // Menu items are addressed as offsets from Menu.FIRST: FIRST itself sends, +1 copies and
        // +4 opens support, as these tests use them.
        shadowOf(web).clickMenuItem(Menu.FIRST + 1);
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void sendOffersTheShareChooser() throws Exception {
        PaymentWebActivity web = open("paypal");
        shadowOf(web).clickMenuItem(Menu.FIRST);
        assertShared(web);
    }

    @Test
    public void contactSupportRowsStartEmailAndMessenger() throws Exception {
        PaymentWebActivity web = open("paypal");
        shadowOf(web).clickMenuItem(Menu.FIRST + 4);
        // Support opens a dialog whose rows take the clicks below; each row is reached through the
        // parent of its label.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((View) text(dialog, "Email:").getParent()).performClick();
        Intent mail = shadowOf(web).getNextStartedActivity();
        assertEquals(Uri.parse("mailto:support@paygate.example"), mail.getData());
        assertEquals("Help with payment " + answer.getTransactionId(), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        ((View) text(dialog, "Facebook Messenger:").getParent()).performClick();
        assertEquals(Uri.parse("https://m.me/paygate"), shadowOf(web).getNextStartedActivity().getData());
    }

    @Test
    public void backArrowHandsTheAnswerBack() throws Exception {
        PaymentWebActivity web = open("paypal");
        find(web.getWindow().getDecorView(), v -> v instanceof ImageButton).performClick();
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        PayResponse data = (PayResponse) shadowOf(web).getResultIntent().getSerializableExtra("data");
        assertEquals(answer.getTransactionId(), data.getTransactionId());
    }

    @Test
    public void onReturnHandsDataAndQueryThroughToTheHost() throws Exception {
        PaymentWebActivity web = open("paypal");
        WebView page = (WebView) find(web.getWindow().getDecorView(), v -> v instanceof WebView);
        // A page start on any url other than the answer's redirect url leaves onReturn without
        // effect, and the activity keeps running.
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://bank.example/paypal?tx=1", null);
        web.onReturn("status=ok");
        assertFalse(web.isFinishing());
        // Once the page starts at the redirect url, even with a query appended, onReturn finishes
        // the page with its data.
        shadowOf(page).getWebViewClient().onPageStarted(page, answer.getRedirectUrl() + "?done=1", null);
        web.onReturn("status=ok");
        assertTrue(web.isFinishing());
        // Robolectric does not deliver the result by itself, so the test passes the page's code
        // and intent to the host, which must then finish too.
        shadowOf(host).receiveResult(started, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        assertEquals(770, shadowOf(host).getResultCode());
        Intent result = shadowOf(host).getResultIntent();
        assertEquals(answer.getTransactionId(), ((PayResponse) result.getSerializableExtra("data")).getTransactionId());
        assertEquals("status=ok", result.getStringExtra("query"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void boletoInstructionsShowIconTextAndSendButton() throws Exception {
        PaymentWebActivity web = open("boleto_br");
        // A boleto answer must carry tips under tips_key.
        assertNotNull(started.getStringExtra("tips_key"));
        // The instructions are the ScrollView's first child, with the icon, text and button
        // expected at positions 0, 1 and 2.
        ViewGroup body = (ViewGroup) ((ScrollView) find(web.getWindow().getDecorView(), v -> v instanceof ScrollView)).getChildAt(0);
        assertNotNull(((BitmapDrawable) ((ImageView) body.getChildAt(0)).getDrawable()).getBitmap());
        assertTrue(((TextView) body.getChildAt(1)).getText().toString().startsWith("Your boleto has been sent to payer@example.com."));
        Button send = (Button) body.getChildAt(2);
        assertEquals("Send payment link", send.getText().toString());
        send.performClick();
        assertShared(web);
    }
}
