package com.zaldetra.arsys.rx.services.record.domain;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.List;

/**
 * Definition for regular records.
 *
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, property="resourceType", include = JsonTypeInfo.As.PROPERTY, defaultImpl =  RegularRecordDefinition.class)
public class RegularRecordDefinition extends RecordDefinition
{
    /**
     * List of index definition(s).
     */
    private List<IndexDefinition> indexDefinitions;

    /**
     * Presents inheritance details of this record definition
     */
    private InheritanceDescriptor inheritanceDescriptor;

    /**
     * Indicates whether this a reference or a real storage
     */
    private boolean isSharedInstanceStorage;

    /**
     * Indicates whether an instance of this record definition is allowed
     */
    private boolean isAbstract;

    /**
     * Indicates whether inherited definition is allowed
     */
    private boolean isFinal;

    /**
     * @return the indexDefinitions
     */
    public List<IndexDefinition> getIndexDefinitions()
    {
        return indexDefinitions;
    }

    /**
     * @param indexDefinitions the indexDefinitions to set
     */
    public void setIndexDefinitions(final List<IndexDefinition> indexDefinitions)
    {
        this.indexDefinitions = indexDefinitions;
    }

    /**
     * @return the inheritanceDescriptor
     */
    public InheritanceDescriptor getInheritanceDescriptor()
    {
        return inheritanceDescriptor;
    }

    /**
     * @param inheritanceDescriptor the inheritance rules to set
     */
    public void setInheritanceDescriptor(final InheritanceDescriptor inheritanceDescriptor)
    {
        this.inheritanceDescriptor = inheritanceDescriptor;
    }

    /**
     * @return isSharedInstanceStorage property
     */
	public boolean getIsSharedInstanceStorage() {
		return isSharedInstanceStorage;
	}

    /**
     * @param newSharedInstanceStorage property
     */
	public void setIsSharedInstanceStorage(boolean newSharedInstanceStorage) {
		this.isSharedInstanceStorage = newSharedInstanceStorage;
	}

    /**
     * @return isAbstract property
     */
	public boolean getIsAbstract() {
		return isAbstract;
	}

    /**
     * @param newAbstract property
     */
	public void setIsAbstract(boolean newAbstract) {
		isAbstract = newAbstract;
	}

    /**
     * @return isFinal property
     */
	public boolean getIsFinal() {
		return isFinal;
	}

    /**
     * @param newFinal property
     */
	public void setIsFinal(boolean newFinal) {
		isFinal = newFinal;
	}
}
