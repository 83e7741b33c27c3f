/*
 * Enumerates the five states a SupportCase reports through getCaseStatus.
 */
package com.zaldetra.arsys.rx.services.support.domain;

public enum SupportCaseStatus
{
	NEW,
	WORK_IN_PROGRESS,
	PENDING_CUSTOMER,
	SOLUTION_PROVIDED,
	CLOSED
}
