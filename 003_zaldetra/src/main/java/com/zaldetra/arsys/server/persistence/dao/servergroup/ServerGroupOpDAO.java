package com.zaldetra.arsys.server.persistence.dao.servergroup;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.persistence.ServerGroupOpMstrEntity;

import java.util.List;

/**
 * Server Group Operation DAO.
 */
public interface ServerGroupOpDAO {

	/**
	 * Stores a Server Group Operation entry referenced by the given operation.
	 *
	 * @param op    the Operation to store.
	 * @throws ARException   if this function fails to create the database entry for any reason.
	 */
	public void create(ServerGroupOpMstrEntity op) throws ARException;

	/**
	 * Sets a Server Group Operation entry referenced by the given operation.
	 *
	 * @param op   the Operation to store.
	 * @throws ARException  if this function fails to set the corresponding database entry for any reason.
	 */
	public void set(ServerGroupOpMstrEntity op) throws ARException;

	/**
	 * Attempts to find and return a Server Group Operation entry with the given id.
	 *
	 * @param opId  the id of the operation to return.
	 * @return the operation with the given id, if present.
	 * @throws ARException  if this function fails to get the database entry or fails to instantiate it for any reason.
	 */
	public ServerGroupOpMstrEntity get(String opId) throws ARException;

	/**
	 * Attempts to find and return all Server Group Operation entries in the database.
	 *
	 * @return all Server Group Operation entries.
	 * @throws ARException  if this function fails to find all database entries.
	 */
	public List<ServerGroupOpMstrEntity> getAll() throws ARException;

	/**
	 * Attempts to find and return all mandatory/fixed Server Group Operation entries in the database.
	 *
	 * @return all mandatory/fixed Server Group Operation entries.
	 * @throws ARException  if this function fails to find all database entries.
	 */
	public List<ServerGroupOpMstrEntity> getAllFixed() throws ARException;

	/**
	 * Attempts to find and return all non-mandatory/non-fixed Server Group Operation entries in the database.
	 *
	 * @return all non-mandatory/non-fixed Server Group Operation entries.
	 * @throws ARException  if this function fails to find all database entries.
	 */
	public List<ServerGroupOpMstrEntity> getAllNonFixed() throws ARException;

	/**
	 * Removes a Server Group Operation entry with the given id.
	 *
	 * @param opId  the id of the operation to remove.
	 * @throws ARException  if this function fails to remove the database entry.
	 */
	public void delete(String opId) throws ARException;

}
