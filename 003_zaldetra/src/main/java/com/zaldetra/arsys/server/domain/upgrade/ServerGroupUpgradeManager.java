/*
 * Runs an upgrade step for a server that belongs to a server group. It adds missing operations to
 * the servgrp_op_mstr table and creates default ranking entries for them in the server group
 * operation ranking form. It also reports which servers hold a rank for a given operation. The
 * constructor opens one JDBC connection with auto-commit off and one shared Statement, which the
 * private helpers reuse for raw SQL; ranking entries instead go through EntryRepository inside an
 * ARTransactionalManager transaction. Set the previous database version before calling
 * upgradeServerGroupOperationRankingForm, because that value decides which operations are added.
 * Both public operations close the shared connection.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ServerGroupConfiguration;
import com.zaldetra.arsys.server.domain.ebo.servergroup.impl.ServerGroupOperationRankingServiceImpl;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.slf4j.Logger;

/**
 * Provides calls for operating on server groups during server upgrades.
 */
public class ServerGroupUpgradeManager
{

	/**
	 * Each threshold is compared with previousDbVersion, and an operation is considered only when
	 * the database being upgraded is older than it.
	 */
	private final static int MIN_SERVICE_FAILOVER_DB_VERSION = 32;
	private final static int DB_VERSION_91_SP4_SERVER = 57;
	private final static int DB_VERSION_1908_SERVER = 61;
	/**
	 * Read only by the "up to date" log message in upgradeServerGroupOperationRankingForm.
	 */
	private int dbVersion;
	private int previousDbVersion;
	private final SystemFormService systemFormService;
	private final FormRepository formRepository;
	private final EntryRepository entryRepository;
	private final ARTransactionalManager arTransactionManager;
	private final Configurator configurator;
	/**
	 * This stays null when the constructor fails to open a connection, and
	 * upgradeServerGroupOperationRankingForm then skips its work. The statement stays null too,
	 * and each SQL helper checks for that.
	 */
	private Connection connection;
	private Statement statement;

	private static final Logger LOGGER = PlatformLogFactory.getLogger(ServerGroupUpgradeManager.class);

	/**
	 * Instantiates a new server group upgrade manager
	 * 
	 * @param systemFormService
	 * @param formRepository
	 * @param entryRepository
	 * @param txnManager
	 * @param configurator
	 */
	public ServerGroupUpgradeManager(SystemFormService systemFormService, FormRepository formRepository,
			EntryRepository entryRepository, ARTransactionalManager txnManager, Configurator configurator) {
		this.systemFormService = systemFormService;
		this.formRepository = formRepository;
		this.entryRepository = entryRepository;
		this.arTransactionManager = txnManager;
		this.configurator = configurator;
		DataSource dataSource = (DataSource)ContextFactory.createSpringBean("dataSource");
		try {
			connection = dataSource.getConnection();
			// With auto-commit off, the insert helpers must call commit themselves to persist
			// their servgrp_op_mstr rows.
			connection.setAutoCommit(false);
			statement = connection.createStatement();
		} catch(SQLException ex) {
			LOGGER.error("",ex);
			// A partly opened connection is closed and nulled so that later calls see it as
			// unavailable instead of using a half-initialised one.
			if (connection != null) {
				try {
					connection.close();
				} catch(SQLException closeEx) {
					LOGGER.error(closeEx.getMessage());
				}
				connection = null;
			}
			LOGGER.error("",ex);
		}
	}

	public void setDbVersion(int dbVersion){
		this.dbVersion = dbVersion;
	}

	/**
	 * @param previousDbVersion the previousDbVersion to set
	 */
	public void setPreviousDatabaseVersion(int previousDbVersion) {
		this.previousDbVersion = previousDbVersion;
	}

	/**
	 * Checks for missing server group operation ranking entries and inserts
	 * default entries if any are found
	 */
	public void upgradeServerGroupOperationRankingForm() {
		boolean addedCogOpn = false;
		boolean addedUserSyncOpn = false;
		// Nothing is upgraded without an open connection or when configuration says this server is
		// not a group member; resources are still closed at the end.
		if (this.connection != null && isServerGroupMember()) {
			// For example, with previousDbVersion 40, failover is skipped (40 is not below 32),
			// while the cognitive and user sync operations are both attempted (40 is below 57 and
			// below 61).
			if(this.previousDbVersion < DB_VERSION_91_SP4_SERVER) {
				addedCogOpn = addCognitiveOperation();
			}

			List<String> opsToInsert = new ArrayList<>();
			if (previousDbVersion < MIN_SERVICE_FAILOVER_DB_VERSION)
			{
				opsToInsert.add(OperationType.FAILOVER_SERVICE.getDescription());
			}
			// Ranking entries follow only when the master row was inserted on this run. If the row
			// already existed, addCognitiveOperation returns false and no rankings are created.
			if (previousDbVersion < DB_VERSION_91_SP4_SERVER && addedCogOpn)
			{
				opsToInsert.add(OperationType.COGNITIVE_TRAINING_SERVICE.getDescription());
			}

			if(previousDbVersion < DB_VERSION_1908_SERVER) {
				addedUserSyncOpn = addUserSyncOperation();
			}

			if (previousDbVersion < DB_VERSION_1908_SERVER && addedUserSyncOpn)
			{
				opsToInsert.add(OperationType.USER_SYNC.getDescription());
			}
			if (!opsToInsert.isEmpty())
            {
    			// start our DB transaction
    			arTransactionManager.startDBTransaction("SGOpRanking");
    			try
    			{
    				// Get table name of SG Operation Ranking form
    				String formName = systemFormService.getFormName(SystemFormType.SVR_GROUP_OP_RANK, true);
    				// The raw table name is "T" followed by the form id, so a form id of 42 gives
    				// T42, which doesBerverHaveRankingEntries queries directly.
    				String tableName = String.format("%s%d", "T", formRepository.getIdByName(formName));
    				
    				// Create an internal admin user context
    				CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER, 2);

    				// Board servers with no ranking rows in the form are removed, and so are null
    				// or empty names, because doesServerHaveRankingEntries returns false for them.
    				// Only servers already ranked for some operation get new entries.
    				List<String> serverNames = getServerGroupBoardMembers();
    				Iterator<String> serverNameItr = serverNames.iterator();
    				while (serverNameItr.hasNext()) {
        				if (!doesServerHaveRankingEntries(tableName, serverNameItr.next())) {
        					serverNameItr.remove();
        				}
    				}
    				
    				for (String opToInsert : opsToInsert)
    				{
    					// The rank resets for each operation, so the first remaining server gets
    					// DEFAULT_RANK once per operation. For servers A, B and C, A is ranked and
    					// B and C are not, for every operation.
    					Integer rank = ServerGroupOperationRankingServiceImpl.DEFAULT_RANK;
    					for (String serverName : serverNames)
    					{
    						// Create a default ranking for each server
    						String entryIdStr = createRankInForm(context, formName, opToInsert, serverName, rank);    						
	    					LOGGER.info(String.format("Created ranking entry for operation %s, server %s, entryId %s.", opToInsert, serverName, entryIdStr));

	    					// only the first server gets the default rank; subsequent servers get no rank.
	    					if (rank != null) {
	    						rank = null;    						
	    					}

    					}
    				}
    				
    				// All entries for all operations are committed together, so an ARException
    				// anywhere rolls back every entry created here. The servgrp_op_mstr rows were
    				// already committed on this.connection and stay in place.
    				arTransactionManager.commitDBTransaction();
				}
    			catch (ARException ex)
    			{
    				// Exceptions that ExceptionUtil reports as ignorable for code 3321 are not
    				// logged, but the transaction is still rolled back.
    				if (!ExceptionUtil.isExceptionIgnorable(ex, 3321)) {
    					LOGGER.error("Error during upgrading the server group operation ranking form, ", ex);
    				}

    				arTransactionManager.rollbackDBTransaction(ex);
    			}
				finally {
					closeResources();
				}
    			
            }
            else
            {
	        	LOGGER.info(String.format("the database version is %d, \"%s\" is up to date",
						this.dbVersion, SystemFormType.SVR_GROUP_OP_RANK.getDefaultName()));
            }
		}
		// Reached on each normal return, including the non-member path, so the connection opened
		// by the constructor is released.
		closeResources();
	}
	
	/**
	 * Checks for the master row and inserts it if it is missing. Returns true only when this call
	 * inserted and committed the row. An SQL error is logged and yields false.
	 */
	private boolean addCognitiveOperation() {
		boolean addedCogOpn = false;
		if (this.statement != null) {
			ResultSet resultSet = null;
			try {
				resultSet = this.statement.executeQuery("SELECT operation FROM servgrp_op_mstr WHERE operation = 'Cognitive Training Service' ");
				if(!resultSet.next()) {
					// The positional VALUES list relies on the column order of servgrp_op_mstr.
					final String insertSQL = "INSERT INTO servgrp_op_mstr VALUES ('Cognitive Training Service',11,'','','Cognitive')";
					// Executing on the same Statement implicitly closes the open ResultSet under
					// JDBC rules, and closing it again in finally has no effect.
					this.statement.execute(insertSQL);
					this.connection.commit();
					addedCogOpn = true;
				}
			}
			catch(SQLException e) {
				LOGGER.error(e.getMessage());
			}
			finally {
				try {
					if (resultSet != null) {
						resultSet.close();
					}
				}
				catch(SQLException ex) {
					LOGGER.error(ex.getMessage());
				}
			}
		}
		return addedCogOpn;
	}

	/**
	 * Same check-then-insert pattern as addCognitiveOperation, applied to the user sync operation
	 * row.
	 */
	private boolean addUserSyncOperation() {
		boolean addedUserSyncOpn = false;
		if (this.statement != null) {
			ResultSet resultSet = null;
			try {
				resultSet = this.statement.executeQuery("SELECT operation FROM servgrp_op_mstr WHERE operation = 'Smart Reporting User Sync' ");
				if(!resultSet.next()) {
					final String insertSQL = "INSERT INTO servgrp_op_mstr VALUES ('Smart Reporting User Sync',-1,'Smart-Reporting-User-Sync-Suspended:','SG-Check-Config','SmartReportingUserSync-CHK-CONFIG;SmartReportingUserSync')";
					this.statement.execute(insertSQL);
					this.connection.commit();
					addedUserSyncOpn = true;
				}
			}
			catch(SQLException e) {
				LOGGER.error(e.getMessage());
			}
			finally {
				try {
					if (resultSet != null) {
						resultSet.close();
					}
				}
				catch(SQLException ex) {
					LOGGER.error(ex.getMessage());
				}
			}
		}
		return addedUserSyncOpn;
	}

	private boolean isServerGroupMember() {
		boolean serverGroupMember = false;
		try {
			ServerGroupConfiguration conf = this.configurator.getConfiguration(ServerGroupConfiguration.class);
			// A failure to read the configuration is swallowed, and the server is then treated as
			// not a group member.
			serverGroupMember = conf.isServerGroupMember();
		}
		catch (ARException e) {
		}
		return serverGroupMember;
	}

	/**
	 * Builds a new form entry from field ids mapped to values and returns the entry id string that
	 * the repository assigns. The server name goes in field 732, the same column
	 * doesServerHaveRankingEntries counts on.
	 */
	private String createRankInForm(CallContext context, String formName, String opToInsert, String serverName, Integer rank) throws ARException {
		Map<FieldLocator,Value> fieldValues = new HashMap<FieldLocator,Value>();
		fieldValues.put(new FieldLocatorImpl(formName, 731), new ValueImpl(opToInsert));	    					
		fieldValues.put(new FieldLocatorImpl(formName, 732), new ValueImpl(serverName));
		fieldValues.put(new FieldLocatorImpl(formName, 734), new ValueImpl(ServerGroupOperationRankingServiceImpl.DEFAULT_THRESHOLD.intValue()));
		// With a null rank, field 733 is left out of the entry altogether rather than set to an
		// empty value.
		if (rank != null) {
			fieldValues.put(new FieldLocatorImpl(formName, 733), new ValueImpl(rank.intValue()));			
		}
		fieldValues.put(new FieldLocatorImpl(formName, 8), new ValueImpl("SG"));
		fieldValues.put(new FieldLocatorImpl(formName, 7), new ValueImpl(0, DataType.ENUM));
		
		com.zaldetra.arsys.domain.entry.Entry entry = new EntryImpl(formName, fieldValues);
		
		return entryRepository.createEntry(null, context, entry, true);
	}
	
	/**
	 * Counts the rows in the form table whose C732 column equals serverName, and returns true when
	 * there is at least one. It returns false for a null or empty name, a missing statement, or an
	 * SQL error.
	 */
	private boolean doesServerHaveRankingEntries(String tableName, String serverName) {
		
		if ((serverName == null) || serverName.isEmpty()) {
			return false;
		}
		
		boolean hasEntries = false;
		
		if (this.statement == null) {
			return hasEntries;
		}
		
		ResultSet resultSet = null;
		PreparedStatement preparedStatement = null;
		try {
			// Only the table name is formatted into the SQL; the server name is bound as a
			// parameter.
			final String sql = String.format("SELECT count(*) FROM %s WHERE C%d = ?", tableName, 732);
			preparedStatement = this.connection.prepareStatement(sql);
			preparedStatement.setString(1, serverName);
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				hasEntries = (resultSet.getInt(1) > 0);
			}
		}
		catch(SQLException e) {
			LOGGER.error("error on retrieving server names from servgrp_board");
		}
		finally {
			try {
				if (resultSet != null) {
					resultSet.close();
				}
			}
			catch(SQLException e) {
				LOGGER.error(e.getMessage());
			}
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			}
			catch(SQLException e) {
				LOGGER.error(e.getMessage());
			}
		}
		
		return hasEntries;
	}

	/**
	 * Reads every serverName in servgrp_board in result order, which decides who gets the default
	 * rank. It returns an empty list when there is no statement. If an SQL error happens partway,
	 * it returns the names read before the error.
	 */
	private List<String> getServerGroupBoardMembers() {
		final List<String> returnVal = new ArrayList<String>();

		if (this.statement == null) {
			return returnVal;
		}
		
		ResultSet resultSet = null;
		try {
			resultSet = this.statement.executeQuery("SELECT serverName FROM servgrp_board");
			while(resultSet.next()) {
				returnVal.add(resultSet.getString(1));
			}
		}
		catch(SQLException e) {
			LOGGER.error("error on retrieving server names from servgrp_board");
		}
		finally {
			try {
				if (resultSet != null) {
					resultSet.close();
				}
			}
			catch(SQLException ex) {
				LOGGER.error(ex.getMessage());
			}
		}

		return returnVal;
	}

	/**
	 * Closes the statement before the connection. Errors are logged and not thrown, and both
	 * fields keep their references after closing.
	 */
	private void closeResources() {
		try	{
			if (this.statement != null) {
				this.statement.close();
			}
		}
		catch(SQLException e) {
			LOGGER.error(e.getMessage());
		}
		try {
			if (this.connection != null) {
				this.connection.close();
			}
		}
		catch(SQLException e) {
			LOGGER.error(e.getMessage());
		}
	}
	
	public Set<String> getServerNamesWithValidRank(OperationType operationType) throws ARException {
		// No JDBC is needed here, so the connection and statement the constructor opened are closed.
		closeResources();
		final Set<String> serverNames = new HashSet<>();

		// When the server is not a group member, the result holds just this server's connect name
		// with domain, and the ranking form is not read.
		if (!isServerGroupMember())
		{
			ImmutableConfiguration imConfig = configurator.getConfiguration(ImmutableConfiguration.class);
			String currentServer = imConfig.getServerConnectNameWithDomain();
			serverNames.add(currentServer);
			return serverNames;
		}

		CallContext context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER, 2);
		final String formName = systemFormService.getFormName(SystemFormType.SVR_GROUP_OP_RANK, true);
		
		ArithmeticOrRelationalOperand fieldOprand = new FieldOperand(ReservedFieldId.SG_RANK.id());
		// The rank is compared NotEqual with a value from the no-argument ValueImpl constructor,
		// and this is ANDed with the operation description match.
		ArithmeticOrRelationalOperand value = new ValueOperand(new ValueImpl());
		RelationalQualificationImpl rankQual = new RelationalQualificationImpl(fieldOprand,
				RelationalQualification.OPERATOR.NotEqual, value);
		
		fieldOprand = new FieldOperand(ReservedFieldId.SG_OPERATION.id());
		value = new ValueOperand(new ValueImpl(operationType.getDescription()));
		RelationalQualificationImpl opTypeQual = new RelationalQualificationImpl(fieldOprand,
				RelationalQualification.OPERATOR.Equal, value);
		
		Qualification qual = new BinaryLogicalQualificationImpl(opTypeQual, BinaryLogicalQualification.OPERATOR.And, rankQual);
		List<Integer> fieldIds = Arrays.asList(ReservedFieldId.CORE_ENTRY_ID.id(), ReservedFieldId.SG_SERVER_NAME.id());
		List<com.zaldetra.arsys.domain.entry.Entry> entries = entryRepository.getEntries(context, formName, qual, fieldIds, null, 0, 1000, null);
		// Server name values that are null are skipped. The HashSet keeps one copy of a name that
		// matches several entries.
		for (com.zaldetra.arsys.domain.entry.Entry entry : entries) {
			Value serverName = entry.get(ReservedFieldId.SG_SERVER_NAME.id());
			if (serverName != null) {
				serverNames.add(serverName.getStringValue());
			}
		}

		return serverNames;
	}
}
