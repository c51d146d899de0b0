/*
 * Renders and handles a custom share message shown as a card. newView inflates the layout and
 * caches its child views in a ViewHolder stored as the view's tag. bindView reads that holder back
 * to pick a left or right bubble by direction, fill in the description and load an icon whose
 * address sits inside a JSON string in the message. A tap opens a page stored under the app's
 * files directory in the web view, and a long press offers the same delete, forward,
 * forward-to-group and recall menu as the rich-content provider. Image loading shares one lazily
 * built set of display options.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrira.im.MyApplication;
import com.talrira.im.R;
import com.talrira.im.ui.rong.ConversationActivity;
import com.talrira.im.ui.rong.GroupListActivity;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.ToastUtils;
import com.talrira.im.webview.CommonWebViewActivity;
import com.mivinia.call.choosecontact.ChooseContactActivity;

import io.rong.common.RLog;
import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.assist.ImageScaleType;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.widget.message.ShareMsg;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(messageContent = ShareMsg.class, showReadState = true)
public class MyShareMsgItemProvider extends IContainerItemProvider.MessageProvider<ShareMsg> {
    private static final String TAG = "MyShareMsgItemProvider";
    /**
     * Shared by every instance of the provider; getDisplay builds it on first use.
     */
    private static DisplayImageOptions options;

    public MyShareMsgItemProvider() {
    }

    public View newView(Context context, ViewGroup group) {
        // With a null parent, the layout params of the layout's root are not resolved against the
        // list container.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_news_share_message, (ViewGroup) null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.pool = (LinearLayout)view.findViewById(R.id.rc_msg_layout);
        viewHolder.title = (TextView)view.findViewById(R.id.rc_msg_title);
        viewHolder.discribe = (TextView)view.findViewById(R.id.rc_msg_discribe);
        viewHolder.icon = (ImageView)view.findViewById(R.id.rc_msg_img);
        // bindView casts this tag back to a ViewHolder, so it only works on views created here.
        view.setTag(viewHolder);
        return view;
    }

    public void bindView(View view, int i, ShareMsg data, UIMessage message) {
        ViewHolder viewHolder = (ViewHolder)view.getTag();
        // Sent messages use the right-hand bubble and received ones the left.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            viewHolder.pool.setBackgroundResource(io.rong.sight.R.drawable.rc_ic_bubble_right_file);
        } else {
            viewHolder.pool.setBackgroundResource(io.rong.sight.R.drawable.rc_ic_bubble_left_file);
        }
        // The title view is always hidden; only the description text is shown.
        viewHolder.title.setVisibility(View.GONE);
        viewHolder.discribe.setText(data.getContent());
        String imgurl = "";
        try {
            // The image field is parsed as a JSON object and its url member is used. When the
            // field is null, blank, lacks url or is not valid JSON, imgurl stays empty.
            if (data.getImguri () != null && !data.getImguri ().trim().isEmpty()) {
                JSONObject jsonObject = new JSONObject(data.getImguri());
                if (jsonObject.has ("url")) {
                    imgurl = jsonObject.getString("url");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With an empty address, the loader shows the placeholder configured for empty URIs in
        // getDisplay.
        ImageLoader.getInstance().displayImage(imgurl, viewHolder.icon, getDisplay());
    }

    public Spannable getContentSummary(ShareMsg data) {
        // Conversation-list previews show the description text only, without the sender name.
        return new SpannableString(data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, ShareMsg shareMsg, UIMessage uiMessage) {
        ConversationActivity context = (ConversationActivity) view.getContext();
        try {
            Environment.getExternalStorageDirectory();
            String url = "";
            // 规则：url/index.html#!/detail?usertoken=$token$&id=$id$
            String[] temp = url.split("#");
            // Only the part before # names a file, resolved under the app's private files
            // directory; the fragment route is rebuilt afterwards following the rule above.
            File targetFile = new File(view.getContext().getFilesDir() + temp[0]);
            if (targetFile.isFile()) {
                CommonWebViewActivity.start(MyApplication.getAppContext(),"file://" + view.getContext().getFilesDir() +temp[0] + "#!/detail?usertoken=" + AppUtils.getTokenInfo().getUserToken() + "&id=" + shareMsg.getCooperId(), "", true);
            } else {
                // If the page file is absent, a toast tells the user that the collaboration module
                // is not installed.
                ToastUtils.show("协作交流未安装！");
            }
        } catch (Exception e) {
            // Any exception while building the address or launching the page is printed and
            // otherwise ignored.
            e.printStackTrace();
        }
    }
    @Override
    public void onItemLongClick(View view, final int position, ShareMsg shareMsg, final UIMessage message) {
        // The recall rules match the rich-content provider: an adjusted clock, the sent status, a
        // configured window in seconds, the user's own messages only, and no service
        // conversations.
        long deltaTime = RongIM.getInstance().getDeltaTime();
        long normalTime = System.currentTimeMillis() - deltaTime;
        boolean enableMessageRecall = false;
        int messageRecallInterval = -1;
        boolean hasSent = true;

        if (message.getSentStatus().equals(Message.SentStatus.SENDING) || message.getSentStatus().equals(Message.SentStatus.FAILED)) {
            hasSent = false;
        }

        try {
            enableMessageRecall = RongContext.getInstance().getResources().getBoolean(io.rong.sight.R.bool.rc_enable_message_recall);
            messageRecallInterval = RongContext.getInstance().getResources().getInteger(io.rong.sight.R.integer.rc_message_recall_interval);
        } catch (Resources.NotFoundException e) {

            RLog.e(TAG,
                    "rc_message_recall_interval not configure in rc_config.xml");
            e.printStackTrace();
        }

        final String delete = view.getContext().getResources().getString(io.rong.sight.R.string.rc_dialog_item_message_delete);
        final String forward = view.getContext().getResources().getString(R.string.rc_dialog_item_message_forward);
        final String forwardToGroup = view.getContext().getResources().getString(R.string.rc_dialog_item_message_forward_to_group);
        final String recall = view.getContext().getResources().getString(io.rong.sight.R.string.rc_dialog_item_message_recall);

        ArrayList<String> builder = new ArrayList<>();
        builder.add(delete);
        builder.add(forward);
        boolean useForwardToGroup = AppUtils.useForwardToGroup();
        if (useForwardToGroup) {
            builder.add(forwardToGroup);
        }
        // With an interval of 60 the window is 60000 ms, so a message sent 59000 ms ago still
        // offers recall and one sent 61000 ms ago does not.
        if (hasSent && enableMessageRecall && ( normalTime - message.getSentTime() <= messageRecallInterval * 1000 )) {
            if (message.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId())) {
                if (!message.getConversationType().equals(Conversation.ConversationType.CUSTOMER_SERVICE)
                        && !message.getConversationType().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)
                        && !message.getConversationType().equals(Conversation.ConversationType.PUBLIC_SERVICE)) {
                    builder.add(recall);
                }
            }
        }

        final String[] items = builder.toArray(new String[0]);
        OptionsPopupDialog.newInstance(view.getContext(), items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                // Matching by label keeps each choice correct whether or not forward-to-group was
                // added to the list.
                String item = items[which];
                if (delete.equals(item)) {
                    RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                } else if (recall.equals(item)) {
                    RongIM.getInstance().recallMessage(message.getMessage());
                } else if (forward.equals(item)) {
                    ChooseContactActivity.startForwardMessage(view.getContext(), message.getMessage());
                } else if (forwardToGroup.equals(item)) {
                    GroupListActivity.startForwardMessage(view.getContext(), message.getMessage());
                }
            }
        }).show();
    }
    public static DisplayImageOptions getDisplay() {
        // The options are built once and then reused. Loading, empty-URI and failed states all
        // show the same placeholder, images are cached in memory and on disk, and decoding
        // downsamples by powers of two.
        if(options == null) {
            options = (new DisplayImageOptions.Builder())
                    .showImageOnLoading(R.drawable.rc_richcontentmsg_placeholder)
                    .showImageForEmptyUri(R.drawable.rc_richcontentmsg_placeholder)
                    .showImageOnFail(R.drawable.rc_richcontentmsg_placeholder)
                    .resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888).build();
        }
        return options;
    }


    /**
     * Holds the views found in newView so that bindView can skip repeated findViewById lookups.
     */
    private static class ViewHolder {
        TextView title;
        TextView discribe;
        ImageView icon;
        LinearLayout pool;
    }
}
