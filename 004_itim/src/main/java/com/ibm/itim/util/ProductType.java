package com.ibm.itim.util;

/**
 * Constants representing the product type.
 */
public abstract interface ProductType {

    /**
     * These values are not the same as the product name string compared in PasswordHelper.
     */
    public final static String EXPRESS = "EXPRESS";

    public final static String ENTERPRISE = "ENTERPRISE";

}
