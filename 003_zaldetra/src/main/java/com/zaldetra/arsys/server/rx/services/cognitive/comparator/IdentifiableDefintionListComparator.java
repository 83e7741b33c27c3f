/*
 * Compares two lists of definitions whose elements are matched by the string id that idEvaluator
 * returns, reporting additions, removals and per-element changes. Matched pairs go to the element
 * comparator supplied at construction and its results are appended; unmatched working elements are
 * reported with a null base, unmatched base elements with a null working side.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.comparator;

import com.zaldetra.arsys.server.rx.services.cognitive.common.ChatDefinitionChange;
import com.zaldetra.arsys.server.rx.services.cognitive.common.PublishedChatDefinitionInfo;

import io.jsonwebtoken.lang.Collections;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;

public class IdentifiableDefintionListComparator<T> extends AbstractChatDefinitionComparator<List<T>, T> {
	private ObjectComparator<T, List<ChatDefinitionChange>> elementObjectComparator;
	Function<T, String> idEvaluator;

	protected IdentifiableDefintionListComparator(PublishedChatDefinitionInfo.DefinitionType definitionType, String definitionName,
			ObjectComparator<T, List<ChatDefinitionChange>> objectComparator,  Function<T,String> idEvaluator) {
		super(definitionType, definitionName);
		this.elementObjectComparator = objectComparator;
		this.idEvaluator = idEvaluator;
	}

	@Override
	public final List<ChatDefinitionChange> compare(List<T> baseList, List<T> workingList) {
		List<ChatDefinitionChange> comparisionResultList = new ArrayList<>();
		// Null and empty lists are treated alike: an empty base reports every working element as
		// added, an empty working list every base element as removed.
		if (CollectionUtils.isEmpty(baseList) && CollectionUtils.isEmpty(workingList)) {
			return comparisionResultList;
		} else if (CollectionUtils.isEmpty(baseList) && CollectionUtils.isNotEmpty(workingList)) {
			workingList.forEach(workingObj -> {
				createComparisionResult(comparisionResultList, null, workingObj);
			});
			return comparisionResultList;
		} else if (CollectionUtils.isNotEmpty(baseList) && CollectionUtils.isEmpty(workingList)) {
			baseList.forEach(obj -> {
				createComparisionResult(comparisionResultList, obj, null);
			});
			return comparisionResultList;
		} else {
			// Working elements are visited in list order, so additions and matched changes come in
			// working order, followed by removals in base order.
			for (T workingDef : workingList) {
				T baseDef = findDefinitionInBaseList(workingDef, baseList);
				if (baseDef != null) {
					List<ChatDefinitionChange> childComparisionResult = elementObjectComparator.compare(baseDef,
							workingDef);
					comparisionResultList.addAll(childComparisionResult);
				} else {
					// baseDef is null in this branch, so the pair records an addition.
					createComparisionResult(comparisionResultList, baseDef, workingDef);
				}
			}
			// The arguments are swapped against the parameter names, so this returns the base
			// elements with no id match in the working list, that is, the removals.
			List<T> removedEnitityDefinition = findMissingDefinitionInBaseList(workingList, baseList);
			if (CollectionUtils.isNotEmpty(removedEnitityDefinition)) {
				removedEnitityDefinition.forEach(entityDef -> {
					createComparisionResult(comparisionResultList, entityDef, null);
				});
			}
		}
		return comparisionResultList;
	}

	protected T findDefinitionInBaseList(T workingDef, List<T> baseList) {
		// Linear scan per lookup, making the whole comparison quadratic in list size; when ids
		// repeat, the first base element with that id wins.
		List<T> list = baseList.stream().filter(def -> idEvaluator.apply(workingDef).equals(idEvaluator.apply(def)))
				.collect(Collectors.toList());
		return Collections.isEmpty(list) ? null : list.get(0);
	}

	@Override
	protected String getIdentifierId(T definition) {
		return idEvaluator.apply(definition);
	}

	private List<T> findMissingDefinitionInBaseList(List<T> baseDefinitionList, List<T> targetDefinitionList) {
		if (!CollectionUtils.isEmpty(baseDefinitionList) && !CollectionUtils.isEmpty(targetDefinitionList)) {
			return targetDefinitionList.stream()
					.filter(targetDefinition -> findDefinitionInBaseList(targetDefinition, baseDefinitionList) == null)
					.collect(Collectors.toList());
		} else {
			return targetDefinitionList;
		}
	}
}
