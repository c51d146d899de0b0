/*
 * Static pass-throughs: file-opening intents, size text and type icons come from the FileTypeUtils
 * singleton, and opening a conversation goes to RongIM's startConversation with context, type,
 * target and title. Nothing is stored, so the methods can be called in any order.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;

import io.rong.imkit.utils.FileTypeUtils;
import io.rong.imlib.model.Conversation;

public class ResolveRongcloudVersion {

    public static Intent getOpenFileIntent(String realLocation,String path){
          return  FileTypeUtils.getInstance().getOpenFileIntent(realLocation,path);
    }
    public static String formatFileSize(long size){
         return FileTypeUtils.getInstance().formatFileSize(size);
    }
    public static int fileTypeImageId(String fileName){
        return FileTypeUtils.getInstance().fileTypeImageId(fileName);
    }

    public static void startConversation(Context context, Conversation.ConversationType conversationType
            ,String targetId,String title,long fixedMsgSentTime){
        RongIM.getInstance().startConversation(context, conversationType, targetId, title);
    }



}
