package com.sellelor.calendarsdk.activity.select;

import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.Discussion;
import com.sellelor.calendarsdk.entity.ExternalContact;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 一次选人过程中各选人界面共享的已选数据。
 * UI 数据：界面上显示为已勾选的人员与部门；实际数据：选完时交给 SelectFromWhere.doneSelect 的全部对象
 * （人员、本人、外部参会人、部门、讨论组）。默认已选的人员只以 id 记录，不在两者之中。
 */
public class SelectedDataStore {

    private static final SelectedDataStore instance = new SelectedDataStore();
    private static boolean defaultIncludeMe;

    private final ArrayList<Object> checkedUIData = new ArrayList<>();
    private final ArrayList<Object> checkedRealData = new ArrayList<>();
    private int[] selectedContacters;
    private List<ExternalContact> out = new ArrayList<>();

    private SelectedDataStore() {
    }

    public static SelectedDataStore getIntance() {
        return instance;
    }

    /**
     * 本人是否默认在已选之中（不可取消）
     */
    public static void setDefaultIncludeMe(boolean includeMe) {
        defaultIncludeMe = includeMe;
    }

    public boolean isDefaultIncludeMe() {
        return defaultIncludeMe;
    }

    /**
     * 已选的总人数：默认已选的 id 与实际数据中的人员（按 id 去重），加上其他已选对象（外部参会人等）
     */
    public static int getSelectedContacterCount(int[] defaultIds) {
        Set<Integer> userIds = new HashSet<>();
        if (defaultIds != null) {
            for (int id : defaultIds) {
                userIds.add(id);
            }
        }
        int others = 0;
        for (Object object : instance.checkedRealData) {
            if (object instanceof Contacter) {
                userIds.add(((Contacter) object).userID);
            } else if (object != null) {
                others++;
            }
        }
        return userIds.size() + others;
    }

    /**
     * 默认已选的人员 id
     */
    public void setSelectedContacters(int[] userIds) {
        selectedContacters = userIds;
    }

    public int[] getSelectedContacters() {
        return selectedContacters;
    }

    /**
     * 进入选人前已有的外部参会人
     */
    public void setOut(List<ExternalContact> out) {
        this.out = new ArrayList<>(out);
    }

    public List<ExternalContact> getOut() {
        return out;
    }

    public void addCheckedUIData(Object object) {
        if (!checkedUIData.contains(object)) {
            checkedUIData.add(object);
        }
    }

    public void addCheckedRealData(Object object) {
        if (object != null && !checkedRealData.contains(object)) {
            checkedRealData.add(object);
        }
    }

    /**
     * 取消选择：从 UI 数据与实际数据中一并移除
     */
    public void removeCheckedUIData(Object object) {
        checkedUIData.remove(object);
        checkedRealData.remove(object);
    }

    public List<Object> getCheckedUIData() {
        return checkedUIData;
    }

    public ArrayList<Object> getCheckedRealData() {
        return checkedRealData;
    }

    /**
     * 整个讨论组作为一个会话被选中
     */
    public void addGroup(Discussion discussion) {
        addCheckedRealData(discussion);
    }

    /**
     * 选中讨论组的成员
     */
    public void addGroupContacters(Discussion discussion, List<Contacter> contacters) {
        for (Contacter contacter : contacters) {
            addCheckedUIData(contacter);
            addCheckedRealData(contacter);
        }
    }

    /**
     * 已选（含默认已选）
     */
    public boolean exist(Contacter contacter) {
        if (checkedRealData.contains(contacter)) {
            return true;
        }
        if (selectedContacters != null) {
            for (int id : selectedContacters) {
                if (id == contacter.userID) {
                    return true;
                }
            }
        }
        return false;
    }

    public void clear() {
        checkedUIData.clear();
        checkedRealData.clear();
        selectedContacters = null;
        out = new ArrayList<>();
        defaultIncludeMe = false;
    }
}
