/*
 * Declares storage operations for User entries with String keys on top of the inherited CRUD set:
 * update by guid, paged listing, applying one User's values to many guids, and lookups by contact
 * identifier, login or guid, plus a user's group ids.
 */
package com.zaldetra.arsys.rx.services.user.repository;

import com.zaldetra.arsys.rx.services.common.CrudRepository;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.user.domain.EmailAndPhoneType;
import com.zaldetra.arsys.rx.services.user.domain.User;

import java.util.List;

public interface UserRepository extends CrudRepository<User, String> {
    void update(User user, String guid);

    DataPage getUserDataPage(DataPageQueryParameters queryParameters);

    void modifyAll(final List<String> guids, final User modifiedEntity );

    User get(EmailAndPhoneType emailOrPhone, String identifier);

    List<String> getUserGroupIds(String user);

    User get(String login, boolean flag);

    /** The user whose entry has this guid. */
    User getByGuid(String guid);
}
