/*
 * Drop-down picker built on AutoCompleteTextView that shows the value of each KeyValue and reports
 * the key of the chosen one. setData copies the items and installs an adapter over their values.
 * onItemClick records the chosen position, and getValue maps it back to a key, which
 * RequiredValidator reads. Taking focus hides the keyboard and removes key input, and short taps
 * open or close the list.
 */
package com.brivetor.android.sdk.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.brivetor.android.sdk.model.KeyValue;
import com.brivetor.android.sdk.util.PaymentFlowUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;

public class FormSelect extends AutoCompleteTextView      
								implements AdapterView.OnItemClickListener {

	private ArrayList<KeyValue> items;

	private ArrayList<String> values;

	private FieldValidator validator;
	
	/**
	 * Index into items of the picked entry, or -1 when nothing is picked; every non-null setData
	 * call resets it.
	 */
	private int selectedIndex = -1;
	
	/*
	 * 當 drop down list 顯示, 才能收合
	 */
	private boolean dropDownShown;
	
	/*
	 * 最後一次手指按住畫面的時間ms
	 */
	private long lastTouchTime;
	
	public FormSelect(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnItemClickListener(this);
	}

	public FormSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(this);
	}

	public FormSelect(Context context) {
		super(context);
		setOnItemClickListener(this);
	}

	public void setData(ArrayList<KeyValue> data) {
		
		// A null list is ignored, and the previous items and selection stay.
		if(null == data) {
			return;
		}
		
		selectedIndex = -1;
		if(null == items) {
			items = new ArrayList<KeyValue>();
		} else {
			items.clear();
		}
		items.addAll(data);
		
		if(null == values) {
			values = new ArrayList<String>();
		} else {
			values.clear();
		}
		
		// values is kept parallel to items, so adapter position i shows items.get(i).value.
		for(KeyValue kv : items) {
			values.add(kv.value);
		}
		
		setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_spinner_dropdown_item, values));
	}


    
    public String getValue() {
		
		// Returns null until an item is picked, and also when the picked entry is null.
		if(selectedIndex > -1) {
			KeyValue kv = items.get(selectedIndex);
			if(null != kv) {
				return kv.key;
			}
		}
		return null;
	}

	@Override
	public boolean enoughToFilter() {
		
		// Always true, so filtering runs even with no text and the list offers every value.
		return true;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused) {
			// Filtering with an empty constraint loads the full list. Removing the key listener
			// means the text can change only by picking. Dismissing the list means that focus
			// alone does not leave it open.
			performFiltering("", 0);
			InputMethodManager inputManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getWindowToken(), 0);
			setKeyListener(null);
			dismissDropDown();
		} else {
			dropDownShown = false;
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchTime = Calendar.getInstance().getTimeInMillis();
			break;
		case MotionEvent.ACTION_UP:
			long releaseTime = Calendar.getInstance().getTimeInMillis();
			// A press shorter than 200 ms toggles the list: down at 0 and up at 150 toggles it,
			// while up at 250 leaves it as it is. The event still goes to the superclass
			// afterwards.
			if (releaseTime - lastTouchTime < 200) {
				if (dropDownShown) {
					dismissDropDown();
					dropDownShown = false;
				} else {
					requestFocus();
					showDropDown();
					dropDownShown = true;
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		dropDownShown = false;
		// pos indexes the adapter's current list, which lines up with items while the full,
		// unfiltered list is shown.
		selectedIndex = pos;
	}

	@Override
	public void setCompoundDrawables(Drawable left, Drawable top,
			Drawable right, Drawable bottom) {
		
		// Whatever right drawable the caller passes is replaced by the expand_more image at alpha
		// 66 of 255, with bounds of 60 by 60 pixels.
		Drawable expandDrawable = new BitmapDrawable(getResources(), PaymentFlowUtils.loadSdkImage(getContext(), "expand_more"));
		if(expandDrawable != null) {
			right = expandDrawable;
			right.mutate().setAlpha(66);
			right.setBounds(0, 0, 60, 60);
		}
		
		super.setCompoundDrawables(left, top, right, bottom);
	}
	
	public void setValidator(String requiredMsg) {
		// Replaces any earlier validator. None of the constructors builds one, so the field has no
		// validator until this is called.
		validator = new FormFieldValidator(this, 17, requiredMsg, getContext());
	}
	
	public String getTestErrorString() {
		if (null != validator) {
			return validator.getErrorMessage();
		}
		return null;
	}
	
	/**
	 * 若沒有設定驗證規則，則表示輸入合法
	 */
	public boolean isValid() {
		if (null != validator) {
			return validator.testValidity();
		}
		return true;
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// consume the delete key while the field is empty
        if (TextUtils.isEmpty(getText().toString()) && keyCode == KeyEvent.KEYCODE_DEL) {
        	return true;
        }
        return super.onKeyPreIme(keyCode, event);
	}
	
	private Drawable errorIcon = null;
	
	@Override
	public void setError(CharSequence error, Drawable icon) {
		super.setError(error,icon);
		
		errorIcon = icon;
		
		if (error != null) {
			showErrorIcon(icon);
		}
	}
	
	private void showErrorIcon(Drawable icon) {
		if(icon == null) {
			return;
		}
		
    	if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN || Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Class<?> textViewClass = Class.forName("android.widget.TextView");
                Field editor = textViewClass.getDeclaredField("mEditor");
                editor.setAccessible(true);
                Class<?> editorClass = Class.forName("android.widget.Editor");
                Method setErrorIcon = editorClass.getDeclaredMethod("setErrorIcon", Drawable.class);
                setErrorIcon.setAccessible(true);
                setErrorIcon.invoke(editor.get(this), icon);
            } catch (Exception e) {
            }
        }
    }
}
