package com.ibm.itim.ui.listener;

import com.ibm.psw.wcl.core.CommandEvent;

import java.util.List;

/**
 * This interface provides a convenience mechanism for handling resource related events.
 */
public interface IResourceListener {

	/**
	 * Handle the specified event.
	 * 
	 * @param commandEvent
	 *            The CommandEvent to handle.
	 * @param reintializeItems
	 *            objects needed for this method
	 */
	void handleEvent(CommandEvent commandEvent, List reintializeItems);

}
