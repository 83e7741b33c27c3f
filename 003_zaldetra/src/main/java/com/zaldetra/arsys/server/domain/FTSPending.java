/*
 * Carries one pending full-text-search record: the schema, field and entry that changed, the
 * action to apply, an update time, a counter, and optional trace and dataset identifiers. Its
 * identity lives in the nested FTPendingPrimaryKey (sequence number, server name, index server
 * name), whose equals and hashCode compare all three; FTSPending itself keeps Object identity. The
 * server, index server and sequence setters write straight into that key object, so the key's hash
 * changes with them. FTPendingEntryLocator is a separate immutable key made of schema ID and entry
 * ID only.
 */
package com.zaldetra.arsys.server.domain;

import com.zaldetra.arsys.server.fts.impl.jms.FTSActionType;

import java.io.Serializable;

/**
 * VO for holding full text search pending records
 * 
 *
 */
public  class FTSPending implements  Serializable{
    
    private static final long  serialVersionUID = 2532713003926155890L;
    /**
     * Pending Primary KEY
     */
    protected FTPendingPrimaryKey ftPendingPrimaryKey;
     
     protected int schemaId;
     protected int fieldId;
     protected String entryId;
     protected FTSActionType actionType;
     protected int updateTime;
     protected String recordDataSetId;
    
    /**
     * Starts at 0 and changes only through setCount, since no constructor sets it.
     */
    protected int count = 0;
    protected String traceId;
    /**
     * 
     * @param seqNum
     * @param serverName
     * @param indexServerName
     */
     public FTSPending(int seqNum,  String serverName, String indexServerName ) {
       	// Fills only the key; schemaId, fieldId and updateTime stay 0, and entryId, actionType,
       	// traceId and recordDataSetId stay null until their setters run.
       	this.ftPendingPrimaryKey = new FTPendingPrimaryKey(seqNum, serverName, indexServerName);
    	  
    }
     
    /**
     * 
     * @param serverName
     * @param schemaId
     * @param fieldId
     * @param entryId
     * @param actionType
     * @param updateTime
     * @param seqNum
     * @param indexServerName
     */
    public FTSPending(String serverName, int schemaId, int fieldId, String entryId,
            FTSActionType actionType, int updateTime, int seqNum, String indexServerName ) {
    
        // Leaves traceId and recordDataSetId null; use a longer constructor to set them.
        this.ftPendingPrimaryKey = new FTPendingPrimaryKey(seqNum, serverName,indexServerName );
        this.schemaId = schemaId;
        this.fieldId = fieldId;
        this.entryId = entryId;
        this.actionType = actionType;
        this.updateTime = updateTime;
        
    }

    /**
     * Constructor with trace information and no dataset
     * @param serverName
     * @param schemaId
     * @param fieldId
     * @param entryId
     * @param actionType
     * @param updateTime
     * @param seqNum
     * @param indexServerName
     * @param traceId
     */
    public FTSPending(String serverName, int schemaId, int fieldId, String entryId, FTSActionType actionType,
                    int updateTime, int seqNum, String indexServerName, String traceId) {
        
           // Behaves like the full constructor with a null dataset ID.
           this(serverName, schemaId, fieldId, entryId, actionType, updateTime, seqNum, indexServerName, traceId,
                            null);

    }
    
    /**
     * Constructor with trace and dataset information
     * @param serverName
     * @param schemaId
     * @param fieldId
     * @param entryId
     * @param actionType
     * @param updateTime
     * @param seqNum
     * @param indexServerName
     * @param traceId
     * @param recordDataSetId
     */
    public FTSPending(String serverName, int schemaId, int fieldId, String entryId, FTSActionType actionType,
                int updateTime, int seqNum, String indexServerName, String traceId, String recordDataSetId) {

       // Sets every field; the other value-carrying constructors repeat these assignments or
       // delegate here.
       this.ftPendingPrimaryKey = new FTPendingPrimaryKey(seqNum, serverName, indexServerName);
       this.schemaId = schemaId;
       this.fieldId = fieldId;
       this.entryId = entryId;
       this.actionType = actionType;
       this.updateTime = updateTime;
       this.recordDataSetId = recordDataSetId;
       this.traceId = traceId;

    }
    
    
    public String getServerName() {
        return this.ftPendingPrimaryKey.serverName;
    }
    
    public void setServerName(String serverName) {
        // Writes into the key object, which changes the key's hashCode; if that key is held in a
        // hash-based map or set, change this only before it is inserted.
        this.ftPendingPrimaryKey.serverName = serverName;
    }
    
    public String getIndexServerName() {
       return this.ftPendingPrimaryKey.indexServerName;
    }
   
    
    public void setIndexServerName(String indexServerName) {
        this.ftPendingPrimaryKey.indexServerName = indexServerName;
    }
    
    public int getSchemaId() {
        return schemaId;
    }
    
    public void setSchemaId(int schemaId) {
        this.schemaId = schemaId;
    }
    
    public int getFieldId() {
        return fieldId;
    }
    
    public void setFieldId(int fieldId) {
        this.fieldId = fieldId;
    }
    
    public String getEntryId() {
        return entryId;
    }
    
    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }
    
    public FTSActionType getFTSActionType() {
        return this.actionType;
    }
    
    public void setFTSActionType(FTSActionType actionType) {
    	this.actionType = actionType;
    }
        
    public int getUpdateTime() {
        return updateTime;
    }
    
    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }
    
    
    
    public int getSeqNum() {
        return this.ftPendingPrimaryKey.seqNumber;
    }
    
    public void setSeqNum(int seqNum) {
        // The sequence number is also part of the key's hash, so the same rule as for
        // setServerName applies.
        this.ftPendingPrimaryKey.seqNumber = seqNum;
    }
    
    /**
     * Returns the live key, not a copy, so later setter calls on this record show through the
     * returned key as well.
     */
    public FTPendingPrimaryKey getFTPendingPrimaryKey() {
        return ftPendingPrimaryKey;
    }
    
    public String getRecordDataSetId() {
        return recordDataSetId;
    }
    
    public void setRecordDataSetId(String dataSetId) {
        this.recordDataSetId = dataSetId;
    }

    /**
     * Pending Primary Key
     *
     */
    public static final class FTPendingPrimaryKey
    {
        
        /**
         * Private to the nested class but reachable from FTSPending, which is how the enclosing
         * setters change it in place.
         */
        private int seqNumber;
        
        private String serverName;
       
        private String indexServerName;
        
        /**
         * 
         * @param seqNumber
         * @param serverName
         * @param indexServerName
         */
        public FTPendingPrimaryKey (int seqNumber, String serverName, String indexServerName) {
            super();
            this.seqNumber = seqNumber;
            this.serverName = serverName;
            this.indexServerName = indexServerName;
        }
       
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Mixes the fields with multiplier 31, treating a null name as 0. For example,
            // seqNumber 5 with both names null gives 31*1+5=36, then 36*31=1116, then
            // 1116*31=34596.
            result = prime * result + seqNumber;
            result = prime * result + ((serverName == null) ? 0 : serverName.hashCode());
            result = prime * result + ((indexServerName == null) ? 0 : indexServerName.hashCode());
            return result;
        }
         
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (!(obj instanceof FTPendingPrimaryKey))
                return false;
            FTPendingPrimaryKey other = (FTPendingPrimaryKey) obj;
            if (seqNumber != other.seqNumber)
                return false;
            // Two null server names count as equal, but a null and a non-null name do not; the
            // index server name below follows the same rule.
            if (serverName == null) {
                if (other.serverName != null)
                    return false;
            }
            else if (!serverName.equals(other.serverName))
                return false;
            if (indexServerName == null) {
                if (other.indexServerName != null)
                    return false;
            }
            else if (!indexServerName.equals(other.indexServerName))
                return false;
            return true;
        }
        
        public  int getSequenceNumber(){
            return this.seqNumber;
        }
        
        public String getIndexServerName() {
            return indexServerName;
        }
        public String getServer() {
            return serverName;
        }
        
    }
    
   /**
    * Keys pending work by schema and entry alone, ignoring sequence number and servers. Both
    * fields are final, so its hash cannot change after construction.
    */
   public static final class FTPendingEntryLocator{
        
        private final int schemaId;
        private final String entryId;
        
        public FTPendingEntryLocator(int schemaId,String entryId){
            this.schemaId = schemaId;
            this.entryId = entryId;
        }

        @Override
        public int hashCode(){
            final int prime = 31;
            int result = 1;
            // For example, a null entryId and schemaId 7 give 31*1+0=31, then 31*31+7=968.
            result = prime * result + ((entryId == null) ? 0 : entryId.hashCode());
            result = prime * result + schemaId;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if(this == obj)
                return true;
            if(obj == null)
                return false;
            if(getClass() != obj.getClass())
                return false;
            FTPendingEntryLocator other = (FTPendingEntryLocator) obj;
            if(entryId == null){
                if(other.entryId != null)
                    return false;
            }
            else
                if(!entryId.equals(other.entryId))
                    return false;
            if(schemaId != other.schemaId)
                return false;
            return true;
        }
        
        public int getSchemaId(){
            return schemaId;
        }
        
        public String getEntryId(){
            return entryId;
        }


    }

    public int getCount() {
        return count;
    }
  
    /**
     * Stores any int as given, including negative values, with no bounds check.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
    
}
