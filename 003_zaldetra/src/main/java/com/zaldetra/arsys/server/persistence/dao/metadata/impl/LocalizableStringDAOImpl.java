/*
 * Reads and deletes localizable string rows through JPQL text built at run time, and hands out new
 * string IDs through a ControlDAO. The search methods query LocalizableStringEntity, joined to
 * LocalizableStringOwnersEntity when owner filters are given, and turn each row into a
 * LocalizableStringLocator. The locale-aware search walks the sorted rows, grouping them by
 * bundle, string ID and no-territory locale, to decide which territory, base and "default" rows to
 * return for the requested locales. A separate query groups string IDs under a bundle and owner
 * type key. Failures go through ExceptionUtil.handleException, with the log context taken from
 * ThreadLocalStorage for each call.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.impl;

import static org.apache.commons.collections.CollectionUtils.isNotEmpty;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.LocalizableStringLocator;
import com.zaldetra.arsys.domain.locators.impl.LocalizableStringLocatorImpl;
import com.zaldetra.arsys.server.domain.repository.LocalizableStringRepository;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.persistence.LocalizableStringEntity;
import com.zaldetra.arsys.server.persistence.LocalizableStringInfoEntity;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.JPAQueryHintProvider;
import com.zaldetra.arsys.server.persistence.dao.metadata.LocalizableStringDAO;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.NoResultException;
import javax.persistence.Query;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class LocalizableStringDAOImpl extends MetadataDAOImpl implements  LocalizableStringDAO {


    /**
     * Sets the inherited controlDAO, hintProvider and clazz fields; clazz is fixed to
     * LocalizableStringEntity so the inherited code works on string entities.
     */
    public LocalizableStringDAOImpl(ControlDAO controlDAO, JPAQueryHintProvider hintProvider) {
        super();
        this.controlDAO = controlDAO;
        this.hintProvider = hintProvider;
        this.clazz = LocalizableStringEntity.class;
    }

    @Override
    public int getNewId() {
        // The shouldGetIdInNewTxn path goes through a synchronized method, so callers on this
        // instance take IDs one at a time; otherwise the ID comes straight from controlDAO within
        // the caller's transaction.
        if(shouldGetIdInNewTxn()) {
            return getLocalizableStringNextId();
        }
        else {
            return controlDAO.getLocalizableStringNextID();
        }
    }

    /**
     * Holds this instance's monitor for the whole call to getLocalizableStringNextIdInNewTxn, so
     * two threads never read the next ID at the same moment through this path.
     */
    private synchronized int getLocalizableStringNextId(){
        return getLocalizableStringNextIdInNewTxn();
    }

    @Transactional(propagation = Propagation.REQUIRES_NEW)
    private int getLocalizableStringNextIdInNewTxn(){
        return controlDAO.getLocalizableStringNextID();
    }

    @Override
    protected int getObjectNotExistError() {
        // Error code that getIdsByBundleOwnerType passes to ExceptionUtil.handleException when its
        // query reports no result.
        return 1740;
    }

    @Override
    protected String getInfoEntityClassName() {
        return LocalizableStringInfoEntity.class.getSimpleName();
    }

    @Override
    protected LocalizableStringLocator createMetadataDefLocator(int id, String name, int overlayGroup){
        // The locator constructor takes the name first and the ID second, the reverse of this
        // method's parameter order.
        return new LocalizableStringLocatorImpl(name, id, overlayGroup);
    }

    /**
     * Returns one locator per row of executeSearchQuery, using only the ID, name and overlay group
     * columns; bundle and locale are not copied onto the locator.
     */
    @Override
    public List<LocalizableStringLocator> getSearchMetadata(long changedSince, List<String> bundles,
                                                            List<String> locales, List<Integer> ownerObjectTypes,
                                                            List<String> ownerObjectIds, List<String> stringIds,
                                                            int[] overlayGroups) throws ARException{
        List<LocalizableStringLocator> result = new ArrayList<LocalizableStringLocator>();
        LogContext logContext = ThreadLocalStorage.getLogContext();
        try {
            int id = 0;
            String name;
            String overlayGroupStr;
            int overlayGroup = 0;
            List<Object[]> objects = executeSearchQuery(changedSince, bundles,
                    locales, ownerObjectTypes, ownerObjectIds, stringIds,
                    overlayGroups);
            if (objects != null) {
                for (Object[] obj: objects){
                    id = (int)obj[0];
                    name = (String)obj[1];
                    overlayGroupStr = (String)obj[2];
                    // Reset for every row so a row with no overlay group never keeps the previous
                    // row's value.
                    overlayGroup = 0;
                    // The overlay group column is read as text: null or "" gives 0, anything else
                    // is parsed, and a non-numeric value throws NumberFormatException, which the
                    // catch below reports as error 552.
                    if (overlayGroupStr != null && overlayGroupStr.length() > 0) {
                        overlayGroup = Integer.parseInt(overlayGroupStr);
                    }
                    result.add(createMetadataDefLocator(id, name, overlayGroup));
                }
            }
        } catch (Throwable t) {
            ExceptionUtil.handleException(t, 552, LogLevel.NOLOGERROR, LogType.SQL, logContext);
        }
        return result;
    }

    /**
     * Returns rows for the requested locales, adding no-territory and "default" rows only as
     * fallbacks; locales is what the query filters on, originalLocales is what the caller asked
     * for, and localetoTerritoriesMap maps a no-territory locale to the territory locales asked
     * for under it.
     */
    @Override
    public List<LocalizableStringLocator> getSearchMetadata(long changedSince, List<String> bundles,
                                                            List<String> originalLocales, List<String> locales,
                                                            Map<String, HashSet<String>> localetoTerritoriesMap,
                            List<Integer> ownerObjectTypes, List<String> ownerObjectIds, List<String> stringIds,
                                                            int[] overlayGroups) throws ARException {

        List<LocalizableStringLocator> result = new ArrayList<LocalizableStringLocator>();
        LogContext logContext = ThreadLocalStorage.getLogContext();
        try {
            int id = 0;
            String name;
            String bundle;
            String bundleString;
            String stringId;
            String locale;
            String currentLocale;
            String overlayGroupStr;
            int overlayGroup = 0;
            // bundleStringLocale holds the current group key (bundle, string ID and no-territory
            // locale) and bundleString its bundle and string ID part; both start empty, so the
            // first row always opens a new group and string.
            String bundleStringLocale = "";
            String currentBundleStringLocale;
            String currentBundleString;
            bundleString = "";
            // Maps each no-territory locale found for the current string to the set of locales
            // seen for it; reset when the bundle or string ID changes, and read by
            // addDefaultLocator to decide on the "default" row.
            Map<String, Set<String>> resultLocaletoTerritoriesMap = new HashMap<String, Set<String>>();
            Set<String> allLocaleTerritories = new HashSet<String>();

            LocalizableStringLocator locator;
            List<Object[]> objects = executeSearchQuery(changedSince, bundles, locales, ownerObjectTypes,
                    ownerObjectIds, stringIds, overlayGroups);
            // The current string's "default" row is held here, not added at once, because whether
            // it is returned depends on every locale found for that string.
            LocalizableStringLocator defaultLocator = null;
            // currentLocale is not reset between strings; it carries the no-territory form of the
            // last non-default row handled.
            currentLocale = null;
            if (objects != null) {
                for (Object[] obj : objects) {
                    id = (int)obj[0];
                    name = (String)obj[1];
                    overlayGroupStr = (String)obj[2];
                    bundle = (String)obj[3];
                    stringId = (String) obj[4];
                    locale = (String)obj[5];

                    overlayGroup = 0;
                    if (overlayGroupStr != null && overlayGroupStr.length() > 0) {
                        overlayGroup = Integer.parseInt(overlayGroupStr);
                    }
                    // For bundle "b", string ID "s" and a locale whose no-territory form is "fr",
                    // the group key is "b_s_fr" and the string key is "b_s"; the loop treats
                    // consecutive rows with equal keys as one group, relying on the ORDER BY in
                    // executeSearchQuery.
                    currentBundleStringLocale = bundle + "_" + stringId + "_" + getNoTerritoryLocale(locale);
                    currentBundleString = bundle + "_" + stringId;
                    //if same bundle, string and base locale
                    if (bundleStringLocale.equals(currentBundleStringLocale)) {
                        // Same group as the previous row: the locale joins the set already stored
                        // in resultLocaletoTerritoriesMap for this group.
                        allLocaleTerritories.add(locale);
                        currentLocale = getNoTerritoryLocale(locale);
                        // A row whose locale is already in no-territory form is returned only if
                        // it was asked for directly, or if not every territory locale asked for
                        // under it has been seen in this group; for example, asked {X, Y} with
                        // only X seen returns it, while both seen suppresses it.
                        if (isNoTerritoryLocale(locale)) {
                            Set<String> askedLocales = localetoTerritoriesMap.get(locale);
                            if (originalLocales.contains(locale)) {
                              //directly asked
                                locator = createMetadataDefLocator(id,
                                        name, overlayGroup);
                                locator.setBundle(bundle);
                                result.add(locator);
                            } else if (askedLocales != null) {
                                if (!allLocaleTerritories.containsAll(askedLocales)) {
                                    locator = createMetadataDefLocator(id,
                                            name, overlayGroup);
                                    locator.setBundle(bundle);
                                    result.add(locator);
                                }
                            }
                        } else {
                            // Rows carrying a territory in the locale are always returned.
                            locator = createMetadataDefLocator(id, name, overlayGroup);
                            locator.setBundle(bundle);
                            result.add(locator);
                        }
                    } else {
                        // A new bundle or string ID ends the previous string: its held "default"
                        // row is settled before the per-string state is cleared.
                        if (!bundleString.equals(currentBundleString)) {
                            addDefaultLocator(defaultLocator,
                                    originalLocales, localetoTerritoriesMap,
                                    resultLocaletoTerritoriesMap,
                                    currentLocale, result);
                            allLocaleTerritories.clear();
                            resultLocaletoTerritoriesMap.clear();
                            defaultLocator = null;
                            bundleString = currentBundleString;
                        } else {
                            // Same string but a new no-territory locale: a fresh set is needed
                            // because the old one stays in resultLocaletoTerritoriesMap under the
                            // previous locale, and clearing it would empty that entry.
                            allLocaleTerritories = new HashSet<String>();
                        }
                        allLocaleTerritories.add(locale);
                        resultLocaletoTerritoriesMap
                                .put(getNoTerritoryLocale(locale), allLocaleTerritories);
                        bundleString = currentBundleString;
                        bundleStringLocale = currentBundleStringLocale;
                        //default
                        if ("default".equals(locale)) {
                            // Held back until the string ends, then settled by addDefaultLocator.
                            defaultLocator = createMetadataDefLocator(id, name, overlayGroup);
                            defaultLocator.setBundle(bundle);
                        } else {
                            currentLocale = getNoTerritoryLocale(locale);
                            locator = createMetadataDefLocator(id, name, overlayGroup);
                            locator.setBundle(bundle);
                            result.add(locator);
                        }
                    }
                }
            }
            //Last check for default
            addDefaultLocator(defaultLocator, originalLocales,  localetoTerritoriesMap, resultLocaletoTerritoriesMap,
                    currentLocale, result);
      }catch (Throwable t) {
           // Any failure, including one from row casts or parsing, is reported as error 552;
           // result is returned with whatever locators were added before the failure.
           ExceptionUtil.handleException(t, 552, LogLevel.NOLOGERROR, LogType.SQL, logContext);
      }
      return result;
    }

    /**
     * Adds the held "default" locator when "default" was asked for directly, when currentLocale is
     * "default", or when some requested locale has no rows for this string; nothing happens when
     * the string had no "default" row.
     */
    private void addDefaultLocator(LocalizableStringLocator defaultLocator, List<String> originalLocales,
                                   Map<String, HashSet<String>> localetoTerritoriesMap,
                                   Map<String, Set<String>> resultLocaletoTerritoriesMap,
                                   String currentLocale, List<LocalizableStringLocator> result){
        if (defaultLocator != null) {
            if (originalLocales.contains("default")) {
                //directly asked
                result.add(defaultLocator);
            } else if ("default".equals(currentLocale)) {
                result.add(defaultLocator);
            } else {
                // For example, originalLocales holding a locale with no-territory form "de" while
                // the string only has keys for "fr" and "default" makes containsAllLocales false,
                // so the default row is returned.
                if (!containsAllLocales(resultLocaletoTerritoriesMap, originalLocales)) {
                    result.add(defaultLocator);
                }
            }
        }
    }

    /**
     * True only when the map is non-empty and every requested locale's no-territory form is a key;
     * an empty originalLocales list with a non-empty map gives true.
     */
    private boolean containsAllLocales(Map<String, Set<String>> resultLocaletoTerritoriesMap, List<String> originalLocales) {
        if (resultLocaletoTerritoriesMap == null || resultLocaletoTerritoriesMap.isEmpty()) {
            return false;
        }
        for (String locale : originalLocales) {
            if (resultLocaletoTerritoriesMap.get(getNoTerritoryLocale(locale)) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the search JPQL from only the filters that are present, binds the matching parameters
     * and returns rows of id, name, overlayGroup, bundle, stringId and locale; it returns null if
     * the query fails and handleException returns normally.
     */
    public List<Object[]> executeSearchQuery(long changedSince, List<String> bundles, List<String> locales,
                                             List<Integer> ownerObjectTypes, List<String> ownerObjectIds,
                                             List<String> stringIds, int[] overlayGroups) throws ARException {
        List<Object[]> objects = null;

        LogContext logContext = ThreadLocalStorage.getLogContext();

        StringBuilder queryStr = new StringBuilder("SELECT DISTINCT e.id, e.name, e.overlayGroup, e.bundle, " +
                "e.stringId, e.locale FROM LocalizableStringEntity e");

        // A null or empty list counts as no filter, so that criterion is left out of the query
        // rather than matching nothing.
        boolean hasOwnerTypes = (ownerObjectTypes != null && !ownerObjectTypes.isEmpty()) ? true : false;
        boolean hasOwnerIds = (ownerObjectIds != null && !ownerObjectIds.isEmpty()) ? true : false;
        // The owners entity is added as a second FROM item; the o.id = e.id condition appended
        // further down joins it, and DISTINCT drops the repeats that several owner rows for one
        // string would give.
        if (hasOwnerTypes || hasOwnerIds) {
            queryStr.append(", LocalizableStringOwnersEntity o");
        }
        boolean hasBundles = (bundles != null && !bundles.isEmpty()) ? true : false;
        boolean hasLocales = (locales != null && !locales.isEmpty()) ? true : false;
        boolean hasStringIds = (stringIds != null && !stringIds.isEmpty()) ? true : false;
        boolean first = true;
        // After setOverlayCriteriaToSQL appends the overlay criteria, first is false, so every
        // later criterion is prefixed with AND.
        if (overlayGroups != null && overlayGroups.length > 0) {
            setOverlayCriteriaToSQL(queryStr, overlayGroups, "e", false);
            first = false;
        }
        // WHERE is only added when no overlay criteria were written and at least one other filter
        // follows; with no filters at all the query has no WHERE clause.
        if (first) {
            if ((changedSince != 0) || hasOwnerTypes || hasOwnerIds || hasBundles || hasLocales || hasStringIds) {
                queryStr.append(" WHERE ");
            }
        }
        // For example, changedSince 5 and one bundle with no overlay groups give "... FROM
        // LocalizableStringEntity e WHERE  e.timestamp > :timestamp AND  e.bundle IN :bundles
        // ORDER BY ...".
        if (changedSince != 0) {
            if (!first) {
                queryStr.append(" AND ");
            } else {
                first = false;
            }
            queryStr.append(" e.timestamp > :timestamp");
            first = false;
        }
        if (hasBundles) {
            if (!first) {
                queryStr.append(" AND ");
            } else {
                first = false;
            }
            queryStr.append(" e.bundle IN :bundles");
        }
        if (hasLocales) {
            if (!first) {
                queryStr.append(" AND ");
            } else {
                first = false;
            }
            queryStr.append(" e.locale IN :locales");
        }
        if (hasStringIds) {
            if (!first) {
                queryStr.append(" AND ");
            } else {
                first = false;
            }
            queryStr.append(" e.stringId IN :stringIds");
        }
        // The join condition and both owner filters are wrapped in one parenthesised group, so
        // they join the rest with a single AND.
        if (hasOwnerTypes || hasOwnerIds) {
            if (!first) {
                queryStr.append(" AND ");
            } else {
                first = false;
            }
            queryStr.append("(o.id = e.id");
        }
        if (hasOwnerTypes) {
            queryStr.append(" AND o.ownerObjectType IN :ownerObjectTypes");
        }
        if (hasOwnerIds) {
            queryStr.append(" AND o.ownerObjectId IN :ownerObjectIds");
        }
        if (hasOwnerTypes || hasOwnerIds) {
            queryStr.append(")");
        }

        // Keeps each bundle and string ID's rows together, which the grouping loop in
        // getSearchMetadata depends on.
        queryStr.append(" ORDER BY e.bundle, e.stringId, e.locale DESC");

        String sql = queryStr.toString();
        // The SQL and bound values, each list followed by its size, are only built into a message
        // when info logging is on for this context.
        if (LOGGER.isInfoEnabled(logContext)) {
            String message = sql;
            message += ", [" + changedSince;
            if (hasBundles) {
                message += ", " + bundles.toString() + ", " + bundles.size();
            }
            if (hasLocales) {
                message += ", " + locales.toString() + ", " + locales.size();
            }
            if (hasOwnerTypes) {
                message += ", " + ownerObjectTypes.toString() + ", " + ownerObjectTypes.size();
            }
            if (hasOwnerIds) {
                message += ", " + ownerObjectIds.toString() + ", " + ownerObjectIds.size();
            }
            if (hasStringIds) {
                message += ", " + stringIds.toString() + ", " + stringIds.size();
            }
            message += "]";
            LOGGER.info(logContext, message);
        }
        try {
            // Each parameter is bound under the same condition that appended its placeholder;
            // binding one whose placeholder is absent, or skipping one that is present, would make
            // the query fail.
            Query query = entityManager.createQuery(sql);
            if (changedSince != 0) {
                query.setParameter("timestamp", changedSince);
            }
            if (hasBundles) {
                query.setParameter("bundles", bundles);
            }
            if (hasLocales) {
                query.setParameter("locales", locales);
            }
            if (hasStringIds) {
                query.setParameter("stringIds", stringIds);
            }

            if (hasOwnerTypes) {
                query.setParameter("ownerObjectTypes", ownerObjectTypes);
            }
            if (hasOwnerIds) {
                query.setParameter("ownerObjectIds", ownerObjectIds);
            }
            if (objects == null) {
                objects = query.getResultList();
            } else {
                objects.addAll(query.getResultList());
            }
        } catch (Throwable t) {
            // Failures are reported as error 552 with NOLOGERROR.
            ExceptionUtil.handleException(t, 552, LogLevel.NOLOGERROR, LogType.SQL, logContext);
        }
        return objects;
    }

    private boolean isNoTerritoryLocale(String locale){
        if(getNoTerritoryLocale(locale).equals(locale)){
            return true;
        }
        return false;
    }

    private String getNoTerritoryLocale(String locale) {
        return LocalizableStringRepository.getNoTerritoryLocale(locale);
    }

    @Override
    public void deleteObjects(List<LocalizableStringLocator> metadataDef){
    }

    /**
     * Deletes the bundle's string rows and then its owner rows in two bulk JPQL deletes; with a
     * null or empty stringIds list, every string of the bundle is removed.
     */
    @Override
    public void deleteAllLocalizedStrings (String bundle, List<String> stringIds) throws ARException {
        LogContext logContext = ThreadLocalStorage.getLogContext();
        try {
            boolean hasStringIds = (stringIds != null && !stringIds.isEmpty()) ? true : false;
          StringBuilder queryStr = new StringBuilder("Delete from LocalizableStringEntity e WHERE ");
          StringBuilder queryStrOwners = new StringBuilder("Delete from LocalizableStringOwnersEntity o WHERE ");
          queryStr.append(" e.bundle = :bundle");
          queryStrOwners.append(" o.bundle = :bundle");
          if (hasStringIds) {
            queryStr.append(" AND e.stringId IN :stringIds");
            queryStrOwners.append(" AND o.stringId IN :stringIds");
          }
          Query queryForStrings = entityManager.createQuery(queryStr.toString());
          Query queryForStringOwners = entityManager.createQuery(queryStrOwners.toString());
          queryForStrings.setParameter("bundle", bundle);
          queryForStringOwners.setParameter("bundle", bundle);
          if (hasStringIds) {
            queryForStrings.setParameter("stringIds", stringIds);
            queryForStringOwners.setParameter("stringIds", stringIds);
          }
          queryForStrings.executeUpdate();
          queryForStringOwners.executeUpdate();
        } catch (Exception e) {
          // Unlike the search methods, delete failures are reported at ERROR level.
          ExceptionUtil.handleException(e, 552, LogLevel.ERROR, LogType.SQL, logContext);
        }
    }

    /**
     * Gets all the string-owner relations for the given bundles and owner types with a single query,
     * keyed by bundle and owner type.
     */
    @Override
    public Map<String, Set<Integer>> getIdsByBundleOwnerType(long changedSince, Set<String> bundles,
                                                             Set<Integer> ownerTypes, int[] overlayGroups)
                                                                                        throws ARException {

        // Immutable empty map, returned as is when either set is null or empty, or when a failure
        // is handled below, so callers must not add to the result.
        Map<String, Set<Integer>> idsByBundleOwnerType = Collections.emptyMap();

        if (isNotEmpty(bundles) && isNotEmpty(ownerTypes)) {

            final LogContext logContext = ThreadLocalStorage.getLogContext();

            final String sql = prepareIdsByBundleOwnerTypeQuery(changedSince, overlayGroups);
            logDebug(sql, changedSince, bundles, ownerTypes);

            // No-result exceptions are reported with getObjectNotExistError and a message naming
            // the bundles and owner types; any other exception is reported as error 552.
            try {
                idsByBundleOwnerType = getIdsByBundleOwnerType(changedSince, bundles, ownerTypes, overlayGroups, sql);
            } catch (NoResultException | EmptyResultDataAccessException e) {
                String errorMessage =
                                    String.format("No results for bundles : %s and ownerTypes : %s"
                                                                                , bundles.toString(),
                                                                                  ownerTypes.toString());
                ExceptionUtil.handleException(e, getObjectNotExistError(), errorMessage, LogLevel.NOLOGERROR,
                                                                                   LogType.SQL, logContext);
            } catch (Exception e) {
                ExceptionUtil.handleException(e, 552, LogLevel.ERROR, LogType.SQL,
                                                                                           logContext);
            }
        }

        return idsByBundleOwnerType;
    }

    /**
     * Runs the prepared query and groups the returned IDs by their bundle and owner type key; an
     * empty result gives an empty, modifiable map.
     */
    private Map<String, Set<Integer>> getIdsByBundleOwnerType(long changedSince, Set<String> bundles,
                                                              Set<Integer> ownerTypes, int[] overlayGroups, String sql)
                                                                                         throws ARException {

        Map<String, Set<Integer>> idsByBundleOwnerType = new HashMap<>();

        List<Object[]> objects = null;

        Query query = entityManager.createQuery(sql);

        // The timestamp is bound only when non-zero, matching when
        // prepareIdsByBundleOwnerTypeQuery adds the placeholder.
        if (changedSince != 0) {
            query.setParameter("timestamp", changedSince);
        }

        query.setParameter("bundles", bundles);
        query.setParameter("ownerObjectTypes", ownerTypes);

        if (objects == null) {
            objects = query.getResultList();
        } else {
            objects.addAll(query.getResultList());
        }

        if (isNotEmpty(objects)) {

            for (Object[] object : objects) {

                // The first column is CONCAT(e.bundle, '_', o.ownerObjectType), so bundle "b" with
                // owner type 3 gives key "b_3".
                String bundleOwnerType = (String) object[0];
                Integer id = (Integer) object[1];

                // The query has no DISTINCT, so the same ID may come back more than once; the
                // HashSet keeps one copy per key.
                if (idsByBundleOwnerType.get(bundleOwnerType) == null) {
                    idsByBundleOwnerType.put(bundleOwnerType, new HashSet<>());
                }

                idsByBundleOwnerType.get(bundleOwnerType).add(id);
            }

            return idsByBundleOwnerType;

        } else {
            return idsByBundleOwnerType;
        }
    }

    /**
     * Builds the owner-type query; bundles and owner types are always filtered, so callers must
     * bind both.
     */
    private String prepareIdsByBundleOwnerTypeQuery(long changedSince, int[] overlayGroups) {

        StringBuilder queryStr = new StringBuilder("SELECT CONCAT(e.bundle, '_', o.ownerObjectType), e.id");
        queryStr.append(" FROM LocalizableStringEntity e, LocalizableStringOwnersEntity o");

        // After the overlay criteria, AND joins the parenthesised owner condition; with no overlay
        // groups WHERE opens the clause instead.
        if (overlayGroups != null && overlayGroups.length > 0) {
            setOverlayCriteriaToSQL(queryStr, overlayGroups, "e", false);
            queryStr.append(" AND ");
        } else {
            queryStr.append(" WHERE ");
        }

        // For changedSince 0 and no overlay groups the clause reads "WHERE (o.id = e.id AND
        // e.bundle IN :bundles AND o.ownerObjectType IN :ownerObjectTypes)".
        queryStr.append("(o.id = e.id");

        if (changedSince != 0) {
            queryStr.append(" AND e.timestamp > :timestamp");
        }

        queryStr.append(" AND e.bundle IN :bundles");

        queryStr.append(" AND o.ownerObjectType IN :ownerObjectTypes");
        queryStr.append(")");

        return queryStr.toString();
    }

    private void logDebug(String sql, long changedSince, Set<String> bundles,
                                                         Set<Integer> ownerTypes) {

        // Logs the SQL and its bound values, with each set's size, only when debug logging is on
        // for the current thread's log context.
        final LogContext logContext = ThreadLocalStorage.getLogContext();

        if (LOGGER.isDebugEnabled(logContext)) {

            String message = sql + ", [" + changedSince;

            if (isNotEmpty(bundles)) {
                message += ", " + bundles.toString() + ", " + bundles.size();
            }

            if (isNotEmpty(ownerTypes)) {
                message += ", " + ownerTypes.toString() + ", " + ownerTypes.size();
            }

            message += "]";

            LOGGER.debug(logContext, message);
        }
    }

    @Override
    public int getLastLocalizableStringId() {
        // Returns one less than controlDAO.getLastLocalizableStringNextID; a value of 101 gives
        // 100.
        return controlDAO.getLastLocalizableStringNextID() - 1;
    }
}
