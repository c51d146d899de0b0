// Stand-in for the RongCloud IM kit (io.rong.imkit.activity, not served by any registry): the file message preview screen
// (built in code). Its button opens the file when it is on the device, else downloads it (http(s) or content:// source)
// into the app's "rong_file" folder, reporting progress as Event.FileMessageEvent (callBackType 100 when finished).
// Extra: "FileMessage" (required).
package io.rong.imkit.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.rong.imkit.model.Event;
import io.rong.imkit.utils.FileTypeUtils;
import io.rong.imkit.utils.ResourceIds;
import io.rong.message.FileMessage;

public class FilePreviewActivity extends Activity implements View.OnClickListener {
    private FileMessage fileMessage;
    private Button button;
    private ProgressBar progressBar;
    private TextView stateView;
    private boolean downloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fileMessage = getIntent().getParcelableExtra("FileMessage");
        String name = fileMessage == null ? "" : fileMessage.getName();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = dp(24);
        root.setPadding(pad, pad, pad, pad);
        ImageView typeImage = new ImageView(this);
        typeImage.setId(ResourceIds.id(this, "rc_ac_iv_file_type_image"));
        typeImage.setImageResource(FileTypeUtils.getInstance().fileTypeImageId(name));
        root.addView(typeImage, new LinearLayout.LayoutParams(dp(72), dp(72)));
        TextView nameView = new TextView(this);
        nameView.setText(name);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        nameView.setGravity(Gravity.CENTER);
        root.addView(nameView);
        TextView sizeView = new TextView(this);
        sizeView.setText(fileMessage == null ? "" : FileTypeUtils.getInstance().formatFileSize(fileMessage.getSize()));
        root.addView(sizeView);
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        stateView = new TextView(this);
        root.addView(stateView);
        button = new Button(this);
        button.setId(ResourceIds.id(this, "rc_ac_btn_download_button"));
        button.setOnClickListener(this);
        root.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        showState();
    }

    /** Opens the file when it is on the device, otherwise starts the download. */
    @Override
    public void onClick(View v) {
        if (fileMessage == null || downloading) {
            return;
        }
        File local = localFile();
        if (local != null) {
            openFile(fileMessage.getName(), local.getAbsolutePath());
        } else {
            download();
        }
    }

    /** Opens the saved file with an app that views its type. */
    public void openFile(String fileName, String path) {
        try {
            startActivity(FileTypeUtils.getInstance().getOpenFileIntent(fileName, path));
        } catch (RuntimeException e) {
            Toast.makeText(this, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /** Download progress: updates the progress bar and, when finished, the button. */
    public void onEventMainThread(Event.FileMessageEvent event) {
        switch (event.getCallBackType()) {
            case Event.FileMessageEvent.SUCCESS:
                downloading = false;
                showState();
                break;
            case Event.FileMessageEvent.ERROR:
                downloading = false;
                progressBar.setVisibility(View.GONE);
                stateView.setText("下载失败");
                button.setText("重新下载");
                break;
            default:
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(event.getProgress());
                break;
        }
    }

    private void showState() {
        progressBar.setVisibility(View.GONE);
        boolean local = fileMessage != null && localFile() != null;
        stateView.setText(local ? "" : "文件未下载");
        button.setText(local ? "打开文件" : "下载文件");
    }

    /** The file on this device: the message's local file, or an earlier download; null when there is none. */
    private File localFile() {
        Uri localPath = fileMessage.getLocalPath();
        if (localPath != null && "file".equals(localPath.getScheme()) && localPath.getPath() != null) {
            File file = new File(localPath.getPath());
            if (file.isFile()) {
                return file;
            }
        }
        File saved = target();
        return saved.isFile() ? saved : null;
    }

    private File target() {
        File base = getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir();
        return new File(new File(base, "rong_file"), fileMessage.getName() == null ? "file" : fileMessage.getName());
    }

    private void download() {
        final Uri source = fileMessage.getFileUrl() != null ? fileMessage.getFileUrl() : fileMessage.getLocalPath();
        if (source == null) {
            onEventMainThread(new Event.FileMessageEvent(0, Event.FileMessageEvent.ERROR));
            return;
        }
        downloading = true;
        final File target = target();
        onEventMainThread(new Event.FileMessageEvent(0, Event.FileMessageEvent.PROGRESS));
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = fetch(source, target);
                final int type = ok ? Event.FileMessageEvent.SUCCESS : Event.FileMessageEvent.ERROR;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onEventMainThread(new Event.FileMessageEvent(100, type));
                    }
                });
            }
        }, "FilePreviewDownload").start();
    }

    private boolean fetch(Uri source, File target) {
        File partial = new File(target.getParentFile(), target.getName() + ".part");
        HttpURLConnection connection = null;
        try {
            if (!target.getParentFile().isDirectory() && !target.getParentFile().mkdirs()) {
                return false;
            }
            InputStream in;
            long total = fileMessage.getSize();
            String scheme = source.getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                connection = (HttpURLConnection) new URL(source.toString()).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                if (connection.getResponseCode() / 100 != 2) {
                    return false;
                }
                if (connection.getContentLength() > 0) {
                    total = connection.getContentLength();
                }
                in = connection.getInputStream();
            } else {
                in = getContentResolver().openInputStream(source);
            }
            if (in == null) {
                return false;
            }
            OutputStream out = new FileOutputStream(partial);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = 0;
                for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                    done += n;
                    final int percent = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
                    if (percent > lastPercent) {
                        lastPercent = percent;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onEventMainThread(new Event.FileMessageEvent(percent, Event.FileMessageEvent.PROGRESS));
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            return partial.renameTo(target);
        } catch (IOException | RuntimeException e) {
            partial.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
