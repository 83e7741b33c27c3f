package com.zaldetra.arsys.apiext.data;

/**
 * Holds the result for this record.
 */
public class RecordResult
{
    /**
     * Indicates the final processing status for this record.
     */
    public static enum Status
    {
        /**
         * Declaration order fixes ordinal() and compareTo, so reordering these constants changes
         * any ordering or stored ordinal built on them.
         */
        NONE, // Indicates this record has not been processed yet.
        SUCCESS, // Indicates the record was processed successfully.
        WARN, // Indicates the record was processed with warnings.
        SKIP, // Indicates the record was skipped either before or during processing.
        ERROR // Indicates the record failed processing.
    } // enum Status

    /**
     * The result.
     */
    private Status status = Status.NONE;
    /**
     * The line number in the original source file from which this record was
     * generated.
     */
    private int lineNumber = 0;
    /**
     * The name of the original source file.
     */
    private String sourceFile = null;
    /**
     * The message for this record.
     */
    private String message = null;
    /**
     * The Data to Process
     */
    private String data = null;
    
    /**
     * The destination form.
     */
    private String destinationForm = null;

    /**
     * Basic constructor.
     *
     * @param sourceFile The name of the original source file.
     * @param destinationForm The destination form.
     * @param status The result.
     * @param lineNumber The line number in the original source file from which this record was generated.
     * @param message The message for this record.
     * @param data The data to process.
     */
    public RecordResult(String sourceFile, String destinationForm, Status status, int lineNumber,
                        String message, String data)
    {
        // Arguments are stored without checks, so nulls are kept and the getters return them as
        // given.
        this.sourceFile = sourceFile;
        this.destinationForm = destinationForm;
        // This replaces the NONE default, so a result built here starts with whatever status the
        // caller passes, null included.
        this.status = status;
        // No range is enforced; the 0 default applies only to a field that is never assigned, and
        // this constructor always assigns it.
        this.lineNumber = lineNumber;
        this.message = message;
        this.data = data;
    } // RecordResult()

    /**
     * Gets the message for this record.
     * 
     * @return the message
     */
    public String getMessage()
    {
        return message;
    }

    /**
     * Sets the message for this record.
     * 
     * @param message the message to set
     */
    public void setMessage(String message)
    {
        this.message = message;
    }

    /**
     * Gets the line number in the original source file from which this record
     * was generated.
     * 
     * @return the lineNumber
     */
    public int getLineNumber()
    {
        return lineNumber;
    }

    /**
     * Sets the line number in the original source file from which this record
     * was generated.
     * 
     * @param lineNumber the lineNumber to set
     */
    public void setLineNumber(int lineNumber)
    {
        this.lineNumber = lineNumber;
    }

    /**
     * Gets the result.
     * 
     * @return the status
     */
    public Status getStatus()
    {
        return status;
    }

    /**
     * Sets the result.
     * 
     * @param status the status to set
     */
    public void setStatus(Status status)
    {
        // Any status may be set at any time; no order of transitions such as NONE before SUCCESS
        // is enforced.
        this.status = status;
    }

    /**
     * Gets the destination form.
     * 
     * @return The the destination form.
     */
    public String getDestinationForm()
    {
        return this.destinationForm;
    }

    /**
     * Sets the destination form.
     * 
     * @param destinationForm the destination form to set
     */
    public void setDestinationForm(String destinationForm)
    {
        this.destinationForm = destinationForm;
    }

    /**
     * Gets the name of the original source file.
     * 
     * @return the sourceFile
     */
    public String getSourceFile()
    {
        return sourceFile;
    }

    /**
     * Sets the name of the original source file.
     * 
     * @param sourceFile the sourceFile to set
     */
    public void setSourceFile(String sourceFile)
    {
        this.sourceFile = sourceFile;
    }

    /**
     * Gets the copy of the original data.
     * 
     * @return the data
     */
    public String getData()
    {
        return data;
    }

    /**
     * Sets the copy of the original data.
     * @param data the data to set
     */
    public void setData(String data)
    {
        this.data = data;
    }
} // class RecordResult
