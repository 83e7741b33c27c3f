/*
 * Decides whether the AR server process has finished starting. isServerStarted first waits on a
 * given ServerSocket for the server to connect back, one 60-second accept window per minute of the
 * login timeout; if that path throws, it falls back to repeated logins with the user from the AR
 * configuration, one every 10 seconds. Both waits end early when the shared ProcessMonitor reports
 * the process is no longer running, and they return false on timeout. The timeout comes from a
 * property and is never taken below 300 seconds.
 */
package com.zaldetra.arsys.armonitor.util;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.armonitor.exception.ARMonitorException;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ARServerStartupListener {
	private static ARLogger logger = ARLogger.getLogger("armonitor");

	/**
	 * Accept timeout in milliseconds for each pass of the listening loop.
	 */
	private static final int DEFAUT_SO_TIME_OUT = 60 * 1000;

	private ProcessMonitor processMonitor = null;

	ARServerUser arServerUser = null;

	public ARServerStartupListener(ProcessMonitor processMonitor) {
		this.processMonitor = processMonitor;
	}

	public boolean isServerStarted(ServerSocket armonitorSocket, boolean isLinux) {
		boolean isServerStarted = false;

		int serverLoginTimeoutTime = ARMonitorProperties
				.getIntPropertyWithDefaultValue("com.zaldetra.arsys.armonitor.server.logintimeoutinseconds", 300);

		// make sure that login does not wait for less than 5 minutes
		if (serverLoginTimeoutTime < 300) {
			serverLoginTimeoutTime = 300;
		}

		try {
			// A plain timeout returns false here without trying the login fallback; only an
			// exception leads to serverLogin.
			isServerStarted = listenForServerStartOnServerPort(armonitorSocket, serverLoginTimeoutTime, isLinux);
			if (!isServerStarted) {
				logger.warn(String.format("Timeout occurred when listening to server for startup."));
			}
		} catch (Exception e) {
			logger.error("Error occurred while listening on port - " + e.getMessage(), e);

			isServerStarted = serverLogin(serverLoginTimeoutTime);
		}

		return isServerStarted;
	}

	private void logThreadDump(boolean isLinux, String processId){
	    	if(isLinux)
	    	{
	    		logger.info("Thread Dump at " + new Date());
				try {
					String javaHome = System.getenv("BMC_JAVA_HOME");
					if(javaHome == null) javaHome = System.getenv("JAVA_HOME");
					if(javaHome == null) javaHome = System.getProperty("BMC_JAVA_HOME");
					if(javaHome != null)
					{
						logger.info("JavaHome is " + javaHome);
						if(!javaHome.endsWith("/")) javaHome += File.separator;
						String command = javaHome + "bin" + File.separator + "jstack";
						logger.info("Executing " + command + " " + processId);
						Process p = Runtime.getRuntime().exec(command + " " + processId);
						BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
						String line;
						StringBuilder dump = new StringBuilder();
						while((line = stdInput.readLine() )!= null)
						{
							dump.append(line).append("\n");
						}
						logger.info(dump.toString());
					}
					else
						logger.warn("JAVA_HOME is not set. Will not take Thread Dump");
				} 
				catch (Throwable e1) {
					logger.warn("Could not log thread dump", e1);
				}
	    	}
	}

	private boolean listenForServerStartOnServerPort(ServerSocket armonitorSocket, int serverLoginTimeoutTime, boolean isLinux)
			throws Exception {
		boolean isServerStarted = false;
		Socket socket = null;
		InputStreamReader socketReader = null;

		try {

			// Integer division drops the remainder: a 330-second timeout gives 5 passes, so about
			// 300 seconds of waiting.
			int serverTimeoutMin = serverLoginTimeoutTime / 60;

			logger.info("Server port socket listener initializing ...");

			// Guards against zero passes when the timeout is under 60 seconds, so at least one
			// accept is attempted.
			if (serverTimeoutMin == 0) {
				serverTimeoutMin++;
			}

			getProcessIdOfAR(isLinux);

			for (int i = 0; i < serverTimeoutMin; i++) {
				if (!processMonitor.isProcessRunning()) {

					break;
				}
				
				try {
					// With this timeout, accept throws SocketTimeoutException after 60 seconds
					// without a connection, which the catch below swallows to start the next pass.
					armonitorSocket.setSoTimeout(DEFAUT_SO_TIME_OUT);
					
					socket = armonitorSocket.accept();

					socketReader = new InputStreamReader(socket.getInputStream());

					char[] cbuf = new char[20];
					// Any accepted connection counts as a successful start, whatever it sends;
					// only the first read, at most 20 characters, is logged.
					socketReader.read(cbuf);
					String message = new String(cbuf);
					logger.info(String.format("Server started with message - [ %s ].", message));

					isServerStarted = true;
					break;
				} catch (SocketTimeoutException ex) {
					// Ignore this and move on to next iteration
				}
			}

			return isServerStarted;
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (Exception ex) {
					// Ignore as its only closing the connection
				}
			}
		}
	}

	private String getProcessIdOfAR(boolean isLinux)
	{
		String processId = null;
		
		if(isLinux)
		{
			try
			{
				List<String> commands = new ArrayList<String>();
				commands.add("/bin/sh");
				commands.add("-c");
				commands.add("ps -ef | grep java | grep com.zaldetra.arsys.boot | awk \'{print $2}\'");
				ProcessBuilder pb = new ProcessBuilder(commands);
				Process p = pb.start();

				BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
				processId = stdInput.readLine();
			}
			catch(Throwable t)
			{
				// ignore thrown exceptions
			}
		}
		
		return processId;
	}
	
	private boolean serverLogin(int serverLoginTimeoutTime) {
		logger.info(String.format("Login into server with default user to check if server has started."));
		boolean isServerStarted = false;

		// One attempt per 10-second sleep plus one more: a 300-second timeout gives 31 attempts,
		// about 310 seconds in total.
		int timeoutCounter = (serverLoginTimeoutTime / 10) + 1;
		logger.info("server login time out time is " + serverLoginTimeoutTime);
		logger.info("server login timeout value = " + timeoutCounter);
		ARServerUser serverUser;
		try {
			serverUser = ARMonitorProperties.getARServerUserFromArConf();
			logger.info("server details - " + serverUser.getServer() + "\t" + serverUser.getPort());

			for (int attemptNum = 1; attemptNum <= timeoutCounter; attemptNum++) {
				logger.info("server login attempt = " + attemptNum);
				if (!processMonitor.isProcessRunning()) {

					break;
				}

				try {
					// Sleeps before each attempt, including the first; an interrupt just cuts this
					// sleep short.
					Thread.sleep(10000);
				} catch (InterruptedException ignore) {
				}

				try {
					logger.info(String.format("Server login attempt [ %d ].", attemptNum));
					serverUser.login();
				} catch (ARException e) {
					// message 90: keep retrying, any other error ends the wait
					if (e.getLastStatus().get(0).getMessageNum() == 90) {
						continue;
					}
				}

				// Reached after a successful login or an ARException with any message number other
				// than 90, so such errors also report the server as started.
				logger.info(String.format("Server Started successfully."));
				isServerStarted = true;
				break;
			}
		} catch (ARMonitorException e) {
			logger.error(String.format("Exception occurred while login into server, error - [ %s ].", e.getMessage()), e);
		}
		return isServerStarted;
	}
}
