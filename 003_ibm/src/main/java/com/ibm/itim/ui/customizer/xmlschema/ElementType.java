/*
 * Declares 64 int codes, one per element type of the instance document, numbered 0 to 63 with no
 * gaps and assigned in alphabetical order of their names. A code can therefore pick a switch case
 * or index an array of length 64. A class can implement this constants-only interface to use the
 * names unqualified.
 */
package com.ibm.itim.ui.customizer.xmlschema;

/**
 * The <code>ElementType</code> class defines the element types for
 * the instance document.
 */
public interface ElementType
{
   /**
    * Numbering starts at zero, so each code equals its position in the alphabetical list and can
    * be used directly as an array index.
    */
   public static final int A = 0;
   public static final int ADDRESSINPUT = 1;
   public static final int AREACODE = 2;
   public static final int BASE = 3;
   public static final int BODY = 4;
   public static final int CHECKBOX = 5;
   public static final int CITY = 6;
   public static final int COMBOITEM = 7;
   public static final int CONSTRAINT = 8;
   public static final int COUNTRY = 9;
   public static final int COUNTRYCODE = 10;
   public static final int DATA = 11;
   public static final int DATEINPUT= 12;
   public static final int DAY = 13;
   public static final int EDITABLETEXTLIST = 14;
   public static final int EXTENSION = 15;
   public static final int FILTER = 16;
   public static final int FOOTER = 17;
   public static final int FORM = 18;
   public static final int FORMELEMENT = 19;
   public static final int HEAD = 20;
   public static final int HOST = 21;
   public static final int IMG = 22;
   public static final int INNERROW = 23;
   public static final int INNERTABLE = 24;
   public static final int INPUT = 25;
   public static final int IPADDRESS = 26;
   public static final int LABEL = 27;
   public static final int LOGINHOURS = 28;
   public static final int MESSAGE = 29;
   public static final int MONTH = 30;
   public static final int OPTION = 31;
   public static final int PAGE = 32;
   public static final int PAGEFACTORY = 33;
   public static final int PARAMETER = 34;
   public static final int PASSWORDPOPUP = 35;
   public static final int PATH = 36;
   public static final int PHONE = 37;
   public static final int PHONENUMBER = 38;
   public static final int PICTURE = 39;
   public static final int PROFILE = 40;
   public static final int PROTOCOL = 41;
   public static final int QUOTE = 42;
   public static final int RADIOGROUP = 43;
   public static final int RESOURCELOCATION = 44;
   public static final int SEARCHCONTROL = 45;
   public static final int SEARCHFILTER = 46;
   public static final int SELECT = 47;
   public static final int SIZE = 48;
   public static final int STATE = 49;
   public static final int STREET = 50;
   public static final int SUBFORM = 51;
   public static final int TAB = 52;
   public static final int TABBEDFORM = 53;
   public static final int TEXTAREA = 54;
   public static final int TIME = 55;
   public static final int TIMEZONE = 56;
   public static final int TITLE = 57;
   public static final int TYPE = 58;
   public static final int UMASK = 59;
   public static final int URL = 60;
   public static final int VALUE = 61;
   public static final int YEAR = 62;
   /**
    * ZIP holds the highest code, so a table indexed by code needs 64 slots. A new type added at
    * the end takes 64, but one inserted in alphabetical order would shift every later code. These
    * are compile-time constants that Java copies into the classes that use them, so changing a
    * value means recompiling those classes.
    */
   public static final int ZIP = 63;
}
