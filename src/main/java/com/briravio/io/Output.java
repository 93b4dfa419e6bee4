package com.briravio.io;

import java.io.DataOutputStream;
import java.io.OutputStream;

/** Writes values in a binary form, read back by Input. */
public class Output extends DataOutputStream {

	public Output(OutputStream out) {
		super(out);
	}
}
