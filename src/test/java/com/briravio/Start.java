package com.briravio;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.briravio.action.home.ParentFrame;

import org.junit.Test;

/**
 * Starts the app: the stand-in server, then the launcher screen and the tab it shows, printing
 * the texts on screen. With -Duser= and -Dpassword= it logs in first.
 * Run: mvn -B -q test -Dtest=Start [-Duser=demo -Dpassword=demo123]
 */
public class Start extends AppTestCase {

	@Test
	public void start() {
		String user = System.getProperty("user");
		if (user != null && !user.isEmpty()) {
			LoginLogoutTest.logIn(user, System.getProperty("password", ""));
			waitFor("the login reply", () -> latestToast() != null || dialogText(R.id.tv_title).equals("登录失败")
					|| dialogText(R.id.tv_content).contains("锁定"));
			// the answer: the toast of a login, or else the failure dialog
			System.out.println("== " + (latestToast() != null ? latestToast()
					: texts(latestDialog().getWindow().getDecorView())));
		}
		ParentFrame frame = launch(ParentFrame.class);
		System.out.println("== ParentFrame: " + texts(frame.getWindow().getDecorView()));
		Activity tab = launch(activityClass(currentTab(frame).getComponent().getClassName()), currentTab(frame));
		System.out.println("== " + tab.getClass().getSimpleName() + ": " + texts(tab.getWindow().getDecorView()));
	}

	@SuppressWarnings("unchecked")
	private static Class<Activity> activityClass(String name) {
		try {
			return (Class<Activity>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts of the visible views, list rows included. */
	static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString().trim();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			sb.append('[').append(((TextView) view).getText()).append("] ");
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				collect(list.getAdapter().getView(i, null, (ViewGroup) view), sb);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), sb);
		}
	}
}
