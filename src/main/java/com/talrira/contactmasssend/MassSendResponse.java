/*
 * Server response wrapper whose data payload, MassSendData, declares no fields.
 */
package com.talrira.contactmasssend;

import com.talrira.im.api.base.BaseResponsei3;

import java.io.Serializable;

public class MassSendResponse extends BaseResponsei3<MassSendResponse.MassSendData> {

    public static final class MassSendData implements Serializable {

    }
}
