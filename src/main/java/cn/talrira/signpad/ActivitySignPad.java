/*
 * Full-screen landscape screen for drawing a signature on a SignaturePad. onCreate lays out the
 * view, and init binds the three buttons to onClick and applies the pen width and color from the
 * launching Intent over the defaults. Saving renders the pad to a PNG in the app's files
 * directory, rotates it when its EXIF orientation is nonzero, and returns the path to the caller
 * under "saveUrl". Back leaves at once on an empty pad and otherwise asks whether to save first.
 */
package cn.talrira.signpad;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.talrira.signpad.component.SignButton;
import cn.talrira.signpad.component.SignaturePad;
import cn.talrira.signpad.utils.BitmapUtils;

import java.io.File;
import java.io.IOException;

/**
 * 手写板Activity
 */
public class ActivitySignPad extends Activity implements View.OnClickListener {


    /**
     * Set on every exit this class makes, whether or not anything was saved; only a save attaches
     * an Intent holding the file path.
     */
    public static final int RESULT_CODE_OK = 30000;
    //保存路径
    public static final String RESULT_INTENT_BITMAP_FILE_URL = "saveUrl";
    //手写笔粗细
    public static final String PARAM_PEN_WIDTH = "penWidth";
    //手写笔颜色
    public static final String PARAM_PEN_COLOR = "penColor";

    //按钮
    private SignButton btnBack, btnSave, btnClear;

    //手写板
    private SignaturePad pad;


    private final String TAG = ActivitySignPad.class.getName();


    //默认手写笔粗细
    private static final float PEN_WIDTH = 5f;//默认5像素
    //默认手写笔颜色
    private static final int PEN_COLOR = Color.parseColor("#000000");//默认黑色

    //手写笔粗细
    private float penWidth;
    //手写笔颜色
    private int penColor;

    //保存路径
    private String saveFileUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去标题
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//去状态栏
        setContentView(R.layout.activity_sign_pad);
        init();
    }

    @Override
    protected void onResume() {
        // Landscape is forced again on each resume; the check skips the request when landscape is
        // already requested.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onResume();
    }


    /**
     * 按钮事件
     *
     * @param view 按钮
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnSave) {
            export();
            Log.d(TAG, "onClick: btnSave");
        } else if (id == R.id.btnClear) {
            clear();
            Log.d(TAG, "onClick: Execute Pad Clear Event！");
        } else if (id == R.id.btnBack) {
            back();
        }
    }


    /**
     * 初始化参数
     */
    private void init() {
        btnSave = (SignButton) findViewById(R.id.btnSave);
        btnClear = (SignButton) findViewById(R.id.btnClear);
        btnBack = (SignButton) findViewById(R.id.btnBack);
        btnSave.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        pad = (SignaturePad) findViewById(R.id.pad);

        // Defaults are set first so that a launch without extras still has a width, a color and a
        // save directory.
        initParam();

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            // Each missing key falls back to its default; for example, extras holding only
            // penColor keep the width at 5.
            penWidth = bundle.getFloat(PARAM_PEN_WIDTH, PEN_WIDTH);

            penColor = bundle.getInt(PARAM_PEN_COLOR, PEN_COLOR);
        }

        //参数设置
        Log.d(TAG, String.format("init: %f || %d", penWidth, penColor));
        pad.setPenColor(penColor);
        pad.setPenWith(penWidth);
    }

    /**
     * 初始化参数
     */
    private void initParam() {
        penWidth = 5f;//默认5像素
        penColor = PEN_COLOR;
        // This is the only place the directory is set before exportFile reads it, so files always
        // go under the app-private files directory.
        saveFileUrl = getFilesDir().getAbsolutePath();
    }

    /**
     * clear
     */
    private void clear() {
        if (pad != null)
            pad.clear();
    }

    /***
     * 导出文件
     * 暂时导出png格式
     ***/
    private String exportFile() {
        Log.d(TAG, "exportFile: " + saveFileUrl);
        // The name is fixed, so each export writes over the previous file in the same directory.
        File file = new File(saveFileUrl, "pad_temp.png");

        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            // export passes this empty string on as the result path, so the caller still gets
            // RESULT_CODE_OK, with an empty saveUrl.
            return "";
        }
        Log.d(TAG, "exportFile:" + String.format("File Path:%s ", file.getAbsolutePath()));

        Bitmap b = pad.getSignatureBitmap();
        boolean ok = BitmapUtils.saveBitmapToFile(file, b);
        String bitmapPath = "";
        if (ok) {
            // The orientation is read back from the file just written; for a value such as 90, the
            // bitmap is rotated by 90 degrees and saved over the same file.
            int degree = BitmapUtils.getExifOrientation(file.getAbsolutePath());
            if (degree != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);

                Bitmap bs = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
                // The unrotated bitmap is no longer needed once the rotated copy exists.
                if (!b.isRecycled()) {
                    b.recycle();
                }
                ok = BitmapUtils.saveBitmapToFile(file, bs);
                if (bs != null && !bs.isRecycled()) {
                    bs.recycle();
                }
                // If the rotated save fails, the path stays empty even though the unrotated image
                // was already written.
                if (ok) {
                    bitmapPath = file.getAbsolutePath();
                }
            } else {
                bitmapPath = file.getAbsolutePath();
            }
        }
        return bitmapPath;
    }


    /**
     * 导出到本地
     */
    private void export() {
        // An empty pad only shows a toast, and the activity stays open.
        if (!pad.isEmpty()) {
            Intent data = new Intent();
            // The field now holds the exported path, or "" on failure, instead of the directory.
            saveFileUrl = exportFile();
            data.putExtra(RESULT_INTENT_BITMAP_FILE_URL, saveFileUrl);
            ActivitySignPad.this.setResult(RESULT_CODE_OK, data);
            ActivitySignPad.this.finish();
        } else {
            Toast.makeText(this, "没有签批内容！", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 返回按钮
     */
    private void back() {
        showDialog();
    }


    //返回按钮对话框
    public void showDialog() {
        // With nothing drawn there is nothing to lose, so the activity finishes without asking.
        if (pad.isEmpty()) {
            ActivitySignPad.this.setResult(RESULT_CODE_OK, null);
            ActivitySignPad.this.finish();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.exitDialogMessage)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Log.d(TAG, "onClick: 确定");
                        dialog.dismiss();
                        // The pad was checked as non-empty above, so export saves and finishes the
                        // activity.
                        export();
                    }
                }).setNegativeButton(R.string.nosave, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User chose not to save
                Log.d(TAG, "onClick: 取消");
                dialog.dismiss();
                // Leaving without saving still reports RESULT_CODE_OK; the caller can tell this
                // case apart only because no data Intent is attached.
                ActivitySignPad.this.setResult(RESULT_CODE_OK, null);
                ActivitySignPad.this.finish();
            }
        });
        // Create the AlertDialog object and show it
        builder.create().show();
    }
}
