package com.ibm.itim.common.formModel.constraints;

public class ASCII8 extends ConstraintImpl {

	/**
	 * A null param throws here, and only a case-insensitive "true" turns the check on.
	 */
	public boolean isValid(String input, String param) {
		//Constrant requires a boolean parameter
		if(param.equalsIgnoreCase("true")){
			
			//Check if string is composed of ASCII8 characters
			for (int i=0; i<input.length(); i++) {
				char ch=input.charAt(i);
				
				// Only chars of 256 or more fail; for example 'é' (233) >> 8 is 0 and passes,
				// while '€' (8364) >> 8 is 32 and fails.
				if ((ch >> 8) > 0) {
					setMessageCode(ConstraintFactory.INVALID_ASCII8);
					return false;
				}
			}
			return true;
		}
		else
			return true;
	}

	//Returns the Type code of the Constraint impl. 
	//It can be used for comparison
	public int getTypeCode(){
		return 103;
	}
		
	//Returns the Constraint type name of the Constraint impl. in string
	public String getTypeName(){
		return "ASCII8";
	}			
}
