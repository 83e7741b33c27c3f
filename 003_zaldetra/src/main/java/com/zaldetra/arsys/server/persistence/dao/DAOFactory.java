/*
 * Factory contract whose only method creates a ControlDAO.
 */
package com.zaldetra.arsys.server.persistence.dao;

public interface DAOFactory
{

    ControlDAO createControlDAO();

}
