// Stand-in for the ARM 4.0 interface org.opengroup.arm40.transaction.ArmTransactionFactory (written from this project's callers).
package org.opengroup.arm40.transaction;

/**
 * Declares how applications, definitions, correlators, ids, identity properties, transactions and
 * users are made from names, byte arrays and definitions.
 */
public interface ArmTransactionFactory extends ArmInterface {
    ArmApplication newArmApplication(ArmApplicationDefinition applicationDefinition, String groupValue, String instanceValue,
            String[] contextValues);

    ArmApplicationDefinition newArmApplicationDefinition(String applicationName, ArmIdentityProperties identityProperties, ArmID id);

    ArmCorrelator newArmCorrelator(byte[] correlator);

    ArmCorrelator newArmCorrelator(byte[] correlator, int offset);

    ArmID newArmID(byte[] id);

    ArmID newArmID(byte[] id, int offset);

    ArmIdentityProperties newArmIdentityProperties(String[] identityNames, String[] identityValues, String[] contextNames);

    ArmIdentityPropertiesTransaction newArmIdentityPropertiesTransaction(String[] identityNames, String[] identityValues,
            String[] contextNames, String uriFormat);

    ArmTransaction newArmTransaction(ArmApplication app, ArmTransactionDefinition transactionDefinition);

    ArmTransactionDefinition newArmTransactionDefinition(ArmApplicationDefinition applicationDefinition, String name,
            ArmIdentityPropertiesTransaction identityProperties, ArmID id);

    ArmUser newArmUser(String userName, ArmID id);

    boolean setErrorCallback(ArmErrorCallback errorCallback);
}
