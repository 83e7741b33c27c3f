/*
 * Holds the group query and join point so that running it calls
 * GroupDataPageQuery.fetchDataPageInTransaction, the step that access control proceeds into.
 */
package com.zaldetra.arsys.rx.application.group.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupDataPageQuery$AjcClosure3 extends AroundClosure {
  public GroupDataPageQuery$AjcClosure3(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    return GroupDataPageQuery.fetchDataPageInTransaction((GroupDataPageQuery)state[0], (JoinPoint)state[1]);
  }
}
