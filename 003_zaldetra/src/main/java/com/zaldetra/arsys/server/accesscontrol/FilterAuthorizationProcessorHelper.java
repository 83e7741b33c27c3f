/*
 * Enforces filter authorization around filter API calls. The preprocess methods run before create,
 * set, delete and get, and throw ARException when the caller's client type fails the base class's
 * metadata check or the caller is not a subadministrator of the filter. The postprocess methods
 * prune lists of filters, names or locators in place. Each path applies two stages in order: the
 * client-type check inherited from AbstractAuthorizationProcessorHelper, then the subadministrator
 * check through AccessControlService. The list methods skip the second stage for admin users.
 * FilterRepository turns names and locators into WorkflowInfo so that both stages can be applied.
 */
package com.zaldetra.arsys.server.accesscontrol;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.WorkflowInfo;
import com.zaldetra.arsys.server.domain.ServerObjectType;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;

import java.util.Iterator;
import java.util.List;

public class FilterAuthorizationProcessorHelper
    extends AbstractAuthorizationProcessorHelper {

  /**
   * Resolves filter names and locators to WorkflowInfo. The get and list paths pass a second
   * argument of true; the delete path uses the one-argument form.
   */
  private final FilterRepository filterRepository;

  public FilterAuthorizationProcessorHelper(AccessControlService accessControlService,
                                            FilterRepository filterRepository) {
    super(accessControlService);
    this.filterRepository = filterRepository;
  }

  public void createFilterPreprocess(final CallContext context,
                                     final Filter Filter)
      throws ARException {

    // A null Filter skips the client-type check but is still handed to isSubAdministratorOf below.
    if (Filter != null && !isValidClientTypeForMetadata(context, Filter)) {
      throw new ARException(2, 8631, Filter.getName());
    }
    // Create rejects a non-subadministrator with code 304, while set, delete and get use 355 for
    // the same condition.
    if (!accessControlService.isSubAdministratorOf(context, Filter)) {
      throw new ARException(2, 304, context.getUser());
    }
  }

  public void setFilterPreprocess(final CallContext context,
                                  final Filter Filter)
      throws ARException {

    if (Filter != null && !isValidClientTypeForMetadata(context, Filter)) {
      throw new ARException(2, 8631, Filter.getName());
    }
    if (!accessControlService.isSubAdministratorOf(context, Filter)) {
      throw new ARException(2, 355, context.getUser());
    }
  }

  public void deleteFilterPreprocess(final CallContext context,
                                     final String filterName)
      throws ARException {

    // An unknown name yields null info. That skips the client-type check, but the subadministrator
    // check by name below still runs.
    WorkflowInfo filter = filterRepository.getInfo(filterName);
    if (filter != null) {
      if (!isValidClientTypeForMetadata(context, filter)) {
        throw new ARException(2, 8631, filter.getName());
      }
    }
    if (!this.accessControlService.isSubAdministratorOf(context, filterName, ServerObjectType.ARSYS_FILTER)) {
      throw new ARException(2, 355, context.getUser());
    }
  }

  public void getFilterPreprocess(final CallContext context, final String filterName)
      throws ARException {
    WorkflowInfo filter = filterRepository.getInfo(filterName, true);
    if (filter != null) {
      if (!isValidClientTypeForMetadata(context, filter)) {
        throw new ARException(2, 8631, filter.getName());
      }
    }

    if (!this.accessControlService.isSubAdministratorOf(context, filterName, ServerObjectType.ARSYS_FILTER)) {
      throw new ARException(2, 355, context.getUser());
    }
  }

  public void getFiltersPostprocess(final CallContext context,
                                    final List<Filter> filters)
      throws ARException {

    // A null or empty list returns untouched, so the caller sees the same instance it passed in.
    if (filters == null || filters.isEmpty()) {
      return;
    }

    Filter filter;
    Iterator<Filter> itr = filters.iterator();
    while (itr.hasNext()) {
      filter = itr.next();
      // Null entries survive this first pass because only non-null filters are checked for client
      // type.
      if (filter != null) {
        if (!isValidClientTypeForMetadata(context, filter)) {
          itr.remove();
        }
      }
    }

    // Admin users keep every filter that passed the client-type pass. Every other user also needs
    // subadministrator rights on each remaining filter.
    if (context.isAdminUser()) {
      return;
    }

    if (filters != null) {
      Iterator<Filter> it = filters.iterator();
      while (it.hasNext()) {
        filter = it.next();
        if (!accessControlService.isSubAdministratorOf(context, filter)) {
          it.remove();
        }
      }
    }
  }

  /**
   * Removes entries from filterNames itself and returns that same list, not a copy.
   */
  public List<String> getFilterNamesPostprocess(final CallContext context,
                                                final List<String> filterNames)
      throws ARException {
    if (filterNames == null || filterNames.isEmpty()) {
      return filterNames;
    }

    String filterName;
    Iterator<String> itr = filterNames.iterator();
    while (itr.hasNext()) {
      filterName = itr.next();
      WorkflowInfo filter = filterRepository.getInfo(filterName, true);
      // Unlike the filter-object variant, a name with no repository info is dropped here rather
      // than kept.
      if (filter == null || !isValidClientTypeForMetadata(context, filter)) {
        itr.remove();
      }
    }

    if (context.isAdminUser()) {
      return filterNames;
    }

    Iterator<String> it = filterNames.iterator();
    while (it.hasNext()) {
      filterName = it.next();
      if (!this.accessControlService.isSubAdministratorOf(context, filterName, ServerObjectType.ARSYS_FILTER)) {
        it.remove();
      }
    }

    return filterNames;
  }

  public void
  getFilterLocatorsPostprocess(final CallContext context,
                               final List<MetadataDefLocator> filterLocators)
      throws ARException {

    if (filterLocators == null || filterLocators.isEmpty()) {
      return;
    }

    MetadataDefLocator filterLocator;
    Iterator<MetadataDefLocator> itr = filterLocators.iterator();
    while (itr.hasNext()) {
      filterLocator = itr.next();
      // Locators that resolve to no info are dropped, just as unknown names are in
      // getFilterNamesPostprocess.
      WorkflowInfo filter = filterRepository.getInfo(filterLocator, true);
      if (filter == null || !isValidClientTypeForMetadata(context, filter)) {
        itr.remove();
      }
    }

    if (context.isAdminUser()) {
      return;
    }

    Iterator<MetadataDefLocator> itr1 = filterLocators.iterator();
    while (itr1.hasNext()) {
      filterLocator = itr1.next();
      // Non-admin callers keep only locators they are subadministrators of. The check is made on
      // the locator directly, not on the looked-up info.
      if (!this.accessControlService.isSubAdministratorOf(context, filterLocator)) {
        itr1.remove();
      }
    }
  }
}
