package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.criteria.MenuGetCriteria;
import com.zaldetra.arsys.domain.criteria.MenuGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.criteria.ViewGetCriteria;
import com.zaldetra.arsys.domain.criteria.ViewGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ViewSetCriteria;
import com.zaldetra.arsys.domain.etc.ConnectionInfo;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.view.View;
import com.zaldetra.arsys.server.facade.AccessControlFacade;
import com.zaldetra.arsys.server.facade.AlertFacade;
import com.zaldetra.arsys.server.facade.ContainerFacade;
import com.zaldetra.arsys.server.facade.ExtensionFacade;
import com.zaldetra.arsys.server.facade.MenuFacade;
import com.zaldetra.arsys.server.facade.ViewFacade;
import com.zaldetra.arsys.services.v1.platform.ApiBase;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;

/**
 * Around-advice bodies for the group, view, menu, alert and container
 * operations: where the call's log details are still empty they are filled in,
 * then the call is forwarded to the matching facade.
 */
public class ApiBaseImpl implements ApiBase {

    /**
     * The facades are read on every call and never null-checked here; an unset facade surfaces as
     * a NullPointerException inside the try and goes through rethrow$ like any other failure.
     */
    protected AccessControlFacade accessControlFacade;

    protected MenuFacade menuFacade;

    protected ExtensionFacade extensionFacade;

    protected AlertFacade alertFacade;

    protected ViewFacade viewFacade;

    protected ContainerFacade containerFacade;

    /**
     * Group lookups add no log details; whatever the caller already put in the context is
     * forwarded unchanged.
     */
    static final Group getGroupByName_aroundBody302(ApiBaseImpl target, InternalCallContext context, String name,
            JoinPoint point) {
        try {
            return target.accessControlFacade.getGroupByName(target.castContext(context), name);
        } catch (Throwable thrown) {
            // Every Throwable, checked or not, is caught and handed to rethrow$, and its result is
            // thrown. This lets the method declare no checked exceptions whatever the facade
            // throws. Every body in this class follows the same pattern.
            throw rethrow$(thrown);
        }
    }

    static final Group getGroupById_aroundBody304(ApiBaseImpl target, InternalCallContext context, int groupId,
            JoinPoint point) {
        try {
            return target.accessControlFacade.getGroupById(target.castContext(context), groupId);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Collection getUserAccessibleOverlayGroups_aroundBody306(ApiBaseImpl target,
            InternalCallContext context, JoinPoint point) {
        try {
            return target.accessControlFacade.getUserAccessibleOverlayGroups(target.castContext(context));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * View operations add no log details either; only menu, vendor, alert and some container calls
     * fill them in.
     */
    static final void createView_aroundBody308(ApiBaseImpl target, InternalCallContext context, View view,
            JoinPoint point) {
        try {
            target.viewFacade.createView(target.castContext(context), view);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final View getView_aroundBody310(ApiBaseImpl target, InternalCallContext context, String viewName,
            ViewGetCriteria viewGetCriteria, JoinPoint point) {
        try {
            return target.viewFacade.getView(target.castContext(context), viewName, viewGetCriteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void setView_aroundBody312(ApiBaseImpl target, InternalCallContext context, View view,
            ViewSetCriteria viewSetCriteria, JoinPoint point) {
        try {
            target.viewFacade.setView(target.castContext(context), view, viewSetCriteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void deleteView_aroundBody314(ApiBaseImpl target, InternalCallContext context, String viewName,
            JoinPoint point) {
        try {
            target.viewFacade.deleteView(target.castContext(context), viewName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getViews_aroundBody316(ApiBaseImpl target, InternalCallContext context,
            ViewGetMultiCriteria viewGetMultiCriteria, ObjectPropertyMap propsToSearch, JoinPoint point) {
        try {
            return target.viewFacade.getViews(target.castContext(context), viewGetMultiCriteria, propsToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * The details are written onto the caller's context object, so they stay set after this
     * returns and are already present if the facade call throws.
     */
    static final Menu getMenu_aroundBody318(ApiBaseImpl target, InternalCallContext context, String name,
            MenuGetCriteria criteria, JoinPoint point) {
        try {
            // A caller-supplied detail always wins; only a null or empty one is replaced. The
            // context is cast to CallContext first, so a context of another type fails with
            // ClassCastException, and a null context fails with NullPointerException. Both are
            // caught below.
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // A null name is formatted by %s as the lowercase text "null", unlike the
                // object-based variants, which write "NULL".
                context.setLogCallDetails(String.format("name %s", name));
            }
            return target.menuFacade.getMenu(target.castContext(context), name, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Menu getMenu_aroundBody320(ApiBaseImpl target, InternalCallContext context,
            MetadataDefLocator locator, MenuGetCriteria criteria, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // A null locator is logged as "name NULL" instead of failing, and it is still
                // passed on to the facade.
                context.setLogCallDetails(String.format("name %s",
                        locator != null ? locator.getMetadataDefName() : "NULL"));
            }
            return target.menuFacade.getMenu(target.castContext(context), locator, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void createMenu_aroundBody322(ApiBaseImpl target, InternalCallContext context, Menu menu,
            String omlLabel, String taskName, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // Only the menu's name is logged; a null menu gives "name NULL" and still reaches
                // createMenu.
                context.setLogCallDetails(String.format("name %s", menu != null ? menu.getName() : "NULL"));
            }
            target.menuFacade.createMenu(target.castContext(context), menu, omlLabel, taskName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void deleteMenu_aroundBody324(ApiBaseImpl target, InternalCallContext context, String menuName,
            DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                context.setLogCallDetails(String.format("name %s", menuName));
            }
            target.menuFacade.deleteMenu(target.castContext(context), menuName, deleteOptions, omlLabel, taskName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void setMenu_aroundBody326(ApiBaseImpl target, InternalCallContext context, Menu menu,
            MenuSetCriteria criteria, String omlLabel, String taskName, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                context.setLogCallDetails(String.format("name %s", menu != null ? menu.getName() : "NULL"));
            }
            target.menuFacade.setMenu(target.castContext(context), menu, criteria, omlLabel, taskName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * No log details are set for this lookup.
     */
    static final Class getMenuClass_aroundBody328(ApiBaseImpl target, InternalCallContext context, String menuName,
            JoinPoint point) {
        try {
            return target.menuFacade.getMenuClass(target.castContext(context), menuName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getMenuNames_aroundBody330(ApiBaseImpl target, InternalCallContext context, int changedSince,
            ObjectPropertyMap properties, List actLinkList, List formList, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // changedSince is in seconds and Date wants milliseconds. The 1000L makes the
                // product a long, so large values do not overflow int: 86400 becomes 86400000 ms,
                // one day after the epoch, and 0 prints the epoch itself. Without the L, any value
                // above 2147483 would wrap.
                context.setLogCallDetails(String.format("changed since %s", new Date(changedSince * 1000L)));
            }
            return target.menuFacade.getMenuNames(target.castContext(context), changedSince, properties,
                    actLinkList, formList);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getMenuLocators_aroundBody332(ApiBaseImpl target, InternalCallContext context, int changedSince,
            ObjectPropertyMap properties, List actLinkList, List formList, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                context.setLogCallDetails(String.format("changed since %s", new Date(changedSince * 1000L)));
            }
            return target.menuFacade.getMenuLocators(target.castContext(context), changedSince, properties,
                    actLinkList, formList);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getMenus_aroundBody334(ApiBaseImpl target, InternalCallContext context, int changedSince,
            List names, MenuGetMultiCriteria criteria, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                context.setLogCallDetails(String.format("changed since %s", new Date(changedSince * 1000L)));
            }
            return target.menuFacade.getMenus(target.castContext(context), changedSince, names, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getMenusByLocators_aroundBody336(ApiBaseImpl target, InternalCallContext context,
            int changedSince, List locators, MenuGetMultiCriteria criteria, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                context.setLogCallDetails(String.format("changed since %s", new Date(changedSince * 1000L)));
            }
            return target.menuFacade.getMenusByLocators(target.castContext(context), changedSince, locators,
                    criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Map getMenusFromDef_aroundBody338(ApiBaseImpl target, InternalCallContext context, byte[] defBuffer,
            List filteringMenuNames, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // With no single object name to show, the acting user is logged instead. A null
                // user is printed as "null".
                context.setLogCallDetails(String.format("as user %s", context.getUser()));
            }
            return target.menuFacade.getMenusFromDef(target.castContext(context), defBuffer, filteringMenuNames,
                    returnOption, ignoreOverlayAndCustomInDef);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getListVendorFormCandidates_aroundBody340(ApiBaseImpl target, InternalCallContext context,
            JoinPoint point) {
        try {
            // Vendor candidate lookups log only the acting user, the same way.
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                context.setLogCallDetails(String.format("as user %s", context.getUser()));
            }
            return target.extensionFacade.getListVendorFormCandidates(target.castContext(context));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getListVendorFieldCandidates_aroundBody342(ApiBaseImpl target, InternalCallContext context,
            VendorForm vendorForm, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                context.setLogCallDetails(String.format("as user %s", context.getUser()));
            }
            return target.extensionFacade.getListVendorFieldCandidates(target.castContext(context), vendorForm);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final int getAlertEventCount_aroundBody344(ApiBaseImpl target, InternalCallContext context,
            Qualification qualification, JoinPoint point) {
        try {
            // The qualification is not logged, only the user.
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                context.setLogCallDetails(String.format("as user %s", context.getUser()));
            }
            return target.alertFacade.getAlertEventCount(target.castContext(context), qualification);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getRegisteredUsers_aroundBody346(ApiBaseImpl target, InternalCallContext context,
            JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                context.setLogCallDetails(String.format("as user %s", context.getUser()));
            }
            return target.alertFacade.getRegisteredUsers(target.castContext(context));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void registerForAlerts_aroundBody348(ApiBaseImpl target, InternalCallContext context,
            ConnectionInfo connectionInfo, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // Each field is guarded separately, so a null connectionInfo yields "user NULL
                // addr NULL port NULL". The port is formatted with %s whatever its type, so no
                // numeric conversion applies.
                context.setLogCallDetails(String.format("user %s addr %s port %s",
                        connectionInfo != null ? connectionInfo.getRegisteredUser() : "NULL",
                        connectionInfo != null ? connectionInfo.getClientIP() : "NULL",
                        connectionInfo != null ? connectionInfo.getClientPort() : "NULL"));
            }
            target.alertFacade.registerForAlerts(target.castContext(context), connectionInfo);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void unregisterForAlerts_aroundBody350(ApiBaseImpl target, InternalCallContext context,
            ConnectionInfo connectionInfo, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // This is the same detail text as registration, so register and unregister entries
                // for one client can be matched up.
                context.setLogCallDetails(String.format("user %s addr %s port %s",
                        connectionInfo != null ? connectionInfo.getRegisteredUser() : "NULL",
                        connectionInfo != null ? connectionInfo.getClientIP() : "NULL",
                        connectionInfo != null ? connectionInfo.getClientPort() : "NULL"));
            }
            target.alertFacade.unregisterForAlerts(target.castContext(context), connectionInfo);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Container getContainer_aroundBody352(ApiBaseImpl target, InternalCallContext context,
            String containerName, ContainerGetCriteria criteria, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // Containers are logged with the "container" prefix, not "name". A null
                // containerName prints as "null".
                context.setLogCallDetails(String.format("container %s", containerName));
            }
            return target.containerFacade.getContainer(target.castContext(context), containerName, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Unlike the name-based lookup above, the locator variant sets no log details.
     */
    static final Container getContainer_aroundBody354(ApiBaseImpl target, InternalCallContext context,
            MetadataDefLocator locator, ContainerGetCriteria criteria, JoinPoint point) {
        try {
            return target.containerFacade.getContainer(target.castContext(context), locator, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void createContainer_aroundBody356(ApiBaseImpl target, InternalCallContext context,
            Container container, boolean removeInvalidReferenceSilently, String omlLabel, String taskName,
            JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // A null container is logged as "container NULL" and is still passed to the
                // facade.
                context.setLogCallDetails(String.format("container %s",
                        container != null ? container.getName() : "NULL"));
            }
            target.containerFacade.createContainer(target.castContext(context), container,
                    removeInvalidReferenceSilently, omlLabel, taskName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void setContainer_aroundBody358(ApiBaseImpl target, InternalCallContext context,
            String containerName, Container container, ContainerSetCriteria criteria,
            boolean removeInvalidReferenceSilently, String omlLabel, String taskName, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // The logged name is the containerName argument, not container.getName(). If the
                // two differ, the log shows the name being set.
                context.setLogCallDetails(String.format("container %s", containerName));
            }
            target.containerFacade.setContainer(target.castContext(context), containerName, container, criteria,
                    removeInvalidReferenceSilently, omlLabel, taskName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final void deleteContainer_aroundBody360(ApiBaseImpl target, InternalCallContext context,
            String containerName, DeleteOptions deleteOption, String omlLabel, String taskName, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                context.setLogCallDetails(String.format("container %s", containerName));
            }
            target.containerFacade.deleteContainer(target.castContext(context), containerName, deleteOption,
                    omlLabel, taskName);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * The bulk container queries by name or locator add no log details. changedSince is already a
     * long here.
     */
    static final List getContainers_aroundBody362(ApiBaseImpl target, InternalCallContext context, long changedSince,
            List containerNames, List containerTypes, boolean hiddenFlag, List ownerForms,
            boolean searchForGloballyOwned, ContainerGetMultiCriteria criteria, JoinPoint point) {
        try {
            return target.containerFacade.getContainers(target.castContext(context), changedSince, containerNames,
                    containerTypes, hiddenFlag, ownerForms, searchForGloballyOwned, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getContainersByLocators_aroundBody364(ApiBaseImpl target, InternalCallContext context,
            long changedSince, List locators, List containerTypes, boolean hiddenFlag, List ownerForms,
            boolean searchForGloballyOwned, ContainerGetMultiCriteria criteria, JoinPoint point) {
        try {
            return target.containerFacade.getContainersByLocators(target.castContext(context), changedSince,
                    locators, containerTypes, hiddenFlag, ownerForms, searchForGloballyOwned, criteria);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getContainerInfos_aroundBody366(ApiBaseImpl target, InternalCallContext context,
            long changedSince, List containerNames, List containerTypes, boolean hiddenFlag, List ownerForms,
            boolean globallyOwned, ObjectPropertyMap propsToSearch, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                // changedSince is a long here, so the multiplication is done in long arithmetic
                // from the start. 3600 seconds becomes 3600000 ms.
                context.setLogCallDetails(String.format("changed since %s", new Date(changedSince * 1000L)));
            }
            return target.containerFacade.getContainerInfos(target.castContext(context), changedSince,
                    containerNames, containerTypes, hiddenFlag, ownerForms, globallyOwned, propsToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final List getContainerInfosByLocators_aroundBody368(ApiBaseImpl target, InternalCallContext context,
            long changedSince, List locators, List containerTypes, boolean hiddenFlag, List ownerForms,
            boolean searchForGloballyOwned, ObjectPropertyMap propsToSearch, JoinPoint point) {
        try {
            if (((CallContext) context).getLogCallDetails() == null
                    || ((CallContext) context).getLogCallDetails().isEmpty()) {
                context.setLogCallDetails(String.format("changed since %s", new Date(changedSince * 1000L)));
            }
            return target.containerFacade.getContainerInfosByLocators(target.castContext(context), changedSince,
                    locators, containerTypes, hiddenFlag, ownerForms, searchForGloballyOwned, propsToSearch);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Parsing containers from a definition buffer adds no log details, unlike getMenusFromDef,
     * which logs the user.
     */
    static final Map getContainersFromDef_aroundBody370(ApiBaseImpl target, InternalCallContext context,
            byte[] defBuffer, List filteringContainerNames, int returnOption, boolean ignoreOverlayAndCustomInDef,
            JoinPoint point) {
        try {
            return target.containerFacade.getContainersFromDef(target.castContext(context), defBuffer,
                    filteringContainerNames, returnOption, ignoreOverlayAndCustomInDef);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }
}
