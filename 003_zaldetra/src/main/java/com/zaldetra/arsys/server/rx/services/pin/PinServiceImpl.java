/*
 * Verifies and generates PINs. verifyPin(PinRequest) returns false for a null PIN or one longer
 * than 30 characters; otherwise it loads the record definition and requires the field to be a
 * CharacterFieldDefinition that is either stored hashed or has a reserved password field id, then
 * compares the stored value with EncryptionUtil. The action-annotated verifyPin packs its four
 * parameters into a PinRequest and delegates to the first. generatePin creates a new PinGenerator
 * on each call. The RecordService must be set through its setter before any verification.
 */
package com.zaldetra.arsys.server.rx.services.pin;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.rx.services.action.domain.Action;
import com.zaldetra.arsys.rx.services.action.domain.ActionParameter;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.zaldetra.arsys.rx.services.pin.PinService;
import com.zaldetra.arsys.rx.services.pin.domain.PinRequest;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.rx.standardlib.record.CharacterFieldDefinition;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;
import org.slf4j.Logger;

public class PinServiceImpl implements PinService {

    /**
     * The logger is obtained with the PinService interface class.
     */
    private static Logger logger = PlatformLogFactory.getCommonLogger(PinService.class);

    private RecordService recordService;

    public RecordService getRecordService() {
        return recordService;
    }

    public void setRecordService(RecordService recordService) {
        this.recordService = recordService;
    }

    /**
     * Verify the user passed PIN with AR stored PIN
     */
    @Override
    public boolean verifyPin(PinRequest pinRequest) {

        boolean validPin = false;
        String recordDefinitionName = pinRequest.getRecordDefinitionName();
        String password = pinRequest.getPin();
        int fieldId = pinRequest.getFieldId();
        String guid = pinRequest.getRecordId();

        // An invalid PIN returns false without calling the record service.
        if (validatePin(password)) {
            // get the stored password
            RecordDefinition recordDefinition = recordService.getRecordDefinition(recordDefinitionName);
            FieldDefinition<? extends StorageType> fieldDefinition = recordDefinition.getFieldDefinitionById(fieldId);
            // A missing field or a non-character field fails the instanceof test and raises error
            // 13507, even when the id is a reserved password id.
            if ((fieldDefinition instanceof CharacterFieldDefinition) && (((CharacterFieldDefinition) fieldDefinition).getShouldPersistHashed()
                    || ReservedFieldId.isReservedPasswordFieldId(fieldId))) {
                RecordInstance recordInstance = recordService.getRecordInstance(recordDefinitionName, guid);
                String storedPassword = recordInstance.getFieldValue(fieldId);
                // A failure during comparison is logged and leaves the result false; the exception
                // itself is logged only at debug level.
                try {
                    validPin = EncryptionUtil.hasValidPassword(storedPassword, password, false);
                } catch (ARException ex) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("cannot decrypt the password", ex);
                    } else {
                        logger.error("cannot decrypt the pin");
                    }
                }
            } else {
                // The field id is passed as the error argument.
                throw new RxFrameworkException(13507, Integer.valueOf(fieldId));
            }
        }

        return validPin;
    }

    /**
     * Validate Pin length and if pin is not NULL
     */
    private boolean validatePin(String password) {
        // The 30-character limit matches the largest length PinGenerator produces; an empty string
        // passes this check.
        if (password == null || password.length() > 30) {
            return false;
        }
        return true;
    }

    /**
     * Exposed as a public action; the validation annotations on the parameters reject blank
     * strings and a null field id before the request is built.
     */
    @Action(name = "verifyPin", scope = Scope.PUBLIC)
    public boolean verifyPin(@ActionParameter(name = "recordDefinitionName") @NotBlank @Valid String recordDefinitionName,
                             @ActionParameter(name = "fieldId") @NotNull @Valid Integer fieldId,
                             @ActionParameter(name = "recordId") @NotBlank @Valid String recordId,
                             @ActionParameter(name = "pin") @NotBlank @Valid String pin) {

        PinRequest pinRequest = new PinRequest();
        pinRequest.setRecordDefinitionName(recordDefinitionName);
        pinRequest.setRecordId(recordId);
        pinRequest.setPin(pin);
        pinRequest.setFieldId(fieldId);
        return verifyPin(pinRequest);
    }

    /**
     * Generate random pin of the given type with the input password length
     */
    @Override
    public String generatePin(@ActionParameter(name = "passwordLength") @NotNull @Valid Integer length,
                              @ActionParameter(name = "pinType") @NotBlank @Valid String pinType) {
        // Length and type are checked by PinGenerator, which throws RxException for a length
        // outside 1 to 30 or an unknown type.
        PinGenerator pinGenerator = new PinGenerator();

        return pinGenerator.generatePin(length, pinType);
    }
}
