/*
 * Persists a query-driven sub-menu of a list menu in char_menu_query. Its menu key and parent link
 * come from ListSubMenuItemEntity. The embedded label fields and qualification add their columns
 * to this same table. The sort flag is stored as an int but exposed as a boolean.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "char_menu_query")
public class ListQuerySubMenuItemEntity extends ListSubMenuItemEntity
{
  @Column(name = "arschema")
  private String arschema;
  @Column(name = "server")
  private String server;
  /**
   * The embeddable's columns are mapped inline into char_menu_query; they do not go to a separate
   * table.
   */
  @Embedded
  private LabelFieldEntity labelFields;
  @Column(name = "valueField")
  private int valueField;
  /**
   * Stored as an int; read and written only through the boolean accessors below.
   */
  @Column(name = "sortOnLabel")
  private int sortOnLabel;
  @Column(name = "keywordList")
  private String keywordList;
  @Column(name = "parameterList")
  private String parameterList;
  @Column(name = "externList")
  private String externList;
  @Column(name = "sampleSchema")
  private String sampleSchema;
  @Column(name = "sampleServer")
  private String sampleServer;
  /**
   * Its columns are stored inline in this table, like labelFields.
   */
  @Embedded
  private QualificationEntity qualification;

  public String getArschema()
  {
    return this.arschema;
  }

  public void setArschema(String arschema)
  {
    this.arschema = arschema;
  }

  public String getServer()
  {
    return this.server;
  }

  public void setServer(String server)
  {
    this.server = server;
  }

  public LabelFieldEntity getLabelFields()
  {
    return this.labelFields;
  }

  public void setLabelFields(LabelFieldEntity labelFields)
  {
    this.labelFields = labelFields;
  }

  public int getValueField()
  {
    return this.valueField;
  }

  public void setValueField(int valueField)
  {
    this.valueField = valueField;
  }

  /**
   * Any nonzero stored value counts as true. For example, a stored 2 reads as true and is written
   * back as 1 if passed through setSortOnLabel.
   */
  public boolean isSortOnLabel()
  {
    if (this.sortOnLabel != 0)
    {
      return true;
    }
    return false;
  }

  /**
   * Normalises to exactly 1 or 0, whatever value was loaded before.
   */
  public void setSortOnLabel(boolean sortOnLabel)
  {
    this.sortOnLabel = (sortOnLabel ? 1 : 0);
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

  public String getSampleSchema()
  {
    return this.sampleSchema;
  }

  public void setSampleSchema(String sampleSchema)
  {
    this.sampleSchema = sampleSchema;
  }

  public String getSampleServer()
  {
    return this.sampleServer;
  }

  public void setSampleServer(String sampleServer)
  {
    this.sampleServer = sampleServer;
  }

  public QualificationEntity getQualification()
  {
    return this.qualification;
  }

  public void setQualification(QualificationEntity qualification)
  {
    this.qualification = qualification;
  }
}
