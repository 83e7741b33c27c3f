package com.zaldetra.arsys.api;

import java.util.List;

/**
 * Thrown when a bulk entry transaction fails: besides the server's status it carries the
 * results of the single calls of the transaction that came back.
 */
public class ARBulkException extends ARException {

	private static final long serialVersionUID = 3025380717405848297L;

	private final List<BulkEntryReturn> m_results;

	public ARBulkException(List<StatusInfo> status, List<BulkEntryReturn> results) {
		super(status);
		m_results = results;
	}

	/**
	 * The results of the transaction's calls, in the order of the calls.
	 */
	public List<BulkEntryReturn> getBulkEntryReturn() {
		return m_results;
	}
}
