/*
 * Carries the tag names returned by a tag search. Jackson fills the array from the JSON key
 * "tag_names" through setTags. The class implements Serializable with a fixed serialVersionUID.
 */
package cn.telnolin.msn.modules.user.data.contracts;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonSetter;

public class SearchTagResult implements Serializable {
    // Constants
    // -----------------------------------------------------------------------------------
    private static final long serialVersionUID = -2118087213479231852L;

    // Constructors
    // -----------------------------------------------------------------------------------
    public SearchTagResult() {
    }
    
    public SearchTagResult(String[] tags) {
        this.tags = tags;
    }

    // Properties
    // -----------------------------------------------------------------------------------
    private String[] tags;

    /**
     * Returns the stored array itself. It is null if neither the array constructor nor the setter
     * has run.
     */
    public final String[] getTags() {
        return tags;
    }

    @JsonSetter("tag_names")
    public final void setTags(String[] tags) {
        this.tags = tags;
    }
}
