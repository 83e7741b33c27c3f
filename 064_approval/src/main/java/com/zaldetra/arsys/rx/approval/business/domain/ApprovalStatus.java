/*
 * Defines approval states, each with an integer value and a display label, and builds two static
 * lookup maps when the enum loads so a state can be found by either one.
 */
package com.zaldetra.arsys.rx.approval.business.domain;

import java.util.HashMap;
import java.util.Map;

public enum ApprovalStatus
{

	/**
	 * Preview and Closed both use value 7; the static block puts them in declaration order, so the
	 * value map keeps Closed and get(7) returns Closed.
	 */
	Pending(0, "Pending"), Approved(1, "Approved"), Rejected(2, "Rejected"), OnHold(3, "On Hold"), RequestMoreInformation(
			4, "Request More Information"), Cancelled(5, "Cancelled"), Error(6, "Error"), Preview(7, "Preview"), Closed(
					7, "Closed"), Reassign(8, "Reassign");
	private int value;
	private String label;

	private static Map<Integer, ApprovalStatus> approvalStatusByValue;
	private static Map<String, ApprovalStatus> approvalStatusByLabel;

	static
	{
		approvalStatusByValue = new HashMap<Integer, ApprovalStatus>();
		approvalStatusByLabel = new HashMap<String, ApprovalStatus>();
		for (ApprovalStatus approvalStatus : values())
		{
			approvalStatusByValue.put(approvalStatus.value, approvalStatus);
			approvalStatusByLabel.put(approvalStatus.label, approvalStatus);

		}
	}

	private ApprovalStatus(int value, String label)
	{
		this.value = value;
		this.label = label;
	}

	public int getValue()
	{
		return value;
	}

	public String getLabel()
	{
		return label;
	}

	/**
	 * Returns null for any value no state was put under, such as 9.
	 */
	public static ApprovalStatus get(int value)
	{
		return approvalStatusByValue.get(value);
	}

	/**
	 * Matches the label exactly, spaces and case included, so "On Hold" finds OnHold while
	 * "OnHold" returns null.
	 */
	public static ApprovalStatus get(String value)
	{
		return approvalStatusByLabel.get(value);
	}

}
