package com.zaldetra.arsys.server.persistence.dao.servergroup;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.persistence.ServerGroupBoardEntity;
import com.zaldetra.arsys.server.persistence.ServerGroupBoardWithRestartStatusEntity;

import java.util.List;

/**
 * Server Group Board DAO.
 *
 */
public interface ServerGroupBoardDAO {

	/**
	 * Inserts a Server Group Board entity.
	 *
	 * @param boardOp   the entity to insert.
	 * @throws ARException  if this function fails to insert the database entry for any reason.
	 */
	public void insert(ServerGroupBoardEntity boardOp) throws ARException;

	/**
	 * Updates a Server Group Board entity.
	 *
	 * @param boardOp   the entity to update.
	 * @throws ARException  if this function fails to set the database entry for any reason.
	 */
	public void set(ServerGroupBoardEntity boardOp) throws ARException;

	/**
	 * Deletes the authoritative Server Group Board entity with the specified id.
	 *
	 * @param id  the identifier of the Server Group Board entity to delete.
	 * @throws ARException  if this function fails to get the database entry or fails to delete the entry for any reason.
	 */
	public void delete(String id) throws ARException;

	/**
	 * Gets the authoritative Server Group Board entity with the specified id.
	 *
	 * @param id  the identifier of the Server Group Board entity to get.
	 * @return the corresponding Server Group Board entity from the database, if present.
	 * @throws ARException  if this function fails to get the database entry for any reason.
	 */
	public ServerGroupBoardEntity get(String id) throws ARException;

	/**
	 * Returns all authoritative Server Group Board entities from the database.
	 * @return all authoritative Server Group Board entities from the database
	 * @throws ARException  if this function fails to get the database entries for any reason.
	 */
	public List<ServerGroupBoardEntity> getAll() throws ARException;

	/**
	 * Returns all authoritative Server Group Board entities from the database with their last Server Group restart status.
	 *
	 * @return all authoritative Server Group Board entities from the database with their last Server Group restart status.
	 * @throws ARException  if this function fails to get the database entries for any reason.
	 */
	public List<ServerGroupBoardWithRestartStatusEntity> getAllWithServerRestartStatus() throws ARException;

	/**
	 * Updates a ServerGroupBoardWithRestartStatusEntity.
	 *
	 * @param boardOp   the entity to update.
	 * @throws ARException  if this function fails to set the database entry for any reason.
	 */
	public void set(ServerGroupBoardWithRestartStatusEntity boardOp) throws ARException;

	/**
	 * Gets a ServerGroupBoardWithRestartStatusEntity with the specified id.
	 *
	 * @param id  the identifier of the ServerGroupBoardWithRestartStatusEntity entity to get.
	 * @return the corresponding ServerGroupBoardWithRestartStatusEntity entity from the database, if present.
	 * @throws ARException  if this function fails to get the database entry for any reason.
	 */
	public ServerGroupBoardWithRestartStatusEntity getWithRestartStatus(String id) throws ARException;

}
