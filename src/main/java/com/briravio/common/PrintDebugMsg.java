/*
 * Prints a message to standard output only while Constant.IS_PRINT_DEBUG is true.
 */
package com.briravio.common;

public class PrintDebugMsg {

	public static void println(String message) {
		if (Constant.IS_PRINT_DEBUG)
			System.out.println(message);
	}

}
