package com.zaldetra.arsys.server.internal.transaction;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import org.eclipse.persistence.platform.server.ServerPlatformBase;
import org.eclipse.persistence.sessions.DatabaseSession;
import org.slf4j.Logger;

/**
 * Server platform that directs EclipseLink to this server's own JTA transaction controller class.
 */
public class EclipseLinkServerPlatform extends ServerPlatformBase {

	private static Logger logger = PlatformLogFactory
			.getLogger(EclipseLinkServerPlatform.class);

	public EclipseLinkServerPlatform(DatabaseSession newDatabaseSession) {
		super(newDatabaseSession);
	}

	/**
	 * Return the external transaction controller class for this platform.
	 * The class is loaded through this class's class loader, falling back to
	 * its parent class loader.
	 */
	@Override
	public Class<?> getExternalTransactionControllerClass() {
		Class<?> myclass = null;
		try {
			myclass = this.getClass()
					.getClassLoader().loadClass("com.zaldetra.arsys.server.internal.transaction.EclipseLinkJTATransactionController");
		} catch (ClassNotFoundException e) {
			try {
				myclass = this.getClass()
						.getClassLoader().getParent().loadClass("com.zaldetra.arsys.server.internal.transaction.EclipseLinkJTATransactionController");
			} catch (ClassNotFoundException e1) {
				logger.error(
						"Error creating the Class object of ToplinkJTATransactionController",
						e1);
			}
		}
		// Null when neither class loader finds the class. The failure is only logged, not thrown
		// to EclipseLink.
		return myclass;
	}
}
