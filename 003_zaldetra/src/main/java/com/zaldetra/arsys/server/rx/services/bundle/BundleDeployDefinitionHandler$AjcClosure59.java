/*
 * Lets an around advice proceed into deleteOneConfigData for one
 * SmartAppRollbackDeleteConfigDataInfo record, returning null afterward.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.server.domain.ebo.smartapptracker.SmartAppRollbackDeleteConfigDataInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure59 extends AroundClosure {
  public BundleDeployDefinitionHandler$AjcClosure59(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The handler, the record and the JoinPoint all come from the state captured at construction.
    // The array handed to run goes unused.
    BundleDeployDefinitionHandler.deleteOneConfigData_aroundBody58((BundleDeployDefinitionHandler)state[0], (SmartAppRollbackDeleteConfigDataInfo)state[1], (JoinPoint)state[2]);
    return null;
  }
}
