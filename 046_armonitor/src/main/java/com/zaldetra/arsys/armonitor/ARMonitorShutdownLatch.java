/*
 * Runs on its own thread to shut ARMonitor down: after a 100 ms pause it unbinds ARMonitorService
 * from the RMI registry at localhost on the given port, logs the outcome and a stopped banner,
 * then ends the JVM with status 0.
 */
package com.zaldetra.arsys.armonitor;

import com.zaldetra.arsys.logger.ARLogger;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

public class ARMonitorShutdownLatch extends Thread {

	private static ARLogger logger = ARLogger.getLogger("armonitor");
	private final int RMI_PORT;

	ARMonitorShutdownLatch(int rmiPort) {
		this.RMI_PORT = rmiPort;
	}

	@Override
	public void run() {

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			logger.error(String.format("Interrupted during the shutdown", this.RMI_PORT, e.getMessage()), e);
			return;
		} finally {
			StringBuffer name = new StringBuffer(50);
			// The URL must match the name under which the service was bound on this port,
			// otherwise unbind raises NotBoundException, which is only logged.
			name.append("rmi://localhost:").append(this.RMI_PORT).append("/ARMonitorService");
			try {
				Naming.unbind(name.toString());
				logger.info(String.format("Unbinding of armonitor on port [ %d ] is successful.", this.RMI_PORT));
			} catch (RemoteException e) {
				logger.error(String.format("Remote Exception occurred while Unbinding on port [ %d ], Error - [ %s ]",
						this.RMI_PORT, e.getMessage()), e);
			} catch (MalformedURLException e) {
				logger.error(
						String.format("Malformed URL Exception occurred while Unbinding on port [ %d ], Error - [ %s ]",
								this.RMI_PORT, e.getMessage()), e);
			} catch (NotBoundException e) {
				logger.error(
						String.format("Not-Bound Exception occurred while Unbinding on port [ %d ], Error - [ %s ]",
								this.RMI_PORT, e.getMessage()), e);
			} catch (Throwable e) {
				logger.error(String.format("Unknow System Error while Unbinding on port [ %d ]", this.RMI_PORT), e);
			}
			logger.info(
					String.format("******************************************************************************************"));
			logger.info(String.format("Armonitor Stopped."));
			logger.info(
					String.format("******************************************************************************************\n\n\n"));
			// Reached whether or not unbinding succeeded, since every Throwable from unbind is
			// caught above.
			System.exit(0);
		}
	}
}
