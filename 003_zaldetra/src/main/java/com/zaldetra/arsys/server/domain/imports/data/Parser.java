package com.zaldetra.arsys.server.domain.imports.data;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.imports.data.service.impl.ARImportException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public abstract class Parser implements IParser {

	/**
	 * The signature for a UTF-8 encoded BOM.
	 */
	protected static final byte[] UTF8_BOM = {(byte)0xef, (byte)0xbb, (byte)0xbf};
	
	/**
	 * The signature for a UTF-16 BE encoded BOM.
	 */
	protected static final byte[] UTF16BE_BOM = {(byte)0xfe, (byte)0xff};
	
	/**
	 * The signature for a UTF-16 LE encoded BOM.
	 */
	protected static final byte[] UTF16LE_BOM = {(byte)0xff, (byte)0xfe};

	/**
	 * Duplicates are allowed: a listener added twice gets each event twice, and remove drops only
	 * one copy.
	 */
	private final List<IParseListener> listeners = new ArrayList<IParseListener>();
	
	private boolean abort;
	private boolean copyToLog;

	@Override
	public void addListener(IParseListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(IParseListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void fireEvent(ParseEvent event) throws ARImportException, ARException {
		if ((listeners != null) && (listeners.size() > 0)) {
			for (IParseListener listener : listeners) {
				// Listeners are called in the order they were added. An exception from one stops
				// delivery to the rest.
				listener.handleEvent(event);
			}
		}
	}

	@Override
	public boolean isAbort() {
		// Abort latches. Once any listener reports it, the flag stays true until setAbort(false)
		// is called, even if that listener later changes its answer.
		if ((listeners != null) && (listeners.size() > 0)) {
			for (IParseListener listener : listeners) {
				if (listener.isAbort()) {
					abort = true;
					break;
				}
			}
		}
		return abort;
	}

	@Override
	public void setAbort(boolean abort) {
		this.abort = abort;
	}

	@Override
	public boolean isCopyToLog() {
		return copyToLog;
	}

	@Override
	public void setCopyToLog(boolean copyToLog) {
		this.copyToLog = copyToLog;
	}
	
	/**
	 * Open a file with the given character set and return a reader for it.
	 * After all data has been read the reader must be closed using the {@link #closeFileReader(BufferedReader)}
	 * 
	 * @param fileName
	 *            - the file name
	 * @param charSet
	 *            - the character set to use when opening the file.
	 * @return the BufferedReader for the file
	 * @throws IOException
	 */
	public BufferedReader openFileReader(String fileName, String charSet) throws IOException, ARImportException {
		BufferedReader fileReader = null;
		try
		{
			// A null or empty charSet falls back to the platform default charset.
			if ((charSet != null) && (charSet.length() > 0)) {
				fileReader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), charSet));
			} else {
				fileReader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));
			}
		}
		catch (IOException e) {
			// Callers get a plain IOException carrying only the message. The original exception is
			// not attached as the cause.
			throw new IOException(e.getMessage());
		}

		return fileReader;
	}

	/**
	 * Closes a file with the given reader
	 * 
	 * @param reader
	 *            - the reader returned by {@link #openFileReader(String, String)}
	 */
	public void closeFileReader(BufferedReader reader) {
		// Null is ignored and close errors are swallowed, so cleanup never throws.
		try {
			if (reader != null) {
				reader.close();
			}
		} catch (IOException ioe) {
		}
	}
}
