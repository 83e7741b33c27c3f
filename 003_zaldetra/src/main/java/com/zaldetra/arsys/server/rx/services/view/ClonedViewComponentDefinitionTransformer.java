/*
 * Prepares a cloned plain view component by applying the base clone handling. It then replaces its
 * permission list with only the entries whose owner shouldPreservePermissionOwner accepts.
 */
package com.zaldetra.arsys.server.rx.services.view;

import com.zaldetra.arsys.rx.services.view.domain.ComponentDefinitionPermission;
import com.zaldetra.arsys.rx.services.view.domain.ViewComponentDefinition;
import com.zaldetra.arsys.server.rx.services.common.ClonedDefinitionTransformer;

import java.util.List;
import java.util.stream.Collectors;

public class ClonedViewComponentDefinitionTransformer extends ClonedDefinitionTransformer<ViewComponentDefinition> {

  public ClonedViewComponentDefinitionTransformer(boolean preserveRoles) {
    super(preserveRoles);
  }

  @Override
  public void transform(ViewComponentDefinition viewComponentDefinition) {
    super.transform(viewComponentDefinition);

    List<ComponentDefinitionPermission> permissions = viewComponentDefinition.getPermissions();
    // A null list stays null. Otherwise a new filtered list replaces the old one, after the base
    // transform has run.
    if (permissions != null) {
      viewComponentDefinition.setPermissions(
          permissions
              .stream()
              .filter(permission -> shouldPreservePermissionOwner(permission.getOwnerId()))
              .collect(Collectors.toList())
      );
    }
  }
}
