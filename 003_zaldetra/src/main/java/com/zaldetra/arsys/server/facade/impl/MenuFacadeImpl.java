package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.MenuGetCriteria;
import com.zaldetra.arsys.domain.criteria.MenuGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.serverevents.ServerEventType;
import com.zaldetra.arsys.server.domain.configuration.data.ApiDescriptorMap;
import com.zaldetra.arsys.server.domain.events.EventHandlingService;
import com.zaldetra.arsys.server.domain.objectversion.ActionType;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.serverevents.ServerEventCause;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.MenuService;
import com.zaldetra.arsys.server.facade.MenuFacade;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.NonTraceableApiMethod;
import com.zaldetra.arsys.server.internal.annotation.ObjectReservationApiMethod;
import com.zaldetra.arsys.server.internal.annotation.PostTransactionalOps;
import com.zaldetra.arsys.server.internal.annotation.TraceableApiMethod;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.AccessControlInterceptor;
import com.zaldetra.arsys.server.internal.aspects.ApiTracer;
import com.zaldetra.arsys.server.internal.aspects.ObjectReservationHandler;
import com.zaldetra.arsys.server.internal.aspects.ParameterLocator;
import com.zaldetra.arsys.server.internal.aspects.PostTransactionalOpsHandler;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Read-only is the default for every method here; createMenu, deleteMenu and setMenu override it
 * with readOnly = false, and ARException triggers rollback in both cases.
 */
@Transactional(readOnly = true, rollbackFor = { ARException.class })
public class MenuFacadeImpl implements MenuFacade {

    // Performs the actual menu reads and writes; every body method ends in one of its calls.
    private final MenuService menuService;
    // Receives one modification-list entry per create, modify or delete, and supplies the menu
    // repository that deleteMenu reads before deleting.
    private final ObjectVersionService objectVersionService;
    // Collects the CHG_CHARMENU events queued by the write bodies, each with a cause that matches
    // the operation.
    private final EventHandlingService eventHandlingService;

    // The three collaborators are stored as given, with no null check, so a missing one only shows
    // up as a failure when a method first uses it.
    public MenuFacadeImpl(MenuService menuService, ObjectVersionService objectVersionService, EventHandlingService eventHandlingService) {
        this.menuService = menuService;
        this.objectVersionService = objectVersionService;
        this.eventHandlingService = eventHandlingService;
    }

    // Looks up a single menu by name for a valid user and returns whatever menuService.getMenu
    // returns, after the tracing, access-control and transaction aspects have run.
    @Override
    @TraceableApiMethod(logMessage = "name %s, "+"name")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    public Menu getMenu(CallContext context, String name, MenuGetCriteria criteria)
        throws ARException {
        try {
			// The trace annotation is fetched by reflection on the first call and cached in a
			// static field afterwards. The Class array must match this method's parameters
			// exactly, or getDeclaredMethod throws NoSuchMethodException, which the catch below
			// passes on.
			return (Menu)ApiTracer.aspectOf().monitor(
				new MenuFacadeImpl$AjcClosure7(new Object[]{this, context, name, criteria, 
				Factory.makeJP(getMenuByNameStaticPart, (Object)this, (Object)this, new Object[]{context, name, criteria})}).linkClosureAndJoinPoint(69648),
				(TraceableApiMethod) (getMenuByNameTraceAnno == null 
					?(getMenuByNameTraceAnno = MenuFacadeImpl.class.getDeclaredMethod("getMenu", new Class[]{CallContext.class, String.class, MenuGetCriteria.class}).getAnnotation(TraceableApiMethod.class))
					: getMenuByNameTraceAnno));
        } catch (Throwable t) {
            // rethrow never returns normally, so the throw only ends the path for the compiler; an
            // ARException reaches the caller as the same object.
            throw rethrow(t);
        }
	}

    // Same as the name-based getMenu, except that the menu is located through a
    // MetadataDefLocator; the log expression guards against a null locator.
    @Override
    @TraceableApiMethod(logMessage = "name %s, "+"((locator!=null) ? locator.getMetadataDefName() : \"NULL\")")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    public Menu getMenu(CallContext context, MetadataDefLocator locator, MenuGetCriteria criteria)
        throws ARException {
        try {
			// The join point carries the locator rather than a name, so the aspects see the same
			// argument list as this overload's signature.
			return (Menu)ApiTracer.aspectOf().monitor(
				new MenuFacadeImpl$AjcClosure15(new Object[]{this, context, locator, criteria, 
				Factory.makeJP(getMenuByLocatorStaticPart, (Object)this, (Object)this, new Object[]{context, locator, criteria})}).linkClosureAndJoinPoint(69648),
				(TraceableApiMethod) (getMenuByLocatorTraceAnno == null 
					?(getMenuByLocatorTraceAnno = MenuFacadeImpl.class.getDeclaredMethod("getMenu", new Class[]{CallContext.class, MetadataDefLocator.class, MenuGetCriteria.class}).getAnnotation(TraceableApiMethod.class))
					: getMenuByLocatorTraceAnno));
        } catch (Throwable t) {
            // Any Throwable, whether from an aspect, the annotation lookup or the service,
            // propagates unchanged.
            throw rethrow(t);
        }
	}

    // Creates a menu; needs SubAdministrator rights and overlay access checks, runs in a writable
    // transaction, and goes through post-transactional and object-reservation handling.
    @Override
    @TraceableApiMethod(logMessage = "name %s, "+"((menu!=null) ? menu.getName() : \"NULL\")")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(readOnly = false, rollbackFor = { ARException.class })
    public void createMenu(CallContext context, Menu menu, String omlLabel, String taskName)
        throws ARException {
        try {
			// Nothing is returned, so ApiTracer's result is discarded; failures still come back as
			// exceptions through the catch.
			ApiTracer.aspectOf().monitor(
				new MenuFacadeImpl$AjcClosure25(new Object[]{this, context, menu, omlLabel, taskName, 
				Factory.makeJP(createMenuStaticPart, (Object)this, (Object)this, new Object[]{context, menu, omlLabel, taskName})}).linkClosureAndJoinPoint(69648),
				(TraceableApiMethod) (createMenuTraceAnno == null 
					?(createMenuTraceAnno = MenuFacadeImpl.class.getDeclaredMethod("createMenu", new Class[]{CallContext.class, Menu.class, String.class, String.class}).getAnnotation(TraceableApiMethod.class))
					: createMenuTraceAnno));
        } catch (Throwable t) {
            throw rethrow(t);
        }
	}

    // Deletes a menu by name with the given DeleteOptions; it carries the same write-path
    // annotations as createMenu.
    @Override
    @TraceableApiMethod(logMessage = "name %s, "+"menuName")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(readOnly = false, rollbackFor = { ARException.class })
    public void deleteMenu(CallContext context, String menuName, DeleteOptions deleteOptions, String omlLabel, String taskName)
        throws ARException {
        try {
			// omlLabel and taskName are carried through unchanged and reach the modification-list
			// entry in the body.
			ApiTracer.aspectOf().monitor(
				new MenuFacadeImpl$AjcClosure35(new Object[]{this, context, menuName, deleteOptions, omlLabel, taskName, 
				Factory.makeJP(deleteMenuStaticPart, (Object)this, (Object)this, new Object[]{context, menuName, deleteOptions, omlLabel, taskName})}).linkClosureAndJoinPoint(69648),
				(TraceableApiMethod) (deleteMenuTraceAnno == null 
					?(deleteMenuTraceAnno = MenuFacadeImpl.class.getDeclaredMethod("deleteMenu", new Class[]{CallContext.class, String.class, DeleteOptions.class, String.class, String.class}).getAnnotation(TraceableApiMethod.class))
					: deleteMenuTraceAnno));
        } catch (Throwable t) {
            throw rethrow(t);
        }
	}

    // Updates an existing menu and can rename it through the menu's new-name value; criteria is
    // passed straight to the service.
    @Override
    @TraceableApiMethod(logMessage = "name %s, "+"((menu!=null) ? menu.getName() : \"NULL\")")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(readOnly = false, rollbackFor = { ARException.class })
    public void setMenu(CallContext context, Menu menu, MenuSetCriteria criteria, String omlLabel, String taskName)
        throws ARException {
        try {
			// The closure holds five arguments plus the join point, in the same order as the
			// parameter list.
			ApiTracer.aspectOf().monitor(
				new MenuFacadeImpl$AjcClosure45(new Object[]{this, context, menu, criteria, omlLabel, taskName, 
				Factory.makeJP(setMenuStaticPart, (Object)this, (Object)this, new Object[]{context, menu, criteria, omlLabel, taskName})}).linkClosureAndJoinPoint(69648),
				(TraceableApiMethod) (setMenuTraceAnno == null 
					?(setMenuTraceAnno = MenuFacadeImpl.class.getDeclaredMethod("setMenu", new Class[]{CallContext.class, Menu.class, MenuSetCriteria.class, String.class, String.class}).getAnnotation(TraceableApiMethod.class))
					: setMenuTraceAnno));
        } catch (Throwable t) {
            throw rethrow(t);
        }
	}

    // Returns the runtime class of the named menu, or null when the service finds none. Guest
    // level is enough, and the call is marked non-traceable, so it avoids ApiTracer.monitor.
    @Override
    @NonTraceableApiMethod
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest)
    public Class<? extends Menu> getMenuClass(CallContext context, String menuName)
        throws ARException {
        try {
			// Factory.makeJP returns an AspectJ JoinPointImpl, which also implements
			// ProceedingJoinPoint; that is why the cast two lines below works.
			JoinPoint jp = Factory.makeJP(getMenuClassStaticPart, (Object)this, (Object)this, context, menuName);
			ApiTracer aspect = ApiTracer.aspectOf();
			ProceedingJoinPoint pjp = (ProceedingJoinPoint)jp;
			// The cached annotation is a NonTraceableApiMethod. If it were null, the trace advice
			// would skip ThreadLocalStorage.cleanUp.
			NonTraceableApiMethod annotation = (NonTraceableApiMethod) (getMenuClassNonTraceAnno == null 
				? (getMenuClassNonTraceAnno = MenuFacadeImpl.class.getDeclaredMethod("getMenuClass", new Class[]{CallContext.class, String.class}).getAnnotation(NonTraceableApiMethod.class))
				: getMenuClassNonTraceAnno);

			// The advice returns Object, so the cast to the generic Class type is unchecked.
			return (Class<? extends Menu>) getMenuClassTraceAdvice(this, context, menuName, jp, aspect, pjp, annotation);
        } catch (Throwable t) {
            throw rethrow(t);
        }
	}

    // Lists menu names changed since the given time in seconds (the log multiplies by 1000 for a
    // Date); the property map and the active-link and form lists are passed to the service as
    // given.
    @Override
    @TraceableApiMethod(logMessage = "changed since %s, "+"new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    public List<String> getMenuNames(CallContext context, int changedSince, ObjectPropertyMap properties, List<String> actLinkList, List<String> formList)
        throws ARException {
        try {
			// The int changedSince is boxed with Conversions.intObject because closures and join
			// points carry their arguments as Object arrays.
			return (List<String>)ApiTracer.aspectOf().monitor(
				new MenuFacadeImpl$AjcClosure61(new Object[]{this, context, Conversions.intObject(changedSince), properties, actLinkList, formList, 
				Factory.makeJP(getMenuNamesStaticPart, (Object)this, (Object)this, new Object[]{context, Conversions.intObject(changedSince), properties, actLinkList, formList})}).linkClosureAndJoinPoint(69648),
				(TraceableApiMethod) (getMenuNamesTraceAnno == null 
					?(getMenuNamesTraceAnno = MenuFacadeImpl.class.getDeclaredMethod("getMenuNames", new Class[]{CallContext.class, int.class, ObjectPropertyMap.class, List.class, List.class}).getAnnotation(TraceableApiMethod.class))
					: getMenuNamesTraceAnno));
        } catch (Throwable t) {
            throw rethrow(t);
        }
	}

    // Same filters as getMenuNames, but returns MetadataDefLocator values instead of plain names.
    @Override
    @TraceableApiMethod(logMessage = "changed since %s, "+"new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    public List<MetadataDefLocator> getMenuLocators(CallContext context, int changedSince, ObjectPropertyMap properties, List<String> actLinkList, List<String> formList)
        throws ARException {
        try {
			// The result is cast from Object to the locator list; the service's return value
			// passes through unchanged.
			return (List<MetadataDefLocator>)ApiTracer.aspectOf().monitor(
				new MenuFacadeImpl$AjcClosure69(new Object[]{this, context, Conversions.intObject(changedSince), properties, actLinkList, formList, 
				Factory.makeJP(getMenuLocatorsStaticPart, (Object)this, (Object)this, new Object[]{context, Conversions.intObject(changedSince), properties, actLinkList, formList})}).linkClosureAndJoinPoint(69648),
				(TraceableApiMethod) (getMenuLocatorsTraceAnno == null 
					?(getMenuLocatorsTraceAnno = MenuFacadeImpl.class.getDeclaredMethod("getMenuLocators", new Class[]{CallContext.class, int.class, ObjectPropertyMap.class, List.class, List.class}).getAnnotation(TraceableApiMethod.class))
					: getMenuLocatorsTraceAnno));
        } catch (Throwable t) {
            throw rethrow(t);
        }
	}

    // Fetches the named menus changed since the given time; criteria decides which parts of each
    // menu are read.
    @Override
    @TraceableApiMethod(logMessage = "changed since %s, "+"new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    public List<Menu> getMenus(CallContext context, int changedSince, List<String> names, MenuGetMultiCriteria criteria)
        throws ARException {
        try {
			// names may be any list; how null or empty lists are treated is up to
			// menuService.getMenus.
			return (List<Menu>)ApiTracer.aspectOf().monitor(
				new MenuFacadeImpl$AjcClosure77(new Object[]{this, context, Conversions.intObject(changedSince), names, criteria, 
				Factory.makeJP(getMenusStaticPart, (Object)this, (Object)this, new Object[]{context, Conversions.intObject(changedSince), names, criteria})}).linkClosureAndJoinPoint(69648),
				(TraceableApiMethod) (getMenusTraceAnno == null 
					?(getMenusTraceAnno = MenuFacadeImpl.class.getDeclaredMethod("getMenus", new Class[]{CallContext.class, int.class, List.class, MenuGetMultiCriteria.class}).getAnnotation(TraceableApiMethod.class))
					: getMenusTraceAnno));
        } catch (Throwable t) {
            throw rethrow(t);
        }
	}

    // Like getMenus, but menus are selected by locators; the wildcard type lets callers pass lists
    // of any MetadataDefLocator subtype.
    @Override
    @TraceableApiMethod(logMessage = "changed since %s, "+"new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.ValidUser, promoteStructAdmin = true)
    public List<Menu> getMenusByLocators(CallContext context, int changedSince, List<? extends MetadataDefLocator> locators, MenuGetMultiCriteria criteria)
        throws ARException {
        try {
			// The locator list is passed on as a raw List, because the static body methods declare
			// their parameters without generics.
			return (List<Menu>)ApiTracer.aspectOf().monitor(
				new MenuFacadeImpl$AjcClosure85(new Object[]{this, context, Conversions.intObject(changedSince), locators, criteria, 
				Factory.makeJP(getMenusByLocatorsStaticPart, (Object)this, (Object)this, new Object[]{context, Conversions.intObject(changedSince), locators, criteria})}).linkClosureAndJoinPoint(69648),
				(TraceableApiMethod) (getMenusByLocatorsTraceAnno == null 
					?(getMenusByLocatorsTraceAnno = MenuFacadeImpl.class.getDeclaredMethod("getMenusByLocators", new Class[]{CallContext.class, int.class, List.class, MenuGetMultiCriteria.class}).getAnnotation(TraceableApiMethod.class))
					: getMenusByLocatorsTraceAnno));
        } catch (Throwable t) {
            throw rethrow(t);
        }
	}
    
    
    // Reads menus out of a raw definition buffer instead of stored data; Guest level is enough,
    // and the result maps String keys to lists of menus.
    @Override
    @TraceableApiMethod(logMessage="as user %s, " + "context.getUser()")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    @Transactional(readOnly = true, rollbackFor = { ARException.class })
    public Map<String, List<Menu>> getMenusFromDef(CallContext context, byte[] defBuffer, List<String> filteringMenuNames, int returnOption, boolean ignoreOverlayAndCustomInDef)
        throws ARException {
        try {
			// Both returnOption and the boolean flag are boxed for the Object array; the tracer
			// logs context.getUser().
			return (Map<String, List<Menu>>)ApiTracer.aspectOf().monitor(
				new MenuFacadeImpl$AjcClosure93(new Object[]{this, context, defBuffer, filteringMenuNames, Conversions.intObject(returnOption), Conversions.booleanObject(ignoreOverlayAndCustomInDef), 
				Factory.makeJP(getMenusFromDefStaticPart, (Object)this, (Object)this, new Object[]{context, defBuffer, filteringMenuNames, Conversions.intObject(returnOption), Conversions.booleanObject(ignoreOverlayAndCustomInDef)})}).linkClosureAndJoinPoint(69648),
				(TraceableApiMethod) (getMenusFromDefTraceAnno == null 
					?(getMenusFromDefTraceAnno = MenuFacadeImpl.class.getDeclaredMethod("getMenusFromDef", new Class[]{CallContext.class, byte[].class, List.class, int.class, boolean.class}).getAnnotation(TraceableApiMethod.class))
					: getMenusFromDefTraceAnno));
        } catch (Throwable t) {
            throw rethrow(t);
        }
	}

	
	// Innermost step for the name-based getMenu, where the service call happens; the join point
	// argument is accepted but not read.
	static final Menu getMenu_aroundBody0(MenuFacadeImpl ajc$this, CallContext context,
        String name, MenuGetCriteria criteria, JoinPoint thisJoinPoint) {
		try {
			return ajc$this.menuService.getMenu(context, name, criteria); 
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

    // Passes the next closure to Spring's AnnotationTransactionAspect together with the by-name
    // StaticPart, which lets that aspect look up the @Transactional settings for this method.
    static final Menu getMenu_aroundBody2(final MenuFacadeImpl ajc$this, CallContext context,
        String name, MenuGetCriteria criteria, JoinPoint thisJoinPoint) {
        return (Menu) AnnotationTransactionAspect.aspectOf()
				.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
						ajc$this, new MenuFacadeImpl$AjcClosure1( new Object[] { ajc$this, context,
								name, criteria, thisJoinPoint } ), getMenuByNameStaticPart);
    }

    // Hands the call to ARTransactionalManager.manageTransaction, which returns the menu as an
    // Object; the cast restores the type.
    static final Menu getMenu_aroundBody4(final MenuFacadeImpl ajc$this, CallContext context,
        String name, MenuGetCriteria criteria, JoinPoint thisJoinPoint) {
        try {
        return (Menu) ARTransactionalManager.aspectOf().manageTransaction(
				new MenuFacadeImpl$AjcClosure3(new Object[]{ajc$this, context, name, criteria, thisJoinPoint })
						.linkClosureAndJoinPoint(69648) );
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Runs the access check through AccessControlInterceptor using the cached
    // AccessControlledMethod annotation (ValidUser, promoteStructAdmin), which is fetched by
    // reflection on the first call.
    static final Menu getMenu_aroundBody6(final MenuFacadeImpl ajc$this, CallContext context,
        String name, MenuGetCriteria criteria, JoinPoint thisJoinPoint) {
        try {
        return (Menu) AccessControlInterceptor.aspectOf().monitorFacadeMethod(
				new MenuFacadeImpl$AjcClosure5(new Object[]{ajc$this, context, name, criteria, thisJoinPoint })
						.linkClosureAndJoinPoint(69648),
				(AccessControlledMethod) (getMenuByNameAccessAnno == null 
					?(getMenuByNameAccessAnno = MenuFacadeImpl.class.getDeclaredMethod("getMenu", new Class[]{CallContext.class, String.class, MenuGetCriteria.class}).getAnnotation(AccessControlledMethod.class))
					: getMenuByNameAccessAnno));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

	// Innermost step for the locator-based getMenu; it differs from the name-based body only in
	// the service overload it calls.
	static final Menu getMenu_aroundBody8(MenuFacadeImpl ajc$this, CallContext context,
        MetadataDefLocator locator, MenuGetCriteria criteria, JoinPoint thisJoinPoint) {
		try {
			return ajc$this.menuService.getMenu(context, locator, criteria); 
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

    // Uses the locator StaticPart, not the name one, so the transaction aspect resolves this
    // overload's own annotation.
    static final Menu getMenu_aroundBody10(final MenuFacadeImpl ajc$this, CallContext context,
        MetadataDefLocator locator, MenuGetCriteria criteria, JoinPoint thisJoinPoint) {
        return (Menu) AnnotationTransactionAspect.aspectOf()
				.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
						ajc$this, new MenuFacadeImpl$AjcClosure9( new Object[] { ajc$this, context,
								locator, criteria, thisJoinPoint } ), getMenuByLocatorStaticPart);
    }

    // Transaction-manager step for the locator overload; its closure carries the locator in the
    // name's place.
    static final Menu getMenu_aroundBody12(final MenuFacadeImpl ajc$this, CallContext context,
        MetadataDefLocator locator, MenuGetCriteria criteria, JoinPoint thisJoinPoint) {
        try {
        return (Menu) ARTransactionalManager.aspectOf().manageTransaction(
				new MenuFacadeImpl$AjcClosure11(new Object[]{ajc$this, context, locator, criteria, thisJoinPoint })
						.linkClosureAndJoinPoint(69648) );
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // The access annotation is looked up with MetadataDefLocator.class in the parameter list,
    // which picks this overload over the name-based one.
    static final Menu getMenu_aroundBody14(final MenuFacadeImpl ajc$this, CallContext context,
        MetadataDefLocator locator, MenuGetCriteria criteria, JoinPoint thisJoinPoint) {
        try {
        return (Menu) AccessControlInterceptor.aspectOf().monitorFacadeMethod(
				new MenuFacadeImpl$AjcClosure13(new Object[]{ajc$this, context, locator, criteria, thisJoinPoint })
						.linkClosureAndJoinPoint(69648),
				(AccessControlledMethod) (getMenuByLocatorAccessAnno == null 
					?(getMenuByLocatorAccessAnno = MenuFacadeImpl.class.getDeclaredMethod("getMenu", new Class[]{CallContext.class, MetadataDefLocator.class, MenuGetCriteria.class}).getAnnotation(AccessControlledMethod.class))
					: getMenuByLocatorAccessAnno));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

	// Create body. Both menu.getName() and context.getOverlayGroup() are read before the service
	// is called, so a null menu or context fails before anything is recorded or queued.
	static final void createMenu_aroundBody16(MenuFacadeImpl ajc$this, CallContext context, Menu menu,
        String omlLabel, String taskName, JoinPoint thisJoinPoint) {
			try{
			try {
				// Step one: the new menu is added to the modification list as a DIRECT CREATE of
				// type CHAR_MENU, labelled with omlLabel and taskName.
				ajc$this.objectVersionService.addObjectToModificationList(
							menu, menu.getName(),
							StructItemInfo.Type.CHAR_MENU,
							ModificationType.CREATE, ActionType.DIRECT,
							omlLabel, taskName, context.getOverlayGroup());

				// Step two: a CHG_CHARMENU event with cause CREATE_CHAR_MENU is queued under the
				// menu's name; the two trailing slots are left null.
				ajc$this.eventHandlingService
							.addEventToList(ServerEventType.CHG_CHARMENU,
									ServerEventCause.CREATE_CHAR_MENU,
									menu.getName(), null, null);

				// Step three: the service creates the menu. Because this comes last, the list
				// entry and the event are already in place if it throws.
				ajc$this.menuService.createMenu(context, menu);

			} finally {
				// Runs whether the steps above succeed or throw, so the reservation handler sees
				// every create attempt.
				ObjectReservationHandler.aspectOf().monitor(thisJoinPoint);
			}
			}
			catch(Throwable t)
			{
			 throw rethrow(t);
			}
	}

    // Spring transaction layer for createMenu; its @Transactional is writable, unlike the class
    // default.
    static final void createMenu_aroundBody18(final MenuFacadeImpl ajc$this, CallContext context, Menu menu,
        String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        AnnotationTransactionAspect.aspectOf()
				.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
						ajc$this, new MenuFacadeImpl$AjcClosure17( new Object[] { ajc$this, context,
								menu, omlLabel, taskName, thisJoinPoint } ), createMenuStaticPart);
    }

    // ARTransactionalManager step for createMenu; void, so nothing is returned.
    static final void createMenu_aroundBody20(final MenuFacadeImpl ajc$this, CallContext context, Menu menu,
        String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
       ARTransactionalManager.aspectOf().manageTransaction(
				new MenuFacadeImpl$AjcClosure19(new Object[]{ajc$this, context, menu, omlLabel, taskName, thisJoinPoint })
						.linkClosureAndJoinPoint(69648) );
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Passes the createMenu closure to PostTransactionalOpsHandler. Only the three write methods
    // have this step, matching their @PostTransactionalOps annotation.
    static final void createMenu_aroundBody22(final MenuFacadeImpl ajc$this, CallContext context, Menu menu,
        String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
        PostTransactionalOpsHandler.aspectOf().monitor(
				new MenuFacadeImpl$AjcClosure21(new Object[]{ajc$this, context, menu, omlLabel, taskName, thisJoinPoint })
						.linkClosureAndJoinPoint(69648) );
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Access check for createMenu at SubAdministrator level, with overlay access checks and
    // designCall set, using the cached annotation.
    static final void createMenu_aroundBody24(final MenuFacadeImpl ajc$this, CallContext context, Menu menu,
        String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
        AccessControlInterceptor.aspectOf().monitorFacadeMethod(
				new MenuFacadeImpl$AjcClosure23(new Object[]{ajc$this, context, menu, omlLabel, taskName, thisJoinPoint })
						.linkClosureAndJoinPoint(69648),
				(AccessControlledMethod) (createMenuAccessAnno == null 
					?(createMenuAccessAnno = MenuFacadeImpl.class.getDeclaredMethod("createMenu", new Class[]{CallContext.class, Menu.class, String.class, String.class}).getAnnotation(AccessControlledMethod.class))
					: createMenuAccessAnno));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

	// Delete body: first records the menu as it is currently stored, then queues the event, then
	// deletes.
	static final void deleteMenu_aroundBody26(MenuFacadeImpl ajc$this, CallContext context, String menuName,
        DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
			try{
			try {
				// The stored menu is read before menuService.deleteMenu runs, so the modification
				// entry gets the object and not only its name.
				Menu menu = ajc$this.objectVersionService
							.getMenuRepository().get(menuName);

				// The entry is keyed by the menuName argument rather than the fetched object's
				// name, so it has a name even if the repository returns no object.
				ajc$this.objectVersionService.addObjectToModificationList(
							menu, menuName,
							StructItemInfo.Type.CHAR_MENU,
							ModificationType.DELETE, ActionType.DIRECT,
							omlLabel, taskName, context.getOverlayGroup());

				// The event uses cause DELETE_CHAR_MENU and the name given by the caller.
				ajc$this.eventHandlingService
							.addEventToList(ServerEventType.CHG_CHARMENU,
									ServerEventCause.DELETE_CHAR_MENU,
									menuName, null, null);

				// deleteOptions is passed to the service unchanged and is not checked here.
				ajc$this.menuService.deleteMenu(context, menuName,
							deleteOptions);

			} finally {
				// As with create, the reservation handler is notified on both success and failure.
				ObjectReservationHandler.aspectOf().monitor(thisJoinPoint);
			}
			}
			catch(Throwable t)
			{
			 throw rethrow(t);
			}
	}

    // Spring transaction layer for deleteMenu, keyed by deleteMenuStaticPart.
    static final void deleteMenu_aroundBody28(final MenuFacadeImpl ajc$this, CallContext context,
        String menuName, DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        AnnotationTransactionAspect.aspectOf()
				.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
						ajc$this, new MenuFacadeImpl$AjcClosure27( new Object[] { ajc$this, context,
								menuName, deleteOptions, omlLabel, taskName,
								thisJoinPoint } ), deleteMenuStaticPart);
    }

    // ARTransactionalManager step for deleteMenu.
    static final void deleteMenu_aroundBody30(final MenuFacadeImpl ajc$this, CallContext context,
        String menuName, DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
       ARTransactionalManager.aspectOf().manageTransaction(
				new MenuFacadeImpl$AjcClosure29(new Object[]{ajc$this, context, menuName, deleteOptions, omlLabel, taskName, thisJoinPoint })
						.linkClosureAndJoinPoint(69648) );
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Post-transactional step for deleteMenu.
    static final void deleteMenu_aroundBody32(final MenuFacadeImpl ajc$this, CallContext context,
        String menuName, DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
        PostTransactionalOpsHandler.aspectOf().monitor(
				new MenuFacadeImpl$AjcClosure31(new Object[]{ajc$this, context, menuName, deleteOptions, omlLabel, taskName, thisJoinPoint })
						.linkClosureAndJoinPoint(69648) );
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Access check for deleteMenu; the reflective lookup lists its five parameter classes in
    // declaration order.
    static final void deleteMenu_aroundBody34(final MenuFacadeImpl ajc$this, CallContext context,
        String menuName, DeleteOptions deleteOptions, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
        AccessControlInterceptor.aspectOf().monitorFacadeMethod(
				new MenuFacadeImpl$AjcClosure33(new Object[]{ajc$this, context, menuName, deleteOptions, omlLabel, taskName, thisJoinPoint })
						.linkClosureAndJoinPoint(69648),
				(AccessControlledMethod) (deleteMenuAccessAnno == null 
					?(deleteMenuAccessAnno = MenuFacadeImpl.class.getDeclaredMethod("deleteMenu", new Class[]{CallContext.class, String.class, DeleteOptions.class, String.class, String.class}).getAnnotation(AccessControlledMethod.class))
					: deleteMenuAccessAnno));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

	// Modify body; on the modification list it marks the menu as MODIFY under its current name.
	static final void setMenu_aroundBody36(MenuFacadeImpl ajc$this, CallContext context, Menu menu,
        MenuSetCriteria criteria, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
			try{
			// Order is list entry, event, then service call. Event example: name A with new name B
			// reports B, with A as the old name; a new name of A, of "  " or of null reports A
			// with no old name.
			try {
				ajc$this.objectVersionService.addObjectToModificationList(
							menu, menu.getName(),
							StructItemInfo.Type.CHAR_MENU,
							ModificationType.MODIFY, ActionType.DIRECT,
							omlLabel, taskName, context.getOverlayGroup());

				// a non-blank new name is reported as the menu's name, the old name only when it changes
				ajc$this.eventHandlingService
							.addEventToList(
									ServerEventType.CHG_CHARMENU,
									ServerEventCause.SET_CHAR_MENU,
									((menu.getNewName() != null) && menu
											.getNewName().trim().length() > 0) ? menu
											.getNewName() : menu.getName(),
									null,
									((menu.getNewName() != null)
											&& menu.getNewName().trim()
													.length() > 0 && !(menu
											.getNewName().equals(menu.getName()))) ? menu
											.getName() : null);

				// The service applies the change only after the event has been queued, so a
				// failure here leaves the queued event in place.
				ajc$this.menuService.setMenu(context, menu, criteria);

			} finally {
				// Reservation notification, made even when the list entry, the event or setMenu
				// throws.
				ObjectReservationHandler.aspectOf().monitor(thisJoinPoint);
			}
			}
			catch(Throwable t)
			{
			 throw rethrow(t);
			}
	}

    // Spring transaction layer for setMenu, using setMenuStaticPart.
    static final void setMenu_aroundBody38(final MenuFacadeImpl ajc$this, CallContext context, Menu menu,
        MenuSetCriteria criteria, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        AnnotationTransactionAspect.aspectOf()
				.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
						ajc$this, new MenuFacadeImpl$AjcClosure37( new Object[] { ajc$this, context,
								menu, criteria, omlLabel, taskName, thisJoinPoint } ), setMenuStaticPart);
    }

    // ARTransactionalManager step for setMenu.
    static final void setMenu_aroundBody40(final MenuFacadeImpl ajc$this, CallContext context, Menu menu,
        MenuSetCriteria criteria, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
       ARTransactionalManager.aspectOf().manageTransaction(
				new MenuFacadeImpl$AjcClosure39(new Object[]{ajc$this, context, menu, criteria, omlLabel, taskName, thisJoinPoint })
						.linkClosureAndJoinPoint(69648) );
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Post-transactional step for setMenu.
    static final void setMenu_aroundBody42(final MenuFacadeImpl ajc$this, CallContext context, Menu menu,
        MenuSetCriteria criteria, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
        PostTransactionalOpsHandler.aspectOf().monitor(
				new MenuFacadeImpl$AjcClosure41(new Object[]{ajc$this, context, menu, criteria, omlLabel, taskName, thisJoinPoint })
						.linkClosureAndJoinPoint(69648) );
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Access check for setMenu, with the same settings as createMenu and deleteMenu.
    static final void setMenu_aroundBody44(final MenuFacadeImpl ajc$this, CallContext context, Menu menu,
        MenuSetCriteria criteria, String omlLabel, String taskName, JoinPoint thisJoinPoint) {
        try {
        AccessControlInterceptor.aspectOf().monitorFacadeMethod(
				new MenuFacadeImpl$AjcClosure43(new Object[]{ajc$this, context, menu, criteria, omlLabel, taskName, thisJoinPoint })
						.linkClosureAndJoinPoint(69648),
				(AccessControlledMethod) (setMenuAccessAnno == null 
					?(setMenuAccessAnno = MenuFacadeImpl.class.getDeclaredMethod("setMenu", new Class[]{CallContext.class, Menu.class, MenuSetCriteria.class, String.class, String.class}).getAnnotation(AccessControlledMethod.class))
					: setMenuAccessAnno));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

	// Uses the two-argument menuService.getMenu overload, which takes no criteria, and reduces the
	// result to its class.
	static final Class getMenuClass_aroundBody46(MenuFacadeImpl ajc$this, CallContext context,
        String menuName, JoinPoint thisJoinPoint) {
		try {
			final Menu menu = ajc$this.menuService.getMenu(context, menuName);

			// A missing menu yields null rather than an exception; otherwise this is the concrete
			// runtime subclass, not just Menu.
			return (menu != null)
					? menu.getClass()
					: null; 
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

    // Spring transaction layer for getMenuClass, keyed by getMenuClassStaticPart.
    static final Class getMenuClass_aroundBody48(final MenuFacadeImpl ajc$this, CallContext context,
        String menuName, JoinPoint thisJoinPoint) {
        return (Class) AnnotationTransactionAspect.aspectOf()
				.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
						ajc$this, new MenuFacadeImpl$AjcClosure47( new Object[] { ajc$this, context,
								menuName, thisJoinPoint } ), getMenuClassStaticPart);
    }

    // ARTransactionalManager step for getMenuClass; the result comes back as a raw Class.
    static final Class getMenuClass_aroundBody50(final MenuFacadeImpl ajc$this, CallContext context,
        String menuName, JoinPoint thisJoinPoint) {
        try {
        return (Class) ARTransactionalManager.aspectOf().manageTransaction(
				new MenuFacadeImpl$AjcClosure49(new Object[]{ajc$this, context, menuName, thisJoinPoint })
						.linkClosureAndJoinPoint(69648) );
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Access step for getMenuClass at Guest level, called directly from the trace advice below
    // rather than through ApiTracer.
    private static final Class getMenuClassAccessAdvice(final MenuFacadeImpl ajc$this, CallContext context,
        String menuName, JoinPoint thisJoinPoint) {
        try {
        return (Class) AccessControlInterceptor.aspectOf().monitorFacadeMethod(
				new MenuFacadeImpl$AjcClosure51(new Object[]{ajc$this, context, menuName, thisJoinPoint })
						.linkClosureAndJoinPoint(69648),
				(AccessControlledMethod) (getMenuClassAccessAnno == null 
					?(getMenuClassAccessAnno = MenuFacadeImpl.class.getDeclaredMethod("getMenuClass", new Class[]{CallContext.class, String.class}).getAnnotation(AccessControlledMethod.class))
					: getMenuClassAccessAnno));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Stands in for ApiTracer.monitor in getMenuClass. It prepares the CallContext and
    // thread-local storage around the access advice and restores the overlay group afterwards.
    private static final Object getMenuClassTraceAdvice(MenuFacadeImpl ajc$this, CallContext context,
        String menuName, JoinPoint thisJoinPoint, ApiTracer aspect, ProceedingJoinPoint pjp, NonTraceableApiMethod annotation) {
		try {
		// The Java method name, here "getMenuClass", is the key used to look up the API
		// descriptor.
		String javaMethodName = pjp.getSignature().getName();
		// Reads ApiTracer's configurator field through its generated inline accessor to reach the
		// API descriptor map.
		ApiDescriptorMap.ApiDescriptorData apiDescriptorData = ApiTracer.ajc$inlineAccessFieldGet$com_zaldetra_arsys_server_internal_aspects_ApiTracer$com_zaldetra_arsys_server_internal_aspects_ApiTracer$configurator(aspect).getApiDescriptorMap().getApiNameFromMethodName(javaMethodName);
		// Falls back to the Java method name when the map has no entry for it.
		String nonTraceableApiShortName = (apiDescriptorData != null) ? apiDescriptorData.getApiShortName() : javaMethodName;

		// The context is found by scanning the join point's arguments; the context parameter
		// itself is not used for this.
		final CallContext callContext = ParameterLocator.locateCallContext(pjp.getArgs());
		// With no CallContext among the arguments, all thread-local setup is skipped and only the
		// fallback call at the end runs.
		if(callContext != null) {
			int originalOverlayGroup;
			// The overlay group is saved before anything runs, so the outer finally can put it
			// back. For example, if it is 1 and the access path changes it to 2, it is 1 again on
			// return.
			originalOverlayGroup = callContext.getOverlayGroup();
			try {

				final ThreadContext currentThreadContext = ThreadLocalContext.getThreadContext();
				// If a thread context exists, its API sequence id is copied onto the call context;
				// otherwise the context's id is left alone.
				if (currentThreadContext != null) {
					callContext.setApiSeqId(currentThreadContext.getApiSeqId());
				}
				callContext.setCacheId(callContext.getCacheId());

				try {
					// Thread-local storage is initialized with the call context before the access
					// advice, so code further down can see this call's context.
					ThreadLocalStorage.initialize(callContext);

					// Only this one short name is copied onto the context; every other short name
					// leaves the context's API short name unchanged.
					if ("RCU".equals(nonTraceableApiShortName)) {
						callContext.setApiShortName(nonTraceableApiShortName);
					}

					// The ProceedingJoinPoint is passed where a JoinPoint is expected; it is the
					// same object created in getMenuClass.
					return getMenuClassAccessAdvice( ajc$this,  context,  menuName,  pjp);

				} finally {
                    // Cleanup happens only when the NonTraceableApiMethod annotation was found,
                    // and it runs whether or not the advice throws.
                    if (annotation != null) { ThreadLocalStorage.cleanUp(); }
                }
			} finally {
				// Restores the saved overlay group even if initialization or the advice throws.
				callContext.setOverlayGroup(originalOverlayGroup);
			}
		}
		// Path for calls whose arguments contain no CallContext: no thread setup and no overlay
		// restore.
		return getMenuClassAccessAdvice( ajc$this,  context,  menuName,  pjp);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	
	// Innermost step for getMenuNames; the service list is returned as it is.
	static final List getMenuNames_aroundBody54(MenuFacadeImpl ajc$this, CallContext context,
        int changedSince, ObjectPropertyMap properties, List actLinkList,
        List formList, JoinPoint thisJoinPoint) {
			try {
				final List<String> menus = ajc$this.menuService
							.getMenuNames(context, changedSince, properties,
									actLinkList, formList);
				return menus;
			}
			catch(Throwable t)
			{
			 throw rethrow(t);
			}
	}

    // Spring transaction layer for getMenuNames; changedSince is boxed again for the closure's
    // Object array.
    static final List getMenuNames_aroundBody56(final MenuFacadeImpl ajc$this, CallContext context,
        int changedSince, ObjectPropertyMap properties, List actLinkList, List formList,
        JoinPoint thisJoinPoint) {
        return (List) AnnotationTransactionAspect.aspectOf()
				.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
						ajc$this, new MenuFacadeImpl$AjcClosure55( new Object[] { ajc$this, context,
								Conversions.intObject(changedSince), properties, actLinkList, formList, thisJoinPoint } ), getMenuNamesStaticPart);
    }

    // ARTransactionalManager step for getMenuNames.
    static final List getMenuNames_aroundBody58(final MenuFacadeImpl ajc$this, CallContext context,
        int changedSince, ObjectPropertyMap properties, List actLinkList, List formList,
        JoinPoint thisJoinPoint) {
        try {
        return (List) ARTransactionalManager.aspectOf().manageTransaction(
				new MenuFacadeImpl$AjcClosure57(new Object[]{ajc$this, context, Conversions.intObject(changedSince), properties, actLinkList, formList, thisJoinPoint })
						.linkClosureAndJoinPoint(69648) );
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Access check for getMenuNames at ValidUser level with promoteStructAdmin.
    static final List getMenuNames_aroundBody60(final MenuFacadeImpl ajc$this, CallContext context,
        int changedSince, ObjectPropertyMap properties, List actLinkList, List formList,
        JoinPoint thisJoinPoint) {
        try {
        return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(
				new MenuFacadeImpl$AjcClosure59(new Object[]{ajc$this, context, Conversions.intObject(changedSince), properties, actLinkList, formList, thisJoinPoint })
						.linkClosureAndJoinPoint(69648),
				(AccessControlledMethod) (getMenuNamesAccessAnno == null 
					?(getMenuNamesAccessAnno = MenuFacadeImpl.class.getDeclaredMethod("getMenuNames", new Class[]{CallContext.class, int.class, ObjectPropertyMap.class, List.class, List.class}).getAnnotation(AccessControlledMethod.class))
					: getMenuNamesAccessAnno));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

	// Innermost step for getMenuLocators; the raw List parameters are passed to the service as
	// they are.
	static final List getMenuLocators_aroundBody62(MenuFacadeImpl ajc$this, CallContext context,
        int changedSince, ObjectPropertyMap properties, List actLinkList,
        List formList, JoinPoint thisJoinPoint) {
		try {
			return ajc$this.menuService
				.getMenuLocators(context, changedSince, properties, actLinkList,
						formList); 
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

    // Spring transaction layer for getMenuLocators.
    static final List getMenuLocators_aroundBody64(final MenuFacadeImpl ajc$this, CallContext context,
        int changedSince, ObjectPropertyMap properties, List actLinkList, List formList,
        JoinPoint thisJoinPoint) {
        return (List) AnnotationTransactionAspect.aspectOf()
				.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
						ajc$this, new MenuFacadeImpl$AjcClosure63( new Object[] { ajc$this, context,
								Conversions.intObject(changedSince), properties, actLinkList, formList, thisJoinPoint } ), getMenuLocatorsStaticPart);
    }

    // ARTransactionalManager step for getMenuLocators.
    static final List getMenuLocators_aroundBody66(final MenuFacadeImpl ajc$this, CallContext context,
        int changedSince, ObjectPropertyMap properties, List actLinkList, List formList,
        JoinPoint thisJoinPoint) {
        try {
        return (List) ARTransactionalManager.aspectOf().manageTransaction(
				new MenuFacadeImpl$AjcClosure65(new Object[]{ajc$this, context, Conversions.intObject(changedSince), properties, actLinkList, formList, thisJoinPoint })
						.linkClosureAndJoinPoint(69648) );
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Access check for getMenuLocators, with the annotation fetched once and cached.
    static final List getMenuLocators_aroundBody68(final MenuFacadeImpl ajc$this, CallContext context,
        int changedSince, ObjectPropertyMap properties, List actLinkList, List formList,
        JoinPoint thisJoinPoint) {
        try {
        return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(
				new MenuFacadeImpl$AjcClosure67(new Object[]{ajc$this, context, Conversions.intObject(changedSince), properties, actLinkList, formList, thisJoinPoint })
						.linkClosureAndJoinPoint(69648),
				(AccessControlledMethod) (getMenuLocatorsAccessAnno == null 
					?(getMenuLocatorsAccessAnno = MenuFacadeImpl.class.getDeclaredMethod("getMenuLocators", new Class[]{CallContext.class, int.class, ObjectPropertyMap.class, List.class, List.class}).getAnnotation(AccessControlledMethod.class))
					: getMenuLocatorsAccessAnno));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

	// Innermost step for getMenus; the join point argument is not used.
	static final List getMenus_aroundBody70(MenuFacadeImpl ajc$this, CallContext context,
        int changedSince, List names, MenuGetMultiCriteria criteria,
        JoinPoint thisJoinPoint) {
			try {
				final List<Menu> menus = ajc$this.menuService.getMenus(context, changedSince, names, criteria);
				return menus;
			}
			catch(Throwable t)
			{
			 throw rethrow(t);
			}
	}

    // Spring transaction layer for getMenus, keyed by getMenusStaticPart.
    static final List getMenus_aroundBody72(final MenuFacadeImpl ajc$this, CallContext context,
        int changedSince, List names, MenuGetMultiCriteria criteria, JoinPoint thisJoinPoint) {
        return (List) AnnotationTransactionAspect.aspectOf()
				.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
						ajc$this, new MenuFacadeImpl$AjcClosure71( new Object[] { ajc$this, context,
								Conversions.intObject(changedSince), names, criteria, thisJoinPoint } ), getMenusStaticPart);
    }

    // ARTransactionalManager step for getMenus.
    static final List getMenus_aroundBody74(final MenuFacadeImpl ajc$this, CallContext context,
        int changedSince, List names, MenuGetMultiCriteria criteria, JoinPoint thisJoinPoint) {
        try {
        return (List) ARTransactionalManager.aspectOf().manageTransaction(
				new MenuFacadeImpl$AjcClosure73(new Object[]{ajc$this, context, Conversions.intObject(changedSince), names, criteria, thisJoinPoint })
						.linkClosureAndJoinPoint(69648) );
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Access check for getMenus; int.class in the lookup matches the primitive changedSince
    // parameter.
    static final List getMenus_aroundBody76(final MenuFacadeImpl ajc$this, CallContext context,
        int changedSince, List names, MenuGetMultiCriteria criteria, JoinPoint thisJoinPoint) {
        try {
        return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(
				new MenuFacadeImpl$AjcClosure75(new Object[]{ajc$this, context, Conversions.intObject(changedSince), names, criteria, thisJoinPoint })
						.linkClosureAndJoinPoint(69648),
				(AccessControlledMethod) (getMenusAccessAnno == null 
					?(getMenusAccessAnno = MenuFacadeImpl.class.getDeclaredMethod("getMenus", new Class[]{CallContext.class, int.class, List.class, MenuGetMultiCriteria.class}).getAnnotation(AccessControlledMethod.class))
					: getMenusAccessAnno));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

	// Innermost step for getMenusByLocators, which forwards to the service overload that takes
	// locators.
	static final List getMenusByLocators_aroundBody78(MenuFacadeImpl ajc$this, CallContext context,
        int changedSince, List locators, MenuGetMultiCriteria criteria,
        JoinPoint thisJoinPoint) {
		try {
			return ajc$this.menuService
				.getMenusByLocators(context, changedSince, locators, criteria); 
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

    // Spring transaction layer for getMenusByLocators.
    static final List getMenusByLocators_aroundBody80(final MenuFacadeImpl ajc$this, CallContext context,
        int changedSince, List locators, MenuGetMultiCriteria criteria, JoinPoint thisJoinPoint) {
        return (List) AnnotationTransactionAspect.aspectOf()
				.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
						ajc$this, new MenuFacadeImpl$AjcClosure79( new Object[] { ajc$this, context,
								Conversions.intObject(changedSince), locators, criteria, thisJoinPoint } ), getMenusByLocatorsStaticPart);
    }

    // ARTransactionalManager step for getMenusByLocators.
    static final List getMenusByLocators_aroundBody82(final MenuFacadeImpl ajc$this, CallContext context,
        int changedSince, List locators, MenuGetMultiCriteria criteria, JoinPoint thisJoinPoint) {
        try {
        return (List) ARTransactionalManager.aspectOf().manageTransaction(
				new MenuFacadeImpl$AjcClosure81(new Object[]{ajc$this, context, Conversions.intObject(changedSince), locators, criteria, thisJoinPoint })
						.linkClosureAndJoinPoint(69648) );
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Access check for getMenusByLocators at ValidUser level.
    static final List getMenusByLocators_aroundBody84(final MenuFacadeImpl ajc$this, CallContext context,
        int changedSince, List locators, MenuGetMultiCriteria criteria, JoinPoint thisJoinPoint) {
        try {
        return (List) AccessControlInterceptor.aspectOf().monitorFacadeMethod(
				new MenuFacadeImpl$AjcClosure83(new Object[]{ajc$this, context, Conversions.intObject(changedSince), locators, criteria, thisJoinPoint })
						.linkClosureAndJoinPoint(69648),
				(AccessControlledMethod) (getMenusByLocatorsAccessAnno == null 
					?(getMenusByLocatorsAccessAnno = MenuFacadeImpl.class.getDeclaredMethod("getMenusByLocators", new Class[]{CallContext.class, int.class, List.class, MenuGetMultiCriteria.class}).getAnnotation(AccessControlledMethod.class))
					: getMenusByLocatorsAccessAnno));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

// Innermost step for getMenusFromDef; the buffer and the filter list reach the service as given.
static final Map getMenusFromDef_aroundBody86(MenuFacadeImpl ajc$this, CallContext context, byte[] defBuffer, List filteringMenuNames, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint thisJoinPoint) {
		try {
			return ajc$this.menuService.getMenusFromDef(context, defBuffer, filteringMenuNames, returnOption, ignoreOverlayAndCustomInDef); 
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

// Spring transaction layer for getMenusFromDef, with readOnly = true repeated on the method
// itself.
static final Map getMenusFromDef_aroundBody88(final MenuFacadeImpl ajc$this, CallContext context, byte[] defBuffer, List filteringMenuNames, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint thisJoinPoint) {
		return (Map) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(ajc$this, new MenuFacadeImpl$AjcClosure87(new Object[] { ajc$this,  context,  defBuffer,  filteringMenuNames,  Conversions.intObject(returnOption),  Conversions.booleanObject(ignoreOverlayAndCustomInDef),  thisJoinPoint } ), getMenusFromDefStaticPart);
	}

// ARTransactionalManager step for getMenusFromDef; returnOption and the flag are boxed for the
// closure.
static final Map getMenusFromDef_aroundBody90(final MenuFacadeImpl ajc$this, CallContext context, byte[] defBuffer, List filteringMenuNames, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint thisJoinPoint) {
		try {
		return (Map) ARTransactionalManager.aspectOf().manageTransaction(		new MenuFacadeImpl$AjcClosure89(new Object[]{ajc$this, context, defBuffer, filteringMenuNames, Conversions.intObject(returnOption), Conversions.booleanObject(ignoreOverlayAndCustomInDef), thisJoinPoint })
.linkClosureAndJoinPoint(69648) );
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

// Access check for getMenusFromDef at Guest level; the lookup uses byte[].class and the primitive
// int and boolean classes.
static final Map getMenusFromDef_aroundBody92(final MenuFacadeImpl ajc$this, CallContext context, byte[] defBuffer, List filteringMenuNames, int returnOption, boolean ignoreOverlayAndCustomInDef, JoinPoint thisJoinPoint) {
		try {
		return (Map) AccessControlInterceptor.aspectOf().monitorFacadeMethod(		new MenuFacadeImpl$AjcClosure91(new Object[]{ajc$this, context, defBuffer, filteringMenuNames, Conversions.intObject(returnOption), Conversions.booleanObject(ignoreOverlayAndCustomInDef), thisJoinPoint })
.linkClosureAndJoinPoint(69648),(AccessControlledMethod) (getMenusFromDefAccessAnno == null 
					?(getMenusFromDefAccessAnno = MenuFacadeImpl.class.getDeclaredMethod("getMenusFromDef", new Class[]{CallContext.class, byte[].class, List.class, int.class, boolean.class}).getAnnotation(AccessControlledMethod.class))
					: getMenusFromDefAccessAnno));
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

// Annotation caches start as null and are filled on first use by
// getDeclaredMethod(...).getAnnotation; after that, each call reuses the stored value.
private static Annotation getMenusFromDefTraceAnno;
private static Annotation getMenusFromDefAccessAnno;
// StaticPart fields hold each method's fixed join-point description; they are set only in
// ajc$preClinit and are read when join points are built and by the transaction aspect.
private static JoinPoint.StaticPart getMenuByNameStaticPart;
private static Annotation getMenuByNameAccessAnno;
private static Annotation getMenuByNameTraceAnno;
private static JoinPoint.StaticPart getMenuByLocatorStaticPart;
private static Annotation getMenuByLocatorAccessAnno;
private static Annotation getMenuByLocatorTraceAnno;
private static JoinPoint.StaticPart getMenusFromDefStaticPart;
private static JoinPoint.StaticPart createMenuStaticPart;
private static Annotation createMenuAccessAnno;
private static Annotation createMenuTraceAnno;
private static JoinPoint.StaticPart deleteMenuStaticPart;
private static Annotation deleteMenuAccessAnno;
private static Annotation deleteMenuTraceAnno;
private static JoinPoint.StaticPart setMenuStaticPart;
private static Annotation setMenuAccessAnno;
private static Annotation setMenuTraceAnno;
private static JoinPoint.StaticPart getMenuClassStaticPart;
private static Annotation getMenuClassAccessAnno;
private static Annotation getMenuClassNonTraceAnno;
private static JoinPoint.StaticPart getMenuNamesStaticPart;
private static Annotation getMenuNamesAccessAnno;
private static Annotation getMenuNamesTraceAnno;
private static JoinPoint.StaticPart getMenuLocatorsStaticPart;
private static Annotation getMenuLocatorsAccessAnno;
private static Annotation getMenuLocatorsTraceAnno;
private static JoinPoint.StaticPart getMenusStaticPart;
private static Annotation getMenusAccessAnno;
private static Annotation getMenusTraceAnno;
private static JoinPoint.StaticPart getMenusByLocatorsStaticPart;
private static Annotation getMenusByLocatorsAccessAnno;
private static Annotation getMenusByLocatorsTraceAnno;

static {
// Runs once when the class is loaded, so every StaticPart is set before any instance method can
// run.
ajc$preClinit();
}

// Builds the method-execution StaticPart for each public method, one per overload, covering all
// eleven StaticPart fields.
private static void ajc$preClinit() {
// The Factory records the source file name and the declaring class for every signature it creates.
Factory factory=new Factory("MenuFacadeImpl.java", MenuFacadeImpl.class);
// Signature strings give the modifiers ("1" is Modifier.PUBLIC), the name, the declaring type, the
// parameter types separated by colons, the parameter names, the exception type and the return
// type; they must match the real method.
getMenuByNameStaticPart=factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMenu", "com.zaldetra.arsys.server.facade.impl.MenuFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.criteria.MenuGetCriteria", "context:name:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.menu.Menu"), 64);
getMenuByLocatorStaticPart=factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMenu", "com.zaldetra.arsys.server.facade.impl.MenuFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.locators.MetadataDefLocator:com.zaldetra.arsys.domain.criteria.MenuGetCriteria", "context:locator:criteria", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.menu.Menu"), 72);
// "[B" is the JVM descriptor for byte[], matching the defBuffer parameter.
getMenusFromDefStaticPart=factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMenusFromDef", "com.zaldetra.arsys.server.facade.impl.MenuFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:[B:java.util.List:int:boolean", "context:defBuffer:filteringMenuNames:returnOption:ignoreOverlayAndCustomInDef", "com.zaldetra.arsys.domain.etc.ARException", "java.util.Map"), 189);
createMenuStaticPart=factory.makeSJP("method-execution", factory.makeMethodSig("1", "createMenu", "com.zaldetra.arsys.server.facade.impl.MenuFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.menu.Menu:java.lang.String:java.lang.String", "context:menu:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 83);
deleteMenuStaticPart=factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteMenu", "com.zaldetra.arsys.server.facade.impl.MenuFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:com.zaldetra.arsys.domain.constants.DeleteOptions:java.lang.String:java.lang.String", "context:menuName:deleteOptions:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 99);
setMenuStaticPart=factory.makeSJP("method-execution", factory.makeMethodSig("1", "setMenu", "com.zaldetra.arsys.server.facade.impl.MenuFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.menu.Menu:com.zaldetra.arsys.domain.criteria.MenuSetCriteria:java.lang.String:java.lang.String", "context:menu:criteria:omlLabel:taskName", "com.zaldetra.arsys.domain.etc.ARException", "void"), 116);
getMenuClassStaticPart=factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMenuClass", "com.zaldetra.arsys.server.facade.impl.MenuFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:menuName", "com.zaldetra.arsys.domain.etc.ARException", "java.lang.Class"), 141);
getMenuNamesStaticPart=factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMenuNames", "com.zaldetra.arsys.server.facade.impl.MenuFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:int:com.zaldetra.arsys.domain.properties.ObjectPropertyMap:java.util.List:java.util.List", "context:changedSince:properties:actLinkList:formList", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 150);
getMenuLocatorsStaticPart=factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMenuLocators", "com.zaldetra.arsys.server.facade.impl.MenuFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:int:com.zaldetra.arsys.domain.properties.ObjectPropertyMap:java.util.List:java.util.List", "context:changedSince:properties:actLinkList:formList", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 161);
getMenusStaticPart=factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMenus", "com.zaldetra.arsys.server.facade.impl.MenuFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:int:java.util.List:com.zaldetra.arsys.domain.criteria.MenuGetMultiCriteria", "context:changedSince:names:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 170);
getMenusByLocatorsStaticPart=factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMenusByLocators", "com.zaldetra.arsys.server.facade.impl.MenuFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:int:java.util.List:com.zaldetra.arsys.domain.criteria.MenuGetMultiCriteria", "context:changedSince:locators:criteria", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 179);
}

	// rethrows any throwable unchecked, so checked exceptions pass through the static helpers
	private static final <T extends Throwable> RuntimeException rethrow(
            Throwable t) throws T {
		// T is inferred as RuntimeException at each call site and the cast is erased at run time,
		// so t is thrown as is, checked exceptions included, without being wrapped.
		throw (T) t;
	}

}
