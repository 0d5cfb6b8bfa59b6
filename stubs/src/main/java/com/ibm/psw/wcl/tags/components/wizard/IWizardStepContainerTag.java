// Stand-in for the tags holding wizard steps in the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.components.wizard;

import com.ibm.psw.wcl.components.wizard.WWizardStep;

/**
 * A tag that takes the steps of the WizardStep tags of its body.
 */
public interface IWizardStepContainerTag {

    void addStep(WWizardStep step);

    /** Puts the step at the index (-1: at the end). */
    void insertStep(WWizardStep step, Integer index);
}
