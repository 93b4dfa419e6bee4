package com.briravio.activity.customers;

public class DatePicker extends android.app.Activity {
}
