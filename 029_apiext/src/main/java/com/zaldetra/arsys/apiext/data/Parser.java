/*
 * Abstract base for parsers that keeps an ordered list of parse listeners, forwards each event to
 * all of them, and tracks abort and copy-to-log flags; it also declares byte sequences for
 * subclasses.
 */
package com.zaldetra.arsys.apiext.data;

import com.zaldetra.arsys.api.ARException;

import java.util.ArrayList;
import java.util.List;

public abstract class Parser extends BaseObject implements IParser {
	
	protected static final byte[] UTF8_BOM = { (byte)0xEF, (byte)0xBB, (byte)0xBF };
	protected static final byte[] UTF16BE_BOM = { (byte)0xFE, (byte)0xFF };
	protected static final byte[] UTF16LE_BOM = { (byte)0xFF, (byte)0xFE };
	

	/**
	 * An ArrayList, so a listener added twice receives each event twice, and removeListener drops
	 * only one occurrence.
	 */
	private final List<IParseListener> listeners = new ArrayList<IParseListener>();
	private boolean abort = false;
	private boolean copyToLog = false;
	
	/**
	 * @param listener the listener to add
	 */
	public void addListener(IParseListener listener) {
		this.listeners.add(listener);
	}

	/**
	 * @param listener the listener to remove
	 */
	public void removeListener(IParseListener listener) {
		this.listeners.remove(listener);
	}
	
	/**
	 * Listeners run in registration order; an exception from one stops delivery to the rest.
	 */
	public void fireEvent(ParseEvent event) throws ARImportException, ARException {
		if ((listeners != null) && (listeners.size() > 0)) {
			for (IParseListener listener : listeners) {
				listener.handleEvent(event);
			}
		}
	}
	
	/**
	 * The flag is sticky: once any listener reports abort, it stays true until setAbort(false),
	 * and the next call polls the listeners again.
	 */
	public boolean isAbort() {
		if ((listeners != null) && (listeners.size() >0)) {
			for (IParseListener listener : listeners) {
				if (listener.isAbort()) {
					this.abort = true;
					break;
				}
			}
		}
		return abort;
	}

	public void setAbort(boolean abort) {
		this.abort = abort;
	}

	public boolean isCopyToLog() {
		return copyToLog;
	}

	public void setCopyToLog(boolean copyToLog) {
		this.copyToLog = copyToLog;
	}
}
