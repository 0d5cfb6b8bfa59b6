/*
 * Rejects characters with code 256 or more under INVALID_ASCII8 when the parameter is "true"; null
 * or blank input still returns true.
 */
package com.ibm.itim.common.formModel.constraints;

public class ASCII8 extends ConstraintImpl {

	/**
	 * Same rule as ASCII7 but allows chars up to 255.
	 */
	public boolean isValid(String input, String param) {
		char ch;
		boolean check = true; 
		if (param.equalsIgnoreCase("true")) {
			if (input == null || input.trim().length() == 0)
				check = false;
			else {
				for (int i = 0;i < input.length(); i++) { 
					ch = input.charAt(i); 
					// 233 >> 8 is 0, so 'é' passes, while 'Ā' (256) gives 1 and stops the scan.
					if ((ch>>8)>0){
						check =  false;
						break;
					}
				}
			}
		}
		if (!check) {
			setMessageCode(ConstraintFactory.INVALID_ASCII8); 
		} 
		return check || input == null || input.trim().length() == 0;

	}
	
	public int getTypeCode() {
		return 103;
	}
	
	public String getTypeName() {
		return "ASCII8";
	}
}
