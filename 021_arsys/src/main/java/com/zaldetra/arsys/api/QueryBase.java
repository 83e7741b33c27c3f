package com.zaldetra.arsys.api;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * An abstract class describing a query request.
 */
public abstract class QueryBase implements Cloneable {

    /**
     * fromSources and fromFields are created on first access through their getters. having and
     * groupBy stay null until something is added.
     */
    private List<IQuerySource> fromSources;
    private List<QueryFormField> fromFields;
    private QualifierInfo qualifier;
    private List<QualifierInfo> having;
    private List<QueryFormField> groupBy;

    /**
     * Gets the list of sources to be queried.
     *
     * @return A list of QuerySource objects.
     */
    public List<IQuerySource> getFromSources() {

        // Returns the live list, never null, so callers can add to it directly.
        if (fromSources == null) {
            fromSources = new ArrayList<IQuerySource>();
        }

        return fromSources;
    }

    /**
     * Sets the list of sources to be queried.
     *
     * @param fromSources
     *            A list of sources to be queried.
     */
    public void setFromSources(List<IQuerySource> fromSources) {

        // The given reference is stored as is. Passing null makes the next getter call start a
        // fresh empty list.
        this.fromSources = fromSources;
    }

    /**
     * Gets a list of fields specified in the SELECT clause of the query.
     *
     * @return A list of fields in the query's SELECT clause.
     */
    public List<QueryFormField> getFromFields() {

        if (fromFields == null) {
            fromFields = new ArrayList<QueryFormField>();
        }

        return fromFields;
    }

    /**
     * Sets a list of fields specified in the SELECT clause of the query.
     *
     * @param fromFields
     *            A list of fields in the query's SELECT clause.
     */
    public void setFromFields(List<QueryFormField> fromFields) {

        this.fromFields = fromFields;
    }

    /**
     * Gets the qualifier criteria used to determine which entries to return.
     *
     * @return A <code>QualifierInfo</code> object.
     */
    public QualifierInfo getQualifier() {

        return qualifier;
    }

    /**
     * Sets the qualifier criteria used to determine which entries to return.
     *
     * @param qualifier
     *            A <code>QualifierInfo</code> object.
     */
    public void setQualifier(QualifierInfo qualifier) {

        this.qualifier = qualifier;
    }

    /**
     * Adds a datasource to be queried.
     *
     * @param source
     *            A <code>QuerySource</code> object.
     *
     * @return A boolean value indicating success or failure.
     */
    public boolean addFromSource(IQuerySource source) {

        return getFromSources().add(source);
    }
    
    /**
     * Adds a form field to the SELECT clause to be queried.
     *
     * @param field
     *            A <code>QueryFormField</code> object.
     *
     * @return A boolean value indicating success or failure.
     */
    public boolean addFromField(QueryFormField field) {

        return getFromFields().add(field);
    }
    
    /**
     * Adds a form field to the SELECT clause to be queried
     *
     * @param association
     *            The association of the field.
     * @param fieldId
     *            The field id.
     * @param source
     *            The source of the field.
     *
     * @return A boolean value indicating success or failure.
     */
    public boolean addFromField(int association, int fieldId, IQuerySource source) {
        return getFromFields().add(new QueryFormField(association, fieldId, source));
    }
    
    /**
     * Adds a form field to the SELECT clause to be queried
     *
     * @param fieldId
     *            The field id.
     * @param source
     *            The source of the field.
     *
     * @return A boolean value indicating success or failure.
     */
    public boolean addFromField(int fieldId, IQuerySource source) {
        return getFromFields().add(new QueryFormField(fieldId, source));
    }

    
    /**
     * Sets the list of qualifiers which must be met by fields that will be aggregated with
     * HAVING operation
     *
     * @param having
     *            A list of criteria for the HAVING operation.
     */
    public void setHaving(List<QualifierInfo> having) {
        this.having = having;
    }
    
    /**
     * Sets the list of fields which form the GROUP BY.
     *
     * @param groupBy
     *            A list of fields which form the groupBy ordering.
     */
    public void setGroupBy(List<QueryFormField> groupBy) {
        this.groupBy = groupBy;
    }
    
    /**
     * Gets the list of qualifiers which must be met by fields that will be aggregated with
     * HAVING operation
     *
     * @return A list of HAVING qualifiers.
     */
    public List<QualifierInfo> getHavingList() {
        return this.having;
    }
    
    /**
     * Gets the first qualifier of the HAVING list.
     *
     * @return The first HAVING qualifier, or null if there is no HAVING list.
     */
    public QualifierInfo getHaving() {
        // A null list gives null. A non-null but empty list makes get(0) throw
        // IndexOutOfBoundsException.
        if (this.having == null)
            return null;
        
        return this.having.get(0);
    }
    
    /**
     * Gets the list of fields which form the GROUP BY.
     *
     * @return A list of fields.
     */
    public List<QueryFormField> getGroupBy() {
        return this.groupBy;
    }
    
    /**
     * Add HAVING criteria to HAVING list to be used when aggregating
     * with GROUP BY
     *
     * @param qualifier
     *            A <code>QualifierInfo</code> object.
     *
     * @return A boolean value indicating success or failure.
     */
    public boolean addHaving(QualifierInfo qualifier) {
        // Null is rejected before the list is created, so a null argument never turns a null list
        // into an empty one.
        if (qualifier == null) {
            return false;
        }
        if (this.having == null) {
            this.having = new ArrayList<QualifierInfo>();
        }
        return this.having.add(qualifier);
    }
    
    /**
     * Adds a query field to be used while grouping
     * @param field
     *             A <code> QueryFormField </code> object.
     *
     * @return A boolean value indicating success or failure.
     *
     */
    public boolean addGroupBy(QueryFormField field) {
        // Null is rejected before the list is created, matching addHaving.
        if (field == null) {
            return false;
        }
        if (this.groupBy == null) {
            this.groupBy = new ArrayList<QueryFormField>();
        }
        return this.groupBy.add(field);
    }
    
    /**
     * Clones this instance.
     *
     * @return a copy of this instance.
     * @throws CloneNotSupportedException if this class or any of its members is not cloneable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies only references. Each non-null list below is replaced by a new list
        // of cloned elements, so the copy shares no list or element with this instance.
        QueryBase out = (QueryBase) super.clone();

        if (this.fromFields != null) {
            List<QueryFormField> fields = new ArrayList<QueryFormField>();

            for (int i = 0; i < this.fromFields.size(); ++i) {
                QueryFormField formField = this.fromFields.get(i);

                if (formField != null) {
                    fields.add((QueryFormField) formField.clone());
                } else {
                    // Null entries are kept as null, so the copy has the same size and positions.
                    fields.add(null);
                }
            }
            out.fromFields = fields;
        }

        // A null list stays null in the copy. Lazy creation happens only when a getter is called.
        if (this.fromSources != null) {
            List<IQuerySource> sources = new ArrayList<IQuerySource>();

            for (int i = 0; i < this.fromSources.size(); ++i) {
                IQuerySource formField = this.fromSources.get(i);

                if (formField != null) {
                    sources.add((IQuerySource) formField.clone());
                } else {
                    sources.add(null);
                }
            }
            out.fromSources = sources;
        }

        if (this.qualifier != null) {
            // Cloned too, so changing the copy's qualifier cannot alter this instance.
            out.qualifier = (QualifierInfo) this.qualifier.clone();
        }
        
        if (this.having != null) {
            List<QualifierInfo> havingList = new ArrayList<QualifierInfo>();

            for (int i = 0; i < this.having.size(); ++i) {
                QualifierInfo qual = this.having.get(i);

                if (qual != null) {
                    havingList.add( (QualifierInfo) qual.clone());
                } else {
                    havingList.add(null);
                }
            }
            out.having = havingList;
        }
        
        if (this.groupBy != null) {
            List<QueryFormField> fields = new ArrayList<QueryFormField>();

            for (int i = 0; i < this.groupBy.size(); ++i) {
                QueryFormField formField = this.groupBy.get(i);

                if (formField != null) {
                    fields.add((QueryFormField) formField.clone());
                } else {
                    fields.add(null);
                }
            }
            out.groupBy = fields;
        }

        return out;
    }

    /**
     * Returns the string representation of <code>QueryBase</code>.
     *
     * <p>This representation is based on the <code>ToStringStyle</code>
     * of the <code>Config</code> instance.
     *
     * @return A string containing this <code>QueryBase</code> information.
     */
    @Override
    public String toString() {
        // Reads the fields directly, so it never triggers lazy list creation. Unset lists print as
        // null.
        ToStringBuilder builder = new ToStringBuilder(this, Config.getInstance().getToStringStyle()).append("Field List", this.fromFields).append("Sources",
                this.fromSources).append("Qualifier", this.qualifier);
        
        // HAVING and GROUP BY are printed only when at least one of them is set.
        if (this.having != null || this.groupBy != null) {
            builder.append("Having", this.having).append("GroupBy", this.groupBy);
        }

        return builder.toString();
    }
}
