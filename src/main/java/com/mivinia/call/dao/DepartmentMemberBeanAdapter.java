/*
 * Wraps a DepartmentMemberBean and exposes its imId, displayName, portraitUri and phone through
 * getters, which read the wrapped bean's fields on each call.
 */
package com.mivinia.call.dao;

/***
 * 部门DepartmentMemberBean 适配器
 * */
public class DepartmentMemberBeanAdapter {
    private final DepartmentMemberBean adaptee;

    public DepartmentMemberBeanAdapter(DepartmentMemberBean data){
        adaptee=data;
    }
   public String getImId(){
        return adaptee.imId;
    }
    public String getDisplayName(){

        return adaptee.displayName;
    }
    public String getPortraitUri(){
        return adaptee.portraitUri;
    }
    public String getPhone(){
        return adaptee.phone;
    }
}
