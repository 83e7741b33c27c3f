package com.zaldetra.arsys.rx.services.group;

import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.group.domain.Group;

/**
 * Service class responsible for performing operations related to Group.
 *
 */
public interface GroupService {
	
	/**
	 * Responsible for creating Group.
	 *  
	 * @param group
	 * 			The group details
	 */
	public void createGroup(Group group);
	
	/**
	 * Responsible for returning Group by groupName.
	 * 
	 * @param groupName
	 * 			The groupName
	 * @return {@link Group} corresponding to groupName
	 */
	public Group getGroup(String groupName);
	
	/**
	 * Responsible for returning Group by groupId.
	 * 
	 * @param groupId
	 * 			The groupId
	 * @return {@link Group} corresponding to groupId
	 */
	public Group getGroup(int groupId);
	
	/**
	 * Responsible for returning groupName by groupId.
	 * 
	 * @param groupId
	 * 			The groupId
	 * @return {@link String} groupName corresponding to groupId
	 */
	public String getGroupName(int groupId);
	
	/**
	 * Responsible for returning groupId by groupName.
	 * 
	 * @param groupName
	 * 			The groupName
	 * @return The groupId
	 */
	public int getGroupId(String groupName);

	/**
	 * Responsible for returning Group by GUID.
	 * 
	 * @param guid
	 * @return {@link Group} corresponding to guid
	 */
	public Group getGroupByGUID(String guid);
	
	/**
	 * Responsible for updating group by groupName
	 * 
	 * @param group
	 * 			The {@link Group} containing updated group details
	 * @param groupName
	 * 			The original groupName to be modified
	 */
	public void updateGroup(Group group, String groupName);
	
	/**
	 * Responsible for deleting group by groupName
	 * 
	 * @param groupName
	 * 			The groupName to be deleted
	 */
	public void deleteGroup(String groupName);
	
	/**
	 * Responsible for returning Group data page based on the parameters passed.
	 * 
	 * @param queryParam
	 * 			The {@link DataPageQueryParameters}
	 * @return generic {@link DataPage} containing Group collection
	 */
	public DataPage getGroupDataPage(DataPageQueryParameters queryParam);
	
	/**
	 * Responsible for returning GroupTree data page based on the parameters passed.
	 * 
	 * @param queryParam
	 * 			The {@link DataPageQueryParameters}
	 * @return generic {@link DataPage} containing Group collection
	 */
	public DataPage getGroupTreeDataPage(DataPageQueryParameters queryParam);

	/**
	 * Responsible to check existence of group with given name.
	 * 
	 * @param groupName : group name
	 * @return true if given group exists
	 */
	public boolean isExist(String groupName);
	
}
