/*
 * Stores and checks the gesture as a hash. A pattern becomes a string of cell indices, the UTF-8
 * bytes of that string are hashed with SHA-1, and the 20-byte digest is written to, or compared
 * with, a file in the app's files directory.
 */
package com.briravio.action.unlock;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 手势密码的存储：图案的 SHA-1 摘要保存在应用私有目录的 gesture.key 文件中
 */
public class LockPatternUtils {
	private static final String LOCK_PATTERN_FILE = "gesture.key";
	private final File patternFile;

	public LockPatternUtils(Context context) {
		patternFile = new File(context.getFilesDir(), LOCK_PATTERN_FILE);
	}

	/**
	 * 图案转为格子序号组成的字符串，如 "0124"
	 */
	public static String patternToString(List<LockPatternView.Cell> pattern) {
		// Cells are appended in drawing order, so (2,0), (1,1), (0,2) give indices 6, 4, 2 and the
		// string "642".
		StringBuilder sb = new StringBuilder();
		for (LockPatternView.Cell cell : pattern)
			sb.append(cell.getIndex());
		return sb.toString();
	}

	private static byte[] patternToHash(List<LockPatternView.Cell> pattern) {
		try {
			return MessageDigest.getInstance("SHA-1").digest(
					patternToString(pattern).getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		try {
			// Writing replaces any earlier digest. I/O failures surface as IllegalStateException.
			FileOutputStream out = new FileOutputStream(patternFile);
			out.write(patternToHash(pattern));
			out.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 图案是否与保存的一致
	 */
	public boolean checkPattern(List<LockPatternView.Cell> pattern) {
		try {
			// A missing file or a read error gives false, so when nothing is stored no pattern can
			// match.
			return patternFile.exists() && MessageDigest.isEqual(
					Files.readAllBytes(patternFile.toPath()), patternToHash(pattern));
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 清除已保存的手势密码
	 */
	public void clearLock() {
		patternFile.delete();
	}
}
