package com.zaldetra.arsys.server.domain.ebo.dso;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.value.DiaryListValue;

import java.util.Date;

/**
 * Interface that represents a DSO Map object
 */
public interface DSOMap extends EntryBackedObject, MetadataDef {

    /**
     * Gets the request ID for this map
     * @return Request ID
     */
    public String getRequestID();

    /**
     * Sets the request ID for this map
     * @param requestID Request ID to set
     */
    public void setRequestID(String requestID);

    /**
     * Gets the enable state for this DSO map
     * @return Enable state
     */
    public boolean isEnabled();
 
    /**
     * Sets the enable state for this map
     * @param enable Enable state to set
     */
    public void setEnable(boolean enable);

    /**
     * Gets the name for this map
     */
    @Override
    public String getName();

    /**
     * Sets the name of this map
     * @param name Name to set
     */
    @Override
    public void setName(String name);

    /**
     * Gets the object property cache for this map
     */
    public String getObjectProperties();

    /**
     * Sets the object property cache for this map
     */
    public void setObjectProperties(String objProps);

    /**
     * Gets the distributed from form
     */
    public String getFromForm();

    /**
     * Sets the distributed from form
     */
    public void setFromForm(String fromForm);
    
    /**
     * Gets the distributed from server
     */
    public String getFromServer();

    /**
     * Sets the distributed from server
     */
    public void setFromServer(String fromServer);
    
    /**
     * Gets the distributed to form
     */
    public String getToForm();

    /**
     * Sets the distributed to form
     */    
    public void setToForm(String toForm);
    
    /**
     * Gets the distributed to server
     */    
    public String getToServer();

    /**
     * Sets the distributed to server
     */    
    public void setToServer(String toServer);
    
    /**
     * Gets the update type
     */
    public DSOUpdateType getWhentoUpdate();

    /**
     * Sets the update type
     */
    public void setWhentoUpdate(DSOUpdateType whentoUpdate);
    
    /**
     * Get the transfer mode type
     */
    public DSOTransferModeType getTransferMode();

    /**
     * Sets the transfer mode type
     */    
    public void setTransferMode(DSOTransferModeType transferMode);
    
    /**
     * Gets the mapping type
     */    
    public DSOMappingType getMappingType();

    /**
     * Sets the mapping type
     */
    public void setMappingType(DSOMappingType mappingType);
    
    /**
     * Gets the mapping cache
     */
    public String getMapping();
    
    /**
     * Sets the mapping cache
     */
    public void setMapping(String fieldMapping);
    
    /**
     * Gets the map return mapping type
     */    
    public DSOMappingType getReturnMappingType();

    /**
     * Sets the map return mapping type
     */
    public void setReturnMappingType(DSOMappingType returnMappingType);
    
    /**
     * Gets the map return mapping cache
     */
    public String getReturnMapping();
    
    /**
     * Sets the map return mapping cache
     */
    public void setReturnMapping(String returnMapping);
    
    /**
     * Gets the default mapping type
     */
    public DSODefaultMappingType getDefaultMapping();
    
    /**
     * Sets the default mapping type
     */
    public void setDefaultMapping(DSODefaultMappingType defaultMapping);
    
    /**
     * Gets the duplicate entry ID action
     */
    public DSODuplicateEntryActionType getDuplicateEntryIDAction();

    /**
     * Sets the duplicate entry ID action
     */
    public void setDuplicateEntryIDAction(DSODuplicateEntryActionType duplicateEntryIDAction);
    
    /**
     * Gets the maximum time to retry
     */
    public int getMaximumTimeToRetry();

    /**
     * Sets the maximum time to retry
     */
    public void setMaximumTimeToRetry(Integer maxTimeToRetry);
    
    /**
     * Gets the whether enforce pattern match
     */
    public boolean isEnforcePatternMatch();
    
    /**
     * Sets the flag for enforcing pattern match
     */
    public void setEnforcePatternMatch(boolean enforcePatternMatch);
    
    /**
     * Gets the flag for requiring required fields
     */
    public boolean isRequireRequiredFields();
    
    /**
     * Sets the flag for requiring required fields
     */    
    public void setRequireRequiredFields(boolean requireRequiredFields);
    
    /**
     * Gets the match qualification
     */
    public String getMatchQualification();

    /**
     * Sets the match qualification
     */
    public void setMatchQualification(String matchQualification);
    
    /**
     * Gets the create timestamp
     */
    public Date getCreatetime();

    /**
     * Gets the owner
     */
    @Override
    public String getOwner();

    /**
     * Gets the last changed by
     */
    @Override
    public String getLastChangedBy();
    
    /**
     * Gets the help text
     */
    @Override
    public String getHelpText();
    
    /**
     * Gets the diary
     */
    @Override
    public DiaryListValue getDiary();
    
    /**
     * Sets the create timestamp
     */
    public void setCreatetime(Date createtime);

    /**
     * Sets the owner
     */
    @Override
    public void setOwner(String owner);

    /**
     * Sets the last changed by
     */
    @Override
    public void setLastChangedBy(String lastChangedBy);
    
    /**
     * Sets the help text
     */
    @Override
    public void setHelpText(String helpText);
    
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
     * Gets the Exclude Fields list
     */
    public String getExcludeFields();

    /**
     * Sets the Exclude Fields cache
     */
    public void setExcludeFields(String excludeFields);
    
    /**
     * Gets the Return ExcludeFields list
     */
    public String getReturnExcludeFields();

    /**
     * Sets the Return Exclude Fields cache
     */
    public void setReturnExcludeFields(String returnExcludeFields);

    /**
     * Gets the associated tag field cache
     */
    public String getAssocTagList();

    /**
     * Sets the associated tag field cache
     */
    public void setAssocTagList(String assocTagList);
    
}
