package com.zaldetra.arsys.rx.services.record.domain;

/**
 * Storage type for fields that hold lists of values.
 */
public class ListFieldStorageType extends StorageType
{
	private int maxSize;
	private int subType;

	private SearchDefinition searchDefinition;
    
	public int getMaxSize( )
	{
		return maxSize;
	}
	
	public void setMaxSize( int maxSize )
	{
		this.maxSize = maxSize;
	}
    
	/**
	 * Indicates whether the field is FTS (full-text search) searchable.
	 * @return {@code true} if the field is searchable, {@code false} otherwise.
	 */
    public boolean isSearchable( )
    {
    	if ( searchDefinition != null )
    	{
    		return searchDefinition.isEnableFTSSearch();
    	}
    	return false;
    }
    
	/**
	 * Sets whether the field is searchable using the FTS (full-text search) engine.
	 * @param isSearchable A value indicating whether the field should be searchable.
	 */
    public void setSearchable( boolean isSearchable )
    {
    	if ( searchDefinition == null )
    	{
    		searchDefinition = new SearchDefinition();
    	}
    	searchDefinition.setEnableFTSSearch( isSearchable );
    }
    
    public SearchDefinition getSearchDefinition()
    {
    	return searchDefinition;
    }
    
    public void setSearchDefinition( SearchDefinition searchDefinition )
    {
    	this.searchDefinition = searchDefinition;
    }

	public int getSubType()
	{
		return subType;
	}

	public void setSubType(int subType)
	{
		this.subType = subType;
	}
}
