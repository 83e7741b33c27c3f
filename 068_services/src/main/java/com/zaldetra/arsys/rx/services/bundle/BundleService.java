/*
 * Declares lookups across deployed bundles: their ids, descriptors, versions, dependency maps and
 * configuration pages, and the classes, composite types and services they provide by name.
 */
package com.zaldetra.arsys.rx.services.bundle;

import com.zaldetra.arsys.rx.services.bundle.domain.BundleDescriptor;
import com.zaldetra.arsys.rx.services.bundle.domain.DependencyMap;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.domain.CompositeType;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface BundleService {

	public static final String 	REQUIRE_DEPENDENT = "requireDependent",
								STATUS = "status",
								RECURSIVE = "recursive";
	
	public DependencyMap getDependencyMap(String bundleId);
	
	public Class<?> getClass(String typeName);

	public Class<?> getClass(String name, Set<String> bundleIds);
	
	/**
	 * T is inferred at the call site and erased at run time. A composite of some other type is
	 * therefore not caught here; it surfaces as a ClassCastException where the caller assigns the
	 * result.
	 */
	public <T extends CompositeType> T getCompositeType(String typeName);
	
	public Service getService(String name);
	
	public List<Class<?>> getClasses(Class<?> type);

	public <T extends CompositeType> Map<String, List<T>> getCompositeTypes(boolean deployed, Class<T> type);
	
	public Set<String> getBundleIds();
	
	public BundleDescriptor getBundleDescriptor(String bundleId, boolean requireDependenciesDeployed, boolean includeStatus, boolean recursive);
	
	public DataPage getBundleDescriptorDataPage(DataPageQueryParameters qp);

	public DataPage getBundleVersionDataPage(DataPageQueryParameters qp);

	public List<String> getBundles(String reverseDependencyBundleName, boolean includeInactive);
	
	public List<String> getBundles(String reverseDependencyBundleName, boolean includeInactive, boolean reverse);

	public Set<String> getBundleIdsWithoutRequiredLicenseGrant();

	public DataPage getBundleConfigDataPage(DataPageQueryParameters qp);

	public List<BundleDescriptor> getAllDeployedBundleDescriptorList(
			boolean includeStatus);

	/**
	 * Takes the same four arguments as getBundleDescriptor, in a separate method for a JSONP
	 * response.
	 */
	public BundleDescriptor getBundleDescriptorForJsonpResponse(String bundleId, boolean requireDependenciesDeployed, boolean includeStatus, boolean recursive);
}
