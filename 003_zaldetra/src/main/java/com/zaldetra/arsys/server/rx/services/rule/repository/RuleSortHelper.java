/*
 * Sorts a copy of a rule list by an ordered list of MetadataSortInfo keys, turning each key into a
 * RuleComparator and combining them in a MultiAttributeComparator in list order. With no keys the
 * rules sort by name, ascending. The constructor does all the setup, and sortRuleList then sorts
 * and returns the copy.
 */
package com.zaldetra.arsys.server.rx.services.rule.repository;

import com.zaldetra.arsys.domain.metadata.MetadataSortInfo;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;
import com.zaldetra.arsys.server.domain.service.impl.MultiAttributeComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * RuleSortHelper class is to sort the rule list
 */
public class RuleSortHelper {

    private final List<RuleDefinition> ruleList;
    private final MultiAttributeComparator<RuleDefinition> multiAttributeComparator;

    /**
     * rule sort constructor
     *
     * @param ruleDefinitionList rule list to sort
     * @param sortByList field on the basis of which result will be sorted
     */
    public RuleSortHelper(List<RuleDefinition> ruleDefinitionList, List<MetadataSortInfo> sortByList) {
        // The input is copied, so sorting never reorders the caller's list.
        this.ruleList = new LinkedList<RuleDefinition>(ruleDefinitionList);
        List<Comparator<RuleDefinition>> comparators = new ArrayList<Comparator<RuleDefinition>>();

        if (sortByList == null || sortByList.size() == 0) {
            RuleComparator rc = new RuleComparator("name", Boolean.TRUE);
            comparators.add(rc);
        } else {
            Boolean isNameComparatorExist = false;
            for (MetadataSortInfo sortBy : sortByList) {
                Boolean sortAscending;
                // Any order other than ASCENDING, null included, sorts descending.
                if (sortBy.getMetadataSortOrder() == MetadataSortInfo.MetadataSortOrder.ASCENDING) {
                    sortAscending = Boolean.TRUE;
                } else {
                    sortAscending = Boolean.FALSE;
                }
                String sortByPropertyName = sortBy.getPropertyName();
                // A key with no property name sorts by name.
                if(sortByPropertyName==null){
                    sortByPropertyName="name";
                }
                // After the first name key, later name keys are skipped; other repeated properties
                // are kept.
                if ("name".equals(sortByPropertyName)) {
                    if (isNameComparatorExist) {
                        continue;
                    }
                }
                RuleComparator rc = new RuleComparator(sortByPropertyName, sortAscending);
                comparators.add(rc);
                if ("name".equals(sortByPropertyName)) {
                    isNameComparatorExist = true;
                }
            }
        }
        this.multiAttributeComparator = new MultiAttributeComparator<RuleDefinition>(comparators);
    }

    /**
     * sort rule list
     *
     * @return sorted rule list
     */
    public List<RuleDefinition> sortRuleList() {
        // Collections.sort is stable, so rules equal on every key keep their input order; each
        // call sorts and returns the same internal list again.
        Collections.sort(this.ruleList, this.multiAttributeComparator);
        return this.ruleList;
    }
}
