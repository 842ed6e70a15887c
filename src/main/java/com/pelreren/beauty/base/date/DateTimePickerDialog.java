/*
 * Shows a DatePicker above a 24-hour TimePicker inside a ScrollView, both set from a starting time
 * in milliseconds. Pressing the positive button reads both pickers into a Calendar with seconds
 * and milliseconds cleared and passes the resulting milliseconds to the listener. The negative
 * button only closes the dialog.
 */
package com.pelreren.beauty.base.date;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * 日期时间选择框:上面选日期,下面选时间,确定后回调所选时间的毫秒数
 */
public class DateTimePickerDialog extends AlertDialog implements
		DialogInterface.OnClickListener {

	private DatePicker datePicker;
	private TimePicker timePicker;
	private OnDateTimeSetListener onDateTimeSetListener;

	/**
	 * @param context
	 * @param date 初始显示的时间(毫秒)
	 */
	public DateTimePickerDialog(Context context, long date) {
		super(context);
		// getInstance uses the device's default time zone, so the pickers show the local date and
		// time of the given instant.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(date);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		datePicker = new DatePicker(context);
		// Calendar.MONTH is zero-based like DatePicker, so no offset is needed; no change listener
		// is attached.
		datePicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker = new TimePicker(context);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		layout.addView(datePicker);
		layout.addView(timePicker);
		ScrollView scrollView = new ScrollView(context);
		scrollView.addView(layout);
		setView(scrollView);

		setTitle("请选择时间");
		setButton(BUTTON_POSITIVE, "确定", this);
		// The cast picks the OnClickListener overload of setButton; with a null listener the
		// button only dismisses.
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
		this.onDateTimeSetListener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With no listener set, pressing the positive button just closes the dialog.
		if (onDateTimeSetListener != null) {
			// Clearing focus makes each picker commit a value still being typed in its text field
			// before it is read.
			datePicker.clearFocus();
			timePicker.clearFocus();
			Calendar calendar = Calendar.getInstance();
			calendar.set(datePicker.getYear(), datePicker.getMonth(),
					datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
					timePicker.getCurrentMinute(), 0);
			// The six-field set keeps the millisecond field from the current time, so it is zeroed
			// to land exactly on the chosen minute.
			calendar.set(Calendar.MILLISECOND, 0);
			onDateTimeSetListener.OnDateTimeSet(this, calendar.getTimeInMillis());
		}
	}

	/**
	 * 选好时间后的回调
	 */
	public interface OnDateTimeSetListener {
		void OnDateTimeSet(AlertDialog dialog, long date);
	}
}
