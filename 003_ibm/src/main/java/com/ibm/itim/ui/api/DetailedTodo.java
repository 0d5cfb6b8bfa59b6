package com.ibm.itim.ui.api;

/**
 * Interface that allows access to the internal ITIM activity of a ToDO
 * <br>
 * <b>NOTE:</b>
 * This interface must be used _ONLY_ by internal ITIM classes.
 * 
 *
 */
public interface DetailedTodo {
    
	/**
	 * Get the id of the activity.
	 * @return
	 */
	public long getId();
}
