package com.zaldetra.arsys.server.zdt.upgrade;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.zdt.upgrade.UpgradeLockType;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.persistence.entry.impl.SQLHelperImpl;
import com.zaldetra.arsys.server.rx.services.bundle.BundleDeployDefinitionHandler;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ZdtUpgradeHelper handles lock requests made while the server is in upgrade mode and throttles
 * the calls when throttling is enabled.
 * 
 */
public class ZdtUpgradeHelper
{

	// Tells if handler is throttling calls or not.
	private AtomicBoolean isThrottlingEnabled;

	private BundleDeployDefinitionHandler bundleDeployDefinitionHandler;

	public void setBundleDeployDefinitionHandler( BundleDeployDefinitionHandler bundleDeployDefinitionHandler )
	{
		this.bundleDeployDefinitionHandler = bundleDeployDefinitionHandler;
	}

	private SQLHelperImpl		sqlHelper;

	// Source of the common configuration
	private Configurator		configurator;

	public ZdtUpgradeHelper( SQLHelperImpl sqlHelper, Configurator configurator )
	{
		// Throttling starts off and stays off until enableThrottling is called.
		isThrottlingEnabled = new AtomicBoolean( false );
		this.sqlHelper = sqlHelper;
		this.configurator = configurator;
	}

	public void setSqlHelper( SQLHelperImpl sqlHelper )
	{
		this.sqlHelper = sqlHelper;
	}

	public void setConfigurator( Configurator configurator )
	{
		this.configurator = configurator;
	}

	/**
	 * Method takes the lock for the given lock type
	 * 
	 * @param lockType
	 * @param throttleCall
	 */
	public void takeLock( UpgradeLockType lockType, Boolean throttleCall ) throws ARException
	{
		// Outside upgrade mode, and for shared requests in standalone mode, this returns before
		// any lock work or throttling is done.
		if( !shouldProceed( lockType ) )
		{
			return;
		}

		// A null lock type is handled as SHARED.
		if( lockType == null || lockType == UpgradeLockType.SHARED ) // default lock type
		{
			takeSharedLock( throttleCall );
		}
		else if( lockType == UpgradeLockType.BLOCKING_SHARED )
		{
			takeBlockingSharedLock( throttleCall );
		}
		else if( lockType == UpgradeLockType.EXCLUSIVE )
		{
			takeExclusiveLock();
		}
	}

	private boolean isSharedLockRequest( UpgradeLockType lockType )
	{
		// Anything other than EXCLUSIVE counts as a shared request, including null and
		// BLOCKING_SHARED.
		if( lockType == null || !lockType.equals( UpgradeLockType.EXCLUSIVE ) )
		{
			return true;
		}
		return false;
	}

	/**
	 * Method releases the lock taken earlier for the given lock type
	 * 
	 * @param lockType
	 */
	public void releaseLock( UpgradeLockType lockType )
	{
		// Unlike takeLock, release does not consult shouldProceed, so it runs in any mode. Null
		// and both shared kinds release the shared lock.
		if( lockType == null || lockType == UpgradeLockType.SHARED || lockType == UpgradeLockType.BLOCKING_SHARED ) 
		{
			releaseSharedLock();
		}
		else if( lockType == UpgradeLockType.EXCLUSIVE )
		{
			releaseExclusiveLock();
		}
	}

	/**
	 * Method returns whether the lock request needs to be handled or not. 1. Not needed when the
	 * server is not in upgrade mode 2. Not needed for shared lock requests in standalone mode
	 * 
	 * @return Whether the lock request needs to be handled or not
	 */
	private boolean shouldProceed( UpgradeLockType lockType )
	{
		// If the configuration lookup throws, commonConf stays null and the request is treated as
		// outside upgrade mode, so nothing is done.
		CommonConfiguration commonConf = null;
		try
		{
			commonConf = this.configurator.getConfiguration( CommonConfiguration.class );
		}
		catch( ARException arEx )
		{
			//do nothing
		}

		if( commonConf != null && commonConf.isUpgradeMode() )
		{
			// In standalone mode if shared lock is requested then consider it as NOOP 
			if( isStandaloneMode() && isSharedLockRequest( lockType ) )
				return false;
			return true;
		}
		return false;
	}

	/**
	 * Method indicates whether the server is running in standalone mode or not
	 * 
	 * @return Whether the server is running in standalone mode or not
	 */
	boolean isStandaloneMode()
	{
		return GenericAccessControl.getInstance().isStandaloneMode();
	}

	/**
	 * Method indicates whether a new version of the app should be created during bundle deployment
	 * 
	 * @return Whether a new version of the app should be created during bundle deployment
	 */
	public static boolean createNewVersionInDeployment()
	{
		// True only when the setting asks for new versions and the call is a bundle deployment
		// that is not also an undeployment.
		if( GenericAccessControl.getInstance().createNewVersionInDeployment()
			&& ContextUtils.getContext().isBundleDeploymentCall()
			&& !ContextUtils.getContext().isBundleUndeploymentCall() )
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Same call conditions as createNewVersionInDeployment but with the setting off, so for one
	 * call at most one of the two is true.
	 */
	public static boolean inPlaceAppVersionDeployment()
	{
		if( !GenericAccessControl.getInstance().createNewVersionInDeployment()
			&& ContextUtils.getContext().isBundleDeploymentCall()
			&& !ContextUtils.getContext().isBundleUndeploymentCall() )
		{
			return true;
		}
		return false;
	}

	/**
	 * Method takes a shared lock, throttling the current call if requested
	 * 
	 * @param throttleCall
	 */
	private void takeSharedLock( boolean throttleCall ) throws ARException
	{
		// Unlike shouldProceed, a configuration failure here propagates as ARException to the
		// caller of takeLock.
		CommonConfiguration commonConf = this.configurator.getConfiguration( CommonConfiguration.class );
		throttleCurrentCall( commonConf, throttleCall );
	}

	/**
	 * Method takes a blocking shared lock, throttling the current call if requested
	 * 
	 * @param throttleCall
	 */
	private void takeBlockingSharedLock( boolean throttleCall ) throws ARException
	{
		CommonConfiguration commonConf = this.configurator.getConfiguration( CommonConfiguration.class );
		throttleCurrentCall( commonConf, throttleCall );
	}

	/**
	 * Method throttles the current request if requested and throttling interval is set
	 * 
	 * @param commonConf
	 * @param throttleCall
	 */
	void throttleCurrentCall( CommonConfiguration commonConf, boolean throttleCall )
	{
		// Import calls and standalone servers are never delayed, even when throttling is enabled.
		if( !isThrottlingEnabled() || !throttleCall )
			return;

		CallContext context = ContextUtils.getContext();
		if( ( context != null && context.isImport() ) || isStandaloneMode() )
			return;

		int throttleInterval = commonConf.getThrottleInterval();
		// A zero or negative interval disables the delay.
		if( throttleInterval <= 0 )
			return;

		throttleCall( throttleInterval );
	}

	/**
	 * Method throttles the current request for mentioned seconds
	 * 
	 * @param throttleInterval
	 */
	void throttleCall( int throttleInterval )
	{
		try
		{
			// The interval is in seconds; for example, 5 sleeps 5000 ms. An interrupt ends the
			// wait early and the call proceeds.
			Thread.sleep( throttleInterval * 1000 );
		}
		catch( InterruptedException arEx )
		{
			//do nothing
		}
	}

	/**
	 * Releases a shared lock; nothing to do.
	 */
	private void releaseSharedLock()
	{
	}

	/**
	 * Takes an exclusive lock; nothing to do.
	 */
	private void takeExclusiveLock() throws ARException
	{
	}

	/**
	 * Releases an exclusive lock; nothing to do.
	 */
	private void releaseExclusiveLock()
	{
	}
	
	/**
	 * Enables throttling mode for the handler. Flag is never set to false again.
	 * 
	 */
	public synchronized void enableThrottling()
	{
		// No method sets the flag back to false, so once enabled it stays enabled for the life of
		// this helper.
		isThrottlingEnabled.set( true );
	}
	
	public synchronized boolean isThrottlingEnabled() 
	{
		return isThrottlingEnabled.get();
	}
}
