package com.zaldetra.arsys.server.domain.imports.data;

/**
 * Outcome of processing one input record, with enough context to report it: source file,
 * destination form, line, message and raw data.
 */
public class RecordResult {
	
	/**
	 * The type of result that needs to be reported
	 */
	public enum Status {
		/**
		 * Report no type, used as the default value
		 */
		NONE,
		/**
		 * Report that the processing of this record was successful
		 */
		SUCCESS,
		/**
		 * Report that the record failed for a non fatal reason.  Non
		 * fatal reasons can be a multiple matches when matching
		 */
		WARN,
		/**
		 * Report that the record failed and processing should continue
		 */
		SKIP,
		/**
		 * Report that the record failed and processing should stop
		 */
		ERROR
	}

	//default to an unknown status
	private Status status = Status.NONE;

	/**
	 * Stored as given, with no range check.
	 */
	private int lineNumber;

	private String message;
	private String data;

	private String destinationForm;
	private String sourceFile;

	/**
	 * Creates the result for a single record.
	 */
	public RecordResult(String sourceFile, String destinationForm, Status status, int lineNumber, String message, String data) {
		this.sourceFile = sourceFile;
		this.destinationForm = destinationForm;
		// Replaces the NONE default, so a null status argument leaves the status null.
		this.status = status;
		this.lineNumber = lineNumber;
		this.message = message;
		// Raw record text, kept separately from the message so both can be reported.
		this.data = data;
	}

	/**
	 * @return the content
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setMessage(String content) {
		this.message = content;
	}

	/**
	 * @return the lineNumber
	 */
	public int getLineNumber() {
		return lineNumber;
	}

	/**
	 * @param lineNumber
	 *            the lineNumber to set
	 */
	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	/**
	 * @return the status
	 */
	public Status getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(Status status) {
		this.status = status;
	}

	/**
	 * @return the destinationForm
	 */
	public String getDestinationForm() {
		return destinationForm;
	}

	/**
	 * @param destinationForm the destinationForm to set
	 */
	public void setDestinationForm(String destinationForm) {
		this.destinationForm = destinationForm;
	}

	/**
	 * @return the sourceFile
	 */
	public String getSourceFile() {
		return sourceFile;
	}

	/**
	 * @param sourceFile the sourceFile to set
	 */
	public void setSourceFile(String sourceFile) {
		this.sourceFile = sourceFile;
	}

	/**
	 * @return the data
	 */
	public String getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(String data) {
		this.data = data;
	}
}
