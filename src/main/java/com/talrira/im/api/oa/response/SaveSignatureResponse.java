/*
 * Response for the signature-saving call: it adds an image URL field, with a getter and setter, to
 * the base OA response.
 */
package com.talrira.im.api.oa.response;

import com.talrira.im.api.base.BaseResponseOA;

public class SaveSignatureResponse extends BaseResponseOA {

    String imageURL;
    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
}
