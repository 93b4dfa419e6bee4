package com.briravio.activity.customers;

public class DatetimePicker extends android.app.Activity {
}
