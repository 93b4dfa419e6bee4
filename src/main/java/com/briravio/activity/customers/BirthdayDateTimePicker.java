package com.briravio.activity.customers;

public class BirthdayDateTimePicker extends android.app.Activity {
}
