/*
 * Response model whose payload, MasterInfo, is a Serializable class with no fields.
 */
package com.talrira.im;

import com.talrira.im.api.base.BaseResponsei3;

import java.io.Serializable;

public class MasterChangeResponse extends BaseResponsei3<MasterChangeResponse.MasterInfo> {

    public static  class MasterInfo implements Serializable{
    }

}
