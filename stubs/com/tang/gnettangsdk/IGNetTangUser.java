// Stand-in for the native Tang conferencing engine (not served by any registry): a conference member.
package com.tang.gnettangsdk;

/**
 * A member of the conference. Properties: "userID" (UINT, fixed), "userName" (BSTR), "role"
 * (UINT, USERROLE_* bits), "audioStatus" (UINT, AUDIOSTATUS_* bits), "videoStatus" (UINT, 1 while
 * sharing a camera), "isSpeaking" (UINT), and any other name set with setPropertyValue. A change
 * to a member of the joined conference is reported through onUserPropertyChanged.
 */
public class IGNetTangUser {
    private final IGNetTangConference m_conf;
    private final long m_userID;
    final TangPropertyStore m_props = new TangPropertyStore();

    IGNetTangUser(IGNetTangConference conf, long userID, String userName, long role) {
        m_conf = conf;
        m_userID = userID;
        m_props.put("userID", CGNetTangVariant.ofUint(userID));
        m_props.put("userName", new CGNetTangVariant(userName));
        m_props.put("role", CGNetTangVariant.ofUint(role));
        m_props.put("audioStatus", CGNetTangVariant.ofUint(0));
        m_props.put("videoStatus", CGNetTangVariant.ofUint(0));
        m_props.put("isSpeaking", CGNetTangVariant.ofUint(0));
    }

    public long getUserID() {
        return m_userID;
    }

    public String getUserName() {
        CGNetTangVariant v = new CGNetTangVariant();
        m_props.get("userName", v);
        return v.getPUtf8Val();
    }

    public int getPropertyValue(String propName, CGNetTangVariant value) {
        return m_props.get(propName, value);
    }

    /** -1 for "userID" or a missing name/value. */
    public int setPropertyValue(String propName, CGNetTangVariant value) {
        if (propName == null || value == null || "userID".equals(propName)) {
            return -1;
        }
        m_conf.changeUserProperty(this, propName, value);
        return 0;
    }

    long uint(String propName) {
        return m_props.getUint(propName);
    }

    boolean isHost() {
        return (uint("role") & gnettangsdkConstants.USERROLE_HOST) != 0;
    }
}
