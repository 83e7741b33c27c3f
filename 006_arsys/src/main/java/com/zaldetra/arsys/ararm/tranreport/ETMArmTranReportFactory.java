/*
 * Creates the transaction-report objects: remote applications, system addresses and transaction
 * reports. Every object this factory creates receives the same ETMArmErrorCallbackWrapper
 * instance, and setErrorCallback replaces that wrapper's callback. Application and definition
 * arguments are cast to the ETM implementation types, so passing any other implementation raises
 * ClassCastException. Validation is left to the constructors, which record error codes rather than
 * throwing, so the factory always returns an object.
 */
package com.zaldetra.arsys.ararm.tranreport;

import com.zaldetra.arsys.ararm.transaction.ETMArmApplication;
import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;
import com.zaldetra.arsys.ararm.transaction.ETMArmInterface;
import com.zaldetra.arsys.ararm.transaction.ETMArmTransactionDefinition;

import java.io.Serializable;

import org.opengroup.arm40.tranreport.ArmApplicationRemote;
import org.opengroup.arm40.tranreport.ArmSystemAddress;
import org.opengroup.arm40.tranreport.ArmTranReport;
import org.opengroup.arm40.tranreport.ArmTranReportFactory;
import org.opengroup.arm40.transaction.ArmApplication;
import org.opengroup.arm40.transaction.ArmApplicationDefinition;
import org.opengroup.arm40.transaction.ArmErrorCallback;
import org.opengroup.arm40.transaction.ArmID;
import org.opengroup.arm40.transaction.ArmTransactionDefinition;

/**
 * This class defines the ETM ArmTranReportFactory object.
 */
public class ETMArmTranReportFactory extends ETMArmInterface implements ArmTranReportFactory, Serializable {

  private static final long serialVersionUID = -7795293813860469110L;
  private ETMArmErrorCallbackWrapper callbackWrapper = new ETMArmErrorCallbackWrapper();

  public ArmApplicationRemote newArmApplicationRemote(
      ArmApplicationDefinition definition, String group, String instance,
      String[] contextValues, ArmSystemAddress systemAddress) {
    return(new ETMArmApplicationRemote(definition, group, instance, contextValues, systemAddress, callbackWrapper));
  }

  public ArmApplicationRemote newArmApplicationRemote(
      ArmApplicationDefinition definition, ArmID appID, String group, String instance,
      String[] contextValues, ArmSystemAddress systemAddress) {
    return(new ETMArmApplicationRemote(definition, appID, group, instance, contextValues, systemAddress, callbackWrapper));
  }

  public ArmSystemAddress newArmSystemAddress(short format, byte[] addressBytes,
      ArmID id) {
    // Offset 0 means the address is read from the start of the array.
    ArmSystemAddress systemAddress = new ETMArmSystemAddress(format, addressBytes, 0, id, callbackWrapper);
    return systemAddress;
  }

  public ArmSystemAddress newArmSystemAddress(short format,
      byte[] addressBytes, int offset, ArmID id) {
    ArmSystemAddress systemAddress = new ETMArmSystemAddress(format, addressBytes, offset, id, callbackWrapper);
    return systemAddress;
  }

  public ArmSystemAddress newArmSystemAddress(short format,
      byte[] addressBytes, int offset, int length, ArmID id) {
    // length is passed before offset to match that constructor's parameter order.
    ArmSystemAddress systemAddress = new ETMArmSystemAddress(format, addressBytes, length, offset, id, callbackWrapper);
    return systemAddress;
  }

  public ArmTranReport newArmTranReport(ArmApplication app,
      ArmTransactionDefinition definition, ArmID senderID) {
    // senderID is only stored on the report; it is not checked here.
    ArmTranReport tranReport = new ETMArmTranReport((ETMArmApplication) app, (ETMArmTransactionDefinition) definition, callbackWrapper, senderID);
    return tranReport;
  }

  public ArmTranReport newArmTranReport(ArmApplication app,
      ArmTransactionDefinition definition) {
    ArmTranReport tranReport = new ETMArmTranReport((ETMArmApplication) app, (ETMArmTransactionDefinition) definition, callbackWrapper);
    return tranReport;
  }

  public boolean setErrorCallback(ArmErrorCallback errorCallback) {
    // Always returns true; the callback is handed to the shared wrapper unchanged, even when it is
    // null.
    callbackWrapper.setCallback(errorCallback);
    return true;
  }
}
