/*
 * Checked exception for a stopped data export; getMessage returns the constructor's text, kept in
 * its own field.
 */
package com.zaldetra.arsys.server.rx.services.dataexport.domain;

public class DataExportStoppedException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String message;

	public DataExportStoppedException(final String message) {
		this.message = message;
	}

	@Override
	public String getMessage() {
		return message;
	}
}
