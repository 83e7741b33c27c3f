package com.zaldetra.arsys.api.internal;

import com.zaldetra.arsys.api.Config;
import com.zaldetra.arsys.api.ObjectPrinter;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Value;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

/**
 * Utility class used to dump all AR API calls to a file.
 */
public class ApiRecorder extends ObjectPrinter {
	
	private static Logger log = Logger.getLogger(ApiRecorder.class);

	private PrintWriter cmdWriter = null;
	private PrintWriter resWriter = null;

	private String currentCommand = null;
	private String previousCommand = null;
    private long startTime;
    private long finishTime;
    private int mode = 0;
    
	// Flags for ApiRecorder.startRecording() method
	private static final int MODE_NONE				= 0;    // Recording disabled
	/**
	 * These modes are bit flags combined with OR. Any positive mode turns recording on; for
	 * example, 2|4|8 = 14 appends to the files and writes both timestamps and elapsed time.
	 */
	private static final int MODE_APPEND			= 2;	// Appends to existing log file (if any)
	private static final int MODE_TIMESTAMPS		= 4;	// Includes start/finish timestamps in the log output
	private static final int MODE_ELAPSED			= 8;    // Includes time elapsed in the log output
	private static final int MODE_SHARED_FILE		= 16;	// Writes to a single (shared) log file, instead of separate command and response log files
	private static final int MODE_NO_ARGS			= 32;   // Omits method arguments from the result log output
	private static final int MODE_NO_AUTOFLUSH		= 64;   // Disables auto-flush for output streams
	
	private static final String CMD_FILE_SUFFIX = "_arapicmd.log";
	private static final String RES_FILE_SUFFIX = "_arapires.log";

	/**
	 * Creates a new ApiRecorder object.
	 */
	public ApiRecorder(int mode, String basePath) {
		// A mode of zero or less opens no files and leaves every later call a no-op.
		startRecording(mode, basePath);
	}

	/**
	 * Closes the streams created by this ApiRecorder object.
	 */
	@Override
	protected void finalize() {
		// The streams are closed even if the superclass finalizer throws.
		try {
			super.finalize();
		} catch (Throwable t) {
			// Ignore exceptions during finalization
		}
		close();
	}
	
	/**
	 * Enables API recording and sets the log file paths.
	 * @return The list of log file paths that were set.
	 */
	public List<String> startRecording(int mode, String basePath) {
		// The returned list is empty when recording stays off or the files cannot be opened.
		List<String> paths = new ArrayList<String>();
		if (mode > 0) {
			this.mode = mode;
			String cmdFile = basePath + CMD_FILE_SUFFIX;
			String resFile = basePath + RES_FILE_SUFFIX;
			log.info("ApiRecorder, mode=" + this.mode + ", cmdFile=" + cmdFile + ", resFile=" + resFile);

			boolean autoFlush = (this.mode & MODE_NO_AUTOFLUSH) == 0;
			boolean append = (this.mode & MODE_APPEND) != 0;
			try {
				File resFileHandle = new File(resFile);
				// Without MODE_APPEND, an existing log is renamed to ".save", replacing any
				// earlier ".save". Only one previous run is kept, and a failed rename is not
				// reported.
				if (resFileHandle.exists() && !append) {
					File saveFile = new File(resFile + ".save");
					if (saveFile.exists()) {
						saveFile.delete();
					}
					resFileHandle.renameTo(new File(resFile + ".save"));
				}
				
				File cmdFileHandle = new File(cmdFile);
				if (cmdFileHandle.exists() && !append) {
					File saveFile = new File(cmdFile + ".save");
					if (saveFile.exists()) {
						saveFile.delete();
					}
					cmdFileHandle.renameTo(new File(cmdFile + ".save"));
				}

				// The result writer is opened first so that shared mode can reuse it as the
				// command writer.
				resWriter = new PrintWriter(new FileOutputStream(resFile, append), autoFlush);
				if ((this.mode & MODE_SHARED_FILE) != 0) {
					// In shared mode both fields refer to the same writer, and close() relies on
					// that identity.
					cmdWriter = resWriter;
				} else {
					cmdWriter = new PrintWriter(new FileOutputStream(cmdFile, append), autoFlush);
				}

				paths.add(cmdFile);
				paths.add(resFile);
				
			} catch (FileNotFoundException e) {
				log.error("Could not create the output files.", e);
				// close() resets the mode to MODE_NONE, so later calls write nothing. If only the
				// command file failed, the result file already opened is closed here.
				close();
			}

		}
		return paths;
	}
	
	/**
	 * Closes the streams created by this ApiRecorder object, if any.
	 */
	public void close() {
		// In shared mode the single writer is closed once, through resWriter.
		if (cmdWriter != null && cmdWriter != resWriter) {
			cmdWriter.close();
		}
		if (resWriter != null) {
			resWriter.close();
		}
		// The writers are closed but not cleared; only the mode reset keeps them from being used
		// again.
		mode = MODE_NONE;
	}

	/**
	 * Logs the API name and parameters and marks the beginning of the API call.
	 * @param command The API name.
	 * @param title The text written below the command header in the recorder log.
	 * @param args The list of arguments the logger should dump.
	 */
	public void beginCall(String command, String title, Object... args) {
		if (mode > 0) {
			writeHeader(command, title);
			for (Object arg : args) {
				writeValue(arg);
			}
			startTime = System.currentTimeMillis();
			// Only one level of nesting is remembered. endCall restores the previous command, and
			// a third nested beginCall overwrites the saved one.
			previousCommand = currentCommand;
			currentCommand = command;
		}
	}

	/**
	 * The command name goes on a line of its own between two "#" lines, and the title follows as
	 * plain text.
	 */
	private void writeHeader(String title, String body) {
		cmdWriter.println("#");
		cmdWriter.println("# " + title);
		cmdWriter.println("#");
		cmdWriter.println(body);
	}

	private void writeValue(Object value) {
		// A null argument writes nothing at all, not even an empty line.
		if (value == null) {
			return;
		}
		if (value instanceof String) {
				writeLine((String)value);
		}	else if	(value instanceof Integer) {
				writeLine(value.toString());
		} else if (value instanceof Long) { 
				writeLine(value.toString());
		} else if (value instanceof Object[]) {
				writeArray((Object[])value);
		} else if (value instanceof int[]) {
				writeIntArray((int[])value);
		} else if (value instanceof Map<?,?>){
				// The keys are read as Integer when the map is written.
				writeMap((Map<Integer, Value>) value);
		} else { 
				writeLine(value.toString());
		}
	}

	private void writeLine(String buf) {
		cmdWriter.println(buf);
	}

	private void writeArray(Object[] array) {
		if (array != null) {
			// An array is written as its element count followed by one line per element.
			cmdWriter.println(array.length);
			for (int i = 0; i < array.length; i++) {
				cmdWriter.println(array[i].toString());
			}
		} else {
			cmdWriter.println();
		}
	}

	private void writeIntArray(int[] array) {
		if (array != null) {
			cmdWriter.println(array.length);
			for (int i = 0; i < array.length; i++) {
				cmdWriter.println(array[i]);
			}
		} else {
			cmdWriter.println();
		}
	}

	private void writeMap(Map<Integer, Value> map) {
		if ( map != null ){
			// The entry count comes first, then a key line and a value line for each entry. A null
			// value is written as the word "null".
			cmdWriter.println(map.size());
			Integer key;
			for ( Iterator<Integer> iterator = map.keySet().iterator(); iterator.hasNext(); ) {  
				key = iterator.next();
				cmdWriter.println(key);
				if ( map.get(key) != null ){
					cmdWriter.println(map.get(key).toString());
				} else {
					cmdWriter.println("null");
				}
			}
		}
	}

	/**
	 * Writes the given text to the result log, line by line.
	 * @param text The text to write to the result log.
	 */
	@Override
	public void printResult(String text) {
		if (mode > 0) {
			// Newlines are returned as separate tokens, so each becomes println and the platform
			// line separator. Text without a trailing newline leaves the line open.
			StringTokenizer st = new StringTokenizer(text, "\n", true);
			while (st.hasMoreTokens()) {
				String buf = st.nextToken();
				if (buf.equals("\n")) {
					resWriter.println();
				} else {
					resWriter.print(buf);
				}
			}
		}
	}
	
	/**
	 * Logs the results of the API call and marks the end of the API call.
	 * @param statusInfoList The List of StatusInfo which will have details about the AR System API errors/status
	 * @param args The list of arguments the logger should dump.
	 */
	public void endCall(List<StatusInfo> statusInfoList, Object... args) {
		if (mode > 0) {
			finishTime = System.currentTimeMillis();
			// The header uses the command saved by the matching beginCall.
			printResultHeader(currentCommand);
			// MODE_NO_ARGS omits only the arguments. The status list and the times are still
			// written.
			if ((mode & MODE_NO_ARGS) == 0) {
				for (Object arg : args) {
					print("", null, arg);
				}
			}
			printStatusInfoList("", null, statusInfoList);
			writeTimes();
			// This pops one nesting level, so a beginCall nested inside another reports correctly.
			currentCommand = previousCommand;
			previousCommand = null;
		}
	}

    /**
     * The times go to the result log. Both flags may be set together.
     */
    private void writeTimes() {
        if ((mode & MODE_TIMESTAMPS) != 0) {
            printResult("Start Time: " + startTime + " (" + new Date(startTime).toString() + ")\n");
            printResult("Finish Time: " + finishTime + " (" + new Date(finishTime).toString() + ")\n");
        }
        if ((mode & MODE_ELAPSED) != 0) {
            // For example, a start of 1000 and a finish of 1250 give "Elapsed Time: 250 ms".
            printResult("Elapsed Time: " + (finishTime - startTime) + " ms\n");
        }
    }		

	@Override
	public String toString() {
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).toString();
	}

	@Override
	public int hashCode() {
		// No fields are appended, so every instance has the same hash code.
		return new HashCodeBuilder(17, 37).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ApiRecorder))
			return false;
		if (this == obj)
			return true;

		// No fields are compared, so any two ApiRecorder instances are equal.
		return new EqualsBuilder().isEquals();
	}

}
