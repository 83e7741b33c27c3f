/*
 * Declares create, update, read and delete for server group configuration entities; get and delete
 * take no key argument.
 */
package com.zaldetra.arsys.server.persistence.dao.servergroup;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.persistence.ServerGroupConfigEntity;

public interface ServerGroupConfigDAO {

	void create(ServerGroupConfigEntity value) throws ARException;

	void set(ServerGroupConfigEntity value) throws ARException;

	ServerGroupConfigEntity get() throws ARException;

	void delete() throws ARException;

}
