/*
 * When the parameter is "true", fails with REQUIRES_INPUT on null, empty or space-only input; the
 * three-argument form also needs a '1' in the input for content type "uMask".
 */
package com.ibm.itim.common.formModel.constraints;

public class Required extends ConstraintImpl {

	public boolean isValid(String input, String param) {
		if (param.equalsIgnoreCase("true")) {
			if (input == null || input.equals("") || isEmptySpaces(input)) {
				setMessageCode(ConstraintFactory.REQUIRES_INPUT);
				return false;
			}
		}
		return true;
	}
	
	public boolean isValid(String contentType, String input, String param) {
		boolean check = true;
		if (param.equalsIgnoreCase("true")){
			if (input == null || input.equals("") || isEmptySpaces(input)) {
				check = false;
			} else if (contentType.equalsIgnoreCase("uMask") ) {
				// The mask "000" fails, while "010" passes.
				int indexOf3 = input.indexOf('1');  
				if ( indexOf3 == -1 )
	                check = false;
			}
		}
		if (!check ) 
			setMessageCode(ConstraintFactory.REQUIRES_INPUT);
		return check;
	}

	/**
	 * Only the ' ' character counts, so a tab makes input non-empty; an empty string returns true
	 * because the loop never runs.
	 */
	public boolean isEmptySpaces(String input) {
		boolean result = true;
		char thisChar ;  
		int length = input.length();       
		for (int i = 0; i < length; i++) {       
			thisChar = input.charAt(i);       
			if (thisChar != ' ') {      
				result = false;
				break;
			}      
		}       
		return result; 
	} 
	
	public int getTypeCode() {
		return 100;
	}
	
	public String getTypeName() {
		return "REQUIRED";
	}
	
}
