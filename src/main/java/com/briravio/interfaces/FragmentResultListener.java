/*
 * Callback letting a fragment pass a Bundle of results to its host.
 */
package com.briravio.interfaces;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * @Description TODO(Activity与碎片传值)
 */
public interface FragmentResultListener {
	public void onFragmentResult(Fragment fragment, Bundle bundle);
}
