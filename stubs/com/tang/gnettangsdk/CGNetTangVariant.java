// Stand-in for the native Tang conferencing engine (not served by any registry): typed property value.
package com.tang.gnettangsdk;

/**
 * A property value: a type tag (getVt(), a TANG_VARENUM swigValue) and the value for that type.
 * Each typed setter also sets the tag. Getters return the stored field whatever the tag is.
 */
public class CGNetTangVariant {
    private int vt = TANG_VARENUM.TANG_VT_EMPTY.swigValue();
    private long uintVal;
    private int intVal;
    private boolean boolVal;
    private String pUtf8Val;

    public CGNetTangVariant() {
    }

    public CGNetTangVariant(String value) {
        setPUtf8Val(value);
    }

    public int getVt() {
        return vt;
    }

    public long getUintVal() {
        return uintVal;
    }

    public void setUintVal(long value) {
        vt = TANG_VARENUM.TANG_VT_UINT.swigValue();
        uintVal = value & 0xFFFFFFFFL;
    }

    public int getIntVal() {
        return intVal;
    }

    public void setIntVal(int value) {
        vt = TANG_VARENUM.TANG_VT_I4.swigValue();
        intVal = value;
    }

    public boolean getBoolVal() {
        return boolVal;
    }

    public void setBoolVal(boolean value) {
        vt = TANG_VARENUM.TANG_VT_BOOL.swigValue();
        boolVal = value;
    }

    public String getPUtf8Val() {
        return pUtf8Val;
    }

    public void setPUtf8Val(String value) {
        vt = TANG_VARENUM.TANG_VT_BSTR.swigValue();
        pUtf8Val = value;
    }

    static CGNetTangVariant ofUint(long value) {
        CGNetTangVariant v = new CGNetTangVariant();
        v.setUintVal(value);
        return v;
    }

    static CGNetTangVariant ofBool(boolean value) {
        CGNetTangVariant v = new CGNetTangVariant();
        v.setBoolVal(value);
        return v;
    }

    CGNetTangVariant copy() {
        CGNetTangVariant v = new CGNetTangVariant();
        v.copyFrom(this);
        return v;
    }

    void copyFrom(CGNetTangVariant other) {
        vt = other.vt;
        uintVal = other.uintVal;
        intVal = other.intVal;
        boolVal = other.boolVal;
        pUtf8Val = other.pUtf8Val;
    }

    /** Same type and same value for that type. */
    boolean sameValue(CGNetTangVariant other) {
        if (other == null || vt != other.vt) {
            return false;
        }
        if (vt == TANG_VARENUM.TANG_VT_UINT.swigValue()) {
            return uintVal == other.uintVal;
        } else if (vt == TANG_VARENUM.TANG_VT_I4.swigValue()) {
            return intVal == other.intVal;
        } else if (vt == TANG_VARENUM.TANG_VT_BOOL.swigValue()) {
            return boolVal == other.boolVal;
        } else if (vt == TANG_VARENUM.TANG_VT_BSTR.swigValue()) {
            return pUtf8Val == null ? other.pUtf8Val == null : pUtf8Val.equals(other.pUtf8Val);
        }
        return true;
    }

    @Override
    public String toString() {
        if (vt == TANG_VARENUM.TANG_VT_UINT.swigValue()) {
            return "UINT:" + uintVal;
        } else if (vt == TANG_VARENUM.TANG_VT_I4.swigValue()) {
            return "I4:" + intVal;
        } else if (vt == TANG_VARENUM.TANG_VT_BOOL.swigValue()) {
            return "BOOL:" + boolVal;
        } else if (vt == TANG_VARENUM.TANG_VT_BSTR.swigValue()) {
            return "BSTR:" + pUtf8Val;
        }
        return "EMPTY";
    }
}
