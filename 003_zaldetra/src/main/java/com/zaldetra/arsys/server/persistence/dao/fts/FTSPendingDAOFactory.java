/*
 * Chooses the FTSPendingDAO implementation from the database type that SQLHelper reports. It hands
 * the same helper, field converter and configurator to whichever class it builds.
 */
package com.zaldetra.arsys.server.persistence.dao.fts;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.persistence.dao.fts.impl.FTSPendingDAOImpl;
import com.zaldetra.arsys.server.persistence.dao.fts.impl.PostgresqlFTSPendingDAOImpl;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.FieldConverter;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;

public class FTSPendingDAOFactory
{
	private final SQLHelper helper;
	private final FieldConverter fieldConverter;
	private Configurator configurator;

	public FTSPendingDAOFactory(SQLHelper helper, FieldConverter fieldConverter, Configurator configurator)
	{
		this.helper = helper;
		this.fieldConverter = fieldConverter;
		this.configurator = configurator;
	}

	/**
	 * Each call builds a new DAO instance, so nothing is cached. PostgreSQL gets the subclass that
	 * inserts with ON CONFLICT, and every other database type falls through to FTSPendingDAOImpl.
	 */
	public FTSPendingDAO createFTSPendingDAO() throws ARException
	{
		FTSPendingDAO ftsPendingDAO = null;
		if(helper.getDatabaseType() == SQLHelper.DatabaseType.PostgreSQL)
		{
			ftsPendingDAO = new PostgresqlFTSPendingDAOImpl(fieldConverter, helper, configurator);
		}
		else
		{
			ftsPendingDAO = new FTSPendingDAOImpl(fieldConverter, helper, configurator);
		}
		return ftsPendingDAO;
	}
}
