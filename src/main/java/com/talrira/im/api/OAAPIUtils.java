package com.talrira.im.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.talrira.im.api.base.BaseModelCallbackOA;
import com.talrira.im.api.oa.response.SaveSignatureResponse;
import com.talrira.im.utils.AppUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class OAAPIUtils {
    private static OAAPIUtils instance = null;

    public static OAAPIUtils getInstance() {
        if (null == instance) {
            instance = new OAAPIUtils();
        }
        return instance;
    }

    /**
     * Reads the image file, re-encodes it as PNG and posts it Base64-encoded as "sigContent" with
     * the current user's id. Any exception is printed and no request is sent, so the callback is
     * not called.
     */
    public void saveSignature(String image_path, BaseModelCallbackOA<SaveSignatureResponse> callbackOA) {
        try {

            //将图片文件读取到输入流中
            File imagefile = new File(image_path);
            FileInputStream fis = null;
            try {
                // A missing file leaves fis null. decodeStream then returns null and compress
                // throws, which the outer catch handles.
                fis = new FileInputStream(imagefile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            //创建bitmap对象
            Bitmap bm = BitmapFactory.decodeStream(fis);
            if (fis != null) {
                fis.close();
            }
            //准备输出流，用于将bitmap写入且保存成字节数组
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            //第一个参数是压缩格式，第二个是图片质量，可以选择0到100之间的，第三个是用来存储压缩数据的输出流
            bm.compress(Bitmap.CompressFormat.PNG, 80, baos);
            //Base64编码
            String img = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

            final HashMap<String, String> params = new HashMap<>();
            params.put("sig", "bb");
            params.put("userId", AppUtils.getCurrentUserInfo().getId());
            params.put("sigContent", img);
            // The address is getSign() with the "cmd=saveSignature" query, and the params are sent
            // as a form.
            PostRequest query = OkGo.post(AppUtils.getSign() + "?cmd=saveSignature");
            query.params(params).execute(callbackOA);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
