package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * This class is corresponding on the servgrp_op_mstr table
 */
@Entity
@Table(name="servgrp_op_mstr")
public class ServerGroupOpMstrEntity {

	
    /**
     * The operation
     */
    @Id
    @Column(name="operation")
    protected String operation;

    /**
     * The operation number
     */
    @Column(name="opNum")
    protected int opNum;

    /**
     * The configuration label
     */
    @Column(name="configLabel")
    protected String configLabel;

    /**
     * The configuration command
     */
    @Column(name="configCommand")
    protected String configCommand;

    /**
     * The Categorized Strings
     */
    @Column(name="categoryStrs")
    protected String categoryStrs;

    /**
     * GETTER
     * @return  String  The operation
     */
    public String getOperation()
    {
        // Rows are keyed by the operation string alone. opNum is an ordinary column, and nothing
        // in this mapping keeps it unique.
        return operation;
    }
  
    /**
     * SETTER
     * @param value  String  The operation
     */
    public void setOperation(String value)
    {
        // Set operation before persisting; the key of a managed entity is not meant to change.
        this.operation = value;
    }
  
    /**
     * GETTER
     * @return  int  The operation number
     */
    public int getOpNum()
    {
        return opNum;
    }
  
    /**
     * SETTER
     * @param value  int  The operation number
     */
    public void setOpNum(int value)
    {
        this.opNum = value;
    }
  
    /**
     * GETTER
     * @return  String  The configuration label
     */
    public String getConfigLabel()
    {
        return configLabel;
    }
  
    /**
     * SETTER
     * @param value  String  The configuration label
     */
    public void setConfigLabel(String value)
    {
        this.configLabel = value;
    }
  
    /**
     * GETTER
     * @return  String  The configuration command
     */
    public String getConfigCommand()
    {
        return configCommand;
    }
  
    /**
     * SETTER
     * @param value  String  The configuration command
     */
    public void setConfigCommand(String value)
    {
        this.configCommand = value;
    }
  
    /**
     * GETTER
     * @return  String  The Categorized Strings
     */
    public String getCategoryStrs()
    {
        return categoryStrs;
    }
  
    /**
     * SETTER
     * @param value  String  The Categorized Strings
     */
    public void setCategoryStrs(String value)
    {
        // categoryStrs is stored as a single string column and is not parsed here.
        this.categoryStrs = value;
    }
}
