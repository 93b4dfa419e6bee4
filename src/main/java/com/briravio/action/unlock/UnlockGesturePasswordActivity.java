package com.briravio.action.unlock;

public class UnlockGesturePasswordActivity extends android.app.Activity {
}
