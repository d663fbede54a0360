/*
 * Wraps the PictureSelector library behind a few entry points that open the gallery or camera,
 * preview media and normalise the selected items. Every picker entry point funnels into start,
 * which builds one shared configuration and varies only source, media type, single or multiple
 * choice and cropping. Results arrive either through the listener passed in or, when it is null,
 * through the hosting Activity's result, which must be routed to onActivityResult. Both paths pass
 * the list through getResult before callers see it. The Holder class creates the single instance
 * on the first call to instance().
 */
package com.briverel.common.widget.image;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.briverel.common.R;
import com.briverel.common.utils.CommonUtils;

import java.util.List;

public class PictrueHelper {

    public static PictrueHelper instance() {
        return Holder.ins;
    }

    static class Holder {
        static PictrueHelper ins = new PictrueHelper();
    }

    /**
     * Receives the list after getResult, so it gets null rather than an empty list when nothing
     * was selected.
     */
    public interface OnResultCallbackListener {
        void onOnResultCallback(List<LocalMedia> list);
    }

    /**
     * 打开相册或相机
     *  @param ctx          上下文
     * @param chooseMode   1 选择 其他 拍照
     * @param useType      功能类型
     * @param isMuli       是否是多选
     * @param isCrop       是否剪切
     */
    public void start(Activity ctx, int chooseMode, int useType, boolean isMuli, boolean isCrop, final OnResultCallbackListener listener) {
        // PictureConfig constants, applied later through selectionMode.
        int mMode = isMuli ? PictureConfig.MULTIPLE : PictureConfig.SINGLE;
        PictureSelectionModel model = null;

        // Only 1 opens the gallery; any other value, including the 0 used by the camera shortcuts
        // below, opens the camera.
        if (chooseMode == 1) {
            model = PictureSelector.create(ctx).openGallery(useType);
        } else {
            model = PictureSelector.create(ctx).openCamera(useType);
        }

        // 257 只拍照 258 只录像 259 拍照和录像
        int buttonFeatures = 259;
        // Restricts the custom camera's button to the requested media; ofAll and any other type
        // keep the combined photo-and-video mode.
        if (useType == PictureMimeType.ofImage()) {
            buttonFeatures = 257;
        } else if (useType == PictureMimeType.ofVideo()) {
            buttonFeatures = 258;
        }

        // Limits and styling are the same on every call; selection mode and cropping are the only
        // per-call switches in this chain.
        model
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                .theme(R.style.picture_WeChat_style)
                .isWeChatStyle(true)// 是否开启微信图片选择风格
                .isUseCustomCamera(true)// 使用自定义照相机页面
                .isPageStrategy(true)
                .isWithVideoImage(true)// 图片和视频是否可以同选
                .maxSelectNum(9)// 多选 筛选 最多张数
                .minSelectNum(0) // 多选 筛选 最少张数
                .maxVideoSelectNum(5) // 视频同理
                .setButtonFeatures(buttonFeatures)
                .minVideoSelectNum(0);// 视频同理
        model.imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(false) // 不点确定时，点击启动相机，当没有拍照或者拍视频就回退时，是否因该关闭正个相册
                .selectionMode(mMode)// 单、多选
                .isSingleDirectReturn(true)
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewVideo(true)// 是否可预览视频
                .isEnablePreviewAudio(true) // 是否可播放音频
                .isCamera(true)// 是否显示拍摄按钮
                .isZoomAnim(false) // 图片列表点击 缩放效果
                .isEnableCrop(isCrop)// 是否裁剪
                .isCompress(true)// 是否压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .withAspectRatio(1, 1)// 比例 0:0为原图
                .hideBottomControls(true)
                .cropImageWideHigh(400, 400)// 裁剪宽高比，设置如果大于图片本身宽高则无效
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .circleDimmedLayer(false) // 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .isOpenClickSound(false)// 是否开启点击声音
                .recordVideoSecond(15) // 录制视频秒数
                .cutOutQuality(100)// 裁剪输出质量
                .minimumCompressSize(100);// 小于多少kb的图片不压缩;

        // Follows the same gallery/camera split as above; onActivityResult accepts only these two
        // codes.
        int requestCode = chooseMode == 1 ? PictureConfig.CHOOSE_REQUEST : PictureConfig.REQUEST_CAMERA;
        // With no listener the selector reports back through the Activity's result, so the host
        // must pass that result to onActivityResult to read it.
        if(null == listener) {
            model.forResult(requestCode);
        }else {
            model.forResult(requestCode, new com.luck.picture.lib.listener.OnResultCallbackListener<LocalMedia>() {
                @Override
                public void onResult(List<LocalMedia> result) {
                    // Normalised the same way as the Activity-result path, so both deliver
                    // identical items.
                    List<LocalMedia> data = getResult(result);
                    listener.onOnResultCallback(data);
                }

                // Cancellation is not forwarded; the listener is called only when a result
                // arrives.
                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * 打开相册或相机进行裁剪
     *  @param ctx  上下中文
     * @param type 1 选择 其他 拍照
     */
    public void startAvatar(Activity ctx, int type, OnResultCallbackListener listener) {
        // Avatar: images only, single choice, cropped with the fixed 1:1, 400x400 settings from
        // start.
        start(ctx, type, PictureMimeType.ofImage(), false, true,listener);
    }

    /**
     * 打开相册可以选择图片和视频，多选
     *  @param activity 上下中文
     */
    public void takePicAndVideo(Activity activity, OnResultCallbackListener listener) {
        // Gallery, images and videos together, multiple choice, no crop.
        start(activity, 1, PictureMimeType.ofAll(), true, false, listener);
    }
    /**
     * 打开相机可以拍照和视频，单选
     *  @param activity 上下中文
     */
    public void takePhotosAndVideo(Activity activity, OnResultCallbackListener listener) {
        // Camera (mode 0), photo and video, single choice, no crop.
        start(activity, 0, PictureMimeType.ofAll(), false, false, listener);
    }

    public void PreviewingVideo(Activity activity,String video_path){
        PictureSelector.create(activity).externalPictureVideo(video_path);
    }

    /**
     * Opens the library's full-screen preview at the given index of the list, loading images
     * through the shared GlideEngine.
     */
    public void PreviewingPic(Activity activity, int position, List<LocalMedia> list){
        PictureSelector.create(activity)
                .themeStyle(R.style.picture_default_style)
                .isNotPreviewDownload(true)// 预览图片长按是否可以下载
                .loadImageEngine(GlideEngine.createGlideEngine())
                .openExternalPreview(position, list);
    }

    /**
     * 打开相机拍照，单选
     *
     * @param activity 上下中文
     */
    public void takePhotos(Activity activity) {
        // Passes no listener, so the photo comes back only through onActivityResult.
        start(activity, 0, PictureMimeType.ofImage(), false, false, null);
    }

    /**
     * 打开相册选择图片
     *
     * @param activity 上下中文
     */
    public void takePic(Activity activity, boolean isMuli) {
        // Gallery images only, with isMuli choosing single or multiple choice; the result comes
        // back through onActivityResult.
        start(activity, 1, PictureMimeType.ofImage(), isMuli, false, null);
    }

    public List<LocalMedia> onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns null for other request codes, cancelled results or an empty selection, so
        // callers must check for null.
        if ((requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) && Activity.RESULT_OK == resultCode) {
            return getResult(PictureSelector.obtainMultipleResult(data));
        }
        return null;
    }

    private List<LocalMedia> getResult(List<LocalMedia> selectList) {
        // Null or empty input yields null rather than an empty list.
        if (selectList == null || 0 == selectList.size()) {
            return null;
        }
        for (LocalMedia item : selectList) {
            // realPath starts from path and is replaced by the Android Q copy path when there is
            // one; the compressed path may override it again below.
            item.setRealPath(item.getPath());
            if(!TextUtils.isEmpty(item.getAndroidQToPath())){
                item.setRealPath(item.getAndroidQToPath());
            }
            // path is cleared after copying, so callers must read realPath, not path.
            item.setPath("");
            if(TextUtils.isEmpty(item.getFileName())){
                String path = item.getRealPath();
                // Takes the text after the last slash, e.g. /storage/DCIM/a.jpg gives a.jpg; a
                // path with no slash, or one ending in a slash, leaves the name empty.
                int index = path.lastIndexOf("/");
                if(index != -1 && index+1 < item.getRealPath().length()){
                    path = item.getRealPath().substring(index+1);
                    item.setFileName(path);
                }
            }
            //处理大分辨率
            double size = item.getSize() / 1024.0 / 1024.0;
            // size is in MiB, e.g. 15,728,640 bytes / 1024 / 1024 = 15.0, which is above 10, so
            // when CommonUtils.isImageByEnd accepts the name and a compress path exists, the
            // compressed file becomes realPath.
            if(size > 10 && CommonUtils.isImageByEnd(item.getFileName())){
                if(!TextUtils.isEmpty(item.getCompressPath())){
                    item.setRealPath(item.getCompressPath());
                }
            }
        }
        // The same list is returned, with its items changed in place.
        return selectList;
    }
}
