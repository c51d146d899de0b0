/*
 * ActiveAndroid row in the duty table holding one duty name; the name column is unique, so saving
 * a duplicate name replaces the existing row.
 */
package com.mivinia.call.dao;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

@Table(name = "duty")
public class DutyBean extends Model implements Serializable {
    @Column(name = "dutyName", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    @Expose
    public String dutyName;

}
