package com.zaldetra.arsys.rx.services.record.domain;

public class CharacterFieldStorageType extends StorageType {
	public static final int ULIMITED_LENGTH = 0;

    private int maxLength = DEFAULT_MAX_LENGTH;
    
    private String defaultValue;
    private SearchDefinition searchDefinition;
    private String namedListDefinition;
    private String pattern;
	private boolean shouldPersistEncrypted;
	private boolean shouldPersistHashed;
	private String associationGuid;
	
	public static final int DEFAULT_MAX_LENGTH = 254;

	public int getMaxLength() {
        return maxLength;
    }
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }
    public String getDefaultValue() {
        return defaultValue;
    }
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
    
    public void setSearchDefinition(SearchDefinition searchDefinition)
    {
    	this.searchDefinition = searchDefinition;
    }
    
    public SearchDefinition getSearchDefinition()
    {
    	return searchDefinition;
    }
    
    public String getNamedListDefinition()
    {
    	return namedListDefinition;
    }
    
    public void setNamedListDefinition(String namedListDefinition)
    {
    	this.namedListDefinition = namedListDefinition;
    }

    /** The pattern that the field's values must match; a named list's is "$NAMEDLIST$". */
    public String getPattern()
    {
        return pattern;
    }

    public void setPattern(String pattern)
    {
        this.pattern = pattern;
    }

    /**
     * Gets the ShouldPersistEncrypted value
     * @return the ShouldPersistEncrypted value
     */
    public boolean getShouldPersistEncrypted() {
      return this.shouldPersistEncrypted;
    }

    /**
     * Sets the ShouldPersistEncrypted value
     * @param shouldPersistEncrypted the value to set
     */
    public void setShouldPersistEncrypted(boolean shouldPersistEncrypted) {
      this.shouldPersistEncrypted = shouldPersistEncrypted;
    }

    /**
     * Gets the ShouldPersistHashed value
     * @return the ShouldPersistHashed value
     */
    public boolean getShouldPersistHashed() {
      return this.shouldPersistHashed;
    }

    /**
     * Sets the ShouldPersistHashed value
     * @param shouldPersistHashed the value to set
     */
    public void setShouldPersistHashed(boolean shouldPersistHashed) {
      this.shouldPersistHashed = shouldPersistHashed;
    }

    public String getAssociationGuid() {
    	return associationGuid;
    }

	/**
	 * Sets the unique id of the field association (this field's DisplayAssociatedField id)
	 * @param displayAssociatedFieldId
	 */
    public void setAssociationGuid(String displayAssociatedFieldId) {
    	this.associationGuid = displayAssociatedFieldId;
    }
}
