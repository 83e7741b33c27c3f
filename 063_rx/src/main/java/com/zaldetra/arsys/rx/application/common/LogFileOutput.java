/*
 * Streams the full content of the file at the path given at construction into a JAX-RS response
 * body, then deletes that file whether or not the copy succeeded. The resource reference is stored
 * but not read here.
 */
package com.zaldetra.arsys.rx.application.common;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.StreamingOutput;

import org.apache.commons.io.FileUtils;

class LogFileOutput implements StreamingOutput {

	final SystemConfigurationResource resource;
	private final String fileLocation;

	LogFileOutput(SystemConfigurationResource resource, String _fileLocation) {
		this.resource = resource;
		this.fileLocation = _fileLocation;
	}

	@Override
	public void write(OutputStream output) throws IOException, WebApplicationException {
		try {
			Path path = Paths.get(fileLocation);
			// The whole file is read into memory before any byte is written, so the heap must hold
			// all of it. An empty file writes zero bytes and still flushes.
			byte[] data = Files.readAllBytes(path);
			output.write(data);
			output.flush();
		} catch (Exception e) {
			// Every failure, whether reading the path or writing to the client stream, becomes the
			// same WebApplicationException, and the original exception is not attached. The
			// finally block still deletes the file.
			throw new WebApplicationException("Error reading log files!!");
		} finally {
			// the file is removed once streamed; a failed delete is ignored
			try {
				FileUtils.forceDelete(new File(fileLocation));
			} catch (Exception e) {
			}
		}
	}

}
