/*
 * Output formats, each carrying a property code, a file extension and a MIME type. The three
 * static lookups scan values() in declaration order and return the first match, or null when
 * nothing matches.
 */
package com.zaldetra.arsys.arreporting;

public enum OutputFormat {

	HTML("0",".html", "text/html"), 
	/**
	 * Shares its extension and MIME type with HTML. Because HTML is declared first,
	 * fromExtension(".html") and fromMimeType("text/html") always return HTML.
	 */
	EMBEDDED_HTML("100",".html", "text/html"),
	PDF("1",".pdf", "application/pdf"), 
	PPT("3",".ppt", "application/vnd.ms-powerpoint"), 
	DOC("2",".doc", "application/vnd.ms-word"), 
	XLS("4",".xls", "application/vnd.ms-excel");

	private final String propValue;
	private final String extension;
	private final String mimeType;
	
	OutputFormat(String propValue, String extension, String mimeType) {
		this.propValue = propValue;
		this.extension = extension;
		this.mimeType = mimeType;
	}
	
	public String getPropValue() {
		return this.propValue;
	}


	public String getExtension() {
		return this.extension;
	}


	public String getMimeType() {
		return this.mimeType;
	}
	
	public static OutputFormat fromPropValue(String propValue) {
		for (OutputFormat format : OutputFormat.values()) {
			// equals is called on the constant's own value, so a null argument matches nothing and
			// returns null rather than throwing.
			if (format.getPropValue().equals(propValue)) {
				return format;
			}
		}
		return null;
	}
	
	public static OutputFormat fromExtension(String extension) {
		for (OutputFormat format : OutputFormat.values()) {
			if (format.getExtension().equals(extension)) {
				return format;
			}
		}
		return null;
	}

	public static OutputFormat fromMimeType(String mimeType) {
		for (OutputFormat format : OutputFormat.values()) {
			if (format.getMimeType().equals(mimeType)) {
				return format;
			}
		}
		return null;
	}

}
