/*
 * Passes functional role create, read, update and delete through to a repository, running
 * FunctionalRoleValidator before create and update but not before delete. Lookups go by
 * application name plus role name, by GUID, or by one qualified name that getFunctionalRoleByName
 * splits into both parts. Several helpers chain a lookup with a further call, such as resolving a
 * role's ID before listing its people.
 */
package com.zaldetra.arsys.server.rx.services.functionalrole;

import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.functionalrole.FunctionalRoleService;
import com.zaldetra.arsys.rx.services.functionalrole.domain.FunctionalRole;
import com.zaldetra.arsys.rx.services.functionalrole.repository.FunctionalRoleRepository;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;

import java.util.List;
import java.util.Set;

/**
 * Contains implementation of FunctionalRoleService
 */
public class FunctionalRoleServiceImpl implements FunctionalRoleService, Service {

	private FunctionalRoleRepository functionalRoleRepository;

	private RoleService arRoleService;
	
	/**
	 * Built with the service itself; it receives the role service only when setArRoleService runs.
	 */
	private FunctionalRoleValidator functionalRoleValidator = new FunctionalRoleValidator();

	public void setFunctionalRoleRepository(
			FunctionalRoleRepository functionalRoleRepository) {
		this.functionalRoleRepository = functionalRoleRepository;
	}

	public void setArRoleService(RoleService arRoleService) {
		this.arRoleService = arRoleService;
		// Keeps the validator's role service in step with this service's each time the setter is
		// called.
		functionalRoleValidator.setArRoleService(this.arRoleService);
	}

	public void createFunctionalRole(FunctionalRole functionalRole) {
		functionalRoleValidator.validateFunctionalRoleForCreate(functionalRole);
		functionalRoleRepository.create(functionalRole);

	}

	@Override
	public FunctionalRole getFunctionalRole(String applicationName, String name) {
		return functionalRoleRepository.get(applicationName, name);
	}

	@Override
	public FunctionalRole getFunctionalRoleByGUID(String functionalRoleInstanceId) {
		return functionalRoleRepository.getFunctionalRoleByGUID(functionalRoleInstanceId);
	}

	public void updateFunctionalRole(FunctionalRole functionalRole,
			String applicationName, String name) {
		// The validator receives the current name together with the role, so it can check an
		// update against the existing role.
		functionalRoleValidator.validateFunctionalRoleForUpdate(name, functionalRole);
		functionalRoleRepository.update(functionalRole, applicationName, name);
	}

	public void deleteFunctionalRole(String applicationName, String name) {
		functionalRoleRepository.delete(applicationName, name);

	}

	public DataPage getFunctionalRoleDataPage(
			DataPageQueryParameters dataPageQueryParameters) {
		return functionalRoleRepository
				.getFunctionalRoleDataPage(dataPageQueryParameters);
	}

	/**
	 * Looks the name up under the default bundle scope as the application and returns the role's
	 * ID.
	 */
	public String getFunctionalRoleGuidByName(String name) {
		String appName = Definition.getDefaultBundleScope();
		FunctionalRole functionalRole = getFunctionalRole(appName, name);
		return functionalRole.getId();
	}

	@Override
	public String getFunctionalRoleNameByGuid(String guid) {
		FunctionalRole functionalRole = getFunctionalRoleByGUID(guid);
		return functionalRole.getName();
	}

	/**
	 * Resolves the role by application and name first, then lists people by that role's ID.
	 */
	public List<RecordInstance> getPersonListByFunctionalRole(
			String applicationName, String functionalRoleName) {
		FunctionalRole functionalRole =  getFunctionalRole(applicationName, functionalRoleName);
		return functionalRoleRepository.getPersonListByFunctionalRole(functionalRole.getId());
	}

	/**
	 * Returns false only when getFunctionalRoleByName throws; any return from it counts as
	 * existing.
	 */
	@Override
	public boolean isFunctionalRoleExist(String functionalRoleName) {
		try {
			getFunctionalRoleByName(functionalRoleName);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Splits a qualified name: getRelativeName supplies the role part and
	 * getBundleIdFromDefinitionName supplies the application. When the role part begins with a
	 * colon, the role name becomes the whole input minus its first character.
	 */
	public FunctionalRole getFunctionalRoleByName(String functionalRoleName) {
		String applicationName = null;
		String functionalRole = null;
		functionalRole = Definition.getRelativeName(functionalRoleName);
		if (functionalRole.startsWith(":")) {
			functionalRole = functionalRoleName.substring(1);
		}
		applicationName = Definition.getBundleIdFromDefinitionName(functionalRoleName);
		return functionalRoleRepository.get(applicationName, functionalRole);
	}

	@Override
	public Set<String> getMappedGroupsToFunctionalRole(String functionalRoleGUID) {
		return functionalRoleRepository.getMappedGroupsToFunctionalRole(functionalRoleGUID);
	}

}
