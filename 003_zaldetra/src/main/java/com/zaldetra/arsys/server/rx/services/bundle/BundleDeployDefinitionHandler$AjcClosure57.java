/*
 * Lets an around advice proceed into deleteOneConfigData for one
 * SmartAppRollbackDeleteConfigDataInfo record, returning null afterward.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.server.domain.ebo.smartapptracker.SmartAppRollbackDeleteConfigDataInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure57 extends AroundClosure {
  public BundleDeployDefinitionHandler$AjcClosure57(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The handler is taken from the array passed to run. The record and JoinPoint are read from
    // captured state slots one and two.
    BundleDeployDefinitionHandler.deleteOneConfigData_aroundBody56((BundleDeployDefinitionHandler)args[0], (SmartAppRollbackDeleteConfigDataInfo)state[1], (JoinPoint)state[2]);
    return null;
  }
}
