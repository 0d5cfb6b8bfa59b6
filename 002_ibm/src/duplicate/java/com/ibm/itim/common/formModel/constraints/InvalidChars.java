package com.ibm.itim.common.formModel.constraints;

import com.ibm.itim.common.formModel.TextUtility;

public class InvalidChars extends ConstraintImpl {

	public InvalidChars (){
		super();
		//this constraint requires a String param
		paramType = "string";
	}

	public boolean isValid(String input, String param) {
		boolean check = true;

  		//Constrant requires a string parameter
  		//Set the parameters from the constraint information
  		if ((param == null) || (param.equals(""))) {
  			return check;
  		} else {
  			// now unescape any /n /r etc.
  			param = TextUtility.unEscapeSpecialCharacters(param); 
  		}  		
  		
  		//If the input is blank or null, valid
  		if ((input == null) || (input.equals(""))){
  			return true;
  		}  		
  		
  		//check the input to see if the properties list
  		//InvalidChars are within it
  		if (this.containsInvalidChars(input, param)){
			setMessageCode(ConstraintFactory.CONTAINS_INVALID_CHARS);
			return false;
  		}

 	   	return check;
	}
	
	//This method does the check as to whether the input string contains any
	//invalid characters in the param string
	//@param String input: This is the string that is being tested against the constraints
	//@param String param: This contains the list of invalid chars
	//@return boolean - TRUE: if the input contains invalid chars
	//				  - FALSE: if the input does not contain invalid chars
	public boolean containsInvalidChars (String input, String param){
		// Any character of param found in input is a failure; for example param "<>" rejects
		// "a<b".
		boolean result = false;
		try{
			for(int i=0; i< param.length(); i++){
				char invalidChar = param.charAt(i);
				if (input.indexOf(invalidChar) != -1){
					result = true;
					break;
				}
			}
		}
		catch (Exception e){
			result = true;
		}
		return result;
	}
	
	//Returns the Type code of the Constrant impl. 
	//It can be used for comparison
	public int getTypeCode(){
		return 110;
	}
		
	//Returns the Constraint type name of the Constraint impl. in string
	public String getTypeName(){
		return "INVALID_CHARS";
	}
}
