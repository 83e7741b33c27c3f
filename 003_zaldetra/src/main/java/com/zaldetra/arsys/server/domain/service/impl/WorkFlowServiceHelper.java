/*
 * Removes a workflow definition's entry from the application container named in its bundle-scope
 * server-managed property, then saves that container back. cleanupRxReferenceFromContainer reads
 * the container name from the definition, loads the container through getExistingContainer, drops
 * the rule or association whose name matches the definition's name, and writes the whole container
 * back through the same ContainerService. Nothing is changed during a bundle undeployment call,
 * for a null definition, when overlay property 2 is set, or when no container is found.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.service.ContainerService;

import java.util.SortedSet;

import org.slf4j.Logger;

public class WorkFlowServiceHelper
{
  /**
   * Used only to log, at debug level, a lookup that found no container.
   */
  private static final Logger      LOGGER           =
      PlatformLogFactory.getCommonLogger(WorkFlowServiceHelper.class);

  public static void cleanupRxReferenceFromContainer(CallContext callContext, MetadataDef mdf,
      ContainerService containerService) throws ARException
  {
    if (!callContext.isBundleUndeploymentCall()) {
      if (mdf != null && !(mdf.isOverlayPropertySet(2))) {
        ObjectPropertyMap props = mdf.getServerManagedProperties();
        if (props != null && props.containsKey(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE)) {
          // The container name is the string form of the bundle-scope property's value.
          String containerName = props.get(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE)
              .getValue()
              .toString();
          Container container = getExistingContainer(callContext, containerName, containerService);
          if (container != null) {
            ApplicationContainer appDef = (ApplicationContainer) container;


            // Escalations and filters are both removed as rule definitions. Any other type removes
            // nothing, yet the container is still saved.
            if (mdf instanceof Escalation || mdf instanceof Filter) {
              appDef.removeRuleDefinition(mdf.getName());
            }
            else if (mdf instanceof Association) {
              appDef.removeAssociationDefinition(mdf.getName());
            }
            // CRITERIA_SET_ALL saves every part of the container, not only the list that changed.
            containerService.setContainer(callContext, containerName, appDef,
                ContainerSetCriteria.CRITERIA_SET_ALL, true);
          }
        }
      }
    }
  }

  /**
   * Returns null for a null or empty name or for error 8804; any other ARException reaches the
   * caller.
   */
  private static Container getExistingContainer(final CallContext context,
      final String containerName, final ContainerService containerService)
      throws ARException
  {
    Container existingContainer = null;
    if (containerName != null && !containerName.isEmpty()) {
      try {
        existingContainer =
            containerService.getContainer(context, containerName,
                ContainerGetCriteria.CRITERIA_GET_ALL);
      }
      catch (ARException arEx) {
        SortedSet<StatusInfo> statuses = arEx.getLastStatus();
        // Only the first status in the sorted set decides whether the error is swallowed.
        StatusInfo s = statuses.first();
        // 8804: the container does not exist
        if (s.getMessageNum() == 8804) {
          LOGGER.debug(new StringBuilder().append("No such container exists ")
              .append(containerName).append(" ").append(arEx).toString());
        }
        else {
          throw arEx;
        }
      }
    }
    return existingContainer;
  }
}
