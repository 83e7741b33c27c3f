/*
 * Serves as the PostgreSQL FTSPendingDAO, which FTSPendingDAOFactory picks for that database type.
 * Only create is overridden, with a native INSERT that skips duplicates through ON CONFLICT.
 * Everything else, including entityManager, helper and LOGGER, is inherited from
 * FTSPendingDAOImpl.
 */
package com.zaldetra.arsys.server.persistence.dao.fts.impl;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.persistence.FTSPendingEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.FieldConverter;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import javax.persistence.Query;
import javax.sql.DataSource;

public class PostgresqlFTSPendingDAOImpl extends FTSPendingDAOImpl
{
	public PostgresqlFTSPendingDAOImpl(FieldConverter fieldConverter, SQLHelper helper, Configurator configurator) throws ARException
	{
		super(fieldConverter, helper, configurator);
	}

	/**
	 * The native statement lets PostgreSQL discard a conflicting row instead of raising a
	 * unique-constraint error, which in PostgreSQL would abort the enclosing transaction. Eleven
	 * of the twelve columns are bound from the entity.
	 */
	@Override
	public void create(final FTSPendingEntity ftspending) throws ARException
	{
		// Duplicate pending tasks are silently skipped via the unique constraint
		final String queryStr = "INSERT INTO FT_PENDING (serverName, seqNum, indexServerName, arversion, schemaid, fieldid, entryid, operationtype, updatetime, count, traceid, recorddatasetid) VALUES (" 
				+ "?serverName" + ", "
				+ "?seqNum" + ", "
				+ "?indexServerName" + ", "
				+ "?arversion" + ", "
				+ "?schemaid" + ", "
				+ "?fieldid" + ", "
				+ "?entryid" + ", "
				+ "?operationtype" + ", "
				+ "?updatetime" + ", "
				+ "?count" + ", "
				+ "?traceid" + ", "
				+ "?recorddatasetid" 
				+ ") ON CONFLICT ON CONSTRAINT " + "ft_pendi_sch_entr_indsvr_ind_nonnull" + " DO NOTHING";

		LogContext logContext = ThreadLocalStorage.getLogContext();
		try
		{
			if (LOGGER.isInfoEnabled(logContext))
			{
				LOGGER.info(logContext, new StringBuilder("create ").append(FTSPendingEntity.class.getSimpleName()).append(" ServerName ").append(ftspending.getServerName())
						.append(" SequenceNumber ").append(ftspending.getSeqNum()).append(" TraceId ").append(ftspending.getTraceId()).append(" in the database.").toString());
			}
			
			// Because the insert is native SQL, the entity object is only read for values and
			// never becomes managed. executeUpdate runs the statement immediately, so no flush
			// follows.
			Query query = entityManager.createNativeQuery(queryStr);
			query.setParameter("serverName", ftspending.getServerName());
			query.setParameter("seqNum", ftspending.getSeqNum());
			query.setParameter("indexServerName", ftspending.getIndexServerName());
			// The arversion column always gets the string form of 199, not a value from the
			// entity.
			query.setParameter("arversion", String.valueOf(199));
			query.setParameter("schemaid", ftspending.getSchemaId());
			query.setParameter("fieldid", ftspending.getFieldId());
			query.setParameter("entryid", ftspending.getEntryId());
			query.setParameter("operationtype", ftspending.getOperationType());
			query.setParameter("updatetime", ftspending.getUpdateTime());
			query.setParameter("count", ftspending.getCount());
			query.setParameter("traceid", ftspending.getTraceId());
			query.setParameter("recorddatasetid", ftspending.getRecordDataSetId());
			// The affected-row count is ignored, so the caller cannot tell an inserted row (1)
			// from a skipped duplicate (0).
			query.executeUpdate();


		}
		catch(Exception ex) {
			// Any failure, including parameter binding, is passed with the data source to
			// ExceptionUtil.translateSQLException at ERROR level with the SQL log type.
			DataSource dataSource = helper.getDataSource();
			ExceptionUtil.translateSQLException(ex, dataSource, "", LogLevel.ERROR, LogType.SQL, logContext);
		}

	}

}
