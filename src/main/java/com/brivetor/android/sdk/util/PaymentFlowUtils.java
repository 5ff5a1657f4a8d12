package com.brivetor.android.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brivetor.android.sdk.PaymentWebActivity;
import com.brivetor.android.sdk.BrivetorActivity;
import com.brivetor.android.sdk.model.PayResponse;
import com.brivetor.android.sdk.ui.FillFormPaymentFragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PaymentFlowUtils {

    /**
     * Redirect and instruct both open PaymentWebActivity with the response under intent_key, but
     * with request codes 1 and 2 respectively, and instruct also adds a tips_key extra. Any other
     * action, including an unrecognised one, goes to handleResult with the response's state
     * string. Every path returns true.
     */
    public static boolean handleResponse(BrivetorActivity brivetorActivity, PayResponse response) {
        String todoAction = response.getFirstTodoStr();
        if (todoAction.equals("redirect")) {
            Intent redirectIntent = new Intent(brivetorActivity, PaymentWebActivity.class);
            redirectIntent.putExtra("intent_key", response);
            brivetorActivity.startActivityForResult(redirectIntent, 1);
        } else if (todoAction.equals("fillform")) {
            FillFormPaymentFragment.newInstance(brivetorActivity, response).show(brivetorActivity.getSupportFragmentManager(), FillFormPaymentFragment.TAG);
        } else if (todoAction.equals("instruct")) {
            Intent instructIntent = new Intent(brivetorActivity, PaymentWebActivity.class);
            instructIntent.putExtra("intent_key", response);
            instructIntent.putExtra("tips_key", "tips_VALUE");
            brivetorActivity.startActivityForResult(instructIntent, 2);
        } else
            brivetorActivity.handleResult(response.getStateStr());
        return true;
    }

    public static Bitmap loadSdkImage(Context context, String imageName) {
        return decodeAssetBitmap(context, imageName, "brivetor");
    }

    public static Bitmap loadPaymentMethodImage(Context context, String imageName) {
        return decodeAssetBitmap(context, imageName, "brivetor/pm");
    }

    public static Bitmap loadCountryImage(Context context, String imageName) {
        return decodeAssetBitmap(context, imageName, "brivetor/country");
    }

    public static Bitmap loadLogo(Context context) {
        return decodeAssetBitmap(context, "brivetor_logo", "brivetor/logo");
    }

    /**
     * Reads folder/imageName.png, so loadCountryImage(ctx, "fr") opens brivetor/country/fr.png.
     * The decode options take the display density of context as the source density. Returns null
     * for a null context or when the asset cannot be opened or read.
     */
    public static Bitmap decodeAssetBitmap(Context context, String imageName, String folder) {
        if (context == null)
            return null;

        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDensity = context.getResources().getDisplayMetrics().densityDpi;
        opts.inScaled = true;
        try {
            AssetManager assets = context.getAssets();
            InputStream in = assets.open(folder + File.separator + imageName + ".png");
            bitmap = BitmapFactory.decodeStream(in, null, opts);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
