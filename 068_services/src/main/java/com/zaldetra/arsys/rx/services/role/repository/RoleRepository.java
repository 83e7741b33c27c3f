/*
 * Declares how Role records are stored and found, building on the generic CrudRepository keyed by
 * String. It adds paged listing, lookups by name and company, by name and an int, or by GUID,
 * updates and deletes addressed by name and company, and fetching the user records linked to a
 * role.
 */
package com.zaldetra.arsys.rx.services.role.repository;

import com.zaldetra.arsys.rx.services.common.CrudRepository;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.role.domain.Role;

import java.util.List;

public interface RoleRepository extends CrudRepository<Role, String>
{
	public DataPage getRoleDataPage(DataPageQueryParameters dataPageQueryParameters);
	public Role get(String roleName, String companyName);
	public Role getRoleById( String roleName, int permI);
	public Role getRoleByGUID( String guid );
	public void update(Role role, String roleName, String companyName);
	public void delete(String name, String companyName);
	/**
	 * Users come back as generic RecordInstance objects rather than a typed user class.
	 */
	public List<RecordInstance> getUserListByRole(String Id);
}
