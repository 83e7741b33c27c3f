/*
 * Compares the settings of two forms, a source and a destination, and turns each difference into
 * readable lines. A caller first loads both forms with init, which fills the inherited common
 * fields and the paired source and destination fields here. The caller then calls compare with a
 * record name. compare runs the inherited checks and then one method per property group. Each
 * group method prints what it finds to standard output and, when it has lines, puts a map with
 * "Source" and "Destination" line lists into getListPropertiesMap under a fixed key. At the end,
 * that whole map is filed in genericPropertiesMap under the record name.
 */
package com.zaldetra.arsys.artools.recon;

import com.zaldetra.arsys.api.ArchiveInfo;
import com.zaldetra.arsys.api.AssociationsToFollow;
import com.zaldetra.arsys.api.AuditInfo;
import com.zaldetra.arsys.api.EscalationTime;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.IndexInfo;
import com.zaldetra.arsys.api.QualifierInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Fields come in source and destination pairs, and every compare method reads them only through
 * the getters. Values set directly with the setters are therefore compared exactly like values
 * loaded by init.
 */
public class FormProperties extends CommonProperties {
    /**
     * Source-side values, filled by init from the source form. Each reference-typed field stays
     * null until it is set, and the compare methods each handle a null side as its own case.
     */
    private List<Integer> sourceAdminGrpList;
    private ArchiveInfo sourceArchiveInfo;
    private String sourceDefaultVUI;
    private AssociationsToFollow sourceAssociationsToFollow;
    private AuditInfo sourceAuditInfo;
    /**
     * Holds 0 until init or the setter runs, so on a fresh instance compareFormType sees 0 against
     * 0 and records nothing.
     */
    private int sourceFormType;
    private List<IndexInfo> sourceIndexInfo;
    private String sourceGetKey;
    private String sourceGetName;
    private String sourceGetNewName;
    private String sourceGetOwner;

    /**
     * Destination-side counterparts of the source fields above, read by every compare method in
     * the same pairing.
     */
    private List<Integer> destAdminGrpList;
    private ArchiveInfo destArchiveInfo;
    private String destDefaultVUI;
    private AssociationsToFollow destAssociationsToFollow;
    private AuditInfo destAuditInfo;
    private int destFormType;
    private List<IndexInfo> destIndexInfo;
    private String destGetKey;
    private String destGetName;
    private String destGetNewName;
    private String destGetOwner;

    /**
     * Returns a new, empty instance on each call. The caller must run init, or the setters, before
     * compare, or every comparison sees nulls and zeros.
     */
    public static FormProperties getFormPropertiesInstance() {
        return new FormProperties();
    }

    /**
     * Checks key, name, new name and owner together and files all their differences under the
     * single key KeyNameNewNameOwner. Each mismatch adds exactly one line to each list, so the two
     * lists always have equal length and are either both empty or both filled.
     */
    public void compareKeyNameNewNameOwner() {
        List<String> srcList = null;
        List<String> destList = null;

        srcList = new ArrayList<>();
        destList = new ArrayList<>();

        // The reference test skips the equals call when both sides are the same object or both are
        // null. Past it, a null source means the destination is non-null, so the equals call
        // always has a non-null receiver.
        if (getSourceGetKey() != getDestGetKey()) {
            // Example: source key null and destination key "K" fail the reference test, then
            // "K".equals(null) is false under the equals contract, so one line per side is
            // recorded.
            if (!(getSourceGetKey()!=null? getSourceGetKey().equals(getDestGetKey()) : getDestGetKey().equals(getSourceGetKey()))) {
                System.out.println("Source and Destination Key are not Equal" + getSourceGetKey() + " : " + getDestGetKey());
                srcList.add("Source Key is : " + getSourceGetKey());
                destList.add("Destination Key is : " + getDestGetKey());
            }
        }

        // Same null-tolerant test as for the key, applied to the two names.
        if (getSourceGetName() != getDestGetName()) {
            if (!(getSourceGetName()!=null? getSourceGetName().equals(getDestGetName()) : getDestGetName().equals(getSourceGetName()))) {
                System.out.println("Source and Destination Name are not Equal" + getSourceGetName() + " : " + getDestGetName());
                srcList.add("Source Name is : " + getSourceGetName());
                destList.add("Destination Name is : " + getDestGetName());
            }
        }

        // Same test again for the new names; a null on only one side always counts as a
        // difference.
        if (getSourceGetNewName() != getDestGetNewName()) {
            if (!(getSourceGetNewName()!=null? getSourceGetNewName().equals(getDestGetNewName()) : getDestGetNewName().equals(getSourceGetNewName()))) {
                System.out.println("Source and Destination NewName() are not Equal" + getSourceGetNewName() + " : " + getDestGetNewName());
                srcList.add("Source New Name is : " + getSourceGetNewName());
                destList.add("Destination New Name is : " + getDestGetNewName());
            }
        }

        // Same test for the owners. Only this branch prints labelled values on the console; the
        // recorded lines have the same shape as the others.
        if (getSourceGetOwner() != getDestGetOwner()) {
            if (!(getSourceGetOwner()!=null? getSourceGetOwner().equals(getDestGetOwner()) : getDestGetOwner().equals(getSourceGetOwner()))){
                System.out.println("Source and Destination Owner are not Equal, Source Owner is : " + getSourceGetOwner() + " Destination Owner is : " + getDestGetOwner());
                srcList.add("Source Owner is : " + getSourceGetOwner());
                destList.add("Destination Owner is : " + getDestGetOwner());
            }
        }

        // Both lists were created at the top and grow in step, so this only asks whether any of
        // the four pairs differed. When all four matched, no key is written, and an absent key
        // means no difference.
        if (srcList != null && destList != null && (srcList.size()) > 0 && (destList.size() > 0)) {
            // TreeMap orders its keys, so "Destination" comes before "Source" when this map is
            // iterated.
            Map<String, List<String>> tempMap = new TreeMap<>();
            tempMap.put("Source", srcList);
            tempMap.put("Destination", destList);
            (getListPropertiesMap()).put("KeyNameNewNameOwner", tempMap);
        }
    }

    /**
     * Compares the two index lists as wholes with List.equals, which is order-sensitive. On any
     * difference it lists every position side by side, not only the positions that differ.
     */
    public void compareIndexInfo() {
        List<String> srcList = null;
        List<String> destList = null;
        int count = 0;
        // Same null-tolerant test as the string comparisons, applied to the two lists.
        if (getDestIndexInfo() != getSourceIndexInfo()) {
            if (!(getSourceIndexInfo()!=null? getSourceIndexInfo().equals(getDestIndexInfo()) : getDestIndexInfo().equals(getSourceIndexInfo()))) {
                // The lists are created only after a difference is found. That keeps the store
                // step below from running when the index lists are equal.
                srcList = new ArrayList<>();
                destList = new ArrayList<>();
                System.out.println("Source and Destination Index information are Not Equal");
                // count becomes the larger of the two sizes, or the size of the only list present.
                // For example, three source indexes against one destination index give count 3.
                if (getSourceIndexInfo() != null || getDestIndexInfo() != null) {
                    if (getDestIndexInfo() == null)
                        count = getSourceIndexInfo().size();
                    else
                    if (getSourceIndexInfo() == null)
                        count = getDestIndexInfo().size();
                    else
                    if (getSourceIndexInfo().size() >= getDestIndexInfo().size())
                        count = getSourceIndexInfo().size();
                    else
                        count = getDestIndexInfo().size();
                }
                // Positions past the end of the shorter list leave that side's entry null. With
                // sizes 3 and 1, the destination lines for positions 1 and 2 read "Dest Index info
                // is  : null".
                for (int i = 0; i < count; i++) {
                    IndexInfo indexInfo = null;
                    IndexInfo destIndexInfo = null;
                    // The size test keeps get inside the shorter list's bounds and keeps a missing
                    // list from being read.
                    if (getSourceIndexInfo() != null && getSourceIndexInfo().size() >i) {
                        indexInfo = getSourceIndexInfo().get(i);
                    }
                    if (getDestIndexInfo() != null && getDestIndexInfo().size() >i) {
                        destIndexInfo = getDestIndexInfo().get(i);
                    }
                    System.out.println("Source Index info is  : " + indexInfo);
                    srcList.add("Source Index info is  : " + indexInfo);
                    System.out.println("Dest Index info is  : " + destIndexInfo);
                    destList.add("Dest Index info is  : " + destIndexInfo);
                }
            }
        }

        // An empty list on one side and null on the other still differ under equals, but they give
        // count 0 and no lines, so nothing is stored.
        if (srcList != null && destList != null && (srcList.size()) > 0 && (destList.size() > 0)) {
            Map<String, List<String>> tempMap = new TreeMap<>();
            tempMap.put("Source", srcList);
            tempMap.put("Destination", destList);
            (getListPropertiesMap()).put("IndexInfo", tempMap);
        }
    }

    /**
     * Compares the two int form types directly, so no null case arises. The entry is stored inside
     * the branch because a mismatch always yields exactly one line per side.
     */
    public void compareFormType() {
        List<String> srcList = null;
        List<String> destList = null;
        srcList = new ArrayList<>();
        destList = new ArrayList<>();
        if (getSourceFormType() != getDestFormType()) {
            System.out.println("Source and Destination Form Type are not equal" + getSourceFormType() + " : " + getDestFormType());
            srcList.add("Source Form Type is : " + getSourceFormType());
            destList.add("Destination Form Type is : " + getDestFormType());

            Map<String, List<String>> tempMap = new TreeMap<>();
            tempMap.put("Source", srcList);
            tempMap.put("Destination", destList);
            (getListPropertiesMap()).put("FormType", tempMap);
        }
    }

    /**
     * Appends the operation and operand types of two qualifiers to lists the caller owns, and
     * stores no map itself. The caller's own store step decides whether these lines are kept. Both
     * lists must be non-null whenever the qualifiers differ.
     */
    public void compareQualifierInfo(QualifierInfo sourceAuditInfoQualifier, QualifierInfo destAuditInfoQualifier, List<String> srcList, List<String> destList) {
        // Two null qualifiers, or the same object passed twice, add no lines.
        if (sourceAuditInfoQualifier != destAuditInfoQualifier) {
            if (!(sourceAuditInfoQualifier != null ? sourceAuditInfoQualifier.equals(destAuditInfoQualifier) : destAuditInfoQualifier.equals(sourceAuditInfoQualifier))) {
                if (sourceAuditInfoQualifier != null && sourceAuditInfoQualifier.getFromFieldInfo() != null) {
                    sourceAuditInfoQualifier.getFromFieldInfo().getType();
                }
                // Each value walks a getter chain and becomes null as soon as the qualifier or any
                // link in the chain is null. A qualifier missing on one side therefore still
                // yields a line, showing null for that side.
                Object sourceLeftOperation = sourceAuditInfoQualifier == null || sourceAuditInfoQualifier.getLeftOperand() == null ? null : sourceAuditInfoQualifier.getLeftOperand().getOperation();
                Object destLeftOperation = destAuditInfoQualifier == null || destAuditInfoQualifier.getLeftOperand() == null ? null : destAuditInfoQualifier.getLeftOperand().getOperation();
                Object sourceNotOperation = sourceAuditInfoQualifier == null || sourceAuditInfoQualifier.getNotOperand() == null ? null : sourceAuditInfoQualifier.getNotOperand().getOperation();
                Object destNotOperation = destAuditInfoQualifier == null || destAuditInfoQualifier.getNotOperand() == null ? null : destAuditInfoQualifier.getNotOperand().getOperation();
                Object sourceRelationalOperation = sourceAuditInfoQualifier == null || sourceAuditInfoQualifier.getRelationalOperationInfo() == null ? null : sourceAuditInfoQualifier.getRelationalOperationInfo().getOperation();
                Object destRelationalOperation = destAuditInfoQualifier == null || destAuditInfoQualifier.getRelationalOperationInfo() == null ? null : destAuditInfoQualifier.getRelationalOperationInfo().getOperation();
                Object sourceRelationalLeftType = sourceAuditInfoQualifier == null || sourceAuditInfoQualifier.getRelationalOperationInfo() == null || sourceAuditInfoQualifier.getRelationalOperationInfo().getLeftOperand() == null ? null : sourceAuditInfoQualifier.getRelationalOperationInfo().getLeftOperand().getType();
                Object destRelationalLeftType = destAuditInfoQualifier == null || destAuditInfoQualifier.getRelationalOperationInfo() == null || destAuditInfoQualifier.getRelationalOperationInfo().getLeftOperand() == null ? null : destAuditInfoQualifier.getRelationalOperationInfo().getLeftOperand().getType();
                Object sourceRelationalRightType = sourceAuditInfoQualifier == null || sourceAuditInfoQualifier.getRelationalOperationInfo() == null || sourceAuditInfoQualifier.getRelationalOperationInfo().getRightOperand() == null ? null : sourceAuditInfoQualifier.getRelationalOperationInfo().getRightOperand().getType();
                Object destRelationalRightType = destAuditInfoQualifier == null || destAuditInfoQualifier.getRelationalOperationInfo() == null || destAuditInfoQualifier.getRelationalOperationInfo().getRightOperand() == null ? null : destAuditInfoQualifier.getRelationalOperationInfo().getRightOperand().getType();
                // When the qualifiers differ, exactly five lines go to each list, in the order
                // left operand, not operand, relational operation, relational left type and
                // relational right type. Source and destination lines therefore stay paired by
                // index.
                System.out.println("Source FormFiledInfoType  get Left Operand :" + sourceLeftOperation);
                System.out.println("Destination FormFiledInfoType  get Left Operand :" + destLeftOperation);
                srcList.add("Source FormFiledInfoType  get Left Operand :" + sourceLeftOperation);
                destList.add("Destination FormFiledInfoType  get Left Operand :" + destLeftOperation);
                System.out.println("Source FormFiledInfoType  get Not Operand :" + sourceNotOperation);
                System.out.println("Destination FormFiledInfoType  get Not Operand :" + destNotOperation);
                srcList.add("Source FormFiledInfoType  get Not Operand :" + sourceNotOperation);
                destList.add("Destination FormFiledInfoType  get Not Operand :" + destNotOperation);

                System.out.println("Source FormFiledInfoType Relational Operational Info Operation:" + sourceRelationalOperation);
                System.out.println("Destination FormFiledInfoType Relational Operational Info Operation :" + destRelationalOperation);
                srcList.add("Source FormFiledInfoType Relational Operational Info Operation:" + sourceRelationalOperation);
                destList.add("Destination FormFiledInfoType Relational Operational Info Operation :" + destRelationalOperation);

                System.out.println("Source FormFiledInfoType Relational Operaation info Left Operand :" + sourceRelationalLeftType);
                System.out.println("Destination FormFiledInfoType Relational Operaation info Left Operand :" + destRelationalLeftType);
                srcList.add("Source FormFiledInfoType Relational Operaation info Left Operand :" + sourceRelationalLeftType);
                destList.add("Destination FormFiledInfoType Relational Operaation info Left Operand :" + destRelationalLeftType);

                System.out.println("Source FormFiledInfoType Relational Operaation info Right Operand :" + sourceRelationalRightType);
                System.out.println("Destination FormFiledInfoType Relational Operaation info Right Operand :" + destRelationalRightType);
                srcList.add("Source FormFiledInfoType Relational Operaation info Right Operand :" + sourceRelationalRightType);
                destList.add("Destination FormFiledInfoType Relational Operaation info Right Operand :" + destRelationalRightType);
            }
        }
    }

    /**
     * When the two AuditInfo objects differ, compares their fields one by one, then compares their
     * qualifiers, filing everything under AuditInfo.
     */
    public void compareAuditInfo() {
        List<String> srcList = null;
        List<String> destList = null;

        if (getSourceAuditInfo() != getDestAuditInfo()) {
            if (!(getSourceAuditInfo() != null? getSourceAuditInfo().equals(getDestAuditInfo()) : getDestAuditInfo().equals(getSourceAuditInfo()))) {
                srcList = new ArrayList<>();
                destList = new ArrayList<>();
                System.out.println("Source and Destination Audit Info are not equal");

                // A missing side reads as form null, mask 1000, style 1000 and enable false, and
                // the present side's fields are compared against these starting values. For
                // example, a null source against a destination mask of 4 records "Source Audit
                // Mask is : 1000" and "Dest Audit Mask is : 4".
                String sourceAuditForm = null;
                String destAuditForm = null;
                int sourceAuditMask = 1000;
                int destAuditMask = 1000;
                int sourceAuditStyle = 1000;
                int destAuditStyle = 1000;
                boolean sourceAuditEnable = false;
                boolean destAuditEnable = false;

                if (getSourceAuditInfo() != null) {
                    sourceAuditForm = getSourceAuditInfo().getAuditForm();
                    sourceAuditMask = getSourceAuditInfo().getAuditMask();
                    sourceAuditStyle = getSourceAuditInfo().getAuditStyle();
                    sourceAuditEnable = getSourceAuditInfo().isEnable();
                }

                if (getDestAuditInfo() != null) {
                    destAuditForm = getDestAuditInfo().getAuditForm();
                    destAuditMask = getDestAuditInfo().getAuditMask();
                    destAuditStyle = getDestAuditInfo().getAuditStyle();
                    destAuditEnable = getDestAuditInfo().isEnable();
                }

                // The audit form names use the same null-tolerant string test, so a null form on
                // only one side counts as a difference.
                if (sourceAuditForm != destAuditForm) {
                    if (!(sourceAuditForm != null ? sourceAuditForm.equals(destAuditForm) : destAuditForm.equals(sourceAuditForm))) {
                        System.out.println("Source Audit Form is : " + sourceAuditForm);
                        System.out.println("Dest Audit Form is : " + destAuditForm);
                        srcList.add("Source Audit Form is : " + sourceAuditForm);
                        destList.add("Dest Audit Form is : " + destAuditForm);
                    }
                }

                if (sourceAuditMask != destAuditMask) {
                    System.out.println("Source Audit Mask is : " + sourceAuditMask);
                    System.out.println("Dest Audit Mask is : " + destAuditMask);
                    srcList.add("Source Audit Mask is : " + sourceAuditMask);
                    destList.add("Dest Audit Mask is : " + destAuditMask);
                }

                if (sourceAuditStyle != destAuditStyle) {
                    System.out.println("Source Audit Style is : " + sourceAuditStyle);
                    System.out.println("Dest Audit Style is : " + destAuditStyle);
                    srcList.add("Source Audit Style is : " + sourceAuditStyle);
                    destList.add("Dest Audit Style is : " + destAuditStyle);
                }

                // An absent side's false matches a destination with auditing disabled, so that
                // pair adds no line.
                if (sourceAuditEnable != destAuditEnable) {
                    System.out.println("Source Audit Enable : " + sourceAuditEnable);
                    System.out.println("Dest Audit Enable : " + destAuditEnable);
                    srcList.add("Source Audit Enable : " + sourceAuditEnable);
                    destList.add("Dest Audit Enable : " + destAuditEnable);
                }

                // Qualifiers are examined only when both audit objects exist. With one side null,
                // only the field lines above appear.
                if (getSourceAuditInfo() != null && getDestAuditInfo() != null && !getSourceAuditInfo().equals(getDestAuditInfo())){
                    System.out.println("Source and Destination Qualifier info are not equal");
                    compareQualifierInfo(getSourceAuditInfo().getQualifier(),getDestAuditInfo().getQualifier(), srcList, destList);
                }
            }
        }

        // The objects can differ under equals while none of the fields read above and neither
        // qualifier differs. The lists then stay empty, and no AuditInfo entry is stored.
        if(srcList != null && destList != null && (srcList.size())>0 && (destList.size()>0)) {
            Map<String, List<String>> tempMap = new TreeMap<>();
            tempMap.put("Source", srcList);
            tempMap.put("Destination", destList);
            (getListPropertiesMap()).put("AuditInfo", tempMap);
        }
    }


    /**
     * Compares the association settings only when both sides are present. If either is null,
     * nothing is printed or stored, even when the other side is set.
     */
    public void compareAssociationsToFollow() {
        List<String> srcList = null;
        List<String> destList = null;

        if (getSourceAssociationsToFollow() != null && getDestAssociationsToFollow() != null) {
            if (!(getSourceAssociationsToFollow().equals(getDestAssociationsToFollow()))) {
                srcList = new ArrayList<>();
                destList = new ArrayList<>();
                System.out.println("Source and Destination Associations to follow are different");
                // The selection type line is written for each side once the objects differ,
                // whether or not the selection types themselves match.
                System.out.println("Source Association is : " + getSourceAssociationsToFollow().getSelectionType().getType());
                System.out.println("Destination Association is : " + getDestAssociationsToFollow().getSelectionType().getType());
                srcList.add("Source Association is : " + getSourceAssociationsToFollow().getSelectionType().getType());
                destList.add("Destination Association is : " + getDestAssociationsToFollow().getSelectionType().getType());

                // The name lists are compared with List.equals, so the same names in a different
                // order count as different.
                if ((getDestAssociationsToFollow().getSpecificAssociationNames()).equals(getSourceAssociationsToFollow().getSpecificAssociationNames())) {
                    System.out.println("Source and Destination Association Names are equal : ");
                } else {
                    List<String> srcAssociations = getSourceAssociationsToFollow().getSpecificAssociationNames();
                    List<String> destAssociations = getDestAssociationsToFollow().getSpecificAssociationNames();
                    // Walks the source names and pairs each one with the destination name at the
                    // same position. Destination names beyond the source's length are not listed:
                    // source [a] against destination [a, b] yields one line per side.
                    for (int i = 0; i < srcAssociations.size(); i++) {
                        System.out.println("Source specific Association Name is : " + srcAssociations.get(i));
                        srcList.add("Source specific Association Name is : " + srcAssociations.get(i));
                        if (i < destAssociations.size()) {
                            System.out.println("Destination specific Association Name is : " + destAssociations.get(i));
                            destList.add("Destination specific Association Name is : " + destAssociations.get(i));
                        }
                    }
                }
            }
        }

        // The selection type lines are always added, so both lists are non-empty whenever the
        // objects differ, and the entry is stored in that case.
        if (srcList != null && destList != null && (srcList.size()) > 0 && (destList.size() > 0)) {
            Map<String, List<String>> tempMap = new TreeMap<>();
            tempMap.put("Source", srcList);
            tempMap.put("Destination", destList);
            (getListPropertiesMap()).put("AssociationsToFollow", tempMap);
        }
    }

    /**
     * Records the two default view names under DefaultVUI when they differ, using the same
     * null-tolerant test as the other string comparisons.
     */
    public void compareDefaultVUI() {
        List<String> srcList = null;
        List<String> destList = null;
        if (getSourceDefaultVUI() != getDestDefaultVUI()) {
            if (!(getSourceDefaultVUI() != null ? getSourceDefaultVUI().equals(getDestDefaultVUI()) : getDestDefaultVUI().equals(getSourceDefaultVUI()))) {
                srcList = new ArrayList<>();
                destList = new ArrayList<>();
                String srcVUI = null;
                String destVUI = null;
                srcVUI = getSourceDefaultVUI();
                destVUI = getDestDefaultVUI();

                if (srcVUI != destVUI) {
                    if (!(srcVUI != null ? srcVUI.equals(destVUI) : destVUI.equals(srcVUI))) {
                        System.out.println("Source and Destination Default VUI are not same");
                        System.out.println("Source Default VUI : " + srcVUI);
                        // Exactly one line per side is added, so a stored DefaultVUI entry always
                        // holds one line under each key.
                        srcList.add("Source Default VUI : " + srcVUI);
                        System.out.println("Destination Default VUI : " + destVUI);
                        destList.add("Destination Default VUI : " + destVUI);
                    }
                }
            }
        }

        if(srcList != null && destList != null && (srcList.size())>0 && (destList.size()>0)) {
            Map<String, List<String>> tempMap = new TreeMap<>();
            tempMap.put("Source", srcList);
            tempMap.put("Destination", destList);
            (getListPropertiesMap()).put("DefaultVUI", tempMap);
        }
    }

    /**
     * When the two lists differ under List.equals, lists every group id of each side, not just the
     * differing ones. A mere reordering also counts as a difference.
     */
    public void compareAdminGrpList() {
        List<String> srcList = null;
        List<String> destList = null;

        if (getSourceAdminGrpList() != getDestAdminGrpList()) {
            if (!(getSourceAdminGrpList() != null ? getSourceAdminGrpList().equals(getDestAdminGrpList()) : getDestAdminGrpList().equals(getSourceAdminGrpList()))) {
                srcList = new ArrayList<>();
                destList = new ArrayList<>();
                System.out.println("Source and Destination Admin Group List are not Same");
                // A null list is iterated as an empty one, so a missing side contributes no lines
                // instead of failing the loop.
                for(Integer srcAdminGrpList : getSourceAdminGrpList() != null ? getSourceAdminGrpList() : new ArrayList<Integer>()){
                    System.out.println("Source Adming Group List is : " + srcAdminGrpList);
                    srcList.add("Source Adming Group List is : " + srcAdminGrpList);
                }

                for(Integer destAdminGrpList : getDestAdminGrpList() != null ? getDestAdminGrpList() : new ArrayList<Integer>()){
                    System.out.println("Dest Adming Group List is : " + destAdminGrpList);
                    destList.add("Dest Adming Group List is : " + destAdminGrpList);
                }
            }
        }

        // An empty group list on either side leaves that side's lines empty. For example, no
        // groups in the source against [1] in the destination stores the destination's lines.
        if(srcList != null && destList != null && ((srcList.size())>0 || (destList.size()>0))) {
            Map<String, List<String>> tempMap = new TreeMap<>();
            tempMap.put("Source", srcList);
            tempMap.put("Destination", destList);
            (getListPropertiesMap()).put("AdminGrpList", tempMap);
        }
    }

    /**
     * When the two objects differ, records the full archive settings of each side that is present
     * under ArchiveInfo. It then compares their escalation times and, inside that branch only,
     * their qualifiers.
     */
    public void compareArchiveInfo() {
        List<String> srcList = null;
        List<String> destList = null;
        EscalationTime archiveEscalation = null;
        EscalationTime destArchiveEscalation = null;

        if (getSourceArchiveInfo() != getDestArchiveInfo()) {
            if (!(getSourceArchiveInfo() != null?getSourceArchiveInfo().equals(getDestArchiveInfo()):getDestArchiveInfo().equals(getSourceArchiveInfo()))) {
                srcList = new ArrayList<>();
                destList = new ArrayList<>();
                // Each present side adds eight lines in a fixed order, and an absent side adds
                // none. This is why the store step below accepts one empty list.
                if (getSourceArchiveInfo() != null) {
                    System.out.println("Source Age Qualifier Field Id :" + getSourceArchiveInfo().getAgeQualifierFieldId());
                    srcList.add("Source Age Qualifier Field Id :" + getSourceArchiveInfo().getAgeQualifierFieldId());
                    System.out.println("Source Age Qualifier in Days :" + getSourceArchiveInfo().getAgeQualifierInDays());
                    srcList.add("Source Age Qualifier in Days :" + getSourceArchiveInfo().getAgeQualifierInDays());
                    System.out.println("Source archive destination :" + getSourceArchiveInfo().getArchiveDest());
                    srcList.add("Source archive destination :" + getSourceArchiveInfo().getArchiveDest());
                    System.out.println("Source archive Form :" + getSourceArchiveInfo().getArchiveFrom());
                    srcList.add("Source archive Form :" + getSourceArchiveInfo().getArchiveFrom());
                    System.out.println("Source archive Type :" + getSourceArchiveInfo().getArchiveType());
                    srcList.add("Source archive Type :" + getSourceArchiveInfo().getArchiveType());
                    System.out.println("Source archive description :" + getSourceArchiveInfo().getDescription());
                    srcList.add("Source archive description :" + getSourceArchiveInfo().getDescription());
                    System.out.println("Source archive isAppearInArchivePolicy :" + getSourceArchiveInfo().isAppearInArchivePolicy());
                    srcList.add("Source archive isAppearInArchivePolicy :" + getSourceArchiveInfo().isAppearInArchivePolicy());
                    System.out.println("Source archive isEnable :" + getSourceArchiveInfo().isEnable());
                    srcList.add("Source archive isEnable :" + getSourceArchiveInfo().isEnable());
                }
                if (getDestArchiveInfo() != null) {
                    System.out.println("Destination Age Qualifier Field Id :" + getDestArchiveInfo().getAgeQualifierFieldId());
                    destList.add("Destination Age Qualifier Field Id :" + getDestArchiveInfo().getAgeQualifierFieldId());
                    System.out.println("Destination Age Qualifier in Days :" + getDestArchiveInfo().getAgeQualifierInDays());
                    destList.add("Destination Age Qualifier in Days :" + getDestArchiveInfo().getAgeQualifierInDays());
                    System.out.println("Destination archive destination :" + getDestArchiveInfo().getArchiveDest());
                    destList.add("Destination archive destination :" + getDestArchiveInfo().getArchiveDest());
                    System.out.println("Destination archive Form :" + getDestArchiveInfo().getArchiveFrom());
                    destList.add("Destination archive Form :" + getDestArchiveInfo().getArchiveFrom());
                    System.out.println("Destination archive Type :" + getDestArchiveInfo().getArchiveType());
                    destList.add("Destination archive Type :" + getDestArchiveInfo().getArchiveType());
                    System.out.println("Destination archive description :" + getDestArchiveInfo().getDescription());
                    destList.add("Destination archive description :" + getDestArchiveInfo().getDescription());
                    System.out.println("Destination archive isAppearInArchivePolicy :" + getDestArchiveInfo().isAppearInArchivePolicy());
                    destList.add("Destination archive isAppearInArchivePolicy :" + getDestArchiveInfo().isAppearInArchivePolicy());
                    System.out.println("Destination archive isEnable :" + getDestArchiveInfo().isEnable());
                    destList.add("Destination archive isEnable :" + getDestArchiveInfo().isEnable());
                }

                // Each escalation time is null when its archive side is null, so a one-sided
                // archive still reaches the comparison below.
                archiveEscalation = getSourceArchiveInfo() != null ? getSourceArchiveInfo().getArchiveTmInfo() : null;
                destArchiveEscalation = getDestArchiveInfo() != null ? getDestArchiveInfo().getArchiveTmInfo() : null;

                if (archiveEscalation!=destArchiveEscalation) {
                    // Same null-tolerant test as the other object comparisons, applied to the two
                    // escalation times.
                    if (!(archiveEscalation != null?archiveEscalation.equals(destArchiveEscalation):destArchiveEscalation.equals(archiveEscalation))) {
                        System.out.println("Source and Destination Escalation Times are not Equal");
                        // These 1000 starting values are overwritten by the getters below for each
                        // side whose escalation time is present.
                        int sourceHourMask = 1000;
                        int destHourMask = 1000;
                        int sourceMinuteMask = 1000;
                        int destMinuteMask = 1000;
                        int sourceMonthDayMask = 1000;
                        int destMonthDayMask = 1000;
                        int sourceWeekDayMask = 1000;
                        int destWeekDayMask = 1000;

                        if (archiveEscalation != null) {
                            sourceHourMask = archiveEscalation.getHourMask();
                            sourceMinuteMask = archiveEscalation.getMinute();
                            sourceMonthDayMask = archiveEscalation.getMonthDayMask();
                            sourceWeekDayMask = archiveEscalation.getWeekDayMask();
                        }

                        if (destArchiveEscalation != null) {
                            destHourMask = destArchiveEscalation.getHourMask();
                            destMinuteMask = destArchiveEscalation.getMinute();
                            destMonthDayMask = destArchiveEscalation.getMonthDayMask();
                            destWeekDayMask = destArchiveEscalation.getWeekDayMask();
                        }

                        // The recorded lines turn 1000 back into null, so a side without an
                        // escalation time reads as null. For example, no source escalation against
                        // a destination hour mask of 3 records "Source Hours Mask is : null" and
                        // "Destination Hours Mask is : 3", while the console line still prints
                        // 1000.
                        if (sourceHourMask != destHourMask) {
                            System.out.println("Source Hours Mask is : " + sourceHourMask);
                            System.out.println("Destination Hours Mask is : " + destHourMask);
                            srcList.add("Source Hours Mask is : " + (sourceHourMask==1000?null:sourceHourMask));
                            destList.add("Destination Hours Mask is : " + (destHourMask==1000?null:destHourMask));
                        }

                        // Unlike the hour mask, the console lines here and for the day masks below
                        // also print 1000 as null.
                        if (sourceMinuteMask != destMinuteMask) {
                            System.out.println("Source Minute Mask is : " + (sourceMinuteMask==1000?null:sourceMinuteMask));
                            System.out.println("Destination Minute Mask is : " + (destMinuteMask==1000?null:destMinuteMask));
                            srcList.add("Source Minute Mask is : " + (sourceMinuteMask==1000?null:sourceMinuteMask));
                            destList.add("Destination Minute Mask is : " + (destMinuteMask==1000?null:destMinuteMask));
                        }

                        if (sourceMonthDayMask != destMonthDayMask) {
                            System.out.println("Source Month Day Mask is : " + (sourceMonthDayMask==1000?null:sourceMonthDayMask));
                            System.out.println("Destination  Month Day Mask is : " + (destMonthDayMask==1000?null:destMonthDayMask));
                            srcList.add("Source Month Day Mask is : " + (sourceMonthDayMask==1000?null:sourceMonthDayMask));
                            destList.add("Destination  Month Day Mask is : " + (destMonthDayMask==1000?null:destMonthDayMask));
                        }

                        if (sourceWeekDayMask != destWeekDayMask) {
                            System.out.println("Source Week Day Mask is : " + (sourceWeekDayMask==1000?null:sourceWeekDayMask));
                            System.out.println("Destination  Week Day Mask is : " + (destWeekDayMask==1000?null:destWeekDayMask));
                            srcList.add("Source Week Day Mask is : " + (sourceWeekDayMask==1000?null:sourceWeekDayMask));
                            destList.add("Destination  Week Day Mask is : " + (destWeekDayMask==1000?null:destWeekDayMask));
                        }

                        // The hours, month days and week days are compared only when both
                        // escalation times exist. Calling toString on each getter result needs
                        // both results to be non-null.
                        if (archiveEscalation != null && destArchiveEscalation != null) {
                            if (((archiveEscalation.getHours()) != (destArchiveEscalation.getHours()))) {
                                System.out.println("Source Hours is : " + (archiveEscalation.getHours()).toString());
                                System.out.println("Destination Hours is : " + (destArchiveEscalation.getHours()).toString());
                                srcList.add("Source Hours is : " + (archiveEscalation.getHours()).toString());
                                destList.add("Destination Hours is : " + (destArchiveEscalation.getHours()).toString());
                            }
                        }

                        if (archiveEscalation != null && destArchiveEscalation != null) {
                            if ((archiveEscalation.getMonthDays() != destArchiveEscalation.getMonthDays())) {
                                System.out.println("Source MonthDays is : " + archiveEscalation.getMonthDays().toString());
                                System.out.println("Destination MonthDays is : " + destArchiveEscalation.getMonthDays().toString());
                                srcList.add("Source MonthDays is : " + archiveEscalation.getMonthDays().toString());
                                destList.add("Destination MonthDays is : " + destArchiveEscalation.getMonthDays().toString());
                            }
                        }

                        if (archiveEscalation != null && destArchiveEscalation != null) {
                            if (archiveEscalation.getWeekDays() != destArchiveEscalation.getWeekDays()) {
                                System.out.println("Source WeekDays is : " + archiveEscalation.getWeekDays().toString());
                                System.out.println("Destination WeekDays is : " + destArchiveEscalation.getWeekDays().toString());
                                srcList.add("Source WeekDays is : " + archiveEscalation.getWeekDays().toString());
                                destList.add("Destination WeekDays is : " + destArchiveEscalation.getWeekDays().toString());
                            }
                        }

                        // The qualifiers are read from the archive info itself and are reached
                        // only inside the escalation-time branch above.
                        QualifierInfo sourceQualifierInfo = getSourceArchiveInfo() != null ? getSourceArchiveInfo().getQualifier() : null;
                        QualifierInfo destQualifierInfo = getDestArchiveInfo() != null ? getDestArchiveInfo().getQualifier() : null;

                        // A null source qualifier goes straight to compareQualifierInfo, which
                        // adds nothing when the destination qualifier is null as well.
                        if (sourceQualifierInfo == null || !(sourceQualifierInfo.equals(destQualifierInfo))) {
                            compareQualifierInfo(sourceQualifierInfo,destQualifierInfo,srcList,destList);
                        }
                    }
                }
            }
        }
        // A form whose archive info is missing on one side lists the other side's lines.
        if(srcList != null && destList != null && ((srcList.size())>0 || (destList.size()>0))) {
            Map<String, List<String>> tempMap = new TreeMap<>();
            tempMap.put("Source", srcList);
            tempMap.put("Destination", destList);
            (getListPropertiesMap()).put("ArchiveInfo", tempMap);
        }
    }

    /**
     * Plain accessors follow. Each getter returns the field itself, and each setter replaces it
     * with no null check.
     */
    public List<Integer> getSourceAdminGrpList() {
        return sourceAdminGrpList;
    }

    public void setSourceAdminGrpList(List<Integer> sourceAdminGrpList) {
        this.sourceAdminGrpList = sourceAdminGrpList;
    }

    public ArchiveInfo getSourceArchiveInfo() {
        return sourceArchiveInfo;
    }

    public void setSourceArchiveInfo(ArchiveInfo sourceArchiveInfo) {
        this.sourceArchiveInfo = sourceArchiveInfo;
    }

    public String getSourceDefaultVUI() {
        return sourceDefaultVUI;
    }

    public void setSourceDefaultVUI(String sourceDefaultVUI) {
        this.sourceDefaultVUI = sourceDefaultVUI;
    }

    public AssociationsToFollow getSourceAssociationsToFollow() {
        return sourceAssociationsToFollow;
    }

    public void setSourceAssociationsToFollow(AssociationsToFollow sourceAssociationsToFollow) {
        this.sourceAssociationsToFollow = sourceAssociationsToFollow;
    }

    public AuditInfo getSourceAuditInfo() {
        return sourceAuditInfo;
    }

    public void setSourceAuditInfo(AuditInfo sourceAuditInfo) {
        this.sourceAuditInfo = sourceAuditInfo;
    }

    public int getSourceFormType() {
        return sourceFormType;
    }

    public void setSourceFormType(int sourceFormType) {
        this.sourceFormType = sourceFormType;
    }

    public List<IndexInfo> getSourceIndexInfo() {
        return sourceIndexInfo;
    }

    public void setSourceIndexInfo(List<IndexInfo> sourceIndexInfo) {
        this.sourceIndexInfo = sourceIndexInfo;
    }

    public String getSourceGetKey() {
        return sourceGetKey;
    }

    public void setSourceGetKey(String sourceGetKey) {
        this.sourceGetKey = sourceGetKey;
    }

    public String getSourceGetName() {
        return sourceGetName;
    }

    public void setSourceGetName(String sourceGetName) {
        this.sourceGetName = sourceGetName;
    }

    public String getSourceGetNewName() {
        return sourceGetNewName;
    }

    public void setSourceGetNewName(String sourceGetNewName) {
        this.sourceGetNewName = sourceGetNewName;
    }

    public String getSourceGetOwner() {
        return sourceGetOwner;
    }

    public void setSourceGetOwner(String sourceGetOwner) {
        this.sourceGetOwner = sourceGetOwner;
    }

    public List<Integer> getDestAdminGrpList() {
        return destAdminGrpList;
    }

    public void setDestAdminGrpList(List<Integer> destAdminGrpList) {
        this.destAdminGrpList = destAdminGrpList;
    }

    public ArchiveInfo getDestArchiveInfo() {
        return destArchiveInfo;
    }

    public void setDestArchiveInfo(ArchiveInfo destArchiveInfo) {
        this.destArchiveInfo = destArchiveInfo;
    }

    public String getDestDefaultVUI() {
        return destDefaultVUI;
    }

    public void setDestDefaultVUI(String destDefaultVUI) {
        this.destDefaultVUI = destDefaultVUI;
    }

    public AssociationsToFollow getDestAssociationsToFollow() {
        return destAssociationsToFollow;
    }

    public void setDestAssociationsToFollow(AssociationsToFollow destAssociationsToFollow) {
        this.destAssociationsToFollow = destAssociationsToFollow;
    }

    public AuditInfo getDestAuditInfo() {
        return destAuditInfo;
    }

    public void setDestAuditInfo(AuditInfo destAuditInfo) {
        this.destAuditInfo = destAuditInfo;
    }

    public int getDestFormType() {
        return destFormType;
    }

    public void setDestFormType(int destFormType) {
        this.destFormType = destFormType;
    }

    public List<IndexInfo> getDestIndexInfo() {
        return destIndexInfo;
    }

    public void setDestIndexInfo(List<IndexInfo> destIndexInfo) {
        this.destIndexInfo = destIndexInfo;
    }

    public String getDestGetKey() {
        return destGetKey;
    }

    public void setDestGetKey(String destGetKey) {
        this.destGetKey = destGetKey;
    }

    public String getDestGetName() {
        return destGetName;
    }

    public void setDestGetName(String destGetName) {
        this.destGetName = destGetName;
    }

    public String getDestGetNewName() {
        return destGetNewName;
    }

    public void setDestGetNewName(String destGetNewName) {
        this.destGetNewName = destGetNewName;
    }

    public String getDestGetOwner() {
        return destGetOwner;
    }

    public void setDestGetOwner(String destGetOwner) {
        this.destGetOwner = destGetOwner;
    }

    /**
     * Loads every compared value from the two forms: the first six calls use inherited setters,
     * and the rest fill this class's pairs. Both forms must be non-null, since each is
     * dereferenced at once. Calling init again replaces every value but removes none of the
     * entries an earlier compare put in getListPropertiesMap.
     */
    public void init(Form source, Form dest) {
        setSourceAssignedGroup(source.getAssignedGroup());
        setSourcePermission((source.getPermissions()));
        setSourceObjPropertyMap((source.getProperties()));
        setDestAssignedGroup(dest.getAssignedGroup());
        setDestinationPermission(dest.getPermissions());
        setDestinationObjPropertyMap(dest.getProperties());
        setSourceAdminGrpList(source.getAdminGrpList());
        setSourceArchiveInfo(source.getArchiveInfo());
        setSourceDefaultVUI(source.getDefaultVUI());
        setSourceAssociationsToFollow(source.getAssociationToFollowForArchive());
        setSourceAuditInfo(source.getAuditInfo());
        // Form type is an int, so after init a form always carries a concrete value here rather
        // than null.
        setSourceFormType(source.getFormType());
        setSourceIndexInfo(source.getIndexInfo());
        setSourceGetKey(source.getKey());
        setSourceGetName(source.getName());
        setSourceGetNewName(source.getNewName());
        setSourceGetOwner(source.getOwner());
        setDestAdminGrpList(dest.getAdminGrpList());
        setDestArchiveInfo(dest.getArchiveInfo());
        setDestDefaultVUI(dest.getDefaultVUI());
        setDestAssociationsToFollow(dest.getAssociationToFollowForArchive());
        setDestAuditInfo(dest.getAuditInfo());
        setDestFormType(dest.getFormType());
        setDestIndexInfo(dest.getIndexInfo());
        setDestGetKey(dest.getKey());
        setDestGetName(dest.getName());
        setDestGetNewName(dest.getNewName());
        setDestGetOwner(dest.getOwner());
    }

    /**
     * Runs every comparison and then files the accumulated map under recordName. init must come
     * first, because each check reads the fields it sets.
     */
    public void compare(String recordName) {

        // The first five calls are inherited checks. The eight checks defined in this class each
        // write a distinct key, so reordering them changes only the order of the console output.
        compareAssignedGroup();
        compareCriteriaChangeFlags(getSourceChangeFlags(),getDestChangeFlags());
        compareObjectPropertyMap(getSourceObjPropertyMap(), getDestinationObjPropertyMap());
        comparePermission();
        comparePermissionInfo(getSourcePermission(), getDestinationPermission());
        compareAdminGrpList();
        compareArchiveInfo();
        compareDefaultVUI();
        compareAssociationsToFollow();
        compareAuditInfo();
        compareFormType();
        compareIndexInfo();
        compareKeyNameNewNameOwner();

        // Files the map returned by getListPropertiesMap, with the entries the checks above added,
        // under recordName.
        genericPropertiesMap.put(recordName, getListPropertiesMap());
    }
}
