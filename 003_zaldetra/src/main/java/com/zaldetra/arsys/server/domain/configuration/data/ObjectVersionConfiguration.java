/*
 * Holds four integer object-version settings, each initialized in the constructor from the default
 * of its ServerConfigKey entry and changed through plain setters. Each raw value has a boolean
 * helper that tests it against a single code. Reservation, external repository and modification
 * logging count as on only when their value is exactly 10, while definition file saving counts as
 * on only when its value is 0. Any other value makes the helper return false.
 */
package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;

/**
 * Class containing the attributes for Object Version related configuration values
 *
 */
public class ObjectVersionConfiguration extends ARConfiguration
{
	
	private static final long serialVersionUID = 3562550285024677760L;
	private int objectReservationMode;
	private int objectReservationRepositoryType;
	private int objectModificationLogMode;
	private int objectDefinitionFileSaveMode;
	
	/**
	 * The defaults are read at construction, so a new instance reflects ServerConfigKey.
	 * objectDefinitionFileSaveMode takes its default from ObjectModificationSaveDefFiles.
	 */
	public ObjectVersionConfiguration()
	{
	    objectReservationMode 			= ServerConfigKey.ObjectReservationMode.getIntDefaultValue();
	    objectReservationRepositoryType	= ServerConfigKey.ObjectReservationRepositoryType.getIntDefaultValue();
	    objectModificationLogMode		= ServerConfigKey.ObjectModificationLogMode.getIntDefaultValue();
	    objectDefinitionFileSaveMode    = ServerConfigKey.ObjectModificationSaveDefFiles.getIntDefaultValue();
		
	}
	
    // //////////////////
    // Getters Methods
    // //////////////////
	public int getObjectReservationMode()
	{
		return this.objectReservationMode;
	}
	
	public boolean isObjectReservationEnabled()
	{
		// Exact match only: for example, 10 yields true, while 0 or 11 yield false.
		return((this.objectReservationMode == 10) ? true : false);
	}

	
	public int getObjectReservationRepositoryType() 
	{
		return this.objectReservationRepositoryType;
	}

	public boolean isExternalObjectReservationRepository()
	{
	    boolean isExternalRepository = false;
	    // Any repository type other than 10 leaves the result false.
	    if ( this.objectReservationRepositoryType == 10)
	        isExternalRepository = true;
	    
	    return isExternalRepository;
	}
	
	public int getObjectModificationLogMode()
	{
		return this.objectModificationLogMode;
	}
	
	public boolean isObjectModificationLoggingEnabled()
	{
		return((this.objectModificationLogMode == 10) ? true : false);
	}
	
	public int getDefinitionFileSaveMode()
	{
		return this.objectDefinitionFileSaveMode;
	}
	
	public boolean isDefinitionFileSaveModeEnabled()
	{
		// This helper reverses the convention of the others: 0 means enabled and every other value
		// means disabled.
		return((this.objectDefinitionFileSaveMode == 0) ? true : false);
	}

    // /////////////////////////
    // Setter methods
    // /////////////////////////
    
	public void setObjectReservationMode(int flag)
	{
		this.objectReservationMode = flag;
	}
	
	// @param externalSORFlag The flag to set.
	public void setObjectReservationRepositoryType(int externalSORFlag) 
	{
		// The value stored here is the one isExternalObjectReservationRepository compares against
		// 10.
		this.objectReservationRepositoryType = externalSORFlag;
	}
	
	public void setObjectModificationLogMode(int flag)
	{
		this.objectModificationLogMode = flag;
	}

	
	public void setDefinitionFileSaveMode(int flag)
	{
		// Drives isDefinitionFileSaveModeEnabled, where 0 means enabled.
		this.objectDefinitionFileSaveMode = flag;
	}



}
