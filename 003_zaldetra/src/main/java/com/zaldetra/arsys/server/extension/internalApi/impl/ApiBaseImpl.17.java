package com.zaldetra.arsys.server.extension.internalApi.impl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.server.facade.AccessControlFacade;
import com.zaldetra.arsys.server.facade.ActiveLinkFacade;
import com.zaldetra.arsys.server.facade.AlertFacade;
import com.zaldetra.arsys.server.facade.ChunkCacheFacade;
import com.zaldetra.arsys.server.facade.ClientManagementTransactionFacade;
import com.zaldetra.arsys.server.facade.CurrencyFacade;
import com.zaldetra.arsys.server.facade.DocumentFacade;
import com.zaldetra.arsys.server.facade.EntryFacade;
import com.zaldetra.arsys.server.facade.EventStatisticsFacade;
import com.zaldetra.arsys.server.facade.ExpandMenuFacade;
import com.zaldetra.arsys.server.facade.ExtensionFacade;
import com.zaldetra.arsys.server.facade.FormFacade;
import com.zaldetra.arsys.server.facade.ImageFacade;
import com.zaldetra.arsys.server.facade.ImportExportFacade;
import com.zaldetra.arsys.server.facade.LicenseFacade;
import com.zaldetra.arsys.server.facade.LocalizableStringFacade;
import com.zaldetra.arsys.server.facade.MenuFacade;
import com.zaldetra.arsys.server.facade.ProcessFacade;
import com.zaldetra.arsys.server.facade.RelatedEntryFacade;
import com.zaldetra.arsys.server.facade.StatisticsFacade;
import com.zaldetra.arsys.server.facade.SupportFileFacade;
import com.zaldetra.arsys.server.facade.ViewFacade;
import com.zaldetra.arsys.server.facade.WorkflowDebuggerFacade;
import com.zaldetra.arsys.server.facade.WorkflowFacade;
import com.zaldetra.arsys.server.facade.XmlEntryFacade;
import com.zaldetra.arsys.server.internal.aspects.ApiEventAspect;
import com.zaldetra.arsys.services.v1.platform.ApiBase;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Every public method here, the setters and destroy included, hands its real body to
 * ApiEventAspect.apiMethod instead of running it inline. Whatever the aspect does before or after
 * a call applies uniformly to all of them.
 */
public class ApiBaseImpl implements ApiBase {
    /**
     * Each static part describes exactly one method, numbered 348 to 374 in declaration order.
     * Giving two methods the same field would make the aspect report calls under the wrong
     * signature.
     */
    private static JoinPoint.StaticPart ajc$tjp_348;
    private static JoinPoint.StaticPart ajc$tjp_349;
    private static JoinPoint.StaticPart ajc$tjp_350;
    private static JoinPoint.StaticPart ajc$tjp_351;
    private static JoinPoint.StaticPart ajc$tjp_352;
    private static JoinPoint.StaticPart ajc$tjp_353;
    private static JoinPoint.StaticPart ajc$tjp_354;
    private static JoinPoint.StaticPart ajc$tjp_355;
    private static JoinPoint.StaticPart ajc$tjp_356;
    private static JoinPoint.StaticPart ajc$tjp_357;
    private static JoinPoint.StaticPart ajc$tjp_358;
    private static JoinPoint.StaticPart ajc$tjp_359;
    private static JoinPoint.StaticPart ajc$tjp_360;
    private static JoinPoint.StaticPart ajc$tjp_361;
    private static JoinPoint.StaticPart ajc$tjp_362;
    private static JoinPoint.StaticPart ajc$tjp_363;
    private static JoinPoint.StaticPart ajc$tjp_364;
    private static JoinPoint.StaticPart ajc$tjp_365;
    private static JoinPoint.StaticPart ajc$tjp_366;
    private static JoinPoint.StaticPart ajc$tjp_367;
    private static JoinPoint.StaticPart ajc$tjp_368;
    private static JoinPoint.StaticPart ajc$tjp_369;
    private static JoinPoint.StaticPart ajc$tjp_370;
    private static JoinPoint.StaticPart ajc$tjp_371;
    private static JoinPoint.StaticPart ajc$tjp_372;
    private static JoinPoint.StaticPart ajc$tjp_373;
    private static JoinPoint.StaticPart ajc$tjp_374;

    // Each API method runs its body through ApiEventAspect.apiMethod, wrapped in a woven closure.
    public List<LocalizableString> getListLocalizableString(InternalCallContext context, long changedSince,
            List<String> bundles, List<String> locales, List<Integer> ownerTypes, List<String> ownerIds,
            List<String> stringIds, LocalizableStringCriteria criteria) throws ARException {
        try {
            // The args array feeds the join point, and its order must match the parameter order,
            // since the aspect sees arguments by index. This copy is separate from the state array
            // below, so a change to one must be mirrored in the other.
            Object[] args = new Object[8];
            args[0] = context;
            // An Object[] cannot hold a primitive long, so changedSince is boxed here and boxed
            // again for the state array. For example, 0L becomes a Long holding 0, not null.
            args[1] = Conversions.longObject(changedSince);
            args[2] = bundles;
            args[3] = locales;
            args[4] = ownerTypes;
            args[5] = ownerIds;
            args[6] = stringIds;
            args[7] = criteria;
            JoinPoint point = Factory.makeJP(ajc$tjp_348, this, this, args);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            // The closure reads this array by position. Slot 0 is the target, slots 1 to 8 are the
            // arguments in parameter order, and the join point is last, so the length is 1 + 8 + 1
            // = 10. Reordering or resizing it makes ApiBaseImpl$AjcClosure697 read the wrong
            // values.
            Object[] state = new Object[10];
            state[0] = this;
            state[1] = context;
            state[2] = Conversions.longObject(changedSince);
            state[3] = bundles;
            state[4] = locales;
            state[5] = ownerTypes;
            state[6] = ownerIds;
            state[7] = stringIds;
            state[8] = criteria;
            state[9] = point;
            // apiMethod returns Object, so this cast to List is unchecked. A value of another type
            // only fails later, where an element is used as a LocalizableString. The constant
            // 69648 is the same in every method here and should stay paired with the closure class
            // as written.
            return (List) aspect.apiMethod(new ApiBaseImpl$AjcClosure697(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // Every throwable from the aspect or the body, including a declared ARException, goes
            // through rethrow$. What reaches the caller is whatever rethrow$ returns, so its
            // behaviour decides what callers must catch.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * This is a plain cast with no check. A context that is not a CallContext throws
     * ClassCastException, and a null context comes back as null.
     */
    protected CallContext castContext(InternalCallContext ctxt) throws ARException {
        CallContext ctx = (CallContext) ctxt;
        return ctx;
    }

    /**
     * destroy takes no arguments, so its join point carries none and its state holds only the
     * target and the join point. The two-element state layout must match
     * ApiBaseImpl$AjcClosure699.
     */
    public void destroy() {
        try {
            // This overload of makeJP takes no argument list, matching a method with no
            // parameters.
            JoinPoint point = Factory.makeJP(ajc$tjp_349, this, this);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, point };
            // The result of apiMethod is discarded because destroy returns nothing.
            aspect.apiMethod(new ApiBaseImpl$AjcClosure699(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The setters are routed through the aspect like the API calls, so the aspect also sees facade
     * injection. Any handling it applies, such as on a thrown error, applies here too.
     */
    public void setActiveLinkFacade(ActiveLinkFacade activeLinkFacade) {
        try {
            // The single facade argument goes straight into the join point, so a null facade is
            // recorded as a null argument.
            JoinPoint point = Factory.makeJP(ajc$tjp_350, this, this, activeLinkFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            // The state is three slots: target, facade, join point. The closure reads the facade
            // from slot 1.
            Object[] state = new Object[] { this, activeLinkFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure701(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setLicenseFacade(LicenseFacade licenseFacade) {
        try {
            // Each setter pairs its own static part with its own closure class. Static parts 350
            // to 374 match closures 701 to 749 in steps of two, in declaration order.
            JoinPoint point = Factory.makeJP(ajc$tjp_351, this, this, licenseFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, licenseFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure703(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setFormFacade(FormFacade formFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_352, this, this, formFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, formFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure705(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setXmlEntryFacade(XmlEntryFacade xmlEntryFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_353, this, this, xmlEntryFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, xmlEntryFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure707(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setExpandMenuFacade(ExpandMenuFacade expandMenuFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_354, this, this, expandMenuFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, expandMenuFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure709(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setChunkCacheFacade(ChunkCacheFacade chunkCacheFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_355, this, this, chunkCacheFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, chunkCacheFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure711(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The parameter is typed to ClientManagementTransactionFacade, so only that facade type can be
     * set through this path.
     */
    public void setClientManagementTransactionFacade(ClientManagementTransactionFacade clientManagementTransactionFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_356, this, this, clientManagementTransactionFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, clientManagementTransactionFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure713(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setEventStatisticsFacade(EventStatisticsFacade eventStatisticsFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_357, this, this, eventStatisticsFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, eventStatisticsFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure715(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setWorkflowDebuggerFacade(WorkflowDebuggerFacade workflowDebuggerFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_358, this, this, workflowDebuggerFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, workflowDebuggerFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure717(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setAccessControlFacade(AccessControlFacade accessControlFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_359, this, this, accessControlFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, accessControlFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure719(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setLocalizableStringFacade(LocalizableStringFacade localizableStringFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_360, this, this, localizableStringFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, localizableStringFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure721(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setWorkflowFacade(WorkflowFacade workflowFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_361, this, this, workflowFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, workflowFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure723(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setMenuFacade(MenuFacade menuFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_362, this, this, menuFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, menuFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure725(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setCurrencyFacade(CurrencyFacade currencyFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_363, this, this, currencyFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, currencyFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure727(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setImportExportFacade(ImportExportFacade importExportFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_364, this, this, importExportFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, importExportFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure729(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setStatisticsFacade(StatisticsFacade statisticsFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_365, this, this, statisticsFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, statisticsFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure731(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setProcessFacade(ProcessFacade processFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_366, this, this, processFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, processFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure733(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setEntryFacade(EntryFacade entryFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_367, this, this, entryFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, entryFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure735(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setExtensionFacade(ExtensionFacade extensionFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_368, this, this, extensionFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, extensionFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure737(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setAlertFacade(AlertFacade alertFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_369, this, this, alertFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, alertFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure739(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setRelatedEntryFacade(RelatedEntryFacade relatedEntryFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_370, this, this, relatedEntryFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, relatedEntryFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure741(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setSupportFileFacade(SupportFileFacade supportFileFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_371, this, this, supportFileFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, supportFileFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure743(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setDocumentFacade(DocumentFacade documentFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_372, this, this, documentFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, documentFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure745(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setViewFacade(ViewFacade viewFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_373, this, this, viewFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, viewFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure747(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setImageFacade(ImageFacade imageFacade) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_374, this, this, imageFacade);
            ApiEventAspect aspect = ApiEventAspect.aspectOf();
            Object[] state = new Object[] { this, imageFacade, point };
            aspect.apiMethod(new ApiBaseImpl$AjcClosure749(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
}
