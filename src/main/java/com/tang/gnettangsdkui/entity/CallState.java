package com.tang.gnettangsdkui.entity;

/**
 * State of the current call, as TangSDKInstance reports it to the call screen.
 */
public enum CallState {
    CallState_Idle,          // 没有通话
    CallState_Init,          // 发起方等待入会/接听方振铃
    CallState_StartCall,     // 接听后正在入会
    CallState_Waiting,       // 发起方已入会，等待对方加入
    CallState_Calling,       // 通话中
    CallState_Disconnected,  // 网络断开，等待重连
    CallState_ReConnecting,  // 正在重连
    CallState_Ended          // 通话结束
}
