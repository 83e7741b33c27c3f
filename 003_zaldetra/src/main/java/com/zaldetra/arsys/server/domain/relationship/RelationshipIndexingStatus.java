package com.zaldetra.arsys.server.domain.relationship;

/**
 * Progress record for relationship indexing, shared between threads.
 */
public class RelationshipIndexingStatus {

	/**
	 * Fields are volatile so readers see the latest write without locking. The three fields are
	 * still not updated together as one unit.
	 */
	private volatile long indexStartTimeMS;
	private volatile long indexEndTimeMS;
	private volatile String messageStatus;

	/**
	 * @return the messageStatus
	 */
	public String getMessageStatus() {
		return messageStatus;
	}

	/**
	 * @param messageStatus
	 *            the messageStatus to set
	 */
	public void setMessageStatus(String messageStatus) {
		this.messageStatus = messageStatus;
	}

	/**
	 * @return the indexStartTimeMS
	 */
	public long getIndexStartTimeMS() {
		return indexStartTimeMS;
	}

	/**
	 * @param indexStartTimeMS
	 *            the indexStartTimeMS to set
	 */
	public void setIndexStartTimeMS(long indexStartTimeMS) {
		this.indexStartTimeMS = indexStartTimeMS;
	}

	/**
	 * @return the indexEndTimeMS
	 */
	public long getIndexEndTimeMS() {
		return indexEndTimeMS;
	}

	/**
	 * @param indexEndTimeMS
	 *            the indexEndTimeMS to set
	 */
	public void setIndexEndTimeMS(long indexEndTimeMS) {
		this.indexEndTimeMS = indexEndTimeMS;
	}

}
