package com.zaldetra.arsys.api;

import com.zaldetra.thirdparty.org.apache.commons.lang.builder.ToStringBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains common methods and properties required for a standard or multi-value query.
 */
public abstract class QueryBase implements Cloneable
{    
    /**
     * This field contains a list of fields to which the query applies.
     */
    private List<QueryFormField> fromFields;
    

    /**
     * This field contains a list of query source forms for the query.
     */
    private List<IQuerySource> fromSources;
    
    
    /** 
     * This property contains the qualification criteria for the query.
     */    
    private QualifierInfo qualifier;
    
    /**
     * Gets the list of query source forms for the object. 
     * @return The list of query source forms the query applies to.
     */
    public List<IQuerySource> getFromSources()
    {
        // Lazily created so the getter never returns null. Setting null reverts to an empty list
        // on the next get.
        if (fromSources == null)
    	{
    		fromSources = new ArrayList<IQuerySource>();
    	}
        
        return fromSources;
    }
    
    /**
     * Sets the list of query source forms for the object.
     * @param _fromSources The list of query source forms the object applies to.
     */
    public void setFromSources(List<IQuerySource> _fromSources)
    {
    	fromSources = _fromSources;
    }
    
    /**
     * Gets the list of query fields for the object. 
     * @return The list of fields the object applies to.
     */
    public List<QueryFormField> getFromFields()
    {
    	if (fromFields == null)
    	{
    		fromFields = new ArrayList<QueryFormField>();
    	}
    	
        return fromFields;
    }    
    
    /**
     * Sets the list of query fields for the object. 
     * @param fromFields The list of fields the object applies to.
     */
    public void setFromFields( List<QueryFormField> fromFields)
    {
        this.fromFields = fromFields;
    }
      
    /**
     *  Gets the the qualification criteria for the query. 
     * @return The qualification criteria for the query.
     */
    public QualifierInfo getQualifier()
    {
        return qualifier;
    }

    /** 
     * Sets the qualification criteria for the query.
     * @param qualifier The qualification criteria for the query.
     */
    public void setQualifier( QualifierInfo qualifier )
    {
        this.qualifier = qualifier;
    }    
 
    /**
     * Adds a query source form to the qualification object.
     * @param fromSource Query source form being added.
     * @return <code>true</code> if the query source form was added successfully, otherwise <code>false</code>.
     */
    public boolean addFromSource( IQuerySource fromSource)
    {
    	// Goes through the getter so the list exists before adding.
    	return getFromSources().add(fromSource);
    }
    
    /** 
     * Adds a query field to the object
     * @param fromField Query field being added.
     * @return <code>true</code> if the query field was added successfully, otherwise <code>false</code>.
     */
    public boolean addFromField( QueryFormField fromField)
    {
    	return getFromFields().add( fromField);
    }
    
    /**
     * Builds the QueryFormField from an id and source.
     */
    public boolean addFromField( int id, IQuerySource source)
    {
        return getFromFields().add(new QueryFormField(id, source));
    }
    
    /**
     * This method overrides the clone method of the Object Class.
     * It creates a deep copy of the current query and returns
     * the copy.
     * @return Returns a deep copy of the object.
     * @exception CloneNotSupportedException
     */
    @Override
	public Object clone() throws CloneNotSupportedException
    {
    	// super.clone copies list references. Both lists are replaced below so the copy never
    	// shares a list with the original.
    	QueryBase q = (QueryBase)super.clone();
    	
    	List<QueryFormField> fields = new ArrayList<QueryFormField>();    	

		// The lists are read through the lazy getters, so a list that was never set is
		// copied as an empty list.
		for (int idx = 0; idx < getFromFields().size(); idx++ )
		{
			QueryFormField f = (QueryFormField)getFromFields().get(idx);
			if (f != null)
			{
				fields.add((QueryFormField)f.clone());
			}
			else
			{
				// Null entries are kept so positions match the original list.
				fields.add(null);
			}
		}
		
		q.fromFields = fields;
		
		List<IQuerySource> newSources = new ArrayList<IQuerySource>();

		for (int idx = 0; idx < getFromSources().size(); idx++ )
		{
			IQuerySource s = (IQuerySource)getFromSources().get(idx);
			if (s != null)
			{
				// Each source is cloned separately. The cloned fields still point to the original
				// sources, because QueryFormField.clone copies the source reference.
				newSources.add((IQuerySource)s.clone());
			}
			else
			{
				newSources.add(null);
			}
		}

		q.fromSources = newSources;
		
		if (qualifier != null)
		{
			// A null qualifier stays null from super.clone.
			q.qualifier = (QualifierInfo)qualifier.clone();
		}

		return q;
    }

    /**
     * Provided for logging, this method returns a string describing this object in further detail than can be deduced from the class name alone
     * @return String describing this object
     */
    @Override
	public String toString()
    {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
			.append("Field List", fromFields)
			.append("Sources", fromSources)
			.append("Qualifier", qualifier)
			.toString();
    }   
}
