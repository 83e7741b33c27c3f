package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;
import com.zaldetra.arsys.domain.criteria.MenuGetCriteria;
import com.zaldetra.arsys.domain.criteria.MenuGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ConnectionInfo;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.internal.aspects.ApiEventAspect;
import com.zaldetra.arsys.services.v1.platform.ApiBase;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/*
 * Every API call builds a join point from its arguments and runs through the
 * around advice of ApiEventAspect, which proceeds via the matching closure.
 */
public class ApiBaseImpl implements ApiBase {
    /**
     * There is one static part per API method, numbered 160 to 179 in the order of the methods
     * below. Each number must stay paired with its method, or the advice would report the wrong
     * signature for a call.
     */
    private static JoinPoint.StaticPart ajc$tjp_160;
    private static JoinPoint.StaticPart ajc$tjp_161;
    private static JoinPoint.StaticPart ajc$tjp_162;
    private static JoinPoint.StaticPart ajc$tjp_163;
    private static JoinPoint.StaticPart ajc$tjp_164;
    private static JoinPoint.StaticPart ajc$tjp_165;
    private static JoinPoint.StaticPart ajc$tjp_166;
    private static JoinPoint.StaticPart ajc$tjp_167;
    private static JoinPoint.StaticPart ajc$tjp_168;
    private static JoinPoint.StaticPart ajc$tjp_169;
    private static JoinPoint.StaticPart ajc$tjp_170;
    private static JoinPoint.StaticPart ajc$tjp_171;
    private static JoinPoint.StaticPart ajc$tjp_172;
    private static JoinPoint.StaticPart ajc$tjp_173;
    private static JoinPoint.StaticPart ajc$tjp_174;
    private static JoinPoint.StaticPart ajc$tjp_175;
    private static JoinPoint.StaticPart ajc$tjp_176;
    private static JoinPoint.StaticPart ajc$tjp_177;
    private static JoinPoint.StaticPart ajc$tjp_178;
    private static JoinPoint.StaticPart ajc$tjp_179;

    @Override
    public Menu getMenu(final InternalCallContext context, final MetadataDefLocator locator, final MenuGetCriteria criteria) throws ARException {
        try {
            // The argument order in this join point must match the parameter order of getMenu,
            // because the advice reads the arguments by position.
            JoinPoint point = Factory.makeJP(ajc$tjp_160, this, this, new Object[] { context, locator, criteria });
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            // The closure array holds this instance first, then the same arguments in the same
            // order, then the join point last. Reordering it would hand the closure the wrong
            // values when the advice proceeds. If the advice returns something other than a Menu,
            // the ClassCastException is also caught below.
            return (Menu) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure321(new Object[] { this, context, locator, criteria, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void createMenu(final InternalCallContext context, final Menu menu, final String omlLabel, final String taskName) throws ARException {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_161, this, this, new Object[] { context, menu, omlLabel, taskName });
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            // createMenu returns nothing, so whatever the advice returns is discarded.
            aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure323(new Object[] { this, context, menu, omlLabel, taskName, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void deleteMenu(final InternalCallContext context, final String menuName, final DeleteOptions deleteOptions, final String omlLabel, final String taskName) throws ARException {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_162, this, this, new Object[] { context, menuName, deleteOptions, omlLabel, taskName });
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure325(new Object[] { this, context, menuName, deleteOptions, omlLabel, taskName, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void setMenu(final InternalCallContext context, final Menu menu, final MenuSetCriteria criteria, final String omlLabel, final String taskName) throws ARException {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_163, this, this, new Object[] { context, menu, criteria, omlLabel, taskName });
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure327(new Object[] { this, context, menu, criteria, omlLabel, taskName, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public Class<? extends Menu> getMenuClass(final InternalCallContext context, final String menuName) throws ARException {
        try {
            // With one or two arguments the AspectJ Factory has fixed-arity overloads. An Object[]
            // is needed only for three or more, so the two forms here are equivalent.
            JoinPoint point = Factory.makeJP(ajc$tjp_164, this, this, context, menuName);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            // This cast to a Class type is unchecked. A wrong Class value from the advice would
            // pass here and fail only where the caller uses it.
            return (Class<? extends Menu>) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure329(new Object[] { this, context, menuName, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public List<String> getMenuNames(final InternalCallContext context, final int changedSince, final ObjectPropertyMap properties, final List<String> actLinkList, final List<String> formList) throws ARException {
        try {
            // Primitives cannot go into the Object[] directly, so changedSince is boxed for the
            // join point.
            JoinPoint point = Factory.makeJP(ajc$tjp_165, this, this, new Object[] { context, Conversions.intObject(changedSince), properties, actLinkList, formList });
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            // changedSince is boxed a second time for the closure. Both boxes hold the same int,
            // so the advice and the proceeding call see the same value.
            return (List<String>) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure331(new Object[] { this, context, Conversions.intObject(changedSince), properties, actLinkList, formList, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public List<MetadataDefLocator> getMenuLocators(final InternalCallContext context, final int changedSince, final ObjectPropertyMap properties, final List<String> actLinkList, final List<String> formList) throws ARException {
        try {
            // As in getMenuNames, changedSince is boxed for the join point and again below for the
            // closure.
            JoinPoint point = Factory.makeJP(ajc$tjp_166, this, this, new Object[] { context, Conversions.intObject(changedSince), properties, actLinkList, formList });
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            return (List<MetadataDefLocator>) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure333(new Object[] { this, context, Conversions.intObject(changedSince), properties, actLinkList, formList, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public List<Menu> getMenus(final InternalCallContext context, final int changedSince, final List<String> names, final MenuGetMultiCriteria criteria) throws ARException {
        try {
            // As in getMenuNames, changedSince is boxed for the join point and again below for the
            // closure.
            JoinPoint point = Factory.makeJP(ajc$tjp_167, this, this, new Object[] { context, Conversions.intObject(changedSince), names, criteria });
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            return (List<Menu>) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure335(new Object[] { this, context, Conversions.intObject(changedSince), names, criteria, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public List<Menu> getMenusByLocators(final InternalCallContext context, final int changedSince, final List<? extends MetadataDefLocator> locators, final MenuGetMultiCriteria criteria) throws ARException {
        try {
            // As in getMenuNames, changedSince is boxed for the join point and again below for the
            // closure.
            JoinPoint point = Factory.makeJP(ajc$tjp_168, this, this, new Object[] { context, Conversions.intObject(changedSince), locators, criteria });
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            return (List<Menu>) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure337(new Object[] { this, context, Conversions.intObject(changedSince), locators, criteria, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public Map<String, List<Menu>> getMenusFromDef(final InternalCallContext context, final byte[] defBuffer, final List<String> filteringMenuNames, final int returnOption, final boolean ignoreOverlayAndCustomInDef) throws ARException {
        try {
            // Both primitives are boxed with Conversions: the int with intObject and the boolean
            // with booleanObject. defBuffer goes in as one array object and is not spread into
            // separate arguments.
            JoinPoint point = Factory.makeJP(ajc$tjp_169, this, this, new Object[] { context, defBuffer, filteringMenuNames, Conversions.intObject(returnOption), Conversions.booleanObject(ignoreOverlayAndCustomInDef) });
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            return (Map<String, List<Menu>>) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure339(new Object[] { this, context, defBuffer, filteringMenuNames, Conversions.intObject(returnOption), Conversions.booleanObject(ignoreOverlayAndCustomInDef), point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public List<VendorForm> getListVendorFormCandidates(final InternalCallContext context) throws ARException {
        try {
            // With a single argument the Factory's one-arg form is used. No array is built.
            JoinPoint point = Factory.makeJP(ajc$tjp_170, this, this, context);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            return (List<VendorForm>) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure341(new Object[] { this, context, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public List<Field> getListVendorFieldCandidates(final InternalCallContext context, final VendorForm vendorForm) throws ARException {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_171, this, this, context, vendorForm);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            return (List<Field>) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure343(new Object[] { this, context, vendorForm, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public int getAlertEventCount(final InternalCallContext context, final Qualification qualification) throws ARException {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_172, this, this, context, qualification);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            // The advice hands back an Object, which Conversions.intValue turns back into the int
            // this method returns. A non-numeric result fails inside this try and is passed to
            // rethrow$.
            return Conversions.intValue(aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure345(new Object[] { this, context, qualification, point })).linkClosureAndJoinPoint(69648)));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public List<String> getRegisteredUsers(final InternalCallContext context) throws ARException {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_173, this, this, context);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            return (List<String>) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure347(new Object[] { this, context, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void registerForAlerts(final InternalCallContext context, final ConnectionInfo connectionInfo) throws ARException {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_174, this, this, context, connectionInfo);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            // registerForAlerts returns nothing, so the advice result is discarded.
            aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure349(new Object[] { this, context, connectionInfo, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void unregisterForAlerts(final InternalCallContext context, final ConnectionInfo connectionInfo) throws ARException {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_175, this, this, context, connectionInfo);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            // unregisterForAlerts returns nothing, so the advice result is discarded.
            aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure351(new Object[] { this, context, connectionInfo, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public Container getContainer(final InternalCallContext context, final String containerName, final ContainerGetCriteria criteria) throws ARException {
        try {
            // This overload takes a container name. It has its own static part and closure,
            // separate from the locator overload below, so the advice can tell the two calls
            // apart.
            JoinPoint point = Factory.makeJP(ajc$tjp_176, this, this, new Object[] { context, containerName, criteria });
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            return (Container) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure353(new Object[] { this, context, containerName, criteria, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public Container getContainer(final InternalCallContext context, final MetadataDefLocator locator, final ContainerGetCriteria criteria) throws ARException {
        try {
            // This overload takes a locator. Its static part 177 and closure 355 must not be
            // swapped with those of the name overload.
            JoinPoint point = Factory.makeJP(ajc$tjp_177, this, this, new Object[] { context, locator, criteria });
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            return (Container) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure355(new Object[] { this, context, locator, criteria, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void createContainer(final InternalCallContext context, final Container container, final boolean removeInvalidReferenceSilently, final String omlLabel, final String taskName) throws ARException {
        try {
            // removeInvalidReferenceSilently is boxed with booleanObject, here for the join point
            // and again for the closure.
            JoinPoint point = Factory.makeJP(ajc$tjp_178, this, this, new Object[] { context, container, Conversions.booleanObject(removeInvalidReferenceSilently), omlLabel, taskName });
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure357(new Object[] { this, context, container, Conversions.booleanObject(removeInvalidReferenceSilently), omlLabel, taskName, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void setContainer(final InternalCallContext context, final String containerName, final Container container, final ContainerSetCriteria criteria, final boolean removeInvalidReferenceSilently, final String omlLabel, final String taskName) throws ARException {
        try {
            // This join point has seven arguments in parameter order: containerName comes before
            // container and criteria. The closure array below repeats that order, followed by the
            // join point.
            JoinPoint point = Factory.makeJP(ajc$tjp_179, this, this, new Object[] { context, containerName, container, criteria, Conversions.booleanObject(removeInvalidReferenceSilently), omlLabel, taskName });
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure359(new Object[] { this, context, containerName, container, criteria, Conversions.booleanObject(removeInvalidReferenceSilently), omlLabel, taskName, point })).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

}
