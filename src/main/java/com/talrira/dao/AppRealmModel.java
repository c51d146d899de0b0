/*
 * Module that includes every model class in the configuration.
 */
package com.talrira.dao;

import io.realm.annotations.RealmModule;

@RealmModule(allClasses = true)
public class AppRealmModel {

}
