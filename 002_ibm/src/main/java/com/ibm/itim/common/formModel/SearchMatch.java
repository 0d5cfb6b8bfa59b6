package com.ibm.itim.common.formModel;

import com.ibm.itim.util.xml.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * A search control whose matches can include options the user may see but not change:
 * {@code <searchMatch>...</searchMatch>}. The read-only options and their message are written
 * only when the form is shown, not into a template.
 */
public class SearchMatch extends SearchControl {
    private List readOnlyOptions = new ArrayList();
    private String readOnlyOptionMessage;

    public SearchMatch() {
        tagName = "searchMatch";
    }

    public void addReadOnlyOption(String option) {
        // Duplicates are kept, and options are written in the order added.
        readOnlyOptions.add(option);
    }

    public void setReadOnlyOptionMessage(String message) {
        this.readOnlyOptionMessage = message;
    }

    protected void appendExtra(StringBuffer sb) {
        // A template gets no read-only options or message, since they belong to a shown form.
        if (isTemplate) {
            return;
        }
        // One element is written per option, after the settings, because SearchControl calls this
        // before closing the tag.
        for (int i = 0; i < readOnlyOptions.size(); i++) {
            sb.append(new Tag("readOnlyOption",
                    TextUtility.escapeSpecialCharacters((String) readOnlyOptions.get(i))).toString()).append('\n');
        }
        // The message is written only when it has been set.
        if (readOnlyOptionMessage != null) {
            sb.append(new Tag("readOnlyOptionMessage",
                    TextUtility.escapeSpecialCharacters(readOnlyOptionMessage)).toString()).append('\n');
        }
    }
}
