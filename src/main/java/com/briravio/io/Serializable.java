package com.briravio.io;

import java.io.IOException;

/** Interface for writing and reading objects to binary. */
public interface Serializable {
	/**
	 * deserialize must read fields in the same order serialize wrote them, because the binary form
	 * holds no field names.
	 */
	public void serialize (Output output) throws IOException;

	/**
	 * Fills this existing instance from the input instead of returning a new object.
	 */
	public void deserialize (Input input) throws IOException;
}
