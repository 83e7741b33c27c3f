/*
 * Watches the directory holding the armonitor configuration file and, when that file's
 * last-modified time moves forward, reads its trimmed lines and hands them to the
 * ProcessController as services to register. The watcher thread then stops itself after one
 * processed change. The `stopFileMonitor` flag is shared between outside callers and that thread.
 * A command given through addNewCommand takes the place of the file's contents. Static helpers
 * read, back up and rewrite the same file. run needs the two-argument constructor, because the
 * watch service comes from `fileSystem`.
 */
package com.zaldetra.arsys.armonitor.util;

import com.zaldetra.arsys.armonitor.exception.ARMonitorException;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.file.FileSystem;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileMonitor extends Thread {

	private static ARLogger logger = ARLogger.getLogger("armonitor");
	private ProcessController controller = null;
	/**
	 * Atomic because it is written by other threads through setStopFileMonitor and read by the
	 * watcher loop. The loop also sets it itself after handling one change, and run reads it
	 * afterwards to tell a stop from a failure.
	 */
	AtomicBoolean stopFileMonitor = new AtomicBoolean(false);

	/**
	 * The file system.
	 */
	private FileSystem fileSystem;

	public FileMonitor() {
		
	}
	public FileMonitor(ProcessController processController, FileSystem filesystem) {
		logger.info(String.format("Initializing FileMonitor to read from armonitor configuration file when the file is modified."));
        controller = processController;
        fileSystem = filesystem;
    }
	
	public void setStopFileMonitor(boolean stopFileMonitor) {
		this.stopFileMonitor.set(stopFileMonitor);
	}
	
	/**
	 * processModifedConfigFile calls methods on controller, so clear it only once no further
	 * configuration change will be processed.
	 */
	public void unregisterProcessController(){
		controller = null;
	}
	
	/**
	 * To read the config file
	 * 
	 * @return config file contents
	 * @throws ARMonitorException
	 * @throws IOException
	 */
	public static List<String> readArmonitorConfigFile() throws ARMonitorException, IOException {
		File armonitorFile = ARMonitorProperties.getArMonitorConfigFile();
		// A null charset makes readLines use the platform default charset.
		return readLines(armonitorFile, null);
	}
	
	/**
	 * to backup existing ARMonitor.properties file
	 * 
	 * @throws ARMonitorException
	 */
	public static void backupArmonitorConfigFile() throws ARMonitorException {
		File armonitorFile = ARMonitorProperties.getArMonitorConfigFile();
		Calendar cal = Calendar.getInstance();
		// The backup name is the absolute config path with day-month-year-hour-minute-second and
		// ".bak" appended directly. Calendar.MONTH counts from zero, hence the +1.
		File destFile = new File(armonitorFile.getAbsolutePath() + cal.get(Calendar.DAY_OF_MONTH) + "-"
				+ (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.YEAR)+"-" + cal.get(Calendar.HOUR) + "-"
				+ cal.get(Calendar.MINUTE)+"-" + cal.get(Calendar.SECOND)+ ".bak" );

		InputStream input = null;
		OutputStream output = null;
		// Failures are only logged at debug level and not rethrown, so the caller cannot tell
		// whether a backup was written.
		try {
			input = new FileInputStream(armonitorFile);
			output = new FileOutputStream(destFile);
			byte[] buf = new byte[1024];
			int bytesRead;
			// read returns -1 at end of file, which ends the copy loop.
			while ((bytesRead = input.read(buf)) > 0) {
				output.write(buf, 0, bytesRead);
			}
		} catch (IOException e) {
			logger.debug("error when backing up the configuration file", e);
		} finally {
			try {
				if (input != null)
					input.close();
			} catch (IOException e) {
				logger.debug("error when backing up the configuration file", e);
			}
			try {
				if (output != null)
					output.close();
			} catch (IOException e) {
				logger.debug("error when backing up the configuration file", e);
			}

		}

	}
	
	/**
	 * to write updated content to ARMonitor.properties file
	 * @param data
	 * @throws ARMonitorException
	 * @throws IOException
	 */
	public static void writeArmonitorConfigFile(List<String> data) throws ARMonitorException, IOException {
		File armonitorFile = ARMonitorProperties.getArMonitorConfigFile();
		writeLines(armonitorFile.getAbsolutePath(), data);
	}

	/**
	 * Read the contents from File
	 * 
	 * @param file
	 *            file to read
	 * @return trimmed lines of the file
	 * @throws IOException
	 *             will be thrown if failed to read the file
	 */
	public static List<String> readLines(File file) throws IOException {

		return readLines(file, null);
	}

	/**
	 * Every line is trimmed, and blank lines are kept as empty strings. Open and read errors
	 * propagate to the caller, while errors on close are swallowed or only logged.
	 */
	public static List<String> readLines(File file, String charSetName) throws IOException {
		List<String> result = new ArrayList<String>();

		FileInputStream fis = null;
		InputStreamReader isw = null;
		BufferedReader reader = null;

		try {
			fis = new FileInputStream(file);
			if (charSetName == null)
				isw = new InputStreamReader(fis);
			else
				isw = new InputStreamReader(fis, charSetName);
			reader = new BufferedReader(isw);

			String line;
			while ((line = reader.readLine()) != null) {				
				result.add(line.trim());
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
			if (isw != null) {
				try {
					isw.close();
				} catch (Exception e) {
					logger.error("Error while closing input stream", e);
				}
			}
			if (fis != null){
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
		return result;
	}
	
	/**
	 * Write lines to the file
	 * @param outputFilePath
	 * @param lines
	 */
	public static void writeLines(String outputFilePath, List<String> lines ) {		
		FileOutputStream fos = null;	    
	    OutputStreamWriter osw = null;
	    BufferedWriter writer = null;
		try {			
						
			//Backup the older version of the ARMonitor.properties file before overwriting.
			File oldOutputFile = new File(outputFilePath);
			// Only one ".bkp" copy is kept: any earlier one is deleted and the current file is
			// renamed over it. The results of delete and renameTo are not checked.
			if(oldOutputFile.exists()){
				File backupFile = new File(oldOutputFile.getCanonicalPath() + ".bkp");
				
				if(backupFile.exists()){
					backupFile.delete();
				}
				
				oldOutputFile.renameTo(backupFile);
			}
			
			//Write the content to ARMonitor.properties
			File newOutputFile = new File(outputFilePath);
		    // This creates or truncates the file and writes in the platform default charset.
		    // newLine adds the platform line separator after every entry, including the last one.
		    fos = new FileOutputStream(newOutputFile );		    
		    osw = new OutputStreamWriter(fos);
		    writer = new BufferedWriter(osw);
			Iterator<String> iter = lines.iterator();
			while (iter.hasNext()) {
				String current = iter.next();
				writer.write(current);
				writer.newLine();
			}
			writer.flush();
		} catch (IOException ioe) {
			logger.error(String.format("Exception occurred while updating properties file ARMonitor.properties. You might need to restore the properties file from back-up file ARMonitor.properties.bkp from the same folder." +
					" Error occurred - [ %s ]", ioe.getMessage()), ioe);
		}finally{
			
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
				}
			}
			if (osw != null) {
				try {
					osw.close();
				} catch (Exception e) {
				}
			}
			if (fos != null){
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
		
	}
	
	
	@Override
	public void run() {
		String armonitorDir = null;
		try {
			// The watched directory is the parent of the configuration file path. If that path
			// cannot be obtained, the thread ends without watching.
			armonitorDir = new File(ARMonitorProperties.getArMonitorFilePath()).getParent();
		} catch (ARMonitorException e2) {
			logger.error(String.format("Exception occurred while retrieving armonitor configuration file, error - [ %s ]", e2.getMessage()), e2);
			return;
		}
		
		startFileWatcher(armonitorDir);	
		
		// The flag is true both when a stop was requested and when the watcher finished after
		// processing a change. Any other return from startFileWatcher counts as a failure.
		if(stopFileMonitor.get()){
			logger.info(String.format("FileMonitor Stopped."));
		}else{
			logger.error(String.format("Could not watch directory of armonitor configuration file for changes, File Monitor will exit now, Rest of the functionalities will work fine." +
					" To enable FileMonitor for changes to armonitor configuration file again, Please use ARMonitor RMI-Client OR" +
					" restart the Armonitor service."));
		}		
	}
	
	/**
	 * Set through addNewCommand. When it is non-empty, processModifedConfigFile registers only
	 * this command and ignores the file's lines.
	 */
	private String command = null;
	
	
	
	private void startFileWatcher(String armonitorDir){
		
		WatchService service = null;
		Path path = null;
		boolean isFileModified =false;
        
        String configName =  ARMonitorProperties.getArmonitorConfigFileName();
        
        StringBuilder fileName = new StringBuilder(armonitorDir)
				.append(File.separator).append(ARMonitorProperties.getArmonitorConfigFileName());
        File file = new File(fileName.toString());
        // The timestamp is taken before watching starts, so only a write that makes the
        // modification time strictly newer is processed.
        long lastModifiedTime = file.lastModified();
		try {
			service = fileSystem.newWatchService();			
			path = Paths.get(armonitorDir);			
			// The whole directory is registered. Events for other files are filtered out by name
			// inside the loop.
			path.register(service, StandardWatchEventKinds.ENTRY_MODIFY);
			
		} catch (IOException e2) {
			logger.error(String.format("Exception occurred while creater FileMonitor, error - [ %s ]", e2.getMessage()), e2);
			return;
		}

		try {
			while (!stopFileMonitor.get()) {
				WatchKey key = null;		 
				// take blocks until an event arrives. Interrupting this thread ends the wait with
				// InterruptedException, which is how a stop requested while idle takes effect.
				key = service.take();
				
				//When this variable is set by application, this thread will exit, but if this happens before the WatchEvent is generated this thread will be held as the WATCH SERVICE waits for an event.
				//Hence this thread will exit with InterruptedException.
				if(stopFileMonitor.get()){
					logger.info(String.format("Stopping FileMonitor."));
					return;
				}
	
				for (WatchEvent<?> event : key.pollEvents()) {

					WatchEvent.Kind<?> kind = event.kind();
					// OVERFLOW means some events were lost. It is skipped, and the next real
					// modify event on the file still triggers processing.
					if (kind == StandardWatchEventKinds.OVERFLOW) {				
						continue;
					}else if(kind == StandardWatchEventKinds.ENTRY_MODIFY){	
						
						if(event.context().toString().equals(configName)){							
							// One save can raise several modify events. For example, with
							// lastModifiedTime 1000 and two events both seeing a time of 2000, the
							// first event processes the file and stores 2000, and the second fails
							// 2000 > 2000.
							if (file.lastModified() > lastModifiedTime) {
								processModifedConfigFile();
								lastModifiedTime = file.lastModified();
								isFileModified = true;
							}
						}
					}
				}											
				// The key must be reset to receive further events. False means the directory can
				// no longer be watched, and the loop exits so that run logs the failure.
				boolean valid = key.reset();
				if (!valid) {
				    break;
				}
				
				//Stop watching once the configuration file has been processed.
				if(isFileModified){
					stopFileMonitor.set(true);
				}
			}
		} catch (InterruptedException e) {
			
			if(stopFileMonitor.get()){
				logger.info(String.format("Stopping FileMonitor."));
			}else{
				logger.warn(String.format("Exception occurred in watcher service"), e);
			}
		} catch (Throwable e) {			
			if(e.getMessage()!=null && !e.getMessage().isEmpty()){
				logger.warn(String.format("Exception occurred while processing armonitor configuration file for changes and error is - [ %s ]", e.getMessage()), e);
			}else{
				logger.warn(String.format("Exception occurred while processing armonitor configuration file for changes"), e);
			}
			
			//Sleep for sometime.
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e1) {			
			}
		}		

	}
	
	/**
	 * ARMonitorException is logged here. IOException from reading the file, or an error from the
	 * controller, propagates to the Throwable handler in startFileWatcher.
	 */
	private void processModifedConfigFile() throws Throwable{
		logger.info(String.format("armonitor configuration file is modified, reading the file."));
		
		try {
			List<String> processCommands = readArmonitorConfigFile();
			
			//A command set via addNewCommand is registered instead of all processes in the configuration file.
			if(command != null && !command.isEmpty()){
				processCommands = new ArrayList<String>(1);
				processCommands.add(command);
				controller.registerServices(processCommands);
			}else{
				if(processCommands != null && !processCommands.isEmpty()){
					controller.registerServices(processCommands);
					// Only the file-driven path interrupts the controller after registering. A
					// single command set through addNewCommand is registered without an interrupt.
					controller.interrupt();
				}else{
					logger.error("No processes read from configuration file.");
				}
			}
			
		} catch (ARMonitorException e) {
			logger.error(String.format("Exception occurred while reading armonitor configuration, error message - %s", e.getMessage()), e);
		}
	}
	
	/**
	 * The command is never cleared, so every later change processed by this instance registers the
	 * same command.
	 */
	public void addNewCommand(String newCommand){
		this.command = newCommand;
	}
}
