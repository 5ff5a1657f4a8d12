/*
 * Every public lookup reads the cached payment-method JSON string again from PreferenceStore and
 * parses it anew, so nothing is kept between calls and a new cache write is seen on the next call.
 * Lookups by id go straight to pm_list. Lookups by country first take id lists from pm_country and
 * then resolve each id against pm_list. Private parsers turn the JSON objects into PopularPayment,
 * FormField and PayTips values. Separately, the usage history under BRIVETOR_USED_PM is counted
 * and appended to a country's popular ids.
 */
package com.brivetor.android.sdk.util;

import android.content.Context;

import com.brivetor.android.sdk.model.FormField;
import com.brivetor.android.sdk.model.KeyValue;
import com.brivetor.android.sdk.model.PayTips;
import com.brivetor.android.sdk.model.PopularPayment;
import com.brivetor.android.sdk.model.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads payment-method data from the JSON cached under "BRIVETOR_sp_pm_key". "pm_list" maps ids to
 * methods, and "pm_country" maps country codes to pipe-separated "popular" and "more" id lists.
 * With nothing cached, the list getters return null. An unknown country or a parse error gives an
 * empty list instead.
 */
public class PaymentMethodHelper {
    /**
     * Returns null when nothing is cached, when the id has no pm_list entry, or when the cached
     * text is not valid JSON.
     */
    public static PopularPayment getPaymentMethod(Context context, String pmId) {
        String pmInfo = PreferenceStore.getInstance(context).getString("BRIVETOR_sp_pm_key");
        if (StringUtils.isEmpty(pmInfo)) {
            return null;
        }
        try {
            JSONObject infoJson = new JSONObject(pmInfo);
            JSONObject pmJson = infoJson.optJSONObject("pm_list").optJSONObject(pmId);
            if (null == pmJson) {
                return null;
            }
            PopularPayment paymentMethod = parsePaymentMethod(pmJson);
            // parsePaymentMethod fills only name, logo and tips, so the id is set here from the
            // lookup key.
            paymentMethod.setPMId(pmId);
            return paymentMethod;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return null;
    }
    /**
     * Popular ids of the country come first, followed by the up to three most-used ids from
     * getTopUsedPaymentMethods. Each id with a pm_list entry becomes a PopularPayment in that
     * order. For popular "p1|p2" and top-used ids {p3}, the ids walked are p1, p2, p3.
     */
    public static ArrayList getPopularPaymentsByUsage(Context context, String newCountry) {
        String pmInfo = PreferenceStore.getInstance(context).getString("BRIVETOR_sp_pm_key");
        if (StringUtils.isEmpty(pmInfo)) {
            return null;
        }
        try {
            JSONObject infoJson = new JSONObject(pmInfo);
            JSONObject countryJson = infoJson.optJSONObject("pm_country").optJSONObject(newCountry);
            if (null != countryJson) {
                String[] paymentIds = null;
                String[] usedPaymentList = getTopUsedPaymentMethods(context);
                // With no usage history, which is a null or empty array, only the country's
                // popular list is used.
                if (null == usedPaymentList || usedPaymentList.length <= 0) {
                    paymentIds = countryJson.optString("popular").split("\\|");
                } else {
                    // The cast holds because split returns a String[] and concatArrays keeps
                    // first's runtime type.
                    paymentIds = (String[]) concatArrays(countryJson.optString("popular").split("\\|"), usedPaymentList);
                }
                if (paymentIds.length > 0) {
                    ArrayList paymentList = new ArrayList();
                    JSONObject pmListJson = infoJson.optJSONObject("pm_list");
                    // Ids without a pm_list entry are skipped, so the result can be shorter than
                    // the id list.
                    for (String pmId : paymentIds) {
                        if (pmListJson.has(pmId)) {
                            PopularPayment aPM = parsePaymentMethod(pmListJson.optJSONObject(pmId));
                            aPM.setPMId(pmId);
                            paymentList.add(aPM);
                        }
                    }
                    return paymentList;
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return new ArrayList();
    }

    // Popular payment methods of the country followed by its "more" payment methods.
    public static ArrayList getAllPaymentsForCountry(Context context, String newCountry) {
        String pmInfo = PreferenceStore.getInstance(context).getString("BRIVETOR_sp_pm_key");
        if (StringUtils.isEmpty(pmInfo)) {
            return null;
        }
        try {
            JSONObject infoJson = new JSONObject(pmInfo);
            JSONObject countryJson = infoJson.optJSONObject("pm_country").optJSONObject(newCountry);
            if (null != countryJson) {
                // Joining the two strings with a pipe before splitting keeps their order, so
                // popular "a|b" and more "c" give a, b, c. An empty popular string yields a
                // leading empty id, which the pm_list check drops unless pm_list has an empty key.
                String[] paymentList = (countryJson.optString("popular") + "|" + countryJson.optString("more")).split("\\|");
                if (paymentList.length > 0) {
                    ArrayList countryList = new ArrayList();
                    JSONObject pmListJson = infoJson.optJSONObject("pm_list");
                    for (String pmId : paymentList) {
                        if (pmListJson.has(pmId)) {
                            PopularPayment aPM = parsePaymentMethod(pmListJson.optJSONObject(pmId));
                            aPM.setPMId(pmId);
                            countryList.add(aPM);
                        }
                    }
                    return countryList;
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return new ArrayList();
    }

    /**
     * Returns the method's fields in show_order order via parseFormFields, and null only when
     * nothing is cached.
     */
    public static ArrayList getPaymentFormFields(Context context, String pmId) {
        String pmInfo = PreferenceStore.getInstance(context).getString("BRIVETOR_sp_pm_key");
        if (StringUtils.isEmpty(pmInfo)) {
            return null;
        }
        try {
            JSONObject infoJson = new JSONObject(pmInfo);
            // The form is looked up under the method's own entry in pm_list. A missing entry or
            // "form" gives an empty list.
            JSONObject pmJson = infoJson.optJSONObject("pm_list").optJSONObject(pmId);
            JSONObject formJson = null == pmJson ? null : pmJson.optJSONObject("form");
            if (null != formJson) {
                return parseFormFields(formJson);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return new ArrayList();
    }

    /**
     * Returns an empty string when the id is unknown, its name is empty or missing, or the JSON
     * fails to parse. Returns null only when nothing is cached.
     */
    public static String getPaymentName(Context context, String pmId) {
        String pmInfo = PreferenceStore.getInstance(context).getString("BRIVETOR_sp_pm_key");
        if (StringUtils.isEmpty(pmInfo)) {
            return null;
        }
        try {
            JSONObject infoJson = new JSONObject(pmInfo);
            JSONObject pmJson = infoJson.optJSONObject("pm_list").optJSONObject(pmId);
            String pmName = null == pmJson ? "" : pmJson.optString("name");
            if (StringUtils.isEmpty(pmName)) {
                return "";
            }
            return pmName;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Returns null both when nothing is cached and when the id, its pay_tips or the parse fails,
     * so callers cannot tell these cases apart.
     */
    public static PayTips getPayTips(Context context, String pmId) {
        String pmInfo = PreferenceStore.getInstance(context).getString("BRIVETOR_sp_pm_key");
        if (StringUtils.isEmpty(pmInfo)) {
            return null;
        }
        try {
            JSONObject infoJson = new JSONObject(pmInfo);
            JSONObject pmJson = infoJson.optJSONObject("pm_list").optJSONObject(pmId);
            JSONObject tipsJson = null == pmJson ? null : pmJson.optJSONObject("pay_tips");
            if (null != tipsJson) {
                return parsePayTips(tipsJson);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * True only when pm_country has an entry for the code; it does not check that any listed id
     * resolves in pm_list.
     */
    public static boolean isPaymentAvailableInCountry(Context context, String countryCode) {
        String pmInfo = PreferenceStore.getInstance(context).getString("BRIVETOR_sp_pm_key");
        if (StringUtils.isEmpty(pmInfo)) {
            return false;
        }
        try {
            JSONObject infoJson = new JSONObject(pmInfo);
            JSONObject pmJson = infoJson.optJSONObject("pm_country").optJSONObject(countryCode);
            return pmJson != null;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Name and logo come from optString, so they become empty strings when absent. Tips are
     * attached only when pay_tips is an object.
     */
    private static PopularPayment parsePaymentMethod(JSONObject pmJson) {
        PopularPayment paymentMethod = new PopularPayment();
        paymentMethod.setName(pmJson.optString("name"));
        paymentMethod.setLogo(pmJson.optString("logo"));
        JSONObject tipsJson = pmJson.optJSONObject("pay_tips");
        if (null != tipsJson) {
            paymentMethod.setTips(parsePayTips(tipsJson));
        }
        return paymentMethod;
    }

    /**
     * Builds one FormField per key of the pipe-separated show_order, in that order, and skips keys
     * with no matching object in formJson. For show_order "card|cvv", the fields come from
     * formJson.card and then formJson.cvv.
     */
    private static ArrayList<FormField> parseFormFields(JSONObject formJson) {
        ArrayList<FormField> formFields = null;
        String showOrder = formJson.optString("show_order");
        if (null != showOrder) {
            String[] showOrderList = showOrder.split("\\|");

            formFields = new ArrayList<FormField>();
            for (String key : showOrderList) {
                JSONObject fieldJson = formJson.optJSONObject(key);
                if (null != fieldJson) {
                    FormField formField = new FormField();

                    formField.key = fieldJson.optString("key");
                    formField.parseType(fieldJson.optString("type"));
                    formField.tips = fieldJson.optString("tips");
                    formField.errmsg = fieldJson.optString("errmsg");
                    formField.regex = fieldJson.optString("regex");
                    formField.mask = fieldJson.optString("mask");
                    // optBoolean gives false when rememberable is absent.
                    formField.rememberable = fieldJson.optBoolean("rememberable");
                    // A value object becomes one KeyValue per JSON key, in the order keys() yields
                    // them; without it, value is not assigned.
                    JSONObject valueJson = fieldJson.optJSONObject("value");
                    if (null != valueJson) {
                        Iterator<String> keys = valueJson.keys();
                        ArrayList<KeyValue> values = new ArrayList<KeyValue>();
                        while (keys.hasNext()) {
                            KeyValue aValue = new KeyValue();
                            aValue.key = keys.next();
                            aValue.value = valueJson.optString(aValue.key);
                            values.add(aValue);
                        }
                        formField.value = values;
                    }
                    formFields.add(formField);
                }
            }
        }
        return formFields;
    }

    /**
     * Title and description become empty strings when absent, and pay_steps turns into KeyValue
     * pairs in the order keys() yields them.
     */
    private static PayTips parsePayTips(JSONObject tipsJson) {
        PayTips topic = new PayTips();
        topic.title = tipsJson.optString("title");
        topic.description = tipsJson.optString("description");
        JSONObject valueJson = tipsJson.optJSONObject("pay_steps");
        if (null != valueJson) {
            Iterator<String> keys = valueJson.keys();
            ArrayList<KeyValue> values = new ArrayList<KeyValue>();
            while (keys.hasNext()) {
                KeyValue aValue = new KeyValue();
                aValue.key = keys.next();
                aValue.value = valueJson.optString(aValue.key);
                values.add(aValue);
            }
            topic.value = values;
        }
        return topic;
    }

    /**
     * The result keeps first's runtime element type. Elements of second must be assignable
     * to that type, or arraycopy throws ArrayStoreException.
     */
    public static Object[] concatArrays(Object[] first, Object[] second) {
        Object[] newArray = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, newArray, first.length, second.length);
        return newArray;
    }

    // Returns up to three payment method ids, ordered by how often they were used.
    public static String[] getTopUsedPaymentMethods(Context context) {

        // Returns null when no history is stored, which getPopularPaymentsByUsage treats as no
        // usage.
        String usedPMList = PreferenceStore.getInstance(context).getString("BRIVETOR_USED_PM");

        if (StringUtils.isEmpty(usedPMList)) {
            return null;
        }

        // "BRIVETOR_USED_PM" holds one pipe-separated entry per use, so counting repeats gives the
        // usage count. For example, "a|b|a|c|a|b|d" counts a=3, b=2, c=1, d=1.
        String[] usageArray = usedPMList.split("\\|");

        Map<String, Integer> usageCounts = new HashMap<String, Integer>();

        // The first sighting of an id stores 1, and each repeat puts back the count plus one.
        for (String pm : usageArray) {
            if (usageCounts.get(pm) == null) {
                usageCounts.put(pm, 1);
            } else {
                Integer value = usageCounts.get(pm);
                value++;
                usageCounts.put(pm, value);
            }
        }
        List<Map.Entry<String, Integer>> listOfEntries = new ArrayList<Map.Entry<String, Integer>>(usageCounts.entrySet());

        // UsageCountComparator sets the order. Collections.sort is stable, so entries it ranks
        // equal keep the HashMap's iteration order.
        Collections.sort(listOfEntries, new UsageCountComparator());

        StringBuilder str = new StringBuilder();

        // Only the first three sorted entries are kept, and fewer distinct ids give a shorter
        // array.
        for (int i = 0; i < listOfEntries.size(); i++) {
            if (i >= 3) {
                break;
            }
            Map.Entry<String, Integer> entry = listOfEntries.get(i);
            str.append(entry.getKey() + "|");
        }

        // The builder ends with a pipe, as in "a|b|c|", and split drops the trailing empty string,
        // giving [a, b, c].
        return str.toString().split("\\|");
    }

    /**
     * Works like getAllPaymentsForCountry but resolves only the country's "more" ids, in their
     * listed order, skipping ids missing from pm_list.
     */
    public static ArrayList getMorePaymentsForCountry(Context context, String newCountry) {
        String pmInfo = PreferenceStore.getInstance(context).getString("BRIVETOR_sp_pm_key");
        if (StringUtils.isEmpty(pmInfo)) {
            return null;
        }
        try {
            JSONObject infoJson = new JSONObject(pmInfo);
            JSONObject countryJson = infoJson.optJSONObject("pm_country").optJSONObject(newCountry);
            if (null != countryJson) {
                String[] paymentList = countryJson.optString("more").split("\\|");
                if (paymentList.length > 0) {
                    ArrayList countryList = new ArrayList();
                    JSONObject pmListJson = infoJson.optJSONObject("pm_list");
                    for (String pmId : paymentList) {
                        if (pmListJson.has(pmId)) {
                            PopularPayment aPM = parsePaymentMethod(pmListJson.optJSONObject(pmId));
                            aPM.setPMId(pmId);
                            countryList.add(aPM);
                        }
                    }
                    return countryList;
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return new ArrayList();
    }
}
