/*
 * Read-only date field that opens a DatePickerDialog on click and writes the picked date back as
 * text. onDateSet stores year, month and day, then updateText formats them according to dateTheme.
 * Theme 8 also hides the day part of the picker, so only month and year are chosen.
 */
package com.brivetor.android.sdk.ui.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import java.lang.reflect.Field;
import java.util.Calendar;

public class FormDate extends FormEdit implements DatePickerDialog.OnDateSetListener, View.OnClickListener {

	private int year;
	private int month; // starts from 1
	private int day; // starts from 1

	/**
	 * A value of 5 gives day/month/year text, and 8 hides the day picker. Any other value,
	 * including the default 0, gives month/year text.
	 */
	private int dateTheme;
	
	public void setDateTheme(int dateTheme) {
		this.dateTheme = dateTheme;
	}	

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		this.year = year;
		// DatePicker months run from 0, so monthOfYear 2 is stored as 3.
		this.month = monthOfYear + 1;
		this.day = dayOfMonth;
		updateText();
	}

	public FormDate(Context context) {
		super(context);
		setOnClickListener(this);
		// Not focusable, so a tap reaches onClick instead of opening a keyboard.
		setFocusable(false);
		setFocusableInTouchMode(false);
	}
	
	public FormDate(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
		setFocusable(false);
		setFocusableInTouchMode(false);
	}

	public FormDate(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnClickListener(this);
		setFocusable(false);
		setFocusableInTouchMode(false);
	}

	@Override
	public void onClick(View v) {
		// The dialog always opens on the current date, not on the value already stored.
		Calendar c = Calendar.getInstance ();
		DatePickerDialog dialog = new DatePickerDialog(getContext(), this,
				c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DATE));
		dialog.setTitle(getHint());
		// Shown before the reflection below, which walks the dialog's declared fields for
		// mDatePicker.
		dialog.show();
		if(dateTheme == 8) {
			try {
				Field field[] = dialog.getClass().getDeclaredFields();
				for (Field f : field) {
					if ("mDatePicker".equals(f.getName())) {
						f.setAccessible(true);
						DatePicker picker = (DatePicker) f.get(dialog);
						// Below Lollipop the day view is found by its private field name. From
						// Lollipop on, the picker is switched to spinner mode and the day spinner
						// is found by its system id, which getIdentifier reports as 0 when absent.
						// Exceptions are ignored, leaving the day visible.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
							Field[] df1 = f.getType().getDeclaredFields();
							for (Field f1 : df1) {
								if ("mDayPicker".equals(f1.getName()) || "mDaySpinner".equals(f1.getName())) {
									f1.setAccessible(true);
									((View) f1.get(picker)).setVisibility(View.GONE);
								}
							}
						} else  {
							picker.setCalendarViewShown(false);
							picker.setSpinnersShown(true);
							int day = Resources.getSystem().getIdentifier("day", "id", "android");
							if (day != 0) {
								View daySpinner = picker.findViewById(day);
								if (daySpinner != null) {
									daySpinner.setVisibility(View.GONE);
								}
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	private void updateText() {
		StringBuilder builder = new StringBuilder();
		// Only the month is zero-padded. Theme 5 with day 7 and month 3 writes 7/03/ and then the
		// year; other themes write 03/ and then the year.
		if (dateTheme == 5) {
			if (month < 10) {
				builder.append(day).append("/").append(0).append(month)
						.append("/").append(year);
			} else {
				builder.append(day).append("/").append(month).append("/")
						.append(year);
			}
		} else {
			if (month < 10) {
				builder.append(0).append(month).append("/").append(year);
			} else {
				builder.append(month).append("/").append(year);
			}
		}
		setText(builder);
	}
	
	
}
