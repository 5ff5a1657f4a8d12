/*
 * Runnable that sends one HttpRequest through a new RequestExecutor created on each run.
 */
package com.brivetor.android.sdk;

import com.brivetor.android.sdk.http.RequestExecutor;
import com.brivetor.android.sdk.util.HttpRequest;

import java.io.IOException;

class RequestTask implements Runnable {
    final HttpRequest request;
    final BrivetorActivity activity;

    RequestTask(BrivetorActivity activity, HttpRequest request) {
        this.activity = activity;
        this.request = request;
    }

    public void run() {
        RequestExecutor executor = new RequestExecutor();
        try {
            executor.execute(request);
        } catch (IOException e) {
            // An IOException is only printed; neither the activity nor any response handler hears
            // about it.
            e.printStackTrace();
        }
    }
}
