/*
 * Holds one stored queue message: the destination it is for, its payload text and extra info, and
 * a delivery status. Its attachments are split into a transaction map and a database map, each
 * keyed by field id. Status and EntryType pair each constant with a fixed int code, and their
 * lookUp methods map a stored code back to the constant.
 */
package com.zaldetra.arsys.server.messaging.persistence;

import com.zaldetra.arsys.domain.value.AttachmentValue;

import java.util.Map;

public class PersistentMessage {

    private String messageId;

    private String destinationName;

    private String data;

    private String additionalInfo;

    private Map<Integer, AttachmentValue> txnAttachmentsByFieldId;

    private Map<Integer, AttachmentValue> dbAttachmentsByFieldId;

    /**
     * Starts null because the constructor does not set NEW, so the status is whatever a caller
     * assigns.
     */
    private Status status;

    public enum Status {
        NEW(0),
        ASSIGNED(1),
        DELIVERED(2),
        ERROR(3);

        private int value;

        private Status(int value) {
            this.value = value;
        }

        /**
         * Scans the constants in order; an unknown code returns null rather than throwing. For
         * example, lookUp(3) gives ERROR and lookUp(4) gives null.
         */
        public static Status lookUp(int value) {
            for (Status statusEnum : Status.values()) {
                if (statusEnum.value == value) {
                    return statusEnum;
                }
            }
            return null;
        }

        /**
         * Returns the int code, which lookUp accepts back.
         */
        public int getStatusValue() {
            return value;
        }
    }

    public enum EntryType {
        DB_ENTRY(1),
        TXN_ENTRY(2);

        private int value;

        private EntryType(int value) {
            this.value = value;
        }

        /**
         * Codes start at 1, so lookUp(0) returns null, as does any code other than 1 or 2.
         */
        public static EntryType lookUp(int value) {
            for (EntryType entryTypeEnum : EntryType.values()) {
                if (entryTypeEnum.value == value) {
                    return entryTypeEnum;
                }
            }
            return null;
        }

        public int getEntryTypeValue() {
            return value;
        }
    }

    /**
     * Only the destination is set; messageId, data, additionalInfo, both attachment maps and
     * status stay null until their setters run.
     */
    public PersistentMessage(String destinationName) {
        this.destinationName = destinationName;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public Map<Integer, AttachmentValue> getTxnAttachmentsByFieldId() {
        return txnAttachmentsByFieldId;
    }

    public void setTxnAttachmentsByFieldId(Map<Integer, AttachmentValue> txnAttachmentsByFieldId) {
        this.txnAttachmentsByFieldId = txnAttachmentsByFieldId;
    }

    public Map<Integer, AttachmentValue> getDbAttachmentsByFieldId() {
        return dbAttachmentsByFieldId;
    }

    public void setDbAttachmentsByFieldId(Map<Integer, AttachmentValue> dbAttachmentsByFieldId) {
        this.dbAttachmentsByFieldId = dbAttachmentsByFieldId;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

}
