package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;

public interface WorkOrderTodo extends Todo {
	public void success(String message) throws ITIMUIException;
	
	public void warning(String message) throws ITIMUIException;
	
	public void failure(String message) throws ITIMUIException;

}
