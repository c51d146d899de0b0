package com.talrira.im.ui.rong.ImageEmoition;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.talrira.im.ui.rong.utils.EmoticonControlUtil;
import com.talrira.im.utils.FileUtils;
import com.talrira.im.utils.LogUtils;
import com.talrira.im.utils.ToastUtils;
import com.mivinia.call.util.TaskScheduler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 添加大表情:打开系统相册选一张图片,复制到本地后交给 EmoticonControlUtil 压缩并上传(i3/emoticon/add)。
 * 上传成功的表情通过 EventManager.OnAddEmoticon 通知表情管理界面。选了图片返回 RESULT_OK,取消返回 RESULT_CANCELED。
 */
public class BigEmoChooseActivity extends Activity {

    private static final int REQUEST_PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            } catch (Exception e) {
                ToastUtils.show("没有可用的相册");
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_IMAGE) {
            return;
        }
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        final Uri uri = data.getData();
        if ("image/gif".equals(getContentResolver().getType(uri))) {
            ToastUtils.show("暂不支持gif图片");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        final File destFile = new File(FileUtils.getFolderPath(this, "emoticon_pick"),
                "pick_" + System.currentTimeMillis() + ".jpg");
        final boolean[] copied = new boolean[1];
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                copied[0] = copy(uri, destFile);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (copied[0]) {
                    EmoticonControlUtil.getInstance(getApplicationContext()).upload(destFile.getAbsolutePath());
                    setResult(RESULT_OK);
                } else {
                    ToastUtils.show("读取图片失败");
                    setResult(RESULT_CANCELED);
                }
                finish();
            }
        });
    }

    private boolean copy(Uri uri, File destFile) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return false;
            }
            out = new FileOutputStream(destFile);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            LogUtils.e("copy picked image failed: " + e.getMessage());
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
