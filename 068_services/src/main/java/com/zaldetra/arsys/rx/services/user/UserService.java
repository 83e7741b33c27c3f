package com.zaldetra.arsys.rx.services.user;

import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.user.domain.EmailAndPhoneType;
import com.zaldetra.arsys.rx.services.user.domain.User;

import java.util.List;

/**
 * The interface User service.
 */
public interface UserService {

    /**
     * Create user.
     *
     * @param newUser the new user
     * @return the user id
     */
    String createUser(User newUser);

    /**
     * Get user.
     *
     * @param requesterUserId the requester user id
     * @return the user
     */
    User getUser(String requesterUserId);

    /**
     * Get user group ids.
     *
     * @param requesterUserId the requester user id
     * @return the list
     */
    List<String> getUserGroupIds(String requesterUserId);

    /**
     * Get user by phone number.
     *
     * @param phoneType the type of email or phone
     * @param mobileNumber the mobile number
     * @return the user
     */
    User getUserByPhoneNumber(EmailAndPhoneType phoneType, String mobileNumber);

    /**
     * Update user.
     *
     * @param user the user
     * @param requesterUserId the requester user id
     */
    void updateUser(User user,String requesterUserId);

    /**
     * Delete user.
     *
     * @param requesterUserId the requester user id
     */
    void deleteUser(String requesterUserId);

    /**
     * Get user data page.
     *
     * @param queryParams the query params
     * @return the user data page
     */
    DataPage getUserDataPage(DataPageQueryParameters queryParams);


    /**
     * Modify all.
     *
     * @param ids the ids
     * @param request the request
     */
    void modifyAll(List<String> ids, User request);

    /**
     * checks if current logged-in user has SaaS admin role
     *
     * @return true if SaaS Admin role is associated with current logged-in User else it returns False
     */
    boolean isCurrentUserSaaSAdmin();

    /**
     * checks if current logged-in user can create a bundle
     * @return true if the user can create a bundle else false
     */
    boolean canUserCreateBundle();

    /**
     * This overloads getUser(String) and adds an includeDetails flag. Callers that must choose
     * whether details are loaded use this form; the one-argument form does not take the choice.
     * The id argument is the same requesterUserId that the other user methods take.
     */
    User getUser(String requesterUserId, boolean includeDetails);

    /**
     * Whether the current user is an administrator.
     */
    boolean isCurrentUserAdmin();

    /**
     * The user of the guid, licensed users only when asked.
     */
    User getByGuid(String guid, boolean licensed);

    /**
     * A page of the logical groups the user of the guid belongs to.
     */
    DataPage getLogicalGroupsDataPageByUserGuid(String userGuid, Integer startIndex, Integer pageSize, List<String> propertySelection);

    /**
     * The record of the logical user group of the guid.
     */
    RecordInstance getLogicalUserGroupByGuid(String guid);

    /**
     * A page of the logical user groups.
     */
    DataPage getLogicalUserGroupDataPage(Integer startIndex, Integer pageSize, List<String> propertySelection);

    /**
     * A page of the users of the logical group of the guid.
     */
    DataPage getUserDataPageByLogicalGroup(String guid, Integer startIndex, Integer pageSize, List<String> propertySelection);

    /**
     * A page of the users of the groups given (all when null), licensed users only when asked,
     * whose name matches the one given (any when null).
     */
    DataPage getUserDataPage(List<String> groups, boolean licensedOnly, String userName, Integer startIndex, Integer pageSize,
            List<String> propertySelection);
}
