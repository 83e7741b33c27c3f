/*
 * Holds the group query and join point and, when run, passes them to
 * GroupDataPageQuery.fetchDataPage, where the service is finally called.
 */
package com.zaldetra.arsys.rx.application.group.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupDataPageQuery$AjcClosure1 extends AroundClosure {
  public GroupDataPageQuery$AjcClosure1(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    return GroupDataPageQuery.fetchDataPage((GroupDataPageQuery)state[0], (JoinPoint)state[1]);
  }
}
