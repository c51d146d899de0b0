/*
 * Holds a base URL string that stays null until some caller assigns it.
 */
package com.mivinia.call.util;

/**
 * URL的存放处
 */
public class UrlUtlis {
    public static String BASE_CONTACT_URL;
}
