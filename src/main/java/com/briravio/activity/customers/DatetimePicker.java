package com.briravio.activity.customers;

/**
 * 选择日期和时间：以 BackReslut 返回 "yyyy-MM-dd HH:mm:00"，结果码 4
 */
public class DatetimePicker extends DatePicker {

	@Override
	protected boolean withTime() {
		return true;
	}
}
