package com.briravio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.briravio.stubserver.CrmServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric against the stand-in server, with helpers to drive screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestCase.MediaScanner.class)
public abstract class AppTestCase {

	/** The device's media scanner: it scans at once and reports each file back. */
	@Implements(MediaScannerConnection.class)
	public static class MediaScanner {
		@Implementation
		protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
				MediaScannerConnection.OnScanCompletedListener callback) {
			for (String path : paths)
				if (callback != null)
					callback.onScanCompleted(path, Uri.fromFile(new File(path)));
		}
	}

	@Before
	public void startServer() throws Exception {
		CrmServer.start();
		CrmServer.reset();
		// each test is a new start of the app: the menus' cached lists, which a list screen
		// clears when it is destroyed, start empty
		com.briravio.action.customers.CusActivity.clearDate();
		// the device has its SD card in
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		hostChildActivities();
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	/**
	 * The device's media provider, as far as a camera intent with a file: output needs it: the
	 * platform asks it to scan the file and keeps the file's own URI.
	 */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/** The pictures of the device: the files in DCIM, oldest first. */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			File[] files = new File(Environment.getExternalStorageDirectory(), "DCIM").listFiles();
			if (files != null) {
				java.util.Arrays.sort(files, java.util.Comparator.comparingLong(File::lastModified));
				for (File f : files)
					cursor.addRow(new Object[] { f.getAbsolutePath() });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * CusDetailTabActivity hosts its pages through LocalActivityManager, which launches them
	 * through the ActivityThread; Robolectric's has no system context and can't say whether an
	 * intent is for the SDK sandbox, so give it the app's context and that answer.
	 */
	static void hostChildActivities() throws Exception {
		Object thread = RuntimeEnvironment.getActivityThread();
		Field systemContext = thread.getClass().getDeclaredField("mSystemContext");
		systemContext.setAccessible(true);
		if (systemContext.get(thread) != null)
			return;
		Context context = RuntimeEnvironment.getApplication().getBaseContext();
		systemContext.set(thread, context);
		PackageManager pm = context.getPackageManager();
		Class<?> c = pm.getClass();
		while (!c.getName().equals("android.app.ApplicationPackageManager"))
			c = c.getSuperclass();
		Field mPM = c.getDeclaredField("mPM");
		mPM.setAccessible(true);
		Object real = mPM.get(pm);
		mPM.set(pm, Proxy.newProxyInstance(mPM.getType().getClassLoader(), new Class<?>[] { mPM.getType() },
				(proxy, method, args) -> {
					if (method.getName().equals("getSdkSandboxPackageName"))
						return "com.android.sdksandbox";
					try {
						return method.invoke(real, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				}));
	}

	/** The activity a TabActivity shows in its current tab (Robolectric's TabHost starts none). */
	public static Intent currentTab(TabActivity frame) {
		return shadowOf(shadowOf(frame.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
	}

	/**
	 * Runs the main looper, its clock moving on, until the condition holds (worker threads
	 * answer meanwhile).
	 */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The device's location service gets a fix from the given provider. */
	public static void giveFix(String provider, double latitude, double longitude) {
		android.location.LocationManager lm = (android.location.LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		android.location.Location fix = new android.location.Location(provider);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		shadowOf(lm).setProviderEnabled(provider, true);
		shadowOf(lm).simulateLocation(fix);
	}

	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		T activity = controller.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Launches the activity, taps the views with the given ids, and returns it as the system
	 * builds it anew from its saved state, as after a rotation.
	 */
	public static <T extends Activity> T turned(Class<T> type, int... taps) {
		ActivityController<T> shown = Robolectric.buildActivity(type).setup();
		for (int id : taps)
			click(shown.get(), id);
		T activity = shown.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	public static <T extends Activity> T launch(Class<T> type) {
		return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Launches the activity the given one started last, with that intent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started from " + from, next != null);
		assertTrue("started " + next.getComponent() + ", not " + type.getName(),
				next.getComponent().getClassName().equals(type.getName()));
		return launch(type, next);
	}

	/** Hands the answer of a screen, once it finishes, back to the one that started it. */
	public static void back(Activity from, Activity screen) {
		waitFor("the answer", () -> screen.isFinishing());
		shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the latest toast, the app's own toast layout included. */
	public static String latestToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null)
			return null;
		if (toast.getView() != null)
			return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
		return ShadowToast.getTextOfLatestToast();
	}

	public static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** A text of the latest dialog, "" while there is none or it lacks the view. */
	public static String dialogText(int id) {
		Dialog dialog = latestDialog();
		TextView view = dialog == null ? null : (TextView) dialog.findViewById(id);
		return view == null ? "" : view.getText().toString();
	}

	/** Taps a list row, handing the row's view as a tap does. */
	public static void clickRow(android.widget.ListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row == null)
			row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row of the latest popup menu (PopuJar) that shows the label. */
	public static void popupItem(String label) {
		View root = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		View row = find(root, label);
		assertTrue("no popup item " + label, row != null);
		while (!row.hasOnClickListeners())
			row = (View) row.getParent();
		row.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first view under root that is a TextView showing the text. */
	public static View find(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text))
			return root;
		if (root instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				View found = find(((android.view.ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	public static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(Activity activity, int id) {
		click(activity.getWindow().getDecorView(), id);
	}

	public static void click(View root, int id) {
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
