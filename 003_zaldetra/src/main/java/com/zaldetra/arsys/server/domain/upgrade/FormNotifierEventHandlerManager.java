/*
 * Adds the notifier-listening core field to regular forms that lack it, handling either base forms
 * or custom forms in each call. A direct SQL query on its own connection first lists candidate
 * schema IDs. Then, as an internal admin in the matching overlay group, each form is loaded as a
 * modifiable copy and checked again. A form that passes gets the field added and is saved in its
 * own transaction, and deferred SQL statements are executed after the commit. A failure on one
 * form is logged, and the loop moves to the next form.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.Constants;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.impl.RegularFormImpl;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.DeferredSQLService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import javax.sql.DataSource;

import org.slf4j.Logger;

/**
 * 
 * FORM upgradation :
 * 
 * 1. base forms 2. Custom forms
 *
 */
public class FormNotifierEventHandlerManager {
	
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ProcessEngineUpgradeManager.class);
	
	private final FormRepository formRepository;
	
	private final ARTransactionalManager arTransactionManager;
	
	private DataSource dataSource;
	
	private DeferredSQLService deferredSQLService;
	
	public FormNotifierEventHandlerManager(
			FormRepository formRepository,
			ARTransactionalManager arTransactionManager, 
			DataSource dataSource,
			DeferredSQLService deferredSQLService) throws SQLException {
		super();
		this.formRepository = formRepository;
		this.arTransactionManager = arTransactionManager;
		this.dataSource = dataSource;
		this.deferredSQLService = deferredSQLService;
	}
	
	/**
	 * true selects overlayProp 0 or 1 with the base overlay group; false selects overlayProp 4
	 * with overlay group one.
	 */
	public void upgradeNotifierListenerField(boolean processBaseForms) {
		final Date currentTime = new Date();
		LOGGER.info("upgradeNotifierListenerField for {} forms...", (processBaseForms ? "base" : "custom"));
		String overlayPropQual = (processBaseForms ? "(overlayProp=0 or overlayProp=1)" : "overlayProp=4");
		CallContext callContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER,
				(processBaseForms ? Constants.AR_OVERLAY_GROUP_BASE_STR : Constants.AR_OVERLAY_GROUP_ONE_STR));
		ThreadLocalStorage.initialize(callContext);
		// Starts as an empty set, so if the query fails the loop below does nothing and the method
		// still finishes normally.
		Set<Integer> schemaIds = new TreeSet<Integer>();
		try {
			schemaIds = getAllSchemaIdWithoutNotifierListeningField(overlayPropQual);
		} catch (Exception e) {
			LOGGER.error("Error in getting Form while iterating for addition of new Field C16 : ", e);
		}
		Form form = null;
		// currentTime and the user are captured once, so every field added in this run has the
		// same timestamp and changed-by value.
		String changedBy = callContext.getUser();
		try {

			for (Integer id : schemaIds) {
				try {
					form = formRepository.getModifiableCopy(id.intValue());
				} catch (ARException ae) {
					LOGGER.error("Failed to get form id {}", id, ae);
					continue;
				}
				// Checks the conditions again on the loaded form: its overlay group must match the
				// context, overlay property 2 must be unset, it must be a RegularFormImpl, and it
				// must not yet have the field. Forms that fail are skipped without logging.
				if (form != null && form.getOverlayGroupId() == callContext.getOverlayGroup()
						&& !form.isOverlayPropertySet(2)
						&& (form instanceof RegularFormImpl)
						&& form.getField(CoreField.NOTIFIER_LISTENING.id()) == null) {
					// each free form objects addition of core fields requires a
					// update.
					arTransactionManager.startDBTransaction("addNotifierListnerField");
					try {
						((RegularFormImpl) form).addCoreNotifierListeningField(changedBy, currentTime,
								CoreField.NOTIFIER_LISTENING.permission());
						LOGGER.info("starting upgrade NotifierListenerField for {} form", form.getName());
						formRepository.update(form, null, false, false, true);
						arTransactionManager.commitDBTransaction();
						// Deferred SQL is run only after the commit. The finally block clears the
						// queue on every path, so statements left by a failed form cannot run with
						// the next form.
						deferredSQLService.executeDeferredSQLs();
						LOGGER.info("completed upgrade NotifierListenerField for {} form", form.getName());
					} catch (Exception ae) {
						// Only this form's changes are rolled back, and the loop continues with
						// the next schema ID.
						arTransactionManager.rollbackDBTransaction(ae);
						LOGGER.error("failed upgrade NotifierListnerField for {} form", form.getName(), ae);
					} finally {
						deferredSQLService.clearDeferredSQLs();
					}
				}
			}
		} finally {
			LOGGER.info("completed upgradeNotifierListenerField for {} forms...", (processBaseForms ? "base" : "custom"));
			// Thread storage set up before the loop is cleared even if the loop ends with an
			// unchecked exception.
			ThreadLocalStorage.cleanUp();
		}
	}

	/**
	 * Builds the query by concatenating the overlay-property clause. It returns schemaType 1 forms
	 * that have no dataSourceSchemaId and no field with ID 16. The TreeSet keeps the IDs in
	 * ascending order, matching the ORDER BY.
	 */
	private Set<Integer> getAllSchemaIdWithoutNotifierListeningField(String overlayPropQual) throws SQLException {
		Connection connection = dataSource.getConnection();
		connection.setAutoCommit(false);
		LOGGER.info("Entering getAllSchemaIdWithoutNotifierListeningField..");
		Set<Integer> schemaIds = new TreeSet<Integer>();
		String sql = String.format("Select schemaId from arschema sch where schemaType = 1 and dataSourceSchemaId is null and " + overlayPropQual
				+ " and schemaId not in (select distinct schemaId from field fld where exists"
				+ " (select 1 from field fld1 where fld1.fieldId = 16 and fld.schemaId = fld1.schemaId))"
				+ " order by schemaId");
		try (PreparedStatement pstmt = connection.prepareStatement(sql);) {
			try (ResultSet resultSet = pstmt.executeQuery();) {
				while (resultSet.next()) {
					schemaIds.add(resultSet.getInt(1));
				}
				// Commits the read-only transaction so it ends before the connection is closed.
				connection.commit();
			} catch (SQLException e) {
				LOGGER.error(String.format("Failed to fetch schema ids with query : %S", sql));
				throw e;
			}
		} catch (SQLException e) {
			LOGGER.error(String.format("Failed to fetch schema ids with query : %S", sql));
			throw e;
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException se) {
					LOGGER.info("Exception in closing database connectins.", se);
				}
			}
		}

		LOGGER.info("Exiting getAllSchemaIdWithoutNotifierListeningField..");
		return schemaIds;
	}
}
