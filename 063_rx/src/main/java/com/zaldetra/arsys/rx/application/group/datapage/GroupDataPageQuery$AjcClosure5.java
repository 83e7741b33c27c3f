/*
 * Holds the group query and join point so that running it calls
 * GroupDataPageQuery.fetchDataPageWithAccessControl, the step that design-call monitoring proceeds
 * into.
 */
package com.zaldetra.arsys.rx.application.group.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupDataPageQuery$AjcClosure5 extends AroundClosure {
  public GroupDataPageQuery$AjcClosure5(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    return GroupDataPageQuery.fetchDataPageWithAccessControl((GroupDataPageQuery)state[0], (JoinPoint)state[1]);
  }
}
