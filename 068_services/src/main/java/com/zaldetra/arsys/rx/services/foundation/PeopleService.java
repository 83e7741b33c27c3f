package com.zaldetra.arsys.rx.services.foundation;

import com.zaldetra.arsys.rx.services.foundation.domain.PeoplePermissions;

/**
 * Reads and changes the permissions of a person: the personas and the bundles given to a login name.
 */
public interface PeopleService {

    PeoplePermissions getPermissions(String loginName);

    /**
     * Gives the person the personas and the bundles of the given permissions.
     */
    void updatePermissions(PeoplePermissions peoplePermissions, String loginName);

    /**
     * Takes from the person the personas and the bundles of the given permissions.
     */
    void deletePermissions(PeoplePermissions peoplePermissions, String loginName);
}
