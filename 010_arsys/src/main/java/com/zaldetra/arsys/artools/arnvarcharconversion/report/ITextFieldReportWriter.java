/*
 * Sets out what a report output must offer: a header write and one write per form, with failure
 * reported as ARToolsException.
 */
package com.zaldetra.arsys.artools.arnvarcharconversion.report;

import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.arnvarcharconversion.formdata.FormInfo;

public interface ITextFieldReportWriter {

    public void writeHeader() throws ARToolsException;
    public void writeFormInfo(FormInfo formInfo) throws ARToolsException;

}
