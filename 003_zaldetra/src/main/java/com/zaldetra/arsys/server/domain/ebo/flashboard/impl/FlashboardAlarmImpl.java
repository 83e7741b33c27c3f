/*
 * Flashboard alarm definition whose model is AlarmObject, stored as XML under the root element
 * "alarm". The constructor sets fixed module, subtype, description, status and sub-definition
 * values and makes sure a GUID exists. It then builds a default model with an empty variable and
 * zero-valued trigger and notify settings. The subclass hooks copy the name and GUID into the
 * model once it exists and leave cleaning and bullet-proofing empty. EBOInfo describes how these
 * rows are found: 41050 together with fixed module-name and subtype key values.
 */
package com.zaldetra.arsys.server.domain.ebo.flashboard.impl;

import com.zaldetra.arsys.domain.entry.EBOProperties;
import com.zaldetra.arsys.domain.entry.EBOPropertiesProvider;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.dvd.impl.DataVisualizationDefinitionImpl;
import com.zaldetra.arsys.server.domain.ebo.flashboard.FlashboardAlarm;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Represents the data layout of flashboard alarm data.
 *
 */
public class FlashboardAlarmImpl extends BaseFlashboard<AlarmObject> implements FlashboardAlarm  {

    private static final long serialVersionUID = 1L;
    private static final String ROOT_ELEMENT_NAME = "alarm";

    public FlashboardAlarmImpl() {
        setSubType(FB_SUBTYPE_ALARM);
        setShortDescription(FB_DVD_DESCRIP);
        setModuleName(FB_DVM_NAME);
        setStatus(0l);
        setSubDefinition(0l);
        String guid = getGUID();
        // When setGUID runs here, properties is still null and no definition data exists, so the
        // GUID is not copied into a model yet.
        if (guid == null || guid.length() == 0) {
            this.setGUID(getNewGUID());
        }
        ObjectFactory ofactory = new ObjectFactory();
        properties = ofactory.createAlarm();
        // The GUID is copied into the new model by hand, because the earlier setGUID had no model
        // to update.
        properties.setGuid(getGUID());
        properties.setVariable(ofactory.createAlarmVariable());
        properties.setTrigger(createTrigger());
        properties.setNotify(createNotify());
    }

    @Override
    protected Class<AlarmObject> getPropertiesClass() {
        return AlarmObject.class;
    }

    @Override
    protected String getPropertiesRootElementName() {
        return ROOT_ELEMENT_NAME;
    }

    /**
     * Nothing is added, so getDefinitionProperties returns the model unchanged, even when it is
     * null.
     */
    protected void bulletProofDefinitionProperties(AlarmObject model) {
    }

    @Override
    protected void cleanDefinitionProperties(AlarmObject model) {

    }

    @Override
    protected void setNameInProperties(String name) {
        if (properties != null) properties.setName(name);
    }

    @Override
    protected void setGUIDInProperties(String guid) {
        if (properties != null) properties.setGuid(guid);
    }

    private AlarmObject.Trigger createTrigger() {
        AlarmObject.Trigger trigger = new AlarmObject.Trigger();
        // Passing each getter's default into its setter turns the absent values into explicit
        // zeros. Example: reminder is null, getReminder returns 0, and setReminder(0) makes
        // isSetReminder true, so "0" is written to the XML.
        trigger.setReminder(trigger.getReminder());
        trigger.setReset(trigger.getReset());
        trigger.setThreshholdtype(trigger.getThreshholdtype());
        trigger.setThreshholdvalue(trigger.getThreshholdvalue());
        return trigger;
    }

    private AlarmObject.Notify createNotify() {
        AlarmObject.Notify notify = new AlarmObject.Notify();
        // Same round trip for notify: mechanism becomes 0 and message and user become "", all
        // marked as set.
        notify.setMechanism(notify.getMechanism());
        notify.setMessage(notify.getMessage());
        notify.setUser(notify.getUser());
        return notify;
    }

    /*************************************************************************************************************
     * EBOInfo helper class
     */
    public static class EBOInfo implements EBOPropertiesProvider {

        private static final String TYPE = "ALARM";

        public EBOProperties getEBOProperties() {
            // Ties this class to 41050, the key-field values that select alarm rows, and the
            // shared data-field list from DataVisualizationDefinitionImpl.
            return new EBOProperties(FlashboardAlarmImpl.class, 41050,
                    getKeyFields(), Arrays.asList(DataVisualizationDefinitionImpl.Fields.DATAFIELDS));
        }

        private Map<Integer, Value> getKeyFields() {
            Map<Integer, Value> result = new HashMap<>();

            // 41000: module name, 41052: subtype
            result.put(41000, new ValueImpl(FB_DVM_NAME));
            // TYPE equals FB_SUBTYPE_ALARM, the subtype the constructor sets, so rows matched by
            // this key are the same kind as new instances.
            result.put(41052, new ValueImpl(TYPE));

            return result;
        }
    }
}
