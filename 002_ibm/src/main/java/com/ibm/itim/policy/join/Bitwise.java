package com.ibm.itim.policy.join;

/** BITWISE_AND / BITWISE_OR (the Boolean join reads the directive's type). */
public class Bitwise extends Boolean {
}
