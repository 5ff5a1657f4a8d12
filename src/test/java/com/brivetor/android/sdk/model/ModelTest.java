package com.brivetor.android.sdk.model;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

import static com.brivetor.android.sdk.util.PaymentMethodHelper.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    private static JSONObject json(String s) throws Exception {
        return new JSONObject(s.replace('\'', '"'));
    }

    private static String md5(String s) throws Exception {
        // Signum 1 makes BigInteger read the digest as positive, and %032x restores the leading
        // zeros that the conversion drops.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    /**
     * Joins getPMId of each entry with spaces; the list is raw, so each element is cast.
     */
    private static String ids(List list) {
        String s = "";
        for (Object o : list) {
            s += " " + ((PopularPayment) o).getPMId();
        }
        return s.trim();
    }

    @Test
    public void responsesAreParsedByActionAndTodo() throws Exception {
        String tx = "{'result_code':200,'transaction':{'transaction_id':'T1','state':'pending'},'todo':";
        PayResponse r = (PayResponse) BrivetorResponse.getResponse("Pay", json(tx + "'redirect','redirect_url':'u'}"));
        assertTrue(r.isSuccess() && r.checkTodo(PayResponse.TODO_REDIRECT) && !r.checkTodo(PayResponse.TODO_FILLFORM));
        assertEquals("redirect u T1", r.getFirstTodoStr() + " " + r.getRedirectUrl() + " " + r.getTransactionId());
        assertEquals(BrivetorResponse.STATE_PENDING, r.getState());

        r = new PayResponse(json(tx + "'fillform','form':{'show_order':'b|n|d|e','n':{'key':'name','type':'text'},"
                + "'e':{'key':'email','type':'email'},'d':{'key':'birth','type':'date'},"
                + "'b':{'key':'bank','type':'list','value':{'bbva':'BBVA','itau':'Itau'}}}}"));
        String form = "";
        for (Object o : r.getForm()) {
            form += ((FormField) o).key + ((FormField) o).type + " ";
        }
        // Fields come back in show_order b|n|d|e rather than in key order. Each type string maps
        // to a number: list gives 3, text 1, date 5 and email 7.
        assertEquals("bank3 name1 birth5 email7 ", form);
        // The list field's value map becomes KeyValue pairs, and index 1 is the second one.
        KeyValue v = (KeyValue) ((FormField) r.getForm().get(0)).value.get(1);
        assertEquals("itau=Itau", v.key + "=" + v.value);

        r = new PayResponse(json(tx + "'instruct','bankaccount':{'show_order':'Banco|Conta|Referencia',"
                + "'Banco':'BB','Conta':' ','Referencia':'T1'}}"));
        String bank = "";
        for (Object o : r.getBankAccount()) {
            bank += ((BankAccountInfo) o).key + "=" + ((BankAccountInfo) o).value + " ";
        }
        // Conta, whose value is a single space, is dropped, while the other entries keep
        // show_order.
        assertEquals("Banco=BB Referencia=T1 ", bank);
        assertTrue(r.isBankTransferAvailable());

        assertTrue(BrivetorResponse.getResponse("GetDetail", json("{}")) instanceof GetDetailResponse
                && BrivetorResponse.getResponse("GetPmList", json("{}")) instanceof GetPmListResponse);
        // A body that is not JSON yields null instead of a response object.
        assertNull(BrivetorResponse.getResponse("Pay", "<html>"));
        // A result_code of 402 still parses, but the response reports failure.
        assertFalse(BrivetorResponse.getResponse("Pay", json("{'result_code':402}")).isSuccess());
    }

    @Test
    public void requestsCarryTheirFieldsAndSignature() throws Exception {
        PayRequest pay = new PayRequest().setAPIKey("k").setSecretKey("s").setPMId("oxxo_mx").setAmount(25.5)
                .setCurrency("MXN").setOrderId("o 1").setPayerEmail("a@b.c");
        pay.set("bank", "x");
        // Parameters keep the order they were set in and are form-encoded, with a space as + and @
        // as %40. The extra bank field comes just before api_sig. The signature covers only api
        // key, method, amount, currency and order id, joined by | with the secret last, and uses
        // the raw unencoded values.
        assertEquals("api_key=k&pm_id=oxxo_mx&amount=25.5&currency=MXN&order_id=o+1&payer_email=a%40b.c&bank=x&api_sig="
                + md5("k|oxxo_mx|25.5|MXN|o 1|s"), pay.getParam().toString());
        assertEquals("Pay http://sandbox.brivetor.com/payment/create", pay.getAction() + " " + pay.getUrl());

        ContinuePayRequest next = new ContinuePayRequest(pay).setTransactionId("T1");
        // A continue request signs only the api key and method, followed by the secret.
        assertTrue(next.getParam().toString().endsWith("&api_sig=" + md5("k|oxxo_mx|s")));
        assertEquals("Pay http://sandbox.brivetor.com/pay/T1", next.getAction() + " " + next.getUrl());
        // Live mode switches the scheme and host, while the /payment/create path stays the same.
        assertEquals("https://www.brivetor.com/payment/create", pay.setLiveMode(true).getUrl());

        QueryPMRequest query = new QueryPMRequest().setCountry("BR").setPMType("cash");
        query.setAPIKey("k").setSecretKey("s");
        assertEquals("api_key=k&country=BR&pm_type=cash&api_sig=" + md5("k|BR|cash|s"), query.getParam().toString());

        PayRequest fill = new FillinfoRequest().setPayerName("Ana").setPayerRef("123").setPayerEmail("a@b.c");
        // payer_ref, name and email must appear together, in that order, between other parameters.
        assertTrue(fill.getParam().toString().contains("&payer_ref=123&payer_name=Ana&payer_email=a%40b.c&"));
        // Copying into a new PayRequest keeps the payer name.
        assertEquals("Ana 123", new PayRequest(fill).getPayerName() + " " + fill.getPayerRef());
    }

    @Test
    public void paymentMethodHelperReadsTheCachedList() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // Before anything is cached, the helper returns null rather than an empty list.
        assertNull(getAllPaymentsForCountry(c, "BR"));
        PreferenceStore.getInstance(c).putString("BRIVETOR_sp_pm_key", json("{'pm_list':{'a':{},'b':{},'c':{},'d':{},"
                + "'p':{},'m':{}},'pm_country':{'BR':{'popular':'p','more':'m|zz'}}}").toString());
        // Only ids that also appear in pm_list are returned, so zz in more is dropped because
        // pm_list has no entry for it.
        assertEquals("p", ids(getPopularPaymentsByUsage(c, "BR")));
        assertEquals("m", ids(getMorePaymentsForCountry(c, "BR")));
        assertEquals("p m", ids(getAllPaymentsForCountry(c, "BR")));
        // Once a cache exists, an unknown country yields empty lists.
        assertTrue(getAllPaymentsForCountry(c, "XX").isEmpty() && getPopularPaymentsByUsage(c, "XX").isEmpty());
        // An unknown id gives an empty field list, an empty name and null tips.
        assertEquals("0 '' null", getPaymentFormFields(c, "zz").size() + " '" + getPaymentName(c, "zz") + "' " + getPayTips(c, "zz"));

        PreferenceStore.getInstance(c).putString("BRIVETOR_USED_PM", "a|b|a|c|a|b|d");
        // a is used three times and b twice, while c and d tie with one use each. Only three ids
        // are kept, and c wins the tie by appearing before d.
        assertArrayEquals(new String[] {"a", "b", "c"}, getTopUsedPaymentMethods(c));
        // The popular method comes first, followed by the top used ones.
        assertEquals("p a b c", ids(getPopularPaymentsByUsage(c, "BR")));
    }
}
