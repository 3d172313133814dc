package com.evvenix.anzoplayer.widget;

import android.view.View;

/**
 * A view the player draws its frames on.
 */
public interface IRenderView {
    View getView();
}
