/*
 * Non-modal editor that switches a date control between two form-model contents. Combo index 0
 * means OptionalDateInput and index 1 means DateInput, which alone offers the show-time option.
 * The constructor builds the widgets through init, preselects the control element's current
 * content and centres the dialog over the designer panel. OK installs a fresh content object,
 * copies the element name into it and asks the selected tab to redraw the control; both buttons
 * dispose of the dialog.
 */
package com.ibm.itim.webclient.formdesigner.applet;

import com.ibm.itim.common.formModel.DateInput;
import com.ibm.itim.common.formModel.FormContent;
import com.ibm.itim.common.formModel.OptionalDateInput;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DateInputDialog extends JDialog {

    /**
     * Labels are looked up from MessageLibrary once, when each dialog is created.
     */
    private String DATE_EDITOR = MessageLibrary.getLabelText("DATE_EDITOR");
    private String DATEINPUT_TYPE = MessageLibrary.getLabelText("DATEINPUT_TYPE");
    private String DEFAULT = MessageLibrary.getLabelText("DEFAULT");
    private String ALTERNATIVE_DATE = MessageLibrary.getLabelText("ALTERNATIVE_DATE");
    private String SHOW_TIME = MessageLibrary.getLabelText("SHOW_TIME");

    /**
     * The control whose form element the OK button rewrites.
     */
    Control control ;
    JComboBox cbType;
    JButton bOk = ComponentLibrary.getInstance().createButton("OK");
    JButton bCancel = ComponentLibrary.getInstance().createButton("CANCEL");
    JCheckBox cbTime;
    JPanel pTime = new JPanel();
    
  
    public DateInputDialog(Frame parent, Control control) {

        super( parent, "", false );
        this.control = control ;
        
        setTitle(DATE_EDITOR);

        // Must run before the lines below, because the combo box and check box they use are
        // created in init.
        init();

        FormContent formContent = control.getFormElement().getFormContent();

        // OptionalDateInput is tested first, so it wins if an object is both. When the content is
        // neither, the combo keeps its first item and the time box stays unticked.
        if ( formContent instanceof OptionalDateInput) {
            cbType.setSelectedIndex(0);
        } else if ( formContent instanceof DateInput) {
            cbType.setSelectedIndex(1);
            cbTime.setSelected(((DateInput)formContent).isTimeRequired());
        }
        ((JLabel)(cbType.getRenderer())).setHorizontalAlignment(FormDesigner.getAlignment());
        // Centres the dialog on the applet's screen position using the panel's size. For example,
        // a panel 800 wide and a dialog 300 wide give an x offset of 250. This depends on init
        // having already sized the dialog.
        this.setLocation
        	((int)FormDesignerPanel.getInstance().getParentApplet().getLocationOnScreen().getX()
        			+(FormDesignerPanel.getInstance().getWidth()-this.getWidth())/2
        			,(int)FormDesignerPanel.getInstance().getParentApplet().getLocationOnScreen().getY()
        			+(FormDesignerPanel.getInstance().getHeight()-this.getHeight())/2);
    }

    public void init() {

        JLabel lbType = new JLabel(DATEINPUT_TYPE);
        Object[] typeArray = {DEFAULT, ALTERNATIVE_DATE};
        cbType = new JComboBox(typeArray);
        JPanel pType = new JPanel(new FlowLayout(FlowLayout.LEADING));
        pType.add(lbType);
        pType.add(cbType);

        JPanel pButton = new JPanel();

        cbTime = new JCheckBox(SHOW_TIME);
        cbTime.setOpaque(false);
        pTime.add(cbTime);
       
        pButton.add(bOk);
        pButton.add(bCancel);
       

        JPanel pMain = new JPanel();
       	pMain.add(pType, BorderLayout.CENTER);
        pMain.add(pTime, BorderLayout.SOUTH);

        getContentPane().add(pMain, BorderLayout.CENTER);
        getContentPane().add(pButton, BorderLayout.SOUTH);

       
        int height = (int)(pType.getPreferredSize().getHeight()+pTime.getPreferredSize().getHeight()+pButton.getPreferredSize().getHeight());
        // Width is the content's minimum plus 20 pixels; height is fixed at 180.
        setSize((int)(getContentPane().getMinimumSize().getWidth()+20), 180);

        OptionActionListener optionActionListener = new OptionActionListener();
        // Listeners are attached last, once every component they touch exists.
        cbType.addActionListener(optionActionListener);

        ButtonActionListener buttonListener = new ButtonActionListener();
        bOk.addActionListener(buttonListener);
        bCancel.addActionListener(buttonListener);
    }

    private class OptionActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {

            // The time option is available only for DateInput at index 1. Unticking it when
            // disabled keeps a hidden choice from reaching OK.
            cbTime.setEnabled(cbType.getSelectedIndex() == 1);
            if (!cbTime.isEnabled())
                cbTime.setSelected(false);
            // Refreshes the panel so the changed enabled state shows at once.
            pTime.updateUI();
        }
    }

    private class ButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {

            Object source = e.getSource();
            if(source == bOk) {

                FormContent newContent;
                // A new object replaces the old content, so settings held only by the old content
                // are not carried over; only the time flag and the name are set on it.
                if ( cbType.getSelectedIndex() == 1) {
                    newContent = new DateInput();
                    ((DateInput)newContent).setIsTimeRequired(cbTime.isSelected());
                } else {
                    newContent = new OptionalDateInput();
                }

                control.getFormElement().setFormContent(newContent);
                // The name is copied after installation, so it lands on the content that was just
                // installed.
                control.getFormElement().getFormContent().setName(control.getFormElement().getName());
                // Redraws the control on the current tab so the design view reflects the new
                // content.
                EditPanel.getInstance().getSelectedTab().updateControl(control);
                dispose();
            } else if(source == bCancel) {
                dispose();
            }
        }
    }

}
