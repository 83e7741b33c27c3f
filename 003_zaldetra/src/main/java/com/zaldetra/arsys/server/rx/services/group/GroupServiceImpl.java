/*
 * Exposes group lookups, creation, update, deletion and paged listings by passing each call
 * unchanged to a GroupRepository. It adds no checks, logic or caching of its own. The repository
 * sits in one mutable field that is set through setGroupRepository. That setter has to run before
 * any other method, or those calls throw NullPointerException.
 */
package com.zaldetra.arsys.server.rx.services.group;

import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.group.GroupService;
import com.zaldetra.arsys.rx.services.group.domain.Group;
import com.zaldetra.arsys.rx.services.group.repository.GroupRepository;

public class GroupServiceImpl implements GroupService, Service {

	/**
	 * Set only through the setter and null until then; every method below reads it.
	 */
	private GroupRepository groupRepository;

	public void setGroupRepository(GroupRepository groupRepository) {
		this.groupRepository = groupRepository;
	}

	public void createGroup(Group group) {
		groupRepository.create(group);
	}

	@Override
	public Group getGroup(String name) {
		return groupRepository.get(name);
	}

	@Override
	public Group getGroup(int id) {
		return groupRepository.get(id);
	}

	/**
	 * Hands both the group and the name to the repository, which decides how the two are matched.
	 */
	public void updateGroup(Group group, String name) {
		groupRepository.update(group,name);
	}

	public void deleteGroup(String name) {

		groupRepository.delete(name);
	}

	public DataPage getGroupDataPage(
			DataPageQueryParameters dataPageQueryParameters) {
		return groupRepository.getGroupDataPage(dataPageQueryParameters);
	}

	public DataPage getGroupTreeDataPage(DataPageQueryParameters dataPageQueryParameters) { return groupRepository.getGroupTreeDataPage(dataPageQueryParameters); }

	public Group getGroupByGUID(String groupInstanceId) {
		return groupRepository.getGroupByGUID(groupInstanceId);
	}

	@Override
	public String getGroupName(int id) {

		return groupRepository.getGroupName(id);
	}

	@Override
	public int getGroupId(String name) {
		return groupRepository.getGroupId(name);
	}

	@Override
	public boolean isExist(String name) {
		return groupRepository.isExist(name);
	}
}
