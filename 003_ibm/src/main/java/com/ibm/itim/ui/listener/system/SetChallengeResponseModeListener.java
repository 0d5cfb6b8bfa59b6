/*
 * Shows the challenges titled layout on the form only while a mode other than the first radio
 * button is selected; index 0 hides it and any other index shows it.
 */
package com.ibm.itim.ui.listener.system;

import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WRadioButtonGroup;
import com.ibm.psw.wcl.core.layout.WTitledLayout;

import java.util.logging.Logger;

/**
 * Listener for challenge/response "Mode" radio buttons.
 * 
 */
public class SetChallengeResponseModeListener extends ITIMListener {

    private static final String copyright = Copyright.notice;
    private static final Logger logger = Logger.getLogger(
        SetChallengeResponseModeListener.class.getPackage().getName() );

    public void commandPerformed( CommandEvent ce )
    {
        super.commandPerformed(ce);

        WRadioButtonGroup modeBox = (WRadioButtonGroup)ce.getSource();
        WForm form = AWInputComponent.findParentWForm(modeBox);
        WTitledLayout challengesLayout = (WTitledLayout)form.findComponentById("titledlayout.challenges");
        // Visibility is set on every change, so switching modes back and forth hides and restores
        // the layout each time.
        if ( modeBox.getSelectedIndex() == 0 ) {
            challengesLayout.setVisible( false );
        }
        else {
            challengesLayout.setVisible( true );
        }
    }
}
