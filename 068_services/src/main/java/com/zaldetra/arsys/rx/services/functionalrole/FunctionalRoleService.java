/*
 * Declares operations on functional roles: create, update with a user name and password, delete by
 * name and bundle id, and fetch by name and app id, by name alone or by GUID. It also converts
 * between role names and GUIDs, checks whether a GUID exists, pages roles through
 * DataPageQueryParameters, and returns the person records and mapped group strings for a role.
 */
package com.zaldetra.arsys.rx.services.functionalrole;

import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.functionalrole.domain.FunctionalRole;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

import java.util.List;
import java.util.Set;

public interface FunctionalRoleService {

    void createFunctionalRole(FunctionalRole functionalRole);

    FunctionalRole getFunctionalRole(String functionalRoleName, String appId);

    FunctionalRole getFunctionalRoleByGUID(String functionalRoleName);

    String getFunctionalRoleGuidByName(String functionalRoleName);

    String getFunctionalRoleNameByGuid(String functionalRoleGuid);

    void updateFunctionalRole(FunctionalRole functionalRole, String userName, String password);

    void deleteFunctionalRole(String functionalRoleName, String bundleId);

    DataPage getFunctionalRoleDataPage(DataPageQueryParameters queryParameters);

    List<RecordInstance> getPersonListByFunctionalRole(String functionalRole, String bundleId);

    boolean isFunctionalRoleExist(String functionalRoleGuid);

    FunctionalRole getFunctionalRoleByName(String name);

    Set<String> getMappedGroupsToFunctionalRole(String functionalRoleGUID);
}
