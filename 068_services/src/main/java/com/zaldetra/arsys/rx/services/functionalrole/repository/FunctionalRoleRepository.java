/*
 * Extends the generic CrudRepository, keyed by String, with functional-role queries: paging, fetch
 * by name and app id or by GUID, update with a user name and password, delete by name and bundle
 * id, person records for a role, and mapped groups by GUID.
 */
package com.zaldetra.arsys.rx.services.functionalrole.repository;

import com.zaldetra.arsys.rx.services.common.CrudRepository;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.functionalrole.domain.FunctionalRole;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

import java.util.List;
import java.util.Set;

public interface FunctionalRoleRepository extends CrudRepository<FunctionalRole, String> {

    DataPage getFunctionalRoleDataPage(DataPageQueryParameters queryParameters);

    FunctionalRole get(String functionalRoleName, String appId);

    FunctionalRole getFunctionalRoleByGUID(String functionalRoleName);

    void update(FunctionalRole functionalRole, String userName, String password);

    void delete(String functionalRoleName, String bundleId);

    List<RecordInstance> getPersonListByFunctionalRole(String functionalRole);

    Set<String> getMappedGroupsToFunctionalRole(String functionalRoleGUID);

}
