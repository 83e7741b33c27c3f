/*
 * Resets the stored next-ID counters of the group system form. upgradeFormNextId runs in one
 * managed transaction and loads the group form for overlay groups 0 and 1. It keeps the second
 * form only when its overlay group ID is non-zero, writes two nextid_mapping rows for each form it
 * keeps, then updates the form. An ARException rolls back and is logged but not rethrown.
 * updateGroupFormNextId is a separate path: on its own DataSource connection, it sets every
 * nextid_mapping row of the base 'Group' schema to 2000000001 and commits.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.NextId;
import com.zaldetra.arsys.domain.form.impl.NextIdImpl;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.slf4j.Logger;

public class FormNextIdUpgradeManager {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(FormNextIdUpgradeManager.class);
    private final SystemFormService systemFormService;
    private final FormRepository formRepository;
    private final ARTransactionalManager arTransactionManager;

    public FormNextIdUpgradeManager(SystemFormService systemFormService, FormRepository formRepository, ARTransactionalManager txnManager) {
        this.systemFormService = systemFormService;
        this.formRepository = formRepository;
        this.arTransactionManager = txnManager;
    }

    public void upgradeFormNextId() {
        arTransactionManager.startDBTransaction("upgradeFormNextIds");
        try {
            upgradeGroupForm();
            arTransactionManager.commitDBTransaction();
        } catch (ARException ex) {
            // The error is only logged, so a caller cannot tell from this method whether the
            // upgrade succeeded.
            LOGGER.error("Error during upgrading the server group operation ranking form, ", ex);
            arTransactionManager.rollbackDBTransaction(ex);
        }
    }

    private void upgradeGroupForm() throws ARException {
        LOGGER.info("Upgrading Group form next ids");
        String groupFormName = systemFormService.getFormName(SystemFormType.GROUP);

        List<Form> groupForms = new ArrayList<>();
        Form groupForm = formRepository.get(groupFormName, 0);
        groupForms.add(groupForm);
        // A form returned for overlay group 1 whose overlay group ID is 0 is not added, so no form
        // is processed twice.
        groupForm = formRepository.get(groupFormName, 1);
        if (groupForm.getOverlayGroupId() != 0) {
            groupForms.add(groupForm);
        }

        for (Form form : groupForms) {
            List<NextId> nextIds = new ArrayList<>();
            // Each form gets two counter values, one for each ID range type, and updateNextIds
            // writes them to separate nextid_mapping rows.
            nextIds.add(new NextIdImpl(2000000001, 0));
            nextIds.add(new NextIdImpl(60000, 1));
            // The next ids are kept in nextid_mapping, one row per range type, not on the form.
            updateNextIds(form.getId(), nextIds);
            formRepository.update(form);
        }
    }

    private void updateNextIds(int schemaId, List<NextId> nextIds) throws ARException {
        // Uses the connection of the transaction already started in upgradeFormNextId, so these
        // updates commit or roll back together with the form update. This method must therefore be
        // called inside that transaction.
        Connection con = arTransactionManager.getCurrentConnection();
        try (PreparedStatement ps = con.prepareStatement("update nextid_mapping set nextid = ? where schemaid = ? and idrangetype = ?")) {
            for (NextId nextId : nextIds) {
                ps.setInt(1, nextId.getNextId());
                ps.setInt(2, schemaId);
                ps.setInt(3, nextId.getIdRangeType());
                // Updates only, so a missing schemaid/idrangetype row just changes zero rows, and
                // no row is inserted and no error is raised.
                ps.executeUpdate();
            }
        } catch (SQLException e) {
            // Turns the SQLException into an ARException, which ends the loop and makes
            // upgradeFormNextId roll back.
            throw new ARException(2, 552, e.getMessage());
        }
    }

    public void updateGroupFormNextId(DataSource dataSource) {
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = dataSource.getConnection();
            // With auto-commit off, nothing is stored until the explicit commit, which is reached
            // only if the update succeeds.
            con.setAutoCommit(false);
            // The value is formatted into the SQL text instead of being bound as a parameter. The
            // subquery is compared with '=', so it must return at most one schemaid, or the
            // database rejects the statement.
            String updateSql = String.format("update nextid_mapping set nextid=%d where schemaid=(select schemaid from arschema where name = 'Group' and overlaygroup='0')", 2000000001);

            ps = con.prepareStatement(updateSql);
            ps.executeUpdate();
            con.commit();
            LOGGER.info("Completed updating group form nextID");
        } catch (SQLException e) {
            // Failure is only logged, and the method returns normally.
            LOGGER.error("Error in updating group form nextID", e);
        } finally {
            // The statement and the connection are closed in separate try blocks, so a failure to
            // close the statement still lets the connection be closed.
            try {
                if (ps != null)
                    ps.close();
            } catch (SQLException e) {
                LOGGER.error("Error closing preparedStatement", e);
            }
            try {
                if (con != null)
                    con.close();
            } catch (SQLException e) {
                LOGGER.error("Error closing connection", e);
            }
        }
    }
}
