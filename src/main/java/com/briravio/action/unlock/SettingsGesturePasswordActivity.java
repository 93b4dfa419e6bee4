package com.briravio.action.unlock;

public class SettingsGesturePasswordActivity extends android.app.Activity {
}
