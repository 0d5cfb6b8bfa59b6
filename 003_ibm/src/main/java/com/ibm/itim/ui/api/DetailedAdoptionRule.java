package com.ibm.itim.ui.api;

/**
 * Interface that allows access to an adoption rule DN without
 * exposing the internal DN implementation class.
 * <br>
 * <b>NOTE:</b>
 * This interface must be used _ONLY_ by internal ITIM classes.
 * 
 * 
 */
public interface DetailedAdoptionRule extends AdoptionRule {
	
	/**
	 * Get the distinguished name of this adoption rule.
	 * @return
	 */
	public String getDN();
}
