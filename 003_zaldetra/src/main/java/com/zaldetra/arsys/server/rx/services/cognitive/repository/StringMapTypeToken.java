/*
 * Gson type token capturing HashMap<String, String> as a generic type, keeping the repository
 * passed at construction.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class StringMapTypeToken extends TypeToken<HashMap<String, String>> {
    final NativeMachineLearningRepository repository;

    StringMapTypeToken(NativeMachineLearningRepository repository)
    {
        this.repository = repository;
    }
}
