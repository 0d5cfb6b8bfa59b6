/*
 * Non-modal dialog for editing the interval and orientation of a LoginHours form element held by a
 * Control. The constructor builds the layout and copies the element's current settings into two
 * combo boxes, then centers the dialog over the form designer panel. OK writes the chosen values
 * back as lowercase keys and asks the selected edit tab to refresh the control, while Cancel only
 * disposes the dialog.
 */
package com.ibm.itim.webclient.formdesigner.applet;

import com.ibm.itim.common.formModel.LoginHours;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
* Login hours editor
*/
public class LoginHoursDialog extends JDialog {
	
	/**
	 * Labels are resolved once per dialog through MessageLibrary, which returns the key itself
	 * when no label bundle is loaded.
	 */
	private String LOGINHOURS_EDITOR = MessageLibrary.getLabelText("LOGINHOURS_EDITOR");
	private String OK = MessageLibrary.getLabelText("OK");
	private String CANCEL = MessageLibrary.getLabelText("CANCEL");
	private String ORIENTATION = MessageLibrary.getLabelText("ORIENTATION");
	private String PORTRAIT = MessageLibrary.getLabelText("portrait");
	private String LANDSCAPE = MessageLibrary.getLabelText("landscape");	
	private String INTERVAL = MessageLibrary.getLabelText("TIME_INTERVAL");
	private String ONE_HOUR = MessageLibrary.getLabelText("onehour");
	private String MID_HOUR = MessageLibrary.getLabelText("midhour");
	
	private JComboBox cbInterval;
	private JComboBox cbOrientation;
	private JButton bOk=new JButton(OK);
	private JButton bCancel=new JButton(CANCEL);
	
	private Control control;

	public LoginHoursDialog(Frame frame, Control control) {
		super(frame, "", false);
		this.control = control;
		setTitle(LOGINHOURS_EDITOR);
		init();
		setData();
		// Centering adds half the difference between panel and dialog size to the applet's screen
		// position; for example, an 800-wide panel and a 300-wide dialog give an offset of 250.
		// This runs after init() sets the size, otherwise getWidth() would be 0.
		this.setLocation((int)FormDesignerPanel.getInstance().getParentApplet().getLocationOnScreen().getX()+(FormDesignerPanel.getInstance().getWidth()-getWidth())/2,
			(int)FormDesignerPanel.getInstance().getParentApplet().getLocationOnScreen().getY()+(FormDesignerPanel.getInstance().getHeight()-getHeight())/2);
	}
  
	/**
	* initialize the dialog
	*/
	public void init(){
	    // Item order matters: index 0 means "onehour" and index 1 means "midhour", both in setData
	    // and in the OK handler; orientation likewise uses 0 for portrait and 1 for landscape.
	    cbInterval = new JComboBox(new Object[]{ONE_HOUR, MID_HOUR});
	    Container container = getContentPane();
	    container.setLayout(new BorderLayout());
	    JPanel pInterval = new JPanel();
	    pInterval.add(new JLabel(INTERVAL));
	    pInterval.add(cbInterval);
	    container.add("North", pInterval);

	    cbOrientation = new JComboBox(new Object[]{PORTRAIT, LANDSCAPE});
	    JPanel pOrientation = new JPanel();
	    pOrientation.add(new JLabel(ORIENTATION));
	    pOrientation.add(cbOrientation);
	    container.add("Center", pOrientation);
	    
	    ((JLabel)cbInterval.getRenderer()).setHorizontalAlignment(FormDesigner.getAlignment());
	    ((JLabel)cbOrientation.getRenderer()).setHorizontalAlignment(FormDesigner.getAlignment());
	    
	    JPanel pButton = new JPanel();
	    pButton.add(bOk);
	    pButton.add(bCancel);
	    container.add("South", pButton);  
	    
	    // The width is the preferred content width plus 20 pixels of slack; the height is fixed at
	    // 200.
	    setSize(((int)getContentPane().getPreferredSize().getWidth()+20), 200);
	    bOk.addActionListener(new ButtonActionListener());
	    bCancel.addActionListener(new ButtonActionListener());
	    applyComponentOrientation(FormDesigner.getOrientation());
	}
	
	/**
	* initialize the data
	*/
	public void setData(){
		// Casts the content to LoginHours without checking. Any interval other than "midhour"
		// (ignoring case) selects index 0, and any orientation other than "landscape" selects
		// portrait.
		LoginHours loginHours = ((LoginHours)control.getFormElement().getFormContent());
		int interval=0;
		if(loginHours.getInterval().equalsIgnoreCase("midhour"))
			interval=1;
		int orientation=0;
		if(loginHours.getOrientation().equalsIgnoreCase("landscape"))
			orientation=1;
		cbInterval.setSelectedIndex(interval);
		cbOrientation.setSelectedIndex(orientation);
	}
	
	public void disposeDialog(){
		this.dispose();
	}
	
	 /**
	* action listener for Ok and Cancel button events
	*/
	public class ButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e){
			Object obj = e.getSource();
			if(obj == bOk){
				// Values are written only when the content is a LoginHours, but the control is
				// refreshed in either case.
				if(control.getFormElement().getFormContent() instanceof LoginHours){
					String interval="";
					if(cbInterval.getSelectedIndex() == 0)
						interval = "onehour";
					else
						interval = "midhour";
					((LoginHours)control.getFormElement().getFormContent()).setInterval(interval);
					
					String orientation="";
					if(cbOrientation.getSelectedIndex() == 0)
						orientation = "portrait";
					else
						orientation = "landscape";
					((LoginHours)control.getFormElement().getFormContent()).setOrientation(orientation);
				}
				
				// Refreshes the tab so it shows the edited control's new settings before the
				// dialog closes.
				EditPanel.getInstance().getSelectedTab().updateControl(control);
				disposeDialog();
			}
			else if(obj == bCancel){
				disposeDialog();
			}
		}
	}
}
