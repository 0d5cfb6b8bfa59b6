package com.ibm.itim.common.formModel.constraints;

/**
 * Builds a rule from its type code.
 */
public class ConstraintFactory implements ConstraintCodes {

    /**
     * A new rule of the given code, or null for an unknown code.
     */
    public static ConstraintType create(int typeCode) {
        // Each case must match its rule's getTypeCode: 101 gives ASCIIOnly, which reports 101.
        // Code 109, like any unknown code, gives null. Every call makes a new rule, so a message
        // code recorded by one check stays with that object.
        switch (typeCode) {
        case 100: return new Required();
        case 101: return new ASCIIOnly();
        case 102: return new ASCII7();
        case 103: return new ASCII8();
        case 104: return new IntegerOnly();
        case 105: return new DomainName();
        case 106: return new EMail();
        case 107: return new IPV4();
        case 108: return new IPV6();
        case 110: return new InvalidChars();
        case 111: return new MaxLength();
        case 112: return new MinLength();
        case 113: return new MaxValue();
        case 114: return new MinValue();
        case 115: return new MaxLines();
        default: return null;
        }
    }
}
