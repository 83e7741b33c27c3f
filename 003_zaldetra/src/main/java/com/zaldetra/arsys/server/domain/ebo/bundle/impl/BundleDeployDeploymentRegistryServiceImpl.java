package com.zaldetra.arsys.server.domain.ebo.bundle.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOService;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployDeploymentRegistry;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of the service interface {@link EBOService}
 * 
 */
public class BundleDeployDeploymentRegistryServiceImpl
	extends EBOServiceImpl<BundleDeployDeploymentRegistry>
	implements EBOService<BundleDeployDeploymentRegistry> {

	/**
	 * Shared by every instance; the superclass receives whatever this field holds when the
	 * constructor runs.
	 */
	private static EBOCache<BundleDeployDeploymentRegistry> cache;

	/**
	 * Constructor.
	 */
    public BundleDeployDeploymentRegistryServiceImpl() {
        // Binds this service to the bundle deploy deployment registry system form, so all reads
        // and writes go through that form.
        super(cache, SystemFormType.BUNDLE_DEPLOY_DEPLOYMENT_REGISTRY);
    }

    /**
     * Get a list of BundleDeployDeploymentRegistry for a bundle guid
     */
    public List<BundleDeployDeploymentRegistry> getDeploymentRegistriesForBundleGuid(final CallContext context, final String bundleGuid) throws ARException
    {
        List<BundleDeployDeploymentRegistry> entries = null;
        Qualification bundleGuidQual = getDeploymentRegistryQual(bundleGuid);
        // The lookup uses the context from ContextUtils; the context argument is not passed on.
        entries = getDeploymentRegistriesForBundleGUIDInTxn(ContextUtils.getContext(), bundleGuidQual, bundleGuid);
        return entries;
    }
    
    @CacheOnlyTransactional(readOnly=false)
    @Transactional(readOnly=false, propagation=Propagation.REQUIRES_NEW, rollbackFor=ARException.class)
    private List<BundleDeployDeploymentRegistry> getDeploymentRegistriesForBundleGUIDInTxn(final CallContext context, final Qualification bundleGuidQual,final String bundleGuid) throws ARException
    {
        List<BundleDeployDeploymentRegistry> entries = new ArrayList<BundleDeployDeploymentRegistry>();
        entries = getObjects(bundleGuidQual, null);
        return entries;
    }

    /**
     * delete the registry entries for a bundle guid
     * whose deployment server matches the given server name
     * @param context  call context
     * @param bundleGuid guid to query by
     * @param thisServerName the deployment server name to match
     */
    public void deleteDeploymentRegistriesForBundleGuid(final CallContext context, final String bundleGuid, final String thisServerName) throws ARException
    {
        List<BundleDeployDeploymentRegistry> entries = new ArrayList<BundleDeployDeploymentRegistry>();
        Qualification bundleGuidQual = getDeploymentRegistryQual(bundleGuid);
        // All entries for the bundle are fetched, then filtered by server name in memory.
        entries = getObjects(bundleGuidQual, null);
        try
        {
            // Thread-local storage holds the context for the whole loop and is cleaned up in the
            // finally block even if a delete throws.
            ThreadLocalStorage.initialize(context);
            for (BundleDeployDeploymentRegistry bundleDeployDeploymentRegistry : entries) {
                // thisServerName must be non-null; entries with a null deployment server never
                // match.
                if (thisServerName.equals(bundleDeployDeploymentRegistry.getDeploymentServer() ) )
                {
                    // Entries are deleted by name; if one delete throws, the loop stops and later
                    // matching entries are left.
                    delete(context, bundleDeployDeploymentRegistry.getName());
                }
            }
        }
        finally
        {
            ThreadLocalStorage.cleanUp();
        }
    }
    
    /**
     * build qualification to fetch registry entries by bundle guid
     * @param bundleRegistryGUID -  bundle guid to query by
     * @return Qualification
     */
    protected Qualification getDeploymentRegistryQual(String bundleRegistryGUID)
    {
        Qualification qualification = null; 
        ArithmeticOrRelationalOperand left = new FieldOperand(3287);
        ArithmeticOrRelationalOperand right = new ValueOperand(new ValueImpl(bundleRegistryGUID));
        // The value operand comes first and the field second; for Equal the order does not change
        // which rows match.
        qualification = new RelationalQualificationImpl(right,RelationalQualification.OPERATOR.Equal, left);
        return qualification;
    }
    
    /**
     * Create a {@link BundleDeployDeploymentRegistry} object in a new transaction
     * 
     * @see com.zaldetra.arsys.server.domain.ebo.EBOService#create(com.zaldetra.arsys.domain.context.CallContext, com.zaldetra.arsys.server.domain.ebo.EBODataObject)
     */
    @Override
    @Transactional(readOnly=false, rollbackFor=ARException.class, propagation=Propagation.REQUIRES_NEW)
    public void create(CallContext context, BundleDeployDeploymentRegistry in) throws ARException {
        // Creation runs in its own transaction, so an ARException rolls back only this create, not
        // the caller's work.
        createBundleDeployDeploymentRegistry(in, context);
    }

    /**
     * create a BundleDeployDeploymentRegistry in current user context
     * @param in the object to create
     * @param callcontext context of the call
     * @throws ARException if there are problems creating the BundleDeployDeploymentRegistry
     */
    void createBundleDeployDeploymentRegistry(BundleDeployDeploymentRegistry in, CallContext callcontext) throws ARException
    {
        // Calls the superclass explicitly, since calling create here would recurse into the
        // REQUIRES_NEW override above.
        super.create(callcontext, in);
    }

    /**
     * delegates to super.delete in new transaction
     */
    @Override
    @Transactional(readOnly=false, rollbackFor=ARException.class, propagation=Propagation.REQUIRES_NEW)
    public String delete(CallContext context, String guid) throws ARException {
        try
        {
            // Storage is set up before the delete and cleaned up in the finally block, whether the
            // delete returns or throws.
            ThreadLocalStorage.initialize(context);
            return super.delete(context, guid);
        }
        finally
        {
            ThreadLocalStorage.cleanUp();
        }
    }

    /**
     * Delegates directly to the superclass
     */
    @Override
    public BundleDeployDeploymentRegistry getByGUID(String guid) throws ARException {
        return super.getByGUID(guid);
    }

    /**
     * {@inheritDoc}.Delegates directly to the superclass
     */
    @Override
	public void set(BundleDeployDeploymentRegistry in) throws ARException {
    	super.set(in);
	}

    /**
     * Delegates directly to the superclass
     */
    @Override
    public BundleDeployDeploymentRegistry get(String name) throws ARException {
        return super.get(name);
    }
}
