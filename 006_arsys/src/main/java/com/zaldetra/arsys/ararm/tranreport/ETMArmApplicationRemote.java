/*
 * Represents an application running on another system, identified by an ArmSystemAddress. The
 * constructor hands everything except the address to ETMArmApplication and then checks the
 * address. A missing address sets error 4 and an invalid one sets error 12; both are only logged,
 * and the object is still returned. Only when the address and the base object are both valid is a
 * clone of the application sent through ETMConfig.notify.
 */
package com.zaldetra.arsys.ararm.tranreport;

import com.zaldetra.arsys.ararm.config.ETMConfig;
import com.zaldetra.arsys.ararm.transaction.ETMArmApplication;
import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;
import com.zaldetra.arsys.ararm.transaction.ETMArmInterface;

import java.io.Serializable;
import java.util.logging.Level;

import org.opengroup.arm40.tranreport.ArmApplicationRemote;
import org.opengroup.arm40.tranreport.ArmSystemAddress;
import org.opengroup.arm40.transaction.ArmApplicationDefinition;
import org.opengroup.arm40.transaction.ArmID;

/**
 * This class defines the ETM ArmApplicationRemote object.
 */
public class ETMArmApplicationRemote extends ETMArmApplication implements ArmApplicationRemote, Serializable {
  private static final long serialVersionUID = -691692538299120228L;

  protected ArmSystemAddress systemAddress;
  
  /**
   * Creates a new remote application object 
   */
  ETMArmApplicationRemote(ArmApplicationDefinition definition,
      String group, String instance, String[] contextValues, ArmSystemAddress systemAddress, ETMArmErrorCallbackWrapper callbackWrapper) {
    // Passes a null appID and leaves the choice of id to the base constructor.
    this(definition, null, group, instance, contextValues, systemAddress, callbackWrapper);
  }
  
  /**
   * Creates a new remote application object with an existing App id
   */
  ETMArmApplicationRemote(ArmApplicationDefinition definition,
      ArmID appID, String group, String instance, String[] contextValues, 
      ArmSystemAddress systemAddress, ETMArmErrorCallbackWrapper callbackWrapper) {
    super(definition, group, instance, contextValues, false, callbackWrapper, appID);
    this.systemAddress = systemAddress;
    if (systemAddress == null) {
      setErrorCode(4);
      ETMConfig.getLogger().log(Level.WARNING,"systemAddress is null");
    } else if (((ETMArmInterface)systemAddress).isValid() == false) {
      setErrorCode(12);
      ETMConfig.getLogger().log(Level.WARNING,"systemAddress is invalid");

    } else if (isValid() == true) {
       // A clone is published instead of this object; if cloning yields null, nothing is sent.
       ETMArmApplication appToSend = cloneApplication();
       if (appToSend!=null) {
         ETMConfig.notify(appToSend);
       }
    }
  }


  public ArmSystemAddress getSystemAddress() {
    return systemAddress;
  }

}
