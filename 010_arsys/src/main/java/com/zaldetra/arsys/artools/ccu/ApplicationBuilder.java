/*
 * Configures the shared container retrieval in ContainerBuilder for applications. It gives the
 * container type code, the APPLICATION object type and the log line for the retrieved count. It
 * differs from the active link guide builder only in these three values.
 */
package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.api.ContainerOwner;
import com.zaldetra.arsys.api.EntryPointInfo;
import com.zaldetra.arsys.artools.ccu.jaxb.HashFile;

import java.text.MessageFormat;
import java.util.List;

public class ApplicationBuilder extends ContainerBuilder {

    // container type of applications
    private static int[] containerType = new int[] {2};

    public ApplicationBuilder(HashFile configFile, CCUJaxbHandler propertyHandler, List<String> formList,
            long changedSince, List<ContainerOwner> appList, List<EntryPointInfo> entryPointList, boolean writeXML) {

        super(configFile, propertyHandler, formList,changedSince,appList,entryPointList,writeXML);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.artools.ccu.ContainerBuilder#getContainerType()
     */
    @Override
    public int[] getContainerType() {
        // The single static array is handed out directly and is shared by every instance, so
        // changing it would affect all application builders.
        return containerType;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.artools.ccu.AbstractBuilder#getObjectInfoType()
     */
    @Override
    public ObjectInfoType getObjectInfoType() {
        return ObjectInfoType.APPLICATION;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.arsys.artools.ccu.ContainerBuilder#getLogMessage(int)
     */
    @Override
    public String getLogMessage(int size) {
        // MessageFormat inserts the count with number grouping, so a count of 2000 shows as
        // "2,000" in an English locale.
        return MessageFormat.format("{0} applications retrieved from the server", new Object[]{size});
    }

}
