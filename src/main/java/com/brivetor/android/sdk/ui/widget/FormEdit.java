/*
 * EditText for forms that can carry a FieldValidator, an input mask and a form type. The validator
 * comes from XML attributes when the view is inflated, or from setValidator with a type or a
 * pattern; isValid and getTestErrorString delegate to it. setMask attaches a MaskWatcher, after
 * which getValue strips separator characters from the text. It also ignores delete while empty
 * and, on API 16 and 17, re-sets its error icon by reflection on focus change.
 */
package com.brivetor.android.sdk.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.brivetor.android.sdk.util.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FormEdit extends EditText {

	String mask;

	private FieldValidator validator;
	
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	protected int formType;
	
	/**
	 * Unlike the other two constructors, this one builds no validator from attributes.
	 */
	public FormEdit(Context context) {
		super(context);
	}
		
	public FormEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		validator = new FormFieldValidator(this, attrs, context);
	}

	public FormEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		validator = new FormFieldValidator(this, attrs, context);
	}
	
	public void setFormType(int formType) {
		this.formType = formType;
	}
	
	public int getFormType() {
		return this.formType;
	}

	public FieldValidator getEditTextValidator() {
		return validator;
	}

	public void setValidator(FieldValidator validator) {
		this.validator = validator;
	}

	public void setValidator(int type, String requiredMsg) {
		setValidator(type, requiredMsg, null);
	}

	public void setValidator(int type, String requiredMsg, String pattern) {
		FormFieldValidator formValidator = null;
		// A non-empty pattern takes priority and type is ignored, though the required message is
		// still attached. With no pattern, the validator is built from type and the message.
		if (!StringUtils.isEmpty(pattern)) {
			formValidator = new FormFieldValidator(this, getContext());
			formValidator.setPattern(pattern, getContext());
			formValidator.setRequiredMessage(requiredMsg,
					getContext());
		} else {
			formValidator = new FormFieldValidator(this, type,
					requiredMsg, getContext());
		}

		// Replaces any earlier validator, including one built from XML attributes.
		validator = formValidator;
	}

	public String getTestErrorString() {
		if (null != validator) {
			return validator.getErrorMessage();
		}
		return null;
	}

	public void setMask(String mask) {
		if (!StringUtils.isEmpty(mask)) {
			// Each call with a non-empty mask adds a further watcher alongside any earlier ones.
			// An empty or null mask is ignored and leaves the previous mask in place.
			this.mask = mask;
			TextWatcher watcher = MaskWatcher.create(this.mask, this);
			addTextChangedListener(watcher);
		}
	}

	public String getValue() {
		// Returns an empty string, not null, when there is no text.
		String value = "";
		Editable editable = getText();
		if (null != editable) {
			value = editable.toString();
			// With a mask set, dashes, dots, slashes and spaces are removed, so 12-34 56 becomes
			// 123456; without one the text comes back as typed.
			if (null != mask)
				value = value.replaceAll("[-\\.\\/ ]", "");
		}
		return value;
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
		
		// Kept even when error is null, so the next focus change passes it to showErrorIcon again.
		errorIcon = icon;
		
		if (error != null) {
			showErrorIcon(icon);
		}
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		showErrorIcon(errorIcon);
	}
	
	private void showErrorIcon(Drawable icon) {
		if(icon == null) {
			return;
		}
		
    	// API 16 and 17 only; reflection errors are swallowed and the icon stays as the superclass
    	// left it.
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
