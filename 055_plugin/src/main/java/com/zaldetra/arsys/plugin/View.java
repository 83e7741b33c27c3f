package com.zaldetra.arsys.plugin;

import java.io.Writer;
import java.util.Map;

/**
 * Basic interface for a view to generate output for the response streams, corresponding to the model information.
 */
public interface View {

    /**
     * Writes the output for the given model entries to writer.
     */
    public void render(Map<String, Object> model, Writer writer);
}
