package com.ibm.itim.common.formModel.constraints;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.RESyntax;

import java.util.StringTokenizer;

public class IPV4 extends ConstraintImpl {

	/**
	 * A null param throws here, and only a case-insensitive "true" turns the check on.
	 */
	public boolean isValid(String input, String param ) {
		//Constrant requires a boolean parameter
		if(param.equalsIgnoreCase("true")){
			//check if the string is composed of the format i.e. "(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})"
			boolean check = true;
			String IPv4address = "(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})";
			try{
				RE reg = null;
				RESyntax res = RESyntax.RE_SYNTAX_PERL5_S;
				// This changes the shared RE_SYNTAX_PERL5_S object for every user of that
				// constant, not a copy.
				res.set(2);    
				reg = new RE(IPv4address, 0, res);
			
				check = reg.isMatch(input);
				if (check){
					//Check if IPv4 is composed of digits in the range of 0-255 on each block
					StringTokenizer st = new StringTokenizer(input,".");
					while(st.hasMoreTokens()){
					        if ((Integer.parseInt(st.nextToken())) > 255) {
						   check=false;
						}//endif
					}//end while		
				}//end if		
				else{
					setMessageCode(ConstraintFactory.INVALID_IPV4_FORMAT);
					return check;
				}//end else	
			 	
				if (!check)	
					setMessageCode(ConstraintFactory.INVALID_IPV4_RANGE);					
			}			
			catch (REException e) {
				//Technially this should never happen, but if it does let's stay current										
				System.out.println ("Wrong pattern used in IPv4 checking");
				return false;
			}			    	
			
			return check;	
		}
		else
			return true;	
	}
	
	//Returns the Type code of the Constrant impl. 
	//It can be used for comparison
	public int getTypeCode(){
		return 107;
	}
		
	//Returns the Constraint type name of the Constraint impl. in string
	public String getTypeName(){
		return "IPV4";
	}
}
