/*
 * Supplies the packing-list settings to ContainerBuilder: the container type code to retrieve, the
 * ObjectInfoType used to report results, and the log text for the retrieved count.
 */
package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.api.ContainerOwner;
import com.zaldetra.arsys.api.EntryPointInfo;
import com.zaldetra.arsys.artools.ccu.jaxb.HashFile;

import java.text.MessageFormat;
import java.util.List;

/**
 * This class extends ContainerBuilder to retrieve packing lists
 * from the server.
 */
public class PackingListBuilder extends ContainerBuilder {
    // Packing list container type
    private static int[] containerType = new int[]{3};
    
    /**
     * Every argument is passed unchanged to ContainerBuilder.
     */
    public PackingListBuilder(HashFile users, 
                                 CCUJaxbHandler modeHandler, 
                                 List<String> filterSet, 
                                 long modifiedTs, 
                                 List<ContainerOwner> containerOwnerInclusionList, 
                                 List<EntryPointInfo> entryPointExclusionList, 
                                 boolean reportNoChanges) {
        super(users, modeHandler, filterSet, modifiedTs, containerOwnerInclusionList,entryPointExclusionList, reportNoChanges);
    }
    
    @Override
    public int[] getContainerType() {
        // The same static array is returned to every caller and instance.
        return containerType;
    }

    @Override
    public ObjectInfoType getObjectInfoType() {
        return ObjectInfoType.PACKING_LIST;
    }

    @Override
    public String getLogMessage(int noOfChildren) {
        // MessageFormat formats the count by locale. For example, 1200 in an English locale gives
        // "1,200 packing lists retrieved from the server".
        return MessageFormat.format("{0} packing lists retrieved from the server", noOfChildren);
    }    
}
