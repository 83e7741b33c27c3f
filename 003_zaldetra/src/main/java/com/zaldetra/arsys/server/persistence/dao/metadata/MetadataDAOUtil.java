/*
 * Static, stateless helpers for DAO code. The merge methods append one collection to another and
 * return the result. The sort methods reorder a list in place with Guava Orderings built from a
 * key extractor, and reverse the order when an Order.OrderType argument is DESCENDING. A merge
 * method may return the passed parent, the passed addendum or a new collection, so callers must
 * use the return value rather than assume their argument changed. Every sort method mutates and
 * returns the same list, and leaves a null or empty list untouched.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata;

import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.server.persistence.ManagedObjectEntity;
import com.zaldetra.arsys.server.persistence.TableFieldEntity;
import com.zaldetra.arsys.server.persistence.sql.Order;
import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * This is the utility to support MetadataDAO 
 */

public class MetadataDAOUtil { 
	
	/**
	 * Format template with a single %s slot, which String.format fills with the overlay group
	 * value.
	 */
	public static final String AMBIGUITY_ENCOUNTERED_FOR_OVERLAYGROUP = "Ambiguity encountered for overlaygroup: %s ";	
	
    /**
     * Sorts in place by natural order and returns the same list instance, not a copy.
     */
    public static <T extends Comparable<? super T>> List<T> sortList(List<T> inputList) {
        Collections.sort(inputList);
        return inputList;
    }

    /**
     * Adds addendum to parentList only when addendum has elements. A null or empty parent is
     * replaced by a new ArrayList copy of addendum, so a caller's empty list stays unchanged; a
     * non-empty parent is changed directly. Example: a null parent with an empty addendum returns
     * a new empty list, while parent [a] with addendum [b] returns that same parent, now [a, b].
     */
    public static <T> List<T> addToList(List<T> parentList, Collection<? extends T> addendum) {
        List<T> list = Lists.newArrayList();
        if (CollectionUtils.isNotEmpty(addendum)) {
            if (CollectionUtils.isEmpty(parentList)) {
                parentList = Lists.newArrayList(addendum);
            } else {
                parentList.addAll(addendum);
            }
            list = parentList;
        }
        return parentList != null ? parentList : list;
    }

    public static <T> SortedSet<T> addToSortedSet(SortedSet<T> parentSet, SortedSet<T> addendum) {
        SortedSet<T> set = new TreeSet<T>();
        if (CollectionUtils.isNotEmpty(addendum)) {
            if (CollectionUtils.isEmpty(parentSet)) {
                // A null or empty parent yields the addendum instance itself, not a copy, so later
                // changes to the result also change addendum.
                parentSet = addendum;
            } else {
                parentSet.addAll(addendum);
            }
            set = parentSet;
        }
        // When the parent is null and addendum is empty, the result is a new TreeSet with natural
        // ordering.
        return parentSet != null ? parentSet : set;
    }

    /**
     * Follows the same rules as addToList, but copies into a new HashSet when the parent is null
     * or empty.
     */
    public static <T> Set<T> addToSet(Set<T> parentSet, List<? extends T> addendum) {
        Set<T> set = Sets.newHashSet();
        if (CollectionUtils.isNotEmpty(addendum)) {
            if (CollectionUtils.isEmpty(parentSet)) {
                parentSet = Sets.newHashSet(addendum);
            } else {
                parentSet.addAll(addendum);
            }
            set = parentSet;
        }
        return parentSet != null ? parentSet : set;
    }

    /**
     * Unlike the other merge helpers, this one has no empty fallback. A null parent with an empty
     * or null addendum returns null, and an empty parent with a non-empty addendum returns the
     * addendum map itself.
     */
    public static <K, V> Map<K, V> addToMap(Map<K, V> parentMap, Map<K, V> addendum) {
        if (MapUtils.isNotEmpty(addendum)) {
            if (MapUtils.isEmpty(parentMap)) {
                parentMap = addendum;
            } else {
                parentMap.putAll(addendum);
            }
        }
        return parentMap;
    }

	public static List<? extends ManagedObjectEntity> sortByOverlayGroup(List<? extends ManagedObjectEntity> list,Order.OrderType overlayGroupOrder) {

		if(CollectionUtils.isNotEmpty(list))
		{
			// The key is the overlay group string. A null entity and a blank group both map to the
			// empty string, so they sort first in ascending order and last when reversed.
			com.google.common.collect.Ordering<ManagedObjectEntity> byOG = com.google.common.collect.Ordering
					.natural().onResultOf(new Function<ManagedObjectEntity, String>() {
						public String apply(ManagedObjectEntity obj) {
							if (!Objects.isNull(obj)) {
								if (StringUtils.isNotBlank(obj.getOverlayGroup())) {
									return obj.getOverlayGroup();
								}
								return "";
							}
							return "";
						}
					});

			// Any value other than DESCENDING, including ASCENDING, keeps the natural order.
			// overlayGroupOrder must be non-null, because equals is called on it.
			if (overlayGroupOrder.equals(Order.OrderType.DESCENDING)) {
				byOG = byOG.reverse();
			}
			Collections.sort(list, byOG);
		}
		return list;
	}

	/**
	 * Sorts in place by metadata def id, ascending unless idOrder is DESCENDING.
	 */
	public static List<MetadataDefLocator> sortById(List<MetadataDefLocator> list,Order.OrderType idOrder) {
	
		if(CollectionUtils.isNotEmpty(list))
		{
			com.google.common.collect.Ordering<MetadataDefLocator> byId = com.google.common.collect.Ordering
					.natural().onResultOf(new Function<MetadataDefLocator, Integer>() {
						public Integer apply(MetadataDefLocator obj) {
							if (!Objects.isNull(obj)) {
								return new Integer(obj.getMetadataDefId());
							}
							return null;
						}
					});

			if (idOrder.equals(Order.OrderType.DESCENDING)) {
				byId = byId.reverse();
			}
			Collections.sort(list, byId);
		}
			return list;
	}

	/**
	 * Follows the same pattern as sortById, keyed on the schema id of each table field.
	 */
	public static List<TableFieldEntity> sortBySchemaId(List<TableFieldEntity> list,Order.OrderType idOrder) {
		
		if(CollectionUtils.isNotEmpty(list))
		{
			com.google.common.collect.Ordering<TableFieldEntity> byId = com.google.common.collect.Ordering
					.natural().onResultOf(new Function<TableFieldEntity, Integer>() {
						public Integer apply(TableFieldEntity obj) {
							if (!Objects.isNull(obj)) {
								return new Integer(obj.getSchemaId());
							}
							return null;
						}
					});

			if (idOrder.equals(Order.OrderType.DESCENDING)) {
				byId = byId.reverse();
			}
			Collections.sort(list, byId);
		}
		return list;
	}

	public static List<? extends MetadataDefLocator> sortByIdByOverlayGroup(List<? extends MetadataDefLocator> list,
			Order.OrderType idOrder, Order.OrderType overlayGroupOrder) {
		
		if(CollectionUtils.isNotEmpty(list))
		{
			com.google.common.collect.Ordering<MetadataDefLocator> byId = com.google.common.collect.Ordering
					.natural().onResultOf(new Function<MetadataDefLocator, Integer>() {
						public Integer apply(MetadataDefLocator obj) {
							if (!Objects.isNull(obj)) {
								return new Integer(obj.getMetadataDefId());
							}
							return null;
						}
					});

			if (idOrder.equals(Order.OrderType.DESCENDING)) {
				byId = byId.reverse();
			}
			com.google.common.collect.Ordering<MetadataDefLocator> byOG = com.google.common.collect.Ordering.natural()
					.onResultOf(new Function<MetadataDefLocator, Integer>() {
						public Integer apply(MetadataDefLocator obj) {
							if (!Objects.isNull(obj)) {
								// Here the overlay group is an integer key, unlike the string key
								// in sortByOverlayGroup.
								return obj.getOverlayGroup();
							}
							return 0;
						}
					});

			if (overlayGroupOrder.equals(Order.OrderType.DESCENDING)) {
				byOG = byOG.reverse();
			}
			// compound makes byOG only a tie-breaker among equal ids, and each key keeps its own
			// direction. Example: the (id, group) pairs (5,1), (5,0), (3,2), with id DESCENDING
			// and group ascending, sort to (5,0), (5,1), (3,2).
			com.google.common.collect.Ordering<MetadataDefLocator> byIdByOverlayGroup = byId.compound(byOG);
			Collections.sort(list, byIdByOverlayGroup);
		}
		return list;
	}

	public static List<Object[]> sortLocalizableStringQueryResult(List<Object[]> list) {
	
		if(CollectionUtils.isNotEmpty(list))
		{
			// Rows are query result arrays read by position: column 3 is the bundle, 4 the string
			// id and 5 the locale, each cast to String. Every row therefore needs at least six
			// columns.
			com.google.common.collect.Ordering<Object[]> byBundle = com.google.common.collect.Ordering
					.natural().onResultOf(new Function<Object[], String>() {
						public String apply(Object[] obj) {
							if (!Objects.isNull(obj)) { 					
								return new String((String) obj[3]);				
							}
							return null;
						}
					});
	
			com.google.common.collect.Ordering<Object[]> byStringId = com.google.common.collect.Ordering.natural()
					.onResultOf(new Function<Object[], String>() {
						public String apply(Object[] obj) {
							if (!Objects.isNull(obj)) {					
								return new String((String) obj[4]);
							}
							return null;
						}
					});
	
			com.google.common.collect.Ordering<Object[]> byLocale = com.google.common.collect.Ordering.natural()
					.onResultOf(new Function<Object[], String>() {
						public String apply(Object[] obj) {
							if (!Objects.isNull(obj)) {
								return new String((String) obj[5]);
							}
							return null;
						}
					});
	
			// Only the locale key is reversed, so rows with equal bundle and string id put locale
			// fr before en.
			byLocale = byLocale.reverse();
	
			com.google.common.collect.Ordering<Object[]> order = byBundle.compound(byStringId).compound(byLocale);
			Collections.sort(list, order);
		}
	
			return list;
	}
}
