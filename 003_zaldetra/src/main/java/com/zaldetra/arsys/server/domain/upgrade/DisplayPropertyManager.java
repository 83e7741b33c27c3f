/*
 * Fills the server-only display property columns of field_dispprop for every form in overlay
 * groups 0 and 1, first for field rows and then for VUI rows. A fixed pool of UpdaterThread
 * workers each opens its own connection with auto-commit off, prepares both update statements and
 * parks them in ThreadLocalStorage. Per-form Callable tasks read properties through formDAOManager
 * and write them as one batch per form on their worker's thread-local statement, then commit.
 * Forms are submitted in chunks of batchSize through invokeAll. Tasks whose SQLException maps to a
 * deadlock are collected in a shared synchronized list and resubmitted after the last chunk of a
 * group.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.common.utils.NamedThreadFactory;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.properties.VuiFieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.utils.DisplayPropertyUtil;
import com.zaldetra.arsys.server.domain.util.encode.DisplayPropertyEncoder;
import com.zaldetra.arsys.server.exception.ExceptionFactory;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.FormDAOManager;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.sql.DataSource;

import org.slf4j.Logger;

public class DisplayPropertyManager
{
	/**
	 * Per-form task for field-level rows. It must run on an UpdaterThread, because
	 * setServerOnlyFieldDisplayPropertiesForForm takes its connection and statement from
	 * ThreadLocalStorage. It returns TRUE on success and FALSE on any exception.
	 */
	private class UpdateFieldDisplayPropertiesTask implements Callable<Boolean>
	{
		private final String formName;
		private final int formId;
		/**
		 * Either 0 or 1, passed in from the populate loop and bound to the overlayGroup column of
		 * the update.
		 */
		private final int overlayGroup;

		public UpdateFieldDisplayPropertiesTask(String fname, int fId, int ogroup)
		{
			formName = fname;
			formId = fId;
			overlayGroup = ogroup;
		}

		@Override
		public Boolean call() throws Exception
		{
			if (LOGGER.isInfoEnabled())
			{
				LOGGER.debug(
				        "Setting server-only display properties for the form " + formName);
			}

			try
			{
				// The map is keyed by vuiId, and each value maps a fieldId to that field's
				// DisplayProperty array, which is how setServerOnlyFieldDisplayPropertiesForForm
				// walks it.
				Map<Integer, VuiFieldDisplayPropertyMap> dispProps = formDAOManager
				        .getFieldDisplayProperties(formName, formId, overlayGroup);
				int updateCount = setServerOnlyFieldDisplayPropertiesForForm(formId, dispProps, overlayGroup);

				if (LOGGER.isInfoEnabled())
				{
					LOGGER.debug(
					        "Done setting server-only FIELD display properties for the form " + formName);
					LOGGER.debug("Number of fields with new properties: " + updateCount);
				}

				return Boolean.TRUE;
			}
			catch (Exception e)
			{
				// As a side effect, handleDeadlockException may append this task to the shared
				// retry list. The task still returns FALSE, so this chunk counts it as a failure
				// even if a later retry succeeds.
				if (handleDeadlockException(this, e))
				{
					LOGGER.error("database deadlock detected while setting server-only field "
							+ "display properties for the form " + formName + " and will be retired", e);
				}
				else
				{
					LOGGER.error("ERROR while setting server-only field display properties for the form "
				        + formName, e);
				}

				return Boolean.FALSE;
			}

		}
	}

	/**
	 * Per-form task for VUI-level rows, the ones with fieldId 0. It has the same thread-local
	 * requirement and the same TRUE/FALSE contract as the field task.
	 */
	private class UpdateVuiDisplayPropertiesTask implements Callable<Boolean>
	{
		private final String formName;
		private final int formId;
		private final int overlayGroup;

		public UpdateVuiDisplayPropertiesTask(String fname, int fId, int ogroup)
		{
			formName = fname;
			formId = fId;
			overlayGroup = ogroup;
		}

		@Override
		public Boolean call() throws Exception
		{
			if (LOGGER.isInfoEnabled())
			{
				LOGGER.debug(
				        "Setting server-only VUI display properties for the form " + formName);
			}

			try
			{
				// The map is keyed by vuiId, and each value is that VUI's own DisplayProperty
				// array.
				Map<Integer, DisplayProperty[]> dispProps = formDAOManager.getVuiDisplayProperties(
				        formName, formId, overlayGroup);
				int updateCount = setServerOnlyVuiDisplayPropertiesForForm(formId, dispProps, overlayGroup);

				if (LOGGER.isInfoEnabled())
				{
					LOGGER.debug(
					        "Done setting server-only VUI display properties for the form " + formName);
					LOGGER.debug("Number of vuis with updated properties: " + updateCount);
				}

				return Boolean.TRUE;
			}
			catch (Exception e)
			{
				if (handleDeadlockException(this, e))
				{
					LOGGER.error("database deadlock detected while setting server-only VUI "
					  		+ "display properties for the form " + formName + " and will be retired", e);
				}
				else 
				{
					LOGGER.error("ERROR while setting server-only VUI display properties for the form "
				        + formName, e);
				}

				return Boolean.FALSE;
			}
		}
	}
	
	private static final Logger LOGGER = PlatformLogFactory
	  		.getLogger(DisplayPropertyManager.class);
	  
	/**
	 * Fetched from the Spring context once per manager instance and shared by all worker threads.
	 */
	private final FormDAOManager formDAOManager = (FormDAOManager) ContextFactory
	        .createSpringBean("formDAOManager");
	
	/**
	 * SQL type passed to setNull for whichever of srvPropShort and srvPropLong is left empty on a
	 * row.
	 */
	private final int columnType;

	/**
	 * Keyed by the connect.database.type property. Keys that are missing from the map fall back to
	 * NVARCHAR in the constructor.
	 */
	private static final Map<String, Integer> COLUMN_TYPES = new HashMap<String, Integer>();
	static 
	{
		// MSSQL
		COLUMN_TYPES.put("sqlserver", java.sql.Types.NVARCHAR);
		
		// ORACLE
		COLUMN_TYPES.put("oracle", java.sql.Types.CLOB);
		
		// SYBASE
		COLUMN_TYPES.put("sybase", java.sql.Types.NVARCHAR);
		
		// DB2
		COLUMN_TYPES.put("db2", java.sql.Types.CLOB);
		
		// MySQL
		COLUMN_TYPES.put("mysql", java.sql.Types.CLOB);
	}
	
	/**
	 * Bind order is 1 srvPropShort, 2 srvPropLong, 3 schemaId (the form id), 4 fieldId, 5 vuiId
	 * and 6 overlayGroup. Rows are only updated, never inserted, so a row that is absent adds 0 to
	 * the update count.
	 */
	private static final String FIELD_UPDATE_STR = "UPDATE field_dispprop SET srvPropShort = ?, srvPropLong = ? "
	  			   + "WHERE schemaId = ? AND fieldId = ? and vuiId = ? and overlayGroup = ?";

	private static final String VUI_UPDATE_STR = "UPDATE field_dispprop SET srvPropShort = ?, srvPropLong = ? "
	  			   + "WHERE schemaId = ? AND fieldId = 0 and vuiId = ? and overlayGroup = ?";

	/**
	 * Stays null until populateServerOnlyDisplayProperties creates a new pool, and the private
	 * populate methods depend on that. Every call gets a new pool.
	 */
	private ExecutorService executor;
	
	/**
	 * Gives each worker thread its own connection. It is also passed to ExceptionFactory so vendor
	 * error codes can be mapped in handleDeadlockException.
	 */
	private final DataSource dataSource =
			(DataSource) ContextFactory.createSpringBean("dataSource");
	
	// Keep track of tasks that failed due database deadlock. These tasks will be retried.
	private final List<Callable<Boolean>> retryTasksThatFailedDueToDatbaseDeadlock;

	/**
	 * For example, "oracle" gives CLOB, while an unlisted or absent type gives NVARCHAR. The retry
	 * list is synchronized because several worker threads may add to it at the same time.
	 */
	public DisplayPropertyManager(Properties jdbcProperties)
	{
	    String db = (String) jdbcProperties.get("connect.database.type");
	    Integer type = COLUMN_TYPES.get(db);
	    this.columnType = (type == null) ? java.sql.Types.NVARCHAR : type;
	    this.retryTasksThatFailedDueToDatbaseDeadlock = Collections.synchronizedList(new ArrayList<Callable<Boolean>>());
	}

	/**
	 * Populate server-only display properties. If value is too large for
	 * srvPropShort column, the value will be put into srvPropLong column;
	 * otherwise srvPropLong column is set to null.
	 * @param batchSize the batch size allocated to each thread for updating the display property in set
	 * @param numberOfThreads the thread number assigned to update the display property
	 *
	 * @throws ARException if a database error happens
	 */
	public void populateServerOnlyDisplayProperties(int batchSize, int numberOfThreads) throws ARException
	{
		LOGGER.info("Launching " + numberOfThreads + " threads for updating the display property");
		// Every thread comes from DispPropUpdaterThreadFactory, so each pool thread opens its
		// connection before it runs any task. Executors rejects a numberOfThreads of zero or less
		// with IllegalArgumentException.
		this.executor = Executors.newFixedThreadPool(numberOfThreads, new DispPropUpdaterThreadFactory());
		try  
		{
			// Exceptions will be logged if an error happens
			populateServerOnlyFieldDisplayProperties(batchSize);
			// The VUI pass starts only after the field pass returns, because each pass waits on
			// invokeAll for every chunk.
			populateServerOnlyVuiDisplayProperties(batchSize);
		}
		catch (InterruptedException e) {
			LOGGER.error("display property udpate is interrupted", e);
			// Interrupts any tasks that are still running. The finally block then calls shutdown,
			// which has no further effect once shutdownNow has run.
			executor.shutdownNow(); // shutdown the executor right away
			return;
		}
		finally 
		{
			// On the normal path every invokeAll has already returned, so shutdown lets the idle
			// workers exit and run their cleanup in UpdaterThread.run.
			this.executor.shutdown(); // need to shutdown the executor
		}
	}

	/**
	 * Populate server-only field display properties. 
	 * If value is too large for srvPropShort column, the value will be put 
	 * into srvPropLong column; otherwise srvPropLong column is set to null.
	 * @param batchSize the batch size allocated to each thread for updating the display property in set
	 *
	 * @throws ARException if a database error happens
	 */
	private void populateServerOnlyFieldDisplayProperties(int batchSize) throws ARException, InterruptedException 
	{
		// The list is cleared at the start of the pass so that deadlocked tasks left over from an
		// earlier run are not resubmitted here.
		this.retryTasksThatFailedDueToDatbaseDeadlock.clear();
		LOGGER.info("Starting populating server only display properties for all fields");
		// Each overlay group is processed separately, with its own form list and its own success
		// and failure counts.
		List<Integer> overLayGroups = Arrays.asList(0, 1);
		for (int group : overLayGroups) 
		{
			int successCount = 0;
			int failureCount = 0;
			LOGGER.info("Processing all forms for Overlay Group " + group);
			int groupIds[] = {group};
			List<FormLocator> locators = formDAOManager.getSearchMetadata(0L, 0, null, groupIds);
			// If there is no form list or it is empty, the group is skipped and no summary is
			// logged for it.
			if (locators != null && locators.size() > 0) 
			{
				LOGGER.info("[PROGRESS] Field Display Property Updates 0% complete");
				// Chunking example with batchSize 10 and 25 forms: invokeAll runs after the 10th,
				// 20th and 25th form, and progress logs 40%, 80% and 100%. If batchSize is 0 or
				// negative, the size check never matches, so all forms run in one invokeAll at the
				// end.
				List<UpdateFieldDisplayPropertiesTask> taskList = new ArrayList<UpdateFieldDisplayPropertiesTask>(locators.size());
				int entryProcessed = 0 ;
				int total = locators.size();
                for (FormLocator locator : locators) 
		        {
			        String name = locator.getMetadataDefName();
			        int id = locator.getMetadataDefId();
			        
			        taskList.add(new UpdateFieldDisplayPropertiesTask(name, id, group));
			        entryProcessed++;
			        if (taskList.size() != batchSize && entryProcessed != locators.size()) {
			        	continue;
			        }
			        else {
			        	// invokeAll blocks until every task in the chunk has finished, so only one
			        	// chunk is in flight at a time.
			        	List<Future<Boolean>> results = executor.invokeAll(taskList);
			        	for (Future<Boolean> res : results) {
	       					try {
		        					// isDone is always true after invokeAll returns. A FALSE
		        					// result counts as a failure, while an ExecutionException is
		        					// logged and counted in neither total.
		        					if (res.isDone() && res.get()) {
		        						successCount++;
		        					}else {
		        						failureCount++;
		        					}
			        		}catch (ExecutionException e) {LOGGER.error("", e);}
			        	}
			        	LOGGER.info(String.format("[PROGRESS] Field Display Property Updates %1$s complete", 
			        							  NumberFormat.getPercentInstance().format((float)entryProcessed/(float)total)));
			        	// The tasks are already wrapped in returned futures, so the list can be
			        	// emptied and reused for the next chunk.
			        	taskList.clear();
			        }
				}
		
                // retry failed updates caused by database deadlock
	 			if (!this.retryTasksThatFailedDueToDatbaseDeadlock.isEmpty()) {
	 				// The futures of this retry run are discarded. Forms that succeed on retry
	 				// therefore stay in failureCount.
	 				executor.invokeAll(this.retryTasksThatFailedDueToDatbaseDeadlock);
	 			}
	            
				LOGGER.info("Done populating server-only display properties for all fields.");
				LOGGER.info("OverlayGroup   : " + group);
				LOGGER.info("Number of forms: " + locators.size());
				LOGGER.info("Success        : " + successCount);
				LOGGER.info("Failure        : " + failureCount);
			}
		}
	}

	/**
	 * Queues one batch row per (vui, field) pair of the form and commits them as one transaction
	 * on the thread's connection. It returns the sum of the non-negative update counts. A null or
	 * empty map returns 0 without touching the database. If the thread-local connection or
	 * statement is missing, it throws ARException.
	 */
	private int setServerOnlyFieldDisplayPropertiesForForm(int formId,
	        Map<Integer, VuiFieldDisplayPropertyMap> dispProps, int group) throws SQLException,
	        ARException
	{
		if (dispProps != null && dispProps.size() > 0)
		{
			// FOR EACH form
			int updateCount = 0;
			DisplayPropertyEncoder encoder = new DisplayPropertyEncoder();
			Connection con = ThreadLocalStorage.getConnection();
			PreparedStatement stmt = ThreadLocalStorage.getFieldDispPropUpdateStmt();
			if (con != null && stmt != null)
			{
				try
				{
					Set<Integer> vuiIds = dispProps.keySet();
					// formId and group are bound once per form. JDBC keeps parameter values across
					// addBatch calls, so the loops set only the values that change.
					stmt.setInt(3, formId);
					stmt.setInt(6, group);
					// FOR EACH vui in this form
					for (int vuiId : vuiIds)
					{
						VuiFieldDisplayPropertyMap dispProp = dispProps.get(vuiId);
						Set<Integer> fieldIds = dispProp.keySet();
						stmt.setInt(5, vuiId);
						// FOR EACH field in this vui
						for (int fieldId : fieldIds)
						{
							stmt.setInt(4, fieldId);
							DisplayProperty[] map = dispProp.get(fieldId);
							DisplayProperty[] serverProps = DisplayPropertyUtil
							        .getServerOnlyDisplayProperties(map);
							String svrPropStr = encoder.encodeDisplayProperties(serverProps);
							// Size is measured in bytes by getStringByteLen, not in characters. A
							// 300-byte string goes to srvPropLong with srvPropShort null. A
							// 200-byte string, or null, goes to srvPropShort with srvPropLong
							// null.
							if (svrPropStr != null && encoder.getStringByteLen(svrPropStr) > 255)
							{
								stmt.setNull(1, this.columnType);
								stmt.setString(2, svrPropStr);
							}
							else
							{
								stmt.setNull(2, this.columnType);
								stmt.setString(1, svrPropStr);
							}
							stmt.addBatch();
						}
					}

					// Negative entries, such as Statement.SUCCESS_NO_INFO, are left out of
					// updateCount.
					int[] result = stmt.executeBatch();
					for (int count : result)
					{
					    if (count >= 0)
					    {
					        updateCount += count;
					    }
					}

					// An explicit commit is needed because UpdaterThread.run turns auto-commit
					// off.
					con.commit();
				}
				catch (SQLException ex)
				{
					// Discards any partial writes of this form. The exception is then rethrown so
					// the task's catch block can classify it as a deadlock or not.
					con.rollback();
					throw ex;
				}
				finally
				{
					// Clears the batch in finally so that rows queued for a form that failed are
					// not run with the next form on the same thread-local statement.
					stmt.clearBatch();
				}
			}
			else
			{
				throw new ARException(2, 552);
			}

			return updateCount;
		}

		return 0;
	}

	private void populateServerOnlyVuiDisplayProperties(int batchSize) throws ARException, InterruptedException 
	{
		// This also drops any deadlocked field tasks that are still in the shared list, so only
		// VUI tasks are retried in this pass.
		this.retryTasksThatFailedDueToDatbaseDeadlock.clear();
		LOGGER.info("Starting populating server only display properties for all Vuis");
		List<Integer> overLayGroups = Arrays.asList(0, 1);

		for (int group : overLayGroups) 
		{
			int successCount = 0;
			int failureCount = 0;
			LOGGER.info("Processing all forms for Overlay Group " + group);
			int groupIds[] = {group};
			List<FormLocator> locators = formDAOManager.getSearchMetadata(0L, 0, null, groupIds);
			if (locators != null && locators.size() > 0) 
			{
				LOGGER.info("[PROGRESS] VUI Display Property Updates 0% complete");
				List<UpdateVuiDisplayPropertiesTask> taskList = new ArrayList<UpdateVuiDisplayPropertiesTask>(locators.size());
				int entryProcessed = 0 ;
				int total = locators.size();
                for (FormLocator locator : locators) 
		        {
			        String name = locator.getMetadataDefName();
			        int id = locator.getMetadataDefId();

			        taskList.add(new UpdateVuiDisplayPropertiesTask(name, id, group));
			        entryProcessed++;
			        // The chunking rule is the same as in the field pass: run the chunk once it
			        // holds batchSize tasks or the last form has been added.
			        if (taskList.size() != batchSize && entryProcessed != locators.size()) {
			        	continue;
			        }
			        else {
			        	List<Future<Boolean>> results = executor.invokeAll(taskList);
			        	for (Future<Boolean> res : results) {
	       					try {
		        					if (res.isDone() && res.get()) {
		        						successCount++;
		        					}else {
		        						failureCount++;
		        					}
			        		}catch (ExecutionException e) {LOGGER.error("", e);}
			        	}
			        	LOGGER.info(String.format("[PROGRESS] VUI Display Property Updates %1$s complete", 
								  NumberFormat.getPercentInstance().format((float)entryProcessed/(float)total)));
			        	taskList.clear();
			        }
				}
                
                // retry failed updates caused by database deadlock
	 			if (!this.retryTasksThatFailedDueToDatbaseDeadlock.isEmpty()) {
	 				// As in the field pass, the futures of the retry run are discarded and the
	 				// counts are not updated.
	 				executor.invokeAll(this.retryTasksThatFailedDueToDatbaseDeadlock);
	 			}
	
				LOGGER.info("Done populating server-only display properties for all Vuis.");
				LOGGER.info("OverlayGroup   : " + group);
				LOGGER.info("Number of forms: " + locators.size());
				LOGGER.info("Success        : " + successCount);
				LOGGER.info("Failure        : " + failureCount);
			}
		}
	}

	/**
	 * Same scheme as the field update, but with one row per VUI. VUI_UPDATE_STR fixes fieldId to 0
	 * and filters on overlayGroup as parameter 5, so parameter 4 is vuiId.
	 */
	private int setServerOnlyVuiDisplayPropertiesForForm(int formId,
	        Map<Integer, DisplayProperty[]> dispProps, int group) throws SQLException, ARException
	{
		if (dispProps != null && dispProps.size() > 0)
		{
			int updateCount = 0;
			DisplayPropertyEncoder converter = new DisplayPropertyEncoder();
			Connection con = ThreadLocalStorage.getConnection();
			PreparedStatement stmt = ThreadLocalStorage.getVuiDispPropUpdateStmt();
			if (con != null && stmt != null)
			{
				try
				{
					Set<Integer> vuiIds = dispProps.keySet();
					stmt.setInt(3, formId);
					// Only vuiId changes inside the loop, so formId and group are bound once for
					// the whole batch.
					stmt.setInt(5, group);

					// FOR EACH VUI in this form
					for (int vuiId : vuiIds)
					{
						stmt.setInt(4, vuiId);

						DisplayProperty[] dispProp = dispProps.get(vuiId);
						DisplayProperty[] serverProps = DisplayPropertyUtil.getServerOnlyVuiDisplayProperties(dispProp);
						String svrPropStr = converter.encodeDisplayProperties(serverProps);
						// Uses the same 255-byte threshold as the field rows to pick srvPropShort
						// or srvPropLong.
						if (svrPropStr != null && converter.getStringByteLen(svrPropStr) > 255)
						{
							stmt.setNull(1, this.columnType);
							stmt.setString(2, svrPropStr);
						}
						else
						{
							stmt.setNull(2, this.columnType);
							stmt.setString(1, svrPropStr);
						}

						stmt.addBatch();
					}

					// One executeBatch and one commit cover every VUI of the form.
					int[] result = stmt.executeBatch();
					for (int count : result)
					{
					    if (count >= 0)
					    {
					        updateCount += count;
					    }
					}
					
					con.commit();
				}
				catch (SQLException ex)
				{
					con.rollback();
					throw ex;
				}
				finally
				{
					stmt.clearBatch();
				}
			}
			else
			{
				throw new ARException(2, 552);
			}
			
			return updateCount;
		}

		return 0;
	}

	/**
	 * Does nothing. Each worker closes its own connection in UpdaterThread.run.
	 */
	public void closeConnection()
	{ 
	}

	/**
	 * Converts the vendor error code and SQLState to an AR code through ExceptionFactory. Only a
	 * SQLException that maps to 566 adds the task to the retry list and returns true. Any other
	 * exception, including ARException, returns false.
	 */
	boolean handleDeadlockException(Callable<Boolean> task, Exception exception) {
		if (exception instanceof SQLException)
		{
			SQLException sqlException = (SQLException) exception;
			int arErrorCode = ExceptionFactory.getInstance().getARErrorCode(dataSource,
				 sqlException.getErrorCode(), sqlException.getSQLState());
			// 566 is the AR error code for a database deadlock
			if (arErrorCode == 566) {
			  	this.retryTasksThatFailedDueToDatbaseDeadlock.add(task);
			  	return true;
			}
		}
		return false;
	}

	/**
	 * Always returns an UpdaterThread named through NamedThreadFactory.nextThreadName, so every
	 * pool thread goes through the connection setup.
	 */
	private class DispPropUpdaterThreadFactory extends NamedThreadFactory 
	{
		public DispPropUpdaterThreadFactory() 
		{ 
			super("DispPropUpdater"); 
		}
	    
		@Override
		public Thread newThread(Runnable r) 
		{
	    	String threadName = nextThreadName();
	        return new UpdaterThread(r, threadName);
	    }   
	}

	/**
	 * super.run runs the executor's worker loop, which executes many tasks over the thread's life.
	 * The connection and statements opened here are therefore reused for every task this thread
	 * runs until the pool shuts down.
	 */
	private class UpdaterThread extends Thread 
	{
		public UpdaterThread(Runnable r , String name) 
		{ 
			super(r, name); 
		}

		@Override
	    public void run() 
		{
		  
			Connection cn = null;
			PreparedStatement fieldStmt = null;
			PreparedStatement vuiStmt   = null;
	    	try 
	    	{
		        // If no connection is returned, the worker loop is never entered and the thread
		        // ends.
		        cn = dataSource.getConnection();
	  	        if (cn != null) 
	  	        {
	  	        	// With auto-commit off, each form's batch commits or rolls back as one unit.
	  	        	cn.setAutoCommit(false);
			        // ThreadLocalStorage is initialized before any value is stored in it. The
			        // connection and both statements stored here are what the update methods read.
			        ThreadLocalStorage.initialize();
			        ThreadLocalStorage.setConnection(cn);
					
			        // setup statement to update field display properties
			        fieldStmt = cn.prepareStatement(FIELD_UPDATE_STR);
			        ThreadLocalStorage.setFieldDispPropUpdateStmt(fieldStmt);
		
			        // setup statement to update Vui display properties
			        vuiStmt = cn.prepareStatement(VUI_UPDATE_STR);
					ThreadLocalStorage.setVuiDispPropUpdateStmt(vuiStmt);
			        super.run();
	  	        }
	    	}
	    	catch (SQLException e) 
	    	{
	    		LOGGER.error(
			        "", new ARException(2, 552, e
			        .getMessage()));
	    		// The worker loop still runs after a setup failure. Tasks that find their
	    		// connection or statement unset throw ARException and are counted as failures.
	    		super.run();
	    	}
	    	finally
	    	{
	    		// Statements are closed before the connection. Each close has its own try block,
	    		// so one failure does not skip the closes after it.
	    		if (fieldStmt != null)
	    		{
	    			try { fieldStmt.close(); } catch (SQLException e) 
	    			{
	    				LOGGER.error(
	    			        "", new ARException(2, 552,
	    			        e.getMessage()));
	    			}
	    		}
	    		if (vuiStmt != null)
	    		{
	    			try { vuiStmt.close(); } catch (SQLException e) 
	    			{
	    				LOGGER.error(
	    			        "", new ARException(2, 552,
	    			        e.getMessage()));
	    			}
	    		}
	    		if (cn != null) 
	    		{
	    			try { cn.close(); } catch (SQLException e) 
	    			{
	    				LOGGER.error(
	    			        "", new ARException(2, 552,
	    			        e.getMessage()));
	    			}
	    		}
	    		
	    		// Clears this thread's stored connection and statements after the worker loop has
	    		// ended.
	    		ThreadLocalStorage.cleanUp();
	    	}
		}
	}

}
