package com.zaldetra.arsys.pluginsvr.logging;

/** A buffered always-on log line and the bytes it takes (its UTF-8 length). */
public class StringWithSize {

	private final String str;
	private final long size;

	public StringWithSize(String str) {
		this.str = str;
		this.size = str == null ? 0 : str.getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
	}

	public String getStr() {
		return str;
	}

	public long getSize() {
		return size;
	}
}
