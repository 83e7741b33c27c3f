package com.zaldetra.arsys.domain.menu.impl;

import com.zaldetra.arsys.domain.criteria.MenuSetCriteria;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.menu.SqlMenu;
import com.zaldetra.arsys.domain.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the SQL Menu
 */
public class SqlMenuImpl extends MenuImpl implements SqlMenu, Serializable {

    /**
     * Serialization id
     */
    private static final long serialVersionUID = 2052241371369789193L;

    /**
     * The server it belongs to
     */
    private String server;
    /**
     * The SQL command 
     */
    private String sqlCommand;
    /**
     * The indexes on the labels to be used for display in selection of value
     */

    private List<Integer> labelIndex;
    /**
     * The index on the value of the menu item
     */
    private int valueIndex;

    /**
     * The serialized keyword references in the SQL command
     */
    private String	keywordString;

    /**
     * The serialized field references in the SQL command
     */
    private String	parameterString;
    
    public SqlMenuImpl() {
    }
    
    /**
     * @param server              The server it belongs to
     * @param sqlCommand          The SQL command 
     * @param labelIndex          The index on the label to be used for display in selection of value
     * @param valueIndex          The index on the value of the menu item
     */
    public SqlMenuImpl(String server, String sqlCommand, int labelIndex, int valueIndex) {
        super();
        this.server = server;
        // The command goes through setSQLCommand so that the keyword and parameter strings are
        // derived from it. The list constructor does the same.
        setSQLCommand(sqlCommand);
        // Slot 0 holds the given label index and slots 1 to 4 are 0. For example, 2 gives [2, 0,
        // 0, 0, 0].
        this.labelIndex = new ArrayList<Integer>(5);
        this.labelIndex.add(labelIndex);
        for (int i = 1; i < 5; i++) {
            this.labelIndex.add(0);
        }
        this.valueIndex = valueIndex;
    }

    /**
     * @param server              The server it belongs to
     * @param sqlCommand          The SQL command 
     * @param labelIndex          The indexes on the label to be used for display in selection of value
     * @param valueIndex          The index on the value of the menu item
     */
    public SqlMenuImpl(String server, String sqlCommand, List<Integer> labelIndex, int valueIndex) {
        super();
        this.server = server;
        setSQLCommand(sqlCommand);
        // The caller's list is kept as given, without a copy.
        this.labelIndex = labelIndex;
        this.valueIndex = valueIndex;
    }

    @Override
    public List<Integer> getLabelIndex() {
        return this.labelIndex;
    }
    @Override
    public String getSQLCommand() {
        return this.sqlCommand;
    }

    //
    // runtime serialized field/keyword indexes.
    //
    @Override
    public String getKeywordString()
    {
        return keywordString;
    }
    @Override
    public void setKeywordString(String ks)
    {
        keywordString = ks;
    }

    //
    // runtime serialized field/keyword indexes.
    //
    @Override
    public String getParameterString()
    {
        return parameterString;
    }
    @Override
    public void setParameterString(String serialized)
    {
        parameterString = serialized;
    }

    @Override
    public String getServer() {
        return this.server;
    }
    @Override
    public int getValueIndex() {
        return this.valueIndex;
    }
    @Override
    public void setLabelIndex(List<Integer> index) {
        this.labelIndex = index;
    }
    @Override
    public void setSQLCommand(String sqlCommand) {
        this.sqlCommand = sqlCommand;
        // Both serialized strings are rebuilt every time the command is set. This overwrites
        // earlier calls to setKeywordString or setParameterString, so those setters take effect
        // only if called afterwards.
        keywordString = Util.extractAndSerializeKeywordReferences(sqlCommand);
        parameterString = Util.extractAndSerializeFieldReferences(sqlCommand);
    }
    @Override
    public void setServer(String server) {
        this.server = server;
    }
    @Override
    public void setValueIndex(int index) {
        this.valueIndex = index;
    }
    @Override
    public MenuType getMenuType() {
        return MenuType.Sql;
    }
    
    @Override
    public Object clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {
        // Only the label list is copied; the other fields are Strings and primitives.
        SqlMenu menu = (SqlMenu) super.clone(extendMask, inheritMask);
        if (this.labelIndex != null) {
            List<Integer> listObj = new ArrayList<Integer>(this.labelIndex.size());
            listObj.addAll(this.labelIndex);
            menu.setLabelIndex(listObj);
        }
        return menu;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // The derived strings take part in hashing and equality. Menus with the same command but
        // separately set derived strings can therefore be not equal.
        result = prime * result + ((keywordString == null) ? 0 : keywordString.hashCode());
        result = prime * result + ((labelIndex == null) ? 0 : labelIndex.hashCode());
        result = prime * result + ((parameterString == null) ? 0 : parameterString.hashCode());
        result = prime * result + ((server == null) ? 0 : server.hashCode());
        result = prime * result + ((sqlCommand == null) ? 0 : sqlCommand.hashCode());
        result = prime * result + valueIndex;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        SqlMenuImpl other = (SqlMenuImpl) obj;
        if (!compareDefinition(other))
            return false;
        return true;
    }

    private boolean compareDefinition(SqlMenuImpl other)
    {
        if (keywordString == null) {
            if (other.keywordString != null)
                return false;
        } else if (!keywordString.equals(other.keywordString))
            return false;
        // List.equals is order-sensitive, so [1, 2] and [2, 1] differ.
        if (labelIndex == null) {
            if (other.labelIndex != null)
                return false;
        } else if (!labelIndex.equals(other.labelIndex))
            return false;
        if (parameterString == null) {
            if (other.parameterString != null)
                return false;
        } else if (!parameterString.equals(other.parameterString))
            return false;
        if (server == null) {
            if (other.server != null)
                return false;
        } else if (!server.equals(other.server))
            return false;
        if (sqlCommand == null) {
            if (other.sqlCommand != null)
                return false;
        } else if (!sqlCommand.equals(other.sqlCommand))
            return false;
        if (valueIndex != other.valueIndex)
            return false;
        return true;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.domain.menu.Menu#equals(com.zaldetra.arsys.domain.menu.Menu, com.zaldetra.arsys.domain.criteria.MenuSetCriteria)
     */
    @Override
    public boolean equals(Menu other, MenuSetCriteria criteria) {
        if (!super.equals(other, criteria))
            return false;
        if (!(other instanceof SqlMenu))
            return false;
        // The definition is compared only when the criteria asks for it. The cast requires a
        // SqlMenuImpl, although the test above accepts any SqlMenu.
        if (criteria.shouldSetMenuDefinition() && !compareDefinition((SqlMenuImpl)other))
            return false;
        
        return true;

    }

}
