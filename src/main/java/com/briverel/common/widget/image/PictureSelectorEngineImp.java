/*
 * Gives the picture selector a Glide-backed image engine and a result listener that only logs how
 * many items came back.
 */
package com.briverel.common.widget.image;

import com.briverel.base.utils.Logger;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

/**
 * The engine the picture selector asks the application for when it was restored without one:
 * images load through {@link GlideEngine}; results that arrive with no caller left are only logged.
 */
public class PictureSelectorEngineImp implements PictureSelectorEngine {

    @Override
    public ImageEngine createEngine() {
        return GlideEngine.createGlideEngine();
    }

    @Override
    public OnResultCallbackListener<LocalMedia> getResultCallbackListener() {
        return new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // A null result logs 0.
                Logger.d("PictureSelector result without a caller: " + (result == null ? 0 : result.size()));
            }

            @Override
            public void onCancel() {
            }
        };
    }
}
