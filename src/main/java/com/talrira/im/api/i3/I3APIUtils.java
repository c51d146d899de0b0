/*
 * Builds the app's i3 HTTP requests and sends them through OkGo, handing each one a
 * BaseModelCallbacki3 that parses the reply. Most calls add the current user token to the URL
 * through getUrlWithToken. They then post a JSON body, a multipart form or a query string. Image
 * and file mass sends chain two requests: uploadFile runs first, and on success a second post
 * carries the returned URL, with errors and completion passed on to the caller's callback. Voice
 * content is base64-encoded from a local file before sending; if encoding fails, the caller is
 * told and no request goes out.
 */
package com.talrira.im.api.i3;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.talrira.contactmasssend.FileDownListResponse;
import com.talrira.contactmasssend.FileUploadResponse;
import com.talrira.contactmasssend.MassSendModel;
import com.talrira.contactmasssend.MassSendResponse;
import com.talrira.im.MasterChangeResponse;
import com.talrira.im.api.base.BaseModelCallbacki3;
import com.talrira.im.api.base.BaseResponsei3;
import com.talrira.im.api.base.StringResponseI3;
import com.talrira.im.api.i3.response.AddEmoticonResponse;
import com.talrira.im.api.i3.response.EmoticonListResponse;
import com.talrira.im.api.i3.response.HosturlremoteResponse;
import com.talrira.im.api.i3.response.I3EmptyResponse;
import com.talrira.im.api.i3.response.I3GroupsResponse;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.FileUtils;
import com.talrira.im.utils.ListUtils;
import com.talrira.im.utils.LogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class I3APIUtils {
    /**
     * Page length used when myEmoticonsWithToken is called without an explicit length.
     */
    private static final int DEFAULT_PER_PAGE_SIZE = 100;

    private static I3APIUtils instance = null;

    public static I3APIUtils getInstance() {
        if(instance == null) {
            instance = new I3APIUtils();
        }
        return instance;
    }

    /**
     * Returns a new map that holds usertoken only when the token is non-empty; otherwise the map
     * is empty, so callers that merge it send no token field.
     */
    private Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap();
        String token = AppUtils.getTokenInfo().getUserToken();
        if(!TextUtils.isEmpty(token)) {
            params.put("usertoken", token);
        }
        return params;
    }

    /**
     * Appends the token as the first query parameter, so the path must not already contain '?'.
     * Example: 'i3/emoticon/add' becomes 'i3/emoticon/add?usertoken=abc'; an empty token leaves
     * the path unchanged.
     */
    private String getPathWithToken(String path) {
        String token = AppUtils.getTokenInfo().getUserToken();
        if(!TextUtils.isEmpty(token)) {
            path += "?usertoken=" + token;
        }
        return path;
    }

    /**
     * The token is added before AppUtils.getApiUrl turns the path into a full URL.
     */
    private String getUrlWithToken(String path) {
        String pathWithToken = getPathWithToken(path);
        return AppUtils.getApiUrl(pathWithToken);
    }

    /**
     * Posts the group id and the heir id as one JSON object to the transfer endpoint; the parsed
     * MasterChangeResponse arrives in callback.
     */
    public void changeMaster(String GroupID,String heirId,final BaseModelCallbacki3<MasterChangeResponse> callback){
        HashMap<String,String> paramField=new HashMap<>();
        paramField.put("groupId",GroupID);
        paramField.put("heirId",heirId);

        JSONObject jsonObject=new JSONObject(paramField);

        PostRequest request= OkGo.post(getUrlWithToken("i3/rongcloud/group/transfer")).upJson(jsonObject.toString());
        request.execute(callback);
    }

    /*
    * 修改群聊是否可编辑
    * isManage true (仅管理员能编辑)    false(全体成员可编辑)
    * */
    public void updateGroupEditable(@NonNull String groupId, @Nullable Boolean isManage, final BaseModelCallbacki3<I3EmptyResponse> callback) {
        HashMap<String,String> paramField=new HashMap<>();
        paramField.put("groupId",groupId);
        // A null isManage leaves the field out, so the JSON body carries only groupId; otherwise
        // it is sent as the string "true" or "false".
        if (isManage != null) {
            paramField.put("isManage",isManage.toString());
        }

        JSONObject jsonObject=new JSONObject(paramField);

        PostRequest request= OkGo.post(getUrlWithToken("i3/rongcloud/group/editable")).upJson(jsonObject.toString());
        request.execute(callback);
    }

    /**
     * All three values are sent as strings in the JSON body, with time under the key timetoken and
     * the token in the URL.
     */
    public void myEmoticonsWithToken(long time,int page,int length, final BaseModelCallbacki3<EmoticonListResponse> callback) {
        HashMap<String,String> paramField=new HashMap<>();

        paramField.put("timetoken",String.valueOf(time));
        paramField.put("page",String.valueOf(page));
        paramField.put("length",String.valueOf(length));

        JSONObject jsonObject=new JSONObject(paramField);

        String url = getUrlWithToken("i3/emoticon/myemos.token");
        // Logs the URL built without the token, so the logged value differs from the one actually
        // posted.
        LogUtils.e("DDD url:"+AppUtils.getApiUrl("i3/emoticon/myemos.token"));

        PostRequest request= OkGo.post(url).upJson(jsonObject.toString());
        request.execute(callback);
    }

    /**
     * Example: myEmoticonsWithToken(t, 2, cb) requests page 2 with length 100.
     */
    public void myEmoticonsWithToken(long time,int page, final BaseModelCallbacki3<EmoticonListResponse> callback) {
        myEmoticonsWithToken(time,page,DEFAULT_PER_PAGE_SIZE,callback);
    }

    public void deleteEmoticon(String id, final BaseModelCallbacki3<StringResponseI3> callback) {
        HashMap<String,String> paramField=new HashMap<>();
        // The token goes into the JSON body through getCommonParams and also into the URL query;
        // id is appended to the path without encoding.
        paramField.putAll(getCommonParams());

        JSONObject jsonObject=new JSONObject(paramField);

        String url = getUrlWithToken("i3/emoticon/delete/"+ id);

        PostRequest request= OkGo.post(url).upJson(jsonObject.toString());
        request.execute(callback);
    }

    public void collectEmoticon(String imgUri, final BaseModelCallbacki3<AddEmoticonResponse> callback) {
        HashMap<String,String> paramField=new HashMap<>();
        paramField.put("imageUri",imgUri);

        JSONObject jsonObject=new JSONObject(paramField);

        String url = getUrlWithToken("i3/emoticon/collect");

        PostRequest request= OkGo.post(url).upJson(jsonObject.toString());
        request.execute(callback);
    }

    public void addEmoticon(String imgPath, final BaseModelCallbacki3<AddEmoticonResponse> callback) {

        String url = getUrlWithToken("i3/emoticon/add");

        String token = AppUtils.getTokenInfo().getUserToken();

        File file = new File(imgPath);
        LogUtils.e("DDD file:"+file);

        // Sends the token and the image file as form parameters and tags the request with this
        // singleton instance.
        PostRequest request= OkGo.post(url)
                .tag(this).params("usertoken", token).params("file",file);

        request.execute(callback);
    }

    public void userGroups(final BaseModelCallbacki3<I3GroupsResponse> callback) {
        String url = getUrlWithToken("i3/rongcloud/user/groups");

        // The only GET in this class; the token travels in the URL.
        OkGo.get(url).execute(callback);
    }

    /*
    * 群发消息
    * imids :  整数 用","分割
    *
    * */
    public void sendMassMessage(String imids, MassSendModel model, BaseModelCallbacki3<MassSendResponse> callback){
        String url = getUrlWithToken("i3/rongcloud/message/send2");

        String token = AppUtils.getTokenInfo().getUserToken();
        // Multipart form with the token and the comma-separated imids. The content, image and
        // voice parts are each added only when the model's matching field is non-empty, so a model
        // with all three set sends all three in one request.
        PostRequest request = OkGo.post(url)
                .isMultipart(true)
                .params("usertoken", token)
                .params("imids", imids);

        if(!TextUtils.isEmpty(model.getContentText())){
            request.params("content",model.getContentText());
        }

        if(!TextUtils.isEmpty(model.getContentImageUrl())){
            File file = new File(model.getContentImageUrl());
            request.params("image", file);
        }

        if(!TextUtils.isEmpty(model.getContentAudioUrl())){
            String voiceUrl = null;
            // If base64 encoding of the audio file throws, onError and onAfter are called directly
            // with a null call and response and no request is sent; callers must accept those
            // nulls.
            try {
                voiceUrl = FileUtils.encodeBase64File(model.getContentAudioUrl());
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError(null, null, e);
                callback.onAfter(null, e);
                return;
            }
            request.params("voice",voiceUrl);
            request.params("duration",model.getContentAudioDuration());
        }

        request.execute(callback);
    }

    public void sendMassMessageText(String imids, String content, BaseModelCallbacki3<MassSendResponse> callback){
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // Splits imids on commas into a JSON array of strings. Example: "12,34" becomes
        // ["12","34"]; an empty imids gives an array holding one empty string.
        String [] imList = imids.split(",");
        for (String imid : imList){
            jsonArray.put(imid);
        }
        try {
            jsonObject.put("imids",jsonArray);
            jsonObject.put("content",content);
        } catch (JSONException e) {
            // The JSONException is only printed, and the request still goes out with whatever
            // fields were set.
            e.printStackTrace();
        }

        PostRequest request = OkGo.post(getUrlWithToken("i3/im/message/send_txt"));
        request.upJson(jsonObject.toString()).execute(callback);
    }

    /**
     * Here the content is the base64 text of the local file at vurl, sent inside the JSON body
     * together with duration as a string.
     */
    public void sendMassMessageVoice(String imid, String vurl, long duration, BaseModelCallbacki3<MassSendResponse> callback){
        String voiceUrl = null;
        try {
            voiceUrl = FileUtils.encodeBase64File(vurl);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(null, null, e);
            callback.onAfter(null, e);
            return;
        }
        HashMap<String,String> paramField=new HashMap<>();
        paramField.put("content",voiceUrl);
        paramField.put("duration",String.valueOf(duration));
        JSONObject jsonObject = new JSONObject(paramField);
        JSONArray jsonArray = new JSONArray();
        String [] imList = imid.split(",");
        for (String imid1 : imList){
            jsonArray.put(imid1);
        }
        try {
            jsonObject.put("imids",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PostRequest request = OkGo.post(getUrlWithToken("i3/im/message/send_voice"));
        request.upJson(jsonObject.toString()).execute(callback);
    }

    public void sendMassMessageImage(final String imids, String imgurl, final BaseModelCallbacki3<MassSendResponse> callback){
        // The upload runs first; this inner callback then posts the first returned URL to
        // send_img, so the caller's callback receives that second request's result.
        uploadFile(imgurl, new BaseModelCallbacki3<FileUploadResponse>(FileUploadResponse.class) {
            @Override
            public void onSuccess(FileUploadResponse fileUploadResponse, Call call, Response response) {
                super.onSuccess(fileUploadResponse, call, response);
                // An empty upload result is reported through callback.onError with a null
                // exception, and nothing is sent.
                if(ListUtils.isEmpty(fileUploadResponse.getResult())){
                    callback.onError(call,response,null);
                }else{
                    HashMap<String,String> paramField=new HashMap<>();
                    paramField.put("imageUri",fileUploadResponse.getResult().get(0));
                    JSONObject jsonObject = new JSONObject(paramField);
                    JSONArray jsonArray = new JSONArray();
                    String [] imList = imids.split(",");
                    for (String imid : imList){
                        jsonArray.put(imid);
                    }
                    try {
                        jsonObject.put("imids",jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    PostRequest request = OkGo.post(getUrlWithToken("i3/im/message/send_img"));
                    request.upJson(jsonObject.toString()).execute(callback);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                callback.onError(call,response,e);
            }

            @Override
            public void onAfter(FileUploadResponse fileUploadResponse, Exception e) {
                super.onAfter(fileUploadResponse, e);
                // Passes completion on with a null model. On the success path, the caller's
                // onAfter therefore runs once for the upload and again when send_img finishes.
                callback.onAfter(null,e);
            }
        });
    }

    public void sendMassMessageFile(final String imids, final String filePath, final BaseModelCallbacki3<MassSendResponse> callback){
        // Same two-step flow as the image send, but the second post goes to send_file with file
        // metadata.
        uploadFile(filePath, new BaseModelCallbacki3<FileUploadResponse>(FileUploadResponse.class) {
            @Override
            public void onSuccess(FileUploadResponse fileUploadResponse, Call call, Response response) {
                super.onSuccess(fileUploadResponse, call, response);
                if(ListUtils.isEmpty(fileUploadResponse.getResult())){
                    callback.onError(call,response,null);
                }else{
                    HashMap<String,String> paramField=new HashMap<>();
                    // Name, size and type are read from the local filePath, while fileUrl is the
                    // first URL the upload returned.
                    paramField.put("name", FileUtils.getFileNameFromUrl(filePath));
                    paramField.put("size",String.valueOf(FileUtils.getFileSize(filePath)));
                    paramField.put("type",FileUtils.getFileType(filePath));
                    paramField.put("fileUrl",fileUploadResponse.getResult().get(0));
                    JSONObject jsonObject = new JSONObject(paramField);
                    JSONArray jsonArray = new JSONArray();
                    String [] imList = imids.split(",");
                    for (String imid : imList){
                        jsonArray.put(imid);
                    }
                    try {
                        jsonObject.put("imids",jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    PostRequest request = OkGo.post(getUrlWithToken("i3/im/message/send_file"));
                    request.upJson(jsonObject.toString()).execute(callback);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                callback.onError(call,response,e);
            }

            @Override
            public void onAfter(FileUploadResponse fileUploadResponse, Exception e) {
                super.onAfter(fileUploadResponse, e);
                callback.onAfter(null,e);
            }
        });
    }



    //将本地文件上传到服务器
    public void uploadFile(String imgUrl, final BaseModelCallbacki3<FileUploadResponse> callback){

        String url = getUrlWithToken("i3/file/upload");

        String token = AppUtils.getTokenInfo().getUserToken();

        // Multipart post of the local file under the key file, with the token also sent as a form
        // field; the image and file sends read the parsed result list at index 0.
        PostRequest request= OkGo.post(url)
                .isMultipart(true)
                .params("usertoken", token);
        request.params("file",new File(imgUrl));
        request.execute(callback);
    }

    /*
    * 收藏文章
    * type = *                收藏类型
       title = *               标题
       address = *         原文地址
    * */
    public void CollectionNews(int type,String title,String address,final BaseModelCallbacki3<BaseResponsei3> callback){
        HashMap<String,String> paramField=new HashMap<>();
        paramField.put("title",title);
        paramField.put("address",address);
        paramField.put("type","" + type);
        String url = getUrlWithToken("i/favorite/create");

        // The fields go into the query string, not a body, joined with '&'. This relies on
        // getUrlWithToken having added '?', which it does only for a non-empty token.
        OkGo.post(url + "&" + genParamsStr(paramField))
                .execute(callback);
    }

    public void gethosturlremote(final BaseModelCallbacki3<HosturlremoteResponse> callback){
        // Posts with no body; the token in the URL is the only parameter.
        String url = getUrlWithToken("i3/sys/config.token");
        OkGo.post(url)
                .execute(callback);
    }
    public void filedownadd( String groupId,String messageUId,
                             String fileName,long fileCreateTime,long fileSize,
                                final BaseModelCallbacki3<BaseResponsei3> callback){
        HashMap<String,String> paramField=new HashMap<>();
        paramField.put("groupId",groupId);
        paramField.put("fileName",fileName);

        // messageId and the two longs are put in after the map is wrapped, so fileCreateTime and
        // fileSize stay JSON numbers rather than strings.
        JSONObject jsonObject=new JSONObject(paramField);
        try {
            jsonObject.put("messageId",messageUId);
            jsonObject.put("fileCreateTime",fileCreateTime);
            jsonObject.put("fileSize",fileSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostRequest request= OkGo.post(getUrlWithToken("i3/filedown/log/create"))
                .upJson(jsonObject.toString());
        request.execute(callback);
    }
    public void filedownalist(final int page,String messageUId, final BaseModelCallbacki3<FileDownListResponse> callback){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("messageId",messageUId);
            // page is sent as a JSON number, unlike the string page in myEmoticonsWithToken.
            jsonObject.put("page",page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostRequest request= OkGo.post(getUrlWithToken("i3/filedown/log/query.page"))
                .upJson(jsonObject.toString());
        request.execute(callback);
    }

    /**
     * Joins entries as key=value pairs, encoding only the values as UTF-8; null or empty values
     * become empty. Each pair is prefixed with '&', and substring(1) drops the first one. Example:
     * {title: "a b"} gives "title=a+b". Order follows HashMap iteration, and if encoding throws,
     * the pairs built so far are returned.
     */
    private String genParamsStr(Map<String, String> params){
        String paramsStr = "";
        StringBuilder sbUrl = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String str = entry.getValue();
                String encodedStr = "";
                if (!TextUtils.isEmpty(str)) {
                    encodedStr = URLEncoder.encode(str, "utf-8");
                }
                sbUrl.append("&").append(entry.getKey()).append("=").append(encodedStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (sbUrl.length() > 0) {
            paramsStr = sbUrl.substring(1);
        }
        return paramsStr;
    }
}
