/*
 * Carries the results of a PII search job: the outer object holds a job id, a job status and a
 * list of SearchRecord entries, each naming one record by form, field and record id with the text
 * found and its replacement. Objects are built by the constructors or by setters and serialized
 * with Jackson annotations. Identity of the outer object rests on jobId alone. totalSize is kept
 * apart from the list and stays 0 until setTotalSize is called.
 */
package com.zaldetra.arsys.rx.services.gdpr.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PiiSearchRecords {

	// @formatter:off
	/**
	 * Search Record holds information of PII text found in a record, identified by form name, field name and record Id.
	 */
	@JsonInclude(JsonInclude.Include.NON_EMPTY)	
	public static class SearchRecord {

		public enum Status {
			
			SUCCESS(0), 
			FAILURE(1);
			

			private int code;
			/**
			 * Filled by the static block below, which Java runs after both constants exist, so
			 * every code is present before valueOf(int) is called.
			 */
			private static Map<Integer, Status> map = new HashMap<Integer, Status>();

			static {
				for (Status status : Status.values()) {
					map.put(status.code, status);
				}
			}

			Status(int code) { this.code = code;	}

			public int getCode() { return code;	}

			/**
			 * Returns null rather than throwing for an unknown code: valueOf(1) gives FAILURE,
			 * valueOf(2) gives null.
			 */
			public static Status valueOf(final int pageType) {	return map.get(pageType); }
		}
		//@formatter:on
		private String recordId;
		private String content;
		private boolean ignorable;
		private Status status;
		private String formName;
		private String fieldName;
		private String piiText;
		private String replaceString;
		/**
		 * Printed by toString but left out of JSON output.
		 */
		@JsonIgnore
		private String operationId;
		/**
		 * Not set by the field constructor and not printed by toString; only setGuid assigns it.
		 */
		private String guid;

		public SearchRecord() {}
		
		/**
		 * formName, fieldName, recordId, content and operationId must be non-null or a
		 * NullPointerException is thrown. piiText, replaceString and status may be null, and the
		 * class-level NON_EMPTY rule then omits them from JSON.
		 */
		public SearchRecord(String formName, String fieldName, String recordId, String content, String piiText,
				String replaceString, boolean ignorable, Status status,String operationId) {
			super();
			this.formName = Objects.requireNonNull(formName);
			this.fieldName= Objects.requireNonNull(fieldName);
			this.recordId = Objects.requireNonNull(recordId);
			this.content = Objects.requireNonNull(content);
			this.piiText = piiText;
			this.replaceString = replaceString;
			this.ignorable = ignorable;
			this.status = status;
			this.operationId =Objects.requireNonNull(operationId);
		}

		public String getOperationId() {
			return operationId;
		}

		public String getRecordId() {
			return recordId;
		}

		public String getContent() {
			return content;
		}

		public Status getStatus() {
			return status;
		}

		public boolean getIgnorable() {
			return ignorable;
		}

		public String getFormName() {
			return formName;
		}

		public String getPiiText() {
			return piiText;
		}

		public String getReplaceString() {
			return replaceString;
		}

		public String getFieldName() {
			return fieldName;
		}

		public String getGuid() {
			return guid;
		}

		public void setPiiText(String piiText) {
			this.piiText = piiText;
		}

		public void setReplaceString(String replaceString) {
			this.replaceString = replaceString;
		}

		public void setFieldName(String fieldName) {
			this.fieldName = fieldName;
		}

		public void setFormName(String formName) {
			this.formName = Objects.requireNonNull(formName);
		}

		public void setStatus(Status status) {
			this.status = status;
		}

		public void setIgnorable(boolean ignorable) {
			this.ignorable = Objects.requireNonNull(ignorable);
		}

		public void setContent(String content) {
			this.content = Objects.requireNonNull(content);
		}

		public void setRecordId(String recordId) {
			this.recordId = Objects.requireNonNull(recordId);
		}

		public void setOperationId(String operationId) {
			this.operationId = operationId;
		}

		public void setGuid(String guid) {
			this.guid = guid;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("SearchRecord [recordId=").append(recordId).append(", content=").append(content)
					.append(", ignorable=").append(ignorable).append(", status=").append(status).append(", formName=")
					.append(formName).append(", fieldName=").append(fieldName).append(", piiText=").append(piiText)
					.append(", replaceString=").append(replaceString).append(", operationId=").append(operationId)
					.append("]");
			return builder.toString();
		}
	
	}

	private int totalSize;
	private String jobId;
	private PiiJobInfo.Status status;
	/**
	 * Starts empty, so a default-constructed instance returns a non-null list.
	 */
	private List<SearchRecord> searchRecords=new ArrayList<SearchRecord>();

	public PiiSearchRecords(){}
	
	/**
	 * Stores the list reference as passed, without the null checks of setSearchRecords; totalSize
	 * is not set here.
	 */
	public PiiSearchRecords(String jobId,PiiJobInfo.Status status,List<SearchRecord> searchRecords) {
		this.jobId=jobId;
		this.status=status;
		this.searchRecords = searchRecords;
	}
	
	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public void setStatus(PiiJobInfo.Status status) {
		this.status = status;
	}

	public void setJobId(String jobId) {
		this.jobId = Objects.requireNonNull(jobId);
	}

	/**
	 * Every element is checked before the assignment, so a list holding a null throws
	 * NullPointerException and leaves the previous list in place. The list is stored, not copied.
	 */
	public void setSearchRecords(List<SearchRecord> searchRecords) {
		Objects.requireNonNull(searchRecords);
		searchRecords.stream().forEach(Objects::requireNonNull);
		this.searchRecords = searchRecords;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public String getJobId() {
		return jobId;
	}

	public PiiJobInfo.Status getStatus() {
		return status;
	}

	public List<SearchRecord> getSearchRecords() {
		return searchRecords;
	}

	/**
	 * Matches equals by using only jobId: the result is 31 when jobId is null, otherwise 31 +
	 * jobId.hashCode().
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((jobId == null) ? 0 : jobId.hashCode());
		return result;
	}

	/**
	 * Two instances with the same jobId, or both with a null jobId, are equal whatever their
	 * status, totalSize or records. Comparing getClass keeps subclasses from equalling this class.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) { return true; }
		if (obj == null) { return false; }
		if (getClass() != obj.getClass()) { return false; }
		PiiSearchRecords other = (PiiSearchRecords) obj;
		if (jobId == null) {
			if (other.jobId != null) { return false; }
		} else if (!jobId.equals(other.jobId)) { return false; }
		return true;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PiiSearchRecords [jobId=").append(jobId).append(", status=").append(status)
				.append(", searchRecords=").append(Objects.toString(searchRecords)).append("]");
		return builder.toString();
	}
	
}
