package com.brivetor.android.sdk.model;

import android.util.Log;

import com.brivetor.android.sdk.util.BitFlags;
import com.brivetor.android.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class PayResponse extends BrivetorResponse {

	private static final long serialVersionUID = 5230529738037356231L;
	
	private String mRedirectUrl;
	private String mTransactionId;
	private String mOrderId;
	private String mOrderExtra;
	/**
	 * Keeps "pending" only when the reply has no transaction object; otherwise optString
	 * overwrites it, with "" if "state" is absent.
	 */
	private String mState = "pending";
	private String mAmount;
	private String mPMId;
	private String mPMName;
	private String mPayerEmail;
	private String mAppName;
	private List mBankAccount;
	private ArrayList mForm;
	
	public static final int TODO_ERROR = 0;
	public static final int TODO_NONE = 1;
	public static final int TODO_REDIRECT = 1 << 1;
	public static final int TODO_FILLFORM = 1 << 2;
	public static final int TODO_CALLTP = 1 << 3;
	public static final int TODO_INSTRUCT = 1 << 4;
	
	/**
	 * Device bits are ORed into mDeviceSupport by parseDeviceSupport.
	 */
	public static final int DEVICE_SUPPORTED_PC = 1 << 0;
	public static final int DEVICE_SUPPORTED_MOBILE = 1 << 1;
	public static final int DEVICE_SUPPORTED_TABLET = 1 << 2;
	
    private int mToDo;
    private int mDeviceSupport;
    /**
     * The first raw to-do tag, kept as received even if it matches no known tag.
     */
    private String mFirstToDoStr; 
	
	public PayResponse(JSONObject object) {
		super(object);
		JSONObject transaction = object.optJSONObject("transaction");
		if (null != transaction) {
			mTransactionId = transaction.optString("transaction_id");
			mState = transaction.optString("state");
			mAmount = transaction.optString("amount");
			mPMId = transaction.optString("pm_id");
			mPMName = transaction.optString("pm_name");
			
			mOrderId = transaction.optString("order_id");
			mOrderExtra = transaction.optString("order_extra");
			mAppName = transaction.optString("app_name");
		}
		
		
		// optString gives "" for an absent key; splitting "" yields one empty tag that matches
		// nothing, so the mask stays 0.
		parseDeviceSupport(object.optString("device_support"));
		parseTodo(object.optString("todo"));
		
		// Instruct is checked first, so a reply carrying both instruct and fillform fills only the
		// bank account and leaves mForm null.
		if(BitFlags.hasFlag(mToDo, TODO_INSTRUCT))
		{
			JSONObject bankaccount= object.optJSONObject("bankaccount");
			
			if (null!=bankaccount) {
				parseBankAccount(bankaccount);
			}else {
				Log.e("response", "bank account is null");
			}

		}else if(BitFlags.hasFlag(mToDo,TODO_FILLFORM))
		{
			//parse form to show
			JSONObject formObject = object.optJSONObject("form");
			
			if (null != formObject) {
				parseForm(formObject);
			} else {
				Log.e("response", "form is null");
			}
			
		}
		
		// Read regardless of the to-do flags; "" when absent.
		mRedirectUrl=object.optString("redirect_url");
		
	}	
	
	/**
	 * Adds nothing until parseBankAccount has created the list, which happens only after an
	 * instruct reply.
	 */
	public void addBankAccountInfo(String key,String value){
		if (null != mBankAccount) {
			BankAccountInfo info = new BankAccountInfo();
			info.key = key;
			info.value = value;
			mBankAccount.add(info);
		}
	}
	
	/**
	 * True when any bank-account entry's key equals "Referencia", ignoring case.
	 */
	public boolean isBankTransferAvailable() {
		if (null != mBankAccount) {
			Iterator ator = mBankAccount.iterator();
			
			while (ator.hasNext()) {
				BankAccountInfo item = (BankAccountInfo) ator.next();
				if (0 == "Referencia".compareToIgnoreCase(item.key)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	public List getBankAccount(){
	    return mBankAccount;
	}
	
	private void parseBankAccount(JSONObject accountObj) {
		mBankAccount =new ArrayList();
		// show_order names the keys to read, separated by "|"; e.g. "bank|account" adds those
		// entries in that order, skipping any whose value is blank.
		String showOrder = accountObj.optString("show_order");
		if (null != showOrder) {
			String[] items = showOrder.split("\\|");
			BankAccountInfo bankAccInfo=null;
			for (String key : items) {
				String value = accountObj.optString(key);
				
				if (StringUtils.isAnyBlank(new String[] { value })) {
					continue;
				}
				
				bankAccInfo=new BankAccountInfo();
				bankAccInfo.key=key;
				bankAccInfo.value=value;
				mBankAccount.add(bankAccInfo);
			}
		}
	}
	
	public ArrayList getForm(){
		return mForm;
	}
	
	private void parseForm(JSONObject formObject) {
		mForm = new ArrayList();
		String showOrder = formObject.optString("show_order");
		if (null != showOrder) {
			String[] items = showOrder.split("\\|");
			JSONObject optionObject = null;
			for (String key : items) {
				// Each show_order name points to a nested object; names without one are skipped.
				// The field's key comes from the inner "key", not from the show_order name.
				optionObject = formObject.optJSONObject(key);
				if (null != optionObject) {
					FormField field = new FormField();
					field.key=optionObject.optString("key");
					field.parseType(optionObject.optString("type"));
					field.tips=optionObject.optString("tips");
					field.errmsg=optionObject.optString("errmsg");
					field.regex=optionObject.optString("regex");
					field.mask=optionObject.optString("mask");
					field.rememberable=optionObject.optBoolean("rememberable");
					
					JSONObject valueObject = optionObject.optJSONObject("value");
					if (null != valueObject) {
						// Options become KeyValue pairs in the order JSONObject.keys() returns
						// them.
						Iterator ator = valueObject.keys();
						ArrayList kv = new ArrayList();
						KeyValue value=null;
						while (ator.hasNext()) {
							value=new KeyValue();
							value.key = (String) ator.next();
							value.value = valueObject.optString(value.key);
							kv.add(value);
						}
						field.value=kv;
					}
					mForm.add(field);
				}
			}
		}
	}
	
	
	/**
	 * Splits on "|" and ORs one bit per known tag, ignoring case and skipping unknown tags. For
	 * example, "redirect|fillform" gives 2|4 = 6 with first tag "redirect". Bits accumulate across
	 * calls.
	 */
	public void parseTodo(String todo)
    {
    	String[] todoArray=todo.split("\\|");
	    if(null!=todoArray && todoArray.length>0)
	    {     
	    	mFirstToDoStr=todoArray[0];
	    	for(String tag:todoArray)
	    	{
	    		if(0=="redirect".compareToIgnoreCase(tag))
	    		{
	    			mToDo|=TODO_REDIRECT;
	    		}else if(0=="fillform".compareToIgnoreCase(tag))
	    		{
	    			mToDo|=TODO_FILLFORM;
	    		}else if(0=="calltp".compareToIgnoreCase(tag))
	    		{
	    			mToDo|=TODO_CALLTP;
	    		}else if(0=="instruct".compareToIgnoreCase(tag))
	    		{
	    			mToDo|=TODO_INSTRUCT;
	    		}
	    	}
	    }
    }
	
	/**
	 * Works the same way for devices: "PC|MOBILE" gives 1|2 = 3.
	 */
	public void parseDeviceSupport(String deviceSupport)
    {
    	String[] todoArray=deviceSupport.split("\\|");
	    if(null!=todoArray && todoArray.length>0)
	    {
	    	for(String tag:todoArray)
	    	{
	    		if(0=="PC".compareToIgnoreCase(tag))
	    		{
	    			mDeviceSupport|=DEVICE_SUPPORTED_PC;
	    		}else if(0=="MOBILE".compareToIgnoreCase(tag))
	    		{
	    			mDeviceSupport|=DEVICE_SUPPORTED_MOBILE;
	    		}else if(0=="TABLET".compareToIgnoreCase(tag))
	    		{
	    			mDeviceSupport|=DEVICE_SUPPORTED_TABLET;
	    		}
	    	}
	    }
		
    }
	
	
	public boolean checkDevice(int device)
	{
		return BitFlags.hasFlag(mDeviceSupport, device);
	}
	
	public boolean checkTodo(int todo)
    {
    	return BitFlags.hasFlag(mToDo, todo);
    }
	

	public int getTodo()
    {
    	return mToDo;
    }
	
	/**
	 * Returns "instruct" only when PC is the sole supported device (mask exactly 1). For any other
	 * mask, e.g. 3 for "PC|MOBILE", it returns the first raw to-do tag.
	 */
	public String getFirstTodoStr(){
		
		if(mDeviceSupport==DEVICE_SUPPORTED_PC){
			return "instruct";
			
		}else{
			return mFirstToDoStr;
		}
	}
	
	public String getRedirectUrl() {
		return mRedirectUrl;
	}
	
	public String getTransactionId() {
		return mTransactionId;
	}
	
	public String getOrderId(){
		return mOrderId;
	}
	public String getOrderExtra(){
		return mOrderExtra;
	}

	public int getState() {
		return translateState(mState);
	}
	
	public String getStateStr() {
		return mState;
	}

	public String getAmount() {
		return mAmount;
	}
	
	public void setPMId( String pmId)
	{
		this.mPMId=pmId;
	}
	public String getPMId() {
		return mPMId;
	}
	
	public String getPMName(){
		return mPMName;
	}
	
	public void setPayerEmail(String payerEmail){
		 this.mPayerEmail=payerEmail;
	}
	
	public String getPayerEmail(){
		return mPayerEmail;
	}
	
	public String getAppName(){
		return mAppName;
	}
	

}
