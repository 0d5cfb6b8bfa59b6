/*
 * Parses and prints bit strings written as a quoted run of digits followed by B, such as '101'B,
 * keeping one boolean per digit.
 */
package com.ibm.directory;

public class BitString {
    private boolean[] bitValues = null;
    
    public BitString(String string) {
        // The three dropped characters are the two quotes and the B: '101'B has length 6, giving 3
        // bits read from indexes 1 to 3. Any digit other than '1' reads as false.
        bitValues = new boolean[string.length() - 3];
        for (int i = 0 ; i < string.length() - 3 ; i++) {
            if (string.charAt(i + 1) == '1') {
                bitValues[i] = true;
            } else {
                bitValues[i] = false;
            }
        }    	
    }
    
    public boolean[] getValues() {
        return bitValues;
    }
    
    public String toString() {
        String bitString = "'";
        for (int i = 0 ; i < bitValues.length ; i++) {
            if (bitValues[i] == true) {
                bitString += "1";
            } else {
                bitString += "0";
            }
        }    	
        return bitString + "'B";
    }
}
