package com.briravio.io;

import java.io.DataInputStream;
import java.io.InputStream;

/** Reads the binary form that Output writes. */
public class Input extends DataInputStream {

	public Input(InputStream in) {
		super(in);
	}
}
