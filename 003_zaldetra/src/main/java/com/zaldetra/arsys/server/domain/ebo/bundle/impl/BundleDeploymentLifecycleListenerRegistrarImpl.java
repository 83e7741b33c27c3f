/*
 * Keeps a list of bundle deployment lifecycle listeners and fans each lifecycle stage out to them.
 * Register and unregister change the list under its own monitor. Notify copies the list under that
 * monitor, then calls each listener outside the lock, choosing the callback from the stage.
 */
package com.zaldetra.arsys.server.domain.ebo.bundle.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleDescriptor;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployLifecycleStage;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeploymentLifecycleListener;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeploymentLifecycleListenerRegistrar;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;

public class BundleDeploymentLifecycleListenerRegistrarImpl
    implements BundleDeploymentLifecycleListenerRegistrar
{
  private static final Logger LOGGER = PlatformLogFactory
      .getCommonLogger( BundleDeploymentLifecycleListenerRegistrarImpl.class );

  /**
   * Duplicates are allowed, so a listener registered twice is notified twice; remove drops only
   * the first equal entry.
   */
  private final List<BundleDeploymentLifecycleListener> listeners = new LinkedList<BundleDeploymentLifecycleListener>();

  @Override
  public void registerLifecycleListener( BundleDeploymentLifecycleListener listener )
  {
    synchronized( listeners )
    {
      listeners.add( listener );
    }
  }

  @Override
  public void unregisterLifecycleListener( BundleDeploymentLifecycleListener listener )
  {
    synchronized( listeners )
    {
      listeners.remove( listener );
    }
  }

  @Override
  public void notifyLifecycleListener( CallContext context, BundleDescriptor bundle,
      BundleDeployLifecycleStage stage )
  {
    // A copy taken under the lock that guards add and remove is iterated.
    List<BundleDeploymentLifecycleListener> snapshot;
    synchronized( listeners )
    {
      snapshot = new LinkedList<BundleDeploymentLifecycleListener>( listeners );
    }
    // Callbacks run without holding the lock, so a listener can register or unregister during
    // notification without blocking or changing the current pass.
    for( BundleDeploymentLifecycleListener listener : snapshot )
    {
      try
      {
        // The switch sits inside the try, so a null stage throws NullPointerException, which is
        // caught and logged once per listener. Stages other than the three named are ignored.
        switch( stage )
        {
        case DEPLOYED:
        {
          listener.onBundleDeployed( context, bundle );
          break;
        }
        case UNDEPLOYED:
        {
          listener.onBundleUndeployed( context, bundle );
          break;
        }
        case UPDATE:
        {
          listener.onBundleUpdate( context, bundle );
          break;
        }
        default:
          break;
        }
      }
      catch( Exception ex )
      {
        // a failing listener is only logged, the remaining listeners are still notified
        LOGGER.warn( new StringBuilder( "Error while invoking listener " )
            .append( listener.getClass() ).toString(), ex );
      }
    }
  }
}
