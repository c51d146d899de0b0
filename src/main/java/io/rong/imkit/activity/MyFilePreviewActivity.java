/*
 * Preview screen for a received file message that opens files through SchemeHelper first and
 * reports finished downloads. onCreate binds the icon and download button, then reads the message,
 * conversation and auto-download flag from Intent extras set by the file item provider. It may
 * also press download itself. When a file event with callback type 100 arrives, a private chat
 * sends a FileResponseMessage back to the target, while a group chat reports the download to the
 * I3 API instead.
 */
package io.rong.imkit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import com.talrira.im.api.base.BaseModelCallbacki3;
import com.talrira.im.api.base.BaseResponsei3;
import com.talrira.im.api.i3.I3APIUtils;
import com.talrira.im.download.SchemeHelper;
import com.talrira.im.utils.ToastUtils;

import io.rong.imkit.ResolveRongcloudVersion;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.utils.MyFileTypeUtils;
import io.rong.imkit.widget.message.FileResponseMessage;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.sight.R;

import okhttp3.Call;
import okhttp3.Response;

public class MyFilePreviewActivity extends FilePreviewActivity {


    /**
     * Conversation target and type come from the extras; together they choose and address the
     * post-download notice.
     */
    private String mTargetId;
    public Conversation.ConversationType mConversationType;
    private FileMessage mFileMessage;
    private String mFileName;
    /**
     * Message UId and sent time are passed only to the group download report; sentTime is 0 when
     * the extra is absent.
     */
    private String messageUId;
    private long sentTime;
    private Button mFileButton;
    private ImageView mFileTypeImage;
    private boolean autoDownLoad;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData sets the icon image and may click
        // mFileButton.
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        // The FileMessage extra is required: without it getName throws a NullPointerException.
        mFileMessage = getIntent().getParcelableExtra("FileMessage");
        mFileName = mFileMessage.getName();
        mFileTypeImage.setImageResource(MyFileTypeUtils.getInstance().fileTypeImageId(mFileName));
        autoDownLoad=getIntent().getBooleanExtra("IsOutoDownLoad",false);
        mTargetId=getIntent().getStringExtra("TargetId");
        mConversationType= (Conversation.ConversationType) getIntent().getSerializableExtra("ConversationType");
        messageUId=getIntent().getStringExtra("messageUId");
        sentTime=getIntent().getLongExtra("sentTime",0);
        // When the item provider flagged a small file, the inherited click handler runs with the
        // download button as if the user tapped it.
        if(autoDownLoad)
        onClick(mFileButton);
    }

    private void initView() {
        mFileTypeImage= (ImageView) findViewById(io.rong.sight.R.id.rc_ac_iv_file_type_image);
        mFileButton= (Button) findViewById(io.rong.sight.R.id.rc_ac_btn_download_button);
    }



    @Override
    public void openFile(String realLocation,String path){
       // SchemeHelper's intent is tried first; if building or starting it throws, the
       // FileTypeUtils intent is tried, and if that also fails a toast says the file cannot be
       // opened.
       try {
          Intent  intent =SchemeHelper.openFile(path);
           startActivity(intent);
       }
       catch (Exception e) {
           try {
               Intent intent = ResolveRongcloudVersion.getOpenFileIntent(realLocation,path);
               startActivity(intent);
           } catch (Exception e1) {
               ToastUtils.show("无法打开文件");
           }
       }
    }


    @Override
    public void onEventMainThread(Event.FileMessageEvent event) {
        super.onEventMainThread(event);
        // Only callback type 100 triggers a notice; a missing ConversationType extra leaves the
        // type null, so neither branch runs.
        if(event.getCallBackType()==100){
            if (mConversationType== Conversation.ConversationType.PRIVATE)
            senddownlodover();

            if (mConversationType== Conversation.ConversationType.GROUP)
                adddownlodtime();
        }
    }

    private void senddownlodover() {
        // The reply carries the file name and its size as formatted text; the push content says
        // the file was received, and all send callbacks are empty, so failures are ignored.
        FileResponseMessage fileResponseMessage= FileResponseMessage.obtain(mFileMessage.getName(), ResolveRongcloudVersion.formatFileSize(mFileMessage.getSize()));
        Message message=new Message();
        message.setContent(fileResponseMessage);
        message.setTargetId(mTargetId);
        message.setConversationType(mConversationType);

        RongIM.getInstance().sendMessage(message, "文件已被接收", null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode e) {

            }
        });
    }

    private void adddownlodtime() {
       // Every overridden callback just delegates to its super, so BaseModelCallbacki3 alone
       // handles the outcome.
       I3APIUtils.getInstance().filedownadd(mTargetId, messageUId, mFileMessage.getName(), sentTime, mFileMessage.getSize(), new BaseModelCallbacki3<BaseResponsei3>(BaseResponsei3.class) {
           @Override
           public void onSuccess(BaseResponsei3 baseResponsei3, Call call, Response response) {
               super.onSuccess(baseResponsei3, call, response);
           }

           @Override
           public BaseResponsei3 convertSuccess(Response response) throws Exception {
               return super.convertSuccess(response);
           }

           @Override
           protected boolean autoCache() {
               return super.autoCache();
           }

           @Override
           public void onError(Call call, Response response, Exception e) {
               super.onError(call, response, e);
           }
       });
    }
}
