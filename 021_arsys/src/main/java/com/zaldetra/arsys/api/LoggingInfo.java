package com.zaldetra.arsys.api;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

/**
 * The LoggingInfo class holds logging settings (enabled state, log type mask, output mode and file path)
 * and writes workflow log lines to a file.
 */
public class LoggingInfo implements Serializable
{
    private static final long serialVersionUID = -2184816770940532956L;

    /**
     * This class's logger.
     */
    private static Logger logger = Logger.getLogger(LoggingInfo.class);

    /**
     * Whether logging is enabled.
     */
    private boolean m_isEnabled;

    /**
     * Bit mask of the log types.
     */
    private long m_type;

    /**
     * Output flags: bit 1 writes to the file, bit 2 is tested for the return value of log().
     */
    private long m_writeToFileOrStatus;
    
    /**
     * Path of the log file.
     */
    private String m_fileNameWithPath;

    /**
     * PrintStream to write to file.
     */
    private transient PrintStream m_printStream;

    /**
     * Starts disabled, so log() returns false and writes nothing until enabled.
     */
    public LoggingInfo()
    {
        m_isEnabled = false;
        m_type = 0;
        m_writeToFileOrStatus = 0;
        m_fileNameWithPath = null;
    }
    
    public LoggingInfo(boolean isEnabled, long type, long writeToFileOrStatus, String pathWithFileName)
    {
        m_isEnabled = isEnabled;
        m_type = type;
        m_writeToFileOrStatus = writeToFileOrStatus;
        m_fileNameWithPath = pathWithFileName;
    }

    public void enable(boolean bEnable)
    {
        m_isEnabled = bEnable;
    }

    public void setType(long logType)
    {
        m_type = logType;
    }

    public void setWriteToFileOrStatus(long derivedStatusValues)
    {
        m_writeToFileOrStatus = derivedStatusValues;
    }

    public void setPath(String filePath)
    {
        m_fileNameWithPath = filePath;
    }

    public boolean isEnabled()
    {
        return m_isEnabled;
    }

    public long getType()
    {
        return m_type;
    }

    public long getWriteToFileOrStatus()
    {
        return m_writeToFileOrStatus;
    }

    public String getPath()
    {
        return m_fileNameWithPath;
    }

    /**
     * Whether any of the workflow type bits (0x1, 0x2, 0x10) is set in the log type.
     */
    public boolean isWorkflowMaskOn()
    {
        // For example, type 0x4 gives false, while 0x12 gives true because bit 0x2 is set.
        if ((m_type & 1L) == 0 && (m_type & 0x10L) == 0 && (m_type & 2L) == 0)
        {
            return false;
        }
        return true;
    }

    /**
     * Write the given string to the log file if logging is enabled, the workflow mask is on
     * and the write-to-file bit is set. The file is opened on first use.
     *
     * @param line string to be logged to the log
     * @return false if logging is off or the workflow mask is off; otherwise whether bit 2 of the output flags is clear.
     */
    public boolean log(String line)
    {
        if (!isEnabled() || !isWorkflowMaskOn())
            return false;
        // Bit 1 alone decides whether a line is written; bit 2 only affects the return value.
        if ((m_writeToFileOrStatus & 1L) != 0)
        { // if write to file
            try
            {
                // The file is opened once, on the first write, and the stream is then reused.
                // Opening without append mode truncates an existing file. A later setPath() does
                // not switch files once the stream is open. The path must be non-null here, as
                // only IOException is caught.
                if (m_printStream == null)
                {
                    FileOutputStream fos = new FileOutputStream(m_fileNameWithPath);
                    m_printStream = new PrintStream(fos);
                }
                // PrintStream reports write errors through checkError() rather than by throwing,
                // so the catch only sees failures to open the file. After such a failure the
                // stream stays null, and the next call tries to open it again.
                m_printStream.println(line);
            } catch (IOException ioe)
            {
                logger.error( "IOException  while trying to write file", ioe);
            }
        }
        // Examples: flags 1 write and return true; flags 3 write and return false; flags 2 write
        // nothing and return false.
        return (m_writeToFileOrStatus & 2L) == 0;
    }

    @Override
    public String toString()
    {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
                .append("Is Enabled", this.m_isEnabled)
                .append("Type", this.m_type)
                .append("Write To File Or Status", this.m_writeToFileOrStatus)
                .append("File Name With Path", this.m_fileNameWithPath)
                .toString();
    }

    @Override
    public int hashCode()
    {
        // The open stream is left out of hashCode, equals and toString, so settings compare equal
        // whether or not the file has been opened.
        return new HashCodeBuilder(17, 37)
                .append(this.m_isEnabled)
                .append(this.m_type)
                .append(this.m_writeToFileOrStatus)
                .append(this.m_fileNameWithPath)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof LoggingInfo))
        {
            return false;
        }

        if (this == obj)
        {
            return true;
        }

        LoggingInfo rhs = (LoggingInfo) obj;
        return new EqualsBuilder()
                .append(this.m_isEnabled, rhs.m_isEnabled)
                .append(this.m_type, rhs.m_type)
                .append(this.m_writeToFileOrStatus, rhs.m_writeToFileOrStatus)
                .append(this.m_fileNameWithPath, rhs.m_fileNameWithPath)
                .isEquals();
    }
}
