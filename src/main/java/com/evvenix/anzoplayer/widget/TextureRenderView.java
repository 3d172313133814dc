package com.evvenix.anzoplayer.widget;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

/**
 * Draws the frames on a TextureView, whose current frame getBitmap() gives.
 */
public class TextureRenderView extends TextureView implements IRenderView {

    public TextureRenderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }
}
