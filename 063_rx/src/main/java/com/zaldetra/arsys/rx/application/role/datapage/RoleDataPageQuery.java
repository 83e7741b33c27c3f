/*
 * Serves one page of role data. The query parameters given to the constructor go to the
 * DataPageQuery base class, and execute reads them back with getDataPageQueryParameters and passes
 * them to the role service.
 */
package com.zaldetra.arsys.rx.application.role.datapage;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.role.RoleService;

public class RoleDataPageQuery extends DataPageQuery {
  public RoleDataPageQuery(final DataPageQueryParameters dataPageQueryParameters) {
    super(dataPageQueryParameters);
  }

  /**
   * The role lookup runs in a read-only transaction and needs a valid user with application-level
   * licensing.
   */
  @AccessControlledMethod(
      authorization = AccessControlledMethod.AuthorizationLevel.ValidUser,
      licensing = AccessControlledMethod.LicensingLevel.Application,
      promoteStructAdmin = true,
      checkSchemaForSpecialAccess = true)
  @RxInstanceTransactional(readOnly = true)
  @Override
  public DataPage execute() {

    final RoleService roleService = ServiceLocator.getRoleService();
    final DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParameters();

    // The service's page is returned unchanged, with no filtering or paging added here.
    final DataPage dataPage = roleService.getRoleDataPage(dataPageQueryParameters);

    return dataPage;
  }
}
