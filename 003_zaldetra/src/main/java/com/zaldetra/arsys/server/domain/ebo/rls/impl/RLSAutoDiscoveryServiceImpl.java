package com.zaldetra.arsys.server.domain.ebo.rls.impl;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.RLSAutoDiscoveryHandler;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.rls.RLSAutoDiscovery;
import com.zaldetra.arsys.server.domain.ebo.rls.RLSAutoDiscoveryService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.statistics.ServerStatisticsManager;
import com.zaldetra.arsys.server.internal.InternalUserCallContext;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/*
 * This Class consists of implementation of the Service methods associated with the RLS Auto Discovery functionality
 */
public class RLSAutoDiscoveryServiceImpl extends EBOServiceImpl<RLSAutoDiscovery> implements RLSAutoDiscoveryService {

    private ServerStatisticsManager manager = null;
    private FormService formService = null;
    private static final String FORM_NAME_SEPARATOR = String.valueOf('\u0002');
    private static JoinPoint.StaticPart INIT_JOIN_POINT;

    static {
        initJoinPoints();
    }

    /**
     * Constructor
     * 
     * @param elementCache
     * @param manager
     * @param formService
     */
    public RLSAutoDiscoveryServiceImpl(final EBOCache<RLSAutoDiscovery> elementCache, final ServerStatisticsManager manager,
                                       final FormService formService) {
        super(elementCache, SystemFormType.RLS_AUTO_DISCOVERY);
        this.manager = manager;
        this.formService = formService;
        this.manager.setRlsAutoDiscoveryService(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.server.domain.ebo.rls.RLSAutoDiscoveryService#init()
     */
    @Override
    @Transactional(rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
    public void init() throws ARException {
        try {
            JoinPoint point = Factory.makeJP(INIT_JOIN_POINT, this, this);
            ARTransactionalManager transactionalManager = ARTransactionalManager.aspectOf();
            Object[] closureState = new Object[2];
            closureState[0] = this;
            closureState[1] = point;
            transactionalManager.manageTransaction(((AroundClosure) new RLSAutoDiscoveryServiceImpl$AjcClosure3(
                    closureState)).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void beforeCreateEntry(final WorkflowExecutorContext contextIn, final Entry entry) throws ARException {
        validateUser(contextIn);
    }

    @Override
    public void beforeSetEntry(final WorkflowExecutorContext context, final Entry entry, final Date lastModifiedTimestamp,
                               final Filter.ExecutionEvent origEvent) throws ARException {

        if (context.getCallContext() instanceof InternalUserCallContext) {
            return;
        }

        final Set<Integer> fieldIds = entry.getFieldIds();
        for (final int fieldId : fieldIds) {

            if (!RLSAutoDiscoveryImpl.MODIFIABLE_FIELDS.contains(fieldId) && 1 != fieldId) {
                throw new ARException(2, 9942, getEboFormName());
            }
        }
    }

    @Override
    public void beforeDeleteEntry(WorkflowExecutorContext context, EntryLocator entryLocator) throws ARException {
    }

    private void validateUser(final WorkflowExecutorContext contextIn) throws ARException {
        if (!(contextIn.getCallContext() instanceof InternalUserCallContext)) {
            throw new ARException(2, 9942, getEboFormName());
        }
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.ebo.rls.RLSAutoDiscoveryService#createUpdateAutoDiscoveryRecord(int)
     */
    @Override
    public void createUpdateAutoDiscoveryRecord(int sqlDuration) throws ARException {

        String query = ThreadLocalStorage.getRLSQuery();
        query = cleanseQueryToRemoveUserNameAndGroupName(query);

        // Setting the values for available fields in RLSAutoDiscoveryImpl class
        RLSAutoDiscovery rlsAutoDiscovery = new RLSAutoDiscoveryImpl();
        rlsAutoDiscovery.setQuery(query);

        String formNames = getFormName(ThreadLocalStorage.getFormNames());
        if (formNames.length() > 4000) {
            formNames = formNames.substring(0, 4000);
        }

        rlsAutoDiscovery.setForm(formNames);
        rlsAutoDiscovery.setCount(1);
        rlsAutoDiscovery.setMaxSqlDuration(sqlDuration);

        // RLSAutoDiscovery object is filled and passed to the method submitTask of RLSAutoDiscoveryHandler
        RLSAutoDiscoveryHandler.submitTask(rlsAutoDiscovery, this);

    }

    private String cleanseQueryToRemoveUserNameAndGroupName(String query) {
        String searchPattern = "privs join RLS_split_1\\([A-Z,a-z,0-9,',;,\\s]*\\)";
        String replacePattern = "privs join RLS_split_1(?)";
        String returnQuery = query.replaceAll(searchPattern, replacePattern);
        searchPattern = "SELECT item FROM regexp_split_to_table \\([A-Z,a-z,0-9,',;,+,\\s]*\\)";
        replacePattern = "SELECT item FROM regexp_split_to_table(?)";
        returnQuery = returnQuery.replaceAll(searchPattern, replacePattern);
        return returnQuery;
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.ebo.rls.RLSAutoDiscoveryService#shutdown()
     */
    @Override
    public void shutdown() {
        RLSAutoDiscoveryHandler.shutdown();

    }

    /**
     * This method returns the names of forms joined by FORM_NAME_SEPARATOR
     * to be stored in Form Field of RLS Auto Discovery record
     *
     * @param formNameCollection
     * @return String
     */
    private String getFormName(Set<String> formNameCollection) {
        StringBuilder formNameBuilder = new StringBuilder();
        for (String formNameValue : formNameCollection) {
            formNameBuilder.append(formNameValue).append(FORM_NAME_SEPARATOR);
        }
        formNameBuilder.deleteCharAt(formNameBuilder.length() - 1);
        String formNameList = formNameBuilder.toString();
        return formNameList;
    }

    // Body of init: initializes the service and caches all stored auto discovery records
    @SuppressWarnings("unchecked")
    static final void init_aroundBody0(RLSAutoDiscoveryServiceImpl service, JoinPoint point) {
        try {
            service.superInit();
            List autoDiscoveredForms = service.getObjects(0L);
            for (RLSAutoDiscovery autoDiscoveredForm : (List<RLSAutoDiscovery>) autoDiscoveredForms) {
                service.addToCacheInNewTransaction(autoDiscoveredForm);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Runs the body of init inside the Spring transaction advice
    static final void init_aroundBody2(RLSAutoDiscoveryServiceImpl service, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] closureState = new Object[2];
        closureState[0] = service;
        closureState[1] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
                new RLSAutoDiscoveryServiceImpl$AjcClosure1(closureState), INIT_JOIN_POINT);
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("RLSAutoDiscoveryServiceImpl.java", RLSAutoDiscoveryServiceImpl.class);
        INIT_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "init",
                "com.zaldetra.arsys.server.domain.ebo.rls.impl.RLSAutoDiscoveryServiceImpl", "", "",
                "com.zaldetra.arsys.domain.etc.ARException", "void"), 54);
    }

    // Rethrows any throwable unchanged, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void superInit() throws ARException {
        super.init();
    }

}
