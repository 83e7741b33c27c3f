/*
 * Checks chat definition data page queries and turns their query predicates into a
 * ChatbotConfiguration request. validate accepts only the unbounded page size.
 * getChatbotConfiguration gathers the bundle, locale, workspace and chatbot ids, falling back to a
 * thread-scoped default bundle and to the locale "en". Each method builds an AspectJ join point
 * from a static descriptor that is filled once when the class loads, and hands any failure to
 * RestErrorAspect before rethrowing it.
 */
package com.zaldetra.arsys.rx.application.chat.datapage;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.rx.application.common.RestErrorAspect;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfiguration;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotLocale;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Keeps no per-instance state of its own; all input comes from the DataPageQueryParameters passed
 * to the constructor.
 */
public abstract class AbstractChatDefinitionDataPageQuery extends DataPageQuery {

    /**
     * Predicate names passed to getQueryPredicateValue when reading the request.
     */
    protected static final String QUERY_PARAM_BUNDLE_ID = "bundleId";
    protected static final String QUERY_PARAM_LOCALE = "locale";
    protected static final String QUERY_PARAM_CHATBOT_ID = "chatbotId";
    protected static final String QUERY_PARAM_WORKSPACE_ID = "workspaceId";

    /**
     * One join point descriptor per method, assigned by initStaticParts at class load and read on
     * every call.
     */
    private static JoinPoint.StaticPart validateStaticPart;
    private static JoinPoint.StaticPart getBundleIdStaticPart;
    private static JoinPoint.StaticPart getChatbotConfigurationStaticPart;

    static {
        // Must run before any instance method, since each method passes these descriptors to
        // Factory.makeJP.
        initStaticParts();
    }

    public AbstractChatDefinitionDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
        super(dataPageQueryParameters);
    }

    protected void validate() {
        JoinPoint joinPoint = Factory.makeJP(validateStaticPart, this, this);
        try {
            // assert page size
            DataPageQueryParameters dataPageQueryParameters = this.getDataPageQueryParameters();
            Integer pageSize = dataPageQueryParameters.getPageSize();
            // Any other page size is refused here, for example a request for 50 rows, and the
            // exception then goes through the catch below.
            if (pageSize != DataPage.INFINITE_PAGE_SIZE) {
                throw new IllegalArgumentException("The pageSize parameter must be set to -1 (infinite).");
            }
        } catch (Throwable thrown) {
            // RestErrorAspect sees the join point and the throwable first, and the same throwable
            // is then rethrown, so callers still get the original exception type.
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, thrown);
            throw thrown;
        }
    }

    private String getBundleId() {
        JoinPoint joinPoint = Factory.makeJP(getBundleIdStaticPart, this, this);
        try {
            DataPageQueryParameters dataPageQueryParameters = this.getDataPageQueryParameters();
            String bundleId = dataPageQueryParameters.getQueryPredicateValue(QUERY_PARAM_BUNDLE_ID);
            if (bundleId == null) {
                // Used when the request names no bundle: the value stored in the thread-local
                // context under default-bundle-scope, which something earlier on this thread must
                // have set.
                bundleId = (String) ThreadLocalContext.getValue("default-bundle-scope");
                if (bundleId == null) {
                    throw new IllegalArgumentException("The bundId parameter must be specified");
                }
            }

            return bundleId;
        } catch (Throwable thrown) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, thrown);
            throw thrown;
        }
    }

    protected ChatbotConfiguration getChatbotConfiguration() {
        JoinPoint joinPoint = Factory.makeJP(getChatbotConfigurationStaticPart, this, this);
        try {
            ChatbotConfiguration chatbotConfiguration = null;
            // Resolved first, so a missing bundle fails before any other predicate is read.
            String bundleId = getBundleId();

            chatbotConfiguration = new ChatbotConfiguration();
            chatbotConfiguration.setBundleId(bundleId);

            ChatbotLocale chatbotLocale = new ChatbotLocale();
            String chatLocale = this.getDataPageQueryParameters().getQueryPredicateValue(QUERY_PARAM_LOCALE);
            // A blank or missing locale becomes "en": "fr" is kept, while "  " or null becomes
            // "en".
            if (StringUtils.isNotBlank(chatLocale)) {
                chatbotLocale.setChatLocale(chatLocale);
            } else {
                chatbotLocale.setChatLocale("en");
            }
            // The workspace and chatbot ids are stored exactly as getQueryPredicateValue returns
            // them, with no check, so a null is stored as null.
            String workspaceId = this.getDataPageQueryParameters().getQueryPredicateValue(QUERY_PARAM_WORKSPACE_ID);
            chatbotLocale.setWorkspaceId(workspaceId);

            String chatbotConfigurationId = this.getDataPageQueryParameters().getQueryPredicateValue(QUERY_PARAM_CHATBOT_ID);
            chatbotConfiguration.setChatbotConfigurationId(chatbotConfigurationId);
            chatbotConfiguration.setChatbotLocale(chatbotLocale);

            return chatbotConfiguration;
        } catch (Throwable thrown) {
            RestErrorAspect.aspectOf().wrapRestExceptionsAdvice(joinPoint, thrown);
            throw thrown;
        }
    }

    // Join point descriptors used by the woven aspects
    private static void initStaticParts() {
        // Each descriptor records the method's kind, name, declaring type and return type, and is
        // paired with that method's makeJP call.
        Factory factory = new Factory("AbstractChatDefinitionDataPageQuery.java",
                AbstractChatDefinitionDataPageQuery.class);
        validateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "validate",
                "com.zaldetra.arsys.rx.application.chat.datapage.AbstractChatDefinitionDataPageQuery", "", "", "", "void"),
                44);
        getBundleIdStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "getBundleId",
                "com.zaldetra.arsys.rx.application.chat.datapage.AbstractChatDefinitionDataPageQuery", "", "", "",
                "java.lang.String"), 58);
        getChatbotConfigurationStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "getChatbotConfiguration",
                "com.zaldetra.arsys.rx.application.chat.datapage.AbstractChatDefinitionDataPageQuery", "", "", "",
                "com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfiguration"), 74);
    }

}
