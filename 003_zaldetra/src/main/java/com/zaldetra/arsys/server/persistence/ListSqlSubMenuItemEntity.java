/*
 * Persists an SQL-driven sub-menu of a list menu in char_menu_sql. It holds the server, the SQL
 * command text in short and long columns, and the label and value column indexes. The embedded
 * LabelIndexEntity adds its columns to this table. The menu key and parent link come from
 * ListSubMenuItemEntity.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "char_menu_sql")
public class ListSqlSubMenuItemEntity extends ListSubMenuItemEntity
{
  @Column(name = "server")
  private String server;
  /**
   * The embeddable's columns are stored inline in char_menu_sql.
   */
  @Embedded
  private LabelIndexEntity labelIndexes;
  @Column(name = "valueIndex")
  private int valueIndex;
  /**
   * Paired with sqlCmdLong. The two are separate columns, and nothing here links or fills one from
   * the other.
   */
  @Column(name = "sqlCmdShort")
  private String sqlCmdShort;
  @Column(name = "sqlCmdLong")
  private String sqlCmdLong;
  @Column(name = "keywordList")
  private String keywordList;
  @Column(name = "parameterList")
  private String parameterList;
  @Column(name = "externList")
  private String externList;

  public String getServer()
  {
    return this.server;
  }

  public void setServer(String server)
  {
    this.server = server;
  }

  public LabelIndexEntity getLabelIndexes()
  {
    return this.labelIndexes;
  }

  public void setLabelIndexes(LabelIndexEntity labelIndexes)
  {
    this.labelIndexes = labelIndexes;
  }

  public int getValueIndex()
  {
    return this.valueIndex;
  }

  public void setValueIndex(int valueIndex)
  {
    this.valueIndex = valueIndex;
  }

  public String getSqlCmdShort()
  {
    return this.sqlCmdShort;
  }

  public void setSqlCmdShort(String sqlCmdShort)
  {
    this.sqlCmdShort = sqlCmdShort;
  }

  public String getSqlCmdLong()
  {
    return this.sqlCmdLong;
  }

  public void setSqlCmdLong(String sqlCmdLong)
  {
    this.sqlCmdLong = sqlCmdLong;
  }

  public String getKeywordList()
  {
    return this.keywordList;
  }

  public void setKeywordList(String keywordList)
  {
    this.keywordList = keywordList;
  }

  public String getParameterList()
  {
    return this.parameterList;
  }

  public void setParameterList(String parameterList)
  {
    this.parameterList = parameterList;
  }

  public String getExternList()
  {
    return this.externList;
  }

  public void setExternList(String externList)
  {
    this.externList = externList;
  }
}
