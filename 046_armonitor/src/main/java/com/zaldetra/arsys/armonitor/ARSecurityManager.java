/*
 * Security manager that grants basic, socket, file and MBean permissions outright and leaves every
 * other check to the standard SecurityManager.
 */
package com.zaldetra.arsys.armonitor;

import java.io.FilePermission;
import java.net.SocketPermission;
import java.security.AccessControlContext;
import java.security.BasicPermission;
import java.security.Permission;

import javax.management.MBeanPermission;
import javax.management.MBeanTrustPermission;

public final class ARSecurityManager extends SecurityManager
{
   @Override
public final void checkPermission(final Permission perm)
   {
      // Subclasses match too, so for example RuntimePermission and PropertyPermission, both
      // BasicPermission types, pass here.
      if(perm instanceof BasicPermission
      || perm instanceof SocketPermission
      || perm instanceof FilePermission
      || perm instanceof MBeanPermission)
      {
         ;
      }
      else
         super.checkPermission(perm);
   }
   @Override
public final void checkPermission(final Permission perm, final Object context)
   {
      // Only MBeanTrustPermission with an AccessControlContext is granted; anything else goes to
      // the inherited one-argument check.
      if(context instanceof AccessControlContext
      && perm instanceof MBeanTrustPermission)
      {
         return;
      }
      else
         super.checkPermission(perm);
   }
}
