package com.ibm.itim.common.formModel.constraints;

public class ASCII7 extends ConstraintImpl {

	/**
	 * A null param throws here, and only a case-insensitive "true" turns the check on.
	 */
	public boolean isValid (String input, String param) {
		//Constrant requires a boolean parameter
		if(param.equalsIgnoreCase("true")){
			
			//Check if string is composed of ASCII7 characters
			for (int i=0; i<input.length(); i++) {
				char ch=input.charAt(i);			
				
				// Any char of 128 or more leaves a nonzero value after the shift; for example 'é'
				// (233) >> 7 is 1, while 'z' (122) >> 7 is 0.
				if ((ch >> 7) > 0) {
					setMessageCode(ConstraintFactory.INVALID_ASCII7);
					return false;
				}
			}
			return true;
		}
		else
			return true;
	}
	
	//Returns the Type code of the Constrant impl. 
	//It can be used for comparison
	public int getTypeCode(){
		return 102;
	}
		
	//Returns the Constraint type name of the Constraint impl. in string
	public String getTypeName(){
		return "ASCII7";
	}
	
}
