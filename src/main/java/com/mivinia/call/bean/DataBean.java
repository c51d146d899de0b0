/*
 * Response model holding an integer code and a ResultBean. The useful parts of ResultBean are the
 * department list, the department member list, a version number and rangeMD5Str, while its other
 * four fields are typed as Object. Every field is private and is reached only through its getter
 * and setter. The class extends BaseResultBean.
 */
package com.mivinia.call.bean;

import com.mivinia.call.dao.DepartmentItem;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.net.BaseResultBean;

import java.util.List;

public class DataBean extends BaseResultBean{

    /**
     * getCode and setCode read and write this field, which DataBean itself declares.
     */
    private int code;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Payload of the response; any field that was never set stays null, including both lists, so
     * readers should check before iterating.
     */
    public static class ResultBean {

        /**
         * CallBridgeManager.cleanDB removes a user preference stored under this same name,
         * "rangeMD5Str".
         */
        private String rangeMD5Str;
        private long version;
        /**
         * These four fields are typed Object, so whatever value is assigned is kept as is, and
         * readers must cast it before using it.
         */
        private Object user;
        private Object friends;
        private Object blacklist;
        private Object group;
        private List<DepartmentMemberBean> deptMembers;
        private List<DepartmentItem> depts;

        public String getRangeMD5Str() {
            return rangeMD5Str;
        }

        public void setRangeMD5Str(String rangeMD5Str) {
            this.rangeMD5Str = rangeMD5Str;
        }

        public List<DepartmentMemberBean> getDeptMembers() {
            return deptMembers;
        }

        public void setDeptMembers(List<DepartmentMemberBean> deptMembers) {
            this.deptMembers = deptMembers;
        }

        public List<DepartmentItem> getDepts() {
            return depts;
        }

        public void setDepts(List<DepartmentItem> depts) {
            this.depts = depts;
        }

        public long getVersion() {
            return version;
        }

        public void setVersion(long version) {
            this.version = version;
        }

        public Object getUser() {
            return user;
        }

        public void setUser(Object user) {
            this.user = user;
        }

        public Object getFriends() {
            return friends;
        }

        public void setFriends(Object friends) {
            this.friends = friends;
        }

        public Object getBlacklist() {
            return blacklist;
        }

        public void setBlacklist(Object blacklist) {
            this.blacklist = blacklist;
        }

        public Object getGroup() {
            return group;
        }

        public void setGroup(Object group) {
            this.group = group;
        }
    }
}
