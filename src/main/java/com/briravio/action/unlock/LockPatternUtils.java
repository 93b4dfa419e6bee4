package com.briravio.action.unlock;

import android.content.Context;

import java.io.File;

/**
 * 手势密码的存储，密码保存在应用私有目录的 gesture.key 文件中
 */
public class LockPatternUtils {
	private static final String LOCK_PATTERN_FILE = "gesture.key";
	private final File patternFile;

	public LockPatternUtils(Context context) {
		patternFile = new File(context.getFilesDir(), LOCK_PATTERN_FILE);
	}

	/**
	 * 清除已保存的手势密码
	 */
	public void clearLock() {
		patternFile.delete();
	}
}
