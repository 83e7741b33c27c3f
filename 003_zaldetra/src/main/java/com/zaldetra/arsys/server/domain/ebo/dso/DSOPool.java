package com.zaldetra.arsys.server.domain.ebo.dso;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.value.DiaryListValue;

import java.util.Date;

/**
 * Interface that represents a DSO pool object
 */
public interface DSOPool extends EntryBackedObject, MetadataDef {

    /**
     * Gets the request ID for this pool
     *
     * @return Request ID
     */
    public String getRequestID();

    /**
     * Sets the request ID for this pool
     *
     * @param requestID Request ID to set
     */
    public void setRequestID(String requestID);

    /**
     * Gets the enable state for this DSO pool
     *
     * @return Enable state
     */
    public boolean isEnabled();

    /**
     * Sets the enable state for this pool
     *
     * @param enable Enable state to set
     */
    public void setEnable(boolean enable);

    /**
     * Gets the name for this pool
     */
    @Override
    public String getName();

    /**
     * Sets the name of this pool
     *
     * @param name Name to set
     */
    @Override
    public void setName(String name);

    /**
     * Gets the execution order of this pool 
     */
    public int getExecutionOrder();

    /**
     * Sets the execution order
     * @param executionOrder
     */
    public void setExecutionOrder(int executionOrder);

    /**
     * Gets the thread count for this pool
     */
    public int getThreadCount();

    /**
     * Sets the thread count for this pool
     */
    public void setThreadCount(int threadCount);
    
    /**
     * Gets the connection info
     */
    public String getConnection();

    /**
     * Sets the connection info
     */
    public void setConnection(String connection);

    /**
     * Returns the default pool flag
     */
    public boolean isDefaultPool();
    
    /**
     * Sets the default pool flag
     */
    public void setDefaultPool(boolean defaultPool);
    
    /**
     * Gets the object property cache for this pool
     */
    public String getObjectProperties();

    /**
     * Sets the object property cache for this pool
     */
    public void setObjectProperties(String objProps);

    /**
     * Gets the creator for this entry
     */
    public String getCreator();
    
    /**
     * Gets the owner for this entry
     *
     * @return the owner
     */
    @Override
    public String getOwner();
    
    /**
     * Sets the creator for this entry
     */
    public void setCreator(String creator);
    
    /**
     * Sets the owner for this entry
     *
     * @param owner the owner to set
     */
    @Override
    public void setOwner(String owner);

    /**
     * Gets the create date for this entry
     */
    public Date getCreateDate();
    
    /**
     * Sets the create date for this entry
     */
    public void setCreateDate(Date date);
    
    /**
     * Gets user who last edited this record
     *
     * @return the last edited user
     */
    @Override
    public String getLastChangedBy();

    /**
     * Sets the user who last edited this record
     *
     * @param lastEditedBy
     */
    @Override
    public void setLastChangedBy(String lastEditedBy);

    /**
     * Gets the help text
     */
    @Override
    public String getHelpText();
    
    /**
     * Sets the help text
     */
    @Override
    public void setHelpText(String helpText);
    
    /**
     * Gets the diary
     */
    @Override
    public DiaryListValue getDiary();
    
    /**
     * Sets the diary
     */
    @Override
    public void setDiary(DiaryListValue diary);
    
    /**
     * Gets the last changed timestamp
     */
    @Override
    public Date getLastUpdateTime();
    
    /**
     * Sets the last changed timestamp
     */
    @Override
    public void setLastUpdateTime(Date lastUpdateTime);
    
    /**
     * Gets the polling flag
     */
    public boolean isPolling();
    
    /**
     * Sets the polling flag
     */
    public void setPolling(boolean polling);
    
    /**
     * Gets the polling interval
     */
    public int getPollingInterval();
    
    /**
     * Sets the polling interval
     */
    public void setPollingInterval(int pollingInterval);

}
