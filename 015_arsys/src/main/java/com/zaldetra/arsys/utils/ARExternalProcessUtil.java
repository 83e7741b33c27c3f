/*
 * On Windows, and only when the arserver_on_timeout environment variable reads 1, starts a fixed
 * external command naming the given server on a background daemon thread and logs its output at
 * trace level.
 */
package com.zaldetra.arsys.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

class ARExternalProcessUtil extends Thread {
	private static Logger log = Logger.getLogger(ARExternalProcessUtil.class);
	private static String osName = System.getProperty("os.name");
	private static boolean isWindows = osName.startsWith ("Win");
	private static String TIMEOUT_ENV = "arserver_on_timeout";
	private static String ENABLED_VALUE = "1";
	private String serverName;
	private String [] command;
	
	ARExternalProcessUtil(String serverName) {
		this.serverName = serverName;
		this.command = new  String[]{"cmd", "/c" , "staf", serverName, "PROCESS", "START", "SHELL","COMMAND","c:\\work\\rundump.bat"};
	}
	
	static void runProcess(String serverName) {
		if (isWindows) {
			String strState = System.getenv(TIMEOUT_ENV);
			// The value is trimmed first, so " 1 " also enables the run.
			if (strState != null && strState.length() > 0 && ENABLED_VALUE.equals(strState.trim().toString()) ) {
				ARExternalProcessUtil externalProc = new ARExternalProcessUtil(serverName);
				// The thread is a daemon, so a still-running command does not keep the JVM from
				// exiting.
				externalProc.setDaemon(true);
				externalProc.start();
			}
		}
	}
	
	public void run() {
		Process proc = null;
		try {
			proc = Runtime.getRuntime().exec(this.command);
			proc.waitFor();
			if (log.isTraceEnabled()) {
				// Output is read only after the process has ended, and only when trace logging is
				// on.
				BufferedReader reader =
					new BufferedReader (
							new InputStreamReader(proc.getInputStream())
							);

				String line = null;
				while ((line = reader.readLine()) != null) {
					log.trace(line);
				}
			}
						
		} catch (Exception e) {
			if (log.isTraceEnabled())
				log.trace("exceptiion on staf to server "+this.serverName, e);
		} finally {
			// Runs on both the normal and the exception path, so the process is always released.
			if (proc != null)
				proc.destroy();
		}		
	}
}
