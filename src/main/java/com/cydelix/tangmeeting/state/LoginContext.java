package com.cydelix.tangmeeting.state;

import com.cydelix.TangSdkApp;
import com.cydelix.tangmeeting.util.SharedUtils;

/**
 * The logged-in account of the meeting SDK: who it is, whether it is a trial account (and has
 * applied for a full one), and how many phone participants its meetings may invite. The contact
 * sync marks are kept across starts.
 */
public class LoginContext {
    private static final String KEY_SYNC_CONTACT_UNCOMPLETE = "syncContactUnComplete";
    private static LoginContext instance;

    private int loginUserId;
    private String email;
    private String mobile;
    private boolean trailUser;
    private boolean applyed;
    /** Nothing logs the SDK in to say otherwise: a meeting's usual scale of phone participants. */
    private int confscalePSTN = 25;
    private boolean firstRequestContact = true;

    private LoginContext() {
    }

    public static synchronized LoginContext getInstance() {
        if (instance == null) {
            instance = new LoginContext();
        }
        return instance;
    }

    public int getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(int loginUserId) {
        this.loginUserId = loginUserId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isTrailUser() {
        return trailUser;
    }

    public void setTrailUser(boolean trailUser) {
        this.trailUser = trailUser;
    }

    /** The trial account has applied for a full account. */
    public boolean getApplyed() {
        return applyed;
    }

    public void setApplyed(boolean applyed) {
        this.applyed = applyed;
    }

    /** How many phone participants a meeting may invite. */
    public int getConfscalePSTN() {
        return confscalePSTN;
    }

    public void setConfscalePSTN(int confscalePSTN) {
        this.confscalePSTN = confscalePSTN;
    }

    /** True until the phone's contacts were read once in this run. */
    public boolean isFirstRequestContact() {
        return firstRequestContact;
    }

    public void setFirstRequestContact(boolean firstRequestContact) {
        this.firstRequestContact = firstRequestContact;
    }

    /** The last upload of the phone's contacts was left unfinished. */
    public boolean isSyncContactUnComplete() {
        return (Boolean) SharedUtils.get(TangSdkApp.getAppContext(), KEY_SYNC_CONTACT_UNCOMPLETE + loginUserId, false);
    }

    public void setSyncContactUnComplete(boolean unComplete) {
        SharedUtils.put(TangSdkApp.getAppContext(), KEY_SYNC_CONTACT_UNCOMPLETE + loginUserId, unComplete);
    }
}
