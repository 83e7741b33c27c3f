/*
 * Builds the ETM implementations of the ARM 4.0 transaction-side objects: application definitions,
 * applications, transaction definitions, transactions, identity properties, correlators, IDs and
 * users. Each creation method is a thin constructor call that passes the one
 * ETMArmErrorCallbackWrapper held by the factory, so every object made by one factory instance
 * reports errors through the same wrapper. Callers normally build an application definition, then
 * an application from it, then identity properties and a transaction definition, and finally
 * transactions bound to an application and a definition. Several methods cast interface arguments
 * to the ETM classes, so objects from another ARM implementation fail with ClassCastException.
 */
package com.zaldetra.arsys.ararm.transaction;

import com.zaldetra.arsys.ararm.config.ARTransactionMonitorRules;
import com.zaldetra.arsys.ararm.config.MonitorRules;
import com.zaldetra.arsys.ararm.data.ETMArmCorrelator;
import com.zaldetra.arsys.ararm.data.ETMArmID;
import com.zaldetra.arsys.ararm.data.ETMArmIdentityProperties;
import com.zaldetra.arsys.ararm.data.ETMArmIdentityPropertiesTransaction;
import com.zaldetra.arsys.ararm.data.ETMArmUser;
import com.zaldetra.arsys.ararm.plugin.ArmPluginRegistrar;

import java.io.Serializable;

import org.opengroup.arm40.transaction.ArmApplication;
import org.opengroup.arm40.transaction.ArmApplicationDefinition;
import org.opengroup.arm40.transaction.ArmCorrelator;
import org.opengroup.arm40.transaction.ArmErrorCallback;
import org.opengroup.arm40.transaction.ArmID;
import org.opengroup.arm40.transaction.ArmIdentityProperties;
import org.opengroup.arm40.transaction.ArmIdentityPropertiesTransaction;
import org.opengroup.arm40.transaction.ArmTransactionDefinition;
import org.opengroup.arm40.transaction.ArmTransactionFactory;
import org.opengroup.arm40.transaction.ArmUser;

/**
 * This is the factory where transactions are created
 */
public class ETMArmTransactionFactory extends ETMArmInterface implements ArmTransactionFactory,Serializable {

	private static final long serialVersionUID = -7324661133441338319L;
	/**
	 * Shared by every object this factory creates; setErrorCallback changes the callback inside it
	 * rather than replacing the wrapper, so the reference already handed out stays the same.
	 */
	private ETMArmErrorCallbackWrapper callbackWrapper;

	/**
	 * The wrapper is created here, before any factory method can run, so it is never null when it
	 * is passed on.
	 */
	public ETMArmTransactionFactory() {
		callbackWrapper = new ETMArmErrorCallbackWrapper();
	}

	/**
	 * @see ArmTransactionFactory#newArmApplication(ArmApplicationDefinition, String, String, String[])
	 */
	@Override
    public ArmApplication newArmApplication( ArmApplicationDefinition applicationDefinition, String groupValue, String instanceValue, String[] contextValues ) {
		// Delegates with a null application ID; the overload below does the actual construction.
		return newArmApplication(applicationDefinition, groupValue, instanceValue, contextValues, null);
	}

	/**
	 * @see ArmTransactionFactory#newArmApplication(ArmApplicationDefinition, String, String, String[])
     * additional, application identifier is also passed
	 */
    public ArmApplication newArmApplication( ArmApplicationDefinition applicationDefinition, String groupValue, String instanceValue, String[] contextValues,
                                             ArmID appID ) {


        // The true flag and the shared wrapper are fixed by the factory; only the caller-supplied
        // values and appID vary between calls.
        ArmApplication app = new ETMArmApplication(applicationDefinition, groupValue, instanceValue, contextValues, true, callbackWrapper,
            appID);
		return app;
	}


    /**
     * @see ArmTransactionFactory#newArmApplicationDefinition(String, ArmIdentityProperties, ArmID)
     */
    @Override
    public ETMArmApplicationDefinition newArmApplicationDefinition(   String applicationName,
                                                                      ArmIdentityProperties identityProperties,
                                                                      ArmID id ) {

        // The cast accepts null but throws ClassCastException for identity properties not created
        // as ETMArmIdentityProperties.
        ETMArmApplicationDefinition appDef = new ETMArmApplicationDefinition( applicationName,
            (ETMArmIdentityProperties) identityProperties, id, callbackWrapper );
        return appDef;

    }

	
	/**
	 * @see ArmTransactionFactory#newArmCorrelator(byte[])
	 */
	@Override
    public ArmCorrelator newArmCorrelator( byte[] correlator ) {

		// Same as the two-argument form with the correlator read from offset 0.
		ArmCorrelator correl = new ETMArmCorrelator(correlator, 0, callbackWrapper);
		return correl;
	}


	/**
	 * @see ArmTransactionFactory#newArmCorrelator(byte[], int)
	 */
	@Override
    public ArmCorrelator newArmCorrelator( byte[] correlator, int offset ) {

		ArmCorrelator correl = new ETMArmCorrelator(correlator, offset, callbackWrapper);
		return correl;
	}


	/**
	 * @see ArmTransactionFactory#newArmID(byte[])
	 */
	@Override
    public ArmID newArmID( byte[] id ) {

		// Reads the ID from the start of the array, so this gives the same result as newArmID(id,
		// 0).
		ETMArmID ret = new ETMArmID( id, 0, callbackWrapper);
		return ret;
	}


	/**
	 * @see ArmTransactionFactory#newArmID(byte[], int)
	 */
	@Override
    public ArmID newArmID( byte[] id, int offset ) {

		ETMArmID ret = new ETMArmID( id, offset, callbackWrapper);
		return ret;
	}


	/**
	 * @see ArmTransactionFactory#newArmIdentityProperties(String[], String[], String[])
	 */
	@Override
    public ArmIdentityProperties newArmIdentityProperties( String[] identityNames, String[] identityValues, String[] contextNames ) {

		ArmIdentityProperties identityProperties = new ETMArmIdentityProperties( identityNames, identityValues, contextNames, callbackWrapper);
		return identityProperties;
	}


	/**
	 * Create a new ETMArmIdentityPropertiesTransaction to use when creating a new ETMArmTransactionDefinition
	 */
	@Override
    public ArmIdentityPropertiesTransaction newArmIdentityPropertiesTransaction(String[] identityNames, String[] identityValues, String[] contextNames, String uriFormat) {
		ArmIdentityPropertiesTransaction identityProperties = new ETMArmIdentityPropertiesTransaction( identityNames, identityValues, contextNames, uriFormat, callbackWrapper);
		return identityProperties;
	}

	/**
	 * Creates a transaction object for the given definition, passing the sender identifier along
	 * it returns a LocalArmTransaction which provides additional API's for invocations in the local container
	 */
	public LocalArmTransaction newArmTransaction(ArmApplication app,  ETMArmTransactionDefinition transactionDefinition, ArmID senderID) {

		// The application must be an ETMArmApplication or the cast fails; unlike the overriding
		// newArmTransaction, this overload also carries the sender ID into the transaction.
		LocalArmTransaction transaction = new ETMArmTransaction( (ETMArmApplication) app, transactionDefinition, callbackWrapper, senderID );
		return transaction;
	}


	/**
	 * Create a transaction to time
	 */
	@Override
	public LocalArmTransaction newArmTransaction(ArmApplication app, ArmTransactionDefinition transactionDefinition) {

		// Both arguments are cast to the ETM classes, so an application or definition made
		// elsewhere throws ClassCastException.
		LocalArmTransaction transaction = new ETMArmTransaction( (ETMArmApplication) app, (ETMArmTransactionDefinition) transactionDefinition, callbackWrapper );
		return transaction;
	}


	/**
	 * @see ArmTransactionFactory#newArmTransactionDefinition(ArmApplicationDefinition, String, ArmIdentityPropertiesTransaction, ArmID)
	 */
	@Override
    public ArmTransactionDefinition newArmTransactionDefinition( ArmApplicationDefinition applicationDefinition, String name,
	                                                                        ArmIdentityPropertiesTransaction identityProperties,
	                                                                        ArmID id ) {

		// Only the identity properties are cast; the application definition is passed through as
		// given.
		ArmTransactionDefinition transactionDef = new ETMArmTransactionDefinition( applicationDefinition, name,
				(ETMArmIdentityPropertiesTransaction)identityProperties, id, true, callbackWrapper);
		return transactionDef;
	}


	/**
	 * @see ArmTransactionFactory#newArmUser(String, ArmID)
	 */
	@Override
    public ArmUser newArmUser( String userName, ArmID id ) {

		ArmUser user = new ETMArmUser( userName, id, callbackWrapper );
		return user;
	}


	/**
	 * Creates a new ARTransactionMonitorRules instance
	 */
	public MonitorRules newArmMonitorRules() {
		// A fresh rules object on every call; the factory neither caches nor shares it.
		return new ARTransactionMonitorRules();
	}

    public ArmPluginRegistrar newArmPluginRegistrar() {
        // No registrar is constructed here; the call returns the one held by
        // ArmPluginRegistrar.Registry.
        return ArmPluginRegistrar.Registry.getPluginRegistrar();
    }


	/**
	 * @see ArmTransactionFactory#setErrorCallback(ArmErrorCallback)
	 */
	@Override
    public boolean setErrorCallback(ArmErrorCallback errorCallback) {
		// Always reports success; the new callback is stored in the shared wrapper that every
		// object from this factory was given.
		callbackWrapper.setCallback(errorCallback);
		return true;
	}

}
