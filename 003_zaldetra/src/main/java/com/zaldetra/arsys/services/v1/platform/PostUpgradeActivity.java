/*
 * Declares the hook the server runs after an upgrade. Bundles register Task objects, and
 * setUpgraded tells the activity whether an upgrade took place. execute and invokeRegisteredTasks
 * then run the work. Each task names itself for the upgrade log and may throw any exception, while
 * invokeRegisteredTasks surfaces failures as ARException. To remove a task, a caller passes
 * unregisterTask the Task it registered.
 */
package com.zaldetra.arsys.services.v1.platform;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EscalationSetCriteria;
import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.menu.SqlMenu;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.server.domain.configuration.helpers.DBConfigurationHelper;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseUtil;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.service.ActiveLinkService;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.EscalationService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.MenuService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.impl.UpgradeServiceImpl;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.server.zdt.*;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.annotation.PostConstruct;
import javax.sql.DataSource;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * An activity run after an upgrade of the server.
 */
public interface PostUpgradeActivity {

    /** A task that a bundle registers to run once after an upgrade. */
    interface Task {

        /** The task's name, used in the upgrade log. */
        String getName();

        /**
         * Declared with throws Exception, so a task may fail with any checked exception. Whoever
         * runs tasks must catch broadly rather than only ARException.
         */
        void execute() throws Exception;
    }

    /**
     * Reports its outcome through the returned boolean rather than a checked exception, unlike
     * invokeRegisteredTasks, so callers read the result from the flag.
     */
    boolean execute();

    /**
     * A plain boolean setter with no return value that tells the activity whether the server was
     * upgraded.
     */
    void setUpgraded(boolean isUpgraded);

    /**
     * Adds a task to those run after an upgrade. Until it is registered here, a bundle's task
     * takes no part in the post-upgrade run.
     */
    void registerTask(Task task);

    /**
     * Takes the same Task object that was passed to registerTask.
     */
    void unregisterTask(Task task);

    /**
     * Runs the registered tasks. Failures reach the caller as ARException, not as the broader
     * Exception that Task.execute declares.
     */
    void invokeRegisteredTasks() throws ARException;
}
