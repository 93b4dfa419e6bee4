/*
 * Starts the system camera and has it write the photo into a file the caller picks. The Activity
 * and Fragment overloads share one intent builder and differ only in which component gets the
 * result.
 */
package com.briravio.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.briravio.common.Constant;

import java.io.File;

/**
 * 调用相机拍照，结果以 900 返回
 */
public class MediaUtils {

	private static Intent cameraIntent(File photoFile) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera save the full image at this file URI. Without it, the
		// result carries only a small preview.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		return intent;
	}

	public static void openCamera(Activity activity, File photoFile) {
		activity.startActivityForResult(cameraIntent(photoFile), Constant.RESULT_CAMERA);
	}

	public static void openCamera(Fragment fragment, File photoFile) {
		fragment.startActivityForResult(cameraIntent(photoFile), Constant.RESULT_CAMERA);
	}
}
