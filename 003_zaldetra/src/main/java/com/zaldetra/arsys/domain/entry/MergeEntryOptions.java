package com.zaldetra.arsys.domain.entry;

/**
 * The entry's merge behavior properties.
 *
 */
public class MergeEntryOptions {
    private boolean ignorePatterns;
    private boolean ignoreRequired;
    private boolean ignoreFieldLimit;
    private boolean coreFieldsRequired;
    private boolean workflowEnabled;
    private boolean associationsEnabled;
    private MergeType mergeType;
    /**
     * Stored as given; no range is checked.
     */
    private int multimatchOption;

    /**
     * Leaves associationsEnabled false, unlike the no-argument constructor, which sets it true.
     * The patternAllowed argument is stored as ignorePatterns, so passing true makes patterns
     * ignored.
     */
    public MergeEntryOptions(MergeType mergeType, boolean workflowEnabled,
                             boolean coreFieldsRequired, boolean patternAllowed, boolean ignoreRequired,
                             int multimatchOption, boolean ignoreFieldLimit) {
        this.mergeType = mergeType;
        this.workflowEnabled = workflowEnabled;
        this.coreFieldsRequired = coreFieldsRequired;
        this.ignorePatterns = patternAllowed;
        this.ignoreRequired = ignoreRequired;
        this.multimatchOption = multimatchOption;
        this.ignoreFieldLimit = ignoreFieldLimit;
    }

    /**
     * Defaults: generate a new id, run workflow, require core fields, enforce patterns, required
     * fields and the field limit, multimatch option 0, associations on.
     */
    public MergeEntryOptions() {
        this.mergeType = MergeType.GenNewId;
        this.workflowEnabled = true;
        this.coreFieldsRequired = true;
        this.ignorePatterns = false;
        this.ignoreRequired = false;
        this.multimatchOption = 0;
        this.associationsEnabled = true;
        this.ignoreFieldLimit = false;
    }

    /**
     * @return whether input patterns are ignored
     */
    public boolean ignorePatterns() {
        return ignorePatterns;
    }

    /**
     * @param patternAllowed whether input patterns are ignored
     */
    public void setIgnorePatterns(boolean patternAllowed) {
        // True means patterns are ignored, whatever the parameter name suggests.
        this.ignorePatterns = patternAllowed;
    }


    /**
     * @return whether core fields are required
     */
    public boolean isCoreFieldsRequired() {
        return this.coreFieldsRequired;
    }

    /**
     * @param coreFieldsRequired the coreFieldsRequired to set
     */
    public void setCoreFieldsRequired(boolean coreFieldsRequired) {
        this.coreFieldsRequired = coreFieldsRequired;
    }

    /**
     * @return if workflow is enabled
     */
    public boolean isWorkflowEnabled() {
        return this.workflowEnabled;
    }

    /**
     * @param workflowEnabled the workflowEnabled to set
     */
    public void setWorkflowEnabled(boolean workflowEnabled) {
        this.workflowEnabled = workflowEnabled;
    }

    /**
     * The behavior the system should use when merging the entry.
     *
     * @return mergeType
     * @see Entry
     */
    public MergeType getMergeType() {
        return this.mergeType;
    }

    /**
     * @param mergeType the mergeType to set
     */
    public void setMergeType(MergeType mergeType) {
        this.mergeType = mergeType;
    }

    /**
     *
     * @return whether required fields are ignored
     */
    public boolean ignoreRequired() {
        return this.ignoreRequired;
    }

    /**
     * @param requiredIncrement whether required fields are ignored
     */
    public void setIgnoreRequired(boolean requiredIncrement) {
        // The argument is named requiredIncrement but sets ignoreRequired.
        this.ignoreRequired = requiredIncrement;
    }

    public void setMultimatchOption(int multimatchOption) {
        this.multimatchOption = multimatchOption;

    }

    /**
     * @return the multimatchOption
     */
    public int getMultimatchOption() {
        return multimatchOption;
    }
    
    /**
     * @return the associationsEnabled
     */
	public boolean isAssociationsEnabled() {
		return associationsEnabled;
	}
	
	/**
	 * @param associationsEnabled the associationsEnabled to set
	 */
	public void setAssociationsEnabled(boolean associationsEnabled) {
		this.associationsEnabled = associationsEnabled;
	}

	public void setIgnoreFieldLimit(boolean ignoreFieldLimit) {
		this.ignoreFieldLimit = ignoreFieldLimit;

	}

	/**
	 * @return the ignoreFieldLimit
	 */
	public boolean isIgnoreFieldLimit() {
		return ignoreFieldLimit;
	}

	
}
