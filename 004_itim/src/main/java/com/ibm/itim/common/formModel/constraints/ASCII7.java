/*
 * Rejects text with any character code of 128 or more when the parameter is "true", recording
 * INVALID_ASCII7; null or blank input always returns true.
 */
package com.ibm.itim.common.formModel.constraints;

public class ASCII7 extends ConstraintImpl {

	public boolean isValid(String input, String param) {
		char ch;
		boolean check = true; 
		if (param.equalsIgnoreCase("true")) {
			if (input == null || input.trim().length() == 0)
				check =  false;
			else {
				for (int i = 0;i < input.length(); i++) { 
					ch = input.charAt(i); 
					// Shifting by 7 is nonzero only for codes 128 and up: 'é' (233) gives 1 and
					// fails, while '~' (126) gives 0.
					if ((ch>>7)>0){
						check =  false;
						break;
					}
				}
			}
		}
		if (!check) {
			setMessageCode(ConstraintFactory.INVALID_ASCII7); 
		} 
		return check || input == null || input.trim().length() == 0;

	}
	
	public int getTypeCode() {
		return 102;
	}
	
	public String getTypeName() {
		return "ASCII7";
	}

}
