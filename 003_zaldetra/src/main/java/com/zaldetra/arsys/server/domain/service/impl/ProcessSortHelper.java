package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.metadata.MetadataSortInfo;
import com.zaldetra.arsys.domain.process.Process;
import com.zaldetra.arsys.domain.process.impl.ProcessImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Helper class for sorting a process list.
 */
public class ProcessSortHelper {

    /**
     * Ascending by name. A null name throws NullPointerException, since compareTo is called on it.
     */
    private static final Comparator<Process> PROCESS_NAME_ASC_COMPARATOR = new Comparator<Process>() {
        /**
         * compare with name attribute
         * @param p1 the first object to be compared.
         * @param p2 the second object to be compared.
         * @return name1 compare with name2
         */
        @Override
        public int compare(Process p1, Process p2){
            return p1.getName().compareTo(p2.getName());
        }
    };

    private static final Comparator<Process> PROCESS_NAME_DSC_COMPARATOR = new Comparator<Process>() {

        /**
         * compare with name attribute
         * @param p1 the first object to be compared.
         * @param p2 the second object to be compared.
         * @return name1 compare with name2
         */
        @Override
        public int compare(Process p1, Process p2) {
            int nameCompareResult = p1.getName().compareTo(p2.getName());
            // Maps the result to -1, 0 or 1 with the sign reversed, so 5 becomes -1. Negating the
            // raw value would overflow if compareTo returned Integer.MIN_VALUE.
            return nameCompareResult > 0 ? -1 : (nameCompareResult == 0 ? 0 : 1);
        }
    };
    private static final Comparator<Process> PROCESS_ENABLE_ASC_COMPARATOR = new Comparator<Process>() {
        /**
         * compare with enable property
         * @param p1 the first object to be compared.
         * @param p2 the second object to be compared.
         * @return p1.isEnable() compare with p2.isEnable()
         */
        @Override
        public int compare(Process p1, Process p2){
            // Both arguments must be ProcessImpl, or this cast throws ClassCastException. False
            // sorts before true.
            boolean p1Enable = ((ProcessImpl)p1).isEnable();
            boolean p2Enable = ((ProcessImpl)p2).isEnable();
            return Boolean.compare(p1Enable, p2Enable);
        }
    };

    private static final Comparator<Process> PROCESS_ENABLE_DSC_COMPARATOR = new Comparator<Process>() {
        /**
         * compare with enable property
         * @param p1 the first object to be compared.
         * @param p2 the second object to be compared.
         * @return p2.isEnable() compare with p1.isEnable()
         */
        @Override
        public int compare(Process p1, Process p2){
            boolean p1Enable = ((ProcessImpl)p1).isEnable();
            boolean p2Enable = ((ProcessImpl)p2).isEnable();
            // Arguments are swapped, so true sorts before false.
            return Boolean.compare(p2Enable, p1Enable);
        }
    };

    private static final Comparator<Process> PROCESS_LASTUPDATETIME_ASC_COMPARATOR = new Comparator<Process>() {
        /**
         * compare with last update time
         * @param p1 the first object to be compared.
         * @param p2 the second object to be compared.
         * @return last update time 1 compare with last update time 2
         */
        @Override
        public int compare(Process p1, Process p2){
            return p1.getLastUpdateTime().compareTo(p2.getLastUpdateTime());
        }
    };

    private static final Comparator<Process> PROCESS_LASTUPDATETIME_DSC_COMPARATOR = new Comparator<Process>() {
        /**
         * compare with last update time
         * @param p1 the first object to be compared.
         * @param p2 the second object to be compared.
         * @return last update time 1 compare with last update time 2
         */
        @Override
        public int compare(Process p1, Process p2){
            int lastupdatetimeCompareResult = p1.getLastUpdateTime().compareTo(p2.getLastUpdateTime());
            // Same sign reversal as the descending name comparator.
            return lastupdatetimeCompareResult > 0 ? -1 : (lastupdatetimeCompareResult == 0 ? 0 : 1);
        }
    };

    private static final Comparator<Process> PROCESS_OWNER_ASC_COMPARATOR = new Comparator<Process>() {

        /**
         * compare with owner attribute
         * @param p1 the first object to be compared.
         * @param p2 the second object to be compared.
         * @return owner 1 compare with owner 2
         */
        @Override
        public int compare(Process p1, Process p2){
            return p1.getOwner().compareTo(p2.getOwner());
        }
    };
    private static final Comparator<Process> PROCESS_OWNER_DSC_COMPARATOR = new Comparator<Process>() {
        /**
         * compare with owner attribute
         * @param p1 the first object to be compared.
         * @param p2 the second object to be compared.
         * @return owner 1 compare with owner 2
         */
        @Override
        public int compare(Process p1, Process p2){
            int ownerCompareResult = p1.getOwner().compareTo(p2.getOwner());
            // Same sign reversal as the descending name comparator.
            return ownerCompareResult > 0 ? -1 : (ownerCompareResult == 0 ? 0 : 1);
        }
    };

    private final List<Process> processes;
    private final MultiAttributeComparator<Process> multiAttributeComparator;

    /**
     * Creates a new ProcessSortHelper.
     * Construct  comparators  by sort parameter
     * @param processes  all processes need to be sorted
     * @param sortByList sort parameter list
     */
    public ProcessSortHelper(List<Process> processes, List<MetadataSortInfo> sortByList){
        // Sorts a copy, so the caller's list keeps its order. A null list throws
        // NullPointerException here.
        this.processes = new ArrayList<Process>(processes);
        List<Comparator<Process>> comparators = new ArrayList<Comparator<Process>>();
        // With no sort criteria, processes are sorted by ascending name.
        if (sortByList == null || sortByList.size() == 0 ){
            comparators.add(PROCESS_NAME_ASC_COMPARATOR);
        } else {
            for (MetadataSortInfo sortBy : sortByList) {
                String sortByPropertyName = sortBy.getPropertyName();
                // Any order other than ASCENDING, including null, sorts descending.
                boolean sortAscending = false;
                if (sortBy.getMetadataSortOrder() == MetadataSortInfo.MetadataSortOrder.ASCENDING) {
                    sortAscending = true;
                }
                // Comparators are added in the same order as sortByList. A property name not
                // listed below adds nothing, and a null name throws NullPointerException from the
                // switch.
                switch (sortByPropertyName) {
                    case "name":
                        if(sortAscending){
                            comparators.add(PROCESS_NAME_ASC_COMPARATOR);
                        } else {
                            comparators.add(PROCESS_NAME_DSC_COMPARATOR);
                        }
                        break;
                    case "isEnabled":
                        if(sortAscending){
                            comparators.add(PROCESS_ENABLE_ASC_COMPARATOR);
                        } else {
                            comparators.add(PROCESS_ENABLE_DSC_COMPARATOR);
                        }
                        break;
                    case "lastUpdateTime":
                        if(sortAscending){
                            comparators.add(PROCESS_LASTUPDATETIME_ASC_COMPARATOR);
                        } else {
                            comparators.add(PROCESS_LASTUPDATETIME_DSC_COMPARATOR);
                        }
                        break;
                    case "owner":
                        if(sortAscending){
                            comparators.add(PROCESS_OWNER_ASC_COMPARATOR);
                        } else {
                            comparators.add(PROCESS_OWNER_DSC_COMPARATOR);
                        }
                    default:
                        break;
                }
            }
        }
        // If every entry in sortByList had an unknown property, this gets an empty comparator
        // list.
        multiAttributeComparator = new MultiAttributeComparator<Process>(comparators);
    }

    /**
     * sort process list
     * @return list after sorted
     */
    public List<Process> sortProcessList(){
        // Collections.sort is stable, so processes that compare equal keep their input order.
        Collections.sort(this.processes, this.multiAttributeComparator);
        return this.processes;
    }
}
