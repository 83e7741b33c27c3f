/*
 * Records one transaction reported after it finished and turns it into raw measurement data. The
 * constructor validates the application and the definition, marking the report invalid with error
 * 4, 9 or 11, and sizes the context-value array from the definition's identity properties. Calling
 * generateCorrelator or setCorrelator moves the report from INIT to CORR_GENERATED. Each report
 * call on a valid object stores status, times and diagnostics, and forwards a raw measure through
 * ETMConfig.notify if the include filter accepts the transaction. It then returns the report to
 * INIT, so the next report gets a fresh correlator.
 */
package com.zaldetra.arsys.ararm.tranreport;

import com.zaldetra.arsys.ararm.config.ComponentIdData;
import com.zaldetra.arsys.ararm.config.ETMConfig;
import com.zaldetra.arsys.ararm.config.MonitorRules;
import com.zaldetra.arsys.ararm.data.ETMArmCorrelator;
import com.zaldetra.arsys.ararm.data.ETMArmIdentityProperties;
import com.zaldetra.arsys.ararm.data.ETMArmIdentityPropertiesTransaction;
import com.zaldetra.arsys.ararm.transaction.ArmReporter;
import com.zaldetra.arsys.ararm.transaction.ETMArmApplication;
import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;
import com.zaldetra.arsys.ararm.transaction.ETMArmInterface;
import com.zaldetra.arsys.ararm.transaction.ETMArmTransactionDefinition;
import com.zaldetra.arsys.ararm.transaction.GUIDPool;
import com.zaldetra.arsys.ararm.util.DataModelTransformerUtil;

import java.io.Serializable;
import java.util.logging.Level;

import org.opengroup.arm40.tranreport.ArmTranReport;
import org.opengroup.arm40.transaction.ArmCorrelator;
import org.opengroup.arm40.transaction.ArmID;
import org.opengroup.arm40.transaction.ArmIdentityProperties;
import org.opengroup.arm40.transaction.ArmIdentityPropertiesTransaction;
import org.opengroup.arm40.transaction.ArmUser;
import org.opengroup.arm40.transaction.CompletionStatus;

/**
 * This class defines the ETM ArmTranReport object.
 */
public class ETMArmTranReport extends ETMArmInterface implements ArmTranReport, ArmReporter, Serializable {


  private static final long serialVersionUID = -6853032496208875374L;
  /**
   * INIT means no correlator has been fixed for the next report; CORR_GENERATED means the current
   * one is kept.
   */
  private static final int ETM_STATE_INIT = 100;
  private static final int ETM_STATE_CORR_GENERATED = 200;
    
  protected ETMArmApplication      app;

  protected ETMArmTransactionDefinition     definition;    
  
  protected String           contextURIValue;
  protected String[]         contextValues;
  protected ETMArmCorrelator currentCorrelator;
  protected ETMArmCorrelator parentCorrelator;
  
  protected ArmUser          user;
  /**
   * getStartTimeNS subtracts this from stopTimeNS, so it is read as nanoseconds.
   */
  protected long               responseTime;
  /**
   * Holds either System.nanoTime() or a caller's millisecond stop time multiplied by
   * ETM_TIME_FACTOR_FROM_MS.
   */
  protected long              stopTimeNS;
  protected long blockTime;
  protected CompletionStatus status;
  protected int              state;
  protected String           diagnostics;
  private byte[] txUUID = null;
  /**
   * Set only by the sender-aware constructor; it stays null otherwise.
   */
  protected ArmID senderID = null;

  private static final int ETM_TIME_NONE = 0;
  /**
   * Converts milliseconds to nanoseconds, e.g. a stop time of 1500 ms becomes 1,500,000,000 ns.
   */
  private static final int ETM_TIME_FACTOR_FROM_MS = 1000000;

  protected ETMArmTranReport(ETMArmApplication app,
      ETMArmTransactionDefinition definition, ETMArmErrorCallbackWrapper callbackWrapper, ArmID senderID) {

    this(app, definition, callbackWrapper);
    this.senderID = senderID;
  }

  protected ETMArmTranReport(ETMArmApplication app,
      ETMArmTransactionDefinition definition, ETMArmErrorCallbackWrapper callbackWrapper) {

    // Nothing here throws. Each failure sets an error code, clears valid and logs, and the object
    // is still created.
    super(callbackWrapper);
    this.app = app;
    this.definition = definition;
    contextValues = null;

    if (app == null) {
      setErrorCode(4);
      valid = false;
      ETMConfig.getLogger().log(Level.SEVERE,"app is null");
    } else if (app.isValid() == false) {
      setErrorCode(9);
      valid = false;
      ETMConfig.getLogger().log(Level.SEVERE,"app is invalid");
    }
    
    if (definition == null) {
      setErrorCode(4);
      valid = false;
      ETMConfig.getLogger().log(Level.SEVERE,"definition is null");
    } else if (definition.isValid() == false) {
      setErrorCode(11);
      valid = false;
      ETMConfig.getLogger().log(Level.SEVERE,"definition is invalid");
    } else {
      ArmIdentityPropertiesTransaction identity = definition.getIdentityProperties();
      if (identity!=null) {
        // One slot per context property. With no identity properties, contextValues stays null,
        // and setContextValue then returns 5.
        contextValues = new String[((ETMArmIdentityProperties)identity).getContextSize()];
      }
    }
    
    currentCorrelator = null;
    state = ETM_STATE_INIT;
    
    stopTimeNS = 0;
    responseTime = 0;
  }

  public void setTxUUID(byte[] txUuid) {

    this.txUUID = txUuid;
  }

  public byte[] getTxUUID() {
     return txUUID;
  }
  
  /**
   * Acts only on a valid report in INIT that has no correlator; in every other case it returns the
   * existing correlator, which may be null. If the include filter rejects the transaction, the
   * shared EMPTY_CORR is returned and the state stays INIT. Otherwise a pooled GUID becomes the
   * current id. With no parent, that GUID is also the top-level id and the root flag is set; with
   * a parent, the correlator is derived from the parent's.
   */
  public ArmCorrelator generateCorrelator() {

    if (state == ETM_STATE_INIT && currentCorrelator == null && isValid() == true) {
      // Generate a new correlator
      ArmID topLevelID = null;
      ArmID currentID = null;
      
      if (currentCorrelator == null && isValid() == true) {
        if (!ETMConfig.includeTrans(this)) {
          currentCorrelator = ETMArmCorrelator.EMPTY_CORR;
          return currentCorrelator;
        }
        currentID = GUIDPool.getInstance().getArmGUID();
        MonitorRules monitorRules = ETMConfig.getMonitorRules();
        ComponentIdData componentIdData = monitorRules.getComponentIdData(this);
        if (parentCorrelator == null) {
          topLevelID = currentID;
          byte txmFlags = generateTxmFlags(componentIdData, true);
          currentCorrelator = new ETMArmCorrelator((byte) -128, txmFlags, componentIdData.getApplicationScopedID(), 
                                                   topLevelID, currentID, componentIdData.getPrimaryID(),componentIdData.getSecondaryID(), 
                                                   componentIdData.getPrimaryID(), getApplicationID());
        } else {
          currentCorrelator = new ETMArmCorrelator(parentCorrelator, currentID, componentIdData.getPrimaryID(),getApplicationID());
        }
        state = ETM_STATE_CORR_GENERATED;
      }
    }
    return currentCorrelator;
  }
  
    /**
     * Packs monitoring flags into one byte: primary 0x10, secondary 0x08, application scope 0x04,
     * root 0x01. For example, primary plus root gives 0x11.
     */
    private byte generateTxmFlags(ComponentIdData componentIdData, boolean root) {
      byte ret = 0;
      if (componentIdData.isMonitorPrimary()) {
        ret |=0x10;
      }
      if (componentIdData.isMonitorSecondary()) {
        ret |=0x08;
      }
      if (componentIdData.isMonitorApplicationScope()) {
        ret |=0x04;
      }
      if (root == true) {
        ret |=0x01;
      }
      return ret;
    }

  /**
   * Moves to CORR_GENERATED, so the next report keeps this correlator instead of generating one.
   */
  public void setCorrelator(ETMArmCorrelator corr) {

    currentCorrelator = corr;
    state = ETM_STATE_CORR_GENERATED;
    
  }

  public ETMArmApplication getApplication() {

    return app;
  }

  public String getContextURIValue() {

    return contextURIValue;
  }

  /**
   * Returns null, without recording an error, when there are no slots or the index is out of
   * range.
   */
  public String getContextValue(int index) {

    String contextValue = null;
    if (contextValues!=null) {
      if (index >=0 && index < contextValues.length) {
        contextValue = contextValues[index];
      } 
    }
    return contextValue;
  }

  public int contextValueSize() {
    int ret = 0;
    if (contextValues!=null) {
      ret = contextValues.length;
    }
    return ret;
  }
  
  public ETMArmCorrelator getCorrelator() {

    return currentCorrelator;
  }

  public ETMArmCorrelator getParentCorrelator() {

    return parentCorrelator;
  }

  public long getResponseTime() {
    
    return responseTime;
  }

  public CompletionStatus getStatus() {

    return status;
  }

  public ETMArmTransactionDefinition getDefinition() {

    return definition;
  }

  public ArmUser getUser() {

    return user;
  }

  public int report(CompletionStatus status, long respTime) {

    return report(status, respTime, -1L, null);
  }

  public int report(CompletionStatus status, long respTime, long stopTime) {

    return report(status, respTime, stopTime, null);
  }

  public int report(CompletionStatus status, long respTime, String diagnosticDetail) {

    return report(status, respTime, -1L, diagnosticDetail);
  }

  /**
   * Always returns 0, so failures show only through the error code. A stopTime of -1 means the
   * current System.nanoTime().
   */
  public int report(CompletionStatus status, long respTime, long stopTime, String diagnosticDetail) {

    if (isValid() == true) {
      // If we have not set the correlator yet, add it now.
      if (state == ETM_STATE_INIT) {
        // clear any previous correlator so that a new one is generated
        currentCorrelator = null;
        generateCorrelator();
      }

      this.status = status;
      responseTime = respTime;
      // For example, a stopTime of 2000 gives a stopTimeNS of 2,000,000,000.
      if (stopTime == -1L) {
        stopTimeNS = System.nanoTime();
      } else {
        stopTimeNS = stopTime*ETM_TIME_FACTOR_FROM_MS;
      }

      // Diagnostics are capped at 4095 characters: a 5000-character string keeps its first 4095
      // characters and sets error 2.
      if (diagnosticDetail != null) {
        if (diagnosticDetail.length() <= 4095) {
          diagnostics = diagnosticDetail;
        } else {
          diagnostics = diagnosticDetail.substring(0, 4095);
          errorCode = 2;
          setErrorCode(errorCode);
          ETMConfig.getLogger().log(Level.WARNING,"diagnostics details exceeded max size");
        }
      } // end if diagnostics

      // if we are using filtering, use the include filter to determine if we should generate raw data for this transaction
      if (ETMConfig.includeTrans(this)) {
        ETMConfig.notify(DataModelTransformerUtil.toETMRawMeasure(this));
      } else {
        ETMConfig.getLogger().log(Level.INFO,"Transaction: "+definition.getName()+" was filtered out");
      }
      // Returning to INIT means a reused report gets a new correlator on its next report.
      state = ETM_STATE_INIT;
    }
    return 0;
  }

  public int setContextURIValue(String value) {

    contextURIValue = value;
    return 0;
  }

  /**
   * Returns 0 on success, 5 for a bad index or when there are no slots, and 6 when the value was
   * cut to 255 characters. When there are no slots, 5 is returned but setErrorCode is not called.
   */
  public int setContextValue(int index, String value) {

    int errorCode = 5;
    if (contextValues!=null) {
      if (index >=0 && index < contextValues.length) {
        errorCode = 0;
        if (value != null) {
          if (value.length() <= 255) {
            contextValues[index] = value;
          } else {
            contextValues[index] = value.substring(0, 255);
            errorCode = 6;
            setErrorCode(errorCode);
            ETMConfig.getLogger().log(Level.WARNING, "context value: "+value+" - exceeded max size");
          }
        } else {
          contextValues[index] = null;
        }
      } else {
        errorCode = 5;
        setErrorCode(errorCode);
        ETMConfig.getLogger().log(Level.WARNING, "context index out of bound");
      }
    }
    return errorCode;
  }

  public int setParentCorrelator(ArmCorrelator parent) {

    parentCorrelator = (ETMArmCorrelator) parent;
    return 0;
  }

  public int setUser(ArmUser user) {

    this.user = user;
    return 0;
  }

  public String getDiagnostics() {

    return diagnostics;
  }

  public long getStopTime() {
    
    return stopTimeNS;
  }


  /**
   *  Clone a transaction object
   */
  public ETMArmTranReport cloneTransaction() {
    ETMArmTranReport ret = null;
    try {
      ret = (ETMArmTranReport)super.clone();
    } catch (CloneNotSupportedException e) {
      ETMConfig.getLogger().log(Level.WARNING, "Failed to clone transaction object");
    }
    return ret;
  }

  /**
   * An invalid report counts as having valid context values, while a valid report without identity
   * properties does not.
   */
  private boolean isValidContextValues(String[] context) {
    boolean isValid = false;
    if (isValid() == true) {
      ArmIdentityProperties  properties = definition.getIdentityProperties();
      if (properties != null) {
        isValid = ((ETMArmIdentityProperties)properties).isValidContextValues(context);
      }
    } else {
      isValid = true;
    }
    return isValid;
  }
  
  public ArmID getApplicationID() {
    ArmID appID = null;
    if (app != null) {
      appID = app.getID();  
    }
    return appID;
  }
  
  public long getBlockTime() {
    return blockTime;
  }

  public void setBlockTime(long blockTime) {
    this.blockTime = blockTime;
  }

  public ArmID getSenderID() {
    return senderID;
  }

  public String[] getContextValues() {
    return contextValues;
  }

  /**
   * Needs a non-null definition. Only an index of 0 or above reads contextValues; otherwise the name is
   * looked up as an identity property.
   */
  public String getContextValue(String contextName) {
    String ret = null;
    ETMArmIdentityPropertiesTransaction props = definition.getIdentityProperties();
    int contextIndex = props.getContextIndex(contextName);
    if (contextIndex >= 0 ) {
      ret = contextValues[contextIndex];
    } else {
      ret = props.getPropertyValue(contextName);
    }
    return ret;
  }

  /**
   * For example, a stopTimeNS of 5,000,000,000 and a responseTime of 200,000,000 give a start of
   * 4,800,000,000.
   */
  public long getStartTimeNS() {
    return stopTimeNS - getResponseTime();
  }

  public long getStopTimeNS() {
    return stopTimeNS;
  }
}
