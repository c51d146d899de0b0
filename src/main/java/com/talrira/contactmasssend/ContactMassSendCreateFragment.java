/*
 * Lets the user compose one mass message to a chosen set of colleagues and send it through the
 * mass-send API. A model passed to init before the view exists marks a resend; otherwise a new
 * model is made. Either way the model gets a new id and its content is cleared. Recipients arrive
 * through an EventBus selection event, and their names are looked up in the background. Each input
 * path (text, voice, gallery image, big emoticon, file plugin) stores its content, sets
 * mSubmitType and calls submit(), then hands the content to MassSendController. On success the
 * model is saved and announced, and the screen closes.
 */
package com.talrira.contactmasssend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talrira.contactmasssend.rong.AudioRecordManager;
import com.talrira.contactmasssend.rong.OnSendAudioCallback;
import com.talrira.im.R;
import com.talrira.im.api.base.BaseModelCallbacki3;
import com.talrira.im.api.i3.I3APIUtils;
import com.talrira.im.model.Emoticon;
import com.talrira.im.ui.rong.ImageEmoition.BigEmoManagerActivity;
import com.talrira.im.ui.rong.ImageEmoition.IBigEmojiItemClickListener;
import com.talrira.im.ui.rong.ImageEmoition.ImageBigEomTab;
import com.talrira.im.ui.rong.ImageEmoition.manager.EmoticonManager;
import com.talrira.im.ui.rong.manager.MyExtensionModule;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.FileUtils;
import com.talrira.im.utils.LogUtils;
import com.talrira.im.utils.ToastUtils;
import com.talrira.im.view.LoadDialog;
import com.talrira.util.BitmapUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.mivinia.call.bridge.EventManager;
import com.mivinia.call.choosecontact.ChooseContactActivity;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.util.ListUtils;
import com.mivinia.call.util.ScreenUtils;
import com.mivinia.call.util.TaskScheduler;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.model.FileInfo;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imlib.model.Conversation;
import io.rong.message.FileMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactMassSendCreateFragment extends Fragment {
    /**
     * Content kinds. mSubmitType holds one of them, and it decides both which model fields
     * resetModel clears and which API call submit makes.
     */
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_AUDIO = 1;
    private static final int TYPE_IMAGE = 2;
    private static final int TYPE_FILE = 3;

    private ImageBigEomTab mBigEmoTab;
    private Context mContext;
    private MassSendModel mModel;
    private TextView mTitleView;
    private TextView mNamesView;

    private RongExtension mRongExtensionView;
    /**
     * Each input callback sets this just before calling submit(). It defaults to text.
     */
    private int mSubmitType = TYPE_TEXT;

    /**
     * True when init received a model before the view was created. The recipients are then already
     * known, so the contact picker is not opened automatically.
     */
    private boolean mIsSendAgain;
    /**
     * When true, submit skips the network, saves the model locally and closes straight away. It is
     * initialised to false.
     */
    private boolean mMockApi = false;
    /**
     * Remembered from the last plugin click so onActivityResult can tell whether a result belongs
     * to the file plugin.
     */
    private IPluginModule mCurrentPluginModule;

    /**
     * Must be called before onViewCreated, which reads mModel to choose between a resend and a new
     * model. Passing null means a new mass send.
     */
    public void init(@Nullable MassSendModel model) {
        mModel = model;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_mass_send_create, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        if (null != mModel) {
            mIsSendAgain = true;
        } else {
            mModel = new MassSendModel();
        }
        // Every opening gets a fresh id, even when resending, so a resend carries a different id
        // from the model it started from.
        mModel.setId(UUID.randomUUID().toString());
        // Content from an earlier send is cleared, so only the recipient uids and names carry
        // over.
        resetModelAll();
        initViews(view);
        initBigEomTab();
        // The controller is given the same model instance that this fragment fills in.
        MassSendController.getInstance().init(mModel);
    }

    /**
     * 找到表情按钮tab
     */
    private void initBigEomTab() {
        // Searches the registered extension modules for a MyExtensionModule. If emoticons are
        // unsupported, the module list is null or no such module exists, no big-emoticon tab is
        // wired.
        if (AppUtils.supportEmoticons()) {
            MyExtensionModule myExtensionModule = null;
            List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
            if (moduleList != null) {
                Iterator iterator = moduleList.iterator();
                // The loop returns once the iterator runs out and leaves as soon as a
                // MyExtensionModule has been assigned.
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }
                    IExtensionModule module = (IExtensionModule) iterator.next();
                    if (!(module instanceof MyExtensionModule)) {
                        continue;
                    }
                    myExtensionModule = (MyExtensionModule) module;
                } while (myExtensionModule == null);
                initBigEmoTab(myExtensionModule);
            }
        }
    }

    /**
     * 初始化大表情tab
     *
     * @param module 扩展模块
     */
    private void initBigEmoTab(MyExtensionModule module) {
        // The tab may be null. In that case no click handling is installed, and the event handlers
        // below check for null before reloading.
        mBigEmoTab = module.getImageBigEomTab();
        if (mBigEmoTab != null) {
            // Shows the add icon so the user can reach the emoticon manager.
            mBigEmoTab.setHideAddIcon(false);
            mBigEmoTab.setOnItemClickListener(new IBigEmojiItemClickListener() {
                public void onAddEmoClick() {
                    gotoManagerActivity();
                }

                public void onEmojiClick(final Emoticon emoticon) {
                    sendBigImgEmo(emoticon);
                }
            });
        }
    }

    private void sendBigImgEmo(final Emoticon emoticon) {
        // The first runnable syncs the emoticon's remote image to a local file. The second then
        // sends emoticon.getPath() as an ordinary image, so it depends on the sync having run
        // first.
        TaskScheduler.execute(
                new Runnable() {
                    public void run() {
                        EmoticonManager.getInstance().syncRemoteImageUrlToLocal(emoticon);
                    }
                },
                new Runnable() {
                    public void run() {
                        submitImage(emoticon.getPath());
                    }
                });
    }


    private void gotoManagerActivity() {
        Intent intent = new Intent(getActivity(), BigEmoManagerActivity.class);
        // 10001 is matched in onActivityResult, where a RESULT_OK reply reloads the tab.
        startActivityForResult(intent, 10001);
    }

    /**
     * Clears the content fields that do not belong to mSubmitType. For example, after a voice send
     * the text, both image URLs and the file path become empty while the audio URL stays. The
     * audio duration is never touched here. An image keeps both image URLs, and a file keeps only
     * its path.
     */
    private void resetModel() {
        if (mSubmitType == TYPE_TEXT) {
            mModel.setContentAudioUrl("");
            mModel.setContentImageUrl("");
            mModel.setContentImageThumbUrl("");
            mModel.setFilePath("");
        }
        if (mSubmitType == TYPE_AUDIO) {
            mModel.setContentText("");
            mModel.setContentImageUrl("");
            mModel.setContentImageThumbUrl("");
            mModel.setFilePath("");
        }
        if (mSubmitType == TYPE_IMAGE) {
            mModel.setContentText("");
            mModel.setContentAudioUrl("");
            //图片地址不置空
            mModel.setFilePath("");
        }
        if (mSubmitType == TYPE_FILE) {
            mModel.setContentText("");
            mModel.setContentImageUrl("");
            mModel.setContentImageThumbUrl("");
            mModel.setContentAudioUrl("");
        }
    }

    /**
     * 重置所有内容,恢复到初始状态
     */
    private void resetModelAll() {
        mModel.setContentText("");
        // Unlike resetModel, this also zeroes the audio duration.
        mModel.setContentAudioDuration(0);
        mModel.setContentAudioUrl("");
        mModel.setContentImageUrl("");
        mModel.setContentImageThumbUrl("");
        mModel.setFilePath("");
    }

    private void initViews(View view) {
        mTitleView = (TextView) view.findViewById(com.talrira.R.id.title);
        mNamesView = (TextView) view.findViewById(R.id.user_names);
        mRongExtensionView = (RongExtension) view.findViewById(io.rong.sight.R.id.rc_extension);
        // The bar is given an empty target id. Sending goes through the listener callbacks below,
        // not through the bar's own conversation.
        mRongExtensionView.setConversation(Conversation.ConversationType.APP_PUBLIC_SERVICE, "");
        // Lets plugins start activities through this fragment, so their results come back to
        // onActivityResult here.
        mRongExtensionView.setFragment(this);
        mNamesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current recipients are passed as preselected ids. The picker's answer comes
                // back as the OnRNAddressBookSelectResult2 event handled below.
                ChooseContactActivity.startSelectUsers(mContext, mModel.getUids().split(","), true);
            }
        });

        renderUI();

        // A new mass send opens the contact picker at once, while a resend starts with the
        // recipients it already has.
        if (!mIsSendAgain) {
            mNamesView.performClick();
        }

        //语音输入完成回调
        AudioRecordManager.getInstance().setOnSendAudioCallback(new OnSendAudioCallback() {
            @Override
            public void onSendAudio(Uri audioPath, long duration) {
                LogUtils.i("audioPath=" + audioPath.getPath());
                mSubmitType = TYPE_AUDIO;
                mModel.setContentAudioUrl(audioPath.getPath());
                mModel.setContentAudioDuration(duration);
                submit();
                // The controller also gets the recording, in addition to the API call that
                // submit() started.
                MassSendController.getInstance().sendVoice(audioPath, duration);
            }
        });

        mRongExtensionView.setExtensionClickListener(new SimpleExtensionClickListener() {

            // This is the upward drag distance, in pixels, that switches a held recording into
            // cancel mode. For example, 70dp is 210 px at density 3.
            public int mOffsetLimit = ScreenUtils.dp2px(mContext, 70);
            // The Y position of the initial press. Later moves are measured against it.
            public float mLastTouchY;
            // True while the finger is past the cancel threshold, so each crossing in either
            // direction is acted on only once.
            public boolean mUpDirection;

            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Returning false leaves key events to default handling.
                return false;
            }

            public void onPluginClicked(IPluginModule pluginModule, int index) {
                super.onPluginClicked(pluginModule, index);
                mCurrentPluginModule = pluginModule;
            }

            /**
             * 按住说话,如果往上滑,显示不发送的提示
             * 返回原来位置自动改变成发送
             */
            public void onVoiceInputToggleTouch(View v, MotionEvent event) {
                super.onVoiceInputToggleTouch(v, event);
                //按下时开始录音
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Stops any playing audio before recording starts.
                    AudioPlayManager.getInstance().stopPlay();
                    AudioRecordManager.getInstance().startRecord(v.getRootView());
                    mLastTouchY = event.getY();
                    //方向未向上
                    mUpDirection = false;
                    ((Button) v).setText(io.rong.sight.R.string.rc_audio_input_hover);
                }

                //按住说话状态,上滑超过一定距离后,提示取消发送
                else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // With the press at y=500 and a 210 px limit, moving to y=280 gives 220 > 210,
                    // so the recording is marked for cancel. Coming back to y=320 gives -180 >
                    // -210, which resumes it.
                    if (mLastTouchY - event.getY() > mOffsetLimit && !mUpDirection) {
                        AudioRecordManager.getInstance().willCancelRecord();
                        //使方向向上
                        mUpDirection = true;
                        ((Button) v).setText(io.rong.sight.R.string.rc_audio_input);
                    } else if (event.getY() - mLastTouchY > -mOffsetLimit && mUpDirection) {
                        //重新回到可发送位置
                        AudioRecordManager.getInstance().continueRecord();
                        mUpDirection = false;
                        ((Button) v).setText(io.rong.sight.R.string.rc_audio_input_hover);
                    }

                }

                //抬起或取消时停止录音
                else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Release or a cancelled gesture stops the recorder and restores the button
                    // label.
                    AudioRecordManager.getInstance().stopRecord();
                    ((Button) v).setText(io.rong.sight.R.string.rc_audio_input);
                }
            }

            /**
             * 点击了发送按钮,提交的消息为字符串
             */
            public void onSendToggleClick(View view, final String text) {
                // The text is stored before submit(), which then clears the non-text fields and
                // sends it.
                mSubmitType = TYPE_TEXT;
                mModel.setContentText(text);
                submit();
                MassSendController.getInstance().sendText(text);
            }

            public void onImageResult(List<Uri> uriList, boolean isFull) {
                // 仅支持发一张图片
                if (!ListUtils.isEmpty(uriList)) {
                    // Only the first URI is used and the rest are ignored. A null or empty list
                    // sends nothing.
                    String mImagePath = uriList.get(0).getPath();
                    submitImage(mImagePath);
                }
            }
        });
    }

    private void openSelectImage() {
        // Opens the gallery for one compressed image. The result returns with request code 188.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .compress(true)
                .compressMode(1)
                .compressMode(3)
                .compressWH(960, 480)
                .forResult(188);
    }

    private void submitImage(final String mImagePath) {
        // The thumbnail is written to the app's thumb folder as thumb_ plus the source file name,
        // so /x/IMG_1.jpg becomes thumb_IMG_1.jpg. Sources with the same file name map to the same
        // destination.
        final File destFile = new File(FileUtils.getFolderPath(getActivity(), "thumb"),
                String.format("thumb_%s", FileUtils.getFileNameFromUrl(mImagePath)));
        LogUtils.i(String.format("mImagePath=%s, destFile=%s", mImagePath, destFile.getAbsolutePath()));

        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                //相对缩小
                Bitmap bitmap = BitmapUtils.compressBitmapFromFile(mImagePath, 640, 960);
                BitmapUtils.saveBitmap(bitmap, destFile);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // The scaled file, not the original, serves as both the image URL and the
                // thumbnail URL. These are the fields resetModel keeps for TYPE_IMAGE.
                mModel.setContentImageUrl(destFile.getAbsolutePath());
                mModel.setContentImageThumbUrl(destFile.getAbsolutePath());
                mSubmitType = TYPE_IMAGE;
                submit();
                List<Uri> uriList = new ArrayList<>();
                //从本地文件接口直接构造出一个Uri
                uriList.add(Uri.fromFile(destFile));
                MassSendController.getInstance().sendImage(uriList);
            }
        });
    }

    private void renderUI() {
        // Counts recipients by splitting the comma list: "a,b,c" gives 3, and a null or empty list
        // gives 0.
        int mCount = TextUtils.isEmpty(mModel.getUids()) ? 0 : mModel.getUids().split(",").length;
        mTitleView.setText(String.format("你将发送消息给%s位同事:", mCount));
        mNamesView.setText(mModel.getUnames());
    }


    /**
     * With no recipients it only shows a toast, and the screen stays open. Otherwise it trims the
     * model with resetModel, then either saves locally (mock mode) or calls the API that matches
     * mSubmitType.
     */
    private void submit() {
        if (TextUtils.isEmpty(mModel.getUids())) {
            ToastUtils.show("请选择要发送的人");
            return;
        }
        resetModel();
        if (mMockApi) {
            ContactMessageManagerImpl.INSTANCE.saveMessage(mModel);
            EventBus.getDefault().post(new ContactEventManager.OnSaveModelEvent(mModel));
            getActivity().finish();
        } else {
            LoadDialog.show(mContext);
            // On success the model is stored and announced with OnSaveModelEvent so the list
            // screen can append it, then the screen closes. A null body or an error only shows a
            // toast and leaves the screen open.
            BaseModelCallbacki3<MassSendResponse> callback = new BaseModelCallbacki3<MassSendResponse>(MassSendResponse.class) {
                @Override
                public void onSuccess(MassSendResponse massSendResponse, Call call, Response response) {
                    super.onSuccess(massSendResponse, call, response);
                    if (null == massSendResponse) {
                        AppUtils.showApiErrorToast();
                    } else {
                        ContactMessageManagerImpl.INSTANCE.saveMessage(mModel);
                        // 事件通知
                        EventBus.getDefault().post(new ContactEventManager.OnSaveModelEvent(mModel));
                        // 返回上一个界面
                        getActivity().finish();
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    AppUtils.showApiErrorToast();
                }

                @Override
                public void onAfter(MassSendResponse massSendResponse, Exception e) {
                    super.onAfter(massSendResponse, e);
                    // Dismisses the loading dialog shown before the request.
                    LoadDialog.dismiss(mContext);
                }
            };

            // Each type sends only its own fields, and a voice send also passes the duration.
            switch (mSubmitType) {
                case TYPE_TEXT:
                    I3APIUtils.getInstance().sendMassMessageText(mModel.getUids(), mModel.getContentText(), callback);
                    break;
                case TYPE_AUDIO:
                    I3APIUtils.getInstance().sendMassMessageVoice(mModel.getUids(), mModel.getContentAudioUrl(), mModel.getContentAudioDuration(), callback);
                    break;
                case TYPE_IMAGE:
                    // 图片只支持一个文件
                    I3APIUtils.getInstance().sendMassMessageImage(mModel.getUids(), mModel.getContentImageUrl(), callback);
                    break;
                case TYPE_FILE:
                    I3APIUtils.getInstance().sendMassMessageFile(mModel.getUids(), mModel.getFilePath(), callback);
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNAddressBookSelectResult2 event) {
        // An empty selection leaves the current recipients untouched.
        if (!TextUtils.isEmpty(event.uids)) {
            String uids;
            if (TextUtils.isEmpty(mModel.getUids())) {
                uids = event.uids;
            } else {
                uids = event.uids;
            }
            LogUtils.i("uids = " + uids);
            // The uids are stored at once, and the names are filled in by the task below.
            mModel.setUids(uids);
            final List<String> names = new ArrayList<>();
            final String uidsCopy = uids;
            TaskScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    // Each id is looked up in the local contact store, and ids without a record
                    // are left out. So "a,b" with b unknown yields only a's name, while the title
                    // still counts 2.
                    String[] uidsArr = uidsCopy.split(",");
                    for (String uid : uidsArr) {
                        DepartmentMemberBean bean = DaoUtils.getInstance().getUserById(uid);
                        if (null != bean) {
                            names.add(bean.displayName);
                        }
                    }
                    mModel.setUnames(TextUtils.join(",", names));
                }
            }, new Runnable() {
                @Override
                public void run() {
                    // Refreshes the count and the names once they have been resolved.
                    renderUI();
                }
            });
        }
    }


    /**
     * Reads the file plugin's selected files from the sendSelectedFiles extra. A null intent sends
     * nothing.
     */
    private void solveFilePluginActivityResult(final int requestCode, int pluginRequestCode, Intent data) {
        if (data != null) {
            HashSet<FileInfo> selectedFileInfos = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
            // 只发送第一个有效的文件
            for (FileInfo fileInfo : selectedFileInfos) {
                Uri uri = Uri.parse("file://" + fileInfo.getFilePath());
                FileMessage fileMessage = FileMessage.obtain(uri);
                // A null FileMessage skips to the next file, and break stops after the first one
                // that is sent. HashSet iteration order is not fixed, so "first" does not follow
                // the selection order.
                if (fileMessage != null) {
                    fileMessage.setType(fileInfo.getSuffix());
                    MassSendController.getInstance().sendFile(fileInfo);
                    mSubmitType = TYPE_FILE;
                    mModel.setFilePath(fileInfo.getFilePath());
                    submit();
                    break;
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered from attach to detach so the recipient and emoticon events reach this
        // fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 is the emoticon manager request, and a RESULT_OK reply makes the tab reload its
        // emoticons.
        if (resultCode == Activity.RESULT_OK && requestCode == 10001) {
            LogUtils.e("DDD requestCode == ResultKeys.NEED_RELOAD");
            mBigEmoTab.reloadData();
        }
        //文件插件的结果自行处理,其余交给扩展
        if (mCurrentPluginModule instanceof FilePlugin) {
            // The routing depends on the last clicked plugin rather than on requestCode.
            solveFilePluginActivityResult(requestCode, requestCode, data);
        } else {
            mRongExtensionView.onActivityPluginResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(com.talrira.im.event.EventManager.OnEmoticonSyncFinished event) {
        // Both emoticon events only reload the tab, and only when one was found.
        if (mBigEmoTab != null) {
            mBigEmoTab.reloadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(com.talrira.im.event.EventManager.OnAddEmoticon event) {
        if (mBigEmoTab != null) {
            mBigEmoTab.reloadData();
        }
    }
}
