// Stand-in for OkGo 2.x (not served by any registry): a GET request; all params go into the query.
package com.lzy.okgo.request;

import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    Request buildRequest() {
        return newBuilder(buildUrl(allParams())).get().build();
    }
}
