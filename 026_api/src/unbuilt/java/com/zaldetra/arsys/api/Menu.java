/*
 * Abstract base for menu definitions that adds a refresh code, a property map and a list of
 * MenuItem content to ObjectBase, and converts them to and from positional Object arrays.
 * createInstance picks the concrete subclass from a type code in the incoming array and lets
 * fromVariant fill it, while menuDefnToVariant builds the outgoing two-slot form from the subclass
 * type. Setters mark change flags directly, and calculateHashCodeOnGet records hashes that
 * calculateChangeFlagsOnSet later compares to catch edits made without a setter.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The Menu class represents a menu definition on the server. A menu is a structured list of items from which 
 * the users can select a display value. A menu may be displayed as a list, tree, or collection of files organized in the manner 
 * of a file system, depending on the level of complexity. Also, a menu may be static, dynamic, or use a data dictionary.
 * 
 * 
 */
public abstract class Menu extends ObjectBase implements Cloneable {
	private int m_refreshCode;
	private ObjectPropertyMap m_objPropList;
	private List<MenuItem> content;

/**
 * Creates a new instance of the Menu class.
 */
	public Menu()
	{
        // The hash array needs ten slots because slots 7 and 9 are used here for the property map
        // and content; content starts as an empty list rather than null.
        this.m_changeFlags = new MenuCriteria();
        this.hashValues    = new Integer[10];
		this.content = new ArrayList<MenuItem>();
	}

/**
 * Creates a new instance of the Menu class.
 * 
 * @param name The name of the menu definition.
 */
	public Menu(String name)
	{
		this();
		// Calling this() first sets up the flags, hash array and list before setName runs.
		setName(name);
	}

/**
 * Specifies the refresh code for the menu definition.
 * 
 * @param refreshCode The refresh code for the menu definition.
 * @see #getRefreshCode()
 */
	public void setRefreshCode(int refreshCode)
	{
		m_refreshCode = refreshCode;
        // Flag 8 records a refresh-code change at the moment it is set.
        m_changeFlags.setParameter(8L, true);
	}

/**
 * Retrieves the refresh code for the menu definition.
 * 
 * @return The refresh code for the menu definition.
 * @see #setRefreshCode(int)
 */
	public int getRefreshCode()
	{
		return m_refreshCode;
	}

/**
 * Retrieves the object property list for the menu definition.
 * 
 */
	public ObjectPropertyMap getProperties()
	{
		return m_objPropList;
	}

/**
 * Sets the object property list for the menu definition.
 * 
 * @param objPropList The object property list for the menu definition.
 */
	public void setProperties(ObjectPropertyMap objPropList)
	{
		m_objPropList = objPropList;
        // Flag 7 can also be raised later by calculateChangeFlagsOnSet when the map's hash differs
        // from the recorded one.
        m_changeFlags.setParameter(7L, true);
	}

	public String getKey()
	{
		return getName();
	}

	public void setKey(String key)
	{
		setName(key);
	}

/**
 * Retrieves the menu content.
 * 
 */
	public List<MenuItem> getContent()
	{
		// Returns the live list, so edits through it are caught only by the hash comparison in
		// calculateChangeFlagsOnSet.
		return this.content;
	}

/**
 * Sets the menu content.
 * 
 * @param content The menu content.
 */
	public void setContent(List<MenuItem> content)
	{
		// Sets no flag itself; a replaced list is noticed later through the slot 9 hash
		// comparison.
		this.content = content;
	}

	public int getMenuType()
	{
		// Checks run in order and the first matching subclass decides; both data dictionary kinds
		// give 6, and a class matching none gives 0.
		if (this instanceof ListMenu)
			return 1;
		else if (this instanceof QueryMenu)
			return 2;
		else if (this instanceof FileMenu)
			return 3;
		else if (this instanceof SqlMenu)
			return 4;
		else if (this instanceof FormDataDictionaryMenu)
			return 6;
		else if (this instanceof FieldDataDictionaryMenu)
			return 6;
		else if (this instanceof ServerSideMenu)
			return 5;
		else
			return 0;
	}

    public Object clone() throws CloneNotSupportedException
    {
        Menu menuObj = null;
		// super.clone copies references, so the property map and content list are rebuilt with
		// cloned Value and MenuItem entries and the copy shares none of them.
		Menu obj = (Menu)super.clone();
        if ( this.m_objPropList != null )
        {
            obj.m_objPropList = new ObjectPropertyMap();
            for (Integer keyInt : this.m_objPropList.keySet())
            {
                obj.m_objPropList.put(keyInt, (Value)(this.m_objPropList.get(keyInt).clone()));
            }
        }
		if (this.content != null)
		{
			obj.content = new ArrayList<MenuItem>(this.content.size());
			for (int ii = 0; ii < this.content.size(); ii++)
				obj.content.add((MenuItem)this.content.get(ii).clone());
		}
        return obj;
    }

    public boolean equals(Object obj)
    {
        if ( !(obj instanceof Menu) )                         return false;
        if ( this == obj )                                    return true;
        Menu menuObj = (Menu) obj;
        EqualsBuilder equalsBuilder = new EqualsBuilder();
        // Folds in ObjectBase's equality, then compares the three fields here; content is compared
        // as a List, so item order matters.
        return equalsBuilder
            .appendSuper(        super.equals(obj)              )    
            .append(this.m_refreshCode  , menuObj.m_refreshCode)
            .append(this.m_objPropList  , menuObj.m_objPropList)
            .append(this.content        , menuObj.content)
            .isEquals();
    }

    public int hashCode()
    {
        HashCodeBuilder hashBuilder = new HashCodeBuilder(17, 37); 
        return hashBuilder
            .appendSuper(   super.hashCode())
            .append(m_refreshCode   )  
            .append(m_objPropList   )
            .append(content         )
            .toHashCode();
    }

	/**
	 * The result stays empty unless var is an Object array whose slot 0 is 1. Each content element
	 * holds a string in slot 0 and a kind in slot 1; when slot 1 is 1, slot 2 is read as a string,
	 * otherwise slot 2 is parsed recursively as a response of the same shape. For example {1,
	 * [{"A",1,"x"}, {"B",2,{1,[{"C",1,"y"}]}}]} gives an item A with x and an item B whose
	 * sub-list holds C with y.
	 */
	protected static List<MenuItem> BuildExpMenuResponse(Object var)
	{
		List<MenuItem> sub = new ArrayList<MenuItem>();
		if (var instanceof Object [])
		{
			int status = ConversionUtil.getIntValue(ARTypeMgr.GetAt(var, 0));
			if (status == 1)
			{
				Object [] content = (Object [])ARTypeMgr.GetAt(var, 1);
				int contentLength = content != null ? content.length : 0;
				for (int ii = 0; ii < contentLength; ii++)
				{
					Object [] v2 = (Object [])content[ii];
					if (ConversionUtil.getIntValue(ARTypeMgr.GetAt(v2, 1)) == 1)
						sub.add(new MenuItem(ConversionUtil.getStringValue(ARTypeMgr.GetAt(v2, 0)), ConversionUtil.getStringValue(ARTypeMgr.GetAt(v2, 2))));
					else 
						sub.add(new MenuItem(ConversionUtil.getStringValue(ARTypeMgr.GetAt(v2, 0)), BuildExpMenuResponse(ARTypeMgr.GetAt(v2, 2))));
				}
			}
		}
		return sub;
	}

	private void loadFromVariant(Object [] var, ARServerUser context)
	{
		if (var == null)
			return;
		
		// Reads slots 3, 4 and 6 to 11; because the setters are used, flags 8 and 7 are raised as
		// a side effect.
		setName(ConversionUtil.getStringValue(ARTypeMgr.GetAt(var, 3)));
		setRefreshCode(ConversionUtil.getIntValue(ARTypeMgr.GetAt(var, 4)));
		setHelpText(ConversionUtil.getStringValue(ARTypeMgr.GetAt(var, 6)));
		setLastUpdateTime(ConversionUtil.getIntValue(ARTypeMgr.GetAt(var, 7)));
		setOwner(ConversionUtil.getStringValue(ARTypeMgr.GetAt(var, 8)));
		setLastChangedBy(ConversionUtil.getStringValue(ARTypeMgr.GetAt(var, 9)));
		setDiary(ConversionUtil.getStringValue(ARTypeMgr.GetAt(var, 10)));

		setProperties(ARTypeMgr.getInstance().ObjectFromVariant(ObjectPropertyMap.class, ARTypeMgr.GetAt(var, 11), context));
	}
	
    void fromVariant(Object [] var, ARServerUser context)
    {
		if (var == null)
			return;

		// Loads only when the current operation is ARGetCharMenu, otherwise the menu keeps its
		// constructed state; context and its current operation must be non-null.
		if (context.getCurrentOp().equals("ARGetCharMenu"))
			loadFromVariant(var, context);
    }

	Object menuDefnToVariant(ARServerUser context, Entry queryInput, Entry details) throws ARException
	{
		// Slot 0 gets a type code and slot 1 the type-specific payload; a menu matching no branch
		// returns both slots null.
		Object var[] = new Object[2];

		if (this instanceof ListMenu)
		{
			var[0] = 1;
			var[1] = ARTypeMgr.getInstance().ObjectToVariant(getContent(), context);
		}
		else if (this instanceof FileMenu)
		{
			FileMenu fileMenu = (FileMenu)this;
			var[0] = 3;
			var[1] = new Object[]{fileMenu.getLocation(), fileMenu.getFileName()};
		}
		else if (this instanceof QueryMenu)
		{
			QueryMenu queryMenu = (QueryMenu)this;
			var[0] = 2;
			QualifierInfo queryMenuQualifier = queryMenu.getQualification();
            // The stored qualification is rewritten by QualifierProcessor with queryInput and
            // details, and the rewritten one is converted and sent.
            queryMenuQualifier = new QualifierProcessor(queryMenuQualifier, queryInput, details).getQualInfo();
			var[1] = new Object[]{queryMenu.getForm(), queryMenu.getServer(), ARTypeMgr.getInstance().ObjectToVariant(queryMenuQualifier, context), ARTypeMgr.getInstance().ObjectToVariant(queryMenu.getLabelField(), context), queryMenu.getValueField(), queryMenu.isSortOnLabel(), queryMenu.getSampleForm(), queryMenu.getSampleServer()};
		}
		else if (this instanceof SqlMenu)
		{
			SqlMenu sqlMenu = (SqlMenu)this;
			var[0] = 5;
			var[1] = new Object[]{sqlMenu.getName(), ARTypeMgr.getInstance().ObjectToVariant(queryInput, context), ARTypeMgr.getInstance().ObjectToVariant(details, context), sqlMenu.getServer(), null};
		}
		else if (this instanceof DataDictionaryMenu)
		{
			DataDictionaryMenu dataDictMenu = (DataDictionaryMenu)this;
			var[0] = 6;
			var[1] = new Object[]{dataDictMenu.getServer(), dataDictMenu.getNameType(), dataDictMenu.getValueFormat(), this instanceof FormDataDictionaryMenu ? 1 : 2, new Object[2]};
			// The two-slot array at payload slot 4 is fetched back by path and filled in place,
			// which works because var holds a reference to it.
			Object [] mddList = (Object [])ARTypeMgr.GetAt(var, new int[]{1, 4});
            if (this instanceof FormDataDictionaryMenu)
            {
                FormDataDictionaryMenu formDataDictMenu = (FormDataDictionaryMenu)this;
				mddList[0] = formDataDictMenu.getFormType();
                mddList[1] = formDataDictMenu.isIncludeHidden();
            }
			else if (this instanceof FieldDataDictionaryMenu)
			{
				FieldDataDictionaryMenu fieldDataDictMenu = (FieldDataDictionaryMenu)this;
				mddList[0] = fieldDataDictMenu.getFieldType();
				mddList[1] = fieldDataDictMenu.getForm();
			}
		}
		else if (this instanceof ServerSideMenu)
		{
			ServerSideMenu ssaMenu = (ServerSideMenu)this;
			var[0] = 5;
			var[1] = new Object[]{ssaMenu.getMenuName(), ARTypeMgr.getInstance().ObjectToVariant(ssaMenu.getKeywordList(), context), ARTypeMgr.getInstance().ObjectToVariant(ssaMenu.getParameterList(), context), ssaMenu.getServer(), null};
		}
		return var;
	}

/**
 * Returns a Menu object.
 * 
 * @param properties The Menu object values.
 * @param arServerUser The ARServerUser object.
 * @return Returns a Menu object.
 */
    static Menu createInstance(Object properties[], ARServerUser arServerUser)
    {
        if (properties == null)
            return null;

        Menu menu = null;
        // The type code sits at path {5, 0}; e.g. 3 gives a FileMenu, and 6 reads {5, 1, 3} to
        // pick the form kind when it is 1 and the field kind otherwise. Any code not listed,
        // including 1, falls to ListMenu.
        int menuType = ConversionUtil.getIntValue(ARTypeMgr.GetAt(properties, new int[]{5, 0}));
        switch (menuType)
        {
            case 2:
                menu = ARTypeMgr.getInstance().NewObject(QueryMenu.class, arServerUser);
                break;
            case 3:
                menu = ARTypeMgr.getInstance().NewObject(FileMenu.class, arServerUser);
                break;
            case 4:
                menu = ARTypeMgr.getInstance().NewObject(SqlMenu.class, arServerUser);
                break;
            case 6:
            {
                int ddMenuType = ConversionUtil.getIntValue(ARTypeMgr.GetAt(properties, new int[]{5, 1, 3}));
                if (ddMenuType == 1)
                    menu = ARTypeMgr.getInstance().NewObject(FormDataDictionaryMenu.class, arServerUser);
                else
                    menu = ARTypeMgr.getInstance().NewObject(FieldDataDictionaryMenu.class, arServerUser);
                break;
            }
            default:
                menu = ARTypeMgr.getInstance().NewObject(ListMenu.class, arServerUser);
        }
        menu.fromVariant(properties, arServerUser);
        return menu;
    }


    public String toString()
    {
        return new ToStringBuilder(
                    this
                    , Config.getInstance().getToStringStyle())
            .appendSuper(       super.toString())
            .append("Refresh Code", m_refreshCode)
            .append("Obj Prop List", m_objPropList)
            .append("Content", content)
            .toString();
    }

    void calculateHashCodeOnGet()
    {
        if (hashValues == null) {
            hashValues = new Integer[10];
        }
        // ObjectBase fills its own slots first; slots 9 and 7 then record baseline hashes of
        // content and the property map, or null when the field is null.
        super.calculateHashCodeOnGet();
        hashValues[9] = this.content != null ? content.hashCode() : null;
        hashValues[7] = this.m_objPropList != null ? this.m_objPropList.hashCode() : null;
    }

    void calculateChangeFlagsOnSet()
    {
        int tmpHashCode = 0;
        if (hashValues == null) {
            hashValues = new Integer[10];
        }
        super.calculateChangeFlagsOnSet();
        boolean[] changeFlags = m_changeFlags.getParameters();
        // Skipped when flag 9 is already set. The flag is raised when content is non-null and its
        // hash differs from the baseline or no baseline exists, or when it became null after
        // having one; the baseline is then updated. E.g. a baseline of 42 and a current hash of 57
        // sets flag 9 and stores 57.
        if (!changeFlags[9]) {
            if (this.content != null) {
                tmpHashCode = this.content.hashCode();
                if (hashValues[9] == null || tmpHashCode != hashValues[9]) {
                    m_changeFlags.setParameter(9L, true);
                }
                hashValues[9] = this.content != null ? tmpHashCode : null;
            } else if (hashValues[9] != null) {
                m_changeFlags.setParameter(9L, true);
                hashValues[9] = null;
            }
        }
        
        // The same comparison is repeated for the property map against slot 7.
        if (!changeFlags[7]) {
            if (this.m_objPropList != null) {
                tmpHashCode = this.m_objPropList.hashCode();
                if (hashValues[7] == null || tmpHashCode != hashValues[7]) {
                    m_changeFlags.setParameter(7L, true);
                }
                hashValues[7] = this.m_objPropList != null ? tmpHashCode : null;
            } else if (hashValues[7] != null) {
                m_changeFlags.setParameter(7L, true);
                hashValues[7] = null;
            }
        }
    }
}
