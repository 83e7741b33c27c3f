/*
 * Turns one server container into two property strings used for comparison. getValidProps lists
 * the comparable properties as name=value; pairs, and getInvalidProps lists only the key and type.
 * When a writer was supplied and the container type is not 5, each method also builds one
 * comma-separated line and keeps it in a superclass field. Some of the container's lists are
 * sorted in place first, so equal content always gives equal text.
 */
package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.api.Container;
import com.zaldetra.arsys.api.EntryPointInfo;
import com.zaldetra.arsys.api.ExternalReference;
import com.zaldetra.arsys.api.ObjectPropertyMap;
import com.zaldetra.arsys.api.Reference;

import java.io.BufferedWriter;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * class responsible for creating string representation of one container object.
 * called from ContainerBuilder's instance.
 */
public class ContainerInfo extends AbstractObjectInfo {
    /**
     * The wrapped container. Every property is read from it, and getValidProps also sorts some of
     * its lists and clears admin groups on its external references.
     */
    private Container container = null;
    /**
     * Entry point records passed in by the builder. They are consulted only for containers of type
     * 1.
     */
    private List<EntryPointInfo> entryPointInfo = null;

    /**
     * constructor to initialize data member.
     * 
     * @param container
     * @param entryPointInfo
     */
    public ContainerInfo(final Container container, final List<EntryPointInfo> entryPointInfo) {
        // The container is dereferenced before any assignment, so a null container fails here. Its
        // property map is also handed to the superclass.
        super(container, container.getProperties());
        this.container = container;
        this.entryPointInfo = entryPointInfo;
    }

    /**
     * Also hands the writer to the superclass. The CSV lines in both property methods are built
     * only when fileWriter is non-null.
     */
    public ContainerInfo(final Container container, final List<EntryPointInfo> entryPointInfo,
            final BufferedWriter out) {
        super(container, container.getProperties(), out);
        this.container = container;
        this.entryPointInfo = entryPointInfo;
    }

    @SuppressWarnings("unchecked")
    @Override
    public String getValidProps() {
        StringBuilder validProperties = new StringBuilder();
        // container label
        if (container.getLabel() != null && container.getLabel().length() > 0) {
            validProperties.append("Label").append("=").append(container.getLabel()).append(";");
        }
        // container description
        if (container.getDescription() != null && container.getDescription().length() > 0) {
            validProperties.append("Description").append("=").append(container.getDescription()).append(";");
        }
        // container owner
        if (container.getContainerOwner() != null && container.getContainerOwner().size() > 0) {
            // Sorting changes the container's own owner list, so the printed order stays the same
            // whatever order the server returned.
            Collections.sort(container.getContainerOwner(), new ContainerOwnerComparator());
            validProperties.append("Container owners").append("=").append(container.getContainerOwner()).append(
                    ";");

        }
        // container reference, overlay base references are skipped
        List<Reference> referenceList = container.getReferences();
        // The References section is always written, even when empty (References=[];), so two
        // containers without references still produce the same text here.
        validProperties.append("References").append("=").append("[");
        int count = 0;
        if (referenceList != null && referenceList.size() > 0) {
            for (Reference reference : referenceList) {
                // References whose type is 32802 are neither printed nor counted. count tracks
                // only emitted items, so a comma goes before every item after the first. For
                // example, types A, 32802, B give count 1 and then 2, producing [A,B].
                if (reference.getReferenceType().toInt() == 32802) {
                    continue;
                }
                count++;
                if ((Object)reference instanceof ExternalReference) {
                    ExternalReference externalReference = (ExternalReference)(Object)reference;
                    // Nulling the admin group list on the reference object itself keeps admin
                    // groups out of its printed text. The change stays on the container after this
                    // method returns.
                    if (externalReference.getAdminGroupList() != null) {
                        externalReference.setAdminGroupList(null);
                    }
                }
                if (count > 1) {
                    validProperties.append(",");
                }
                validProperties.append(reference);
            }
        }
        validProperties.append("]").append(";");
        // container assigned group
        if (container.getAssignedGroup() != null && container.getAssignedGroup().size() > 0) {
            Collections.sort(container.getAssignedGroup(), new PermissionInfoComparator());
            validProperties.append("Assigned Group").append("=").append(container.getAssignedGroup()).append(";");
        }
        // container admin group list
        if (container.getAdminGroupList() != null && container.getAdminGroupList().size() > 0) {
            Collections.sort(container.getAdminGroupList());
            validProperties.append("Admin Groups").append("=").append(container.getAdminGroupList()).append(";");
        }
        // container entry point information
        if (container.getType() == 1 && entryPointInfo != null && entryPointInfo.size() > 0) {
            validProperties.append("Entry Point").append("=");
            validProperties.append(isEntryPoint()).append(";");
        }
        // container object properties
        ObjectPropertyMap objectPropertyMap = container.getProperties();
        // Like References, this section is always present. Properties that skipObjectProperty
        // rejects are left out, and each kept one prints as [id=value]. For example, keys 1 and 2
        // with 2 skipped give Obj Props=[[1=v]];.
        validProperties.append("Obj Props").append("=").append("[");
        count = 0;
        if (objectPropertyMap != null && objectPropertyMap.size() > 0) {
            for (Integer propertyName : (Set<Integer>)(Set)objectPropertyMap.keySet()) {
                if (skipObjectProperty(propertyName)) {
                    continue;
                }
                count++;
                if (count > 1) {
                    validProperties.append(",");
                }
                validProperties.append("[").append(propertyName).append("=").append(
                        (Object)objectPropertyMap.get(propertyName)).append("]");
            }
        }
        validProperties.append("]").append(";");
        // container help text
        if (container.getHelpText() != null && container.getHelpText().length() > 0) {
            validProperties.append("Help Text").append("=").append("[").append(container.getHelpText()).append("];");
        }

        // Six columns: server version, the literal Container, the name, an empty column, the valid
        // marker, and the property text passed through validateString. Type 5 containers, and runs
        // without a writer, leave the field unset.
        if ((container.getType() != 5) && fileWriter != null) {
            StringBuilder line = new StringBuilder();
            line.append(serverVersion).append(",");
            line.append("Container").append(",");
            line.append(container.getName()).append(",");
            line.append("").append(",");
            line.append("valid").append(",");
            line.append(validateString(validProperties.toString()));
            validPropToWriteIntoFile = line.toString();
        }
        return validProperties.toString();
    }

    @Override
    public String getInvalidProps() {
        StringBuilder invalidProperties = new StringBuilder();
        // container key
        invalidProperties.append("Name").append("=").append(container.getKey()).append(";");
        invalidProperties.append("Type").append("=").append(container.getType()).append(";");
        if ((container.getType() != 5) && fileWriter != null) {
            StringBuilder line = new StringBuilder();
            line.append(serverVersion).append(",");
            line.append("Container").append(",");
            line.append(container.getName()).append(",");
            line.append("").append(",");
            line.append("invalid").append(",");
            line.append(validateString(invalidProperties.toString()));
            inValidPropToWriteIntoFile = line.toString();
        }
        return invalidProperties.toString();
    }

    /**
     * Scans in order for a record of type 1 whose name equals the container name exactly, case
     * included. It stops at the first match and returns false when nothing matches.
     */
    private boolean isEntryPoint() {
        boolean entryPoint = false;
        for (EntryPointInfo epi : entryPointInfo) {
            if (epi.getType() == 1
                    && epi.getName().equals(container.getName())) {
                entryPoint = true;
                break;
            }
        }
        return entryPoint;
    }
}
