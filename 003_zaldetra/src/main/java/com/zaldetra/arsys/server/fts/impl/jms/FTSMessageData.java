/*
 * Carries the full details of a full-text indexing request. It extends the lightweight header
 * (sequence number, origin server, action, index server, trace ID) with the form set, schema ID,
 * form name, entry ID, field IDs, scan argument, update time, dataset ID and two flags. Each
 * constructor fills the subset that a kind of action needs, and the rest stay at Java defaults.
 * getLightWeightMessage cuts the object back to its header. The recovery flag lives in this
 * class's own field, and the overridden accessors read that field.
 */
package com.zaldetra.arsys.server.fts.impl.jms;

import com.zaldetra.arsys.domain.server.ServerGroupMessageType;

import java.util.List;
import java.util.Set;

public class FTSMessageData extends FTSMessageDataLite {

    private static final long serialVersionUID = 2488062520161835012L;

    /**
     * Null unless setFormList is called, because no constructor fills it.
     */
    private Set<String> formList;
    private int schemaId;
    private String formName;
    private String entryId;
    /**
     * Null unless the constructors at 148 or 155 or setFieldIds supply a list. The list is stored
     * as given, so later changes by the caller show through.
     */
    private List<Integer> fieldIds;
    private String scanArgument;

    /**
     * False by default, and only setFTSScheduleScan changes it.
     */
    private boolean isFTSScheduleScan;
    /**
     * Zero until setUpdateTime is called.
     */
    private long updateTime;
    private String recordDataSetId;
    /**
     * This class's own recovery flag. isRecoveryTask and setRecoveryTask are overridden to use it,
     * so the value kept by the parent is not what callers of this type see.
     */
    private boolean isRecoveryTask;

    /**
     * @param seqNumber
     * @param serverName
     * @param ftsActionType
     */
    public FTSMessageData(int seqNumber, String serverName, FTSActionType ftsActionType) {
        super(seqNumber, serverName, ftsActionType);
    }

    /**
     * @param seqNumber
     * @param serverName
     * @param ftsActionType
     * @param indexServerName
     */
    public FTSMessageData(int seqNumber, String serverName, FTSActionType ftsActionType, String indexServerName) {
        super(seqNumber, serverName, ftsActionType, indexServerName);
    }

    /**
     * @param seqNumber
     * @param serverName
     * @param ftsActionType
     * @param schemaId
     * @param entryId
     */
    public FTSMessageData(int seqNumber, String serverName, FTSActionType ftsActionType, int schemaId, String entryId, String indexServerName) {
        // Used for single-entry actions. Field IDs stay null and the recovery flag stays false.
        super(seqNumber, serverName, ftsActionType, indexServerName);

        this.schemaId = schemaId;
        this.entryId = entryId;
    }

    /**
     * @param seqNumber
     * @param serverName
     * @param ftsActionType
     * @param schemaId
     * @param entryId
     * @param fieldIds
     */
    public FTSMessageData(int seqNumber, String serverName, FTSActionType ftsActionType, int schemaId, String entryId, List<Integer> fieldIds, String indexServerName) {
        super(seqNumber, serverName, ftsActionType, indexServerName);

        this.schemaId = schemaId;
        this.entryId = entryId;
        this.fieldIds = fieldIds;
    }

    /**
     * Apart from the copy constructor, the only constructor that sets the recovery flag.
     */
    public FTSMessageData(int seqNumber, String serverName, FTSActionType ftsActionType, int schemaId, String entryId, List<Integer> fieldIds, String indexServerName, boolean isRecoveryTask) {
        super(seqNumber, serverName, ftsActionType, indexServerName);

        this.schemaId = schemaId;
        this.entryId = entryId;
        this.fieldIds = fieldIds;
        this.isRecoveryTask = isRecoveryTask;
    }

    public FTSMessageData(FTSMessageDataLite message) {
        // Copies only the header fields. The schema ID ends as 0 and the other body fields as null
        // or false.
        super(message.getSeqNumber(), message.getServerName(), message.getFtsActionType(), message.getIndexServerName(), message.getTraceId(), message.isRecoveryTask());
        // Needed because the overridden isRecoveryTask reads this field. Without this line the
        // copy would report false even when the source message was a recovery task.
        this.isRecoveryTask = message.isRecoveryTask();
    }

    /**
     * Leaves every field at its default, for example when the object is built before its fields
     * are set.
     */
    public FTSMessageData() {

    }

    public Set<String> getFormList() {
        return formList;
    }

    public void setFormList(Set<String> formList) {
        this.formList = formList;
    }

    /**
     * Get schema ID
     * 
     * @return
     */
    public int getSchemaId() {
        return schemaId;
    }

    /**
     * @param schemaId Set schema ID
     */
    public void setSchemaId(int schemaId) {
        this.schemaId = schemaId;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }
    
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

	/**
	 * @return the fieldIds
	 */
	public List<Integer> getFieldIds() {
		return fieldIds;
	}

	/**
	 * @param fieldIds the fieldIds to set
	 */
	public void setFieldIds(List<Integer> fieldIds) {
		this.fieldIds = fieldIds;
	}

    @Override
    public ServerGroupMessageType getMessageType() {
        // Always FTS_INDEXING. setMessageType below ignores its argument, so the type cannot
        // change.
        return ServerGroupMessageType.FTS_INDEXING;
    }

    @Override
    public void setMessageType(ServerGroupMessageType messageType) {
        // DO NOTHING
    }

    /**
     * @param scanArgument the scanArgument to set
     */
    public void setScanArgument(String scanArgument) {
        this.scanArgument = scanArgument;
    }

    /**
     * @return the scanArgument
     */
    public String getScanArgument() {
        return scanArgument;
    }

    /**
     * @return the updateTime
     */
    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * @param updateTime the updateTime to set
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("FTSMessageData [formList=");
        builder.append(formList);
        builder.append(", schemaId=");
        // Prints the schema ID without its sign, so -5 and 5 both appear as 5.
        builder.append(Math.abs(schemaId));
        builder.append(", formName=");
        builder.append(formName);
        builder.append(", entryId=");
        // Drops one leading dash after a null check. "-123" prints as "123", "--7" as "-7", and
        // null stays null.
        builder.append(((null != entryId) && (entryId.startsWith("-"))) ? entryId.substring(1) : entryId);
        builder.append(", seqNumber=");
        builder.append(getSeqNumber());
        builder.append(", fieldIds=");
        builder.append(fieldIds);
        builder.append(", serverName=");
        builder.append(getServerName());
        builder.append(", indexServerName=");
        builder.append(getIndexServerName());
        builder.append(", scanArgument=");
        builder.append(scanArgument);
        builder.append(", ftsActionType=");
        builder.append(getFtsActionType());
        builder.append(", toString()=");
        // Appends the parent's text, which repeats the header fields and shows the recovery flag
        // stored in the parent, not in this class.
        builder.append(super.toString());
        builder.append("]");
        return builder.toString();
    }

    public boolean isFTSScheduleScan() {
        return isFTSScheduleScan;
    }

    public void setFTSScheduleScan(boolean isFTSScheduleScan) {
        this.isFTSScheduleScan = isFTSScheduleScan;
    }
    
    public FTSMessageDataLite getLightWeightMessage() {
        // Builds a new header-only message. The recovery flag comes from this class's overridden
        // accessor, so its own field is what gets carried.
        return new FTSMessageDataLite(getSeqNumber(), getServerName(), getFtsActionType(), getIndexServerName(), getTraceId(), isRecoveryTask());
    }

    public String getRecordDataSetId() {
        return recordDataSetId;
    }

    public void setRecordDataSetId(String recordDataSetId) {
        this.recordDataSetId = recordDataSetId;
    }   

    @Override
    public void setRecoveryTask(boolean isRecoveryTask) {
        this.isRecoveryTask = isRecoveryTask;
    }

    @Override
    public boolean isRecoveryTask() {
        return isRecoveryTask;
    }
}
