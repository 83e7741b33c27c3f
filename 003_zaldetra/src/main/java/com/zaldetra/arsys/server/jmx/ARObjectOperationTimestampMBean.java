/*
 * Declares a read-only management interface that reports, for forms, filters, active links, menus,
 * escalations, containers and images, the last time one was created, modified and deleted.
 */
package com.zaldetra.arsys.server.jmx;

import java.util.Date;

/**
 * An interface to MBean for getting last update timestamp for following
 * metadata enitity
 */
public interface ARObjectOperationTimestampMBean {

	/**
	 * Under the standard MBean naming rule, each getter here is exposed as a read-only attribute,
	 * such as LastFormCreationTime.
	 */
	Date getLastFormCreationTime();

	Date getLastFormModificationTime();

	Date getLastFormDeletionTime();

	Date getLastFilterCreationTime();

	Date getLastFilterModificationTime();

	Date getLastFilterDeletionTime();

	Date getLastActiveLinkCreationTime();

	Date getLastActiveLinkModificationTime();

	Date getLastActiveLinkDeletionTime();

	Date getLastMenuCreationTime();

	Date getLastMenuModificationTime();

	Date getLastMenuDeletionTime();

	Date getLastEscalationCreationTime();

	Date getLastEscalationModificationTime();

	Date getLastEscalationDeletionTime();

	Date getLastContainerCreationTime();

	Date getLastContainerModificationTime();

	Date getLastContainerDeletionTime();

	Date getLastImageCreationTime();

	Date getLastImageModificationTime();

	Date getLastImageDeletionTime();

}
