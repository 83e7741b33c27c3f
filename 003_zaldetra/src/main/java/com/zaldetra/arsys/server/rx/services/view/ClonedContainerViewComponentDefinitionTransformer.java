/*
 * Prepares a cloned container view component for reuse. It runs the base clone handling first,
 * then keeps only the permissions whose owner shouldPreservePermissionOwner accepts, storing a
 * filtered copy of the list.
 */
package com.zaldetra.arsys.server.rx.services.view;

import com.zaldetra.arsys.rx.services.view.domain.ComponentDefinitionPermission;
import com.zaldetra.arsys.rx.services.view.domain.ContainerViewComponentDefinition;
import com.zaldetra.arsys.server.rx.services.common.ClonedDefinitionTransformer;

import java.util.List;
import java.util.stream.Collectors;

public class ClonedContainerViewComponentDefinitionTransformer
    extends ClonedDefinitionTransformer<ContainerViewComponentDefinition> {

  public ClonedContainerViewComponentDefinitionTransformer(boolean preserveRoles) {
    super(null, preserveRoles);
  }

  @Override
  public void transform(ContainerViewComponentDefinition containerViewComponentDefinition) {
    super.transform(containerViewComponentDefinition);

    List<ComponentDefinitionPermission> permissions = containerViewComponentDefinition.getPermissions();
    // A null permission list stays null, and an empty one becomes a new empty list. Filtering runs
    // after super.transform, so the base-class changes are already applied.
    if (permissions != null) {
      containerViewComponentDefinition.setPermissions(
          permissions
              .stream()
              .filter(permission -> shouldPreservePermissionOwner(permission.getOwnerId()))
              .collect(Collectors.toList())
      );
    }
  }
}
