// Stand-in for the Primeton app-store SDK's app record (not served by any registry): an empty Gson-readable bean.
package com.primeton.emp.client.model;

/**
 * The app reads an array of these from the store's local app list with Gson and hands it on
 * unchanged; no field is read by the app, so none is declared here.
 */
public class AppInfoModel {
}
