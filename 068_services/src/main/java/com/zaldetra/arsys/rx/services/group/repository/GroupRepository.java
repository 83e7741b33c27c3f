/*
 * Storage contract for groups, keyed by group name through CrudRepository, with extra lookups by
 * numeric id and GUID and paged list and tree queries.
 */
package com.zaldetra.arsys.rx.services.group.repository;

import com.zaldetra.arsys.rx.services.common.CrudRepository;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.group.domain.Group;

/**
 * Repository class for operations for Group.
 *
 */
public interface GroupRepository extends CrudRepository<Group, String> {
	
	public DataPage getGroupDataPage(DataPageQueryParameters queryParam);
	
	public Group get(int groupId);
	
	public String getGroupName(int groupId);
	
	public int getGroupId(String groupName);

	public Group getGroupByGUID(String guid);
	
	/**
	 * groupName is the stored name, so the record is found by its old name even when the group
	 * object carries a new one.
	 */
	public void update(Group group, String groupName);
	
	public DataPage getGroupTreeDataPage(DataPageQueryParameters queryParam);

	public boolean isExist(String groupName);
}
