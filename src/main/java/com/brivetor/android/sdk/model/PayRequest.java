/*
 * Holds a payment-creation order ("payment/create"): the amount, currency, order and payer details
 * and the chosen payment method, set through chainable setters or the generic set(key, value).
 * validate fills in a missing payer email, and for method ids ending in "_br" a missing payer
 * reference, from PreferenceStore, then checks the required fields. It must therefore run before
 * prepareParams for those fallbacks to be sent. prepareParams writes every field, any extra
 * key/value pairs and an api_sig. moreInfoNeeded loads the method's form fields and decides
 * whether the user must fill a form before paying.
 */
package com.brivetor.android.sdk.model;

import android.content.Context;
import android.util.Log;

import com.brivetor.android.sdk.net.RequestParams;
import com.brivetor.android.sdk.util.PaymentMethodHelper;
import com.brivetor.android.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PayRequest extends BaseRequest {

	private static final long serialVersionUID = -4555425813633860933L;

	protected double mAmount;
	protected String mPayerRef;
	protected String mPayerName;
	protected String mPayerEmail;
	protected String mOrderId;
	protected String mOrderExtra;
	protected String mCurrency;
	protected String mLanguage;
	protected String mPMId;
	protected String mPMName;
	protected String mDescription;
	
	/**
	 * A cloned list of the method's form fields made by moreInfoNeeded; it stays null until that
	 * method runs.
	 */
	private ArrayList mForm;
	
	/**
	 * Extra parameters from set() whose key is not a payer field, kept in insertion order and put
	 * by prepareParams as they are.
	 */
	public List mKeyValueItems = new ArrayList();
	
	public PayRequest() {
		setMethod("payment/create");
	}

	/**
	 * Copies the payment fields and live mode but not mForm or mKeyValueItems, so the new request
	 * starts with no extra pairs and no form.
	 */
	public PayRequest(PayRequest baseRequest) {
		super(baseRequest);
		setMethod("payment/create");
		mPMId = baseRequest.getPMId();
		mPMName=baseRequest.getPMName();
		mAmount = baseRequest.getAmount();
		mCurrency = baseRequest.getCurrency();
		mLanguage = baseRequest.getLanguage();
		mOrderId = baseRequest.getOrderId();
		mOrderExtra = baseRequest.getOrderExtra();
		mPayerName = baseRequest.getPayerName();
		mPayerEmail = baseRequest.getPayerEmail();
		mPayerRef = baseRequest.getPayerRef();
		mDescription = baseRequest.getDescription();
		mLiveMode = baseRequest.isLiveMode();
	}

	@Override
	public PayRequest setAPIKey(String APIKey) {
		mAPIKey = APIKey;
		return this;
	}

	@Override
	public PayRequest setSecretKey(String secretKey) {
		mSecretKey = secretKey;
		return this;
	}

	public PayRequest setPMId(String pmId) {
		mPMId = pmId;
		return this;
	}
	public String  getPMId(){
		return mPMId;
	}


	public PayRequest setPMName(String pmName) {
		this.mPMName = pmName;
		return this;
	}
	
	public String getPMName(){
		return mPMName;
	}

	public PayRequest setAmount(double amount) {
		mAmount = amount;
		return this;
	}
	
	public double getAmount(){
		return mAmount;
	}
	
	public PayRequest setCurrency(String currency) {
		mCurrency = currency;
		return this;
	}
	
	public String getCurrency(){
		return mCurrency;
	}
	
	public PayRequest setLanguage(String language) {
		mLanguage = language;
		return this;
	}
	
	public String getLanguage(){
		return mLanguage;
		
	}
	
	public String getOrderId(){
		return mOrderId;
	}

	public PayRequest setOrderId(String orderId) {
		mOrderId = orderId;
		return this;
	}
	
	public String getOrderExtra(){
		return mOrderExtra;
	}

	public PayRequest setOrderExtra(String extra) {
		mOrderExtra = extra;
		return this;
	}

	public PayRequest setPayerName(String payerName) {
		mPayerName = payerName;
		return this;
	}

	public PayRequest setPayerEmail(String payerEmail) {
		mPayerEmail = payerEmail;
		return this;
	}
	
	public String getPayerEmail(){
		return mPayerEmail;
	}
	
	public String getPayerName(){
		return mPayerName;
	}

	public PayRequest setPayerRef(String payerRef) {
		mPayerRef = payerRef;
		return this;
	}
	
	public String getPayerRef(){
		return mPayerRef;
	}

	public PayRequest setDescription(String description) {
		mDescription = description;
		return this;
	}
	
	
	public String getDescription(){
		return mDescription;
	}
	
	@Override
	public PayRequest setLiveMode(boolean liveMode) {
		mLiveMode = liveMode;
		return this;
	}

	@Override
	public boolean isLiveMode() {
		return mLiveMode;
	}
	
	public ArrayList getForm(){
		return mForm;
	}

	@Override
	public void set(String key, String value) {
		// super.set runs for every key first. The three payer keys, matched ignoring case, then go
		// to their fields, and any other key is queued in mKeyValueItems.
		super.set(key, value);
		if (0 == "payer_ref".compareToIgnoreCase(key)) {
			setPayerRef(value);
		} else if (0 == "payer_name".compareToIgnoreCase(key)) {
			setPayerName(value);
		} else if (0 == "payer_email".compareToIgnoreCase(key)) {
			setPayerEmail(value);
		}else {
			KeyValue item = new KeyValue() ;
			item.key=key;
			item.value=value;
			mKeyValueItems.add(item);
		}
	}

	@Override
	public void prepareParams(RequestParams params) {
		super.prepareParams(params);
		params.put("api_key", mAPIKey);
		params.put("pm_id", mPMId);
		// The double is turned into text by concatenation, e.g. 10 gives "10.0" and 10.5 gives
		// "10.5"; the signature below uses the same text.
		params.put("amount",""+mAmount);
		params.put("currency",mCurrency);
		
		params.put("language", mLanguage);
		
		params.put("order_id", mOrderId);
		params.put("order_extra", mOrderExtra);
		params.put("payer_ref", mPayerRef);
		params.put("payer_name", mPayerName);
		params.put("payer_email", getPayerEmail());
		params.put("description", mDescription);
	
		//more items
		Iterator ator = mKeyValueItems.iterator();
		while (ator.hasNext()) {
			KeyValue item = (KeyValue) ator.next();
			params.put(item.key,item.value);
		}
		
		//api_key|pm_id|amount|currency|order_id|SECRET_KEY
		String str = StringUtils.join(
				"|",
				new String[] { mAPIKey,mPMId,""+mAmount,mCurrency,mOrderId,mSecretKey});
		// The digest covers api_key|pm_id|amount|currency|order_id|secret only, so payer,
		// description and extra fields are sent outside the signature.
		String md5 = StringUtils.digest(str);
		params.put("api_sig", md5);
		Log.v("Pay", "api_sig=" + md5);
	}

	/**
	 * Has side effects: blank payer fields may be filled from stored preferences before the
	 * required-field check runs.
	 */
	@Override
	public boolean validate(Context context, String tag) {
		if (StringUtils.isAnyBlank(new String[] { mPayerEmail })) {
			// A blank email falls back to the value stored under "BRIVETOR_EMAIL".
			mPayerEmail=PreferenceStore.getInstance(context).getString("BRIVETOR_EMAIL");
			
		}
		
		if (StringUtils.isAnyBlank(new String[] { mPayerRef })) {
			// Only for method ids ending in "_br" does a blank payer reference fall back to the
			// value stored under "BRIVETOR_CPF".
			if (null!=mPMId && true==mPMId.endsWith("_br")) {
				mPayerRef=PreferenceStore.getInstance(context).getString("BRIVETOR_CPF");
			}		
		}
		
		// A zero or negative amount is passed as null, so the amount counts as present only when
		// it is greater than 0.
		if (StringUtils.isAnyBlank(
			new String[] {
				mAPIKey,
				mPMId,
				mAmount > 0 ? ""+mAmount : null,
				mCurrency,
				mSecretKey
			})) {
			String err = "Some params are missing";
			Log.e(tag, err);
			return false;
		}
		return true;
	}
	
	
	public boolean moreInfoNeeded(Context context,boolean isSubscription,boolean isPPT){
		// The helper's list must be an ArrayList for the cast to hold. Cloning it gives a shallow
		// copy, so removeItem below removes entries from mForm only.
		mForm =(ArrayList) PaymentMethodHelper.getPaymentFormFields(context, mPMId).clone();
		
		// Whenever isPPT is true, more info is needed regardless of isSubscription.
		if (isSubscription==true && isPPT==true) {
			return true;
		}
    	if(isPPT == true){

    		return true;
    	}
    	
		// A "_br" method with no payer reference always needs the form, whatever fields it has.
		if (StringUtils.isAnyBlank(new String[] { mPayerRef })) {
			if (null!=mPMId && true==mPMId.endsWith("_br")) {
				return true;
			}
		}
    	
		// drop payer_email and check whether other fields remain
		int leftSizeOfFormItems = removeItem(mForm,"payer_email");
		
		if (leftSizeOfFormItems > 0) {
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * Removes the entries whose key equals itemKey and returns the remaining size, or -1 when the
	 * list is null or empty. Every element must be a FormField, or the cast fails.
	 */
	protected int removeItem(List formItems,String itemKey) {
		if (formItems == null || formItems.size( ) <=0) {
			return -1;
		}
		for (int i=0; i<formItems.size();i++) {
			if (((FormField)formItems.get(i)).key.equals(itemKey)) {
				formItems.remove(i);
			}
		}
		
		return formItems.size();
	}
}
