/*
 * Work a component does when a tenant is activated or deactivated. Either method may fail with
 * ARException.
 */
package com.zaldetra.arsys.domain.tenant;

import com.zaldetra.arsys.domain.etc.ARException;

public interface TenantLifecycleParticipant {
  public void activateTenant(Tenant tenant) throws ARException;

  public void deactivateTenant(Tenant tenant) throws ARException;
}
