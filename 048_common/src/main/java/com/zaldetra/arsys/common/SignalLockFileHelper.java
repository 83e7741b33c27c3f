package com.zaldetra.arsys.common;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Helper class for server lock file management methods
 *
 */
public class SignalLockFileHelper {
	private static final Locale defLocale = Locale.getDefault();
	private static final String emptyString = "";
	private static final String dateFormatPat = "EEE MMM dd HH:mm:ss yyyy";
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatPat, defLocale);
	private static final String pidLineMsg = "started {0} by pid {1}";
	
	public static final String READ_WRITE_MODE = "rw";
	
	/**
	 * After a successful check, lockFile and lock stay open. The held lock keeps a second process
	 * out until removeServerLock closes the file.
	 */
	private String lockFileFullName;
	private RandomAccessFile lockFile;
	private FileLock lock;
	private LoggerHelper loggerHelper;
	private Logger logger;
	private boolean debugMode;
/**
 * Constructor.
 * @param lockFileFullName Full path and name of the lock file.
 * @param loggerHelper Instance if LoggerHelper for logging messages.
 * @param logger Instance of Logger for logging messages.
 * @param debugMode Flag passed to the logger helper when logging.
 */
	public SignalLockFileHelper(String lockFileFullName, LoggerHelper loggerHelper, Logger logger, boolean debugMode) {
		this.lockFileFullName = lockFileFullName;
		this.loggerHelper = loggerHelper;
		this.logger = logger;
		this.debugMode = debugMode;
	}
	
/**
 * Constructor.
 * @param lockFileFullName Full path and name of the lock file.
 * @param loggerHelper Instance if LoggerHelper for logging messages.
 * @param logger Instance of Logger for logging messages.
 */
	public SignalLockFileHelper(String lockFileFullName, LoggerHelper loggerHelper, Logger logger) {
		this(lockFileFullName, loggerHelper, logger, true);
	}
/**
 * Test to see if we can lock a file. To be used to determine if we have multiple server daemons running.
 * If the lock file cannot be locked then we trying to start a second server daemon.
 * @param pidLine Pidline string to be written into the lock file.
 * @return   0 If the server lock file was successfully locked.
 *          -1 If the lock file cannot be locked (could not count on a multithread or multiprocess lock).
 * 				This is a clear indicattion that we have more than one server  running.
 */
 	public int checkForMultipleServers(String pidLine) {
 		if ((lockFileFullName == null) || (pidLine == null)) {
 			return -1;
 		}
 		try {
 			// Mode "rw" creates the file if it does not exist.
 			lockFile = new RandomAccessFile(lockFileFullName, READ_WRITE_MODE);
 			// tryLock returns null when another process holds the lock. If this JVM already holds
 			// it, tryLock throws OverlappingFileLockException, which is handled by the catch
 			// below.
 			lock = lockFile.getChannel().tryLock();
 			if (lock == null || (lock != null && !lock.isValid())) {
 				String firstLine = null;
 				try {
 					// The first line is the pid line of the server already running, used as the
 					// message argument. A read failure leaves the argument empty.
 					firstLine = lockFile.readLine();
 				} catch (IOException ioe) {}
 				if (loggerHelper != null && logger != null) {
 					String defErrMsg = CommonErrors.ARDS_ERROR_DUPLICATE_SERVER.toDefMsg();
 					loggerHelper.logFormattedErrorMessage(this.debugMode, 
 														  logger,
 														  CommonErrors.AR_MSG_SET.toDefMsg(), 
 														  CommonErrors.ARDS_ERROR_DUPLICATE_SERVER.toIntValue(),
 														  new Object[] { firstLine != null ? firstLine : emptyString },
 														  defErrMsg,
 														  defLocale);
 				}
 				return -1;
 			}
 			// The line is written from offset 0 without truncating first, so any longer earlier
 			// content keeps its tail.
 			lockFile.writeBytes(pidLine);
 			return 0;
 		} catch (Exception e) {
 			// Logging needs both the helper and the logger; without them, failures return -1 with
 			// no output.
 			if (loggerHelper != null && logger != null) {
				String defErrMsg = CommonErrors.AR_ERROR_LOCK_FILE_OPEN.toDefMsg();
				loggerHelper.logFormattedErrorMessage(this.debugMode, 
													  logger,
													  CommonErrors.AR_MSG_SET.toDefMsg(), 
													  CommonErrors.AR_ERROR_LOCK_FILE_OPEN.toIntValue(),
													  null,
													  defErrMsg,
													  defLocale);
 				loggerHelper.logException(this.debugMode, logger, e);
 			}
 			return -1;
 		}
 	}
	
/**
 * Try to close and delete the lock file if we succeeded by adding this server to the lock file.
 * @return   0 If the server lock file was successfully closed.
 *          -1 If the lock file cannot be closed.
 */
	public int removeServerLock() {
		// Returns -1 when checkForMultipleServers never opened the file.
		if (lockFile == null) {
			return -1;
		}
		try {
			// Closing the file releases the lock before the delete. The delete result is ignored,
			// so 0 means only that the close succeeded.
			lockFile.close();
			deleteLockFile();
			return 0;
		} catch (Exception e) {
			loggerHelper.logException(this.debugMode, logger, e);
			return -1;
		}
	}

/**
 * Try to delete the lock file.
 * @return   0 If the server lock file was successfully removed.
 *          -1 If the lock file cannot be removed.
 */
 	private int deleteLockFile() {
 		if (lockFileFullName == null) {
 			return -1;
 		}
 		File lockFile = new File(lockFileFullName);
 		boolean deleted = lockFile.delete();
 		if (deleted) {
 			return 0;
 		} 
 		return -1;
 	}
/**
 * Generate the pid line for a server.
 * The pid line is on the form:
 * started <Date and time of startup> by pid <pid of daemon>
 * @param pidNumber: the real number of the server's pid.
 * @return The Pidline for a server.
 */
	public String generatePidLine(int pidNumber) {
		Date crtDate = new Date();
		Object[] lineVals = new Object[2];
		lineVals[0] = dateFormat.format(crtDate);
		// The pid is formatted as a plain string, so 12345 gives "started <date> by pid 12345".
		lineVals[1] = Integer.valueOf(pidNumber).toString();
		return MessageFormat.format(pidLineMsg, lineVals );
	}
/**
 * Generate the pid line for a server.
 * The pid line is on the form:
 * started <Date and time of startup> by pid <pid of daemon>
 * @param pidNumber: the real number of the server's pid.
 * @return The Pidline for a server.
 */
	public String generatePidLine(long pidNumber) {
		Date crtDate = new Date();
		Object[] lineVals = new Object[2];
		lineVals[0] = dateFormat.format(crtDate);
		// The Long is formatted by MessageFormat with locale grouping, so 12345 gives "by pid
		// 12,345" in an English locale.
		lineVals[1] = Long.valueOf(pidNumber);
		return MessageFormat.format(pidLineMsg, lineVals );
	}
}
