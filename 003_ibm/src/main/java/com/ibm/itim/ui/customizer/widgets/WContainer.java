/*
 * Container whose setEnabled pushes the same enabled state down to each component returned by
 * PSUtils.getAllChildComponents.
 */
package com.ibm.itim.ui.customizer.widgets;

import com.ibm.itim.ui.common.PSUtils;
import com.ibm.psw.wcl.core.WComponent;

import java.util.Iterator;
import java.util.Set;

public class WContainer extends com.ibm.psw.wcl.core.WContainer {

	private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$

	public void setEnabled(boolean enabled){
		super.setEnabled(enabled);
		// The container's own state is set first, and then each component in the returned set
		// receives the same flag.
		Set children = PSUtils.getAllChildComponents(this);
		for(Iterator it = children.iterator(); it.hasNext();){
			WComponent childComp = (WComponent)it.next();
			childComp.setEnabled(enabled);
		}
	}
}
