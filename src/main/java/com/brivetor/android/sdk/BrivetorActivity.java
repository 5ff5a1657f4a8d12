package com.brivetor.android.sdk;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.brivetor.android.sdk.model.BaseRequest;
import com.brivetor.android.sdk.model.GetPmListRequest;
import com.brivetor.android.sdk.model.PayRequest;
import com.brivetor.android.sdk.model.PayResponse;
import com.brivetor.android.sdk.model.PopularPayment;
import com.brivetor.android.sdk.model.PreferenceStore;
import com.brivetor.android.sdk.ui.FillFormPaymentFragment;
import com.brivetor.android.sdk.ui.SelectPaymentFragment;
import com.brivetor.android.sdk.util.PaymentFlowUtils;
import com.brivetor.android.sdk.util.SdkUtils;
import com.brivetor.android.sdk.util.StringUtils;

/**
 * The payment screen a host app starts for a result, with its PayRequest under REQUEST. It fetches
 * the payment methods, pays with the preselected method or the one the payer picks, does what the
 * answer asks for, and returns 770 with the PayResponse under "data" (and the page's "query"), or
 * 772 with an error "description".
 */
public class BrivetorActivity extends BrivetorBaseActivity {

    public static final String REQUEST = "request";
    public static final int RESULT_DATA = 770;
    public static final int RESULT_ERROR = 772;
    private static final String TAG = "BrivetorActivity";

    /** The request being sent: the host's PayRequest, or the one that continues it. */
    public BaseRequest request;
    public PayResponse response;
    public String pmId;
    public FillFormPaymentFragment fillFormFragment;
    public boolean infoProvided;
    public boolean emailMissing;
    public boolean cancelEnabled = true;
    public boolean hasPendingTodo;
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayRequest payRequest = (PayRequest) getIntent().getSerializableExtra(REQUEST);
        request = payRequest;
        pmId = payRequest.getPMId();
        SdkUtils.init(payRequest);
        Brivetor.handleRequest(new GetPmListRequest(payRequest), new PaymentMethodListHandler(this));
    }

    /**
     * Refreshes the cached method list without showing anything.
     */
    public void fetchPaymentMethods() {
        Brivetor.handleRequest(new GetPmListRequest(getPayRequest()), new PmKeySaveHandler(this));
    }

    public void saveSetting(String key, String value) {
        PreferenceStore.getInstance(this).putString("BRIVETOR_" + key, value);
    }

    public void showSelectPaymentDialog() {
        SelectPaymentFragment.newInstance(this).show(getSupportFragmentManager(), SelectPaymentFragment.TAG);
    }

    /**
     * Pays with the preselected method; payment is null when the cached list does not know it.
     */
    public static void handlePopularPayment(BrivetorActivity activity, PopularPayment payment, BaseRequest request) {
        PayRequest payRequest = new PayRequest((PayRequest) request);
        if (payment != null) {
            payRequest.setPMName(payment.getName());
        }
        activity.processRequest(payRequest, true);
    }

    public void processRequest(PayRequest payRequest, boolean useDialog) {
        boolean valid = payRequest.validate(this, TAG);
        emailMissing = StringUtils.isEmpty(payRequest.getPayerEmail());
        if (valid) {
            sendRequest(payRequest, useDialog);
        } else {
            showError(localize("ERROR_PARAMS_MISSING"), RESULT_ERROR);
        }
    }

    public void sendRequest(BaseRequest baseRequest, boolean useDialog) {
        request = baseRequest;
        Brivetor.handleRequest(baseRequest, new RequestResponseHandler(this, baseRequest, useDialog));
    }

    /**
     * The PayRequest being sent, which the fill-form fields are set on.
     */
    public PayRequest getPayRequest() {
        return (PayRequest) request;
    }

    public void handleResponse() {
        hasPendingTodo = response.getTodo() != PayResponse.TODO_ERROR;
        if (fillFormFragment != null && fillFormFragment.isAdded()) {
            fillFormFragment.dismiss();
        }
        PaymentFlowUtils.handleResponse(this, response);
    }

    /**
     * Shows the payment's state and ends with it: 770 and the response, however the dialog closes.
     */
    public void handleResult(String state) {
        setResult(RESULT_DATA, new Intent().putExtra("data", response));
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(String.format(localize("PAYMENT_RESULT"), state))
                .setPositiveButton(localize("OK"), new ConfirmReturnDataListener(this))
                .setNegativeButton(localize("CLOSE"), new CloseReturnDataListener(this))
                .create();
        dialog.setOnDismissListener(new DismissFinishListener(this));
        dialog.show();
    }

    /**
     * The page of PaymentWebActivity hands back "data" (and "query"); they go on to the host.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(RESULT_DATA, data != null ? data : new Intent().putExtra("data", response));
        finish();
    }

    public void showUncancelableProgress(String message) {
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setCancelable(false);
        }
        progress.setMessage(message);
        progress.show();
    }

    public void hideProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * An error the payer can close: OK sets the result, cancelling may end the payment.
     */
    public void showError(String message, int resultCode) {
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(localize("OK"), new ResultOnClickListener(this, resultCode, message))
                .create();
        dialog.setOnCancelListener(new CancelListener(this));
        dialog.show();
    }

    public void showAlert(String title, String message, DialogInterface.OnClickListener okListener,
                          DialogInterface.OnCancelListener cancelListener) {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(localize("OK"), okListener)
                .create();
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
    }

    /**
     * An error that only Retry (send again) or Close (end with resultCode) leaves.
     */
    public static void showBlockingError(BrivetorActivity activity, String message, int resultCode) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton(activity.localize("RETRY"), new RetryClickListener(activity))
                .setNegativeButton(activity.localize("CLOSE"), new FinishOnClickListener(activity, resultCode, message))
                .show();
    }

    /**
     * Ending the payment sends its record to the API, off the main thread.
     */
    @Override
    public void finish() {
        if (!isFinishing()) {
            hideProgress();
            new Thread(new RequestTask(this, SdkUtils.createLogRequest(request))).start();
        }
        super.finish();
    }
}
