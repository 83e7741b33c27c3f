/*
 * Exposes overlay creation, overlay conversion and overlay-group lookup, and routes each public
 * call through a fixed chain of aspect stages before it reaches a static body method. For
 * createOverlay the chain runs tracing, then access control, post-transaction operations, the
 * ARTransactionalManager, the Spring transaction aspect, and finally doCreateOverlay.
 * convertOverlay follows the same order into doConvertOverlay, while getOverlayGroups has no
 * post-transaction stage. Each stage builds a numbered closure whose run method calls the next
 * static stage with the captured arguments. The body methods hand the real work to the overlay,
 * overlay-group, user and object-version services held in final fields.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.AssociationLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.LocalizableStringLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.VuiLocator;
import com.zaldetra.arsys.domain.locators.impl.ActiveLinkLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.AssociationLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.ContainerLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.EscalationLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FilterLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FormLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.ImageLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.LocalizableStringLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.MenuLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.ProcessLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.VuiLocatorImpl;
import com.zaldetra.arsys.domain.overlay.OverlayConversionType;
import com.zaldetra.arsys.domain.overlay.OverlayGroup;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.ebo.user.UserService;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.OverlayService;
import com.zaldetra.arsys.server.facade.OverlayFacade;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.ObjectReservationApiMethod;
import com.zaldetra.arsys.server.internal.annotation.PostTransactionalOps;
import com.zaldetra.arsys.server.internal.annotation.TraceableApiMethod;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.AccessControlInterceptor;
import com.zaldetra.arsys.server.internal.aspects.ApiTracer;
import com.zaldetra.arsys.server.internal.aspects.ObjectReservationHandler;
import com.zaldetra.arsys.server.internal.aspects.PostTransactionalOpsHandler;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Implementation of the OverlayFacade.
 * Delegates the OML methods into the OverlayService.
 */
@Transactional(readOnly = true, rollbackFor = ARException.class)
public class OverlayFacadeImpl implements OverlayFacade {
	
	/**
	 * Receives every create and convert request from the body methods doCreateOverlay,
	 * doCallCreateOverlay and doConvertOverlay.
	 */
	private final OverlayService             overlayService;
    /**
     * Labelled with omlLabel at the start of each create and convert body, before any overlay
     * service call runs.
     */
    private final ObjectVersionService       objectVersionService;
    /**
     * Supplies doGetOverlayGroups with either every overlay group or the groups of one user.
     */
    private final OverlayGroupService        overlayGroupService;
    /**
     * Used only to resolve another user's name when an admin asks for that user's overlay groups.
     */
    private final UserService                userService;

    /**
     * Initializes service beans for the OverlayFacade
     * @param overlayService The overlay service implementation
     * @param objectVersionService Object history service implementation
     * @param overlayGroupService Overlay group service implementation
     * @param userService User service implementation
     */
    public OverlayFacadeImpl(OverlayService            overlayService, 
                             final ObjectVersionService      objectVersionService,
                             OverlayGroupService       overlayGroupService,
                             UserService               userService) {
        this.overlayService = overlayService;
        this.objectVersionService = objectVersionService;
        this.overlayGroupService = overlayGroupService;
        this.userService = userService;
        // Hands the overlay service this same object version instance, so the label the body
        // methods set is held by the instance the overlay service was given.
        overlayService.setObjectVersionService(objectVersionService);
    }

	
	/**
	 * @see com.zaldetra.arsys.server.facade.OverlayFacade#createOverlay	 
	 */	
    @TraceableApiMethod ( logMessage = "name %s, ((overlaid != null) ? overlaid.getMetadataDefName() : \"NULL\")")
    @AccessControlledMethod (authorization=AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin=true, checkOverlayAccess=true, designCall=true)
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(readOnly = false, rollbackFor = ARException.class)
	@Override
	public void createOverlay (final CallContext context,
			final MetadataDefLocator overlaid,
			final String omlLabel,
			final Long  extendMask,
			final Long  inheritMask)
	throws ARException {
		// Starts the chain at its outermost stage: the join point records this call's arguments,
		// closure 9 carries them into createOverlayWithAccessControl, and the tracer wraps the
		// whole run.
		try {
			JoinPoint point = Factory.makeJP(createOverlayStaticPart, this, this,
					new Object[] {context, overlaid, omlLabel, extendMask, inheritMask});
			ApiTracer tracer = ApiTracer.aspectOf();
			// 69648: closure flags used for every woven call chain of this class
			ProceedingJoinPoint tracedPoint = new OverlayFacadeImplClosure9(
					new Object[] {this, context, overlaid, omlLabel, extendMask, inheritMask, point})
					.linkClosureAndJoinPoint(69648);
			// The trace annotation is read by reflection only while the static cache is still
			// null; after the first call the cached value is reused.
			Annotation annotation = createOverlayTraceAnno;
			if (annotation == null) {
				annotation = OverlayFacadeImpl.class.getDeclaredMethod("createOverlay", CallContext.class,
						MetadataDefLocator.class, String.class, Long.class, Long.class)
						.getAnnotation(TraceableApiMethod.class);
				createOverlayTraceAnno = annotation;
			}
			// The tracer's return value is dropped because createOverlay returns nothing; a
			// failure in any inner stage surfaces here.
			tracer.monitor(tracedPoint, (TraceableApiMethod) annotation);
		} catch (Throwable thrown) {
			// rethrow passes ARException and every other throwable up as the same object, so
			// callers see the service's own exception rather than a wrapper.
			throw rethrow(thrown);
		}
	}

	/**
	 * @see com.zaldetra.arsys.server.facade.OverlayFacade#convertOverlay(com.zaldetra.arsys.domain.context.CallContext, com.zaldetra.arsys.domain.locators.MetadataDefLocator, com.zaldetra.arsys.domain.locators.MetadataDefLocator, java.lang.String, com.zaldetra.arsys.domain.overlay.OverlayConversionType)	 
	 */	
    @TraceableApiMethod
    @AccessControlledMethod(authorization=AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin=true, checkOverlayAccess=true, designCall=true)
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(readOnly = false, rollbackFor = ARException.class)    
	@Override
	public MetadataDefLocator convertOverlay (final CallContext context,
			final MetadataDefLocator baseLocator,
			final MetadataDefLocator customLocator,
			final String omlLabel,
			final OverlayConversionType convertType)
	throws ARException {
		// Same tracing entry as createOverlay, but closure 19 starts the convert chain and the
		// tracer's return value is the converted locator.
		try {
			JoinPoint point = Factory.makeJP(convertOverlayStaticPart, this, this,
					new Object[] {context, baseLocator, customLocator, omlLabel, convertType});
			ApiTracer tracer = ApiTracer.aspectOf();
			ProceedingJoinPoint tracedPoint = new OverlayFacadeImplClosure19(
					new Object[] {this, context, baseLocator, customLocator, omlLabel, convertType, point})
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = convertOverlayTraceAnno;
			if (annotation == null) {
				annotation = OverlayFacadeImpl.class.getDeclaredMethod("convertOverlay", CallContext.class,
						MetadataDefLocator.class, MetadataDefLocator.class, String.class,
						OverlayConversionType.class).getAnnotation(TraceableApiMethod.class);
				convertOverlayTraceAnno = annotation;
			}
			// The cast relies on the locator chosen by doConvertOverlay being handed back out
			// through every stage of the chain.
			return (MetadataDefLocator) tracer.monitor(tracedPoint, (TraceableApiMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}	
	
	
	/**
	 * @see com.zaldetra.arsys.server.facade.OverlayFacade#getOverlayGroups(com.zaldetra.arsys.domain.context.CallContext, java.lang.String)	 
	 */
	@Override
	@TraceableApiMethod
	@AccessControlledMethod (authorization=AccessControlService.AuthorizationLevel.ValidUser)
	@SuppressWarnings("unchecked")
	public List <OverlayGroup> getOverlayGroups (final CallContext context, final String username)
	throws ARException{
		// Entry for the group lookup; it carries no PostTransactionalOps stage, and with no
		// method-level Transactional annotation the class-level read-only setting applies.
		try {
			// With only two call arguments the join point takes them directly instead of packing
			// them into an Object array.
			JoinPoint point = Factory.makeJP(getOverlayGroupsStaticPart, this, this, context, username);
			ApiTracer tracer = ApiTracer.aspectOf();
			ProceedingJoinPoint tracedPoint = new OverlayFacadeImplClosure27(
					new Object[] {this, context, username, point})
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = getOverlayGroupsTraceAnno;
			if (annotation == null) {
				annotation = OverlayFacadeImpl.class.getDeclaredMethod("getOverlayGroups", CallContext.class,
						String.class).getAnnotation(TraceableApiMethod.class);
				getOverlayGroupsTraceAnno = annotation;
			}
			// The unchecked cast is why the method suppresses unchecked warnings; the list comes
			// from doGetOverlayGroups at the bottom of the chain.
			return (List <OverlayGroup>) tracer.monitor(tracedPoint, (TraceableApiMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Private helper that runs doBuildMetaDataLocator inside the ARTransactionalManager alone,
	 * with no tracing, access control or Spring transaction stage.
	 */
	private MetadataDefLocator buildMetaDataLocator (final MetadataDefLocator locator, final int overlayGroup) 
	throws ARException {
		try {
			// The int is boxed for the join point and the closure; closure 29 unboxes it again
			// before the body runs.
			JoinPoint point = Factory.makeJP(buildMetaDataLocatorStaticPart, this, this, locator,
					Conversions.intObject(overlayGroup));
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			return (MetadataDefLocator) manager.manageTransaction(new OverlayFacadeImplClosure29(
					new Object[] {this, locator, Conversions.intObject(overlayGroup), point})
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Private variant of createOverlay that goes only through the ARTransactionalManager into
	 * doCallCreateOverlay, skipping the tracing, access control, post-transaction, Spring
	 * transaction and reservation steps of the public chain.
	 */
	private void callCreateOverlay (final CallContext context,
			final MetadataDefLocator overlaid,
			final String omlLabel,
			final Long  extendMask,
			final Long  inheritMask)
	throws ARException {
		try {
			JoinPoint point = Factory.makeJP(callCreateOverlayStaticPart, this, this,
					new Object[] {context, overlaid, omlLabel, extendMask, inheritMask});
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			manager.manageTransaction(new OverlayFacadeImplClosure31(
					new Object[] {this, context, overlaid, omlLabel, extendMask, inheritMask, point})
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Innermost body of createOverlay: it labels the change, then dispatches on the locator's type
	 * to the matching overlay service call.
	 */
	static final void doCreateOverlay(OverlayFacadeImpl facade, CallContext context, MetadataDefLocator overlaid,
			String omlLabel, Long extendMask, Long inheritMask, JoinPoint point) {
		try {
			try {
				facade.objectVersionService.setLabelAndTaskName(omlLabel, null);
				
				// The first matching type wins, so the specific checks must stay above the final
				// createMetadataDefOverlay branch, which takes every locator not caught earlier.
				if(overlaid instanceof FieldLocator) {
					// Field and VUI overlays go through list-based service methods, so the single
					// locator is wrapped in a one-element list.
					List<FieldLocator> fieldLocators = new ArrayList <FieldLocator>();
					fieldLocators.add((FieldLocator) overlaid);
					facade.overlayService.createFieldsOverlay(context, fieldLocators, extendMask, inheritMask);
				} else if (overlaid instanceof VuiLocator) {
					List<VuiLocator> vuiLocators = new ArrayList <VuiLocator> ();
					vuiLocators.add((VuiLocator) overlaid);
					// Unlike every other branch, the VUI call passes neither the extend mask nor
					// the inherit mask.
					facade.overlayService.createVuisOverlay(context, vuiLocators);
				} else if (overlaid instanceof FormLocator) {
					facade.overlayService.createFormOverlay(context, (FormLocator) overlaid, extendMask, inheritMask, true);
				} else if (overlaid instanceof ActiveLinkLocatorImpl) {
					facade.overlayService.createActiveLinkOverlay(context, overlaid, extendMask, inheritMask, true);
				} else if (overlaid instanceof ProcessLocatorImpl) {
					facade.overlayService.createProcessOverlay(context, (ProcessLocatorImpl) overlaid, extendMask, inheritMask);
				} else if (overlaid instanceof LocalizableStringLocator) {
					facade.overlayService.createLocalizableStringOverlay(context, (LocalizableStringLocatorImpl) overlaid, extendMask, inheritMask);
				} else {
					facade.overlayService.createMetadataDefOverlay(context, overlaid, extendMask, inheritMask, true);
				}
			} finally {
				// Sits in a finally block, so the reservation handler sees the join point whether
				// the overlay was created or the service threw.
				ObjectReservationHandler.aspectOf().monitor(point);
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Innermost aspect stage: it passes closure 1 to the Spring transaction aspect's around advice
	 * together with createOverlay's static part, so doCreateOverlay runs under createOverlay's
	 * read-write transaction with rollback on ARException.
	 */
	static final void createOverlayWithTransaction(OverlayFacadeImpl facade, CallContext context,
			MetadataDefLocator overlaid, String omlLabel, Long extendMask, Long inheritMask, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade,
				new OverlayFacadeImplClosure1(
						new Object[] {facade, context, overlaid, omlLabel, extendMask, inheritMask, point}),
				createOverlayStaticPart);
	}

	/**
	 * Wraps the remaining stages in the ARTransactionalManager; closure 3 carries the call on to
	 * createOverlayWithTransaction.
	 */
	static final void createOverlayWithManager(OverlayFacadeImpl facade, CallContext context,
			MetadataDefLocator overlaid, String omlLabel, Long extendMask, Long inheritMask, JoinPoint point) {
		try {
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			manager.manageTransaction(new OverlayFacadeImplClosure3(
					new Object[] {facade, context, overlaid, omlLabel, extendMask, inheritMask, point})
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Lets the PostTransactionalOpsHandler surround both transactional stages; closure 5 carries
	 * the call on to createOverlayWithManager.
	 */
	static final void createOverlayWithPostOps(OverlayFacadeImpl facade, CallContext context,
			MetadataDefLocator overlaid, String omlLabel, Long extendMask, Long inheritMask, JoinPoint point) {
		try {
			PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
			handler.monitor(new OverlayFacadeImplClosure5(
					new Object[] {facade, context, overlaid, omlLabel, extendMask, inheritMask, point})
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Access-control stage reached from the tracer through closure 9; the interceptor receives
	 * createOverlay's AccessControlledMethod settings, which ask for SubAdministrator
	 * authorization with an overlay access check, and closure 7 continues to
	 * createOverlayWithPostOps.
	 */
	static final void createOverlayWithAccessControl(OverlayFacadeImpl facade, CallContext context,
			MetadataDefLocator overlaid, String omlLabel, Long extendMask, Long inheritMask, JoinPoint point) {
		try {
			AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
			ProceedingJoinPoint controlledPoint = new OverlayFacadeImplClosure7(
					new Object[] {facade, context, overlaid, omlLabel, extendMask, inheritMask, point})
					.linkClosureAndJoinPoint(69648);
			// Cached apart from the trace annotation because this stage reads a different
			// annotation type from the same createOverlay method.
			Annotation annotation = createOverlayAccessAnno;
			if (annotation == null) {
				annotation = OverlayFacadeImpl.class.getDeclaredMethod("createOverlay", CallContext.class,
						MetadataDefLocator.class, String.class, Long.class, Long.class)
						.getAnnotation(AccessControlledMethod.class);
				createOverlayAccessAnno = annotation;
			}
			interceptor.monitorFacadeMethod(controlledPoint, (AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Innermost body of convertOverlay: it labels the change, rejects callers by overlay group
	 * membership, then picks a service conversion by conversion type and locator type.
	 */
	static final MetadataDefLocator doConvertOverlay(OverlayFacadeImpl facade, CallContext context,
			MetadataDefLocator baseLocator, MetadataDefLocator customLocator, String omlLabel,
			OverlayConversionType convertType, JoinPoint point) {
		try {
			try {
				facade.objectVersionService.setLabelAndTaskName(omlLabel, null);
				// Reject callers whose overlay group membership does not allow the conversion
				List<Integer> overlayGroupList = context.getUserObject().getOverlayGroupList();
				// A null or empty group list skips every check. Traced: [0] throws with message
				// "Overlay group : 1", [1] throws code 8877 with no message, [0, 1] and [2] pass,
				// and any list holding 999999999 throws before the tests for 0 and 1 run.
				if ( overlayGroupList != null && !overlayGroupList.isEmpty()) {
					if ( overlayGroupList.contains(999999999)) {
						throw new ARException(2, 8878, "Base and overlay group: 1");
					} else {
						boolean overlayGrpBasePresent = overlayGroupList.contains(0);
						boolean overlayGrpOnePresent = overlayGroupList.contains(1);
						// True when exactly one of groups 0 and 1 is present; a list holding both
						// or neither lets the conversion go on.
						if ( (overlayGrpBasePresent && !overlayGrpOnePresent) ||
								(overlayGrpOnePresent && !overlayGrpBasePresent)) {
							if ( overlayGrpBasePresent )
								throw new ARException(2, 8878, "Overlay group : 1");
							else
								throw new ARException(2, 8877);
						}
					}
				}

				// Stays null when convertType matches no branch, and that null is what the method
				// returns.
				MetadataDefLocator result = null;
				// Within each conversion type the typed overloads come before the generic
				// MetadataDefLocator call; moving a generic branch up would send field, form and
				// VUI locators to it instead. Conversion to overlay needs both locators to be
				// fields for the typed call, conversion to base tests only customLocator, and
				// conversion to custom tests only baseLocator.
				if(convertType == OverlayConversionType.CONVERT_TO_OVERLAY && 
						baseLocator instanceof FieldLocator && 
						customLocator instanceof FieldLocator){
					result = facade.overlayService.convertToOverlay(context, (FieldLocator)baseLocator, (FieldLocator)customLocator);
				}else if(convertType == OverlayConversionType.CONVERT_TO_OVERLAY) {
					result = facade.overlayService.convertToOverlay(context, baseLocator, customLocator);
				}else if(convertType == OverlayConversionType.CONVERT_TO_BASE && 
						customLocator instanceof FormLocator) {
					result = facade.overlayService.convertToBase(context, (FormLocator)customLocator);	    	
				}else if(convertType == OverlayConversionType.CONVERT_TO_BASE && 
						customLocator instanceof FieldLocator) {
					result = facade.overlayService.convertToBase(context, (FieldLocator)customLocator);
				}else if(convertType == OverlayConversionType.CONVERT_TO_BASE && 
						customLocator instanceof VuiLocator){
					result = facade.overlayService.convertToBase(context, (VuiLocator)customLocator);	
				}else if(convertType == OverlayConversionType.CONVERT_TO_BASE) {
					result = facade.overlayService.convertToBase(context, customLocator);	    	
				}else if(convertType == OverlayConversionType.CONVERT_TO_CUSTOM && 
						baseLocator instanceof FormLocator) {
					result = facade.overlayService.convertToCustom(context, (FormLocator)baseLocator);
				}else if(convertType == OverlayConversionType.CONVERT_TO_CUSTOM && 
						baseLocator instanceof FieldLocator) {
					result = facade.overlayService.convertToCustom(context, (FieldLocator)baseLocator);
				}else if(convertType == OverlayConversionType.CONVERT_TO_CUSTOM && 
						baseLocator instanceof VuiLocator) {
					result = facade.overlayService.convertToCustom(context, (VuiLocator)baseLocator);
				}else if(convertType == OverlayConversionType.CONVERT_TO_CUSTOM) {
					result = facade.overlayService.convertToCustom(context, baseLocator);
				}
				
				return result;
			} finally {
				// As in doCreateOverlay, the reservation handler runs in finally, after a result
				// is chosen or an exception is thrown.
				ObjectReservationHandler.aspectOf().monitor(point);
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Spring transaction stage for convertOverlay; closure 11 runs doConvertOverlay under
	 * convertOverlay's read-write, rollback-on-ARException settings, and the locator it returns is
	 * passed back.
	 */
	static final MetadataDefLocator convertOverlayWithTransaction(OverlayFacadeImpl facade, CallContext context,
			MetadataDefLocator baseLocator, MetadataDefLocator customLocator, String omlLabel,
			OverlayConversionType convertType, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		return (MetadataDefLocator) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade,
				new OverlayFacadeImplClosure11(
						new Object[] {facade, context, baseLocator, customLocator, omlLabel, convertType, point}),
				convertOverlayStaticPart);
	}

	/**
	 * ARTransactionalManager stage of the convert chain; closure 13 carries the call on to
	 * convertOverlayWithTransaction.
	 */
	static final MetadataDefLocator convertOverlayWithManager(OverlayFacadeImpl facade, CallContext context,
			MetadataDefLocator baseLocator, MetadataDefLocator customLocator, String omlLabel,
			OverlayConversionType convertType, JoinPoint point) {
		try {
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			return (MetadataDefLocator) manager.manageTransaction(new OverlayFacadeImplClosure13(
					new Object[] {facade, context, baseLocator, customLocator, omlLabel, convertType, point})
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Post-transaction stage of the convert chain; closure 15 carries the call on to
	 * convertOverlayWithManager.
	 */
	static final MetadataDefLocator convertOverlayWithPostOps(OverlayFacadeImpl facade, CallContext context,
			MetadataDefLocator baseLocator, MetadataDefLocator customLocator, String omlLabel,
			OverlayConversionType convertType, JoinPoint point) {
		try {
			PostTransactionalOpsHandler handler = PostTransactionalOpsHandler.aspectOf();
			return (MetadataDefLocator) handler.monitor(new OverlayFacadeImplClosure15(
					new Object[] {facade, context, baseLocator, customLocator, omlLabel, convertType, point})
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Access-control stage entered through closure 19 from the tracer; it hands over
	 * convertOverlay's AccessControlledMethod annotation, and closure 17 continues to
	 * convertOverlayWithPostOps.
	 */
	static final MetadataDefLocator convertOverlayWithAccessControl(OverlayFacadeImpl facade, CallContext context,
			MetadataDefLocator baseLocator, MetadataDefLocator customLocator, String omlLabel,
			OverlayConversionType convertType, JoinPoint point) {
		try {
			AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
			ProceedingJoinPoint controlledPoint = new OverlayFacadeImplClosure17(
					new Object[] {facade, context, baseLocator, customLocator, omlLabel, convertType, point})
					.linkClosureAndJoinPoint(69648);
			// Looked up by reflection on first use and kept in the static cache afterwards, as in
			// the other stages.
			Annotation annotation = convertOverlayAccessAnno;
			if (annotation == null) {
				annotation = OverlayFacadeImpl.class.getDeclaredMethod("convertOverlay", CallContext.class,
						MetadataDefLocator.class, MetadataDefLocator.class, String.class,
						OverlayConversionType.class).getAnnotation(AccessControlledMethod.class);
				convertOverlayAccessAnno = annotation;
			}
			return (MetadataDefLocator) interceptor.monitorFacadeMethod(controlledPoint,
					(AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Chooses whose groups to return from who the caller is and which name was requested.
	 */
	static final List<OverlayGroup> doGetOverlayGroups(OverlayFacadeImpl facade, CallContext context,
			String username, JoinPoint point) {
		try {
			List <OverlayGroup> result = null;
			// Traced: an admin passing null gets every group; a caller naming themselves gets
			// their own groups from the context's user object; an admin naming someone else gets
			// that user's groups after a lookup by name; a non-admin naming someone else gets an
			// empty list, not an error.
			if (username == null && context.isAdminUser()) {
				result = facade.overlayGroupService.getAllOverlayGroups();
			} else if (context.getUser().equals(username)) {
				result =  facade.overlayGroupService.getOverlayGroupIds(context.getUserObject());
			} else if(context.isAdminUser()) {
				User user = facade.userService.getUserByName(username);
				result =  facade.overlayGroupService.getOverlayGroupIds(user);
			}
			else {
				result =  new ArrayList<OverlayGroup>();
			}

			return result;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Spring transaction stage for the lookup; closure 21 runs doGetOverlayGroups under the
	 * class-level read-only setting, as getOverlayGroups declares no transaction settings of its
	 * own.
	 */
	@SuppressWarnings("unchecked")
	static final List<OverlayGroup> getOverlayGroupsWithTransaction(OverlayFacadeImpl facade, CallContext context,
			String username, JoinPoint point) {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		return (List<OverlayGroup>) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(facade,
				new OverlayFacadeImplClosure21(new Object[] {facade, context, username, point}),
				getOverlayGroupsStaticPart);
	}

	/**
	 * ARTransactionalManager stage of the lookup chain; closure 23 carries the call on to
	 * getOverlayGroupsWithTransaction.
	 */
	@SuppressWarnings("unchecked")
	static final List<OverlayGroup> getOverlayGroupsWithManager(OverlayFacadeImpl facade, CallContext context,
			String username, JoinPoint point) {
		try {
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			return (List<OverlayGroup>) manager.manageTransaction(new OverlayFacadeImplClosure23(
					new Object[] {facade, context, username, point})
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Access-control stage entered through closure 27; getOverlayGroups only asks for a valid
	 * user, and closure 25 goes straight to getOverlayGroupsWithManager with no post-transaction
	 * stage between.
	 */
	@SuppressWarnings("unchecked")
	static final List<OverlayGroup> getOverlayGroupsWithAccessControl(OverlayFacadeImpl facade, CallContext context,
			String username, JoinPoint point) {
		try {
			AccessControlInterceptor interceptor = AccessControlInterceptor.aspectOf();
			ProceedingJoinPoint controlledPoint = new OverlayFacadeImplClosure25(
					new Object[] {facade, context, username, point})
					.linkClosureAndJoinPoint(69648);
			Annotation annotation = getOverlayGroupsAccessAnno;
			if (annotation == null) {
				annotation = OverlayFacadeImpl.class.getDeclaredMethod("getOverlayGroups", CallContext.class,
						String.class).getAnnotation(AccessControlledMethod.class);
				getOverlayGroupsAccessAnno = annotation;
			}
			return (List<OverlayGroup>) interceptor.monitorFacadeMethod(controlledPoint,
					(AccessControlledMethod) annotation);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Returns a new locator of the same kind and name but with the given overlay group. Traced: a
	 * VuiLocator for form "F" with VUI id 5 and group 2 becomes VuiLocatorImpl("F", 5, 2); field
	 * and VUI locators use their form locator's name plus their own id; any other type is returned
	 * unchanged, without the new group.
	 */
	static final MetadataDefLocator doBuildMetaDataLocator(OverlayFacadeImpl facade, MetadataDefLocator locator,
			int overlayGroup, JoinPoint point) {
		if (locator instanceof FormLocator)
			return new FormLocatorImpl(locator.getMetadataDefName(), overlayGroup);
		else if (locator instanceof FilterLocatorImpl)
			return new FilterLocatorImpl(locator.getMetadataDefName(), overlayGroup);
		else if (locator instanceof EscalationLocatorImpl)
			return new EscalationLocatorImpl(locator.getMetadataDefName(), overlayGroup);
		else if (locator instanceof ActiveLinkLocatorImpl)
			return new ActiveLinkLocatorImpl(locator.getMetadataDefName(), overlayGroup);
		else if (locator instanceof ContainerLocatorImpl)
			return new ContainerLocatorImpl(locator.getMetadataDefName(), overlayGroup);
		else if (locator instanceof MenuLocatorImpl)
			return new MenuLocatorImpl(locator.getMetadataDefName(), overlayGroup);
		else if (locator instanceof ImageLocatorImpl)
			return new ImageLocatorImpl(locator.getMetadataDefName(), overlayGroup);
		else if (locator instanceof FieldLocator)
			return new FieldLocatorImpl(((FieldLocator) locator).getFormLocator().getFormName(),
					((FieldLocator) locator).getFieldId(), overlayGroup);
		else if (locator instanceof VuiLocator)
			return new VuiLocatorImpl(((VuiLocator) locator).getFormLocator().getFormName(),
					((VuiLocator) locator).getVuiId(), overlayGroup);
		else if (locator instanceof AssociationLocator)
			return new AssociationLocatorImpl(locator.getMetadataDefName(), overlayGroup);
		else
			return locator;
	}

    /**
     * Same type dispatch as doCreateOverlay, but with no finally block, so the reservation handler
     * is not called on this path.
     */
    static final void doCallCreateOverlay (OverlayFacadeImpl facade,
            final CallContext context,
            final MetadataDefLocator overlaid,
            final String omlLabel,
            final Long  extendMask,
            final Long  inheritMask,
            final JoinPoint point)
    {
        
    	try {
	        facade.objectVersionService.setLabelAndTaskName(omlLabel, null);
	        
	        if(overlaid instanceof FieldLocator) {
	            List<FieldLocator> fieldLocators = new ArrayList <FieldLocator>();
	            fieldLocators.add((FieldLocator) overlaid);
	            facade.overlayService.createFieldsOverlay(context, fieldLocators, extendMask, inheritMask);
	        } else if (overlaid instanceof VuiLocator) {
	            List<VuiLocator> vuiLocators = new ArrayList <VuiLocator> ();
	            vuiLocators.add((VuiLocator) overlaid);
	            facade.overlayService.createVuisOverlay(context, vuiLocators);
	        } else if (overlaid instanceof FormLocator) {
	            facade.overlayService.createFormOverlay(context, (FormLocator) overlaid, extendMask, inheritMask, true);
	        } else if (overlaid instanceof ActiveLinkLocatorImpl) {
	            facade.overlayService.createActiveLinkOverlay(context, overlaid, extendMask, inheritMask, true);
	        } else if (overlaid instanceof ProcessLocatorImpl) {
	            facade.overlayService.createProcessOverlay(context, (ProcessLocatorImpl) overlaid, extendMask, inheritMask);
	        } else if (overlaid instanceof LocalizableStringLocator) {
	            facade.overlayService.createLocalizableStringOverlay(context, (LocalizableStringLocatorImpl) overlaid, extendMask, inheritMask);
	        } else {
	            facade.overlayService.createMetadataDefOverlay(context, overlaid, extendMask, inheritMask, true);
	        }
    	} catch (Throwable thrown) {
    		throw rethrow(thrown);
    	}
    }

    // Join point metadata and cached annotations used by the aspect call chains
    private static JoinPoint.StaticPart createOverlayStaticPart;
    /**
     * These annotation caches stay null until the first call of the matching stage fills them by
     * reflection; the StaticPart fields are set at class load instead.
     */
    private static Annotation createOverlayAccessAnno;
    private static Annotation createOverlayTraceAnno;
	private static JoinPoint.StaticPart convertOverlayStaticPart;
	private static Annotation convertOverlayAccessAnno;
	private static Annotation convertOverlayTraceAnno;
	private static JoinPoint.StaticPart getOverlayGroupsStaticPart;
	private static Annotation getOverlayGroupsAccessAnno;
	private static Annotation getOverlayGroupsTraceAnno;
	private static JoinPoint.StaticPart buildMetaDataLocatorStaticPart;
	private static JoinPoint.StaticPart callCreateOverlayStaticPart;

    static {
        // Runs when the class loads, so the StaticPart fields are set before any stage can use
        // them.
        initJoinPoints();
    }

    /**
     * Builds one static part per intercepted method, recording its name, declaring type, parameter
     * types and names, thrown exception and return type; every join point made for that method
     * shares it.
     */
    private static void initJoinPoints() {
	        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("OverlayFacadeImpl.java", OverlayFacadeImpl.class);
	        createOverlayStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createOverlay", "com.zaldetra.arsys.server.facade.impl.OverlayFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.locators.MetadataDefLocator:java.lang.String:java.lang.Long:java.lang.Long", "context:overlaid:omlLabel:extendMask:inheritMask", "com.zaldetra.arsys.domain.etc.ARException", "void"), 69);
	        convertOverlayStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "convertOverlay", "com.zaldetra.arsys.server.facade.impl.OverlayFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.locators.MetadataDefLocator:com.zaldetra.arsys.domain.locators.MetadataDefLocator:java.lang.String:com.zaldetra.arsys.domain.overlay.OverlayConversionType", "context:baseLocator:customLocator:omlLabel:convertType", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.locators.MetadataDefLocator"), 104);
	        getOverlayGroupsStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getOverlayGroups", "com.zaldetra.arsys.server.facade.impl.OverlayFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "context:username", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 183);
	        buildMetaDataLocatorStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "buildMetaDataLocator", "com.zaldetra.arsys.server.facade.impl.OverlayFacadeImpl", "com.zaldetra.arsys.domain.locators.MetadataDefLocator:int", "locator:overlayGroup", "com.zaldetra.arsys.domain.etc.ARException", "com.zaldetra.arsys.domain.locators.MetadataDefLocator"), 202);
	        callCreateOverlayStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "callCreateOverlay", "com.zaldetra.arsys.server.facade.impl.OverlayFacadeImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.domain.locators.MetadataDefLocator:java.lang.String:java.lang.Long:java.lang.Long", "context:overlaid:omlLabel:extendMask:inheritMask", "com.zaldetra.arsys.domain.etc.ARException", "void"), 231);
    }

    // Rethrows any throwable, checked or not, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is checked at run time and the
        // original object is thrown; the RuntimeException return type lets call sites write throw
        // rethrow(...) so the compiler treats that path as ending.
        throw (T) thrown;
    }
}
