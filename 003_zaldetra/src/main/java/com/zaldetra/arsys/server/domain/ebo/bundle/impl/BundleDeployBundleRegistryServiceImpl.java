package com.zaldetra.arsys.server.domain.ebo.bundle.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeType;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueListOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOService;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployBundleRegistry;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * The <code>BundleDeployBundleRegistryServiceImpl</code> class provides functionality to
 * query the RX Bundle Deploy bundle EBO registry.
 *
 */
public class BundleDeployBundleRegistryServiceImpl extends EBOServiceImpl<BundleDeployBundleRegistry> implements EBOService<BundleDeployBundleRegistry>
{

    /**
     * The cache of bundle registry entries.
     */
    private static EBOCache<BundleDeployBundleRegistry> cache = null;

    /**
     * Public constructor
     */
    public BundleDeployBundleRegistryServiceImpl()
    {
        super(cache, com.zaldetra.arsys.server.domain.form.systemform.SystemFormType.BUNDLE_DEPLOY_BUNDLE_REGISTRY);
    }

    /**
     * Returns all the BundleDeploy bundle registry entries for a specific package.
     *
     * @param context - calling context
     * @param packageGuid - RX App Service package for bundles to query
     * @param includeAttachment - if true, the entries are fetched with their attachments
     * @return list of BundleDeployBundleRegistry objects
     * @throws ARException
     */
    public List<BundleDeployBundleRegistry> getBundleRegistriesForPackageGuid(CallContext context,
                                                                              String packageGuid,
                                                                              boolean includeAttachment)
            throws ARException
    {
        // Fetch entries from bundle registry...
        List<BundleDeployBundleRegistry> entries = getBundleRegistriesForPackageGUIDInTxn(
                                                        context, packageGuid, includeAttachment);

        // Return fetched entries...
        return entries;
    }

    /**
     * Returns all the BundleDeploy bundle registry entries for a specific package
     * within a new read-only transaction.
     *
     * @param context - calling context
     * @param packageGuid - RX App Service package for bundles to query
     * @param includeAttachment - if true, the entries are fetched with their attachments
     * @return list of BundleDeployBundleRegistry objects
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW, readOnly= true, rollbackFor = ARException.class)
    @CacheOnlyTransactional(readOnly = false)
    private List<BundleDeployBundleRegistry> getBundleRegistriesForPackageGUIDInTxn(CallContext context,
                                                               String packageGuid,
                                                               boolean includeAttachment)   {
        try
        {
            // The join point carries the same three arguments, with the boolean boxed, as the
            // signature registered in initJoinPoints, so both must change together.
            JoinPoint joinPoint = Factory.makeJP(getRegistriesJoinPoint, this, this,
                    new Object[] { context, packageGuid, Conversions.booleanObject(includeAttachment) });

            // Fetch entries from bundle registry within the managed transaction...
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            // Runs the query through a fixed chain. Cache-only transaction handling wraps the
            // Spring-managed transaction, which wraps the query itself in fetchBundleRegistries.
            return (List)manager.manageTransaction(new BundleDeployBundleRegistryServiceImpl$CacheOnlyFetchClosure(
                              new Object[] { this, context, packageGuid, Conversions.booleanObject(includeAttachment), joinPoint
                         }
                        ).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            // Any throwable from the chain propagates unchanged, even a checked one this method
            // does not declare.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns a bundle entry based on the record ID. This is the primary or Entry GUID
     * value (ENTRYID).
     *
     * @param guid
     * @return bundle registry object, or an empty one if record not found
     * @throws ARException
     */
    @Override
    public BundleDeployBundleRegistry getByGUID(String guid)
            throws ARException
    {
        // Starts with an empty entry so callers never receive null. It is replaced only when the
        // query matches.
        BundleDeployBundleRegistry bundleRegistryEntry = new BundleDeployBundleRegistryImpl();

        // Uses the context from ContextUtils, not one passed in by a caller, and fetches info
        // fields without attachments. If several records match, only the first is kept.
        List<BundleDeployBundleRegistry> entries = getObjectsWithInfoFields(ContextUtils.getContext(), buildGUIDQualifier(guid), null);
        if (entries != null && entries.size() > 0)
            bundleRegistryEntry = entries.get(0);

        return bundleRegistryEntry;
    }

    /**
     * Returns an existing bundle deployment registry entry, including its attachments,
     * determined by the Entry GUID.
     *
     * @param context - client call context used for auditing and security
     * @param guid - Entry GUID value used for determining bundle deployment file record
     * @return BundleDeployBundleRegistry object, or an empty one if none found
     * @throws ARException
     */
    public BundleDeployBundleRegistry getByGUIDWithAttachment(CallContext context, String guid)
            throws ARException
    {
        // Never null: an empty entry is returned when the GUID matches nothing.
        BundleDeployBundleRegistry bundleRegistryEntry = new BundleDeployBundleRegistryImpl();

        // Unlike getByGUID, this loads attachments. Only the first match is used.
        List<BundleDeployBundleRegistry> entries = getObjectsWithAttachments(context, buildGUIDQualifier(guid), null);
        if (entries != null && entries.size() > 0)
            bundleRegistryEntry = entries.get(0);

        return bundleRegistryEntry;
    }

    /**
     * Returns the hash map of all bundle names and versions which represents the currently deployed
     * bundle versions for this server.
     *
     * @return map of bundle names and versions
     * @throws RxFrameworkException
     */
    public Map<String, String> getCurrentActiveBundlesFromRegistry(CallContext context, List<Value> serverBundleIds)
            throws RxFrameworkException
    {
        Map<String, String> activeBundles = null;

        // With null or empty server bundle IDs the query is not limited by server and covers every
        // active registry entry.
        Qualification allActiveBundleQual = getAllActiveBundleRegistryQual(serverBundleIds);
        try
        {
            activeBundles = getActiveBundles(context, allActiveBundleQual, null);
        }
        catch (ARException e)
        {
            // ARException is wrapped, so callers see only RxFrameworkException.
            throw new RxFrameworkException(e);
        }

        return activeBundles;
    }

    /**
     * Returns the bundle entries in the registry form, up to 999999999 entries.
     *
     * @param context - client call context
     * @param qual - qualification used when querying registry for objects
     * @param sortInfo - sorting info for field sorting by the query
     * @return Map of bundle names/bundle versions, which represent the currently deployed bundle files
     * @throws ARException
     */
    private Map<String, String> getActiveBundles(CallContext context, Qualification qual, List<SortInfo> sortInfo) throws ARException
    {
        String eboFormName = getEboFormName();

        // Only fields 3294 and 3295 are fetched. They are read back below as bundle name and
        // version.
        List<Integer> dataFields = new ArrayList<Integer>();
        dataFields.add(3294);
        dataFields.add(3295);

        // Starts at row 0 and asks for up to 999999999 rows, so results are capped at that count.
        // This uses getContext(), not the context argument.
        List<Entry> entries = entryService.getEntries(getContext(), eboFormName, qual, dataFields, sortInfo, 0, 999999999, null);

        // We build up a list of all bundle file names and versions that need to be deployed…
        Map<String, String> activeBundles = new HashMap<String, String>();

        // A null result yields an empty map, so this method never returns null.
        if (entries != null)
        {
            for (Entry entry : entries)
            {
                Value bundleNameValue = entry.get(3294);
                Value bundleVersionValue = entry.get(3295);

                if (bundleNameValue != null)
                {
                    String bundleName = bundleNameValue.getStringValue();
                    // Entries with a missing or empty name are skipped.
                    if (!StringUtils.isEmpty(bundleName))
                    {
                        // When two entries share a name, the one later in result order overwrites
                        // the earlier version.
                        activeBundles.put(bundleName, bundleVersionValue.getStringValue());
                    }
                }
            }
        }

        return activeBundles;
    }

    /**
     * Creates a qualification object to use to query for all active bundle
     * registries.
     *
     * @return a Qualification object to query for all active bundles
     */
    private Qualification getAllActiveBundleRegistryQual(List<Value> serverBundleIds)
    {
        Qualification qualification = null;
        ArithmeticOrRelationalOperand rightOp = null;
        ArithmeticOrRelationalOperand leftOp = null;

        // The value operand sits on the left and the field on the right. Equal matches the same
        // either way.
        leftOp = new FieldOperand(3297);
        rightOp = new ValueOperand(new ValueImpl(true));

        Qualification isCurrentlyEmployedQual = new RelationalQualificationImpl(rightOp,
                                                                                RelationalQualification.OPERATOR.Equal,
                                                                                leftOp);

        leftOp = new FieldOperand(3285);
        rightOp = new ValueOperand(new ValueImpl(true));

        Qualification isEnabledQual = new RelationalQualificationImpl(rightOp,
                                                                      RelationalQualification.OPERATOR.Equal,
                                                                      leftOp);

        // Both flags must be true: (3297 = true) AND (3285 = true).
        BinaryLogicalQualificationImpl binaryQual = new BinaryLogicalQualificationImpl(isCurrentlyEmployedQual,
                                                                                       BinaryLogicalQualification.OPERATOR.And,
                                                                                       isEnabledQual);

        // Only add this qualification if we have server bundle IDs.
        if (CollectionUtils.isNotEmpty(serverBundleIds))
        {
            // Here the field is the left operand, since In tests the field against the list. The
            // final shape is ((3297 AND 3285) AND 379 IN ids).
            leftOp = new FieldOperand(379);
            rightOp = new ValueListOperand(serverBundleIds);

            Qualification serverGroupIdQual = new RelationalQualificationImpl(leftOp,
                                                                              RelationalQualification.OPERATOR.In,
                                                                              rightOp);

            binaryQual = new BinaryLogicalQualificationImpl(binaryQual,
                                                            BinaryLogicalQualification.OPERATOR.And,
                                                            serverGroupIdQual);
        }

        qualification = binaryQual;
        return qualification;
    }

    /**
     * Creates a qualification object to use to query for all
     * bundle registries for the specified package GUID.
     *
     * @return a Qualification object to query for all bundles of a package
     */
    Qualification getBundleRegistryQual(String packageGuid)
    {
        Qualification qualification = null;
        ArithmeticOrRelationalOperand rightOp = null;
        ArithmeticOrRelationalOperand leftOp = null;

        // Matches every registry entry whose field 3279 equals the package GUID.
        leftOp = new FieldOperand(3279);
        rightOp = new ValueOperand(new ValueImpl(packageGuid));

        qualification = new RelationalQualificationImpl(rightOp,
                RelationalQualification.OPERATOR.Equal,
                leftOp);

        return qualification;
    }

    /**
     * Creates a qualification object to use to query for registry
     * bundle entry with the given bundle name.
     *
     * @return a Qualification object to query for specific bundle name
     */
    protected Qualification getBundleEntryQual(String bundleName)
    {
        Qualification qualification = null;
        ArithmeticOrRelationalOperand rightOp = null;
        ArithmeticOrRelationalOperand leftOp = null;

        // Exact-equality match of field 3280 against the bundle name.
        leftOp = new FieldOperand(3280);
        rightOp = new ValueOperand(new ValueImpl(bundleName));

        qualification = new RelationalQualificationImpl(rightOp,
                RelationalQualification.OPERATOR.Equal,
                leftOp);

        return qualification;
    }

    /**
     * Determines the package GUID value for a given bundle name and returns it.
     *
     * @param context - client call context
     * @param bundleName - bundle name used for determining package GUID value
     * @return String package ID for the given bundle name
     * @throws ARException
     */
    public String getBundlePackageGuidByName(CallContext context, String bundleName) throws ARException
    {
        // Stays null when no entry has this name.
        String packageGuid = null;

        List<BundleDeployBundleRegistry> entries = new ArrayList<BundleDeployBundleRegistry>();

        Qualification bundleRegistryQual = getBundleEntryQual(bundleName);

        try
        {
            entries = getObjects(bundleRegistryQual, null);

            if (entries != null && entries.size() > 0)
            {
                // If several entries share the name, the first one returned decides the package
                // GUID.
                BundleDeployBundleRegistry bundleRegistryEntry = entries.get(0);
                if (bundleRegistryEntry != null)
                    packageGuid = bundleRegistryEntry.getPackageGUID();
            }
        }
        catch (ARException e)
        {
            // ARException is wrapped, so callers see RxFrameworkException.
            throw new RxFrameworkException(e);
        }

        return packageGuid;
    }

    /** {@inheritDoc} */
    @Override
    protected MergeType getMergeType()
    {
        return MergeType.DupMerge;
    }

    /* ==========================================================================================
       AO_IMPL_START
       ========================================================================================== */

    private static JoinPoint.StaticPart getRegistriesJoinPoint;

    /**
     * Must run at class load so getRegistriesJoinPoint is set before any instance method passes it
     * on.
     */
    static
    {
        // use the static initializer to set the static join point
        BundleDeployBundleRegistryServiceImpl.initJoinPoints();
    }

    /**
     * Fetches the list of registries from the database for a given package GUID value.
     */
    static final List fetchBundleRegistries(BundleDeployBundleRegistryServiceImpl service,
                                            CallContext context,
                                            String packageGuid,
                                            boolean includeAttachment,
                                            JoinPoint thisJoinPoint)
    {
        List entries = null;
        
        // Retrieve bundle registry objects...
        Qualification bundleRegistryQual = service.getBundleRegistryQual(packageGuid);
    
        try
        {
            // The flag picks between the full fetch with attachments and the info-field fetch.
            if (includeAttachment)
            {
                entries = service.getObjectsWithAttachments(context, bundleRegistryQual, null);
            }
            else
            {
                entries = service.getObjectsWithInfoFields(context, bundleRegistryQual, null);
            }
        }
        catch (ARException e)
        {
            // ARException is wrapped, so it reaches the transaction handling as an unchecked
            // RxFrameworkException.
            throw new RxFrameworkException(e);
        }

        // Return registries found...
        return entries;
    }

    /**
     * Middle step. It runs FetchRegistriesClosure under the Spring annotation transaction advice,
     * passing the static join point registered for getBundleRegistriesForPackageGUIDInTxn.
     */
    static final List fetchBundleRegistriesInTransaction(BundleDeployBundleRegistryServiceImpl service,
                                                         CallContext context,
                                                         String packageGuid,
                                                         boolean includeAttachment,
                                                         JoinPoint thisJoinPoint)
    {
        AbstractTransactionAspect aspectInstance = AnnotationTransactionAspect.aspectOf();
    
        return (List)aspectInstance.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service, new BundleDeployBundleRegistryServiceImpl$FetchRegistriesClosure(
                          new Object[] { service, context, packageGuid, Conversions.booleanObject(includeAttachment), thisJoinPoint
                     }
                    ), getRegistriesJoinPoint);
    }

    /**
     * Outer step. Cache-only transaction handling runs TransactionalFetchClosure, which then
     * enters the Spring transaction step.
     */
    static final List fetchBundleRegistriesCacheOnly(BundleDeployBundleRegistryServiceImpl service,
                                                     CallContext context,
                                                     String packageGuid,
                                                     boolean includeAttachment,
                                                     JoinPoint thisJoinPoint)
    {
        try
        {
            ARTransactionalManager aspectInstance = ARTransactionalManager.aspectOf();
    
            return (List)aspectInstance.manageCacheOnlyTransaction(new BundleDeployBundleRegistryServiceImpl$TransactionalFetchClosure(
                                  new Object[] { service, context, packageGuid, Conversions.booleanObject(includeAttachment), thisJoinPoint
                             }
                            ).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }
    
    /**
     * Registers the signature of getBundleRegistriesForPackageGUIDInTxn. The name, parameter types
     * and parameter names must match that method exactly.
     */
    private static final void initJoinPoints()
    {
        Factory factory = new Factory("BundleDeployBundleRegistryServiceImpl.java", BundleDeployBundleRegistryServiceImpl.class);
        getRegistriesJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "getBundleRegistriesForPackageGUIDInTxn", "com.zaldetra.arsys.server.domain.ebo.bundle.impl.BundleDeployBundleRegistryServiceImpl", "com.zaldetra.arsys.domain.context.CallContext:java.lang.String:boolean", "context:packageGuid:includeAttachment", "", "java.util.List"), 60);
    }

    /**
     * Rethrows any throwable unchanged without declaring checked exceptions.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The unchecked cast lets checked throwables pass through. The RuntimeException return
        // type lets callers write throw rethrow(...) so the compiler sees the branch end. It never
        // returns.
        throw (T) thrown;
    }

/* ==========================================================================================
   AO_IMPL_END
   ========================================================================================== */
}
