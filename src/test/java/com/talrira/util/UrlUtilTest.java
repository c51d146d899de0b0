package com.talrira.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilTest {

    @Test
    public void putParamsReplacesTheQueryAndGetParamsReadsItBack() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("usertoken", "t1");
        params.put("uid", "u1");
        String url = UrlUtil.putParams("http://h/p?old=1", params);
        assertEquals("http://h/p?usertoken=t1&uid=u1", url);
        assertEquals(params, UrlUtil.getParams(url + "&flag"));
    }
}
