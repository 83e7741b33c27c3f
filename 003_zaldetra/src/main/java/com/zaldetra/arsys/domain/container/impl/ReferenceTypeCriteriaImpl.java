package com.zaldetra.arsys.domain.container.impl;

import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.container.ReferenceTypeCriteria;

import java.util.EnumSet;
import java.util.Set;

/**
 * The ReferenceTypeCriteria class provides the sets of included or excluded reference types for a query of a
 * container. If the include and exclude sets conflict, the exclude set wins. An empty include set means all
 * types not excluded are included.
 *
 */
public class ReferenceTypeCriteriaImpl implements ReferenceTypeCriteria {
    /**
     * Criteria including all reference types.
     */
    public static final ReferenceTypeCriteria ALL_TYPES = new ReferenceTypeCriteriaImpl(EnumSet.of(ReferenceType.ALL), null);
    /**
     * Criteria including no reference types.
     */
    public static final ReferenceTypeCriteria NO_TYPES = new ReferenceTypeCriteriaImpl(EnumSet.of(ReferenceType.NONE), null);

    /**
     * Reference Types included.
     */
    private final Set<ReferenceType> includeTypes;
    /**
     * Reference Types excluded.
     */
    private final Set<ReferenceType> excludeTypes;

    /**
     * Default Constructor - everything included, nothing excluded.
     */
    public ReferenceTypeCriteriaImpl() {
        // An empty include set means every type not excluded is included.
        includeTypes = EnumSet.noneOf(ReferenceType.class);
        excludeTypes = EnumSet.noneOf(ReferenceType.class);
    }

    /**
     * Constructor.
     *
     * @param include Set of ReferenceTypes to include, null to include all.
     * @param exclude Set of ReferenceTypes to exclude.
     */
    public ReferenceTypeCriteriaImpl(final Set<ReferenceType> include, final Set<ReferenceType> exclude) {
        // Null or empty sets become fresh empty EnumSets, because EnumSet.copyOf() throws on an
        // empty collection that is not an EnumSet. Copying also keeps later changes by the caller
        // out of this criteria.
        if ((include == null) || (include.isEmpty())) {
            this.includeTypes = EnumSet.noneOf(ReferenceType.class);
        } else {
            this.includeTypes = EnumSet.copyOf(include);
        }
        if ((exclude == null) || (exclude.isEmpty())) {
            this.excludeTypes = EnumSet.noneOf(ReferenceType.class);
        } else {
            this.excludeTypes = EnumSet.copyOf(exclude);
        }
    }

    @Override
    public Set<ReferenceType> getIncludeTypes() {
        // Returns the live set, so changes made through it alter this criteria.
        return this.includeTypes;
    }

    @Override
    public Set<ReferenceType> getExcludeTypes() {
        return this.excludeTypes;
    }

    @Override
    public boolean isAllReferences() {
        // ALL and NONE act as markers only when they are the sole include entry. An include set of
        // {ALL, FORM} is neither.
        return ((this.includeTypes.size() == 1) && (this.includeTypes.contains(ReferenceType.ALL)));
    }

    @Override
    public boolean isReferenceNone() {
        return ((this.includeTypes.size() == 1) && (this.includeTypes.contains(ReferenceType.NONE)));
    }

    @Override
    public void addIncludeReference(ReferenceType referenceType) {
        // Adding to an empty include set narrows the criteria from every type to just this one.
        this.includeTypes.add(referenceType);
    }

    @Override
    public void addExcludeReference(ReferenceType referenceType) {
        this.excludeTypes.add(referenceType);
    }

    @Override
    public boolean isIncluded(ReferenceType referenceType) {
        // Exclusion wins. With include {FORM} and exclude {FORM}, FORM gives false. With include
        // empty and exclude {FILTER}, FORM gives true and FILTER gives false. ALL and NONE are
        // matched here only as themselves.
        boolean ret = false;
        if (this.includeTypes.contains(referenceType)) {
            ret = true;
        }
        if (this.excludeTypes.contains(referenceType)) {
            ret = false;
        } else if (this.includeTypes.isEmpty()){
            ret = true;
        }
        return ret;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.excludeTypes == null) ? 0 : this.excludeTypes.hashCode());
        result = prime * result + ((this.includeTypes == null) ? 0 : this.includeTypes.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ReferenceTypeCriteriaImpl other = (ReferenceTypeCriteriaImpl) obj;
        if (this.excludeTypes == null) {
            if (other.excludeTypes != null) {
                return false;
            }
        } else if (!this.excludeTypes.equals(other.excludeTypes)) {
            return false;
        }
        if (this.includeTypes == null) {
            if (other.includeTypes != null) {
                return false;
            }
        } else if (!this.includeTypes.equals(other.includeTypes)) {
            return false;
        }
        return true;
    }
}
