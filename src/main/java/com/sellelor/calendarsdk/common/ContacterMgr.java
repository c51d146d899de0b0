package com.sellelor.calendarsdk.common;

import android.content.Context;

import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.rest.conf.UCConfClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组织联系人的内存缓存：登录后从会议服务器载入，选人界面直接从缓存显示。
 * 名称带 FromServer 的方法访问网络，须在后台线程调用。
 */
public class ContacterMgr {

    private static final ContacterMgr instance = new ContacterMgr();

    /**
     * 按拼音排好序的联系人
     */
    private List<Contacter> contacters = new ArrayList<>();
    private final Map<Integer, Contacter> contacterMap = new HashMap<>();

    private ContacterMgr() {
    }

    public static ContacterMgr getInstance() {
        return instance;
    }

    /**
     * 缓存中的全部联系人（按拼音），未载入时为空表
     */
    public synchronized List<Contacter> getContacters() {
        return new ArrayList<>(contacters);
    }

    /**
     * 缓存中的联系人，没有时为 null；不访问网络
     */
    public synchronized Contacter getContacter(int userId) {
        return contacterMap.get(userId);
    }

    public Contacter getContacterFromCache(int userId) {
        return getContacter(userId);
    }

    /**
     * 先查缓存，没有时向服务器查询并放入缓存；找不到时为 null
     */
    public Contacter loadContacter(int userId) {
        Contacter contacter = getContacter(userId);
        if (contacter != null) {
            return contacter;
        }
        ReturnMessage rm = UCConfClient.getInstance().getContacters(Collections.singletonList(String.valueOf(userId)));
        if (rm.isSuccessFul()) {
            @SuppressWarnings("unchecked")
            List<Contacter> found = (List<Contacter>) rm.body;
            if (!found.isEmpty()) {
                synchronized (this) {
                    contacterMap.put(userId, found.get(0));
                }
                return found.get(0);
            }
        }
        return null;
    }

    /**
     * 从服务器重新载入组织的全部联系人并替换缓存；body 为 List&lt;Contacter&gt;
     */
    public ReturnMessage getContactersFromServer(Context context) {
        ReturnMessage rm = UCConfClient.getInstance().listContacters(null);
        if (rm.isSuccessFul()) {
            @SuppressWarnings("unchecked")
            List<Contacter> list = (List<Contacter>) rm.body;
            synchronized (this) {
                contacters = new ArrayList<>(list);
                contacterMap.clear();
                for (Contacter contacter : list) {
                    contacterMap.put(contacter.userID, contacter);
                }
            }
        }
        return rm;
    }

    /**
     * 可开云会议的人员；body 为 List&lt;Contacter&gt;，不改缓存
     */
    public ReturnMessage getCloudUserFromServer() {
        return UCConfClient.getInstance().listContacters("cloud");
    }

    /**
     * 可分派任务的人员；body 为 List&lt;Contacter&gt;，不改缓存
     */
    public ReturnMessage getTaskUserFromServer() {
        return UCConfClient.getInstance().listContacters("task");
    }

    /**
     * 退出登录时清空
     */
    public synchronized void clear() {
        contacters = new ArrayList<>();
        contacterMap.clear();
    }
}
