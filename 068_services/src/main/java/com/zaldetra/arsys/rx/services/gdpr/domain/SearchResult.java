package com.zaldetra.arsys.rx.services.gdpr.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * A row of the PII search result record definition: one field of one record that matched a
 * search. Its operation status is stored by code.
 */
public class SearchResult {

	/**
	 * The outcome of an operation on a search result, stored as its integer code.
	 */
	public enum Status {
		SUCCESS(0),
		FAILURE(1);

		private static final Map<Integer, Status> STATUS_BY_CODE = new HashMap<Integer, Status>();

		static {
			for (Status status : values()) {
				STATUS_BY_CODE.put(status.code, status);
			}
		}

		private final int code;

		Status(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		/**
		 * @return the status of the given code, or null for an unknown one
		 */
		public static Status valueOf(final int code) {
			return STATUS_BY_CODE.get(code);
		}
	}
}
