/*
 * Streams a byte array, given at construction, to the JAX-RS response stream in one write followed
 * by a flush.
 */
package com.zaldetra.arsys.rx.application.license;

import java.io.IOException;
import java.io.OutputStream;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.StreamingOutput;

class LicenseReportOutput2 implements StreamingOutput {
	private final byte[] reportData;

	LicenseReportOutput2(byte[] reportData) { 
		// The caller's array is stored as is, not copied.
		this.reportData = reportData;
	}

	@Override
	public void write(OutputStream outputStream) throws IOException,
			WebApplicationException {

		outputStream.write(reportData);
		outputStream.flush();
	}
}
