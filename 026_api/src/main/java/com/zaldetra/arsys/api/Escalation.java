/*
 * Holds an escalation definition (timing rule, connected forms, enable flag, qualifier, action and
 * else-action lists, and object properties) on top of the common fields of ObjectBase. Each setter
 * raises the field's index in the inherited change-flag set, from 7 for properties to 13 for the
 * else list. calculateHashCodeOnGet snapshots hashes of the object-valued fields into hashValues.
 * calculateChangeFlagsOnSet later compares against those snapshots to flag fields that were edited
 * in place without a setter. fromVariant loads the object from a server variant array, but only
 * during the ARGetEscalation operation, and also records the primary form in the session.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Class represents an Escalation
 */
public class Escalation extends ObjectBase implements IARPersistentObject, Cloneable, Serializable {

    private static final long serialVersionUID = -3435328111076470796L;

    /**
     * Loading from the server makes this either an EscalationInterval or an EscalationTime, chosen
     * by the type tag in fromVariantFields.
     */
    private EscalationTimeCriteria m_escalationTm;
    /**
     * Position 0 is the primary form. The full constructor keeps the caller's list itself, while
     * setFormList stores a copy.
     */
    private List<String> m_formList;
    private boolean m_enable;
    private QualifierInfo m_query;
    private List<FilterAction> m_actionList;
    private List<FilterAction> m_elseList;
    private ObjectPropertyMap m_objPropList;

    /**
     * Default constructor
     */
    public Escalation() {
        super();
        // The change-flag set and the snapshot array belong to the base class. Fourteen slots
        // reach index 13, the highest index this class uses (else list).
        m_changeFlags = new EscalationCriteria();
        hashValues = new Integer[14];
    }

    /**
     * Constructor
     * @param escalationTm Escalation time
     * @param formList Workflow connect/Primary form
     * @param enable Enable
     * @param query Query
     * @param actionList Action list
     * @param elseList Else list
     * @param objPropList Object property list
     * @param name Name
     * @param owner Owner
     * @param lastUpdateTime Last update time
     * @param lastChangedBy Last changed by
     * @param diary Diary
     * @param helpText Help text
     */
    public Escalation(EscalationTimeCriteria escalationTm, List<String> formList, boolean enable, QualifierInfo query,
            List<FilterAction> actionList, List<FilterAction> elseList, ObjectPropertyMap objPropList, String name,
            String owner, int lastUpdateTime, String lastChangedBy, String diary, String helpText) {
        super(name, null, owner, lastUpdateTime, lastChangedBy, diary, helpText);
        m_changeFlags = new EscalationCriteria();

        // Fields are assigned directly, so unlike the setters, construction raises no change
        // flags.
        m_escalationTm = escalationTm;
        m_formList = formList;
        m_enable = enable;
        m_query = query;
        m_actionList = actionList;
        m_elseList = elseList;
        m_objPropList = objPropList;

        hashValues = new Integer[14];
    }

    /**
     * Does nothing; no field is reset.
     */
    public void clear() {
    }

    /**
     * 
     * @return Enable
     */
    public boolean isEnable() {
        return m_enable;
    }

    /**
     * 
     * @param enable Enable
     */
    public void setEnable(boolean enable) {
        m_enable = enable;
        // Index 10 marks enable as changed. Enable has no hash snapshot, so within this class only
        // this setter records the change.
        m_changeFlags.setParameter(10L, true);
    }

    /**
     * 
     * @return Escalation Time
     */
    public EscalationTimeCriteria getEscalationTm() {
        return m_escalationTm;
    }

    /**
     * 
     * @param escalationTm Escalation time
     */
    public void setEscalationTm(EscalationTimeCriteria escalationTm) {
        m_escalationTm = escalationTm;
        m_changeFlags.setParameter(8L, true);
    }

    /**
     * 
     * @return Workflow connect
     */
    public List<String> getFormList() {
        // A null list is replaced lazily through setFormList, which also raises flag 9. So merely
        // reading the forms of an escalation with no list marks it changed.
        if (m_formList == null) {
            setFormList(new ArrayList<String>());
        }
        return m_formList;
    }

    /**
     * Set workflow connects
     * @param formList Form names
     */
    public void setFormList(List<String> formList) {
        // Passing the list already held, for example the one returned by getFormList, returns
        // early and raises no flag. Any other list is copied, so later edits to the argument do
        // not reach this object.
        if (m_formList == formList) {
            return;
        }
        m_formList = new ArrayList<String>();
        m_formList.addAll(formList);
        m_changeFlags.setParameter(9L, true);
    }

    /**
     * Get primary form
     * @return Primary form
     */
    public String getPrimaryForm() {

        List<String> formList = getFormList();
        if (formList != null && formList.size() > 0) {
            // The primary form is the first connected form; an empty list yields null.
            return formList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Set primary form
     * @param primaryForm Primary form
     */
    public void setPrimaryForm(String primaryForm) {

        // Edits the held list in place without a setter, so no flag is raised here;
        // calculateChangeFlagsOnSet notices it through the changed list hash. Example: [A, B, C]
        // with C gives [C, A, B], and with D gives [D, A, B, C]. remove drops only the first equal
        // entry.
        List<String> formList = getFormList();
        formList.remove(primaryForm);
        formList.add(0, primaryForm);

    }

    /**
     * 
     * @return Qualifier
     */
    public QualifierInfo getQualifier() {
        return m_query;
    }

    /**
     * 
     * @param query Qualifiers
     */
    public void setQualifier(QualifierInfo query) {
        m_query = query;
        m_changeFlags.setParameter(11L, true);
    }

    /**
     * Get object properties
     * @return Object property map
     */
    public ObjectPropertyMap getProperties() {
        return m_objPropList;
    }

    /**
     * 
     * @param objPropList Object property map
     */
    public void setProperties(ObjectPropertyMap objPropList) {
        m_objPropList = objPropList;
        m_changeFlags.setParameter(7L, true);
    }

    /**
     * 
     * @return Action list
     */
    public List<FilterAction> getActionList() {
        return m_actionList;
    }

    /**
     * 
     * @param actionList Filter actions
     */
    public void setActionList(List<FilterAction> actionList) {
        m_actionList = actionList;
        m_changeFlags.setParameter(12L, true);
    }

    /**
     * 
     * @return Filter actions
     */
    public List<FilterAction> getElseList() {
        return m_elseList;
    }

    /**
     * 
     * @param elseList Filter actions
     */
    public void setElseList(List<FilterAction> elseList) {
        m_elseList = elseList;
        m_changeFlags.setParameter(13L, true);
    }

    /**
     * 
     * @return Key
     */
    public String getKey() {
        // The name doubles as the key, so setKey renames the escalation.
        return getName();
    }

    /**
     * 
     * @param key Key
     */
    public void setKey(String key) {
        setName(key);
    }

    /**
     * Clone the Object
     * @return clone object
     */
    public Object clone() throws CloneNotSupportedException {

        // super.clone copies field references; the steps below swap in copies of the timing rule,
        // forms, qualifier, actions and properties.
        Escalation retVal = (Escalation) super.clone();

        if (m_escalationTm != null) {
            // Only the two known timing types are copied here. Going through setEscalationTm and
            // setQualifier raises flags 8 and 11 on the clone, whereas the lists and property map
            // are assigned directly and raise none.
            if (retVal.m_escalationTm instanceof EscalationInterval) {
                retVal.setEscalationTm((EscalationTimeCriteria) ((EscalationInterval) m_escalationTm).clone());
            } else if (retVal.m_escalationTm instanceof EscalationTime) {
                retVal.setEscalationTm((EscalationTimeCriteria) ((EscalationTime) m_escalationTm).clone());
            }
        }
        if (m_formList != null) {
            retVal.m_formList = new ArrayList<String>(m_formList);
        }
        if (m_query != null) {
            retVal.setQualifier((QualifierInfo) m_query.clone());
        }
        if (m_actionList != null) {
            int count = m_actionList.size();

            retVal.m_actionList = new ArrayList<FilterAction>(count);
            for (int idx = 0; idx < count; ++idx) {
                // Each action is cast to Action to reach its clone method, then cast back; the
                // copies keep the original order.
                retVal.m_actionList.add((FilterAction) ((Action) m_actionList.get(idx)).clone());
            }
        }
        if (m_elseList != null) {
            int count = m_elseList.size();

            retVal.m_elseList = new ArrayList<FilterAction>(count);
            for (int idx = 0; idx < count; ++idx) {
                retVal.m_elseList.add((FilterAction) ((Action) m_elseList.get(idx)).clone());
            }
        }
        if (m_objPropList != null) {
            // Keys are reused as they are, and each Value is cloned into a fresh map.
            retVal.m_objPropList = new ObjectPropertyMap();

            Set<Integer> keySet = m_objPropList.keySet();
            for (Integer key : keySet) {
                retVal.m_objPropList.put(key, (Value) m_objPropList.get(key).clone());
            }
        }

        return retVal;
    }

    /**
     * Return true if the passed object is equal, false if not
     * @param o Object to compare
     * @return true/false
     */
    public boolean equals(Object o) {
        // The type check runs first, so null yields false.
        if (!(o instanceof Escalation)) {
            return false;
        }
        if (this == o) {
            return true;
        }
        Escalation obj = (Escalation) o;
        // Compares base-class state first, then the same seven fields that hashCode uses, so equal
        // escalations hash alike.
        return new EqualsBuilder().appendSuper(super.equals(o)).append(m_escalationTm, obj.m_escalationTm)
                .append(m_formList, obj.m_formList).append(m_enable, obj.m_enable).append(m_query, obj.m_query)
                .append(m_actionList, obj.m_actionList).append(m_elseList, obj.m_elseList)
                .append(m_objPropList, obj.m_objPropList).isEquals();
    }

    /**
     * Returns the hashcode of the object
     */
    public int hashCode() {
        return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(m_escalationTm).append(m_formList)
                .append(m_enable).append(m_query).append(m_actionList).append(m_elseList).append(m_objPropList)
                .toHashCode();
    }

    /**
     * Populate instance value from object variant array
     * @param varr Object array
     * @param context Server session
     */
    private void fromVariantFields(Object[] varr, ARServerUser context) {
        if (varr == null) {
            return;
        }

        // varr is read by position: 3 is the name, 4 is a [type, data] pair for the timing rule, 5
        // holds the form list at sub-index 1, and 6 enable through 15 properties follow.
        setName(ConversionUtil.getStringValue(ARTypeMgr.GetAt(varr, 3)));

        // Type 1 is an interval, anything else is a time of day
        if (ConversionUtil.getIntValue(ARTypeMgr.GetAt(varr, new int[] { 4, 0 })) == 1) {
            // Interval data is a count of seconds; for example, 3600 gives a one-hour interval.
            // Time-of-day data goes to EscalationTime.createInstance, which fills its fields only
            // when the sub-array has exactly four entries. The field is assigned directly, so flag
            // 8 is not raised by loading.
            m_escalationTm = new EscalationInterval(
                    ConversionUtil.getIntValue(ARTypeMgr.GetAt(varr, new int[] { 4, 1 })));
        } else {
            m_escalationTm = (EscalationTimeCriteria) EscalationTime.createInstance(
                    (Object[]) ARTypeMgr.GetAt(varr, new int[] { 4, 1 }), context);
        }

        setFormList(ARTypeMgr.getInstance().ObjectListFromVariant(String.class,
                ARTypeMgr.GetAt(varr, new int[] { 5, 1 }), context));

        // Set current object information in session
        Session session = context.getSession();
        // These session updates call getPrimaryForm, so they must follow setFormList. Both the
        // local and the remote form are set to the primary form.
        session.setCurrentObjectType(9);
        session.setSecondaryServerName(Session.makeServerName(context.getServer(), context.getPort()));
        session.setCurrentLocalForm(getPrimaryForm());
        session.setCurrentRemoteForm(getPrimaryForm());
        session.setCurrentFieldId(8);

        // The remaining fields go through their setters, so loading raises flags 7 and 10 to 13,
        // plus 9 from setFormList.
        setEnable(ConversionUtil.getBooleanValue(ARTypeMgr.GetAt(varr, 6)));
        setQualifier(ARTypeMgr.getInstance().ObjectFromVariant(QualifierInfo.class,
                ARTypeMgr.GetAt(varr, 7), context));
        setActionList(ARTypeMgr.getInstance().ObjectListFromVariant(Action.class,
                ARTypeMgr.GetAt(varr, 8), context));
        setElseList(ARTypeMgr.getInstance().ObjectListFromVariant(Action.class,
                ARTypeMgr.GetAt(varr, 9), context));
        setHelpText(ConversionUtil.getStringValue(ARTypeMgr.GetAt(varr, 10)));
        setLastUpdateTime(ConversionUtil.getIntValue(ARTypeMgr.GetAt(varr, 11)));
        setOwner(ConversionUtil.getStringValue(ARTypeMgr.GetAt(varr, 12)));
        setLastChangedBy(ConversionUtil.getStringValue(ARTypeMgr.GetAt(varr, 13)));
        setDiary(ConversionUtil.getStringValue(ARTypeMgr.GetAt(varr, 14)));
        setProperties(ARTypeMgr.getInstance().ObjectFromVariant(ObjectPropertyMap.class,
                ARTypeMgr.GetAt(varr, 15), context));
    }

    /**
     * @internal
     */
    void fromVariant(Object[] varr, ARServerUser context) {
        if (varr == null) {
            return;
        }

        // Only ARGetEscalation populates the object; any other current operation leaves it
        // unchanged. A null varr returns before the context is read.
        String op = context.getCurrentOp();
        if (op.equals("ARGetEscalation")) {
            fromVariantFields(varr, context);
        }
    }

    /**
     * Thw string representation of this Object
     * @return String value
     */
    public String toString() {
        // Appends the base-class text, then the seven fields under readable labels, formatted in
        // the configured style.
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).appendSuper(super.toString())
                .append("Escalation Tm", m_escalationTm).append("Workflow Connect", m_formList)
                .append("Enable", m_enable).append("Query", m_query).append("Action List", m_actionList)
                .append("Else List", m_elseList).append("Obj Prop List", m_objPropList).toString();
    }

    /**
     * @internal
     */
    void calculateHashCodeOnGet() {
        // Recreates the snapshot array if it is missing, before the base class and this class
        // write into it.
        if (hashValues == null) {
            hashValues = new Integer[14];
        }

        super.calculateHashCodeOnGet();
        // Snapshots hashes at the same indices as the change flags. Enable (10) and properties (7)
        // get no snapshot, so only their setters flag them.
        hashValues[9] = ((m_formList == null) ? (null)
                : (Integer) (m_formList.hashCode()));
        hashValues[11] = ((m_query == null) ? (null) : (Integer) (m_query.hashCode()));
        hashValues[13] = ((m_elseList == null) ? (null)
                : (Integer) (m_elseList.hashCode()));
        hashValues[12] = ((m_actionList == null) ? (null)
                : (Integer) (m_actionList.hashCode()));
        hashValues[8] = ((m_escalationTm == null) ? (null)
                : (Integer) (m_escalationTm.hashCode()));
    }

    /**
     * @internal
     */
    void calculateChangeFlagsOnSet() {
        // The array is recreated if missing; with no snapshot, every non-null field below counts
        // as changed.
        if (hashValues == null) {
            hashValues = new Integer[14];
        }

        super.calculateChangeFlagsOnSet();

        boolean[] changeFlags;

        // The flags are re-read before each block, so a field already flagged by a setter is
        // skipped without any hash comparison.
        changeFlags = m_changeFlags.getParameters();
        {
            if (!changeFlags[8]) {
                if (m_escalationTm != null) {
                    int currHash = m_escalationTm.hashCode();
                    // A missing snapshot counts as a change, so calling this without
                    // calculateHashCodeOnGet first flags every non-null field that is checked
                    // here.
                    if (hashValues[8] == null
                            || currHash != hashValues[8].intValue()) {
                        m_changeFlags.setParameter(8L, true);
                    }
                    hashValues[8] = ((m_escalationTm == null) ? (null)
                            : (Integer) (currHash));
                } else {
                    // The field became null after a snapshot was taken: it is flagged and the
                    // snapshot cleared. Null with no snapshot changes nothing.
                    if (hashValues[8] != null) {
                        m_changeFlags.setParameter(8L, true);
                        hashValues[8] = null;
                    }
                }
            }
        }

        changeFlags = m_changeFlags.getParameters();
        {
            // Example: a snapshot of 100 is taken at load, then a form is added in place so the
            // list hash is 250. The flag is raised and the snapshot becomes 250, so a second call
            // without further edits finds no difference.
            if (!changeFlags[9]) {
                if (m_formList != null) {
                    int currHash = m_formList.hashCode();
                    if (hashValues[9] == null
                            || currHash != hashValues[9].intValue()) {
                        m_changeFlags.setParameter(9L, true);
                    }
                    hashValues[9] = ((m_formList == null) ? (null)
                            : (Integer) (currHash));
                } else {
                    if (hashValues[9] != null) {
                        m_changeFlags.setParameter(9L, true);
                        hashValues[9] = null;
                    }
                }
            }
        }

        changeFlags = m_changeFlags.getParameters();
        {
            // Same comparison for the qualifier. The blocks run in the order 11, 13, 12, which
            // does not matter because each block touches only its own index.
            if (!changeFlags[11]) {
                if (m_query != null) {
                    int currHash = m_query.hashCode();
                    if (hashValues[11] == null
                            || currHash != hashValues[11].intValue()) {
                        m_changeFlags.setParameter(11L, true);
                    }
                    hashValues[11] = ((m_query == null) ? (null) : (Integer) (currHash));
                } else {
                    if (hashValues[11] != null) {
                        m_changeFlags.setParameter(11L, true);
                        hashValues[11] = null;
                    }
                }
            }
        }

        changeFlags = m_changeFlags.getParameters();
        {
            // Same comparison for the else list, whose hash changes when an action is added,
            // removed, reordered or altered in place.
            if (!changeFlags[13]) {
                if (m_elseList != null) {
                    int currHash = m_elseList.hashCode();
                    if (hashValues[13] == null
                            || currHash != hashValues[13].intValue()) {
                        m_changeFlags.setParameter(13L, true);
                    }
                    hashValues[13] = ((m_elseList == null) ? (null)
                            : (Integer) (currHash));
                } else {
                    if (hashValues[13] != null) {
                        m_changeFlags.setParameter(13L, true);
                        hashValues[13] = null;
                    }
                }
            }
        }

        changeFlags = m_changeFlags.getParameters();
        {
            // Same comparison for the action list at index 12, the last field this class checks.
            if (!changeFlags[12]) {
                if (m_actionList != null) {
                    int currHash = m_actionList.hashCode();
                    if (hashValues[12] == null
                            || currHash != hashValues[12].intValue()) {
                        m_changeFlags.setParameter(12L, true);
                    }
                    hashValues[12] = ((m_actionList == null) ? (null)
                            : (Integer) (currHash));
                } else {
                    if (hashValues[12] != null) {
                        m_changeFlags.setParameter(12L, true);
                        hashValues[12] = null;
                    }
                }
            }
        }
    }
}
