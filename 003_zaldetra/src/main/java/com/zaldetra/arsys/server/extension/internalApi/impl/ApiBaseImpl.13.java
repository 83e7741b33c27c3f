package com.zaldetra.arsys.server.extension.internalApi.impl;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.FormCacheInfo;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.license.License;
import com.zaldetra.arsys.domain.license.LicenseInfo;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.internal.aspects.ApiEventAspect;
import com.zaldetra.arsys.services.v1.platform.ApiBase;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * public Implementation of internal ApiBase interface
 */
public class ApiBaseImpl implements ApiBase {

    /**
     * One static part per API method, from 254 to 272 in declaration order. Each method must pass
     * its own static part, or the advice will see the signature of a different method.
     */
    private static JoinPoint.StaticPart ajc$tjp_254;
    private static JoinPoint.StaticPart ajc$tjp_255;
    private static JoinPoint.StaticPart ajc$tjp_256;
    private static JoinPoint.StaticPart ajc$tjp_257;
    private static JoinPoint.StaticPart ajc$tjp_258;
    private static JoinPoint.StaticPart ajc$tjp_259;
    private static JoinPoint.StaticPart ajc$tjp_260;
    private static JoinPoint.StaticPart ajc$tjp_261;
    private static JoinPoint.StaticPart ajc$tjp_262;
    private static JoinPoint.StaticPart ajc$tjp_263;
    private static JoinPoint.StaticPart ajc$tjp_264;
    private static JoinPoint.StaticPart ajc$tjp_265;
    private static JoinPoint.StaticPart ajc$tjp_266;
    private static JoinPoint.StaticPart ajc$tjp_267;
    private static JoinPoint.StaticPart ajc$tjp_268;
    private static JoinPoint.StaticPart ajc$tjp_269;
    private static JoinPoint.StaticPart ajc$tjp_270;
    private static JoinPoint.StaticPart ajc$tjp_271;
    private static JoinPoint.StaticPart ajc$tjp_272;

    // Each API method builds a join point and hands the call to ApiEventAspect's around advice;
    // the closure carries the arguments and runs the actual method body.
    public void disassociateEntries(InternalCallContext context, Entry nodeAEntry, Entry nodeBEntry,
            AssociationsToFollow associationsToFollow) throws ARException {
        try {
            // The join point records the same arguments, in the same order, as the closure array
            // below, so the advice sees what the body will run with. A primitive is boxed with
            // Conversions before it can go into the Object array.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_254, this, this,
                    new Object[] { context, nodeAEntry, nodeBEntry, associationsToFollow });
            // The closure state is read by position: the target first, then each argument in
            // declared order, then the join point last. Adding, removing or reordering a parameter
            // means changing both arrays and the matching closure class together.
            ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure509(
                    new Object[] { this, context, nodeAEntry, nodeBEntry, associationsToFollow, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // Anything thrown by the advice or the body lands here, including checked exceptions
            // other than ARException that this signature does not declare. Whatever rethrow$
            // returns is what the caller sees.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Query over one form with selection, sort, group-by and having. Paging bounds and the two
     * flags travel boxed, so the advice sees them as Integer and Boolean.
     */
    public List<EntryValueList> getListValuesFromEntries(InternalCallContext context, String formName,
            Qualification qual, List<ArithmeticOrRelationalOperand> selectionList, List<SortInfo> sortInfo,
            List<ArithmeticOrRelationalOperand> groupByList, Qualification having, int startEntry, int maxEntries,
            boolean useLocale, boolean distinct, Value numMatches) throws ARException {
        try {
            // numMatches is passed as the same reference here and in the closure array. A count
            // the body writes into it therefore reaches the caller even though the advice sits in
            // between.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_255, this, this,
                    new Object[] { context, formName, qual, selectionList, sortInfo, groupByList, having,
                            Conversions.intObject(startEntry), Conversions.intObject(maxEntries),
                            Conversions.booleanObject(useLocale), Conversions.booleanObject(distinct),
                            numMatches });
            // apiMethod returns Object, and this cast is unchecked against the element type. If
            // the advice hands back another type, the ClassCastException is thrown inside the try
            // and goes through rethrow$ too.
            return (List<EntryValueList>) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure511(
                    new Object[] { this, context, formName, qual, selectionList, sortInfo, groupByList, having,
                            Conversions.intObject(startEntry), Conversions.intObject(maxEntries),
                            Conversions.booleanObject(useLocale), Conversions.booleanObject(distinct),
                            numMatches, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Multi-form counterpart of getListValuesFromEntries. The whole query is carried as a single
     * TopQuery argument.
     */
    public List<EntryValueList> getListValuesFromMultiSchemaEntries(InternalCallContext context, TopQuery query,
            int startEntry, int maxEntries, boolean useLocale, boolean selectDistinct, Value numMatches)
            throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_256, this, this,
                    new Object[] { context, query, Conversions.intObject(startEntry),
                            Conversions.intObject(maxEntries), Conversions.booleanObject(useLocale),
                            Conversions.booleanObject(selectDistinct), numMatches });
            return (List<EntryValueList>) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure513(
                    new Object[] { this, context, query, Conversions.intObject(startEntry),
                            Conversions.intObject(maxEntries), Conversions.booleanObject(useLocale),
                            Conversions.booleanObject(selectDistinct), numMatches, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // No-auth methods
    public Entry getEntryNoAuth(InternalCallContext context, String formName, String entryId, List<Integer> fieldIds,
            int mask) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_257, this, this,
                    new Object[] { context, formName, entryId, fieldIds, Conversions.intObject(mask) });
            // The NoAuth methods go through the same advice as every other method here. Nothing in
            // this class adds or skips any check for them.
            return (Entry) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure515(
                    new Object[] { this, context, formName, entryId, fieldIds, Conversions.intObject(mask),
                            joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void setEntryNoAuth(InternalCallContext context, Entry entry, Date timestamp, int setOption)
            throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_258, this, this,
                    new Object[] { context, entry, timestamp, Conversions.intObject(setOption) });
            // For void methods the value returned by apiMethod is discarded. Only exceptions from
            // the advice or the body reach the caller.
            ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure517(
                    new Object[] { this, context, entry, timestamp, Conversions.intObject(setOption), joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public String createEntryNoAuth(InternalCallContext context, Entry entry) throws ARException {
        try {
            // With two arguments the varargs-free makeJP overload is used. The join point still
            // exposes them as a two-element argument array in this order.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_259, this, this, context, entry);
            return (String) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure519(
                    new Object[] { this, context, entry, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void deleteEntryNoAuth(InternalCallContext context, String formName, String entryId, int deleteOption)
            throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_260, this, this,
                    new Object[] { context, formName, entryId, Conversions.intObject(deleteOption) });
            ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure521(
                    new Object[] { this, context, formName, entryId, Conversions.intObject(deleteOption),
                            joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public String mergeEntryNoAuth(InternalCallContext context, Entry entry, MergeEntryOptions options,
            Qualification qual) throws ARException {
        try {
            // The returned String comes back through the same unchecked cast as the other non-void
            // methods.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_261, this, this,
                    new Object[] { context, entry, options, qual });
            return (String) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure523(
                    new Object[] { this, context, entry, options, qual, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void createLicense(InternalCallContext context, LicenseInfo licenseInfo) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_262, this, this, context, licenseInfo);
            ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure525(
                    new Object[] { this, context, licenseInfo, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void deleteLicense(InternalCallContext context, String licenseFeatureName, String licenseKey)
            throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_263, this, this,
                    new Object[] { context, licenseFeatureName, licenseKey });
            ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure527(
                    new Object[] { this, context, licenseFeatureName, licenseKey, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public String exportLicense(InternalCallContext context) throws ARException {
        try {
            // Single-argument form of makeJP. The closure array still carries the target first and
            // the join point last.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_264, this, this, context);
            return (String) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure529(
                    new Object[] { this, context, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public List<LicenseInfo> getListLicense(InternalCallContext context, String licenseFeatureName) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_265, this, this, context, licenseFeatureName);
            return (List<LicenseInfo>) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure531(
                    new Object[] { this, context, licenseFeatureName, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public void importLicense(InternalCallContext context, String licenseInfo, int importOption) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_266, this, this,
                    new Object[] { context, licenseInfo, Conversions.intObject(importOption) });
            ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure533(
                    new Object[] { this, context, licenseInfo, Conversions.intObject(importOption), joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public List<License> validateLicenses(InternalCallContext context, List<String> licenseFeatureNames)
            throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_267, this, this, context, licenseFeatureNames);
            return (List<License>) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure535(
                    new Object[] { this, context, licenseFeatureNames, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public License validateLicense(InternalCallContext context, String licenseFeatureName) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_268, this, this, context, licenseFeatureName);
            return (License) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure537(
                    new Object[] { this, context, licenseFeatureName, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public List<HashMap<String, Value>> executeSQL(InternalCallContext context, String sqlCommand, int maxRetrieve,
            Value numMatches) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_269, this, this,
                    new Object[] { context, sqlCommand, Conversions.intObject(maxRetrieve), numMatches });
            // Each list element maps a String key to a Value. maxRetrieve goes through boxed, and
            // numMatches is shared with the caller as in the other query methods.
            return (List<HashMap<String, Value>>) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure539(
                    new Object[] { this, context, sqlCommand, Conversions.intObject(maxRetrieve), numMatches,
                            joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public FormCacheInfo getFormCacheInfo(InternalCallContext context, String formName, Date mostRecentActLink,
            Date mostRecentMenu, Date mostRecentGuide) throws ARException {
        try {
            // The three dates travel as Date references, not boxed values. A null date is passed
            // through to the advice and the body unchanged.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_270, this, this,
                    new Object[] { context, formName, mostRecentActLink, mostRecentMenu, mostRecentGuide });
            return (FormCacheInfo) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure541(
                    new Object[] { this, context, formName, mostRecentActLink, mostRecentMenu, mostRecentGuide,
                            joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public Value executeProcess(InternalCallContext context, String command, int mask) throws ARException {
        try {
            // mask is boxed for both arrays, so an int value reaches the body as an Integer read
            // back from the closure state.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_271, this, this,
                    new Object[] { context, command, Conversions.intObject(mask) });
            return (Value) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure543(
                    new Object[] { this, context, command, Conversions.intObject(mask), joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public Value executeProcessForActiveLink(InternalCallContext context, String activeLinkName,
            List<Value> parameterList, int mask, StringBuilder returnedCommand) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_272, this, this,
                    new Object[] { context, activeLinkName, parameterList, Conversions.intObject(mask),
                            returnedCommand });
            // returnedCommand is the same StringBuilder object in both arrays. Whatever the body
            // appends to it is visible to the caller after the call returns.
            return (Value) ApiEventAspect.aspectOf().apiMethod(new ApiBaseImpl$AjcClosure545(
                    new Object[] { this, context, activeLinkName, parameterList, Conversions.intObject(mask),
                            returnedCommand, joinPoint })
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
}
