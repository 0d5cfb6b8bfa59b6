package com.ibm.psw.wcl.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.psw.wcl.components.wizard.WWizard;
import com.ibm.psw.wcl.components.wizard.WWizardStep;
import com.ibm.psw.wcl.core.Browser;
import com.ibm.psw.wcl.core.WPage;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * A wizard of two steps on a page: Next posts the first step's form and moves on, Back returns
 * with the typed value kept; the wizard's listener hears each step change.
 */
public class WizardTest {

    @Test
    public void nextAndBackMoveBetweenStepsKeepingWhatWasTyped() throws Exception {
        WPage page = new WPage();
        WWizard wizard = new WWizard();
        WWizardStep first = new WWizardStep("Name");
        WTextEntry name = new WTextEntry("name", "");
        first.add(name);
        WWizardStep second = new WWizardStep("Confirm");
        wizard.addStep(first);
        wizard.addStep(second);
        List heard = new ArrayList();
        wizard.addCommandListener(ce -> heard.add(ce.getCommandName() + " " + ((WWizard) ce.getSource())
            .getCurrentStepIndex() + " " + name.getText()));
        page.add(wizard);
        Browser browser = new Browser(page);
        browser.open();

        String html = browser.click("nextStep", "name", "bob");
        assertTrue(html, html.contains("<h2>Confirm</h2>"));
        html = browser.click("previousStep");

        assertEquals(Arrays.asList("wizardStepChanged 1 bob", "wizardStepChanged 0 bob"), heard);
        assertTrue(html, html.contains("<h2>Name</h2>"));
        assertEquals("bob", browser.value("name"));
    }
}
