/*
 * Character process variable that can also hold a definition reference; declares nothing itself.
 */
package com.zaldetra.arsys.domain.process;

import com.zaldetra.arsys.domain.field.CharacterField;

public interface CharProcessVariable extends ProcessVariable, CharacterField, DefinitionReferenceProcessVariable {

}
