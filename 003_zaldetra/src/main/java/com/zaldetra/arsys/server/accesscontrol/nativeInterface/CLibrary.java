package com.zaldetra.arsys.server.accesscontrol.nativeInterface;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public interface CLibrary extends Library {
	CLibrary LIBC = Native.loadLibrary("c", CLibrary.class);

	/**
	 * Returns a zero-filled block of n_items * size bytes, as calloc(3) does.
	 */
	Pointer calloc(int n_items, int size);

	// warning: strdup(3) allocates with malloc, the result has to be freed
	Pointer strdup(String s);
}
