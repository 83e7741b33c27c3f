/*
 * Reports whether an entire text value matches a regular expression supplied by the caller,
 * exposed as a public action whose two arguments are both marked as required.
 */
package com.zaldetra.arsys.rx.foundation.service;

import com.zaldetra.arsys.rx.services.action.domain.Action;
import com.zaldetra.arsys.rx.services.action.domain.ActionParameter;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.domain.Scope;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public class FieldValidation implements Service {


    @Action(name = "validateText", scope = Scope.PUBLIC)
    public boolean validateText(@ActionParameter(name = "characterData") @Valid @NotNull String characterData,
                                          @ActionParameter(name = "regexExpression") @Valid @NotNull String regexExpression)
    {
        // The pattern is compiled anew on every call, so an invalid expression throws
        // PatternSyntaxException rather than returning false.
        Pattern pattern = Pattern.compile(regexExpression);
        Matcher matcher = pattern.matcher(characterData);
        // matches() needs the whole input to match, so "abc" tested against "b" yields false.
        if (matcher.matches()) {
            return true;
        }
        else{
            return false;
        }
    }

}
