/*
 * One email address with a primary flag and an int type, one of the constants 0 to 4.
 */
package com.ibm.itim.ui.api;

public interface PeopleToolsEmail
{

    int BLACKBERRY = 0;
    int BUSINESS = 1;
    int HOME = 2;
    int WORK = 3;
    int OTHER = 4;

    int getEmailType();

    String getEmailAddress();

    boolean isPrimary();

    void setPrimary(boolean primary);

    void setEmailType(int i);

    void setEmailAddress(String string);

}
