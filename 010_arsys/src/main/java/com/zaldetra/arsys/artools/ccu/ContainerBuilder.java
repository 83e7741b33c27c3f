package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Container;
import com.zaldetra.arsys.api.ContainerOwner;
import com.zaldetra.arsys.api.EntryPointInfo;
import com.zaldetra.arsys.artools.ARCommandReference;
import com.zaldetra.arsys.artools.ARObjectHelper;
import com.zaldetra.arsys.artools.ccu.jaxb.HashFile;

import java.io.BufferedWriter;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * class responsible for creating instance of ContainerInfo class.
 * ArrayList container is used to store container.
 */
public abstract class ContainerBuilder extends AbstractBuilder {

    /**
     * The owner filter applies only to whole-server queries. When specific names are included, the
     * owner filter and changedSince are not used.
     */
    private List<ContainerOwner> ownerList = null;
    private List<EntryPointInfo> entryPointInfo = null;

    /**
     * constructor to initialize the class variables.
     * 
     * @param hashFile
     * @param handler
     * @param includeOptions
     * @param changedSince
     * @param ownerList
     * @param entryPointInfo
     * @param fullTextSearch
     */
    public ContainerBuilder(final HashFile hashFile, final CCUJaxbHandler handler,
            final List<String> includeOptions, final long changedSince,
            final List<ContainerOwner> ownerList, final List<EntryPointInfo> entryPointInfo,
            final boolean fullTextSearch) {
        super(hashFile, handler, includeOptions, changedSince, fullTextSearch);
        this.ownerList = ownerList;
        this.entryPointInfo = entryPointInfo;
    }

    /**
     * Selection rules: if the include entry for this type has names, only those names are fetched.
     * If the include entry exists but is empty, all containers of the type are fetched. Otherwise,
     * exclude names are removed from the full list. If the exclude entry exists but is empty,
     * nothing is fetched and null is returned. With neither entry, all containers are fetched.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<IObjectInfo> getListObjectsFromServer() throws ARException {
        List<Container> listObjectsOnServer = null;
        List<IObjectInfo> containerInfo = null;
        // get object from BMC Remedy server
        if (includeObjectList != null && includeObjectList.get(getObjectInfoType().toString()) != null) {
            // get object from list of included object names
            // get all objects from server if includeSpecificObjectList is not
            // set or include file is not set
            if (includeObjectList.get(getObjectInfoType().toString()).size() > 0) {
                listObjectsOnServer = ARObjectHelper.getContainersOnServer(connection,
                        new ArrayList<String>(includeObjectList.get(getObjectInfoType().toString()).keySet()));
            } else {
                listObjectsOnServer = ARObjectHelper.getContainersOnServer(connection, getContainerType(),
                        ownerList, changedSince);
            }
        } else {
            if (excludeObjectList != null && excludeObjectList.get(getObjectInfoType().toString()) != null) {
                // get all objects from server except the excluded object names
                if (excludeObjectList.get(getObjectInfoType().toString()).size() > 0) {
                    // The name list is read with 0 rather than changedSince, so the exclusion path
                    // ignores the changed-since date.
                    List<String> temp = ARObjectHelper.getContainerNamesOnServer(connection, getContainerType(),
                            ownerList, 0L);
                    // Removal matches by equals against the map keys, so names must match exactly,
                    // including case.
                    temp.removeAll(excludeObjectList.get(getObjectInfoType().toString()).keySet());
                    listObjectsOnServer = ARObjectHelper.getContainersOnServer(connection, temp);
                }
            } else {
                // get all object from server if list of included or excluded
                // object names are not set
                listObjectsOnServer = ARObjectHelper.getContainersOnServer(connection, getContainerType(),
                        ownerList, changedSince);
            }
        }
        if (listObjectsOnServer != null) {
            // Covert objects into Container Informational object
            containerInfo = new ArrayList<IObjectInfo>(listObjectsOnServer.size());
            logger.info(getLogMessage(listObjectsOnServer.size()));
            String propValuesVar = (String)ARCommandReference.getInstance().getCommandReference(
                    CCUCmdReferenceKey.GENERATE_DEFAULT_OOTB_VALUES.toString());
            // Only the text "true", in any case, turns the defaults file on. A missing or
            // different value leaves it off.
            Boolean enable = propValuesVar == null ? null : Boolean.valueOf(propValuesVar);
            if (enable != null && enable) {
                openPropertyValueWriter();
            }
            // When a writer is open, each info object receives it so it can prepare its CSV line.
            if (fileWriter == null) {
                containerInfo = convertObjectToInfoObject(listObjectsOnServer, containerInfo);
            } else {
                containerInfo = convertObjectToInfoObject(listObjectsOnServer, containerInfo, fileWriter);
            }
        }
        return containerInfo;
    }

    /**
     * this method will return database type of the container.
     * 
     * @return int[] values for types of the container
     */
    public abstract int[] getContainerType();

    /**
     * @param totalNumberOfObject number of containers read from the server
     * @return message to log
     */
    public abstract String getLogMessage(final int totalNumberOfObject);

    private List<IObjectInfo> convertObjectToInfoObject(final List<Container> listObjectsOnServer,
            final List<IObjectInfo> containerInfo, final BufferedWriter fileWriter) {
        for (Container objectContainer : listObjectsOnServer) {
            containerInfo.add(new ContainerInfo(objectContainer, entryPointInfo, fileWriter));
        }
        return containerInfo;
    }

    private List<IObjectInfo> convertObjectToInfoObject(final List<Container> listObjectsOnServer,
            final List<IObjectInfo> containerInfo) {
        for (Container objectContainer : listObjectsOnServer) {
            containerInfo.add(new ContainerInfo(objectContainer, this.entryPointInfo));
        }
        return containerInfo;
    }

    private void openPropertyValueWriter() {
        String outPath = (String)ARCommandReference.getInstance().getCommandReference(
                CCUCmdReferenceKey.CCUOUTPATH.toString());
        String filePath = "";
        if (outPath != null) {
            // For example, an outPath of "/tmp/out" gives "/tmp/out/Container-Default-Values.csv".
            // Without an outPath, the file goes in the working directory.
            filePath = outPath + File.separatorChar + "Container-Default-Values" + "." + "csv";
        } else {
            filePath = "." + File.separatorChar + "Container-Default-Values" + "." + "csv";
        }
        super.openPropertyValueWriter(filePath);
    }
}
