/*
 * Declares an empty Activity subclass that adds no behaviour of its own.
 */
package com.briravio.manager;

import android.app.Activity;

public class PushNotificationManage extends Activity {
}
