/*
 * Three batch fetch styles, each carrying a string from getSpecificBatchType equal to its constant
 * name.
 */
package com.zaldetra.arsys.server.persistence.constants;

public enum JPAFetchType
{
    EXISTS("EXISTS"), JOIN("JOIN"), IN("IN");

    String specificBatchType;

    private JPAFetchType(String type)
    {
        this.specificBatchType = type;
    }

    public String getSpecificBatchType()
    {
        return this.specificBatchType;
    }

}
