package com.zaldetra.arsys.server.domain.ebo.functionalrole;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.runtime.init.Initializer;

/**
 * The functional roles kept by the server as entries of their system form, initialized with the
 * other services at server start.
 */
public interface FunctionalRoleService extends Initializer {

	/**
	 * @param functionalRoleGUID GUID of a functional role
	 * @return the entry of the functional role, null if there is none with that GUID
	 * @throws ARException if the entry cannot be read
	 */
	Entry getFunctionalRoleById(String functionalRoleGUID) throws ARException;
}
