/*
 * Auto-complete text field that carries a FieldValidator built from its XML attributes and ignores
 * the delete key while it is empty. setError remembers the icon it is given. Both setError and
 * every focus change pass that icon to showErrorIcon. On API levels 16 and 17, showErrorIcon
 * reaches into the TextView's private editor by reflection to set the icon.
 */
package com.brivetor.android.sdk.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FormAutoCompleteTextView extends AutoCompleteTextView {

	/**
	 * Built from the layout attributes in the two inflating constructors. setEditTextValidator can
	 * replace it, including with null.
	 */
	private FieldValidator validator;
	
	public FormAutoCompleteTextView(Context context) {
		super(context);
		// Only the XML-inflating constructors are usable; this one always throws once the
		// superclass is built.
		throw new RuntimeException("Not supported");
	}

	public FormAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		validator = new FormFieldValidator(this, attrs, context);
	}

	public FormAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		validator = new FormFieldValidator(this, attrs, context);
	}
	
	public FieldValidator getEditTextValidator() {
		return validator;
	}

	public void setEditTextValidator(FieldValidator validator) {
		this.validator = validator;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// consume the delete key while the field is empty
        if (TextUtils.isEmpty(getText().toString()) && keyCode == KeyEvent.KEYCODE_DEL) {
        	return true;
        }
        return super.onKeyPreIme(keyCode, event);
	}
	
	/**
	 * Holds the last icon passed to setError, and keeps it even when the error text is null.
	 */
	private Drawable errorIcon = null;
	
	@Override
	public void setError(CharSequence error, Drawable icon) {
		super.setError(error,icon);
		
		errorIcon = icon;
		
		if (error != null) {
			showErrorIcon(icon);
		}
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Reapplies the remembered icon after the superclass has handled the focus change.
		showErrorIcon(errorIcon);
	}
	
	private void showErrorIcon(Drawable icon) {
		if(icon == null) {
			return;
		}
    	// Runs only when SDK_INT is 16 or 17. Any reflection failure is swallowed, leaving the
    	// icon as the superclass set it.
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
