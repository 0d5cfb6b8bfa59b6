package com.ibm.itim.ui.listener;

import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.IValidator;

/**
 * MBOX cleaner for an input field on the notebook
 */
public class NotebookMBoxCleanerListener extends ITIMListener implements IValidator
{

	/**
	 * Id of the message box whose messages are cleared; it is looked up again on every event, not
	 * held as a component.
	 */
	private String mboxId;
	
	
	/**
	 * @param mboxId
	 *            id of the message box to clear
	 */
	
	public NotebookMBoxCleanerListener(final String mboxId)
	{
		super();
		this.mboxId = mboxId;
	}

	public void commandPerformed(CommandEvent ce)
	{
		super.commandPerformed(ce);
		
		WMessageBox applyMBox =  getMessageBox(mboxId);
		applyMBox.removeAllMessages();
	}
	
	/**
	 * Used as a validator only to clear stale messages when the field changes; it always returns
	 * true, so it never rejects a value.
	 */
	public boolean validate(TriggerContext tc, WComponent comp, Object newValue)
	{
		WMessageBox applyMBox =  getMessageBox(mboxId);
		applyMBox.removeAllMessages();
		return true;
	}

}
