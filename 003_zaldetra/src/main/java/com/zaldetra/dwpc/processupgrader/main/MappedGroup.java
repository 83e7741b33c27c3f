/*
 * Bean that opencsv fills by column position: each CSV row holds the source group id and name,
 * then the target group id and name, in columns 0 to 3. Only the two ids are exposed.
 */
package com.zaldetra.dwpc.processupgrader.main;

import com.opencsv.bean.CsvBindByPosition;

public class MappedGroup {
    @CsvBindByPosition(position = 0)
    private Integer sourceGroupId;
    @CsvBindByPosition(position = 1)
    private String sourceGroupName;
    @CsvBindByPosition(position = 2)
    private Integer targetGroupId;
    @CsvBindByPosition(position = 3)
    private String targetGroupName;

    public Integer getSourceGroupId() {
        return sourceGroupId;
    }

    public Integer getTargetGroupId() {
        return targetGroupId;
    }
}
