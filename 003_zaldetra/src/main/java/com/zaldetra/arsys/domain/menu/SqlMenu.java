/*
 * Menu filled from an SQL command on a server. Label column indexes and a value column index pick
 * the text and the value, and keyword and parameter lists are mixed in. equals and hashCode are
 * redeclared for implementers.
 */
package com.zaldetra.arsys.domain.menu;

import com.zaldetra.arsys.domain.workflow.KeywordParameterList;

import java.util.List;

public interface SqlMenu extends Menu, KeywordParameterList {
    public String getServer();

    public String getSQLCommand();
    public List<Integer> getLabelIndex();
    public int getValueIndex();

    public void setServer(String server);

    public void setSQLCommand(String sqlCommand);
    public void setLabelIndex(List<Integer> labelIndex);
    public void setValueIndex(int valueIndex);

    @Override
    public boolean equals(final Object o);

    @Override
    public int hashCode();
}
