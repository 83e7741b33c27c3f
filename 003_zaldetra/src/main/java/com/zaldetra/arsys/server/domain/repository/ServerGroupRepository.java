/*
 * Declares a single read of every server group operation as a list of ServerGroupOpMstr records,
 * which may fail with ARException.
 */
package com.zaldetra.arsys.server.domain.repository;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.server.ServerGroupOpMstr;

import java.util.List;

public interface ServerGroupRepository {

    List<ServerGroupOpMstr> getAllOperations() throws ARException;
}
