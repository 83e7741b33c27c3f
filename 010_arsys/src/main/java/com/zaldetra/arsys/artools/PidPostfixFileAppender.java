package com.zaldetra.arsys.artools;

import java.lang.management.ManagementFactory;

import org.apache.log4j.RollingFileAppender;

/**
 * This class extends the log4j RollingFileAppender in order
 * to append the JVM runtime name (usually "pid@host") to the log file name.
 * The postfix is inserted before the file extension, if there is one.
 */
@Deprecated
public class PidPostfixFileAppender extends RollingFileAppender {
    /* (non-Javadoc)
     * @see org.apache.log4j.RollingFileAppender#setFile(java.lang.String)
     */
    @Override
    public void setFile(String fileName)
    {
        String pid = ManagementFactory.getRuntimeMXBean().getName();

        String logFileName;
        int extPosition = fileName.lastIndexOf(".");
        if (extPosition!=-1) {
            logFileName = fileName.substring(0, extPosition) + "_" + pid + fileName.substring(extPosition);
        } else {
            logFileName =fileName +  "_"+pid;
        }
        super.setFile(logFileName);
    }
}
