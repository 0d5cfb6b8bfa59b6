package com.ibm.itim.migration;

import java.util.Vector;

/**
 * A person read from the eNRole database (employee, business partner employee or entity): its
 * DN, its employee number, name and login, and the lines of its LDIF entry. The code of its
 * organization (<code>key</code>) is only given; nothing asks for it.
 */
public class EmpInfo {
    private String empDn;
    private String empNum;
    private String empName;
    private String empLogin;
    private Vector empElements;

    /**
     * key is accepted but not stored.
     */
    public EmpInfo(String dn, String key, String empNum, String name, String login, Vector ldif) {
        this.empDn = dn;
        this.empNum = empNum;
        this.empName = name;
        this.empLogin = login;
        // the caller empties its vector for the next entry
        this.empElements = new Vector(ldif);
    }

    public boolean checkEmpLogin(String login) {
        // A null login never matches; a null stored login throws NullPointerException.
        return empLogin.equals(login);
    }

    public boolean checkEmpNum(String num) {
        // A null stored number throws NullPointerException.
        return empNum.equals(num);
    }

    public String getEmpDn() {
        return empDn;
    }

    public String getEmpNum() {
        return empNum;
    }

    public String getEmpName() {
        return empName;
    }

    public int getEmpElementCnt() {
        return empElements.size();
    }

    public String getEmpElement(int i) {
        // i is 0-based and below getEmpElementCnt(); anything outside throws
        // ArrayIndexOutOfBoundsException.
        return (String) empElements.elementAt(i);
    }

    public void removeEmpElement() {
        // Empties only this copy; the caller's vector is untouched.
        empElements.removeAllElements();
    }
}
