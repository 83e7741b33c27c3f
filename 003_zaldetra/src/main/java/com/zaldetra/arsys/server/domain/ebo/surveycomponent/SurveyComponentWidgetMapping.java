/*
 * Declares the request id and name accessors that a survey component widget mapping record exposes
 * on top of an entry-backed object.
 */
package com.zaldetra.arsys.server.domain.ebo.surveycomponent;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

public interface SurveyComponentWidgetMapping extends EntryBackedObject {
    String getRequestID();
    void setRequestID( String data );
    
    String getName();
    void setName( String data );
}
