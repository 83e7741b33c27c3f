/*
 * Wraps a started Process so its console output is copied into the "Console" logger.
 * startProcessLogging spawns a thread that reads the process's input stream line by line and logs
 * each line prefixed with the process name. stopProcessLogging interrupts that thread if it is
 * still running.
 */
package com.zaldetra.arsys.armonitor.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Forwards a process's console output to the Console logger.
 */
public class ProcessConsoleLogger {
	
	private static Logger consoleLogger = LoggerFactory.getLogger("Console");
	String processName;
	Process process;
	Thread processLogger;
	
	public ProcessConsoleLogger(Process process, String processName){
		this.process = process;
		this.processName = processName;		
	}
	
	public void startProcessLogging(){
		try{
			processLogger = new Thread(new Runnable() {
					@Override
					public void run() {		
						BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
						try {
							String processLog;
							// readLine blocks until the process writes a line, and returns null
							// once the stream ends, for example when the process exits. The thread
							// then closes the reader and finishes.
							while ((processLog = output.readLine()) != null) {	
								consoleLogger.info(String.format("[ %s ] : %s",processName,processLog));
							}
						} catch (Throwable e) {
							consoleLogger.warn(String.format("Unable to fetch process activity Logs for [ %s ].",processName));								
						} finally {
							try {
			                    output.close();
			                }
			                catch (IOException e) {}
			            }
					}			
				});
		
			processLogger.start();
		
		}catch(Throwable t){
			consoleLogger.error(String.format("%s logger failed with error [ %s ]",processName, t.getMessage()),t);
		}
	}
	
	public void stopProcessLogging(){
		// The null check covers a call made before startProcessLogging, or after thread creation
		// failed and was caught.
		if(processLogger != null && processLogger.isAlive()){
    		try {
    			processLogger.interrupt();
    		} catch (Exception e) {
    			//Nothing to do
    		}
    	}   	
    	
	}

}
