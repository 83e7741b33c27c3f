/*
 * Log4j rolling file appender that moves any existing log aside before opening a file without
 * append. Either a single backup with the backup extension replaces the previous one, or a
 * timestamp is inserted so older backups are kept. The no-arg and boolean constructors turn append
 * off so this happens by default. Subclasses can change the extension by overriding
 * getBackupExtension.
 */
package com.zaldetra.arsys.common;

import com.zaldetra.arsys.api.Timestamp;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Layout;
import org.apache.log4j.RollingFileAppender;

public class BackupRollingFileAppender extends RollingFileAppender {

	private static final String DOT_SEPARATOR = ".";
	private static final String DEFAULT_BACKUP_EXTENSION = ".bak";
	private boolean appendTimeStamp;

	public BackupRollingFileAppender() {
		super();
		setAppend(false);
	}

	/**
	 * 
	 * @param appendTimeStamp
	 *            true, appends a time stamp to base entry file name; old
	 *            backups would not be deleted. Else, it will hold only the
	 *            latest entry file
	 */
	public BackupRollingFileAppender(boolean appendTimeStamp) {
		super();
		this.appendTimeStamp = appendTimeStamp;
		setAppend(false);
	}

	public BackupRollingFileAppender(Layout layout, String filename)
			throws IOException {
		super(layout, filename, false);
	}

	public BackupRollingFileAppender(Layout layout, String filename,
			boolean append) throws IOException {
		super(layout, filename, append);

	}

	protected String getBackupExtension() {
		return DEFAULT_BACKUP_EXTENSION;
	}

	@Override
	public synchronized void setFile(String file, boolean append,
			boolean bufferedIO, int bufferSize) throws IOException {

		if (!append) {

			String backupExtension = getBackupExtension();
			Timestamp timestamp = new Timestamp(System.currentTimeMillis());

			File previousExistingBackup = new File(file + backupExtension);

			// With timestamps on, the plain backup is left alone, because timestamped backups
			// never use that name.
			if (previousExistingBackup.exists() && !appendTimeStamp) {
				previousExistingBackup.delete();
			}
			File originalFile = new File(file);
			if (originalFile.exists()) {
				if (appendTimeStamp) {
					// For app.log this gives app.log.<timestamp value>.bak.
					originalFile.renameTo(new File(file + DOT_SEPARATOR
							+ timestamp.getValue() + backupExtension));
				} else {
					originalFile.renameTo(new File(file + backupExtension));
				}
			}
		}
		// This runs after the rename, so the parent opens the original path only once the old
		// content has been moved away.
		super.setFile(file, append, bufferedIO, bufferSize);
	}
}
