/*
 * Declares create, update, lookup and delete of server group resource entities keyed by a name
 * string. It also declares getAllOthers, which takes a name and returns a list.
 */
package com.zaldetra.arsys.server.persistence.dao.servergroup;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.persistence.ServerGroupResourcesEntity;

import java.util.List;

public interface ServerGroupResourcesDAO {

	void set(ServerGroupResourcesEntity value) throws ARException;

	void create(ServerGroupResourcesEntity value) throws ARException;

	void delete(String name) throws ARException;

	ServerGroupResourcesEntity get(String name) throws ARException;

	List<ServerGroupResourcesEntity> getAllOthers(String name) throws ARException;
}
