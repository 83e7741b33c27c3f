package com.zaldetra.arsys.server.extension.internalApi.impl;
import com.zaldetra.arsys.domain.constants.ConfigSettingType;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetCriteria;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ActiveLinkSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormGetMultiCriteria;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.server.facade.ActiveLinkFacade;
import com.zaldetra.arsys.server.facade.AssociationFacade;
import com.zaldetra.arsys.server.facade.ConfigurationFacade;
import com.zaldetra.arsys.server.facade.ContainerFacade;
import com.zaldetra.arsys.server.facade.EscalationFacade;
import com.zaldetra.arsys.server.facade.FilterFacade;
import com.zaldetra.arsys.server.facade.FormFacade;
import com.zaldetra.arsys.server.facade.GenericFacade;
import com.zaldetra.arsys.server.facade.OverlayFacade;
import com.zaldetra.arsys.server.internal.aspects.ApiEventAspect;
import com.zaldetra.arsys.services.v1.platform.ApiBase;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Implementation of the Api base, delegating to the server facades.
 */
public class ApiBaseImpl implements ApiBase {
    
    /** The Active link facade. */
    protected ActiveLinkFacade activeLinkFacade;
    /** The Form facade. */
    protected FormFacade formFacade;
    /** The Configuration facade. */
    protected ConfigurationFacade configurationFacade;
    
    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param activeLink          the active link
     * @param omlLabel            the oml label
     * @param taskName            the task name
     * @param point               the join point
     */
    static final void createActiveLink_aroundBody0(ApiBaseImpl impl, InternalCallContext context, ActiveLink activeLink, String omlLabel, String taskName, JoinPoint point) {
        // Log details are written only when the context has none yet, so details set earlier on
        // the same context are kept. A null or empty string counts as none.
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // A null active link logs as "NULL" instead of failing before the facade call. The
                // schema part logs only the first entry of the form list.
                context.setLogCallDetails(String.format("name %s schema %s", (activeLink == null) ? "NULL" : activeLink.getName(),
                        ((activeLink == null) || (null == activeLink.getFullFormList())) ? "NULL" : activeLink.getFormList().get(0)));
            }
            // The facade is called after the log details are set, so any logging done during the
            // call sees this active link's details.
            impl.activeLinkFacade.createActiveLink(impl.castContext(context), activeLink, omlLabel, taskName);
        } catch (Throwable undeclared$) {
            // Any Throwable, including checked ones this signature does not declare, goes to
            // rethrow$ and its result is thrown. The throw keyword ends the path, so nothing here
            // returns normally after a failure.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param activeLink          the active link
     * @param activeLinkSetCriteria the active link set criteria
     * @param omlLabel            the oml label
     * @param taskName            the task name
     * @param point               the join point
     */
    static final void setActiveLink_aroundBody2(ApiBaseImpl impl, InternalCallContext context, ActiveLink activeLink, ActiveLinkSetCriteria activeLinkSetCriteria, String omlLabel, String taskName, JoinPoint point) {
        try {
            // The same first-writer rule as on create applies: details already on the context are
            // not overwritten.
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // Only the name is logged here, not the schema. A null active link logs as "NULL".
                context.setLogCallDetails(String.format("name %s", (activeLink == null) ? "NULL" : activeLink.getName()));
            }
            impl.activeLinkFacade.setActiveLink(impl.castContext(context), activeLink, activeLinkSetCriteria, omlLabel, taskName);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param actLinkName         the act link name
     * @param deleteOption        the delete option
     * @param omlLabel            the oml label
     * @param taskName            the task name
     * @param point               the join point
     */
    static final void deleteActiveLink_aroundBody4(ApiBaseImpl impl, InternalCallContext context, String actLinkName, DeleteOptions deleteOption, String omlLabel, String taskName, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // The name is passed without a null check. String.format renders a null name as
                // lowercase "null", unlike the "NULL" used elsewhere.
                context.setLogCallDetails(String.format("name %s", actLinkName));
            }
            // Deletion is delegated as is; the delete option is not checked here.
            impl.activeLinkFacade.deleteActiveLink(impl.castContext(context), actLinkName, deleteOption, omlLabel, taskName);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param name                the name
     * @param actLinkGetCriteria  the act link get criteria
     * @param point               the join point
     * @return the active link by name
     */
    static final ActiveLink getActiveLink_aroundBody6(ApiBaseImpl impl, InternalCallContext context, String name, ActiveLinkGetCriteria actLinkGetCriteria, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // A null name logs as lowercase "null" because %s prints null that way.
                context.setLogCallDetails(String.format("name %s", name));
            }
            // The facade result is returned unchanged, including a null result.
            return impl.activeLinkFacade.getActiveLink(impl.castContext(context), name, actLinkGetCriteria);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param locator             the locator
     * @param actLinkGetCriteria  the act link get criteria
     * @param point               the join point
     * @return the active link by locator
     */
    static final ActiveLink getActiveLink_aroundBody8(ApiBaseImpl impl, InternalCallContext context, MetadataDefLocator locator, ActiveLinkGetCriteria actLinkGetCriteria, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // A null locator logs as "NULL". A non-null locator logs its metadata definition
                // name.
                context.setLogCallDetails(String.format("name %s", (locator == null) ? "NULL" : locator.getMetadataDefName()));
            }
            // The locator overload goes to the matching facade overload; this method does not turn
            // the locator into a name.
            return impl.activeLinkFacade.getActiveLink(impl.castContext(context), locator, actLinkGetCriteria);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param formName            the name of the form
     * @param changedSince        the changedSince
     * @param propsToSearch       properties to fetch
     * @param point               the join point
     * @return The list of active links for the form
     */
    static final List getActiveLinkNames_aroundBody10(ApiBaseImpl impl, InternalCallContext context, String formName, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // changedSince is in seconds and Date takes milliseconds, hence the factor of
                // 1000. For example, 60 gives 60000 ms, one minute after the epoch. The 1000L
                // literal makes the multiply run in long arithmetic.
                context.setLogCallDetails(String.format("name %s changed since %s", formName, new Date(changedSince * 1000L)));
            }
            // The facade still receives the raw changedSince in seconds; only the log text uses
            // the converted Date.
            return impl.activeLinkFacade.getActiveLinkNames(impl.castContext(context), formName, changedSince, propsToSearch);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param formName            the name of the form
     * @param changedSince        the changedSince
     * @param propsToSearch       properties to fetch
     * @param point               the join point
     * @return The list of active link locators for the form
     */
    static final List getActiveLinkLocators_aroundBody12(ApiBaseImpl impl, InternalCallContext context, String formName, long changedSince, ObjectPropertyMap propsToSearch, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // This uses the same seconds-to-milliseconds conversion as the name lookup, so
                // both calls log the same time for the same input.
                context.setLogCallDetails(String.format("name %s changed since %s", formName,  new Date(changedSince * 1000L)));
            }
            // The locator variant is logged exactly like the name variant. The log text alone
            // cannot tell the two apart.
            return impl.activeLinkFacade.getActiveLinkLocators(impl.castContext(context), formName, changedSince, propsToSearch);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param changedSince        the changedSince
     * @param formNames           the names of the objects to get
     * @param actLinkGetMultiCriteria the active link get multi criteria
     * @param point               the join point
     * @return The list of Active links
     */
    static final List getActiveLinks_aroundBody14(ApiBaseImpl impl, InternalCallContext context, long changedSince, List formNames, ActiveLinkGetMultiCriteria actLinkGetMultiCriteria, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // Only the time appears in the log. The form name list is not written, so a null
                // or empty list leaves no trace here.
                context.setLogCallDetails(String.format("changed since %s", new Date(changedSince * 1000L)));
            }
            // changedSince is passed as the original seconds value, not as the Date built for the
            // log.
            return impl.activeLinkFacade.getActiveLinks(impl.castContext(context), changedSince, formNames, actLinkGetMultiCriteria);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param changedSince        the changedSince
     * @param locators            a list of active link locators
     * @param actLinkGetMultiCriteria the active link get multi criteria
     * @param point               the join point
     * @return The list of Active links for the given locators
     */
    static final List getActiveLinksByLocators_aroundBody16(ApiBaseImpl impl, InternalCallContext context, long changedSince, List locators, ActiveLinkGetMultiCriteria actLinkGetMultiCriteria, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // The locators are not logged, only the changedSince time.
                context.setLogCallDetails(String.format("changed since %s", new Date(changedSince * 1000L)));
            }
            return impl.activeLinkFacade.getActiveLinksByLocators(impl.castContext(context), changedSince, locators, actLinkGetMultiCriteria);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param defBuffer           the def buffer
     * @param filteringActiveLinkNames the filtering active link names
     * @param definitionReturnType the definition return type
     * @param ignoreOverlayAndCustomInDef the ignore overlay and custom in def
     * @param point               the join point
     * @return The map of ActiveLinkNameToDefinition Object
     */
    static final Map getActiveLinksFromDef_aroundBody18(ApiBaseImpl impl, InternalCallContext context, byte[] defBuffer, List filteringActiveLinkNames, int definitionReturnType, boolean ignoreOverlayAndCustomInDef, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // The definition buffer is raw bytes and is not logged; only the context user is
                // recorded.
                context.setLogCallDetails(String.format("as user %s", context.getUser()));
            }
            // The buffer, the filter names, the return type and the overlay flag are all passed
            // through unchanged.
            return impl.activeLinkFacade.getActiveLinksFromDef(impl.castContext(context), defBuffer, filteringActiveLinkNames, definitionReturnType, ignoreOverlayAndCustomInDef);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    //ServerInfos

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param setServerInfoMap    set server info map
     * @param point               the join point
     */
    static final void setServerInfo_aroundBody20(ApiBaseImpl impl, InternalCallContext context, ServerInfoMap setServerInfoMap, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // Server info changes log only the user, not the map contents.
                context.setLogCallDetails(String.format("as user %s", context.getUser()));
            }
            // This is the overload without a config setting type. The typed variant below calls
            // the facade's matching overload.
            impl.configurationFacade.setServerInfo(impl.castContext(context), setServerInfoMap);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param setServerInfoMap    set server info map
     * @param configSettingType   the config setting type
     * @param point               the join point
     */
    static final void setServerInfo_aroundBody22(ApiBaseImpl impl, InternalCallContext context, ServerInfoMap setServerInfoMap, ConfigSettingType configSettingType, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // The same user-only log line is used with a config setting type, so the two
                // overloads read the same in the log.
                context.setLogCallDetails(String.format("as user %s", context.getUser()));
            }
            // configSettingType is forwarded as is; this method does not check it for null.
            impl.configurationFacade.setServerInfo(impl.castContext(context), setServerInfoMap, configSettingType);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                       the instance the call is made on
     * @param context                    a valid context to access AR Server - e.g. session
     * @param requestServerInfoTagList   list of server info type tag
     * @param point                      the join point
     * @return The server info map
     */
    static final ServerInfoMap getServerInfo_aroundBody24(ApiBaseImpl impl, InternalCallContext context, List requestServerInfoTagList, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // Reads log the same line as writes, "as user" plus the user. The requested tags
                // are not logged.
                context.setLogCallDetails(String.format("as user %s", context.getUser()));
            }
            // The facade's server info map is returned as is.
            return impl.configurationFacade.getServerInfo(impl.castContext(context), requestServerInfoTagList);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                       the instance the call is made on
     * @param context                    a valid context to access AR Server - e.g. session
     * @param requestServerInfoTagList   list of server info type tag
     * @param configSettingType          the config setting type
     * @param point                      the join point
     * @return The server info map
     */
    static final ServerInfoMap getServerInfo_aroundBody26(ApiBaseImpl impl, InternalCallContext context, List requestServerInfoTagList, ConfigSettingType configSettingType, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // The same user-only detail applies here; the config setting type does not appear
                // in the log.
                context.setLogCallDetails(String.format("as user %s", context.getUser()));
            }
            return impl.configurationFacade.getServerInfo(impl.castContext(context), requestServerInfoTagList, configSettingType);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // FORM

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param changedSince        the changedSince
     * @param formQueryType       the form query type
     * @param formName            the form name
     * @param fieldIds            list of field id
     * @param propsToSearch       properties to fetch
     * @param point               the join point
     * @return The list of form names
     */
    static final List getFormNames_aroundBody28(ApiBaseImpl impl, InternalCallContext context, int changedSince, int formQueryType, String formName, Set fieldIds, ObjectPropertyMap propsToSearch, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // changedSince is an int here. Widening to long before the multiply keeps large
                // second counts from overflowing. For example, 2000000000 seconds gives
                // 2000000000000 ms.
                context.setLogCallDetails(String.format("changed since %s", new Date(changedSince * 1000L)));
            }


            // formQueryType, formName, fieldIds and propsToSearch are not logged, only the time.
            return impl.formFacade.getFormNames(impl.castContext(context), changedSince, formQueryType, formName, fieldIds, propsToSearch);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }


    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param changedSince        the changedSince
     * @param formQueryType       the form query type
     * @param formName            the form name
     * @param fieldIds            list of field id
     * @param propsToSearch       properties to fetch
     * @param point               the join point
     * @return The list of form locators
     */
    static final List getFormLocators_aroundBody30(ApiBaseImpl impl, InternalCallContext context, int changedSince, int formQueryType, String formName, Set fieldIds, ObjectPropertyMap propsToSearch, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // This uses the same conversion and log line as getFormNames, so the two read
                // alike in the log.
                context.setLogCallDetails(String.format("changed since %s", new Date(changedSince * 1000L)));
            }


            // The int changedSince goes to the facade in seconds, unchanged.
            return impl.formFacade.getFormLocators(impl.castContext(context), changedSince, formQueryType, formName, fieldIds, propsToSearch);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param changedSince        the changedSince
     * @param formQueryType       the form query type
     * @param formName            the form name
     * @param fieldIds            list of field id
     * @param vuiLabel            vui label
     * @param point               the join point
     * @return The list of form names and aliases
     */
    static final List getFormAliases_aroundBody32(ApiBaseImpl impl, InternalCallContext context, int changedSince, int formQueryType, String formName, Set fieldIds, String vuiLabel, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // vuiLabel and formName are not in the log line, only the changedSince time.
                context.setLogCallDetails(String.format("changed since %s", new Date(changedSince * 1000L)));
            }

            // Aliases are fetched with the same query inputs as names, plus the view label.
            return impl.formFacade.getFormAliases(impl.castContext(context), changedSince, formQueryType, formName, fieldIds, vuiLabel);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param formName            the form name
     * @param point               the join point
     * @return The form class
     */
    static final Class getFormClass_aroundBody34(ApiBaseImpl impl, InternalCallContext context, String formName, JoinPoint point) {
        try {
            // No log details are set here, so only details already on the context, if any,
            // describe this call.
            return impl.formFacade.getFormClass(impl.castContext(context), formName);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param changedSince        the changedSince
     * @param formTypes           the form query type
     * @param fieldIds            list of field id
     * @param nameList            list of forms to operate upon
     * @param criteria            form get multi criteria
     * @param point               the join point
     * @return The form definitions
     */
    static final List getForms_aroundBody36(ApiBaseImpl impl, InternalCallContext context, int changedSince, Set formTypes, Set fieldIds, List nameList, FormGetMultiCriteria criteria, JoinPoint point) {
        try {
            // No log details are set for a multi-form fetch either; the name list and criteria go
            // straight to the facade.
            return impl.formFacade.getForms(impl.castContext(context), changedSince, formTypes, fieldIds, nameList, criteria);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param defBuffer           the def buffer
     * @param filteringFormNames  the filtering form names
     * @param definitionReturnType the definition return type
     * @param ignoreOverlayAndCustomInDef the ignore overlay and custom in def
     * @param point               the join point
     * @return The forms for the defined form names
     */
    static final Map getFormsFromDef_aroundBody38(ApiBaseImpl impl, InternalCallContext context, byte[] defBuffer, List filteringFormNames, int definitionReturnType, boolean ignoreOverlayAndCustomInDef, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // As with the other definition-buffer calls, only the user is logged and never the
                // bytes.
                context.setLogCallDetails(String.format("as user %s", context.getUser()));
            }
            // The filtering form names may narrow the result map. This method passes them through
            // without checking them.
            return impl.formFacade.getFormsFromDef(impl.castContext(context), defBuffer, filteringFormNames, definitionReturnType, ignoreOverlayAndCustomInDef);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param defBuffer           the def buffer
     * @param filteringFormName   the filtering form name
     * @param definitionReturnType the definition return type
     * @param ignoreOverlayAndCustomInDef the ignore overlay and custom in def
     * @param point               the join point
     * @return The fields for the defined form name
     */
    static final Map getFieldsFromDef_aroundBody40(ApiBaseImpl impl, InternalCallContext context, byte[] defBuffer, String filteringFormName, int definitionReturnType, boolean ignoreOverlayAndCustomInDef, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // This takes a single filtering form name rather than a list, unlike
                // getFormsFromDef.
                context.setLogCallDetails(String.format("as user %s", context.getUser()));
            }
            // The buffer and flags reach the facade unchanged; the returned map is not copied
            // here.
            return impl.formFacade.getFieldsFromDef(impl.castContext(context), defBuffer, filteringFormName, definitionReturnType, ignoreOverlayAndCustomInDef);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param defBuffer           the def buffer
     * @param filteringFormName   the filtering form name
     * @param definitionReturnType the definition return type
     * @param ignoreOverlayAndCustomInDef the ignore overlay and custom in def
     * @param point               the join point
     * @return The vuis for the defined form name
     */
    static final Map getVuisFromDef_aroundBody42(ApiBaseImpl impl, InternalCallContext context, byte[] defBuffer, String filteringFormName, int definitionReturnType, boolean ignoreOverlayAndCustomInDef, JoinPoint point) {
        try {
            if ((((CallContext) context).getLogCallDetails() == null) || (((CallContext) context).getLogCallDetails().isEmpty())) {
                // The view variant logs the same way as the field and form variants.
                context.setLogCallDetails(String.format("as user %s", context.getUser()));
            }
            // The returned map comes from the facade without further handling.
            return impl.formFacade.getVuisFromDef(impl.castContext(context), defBuffer, filteringFormName, definitionReturnType, ignoreOverlayAndCustomInDef);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * An implementation for an api method to represent a point on code where to weave implementation of the logging aspect.
     *
     * @param impl                the instance the call is made on
     * @param context             a valid context to access AR Server - e.g. session
     * @param changedSince        the changedSince
     * @param formTypes           the form query type
     * @param fieldIds            list of field id
     * @param metadataDefLocators list of locators defining what to operate upon
     * @param criteria            form get multi criteria
     * @param point               the join point
     * @return The form definitions
     */
    static final List getFormsByLocators_aroundBody44(ApiBaseImpl impl, InternalCallContext context, int changedSince, Set formTypes, Set fieldIds, List metadataDefLocators, FormGetMultiCriteria criteria, JoinPoint point) {
        try {
            // Like getForms, the locator form fetch sets no log details before delegating.
            return impl.formFacade.getFormsByLocators(impl.castContext(context), changedSince, formTypes, fieldIds, metadataDefLocators, criteria);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }


    /**
     * Each static part goes with exactly one setter below, so the join point built in a setter
     * describes that setter.
     */
    private static JoinPoint.StaticPart ajc$tjp_375;
    private static JoinPoint.StaticPart ajc$tjp_376;
    private static JoinPoint.StaticPart ajc$tjp_377;
    private static JoinPoint.StaticPart ajc$tjp_378;
    private static JoinPoint.StaticPart ajc$tjp_379;
    private static JoinPoint.StaticPart ajc$tjp_380;
    private static JoinPoint.StaticPart ajc$tjp_381;


    /**
     * The setter is routed through the API event aspect like the other API methods. This method
     * itself does not assign a field; that is left to the closure handed to the aspect.
     */
    public void setGenericFacade(GenericFacade genericFacade) {
        try {
            // The join point carries this instance as both this and target, with the new facade as
            // its only argument.
            JoinPoint point = Factory.makeJP(ajc$tjp_375, this, this, genericFacade);
            // The closure receives this instance, the facade and the join point in that order. The
            // aspect runs the setter body through it.
            ApiEventAspect.aspectOf().apiMethod((new ApiBaseImpl$AjcClosure751(new Object[]{this, genericFacade, point})).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // Failures from the aspect or the closure, checked or not, are passed to rethrow$ and
            // thrown, as in the around bodies.
            throw rethrow$(undeclared$);
        }
    }

    public void setAssociationFacade(AssociationFacade associationFacade) {
        try {
            // This uses the second static part and its own closure class, so it must not be
            // swapped with the generic facade setter's.
            JoinPoint point = Factory.makeJP(ajc$tjp_376, this, this, associationFacade);
            ApiEventAspect.aspectOf().apiMethod((new ApiBaseImpl$AjcClosure753(new Object[]{this, associationFacade, point})).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setContainerFacade(ContainerFacade containerFacade) {
        try {
            // The container facade setter follows the same pattern: build the join point, then let
            // the aspect run the closure.
            JoinPoint point = Factory.makeJP(ajc$tjp_377, this, this, containerFacade);
            ApiEventAspect.aspectOf().apiMethod((new ApiBaseImpl$AjcClosure755(new Object[]{this, containerFacade, point})).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setFilterFacade(FilterFacade filterFacade) {
        try {
            // The filter facade setter uses its own static part and closure; the integer flag is
            // the same for every setter.
            JoinPoint point = Factory.makeJP(ajc$tjp_378, this, this, filterFacade);
            ApiEventAspect.aspectOf().apiMethod((new ApiBaseImpl$AjcClosure757(new Object[]{this, filterFacade, point})).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setConfigurationFacade(ConfigurationFacade configurationFacade) {
        try {
            // configurationFacade is read by the server info bodies above, so those calls depend
            // on this setter having run.
            JoinPoint point = Factory.makeJP(ajc$tjp_379, this, this, configurationFacade);
            ApiEventAspect.aspectOf().apiMethod((new ApiBaseImpl$AjcClosure759(new Object[]{this, configurationFacade, point})).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setOverlayFacade(OverlayFacade overlayFacade) {
        try {
            // The overlay facade setter is routed the same way as the other setters.
            JoinPoint point = Factory.makeJP(ajc$tjp_380, this, this, overlayFacade);
            ApiEventAspect.aspectOf().apiMethod((new ApiBaseImpl$AjcClosure761(new Object[]{this, overlayFacade, point})).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setEscalationFacade(EscalationFacade escalationFacade) {
        try {
            // The escalation facade setter is the last one and uses the last static part.
            JoinPoint point = Factory.makeJP(ajc$tjp_381, this, this, escalationFacade);
            ApiEventAspect.aspectOf().apiMethod((new ApiBaseImpl$AjcClosure763(new Object[]{this, escalationFacade, point})).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

}
