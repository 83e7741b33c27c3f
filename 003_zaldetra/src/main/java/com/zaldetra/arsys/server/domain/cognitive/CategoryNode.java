/*
 * Holds a category name together with its list of example strings, set once in the constructor and
 * exposed only through getters.
 */
package com.zaldetra.arsys.server.domain.cognitive;

import java.util.List;

public class CategoryNode  
{
    private String category;

    private List<String> examples;

    public CategoryNode(String category, List<String> examples) {
        this.category = category;
        this.examples = examples;
    }

    public String getCategory() {
        return category;
    }

    public List<String> getExamples() {
        return examples;
    }
}
