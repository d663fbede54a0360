/*
 * Uploads one image per intent on the IntentService worker thread. It reads the bytes from a real
 * file path or a content URI, chosen from the message's stored file JSON. It then decodes a
 * downsampled bitmap only to learn the dimensions and posts the original bytes to the configured
 * server over HTTP. The returned URL is stored on the message, and the outcome is posted as a
 * success or failure MessageEvent.
 */
package zcim.lib.imservice.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

import zcim.lib.DB.sp.SystemConfigSp;
import zcim.lib.imservice.entity.ImageEntity;
import zcim.lib.imservice.entity.ImageMessage;
import zcim.lib.imservice.event.MessageEvent;
import zcim.lib.utils.FileUtil;
import zcim.lib.utils.Logger;
import zcim.lib.utils.MoGuHttpClient;

public class LoadImageService extends IntentService {

    private static Logger logger = Logger.getLogger(LoadImageService.class);

    public LoadImageService() {
        super("LoadImageService");
    }

    public LoadImageService(String name) {
        super(name);
    }

    /**
     * Shared fields are reset at the start of each onHandleIntent, because one service instance
     * handles every queued intent in turn.
     */
    String fileName = "";
    String path     = "";
    byte[] bytes    = null;

    @Override
    protected void onHandleIntent(Intent intent) {
        ImageMessage imageMessage = (ImageMessage) intent.getSerializableExtra("zcim.lib.upload.image.intent");//传递过来的图片消息体

        String imageUrlString = SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.MSFSSERVER);//获取配置服务器地址
        MoGuHttpClient httpClient = new MoGuHttpClient();//初始化http客户端

        SystemConfigSp.instance().init(getApplicationContext());
        bytes = null;
        String url = "";
        fileName = "";
        path = "";
        // A null entity means there is no stored file JSON, so the source is chosen by whether the
        // message path is a real file path.
        ImageEntity imageEntity = imageMessage.fromFileJson();
        if (imageEntity == null) {//1、图片没传过且是真实路径 2、图片content://标准图片路径uri
            if (FileUtil.isRealPath(imageMessage.getPath())) {
                //真实路径
                int index = imageMessage.getPath().lastIndexOf("/");
                // A path without '/' gets a generated timestamp ".png" name.
                if (index == -1) {
                    fileName = System.currentTimeMillis() + ".png";
                } else {
                    fileName = imageMessage.getPath().substring(index + 1);
                }
                bytes = FileUtil.File2byte(imageMessage.getPath());//图片转成字节流
                path = imageMessage.getPath();
            } else {
                //非真实路径,按uri读取
                fileName = System.currentTimeMillis() + ".png";
                bytes = FileUtil.readStream(this, Uri.parse(imageMessage.getPath()));
                path = imageMessage.getPath();
            }
        } else {//图片上传过、或者第一次传
            fileName = imageEntity.getFileName();
            // An entity with a non-real path is read through its URI first; if that gives null, or
            // the path was real, the entity's real path is read instead.
            if (!FileUtil.isRealPath(imageEntity.getPath())) {//1、不是真实路径上传过 2、没有上传成功本地文件路径
                bytes = FileUtil.readStream(this, Uri.parse(imageEntity.getPath()));
                path = imageEntity.getPath();
            }
            if (bytes == null) {//读取本地文件
                bytes = FileUtil.File2byte(imageEntity.getRealPath());
                path = imageEntity.getRealPath();
            }
        }

        if (bytes != null) {
            Bitmap m = byteToBitmap(bytes);
            if (m != null) {
                int b = m.getWidth();
                int h = m.getHeight();
                // The bitmap was decoded at a quarter of each dimension, so multiplying by 4 gives
                // an estimate of the original size.
                int wh = b * 4;//获取放大宽高
                int ht = h * 4;
                String str = fileName.substring(fileName.lastIndexOf(".") + 1);
                // "cat.jpg" decoded at 200x150 becomes "cat.jpg_800x600.jpg". A name without a dot
                // uses the whole name as its extension, so "photo" becomes "photo_800x600.photo".
                String filename = fileName + "_" + wh + "x" + ht + "." + str;
                // The original bytes are uploaded, not the bitmap, which is recycled right after.
                url = httpClient.uploadImage3(imageUrlString, bytes, filename);
                m.recycle();
            }
        }

        //上传结果处理
        if (TextUtils.isEmpty(url)) {
            // An empty URL covers an unreadable source, undecodable bytes and an upload that
            // returned nothing.
            logger.i("upload image faild,cause by result is empty/null");
            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.IMAGE_UPLOAD_FAILD, imageMessage));

        } else {
            logger.i("upload image succcess,imageUrl is %s", url);
            imageMessage.setUrl(url);
            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.IMAGE_UPLOAD_SUCCESS, imageMessage));
        }
    }


    /**
     * inSampleSize 4 decodes at a quarter of each dimension to save memory; bytes BitmapFactory
     * cannot decode give null, which skips the upload.
     */
    public Bitmap byteToBitmap(byte[] imgByte) {
        InputStream input = null;
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        input = new ByteArrayInputStream(imgByte);
        SoftReference softRef = new SoftReference(BitmapFactory.decodeStream(input, null, options));
        bitmap = (Bitmap) softRef.get();

        try {
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
