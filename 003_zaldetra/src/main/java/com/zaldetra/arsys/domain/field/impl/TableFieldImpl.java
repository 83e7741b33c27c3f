/*
 * Holds the definition of a table field: where its rows come from (source form and server, sample
 * form and server, qualification, retrieve limit) and the ordered set of column fields that belong
 * to it. Every limit setter, including the column-count setter, also sets the inherited limitExist
 * flag, so calling any of them marks the field as carrying limit data. Columns are kept in a
 * LinkedHashSet in insertion order and are tied to the table by matching their table field id
 * against this field's id. setId and the two id-changing methods keep that link and the columns'
 * data-field references in step. getSortInfos combines each column's per-view sort settings with
 * the owning form's views to build an ordered sort list, and clone, equals and hashCode treat the
 * column set and source settings as part of the field's value.
 */
package com.zaldetra.arsys.domain.field.impl;

import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.form.ShadowForm;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.DataType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The TableField contains the definition and properties for a table field.
 * */

public class TableFieldImpl extends FieldImpl implements TableField, Cloneable, Serializable {

	/** serialVersionUID */
	private static final long		serialVersionUID	= 8809942939861194345L;
	private Qualification			qualifier;
	/**
	 * Retrieve limit, stored as given with no range check here; modifyDef copies it and it takes
	 * part in equals and hashCode.
	 */
	private int						maxRetrieve;
	/**
	 * Read and written through getFormName/setFormName and getServerName/setServerName rather than
	 * through methods named after these fields.
	 */
	private String					sourceForm;
	private String					sourceServer;

	/** sample form */
	private String					sampleSourceForm;
	/** sample server */
	private String					sampleSourceServer;

	/** column count */
	private int						columnCount;
	/** columns field */
	private Set<ColumnField>	columns			= new LinkedHashSet<>();

	/** constructor */
	public TableFieldImpl()
	{
		// Default
	}

	/**
	 * Each setter called here also sets limitExist, so a table built with this constructor is
	 * always marked as having limit data, even when every argument is null or zero.
	 */
	public TableFieldImpl(Qualification qual, int maxRetrieve, String sourceFrm, String sourceSvr, String sampleForm, String sampleServer)
	{
		this();
		setQualifier(qual);
		setMaxRetrieve(maxRetrieve);
		setFormName(sourceFrm);
		setServerName(sourceSvr);
		setSampleFormName(sampleForm);
		setSampleServerName(sampleServer);
	}
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.Field#getDataType()
	 * */
	@Override
	public DataType getDataType()
	{
		return DataType.TABLE;
	}

	/* (non-Javadoc)
	 * gets the field type of the field
	 * @see com.zaldetra.arsys.domain.field.FieldBase#getFieldType()
	 * */
	@Override
	public int getFieldType()
	{
		return 0x20;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.TableField#getColumnCount()
	 * */
	@Override
	public int getColumnCount()
	{
		return columnCount;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.TableField#setColumnCount(int)
	 * */
	@Override
	public void setColumnCount(int numColumns)
	{
		// Setting the count, even to zero, marks the field as having limit data; buildShadowField
		// calls this setter to zero the count on a shadow copy.
		this.columnCount = numColumns;
		this.limitExist = true;

	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.TableField#getColumnIds()
	 * */
	@Override
	public Set<Integer> getColumnIds()
	{
		Set<Integer> columnIds = null;

		// When overlay property 2 is set and a parent exists, the parent's column ids form the
		// base and this field's own ids are added to that set. Otherwise only this field's ids are
		// returned. Being a Set, an id already present is not added twice.
		if (isOverlayPropertySet(2)
				&& parent != null)
		{
			columnIds = ((TableField) parent).getColumnIds();
		}
		else
		{
			columnIds = new LinkedHashSet<Integer>();
		}

		for (ColumnField c : this.columns)
		{

			columnIds.add(c.getId());
		}

		return columnIds;
	}

	@Override
	public Set<Integer> getColumnIdsNoParent()
	{
		Set<Integer> columnIds = null;

		// Unlike getColumnIds, this ignores any parent and returns a new set holding only this
		// field's column ids in insertion order; addColumn uses it to detect a column that is
		// already present.
		columnIds = new LinkedHashSet<Integer>();

		for (ColumnField c : this.columns)
		{

			columnIds.add(c.getId());
		}

		return columnIds;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.TableField#addColumn(com.zaldetra.arsys.domain.field.ColumnField, boolean, boolean)
	 * */
	@Override
	public void addColumn(ColumnField column, boolean updateCount, boolean forceCountUpdate)
	{
		// A column whose table field id does not match this field's id is ignored without error,
		// so the column's table id must be set before it is added.
		if (column.getTableFieldId() == this.getId())
		{
			boolean isAlreadyPresent = getColumnIdsNoParent().contains(column.getId());

			// A LinkedHashSet keeps an existing equal element on add, so the old entry is removed
			// first to make the new object the one stored. The replaced column then moves to the
			// end of the iteration order.
			if (isAlreadyPresent)
			{
				// remove to replace with the new object
				this.columns.remove(column);

			}

			this.columns.add(column);

			if (updateCount)
			{
				// The count grows for a new column, but for a replaced one only when
				// forceCountUpdate is true. Example: with a count of 3, re-adding an existing id
				// with updateCount true leaves 3, or gives 4 if forceCountUpdate is also true.
				if (!isAlreadyPresent || (isAlreadyPresent && forceCountUpdate))
				{
					this.columnCount++;
				}

				if (!this.limitExist)
				{
					this.limitExist = true;
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.TableField#removeColumn(int)
	 * */
	@Override
	public void removeColumn(int fieldId)
	{
		Iterator<ColumnField> columnItr = columns.iterator();

		while (columnItr.hasNext())
		{
			ColumnField c = columnItr.next();

			// Every column with the given id is removed, and each removal lowers the count by one;
			// an id that matches nothing leaves both the set and the count unchanged.
			if (c.getId() == fieldId)
			{
				columnItr.remove();
				this.columnCount--;
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.TableField#getColumns()
	 * */
	@Override
	public Set<ColumnField> getColumns()
	{
		// return a copy of the set
		return new LinkedHashSet<>(columns);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.TableField#getSortInfos(boolean)
	 * */
	@Override
	public List<SortInfo> getSortInfos(boolean useSrcFieldId)
	{
		// get sorting info from form, which will have to be retrieved using all Vuis and executing the below for each one
		Map<Integer, SortInfo> map = new TreeMap<>();


		int vuiId = 0;
		// getForm() is dereferenced here, so the owning form must be set. When the form has no
		// views, the loop is skipped and the result is an empty list.
		Collection<Vui> vuis = getForm().getVuis();

		if (vuis != null && vuis.size() > 0)
		{
			// For each column, views are tried in the form's iteration order. The first view
			// giving a positive sort sequence and a non-null sort order decides that column's
			// entry, and a column with no such view contributes nothing.
			for (ColumnField c : columns)
			{
				Iterator<Vui> itr = vuis.iterator();
				boolean doneForCurrentColumn = false;

				while (!doneForCurrentColumn && itr.hasNext())
				{
					vuiId = itr.next().getId();

					//get a latest copy of column field from the form
					ColumnField refreshedCol = (ColumnField) getForm().getField(c.getId());

					// If the form no longer has a field with this id, the column held in this
					// table is used instead.
					if (refreshedCol == null)
						refreshedCol = c;

					int sortSequence = refreshedCol.getSortSequence(vuiId);

					if (sortSequence > 0)
					{
						SortInfo.SortOrder sortOrder = refreshedCol.getSortOrder(vuiId);

						if ((sortOrder != null))
						{
							// With useSrcFieldId the entry names the column's data field;
							// otherwise it names the column's own id.
							int fieldId = useSrcFieldId ? refreshedCol.getDataField() : refreshedCol.getId();
							SortInfo sort = new SortInfoImpl(fieldId, sortOrder);
							// The TreeMap orders entries by ascending sort sequence, so columns
							// with sequences 2 and 1 yield the sequence-1 column first. If two
							// columns share a sequence, the one met later replaces the earlier
							// entry.
							map.put(Integer.valueOf(sortSequence), sort);
							doneForCurrentColumn = true;
						}
					}
				}
			}
		}

		List<SortInfo> sortInfo = new ArrayList<>(map.values());

		return sortInfo;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.TableField#getMaxRetrieve()
	 * */
	@Override
	public int getMaxRetrieve()
	{
		return this.maxRetrieve;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.TableField#getQualifier()
	 * */
	@Override
	public Qualification getQualifier()
	{
		return this.qualifier;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.TableField#getFormName()
	 * */
	@Override
	public String getFormName()
	{
		return this.sourceForm;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.TableField#getServerName()
	 * */
	@Override
	public String getServerName()
	{
		return this.sourceServer;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.TableField#setMaxRetrieve(int)
	 * */
	@Override
	public void setMaxRetrieve(int max)
	{
		this.maxRetrieve = max;
		this.limitExist = true;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.TableField#setQualifier(com.zaldetra.arsys.domain.qual.Qualification)
	 * */
	@Override
	public void setQualifier(Qualification qual)
	{
		this.qualifier = qual;
		this.limitExist = true;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.TableField#setFormName(java.lang.String)
	 * */
	@Override
	public void setFormName(String form)
	{
		this.sourceForm = form;
		this.limitExist = true;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.TableField#setServerName(java.lang.String)
	 * */
	@Override
	public void setServerName(String server)
	{
		this.sourceServer = server;
		this.limitExist = true;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.Field#modifyDef(com.zaldetra.arsys.domain.field.Field, com.zaldetra.arsys.domain.criteria.FieldSetCriteria)
	 * */
	@Override
	public void modifyDef(Field sourceField, FieldSetCriteria criteria)
	{
		super.modifyDef(sourceField, criteria);

		// Limits are copied only when the criteria ask for field limits and the source is a table
		// field; each setter call also sets limitExist.
		if (criteria.shouldSetFieldLimit() && sourceField instanceof TableField)
		{
			TableField source = (TableField) sourceField;
			setMaxRetrieve(source.getMaxRetrieve());
			setFormName(source.getFormName());
			setServerName(source.getServerName());
			setSampleFormName(source.getSampleFormName());
			setSampleServerName(source.getSampleServerName());
			setQualifier(source.getQualifier());

			// update table count only when the source has columns
			int srcColCount = source.getColumnCount();
			if (srcColCount > 0)
				this.setColumnCount(srcColCount);
		}

	}
	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.TableField#clone(java.lang.Long, java.lang.Long)
	 * clone returns explicit clone of its nested object
	 * */
	@Override
	public TableField clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException
	{
		// The superclass clone supplies the copy, and the qualification is then cloned. The copy
		// gets its own column set, so adding or removing columns on one table does not change the
		// other, though both sets hold the same ColumnField objects.
		TableField obj = (TableField) super.clone(extendMask, inheritMask);

		if (qualifier != null) obj.setQualifier((Qualification) this.qualifier.clone());

		if (columns != null)
		{
			Set<ColumnField> newList = new LinkedHashSet<>();

			newList.addAll(columns);

			((TableFieldImpl) obj).columns = newList;
		}

		return obj;
	}

	/** getSampleFormName() method*/
	@Override
	public String getSampleFormName()
	{
		return sampleSourceForm;
	}

	/** getSampleServerName()method*/
	@Override
	public String getSampleServerName()
	{
		return sampleSourceServer;
	}

	/** sets the sample form name */
	@Override
	public void setSampleFormName(String name)
	{
		this.sampleSourceForm = name;
		this.limitExist = true;
	}

	/** sets the sample server name */
	@Override
	public void setSampleServerName(String name)
	{
		this.sampleSourceServer = name;
		this.limitExist = true;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		// columnCount is not part of the hash, matching equals, which also leaves it out; the
		// column set contributes a hash built from its elements.
		result = prime * result + ((this.columns == null) ? 0 : this.columns.hashCode());
		result = prime * result + this.maxRetrieve;
		result = prime * result + ((this.qualifier == null) ? 0 : this.qualifier.hashCode());
		result = prime * result + ((this.sampleSourceForm == null) ? 0 : this.sampleSourceForm.hashCode());
		result = prime * result + ((this.sampleSourceServer == null) ? 0 : this.sampleSourceServer.hashCode());
		result = prime * result + ((this.sourceForm == null) ? 0 : this.sourceForm.hashCode());
		result = prime * result + ((this.sourceServer == null) ? 0 : this.sourceServer.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;

		if (!super.equals(obj)) return false;

		if (getClass() != obj.getClass()) return false;

		TableFieldImpl other = (TableFieldImpl) obj;

		if (this.columns == null)
		{
			if (other.columns != null) return false;
		}
		else
		{
			if (!this.columns.equals(other.columns)) return false;
		}

		// Two tables with equal columns and source settings compare equal even if their column
		// counts differ.
		if (this.maxRetrieve != other.maxRetrieve) return false;

		if (this.qualifier == null)
		{
			if (other.qualifier != null) return false;
		}
		else
		{
			if (!this.qualifier.equals(other.qualifier)) return false;
		}

		if (this.sampleSourceForm == null)
		{
			if (other.sampleSourceForm != null) return false;
		}
		else
		{
			if (!this.sampleSourceForm.equals(other.sampleSourceForm)) return false;
		}

		if (this.sampleSourceServer == null)
		{
			if (other.sampleSourceServer != null) return false;
		}
		else
		{
			if (!this.sampleSourceServer.equals(other.sampleSourceServer)) return false;
		}

		if (this.sourceForm == null)
		{
			if (other.sourceForm != null) return false;
		}
		else
		{
			if (!this.sourceForm.equals(other.sourceForm)) return false;
		}

		if (this.sourceServer == null)
		{
			if (other.sourceServer != null) return false;
		}
		else
		{
			if (!this.sourceServer.equals(other.sourceServer)) return false;
		}

		return true;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.impl.FieldImpl#buildShadowField(com.zaldetra.arsys.domain.form.ShadowForm.Type, java.lang.String, java.util.Date)
	 * */
	@Override
	public Field buildShadowField(ShadowForm.Type type, String changedBy, Date changeTime) throws ARException
	{
		TableField tableField = (TableField) super.buildShadowField(type, changedBy, changeTime);
		// The shadow copy built by the superclass has its column count set to zero, which also
		// marks it as having limit data.
		tableField.setColumnCount(0);

		return tableField;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.domain.field.impl.FieldImpl#setId(int)
	 * */
	@Override
	public void setId(int id)
	{
		// Columns are re-pointed only when an already assigned, non-zero id changes; the first
		// assignment from 0, or setting the same id again, leaves the columns untouched.
		if (getId() != 0 && getId() != id)
		{
			// the id changed, so the column fields have to point at the new table id
			super.setId(id);

			if (columns != null)
			{
				for (ColumnField columnField : columns)
				{
					columnField.setTableFieldId(id);
				}
			}
		}
		else
		{
			super.setId(id);
		}
	}

	/**
	 * 
	 * Sets the supplied column field id 
	 * @param oldFieldId
	 * @param newFieldId
	 */
	@Override
	public void changeColumnFieldId(int oldFieldId, int newFieldId)
	{
		if (columns != null)
		{
			for (ColumnField columnField : columns)
			{
				// Only the first column with the old id is changed, because the method returns at
				// once; any later column with the same id keeps it.
				if (columnField.getId() == oldFieldId)
				{
					columnField.setId(newFieldId);
					return;
				}
			}
		}

	}

	/**
	 * Sets the supplied data field id 
	 * @param oldFieldId as integer
	 * @param newFieldId as integer
	 * @param src as ColumnField.DataSource
	 * */
	@Override
	public boolean changeDataFieldId(int oldFieldId, int newFieldId, ColumnField.DataSource src)
	{
		// Unlike changeColumnFieldId, every column matching both the data source and the old data
		// field id is updated. The result is true if at least one column was changed.
		boolean changedId = false;

		if (columns != null)
		{
			for (ColumnField columnField : columns)
			{
				// find the column by its data source and data field
				if ((columnField.getDataSource() == src) && (columnField.getDataField() == oldFieldId))
				{
					columnField.setDataField(newFieldId);
					changedId = true;
				}
			}
		}
		return changedId;

	}
}
