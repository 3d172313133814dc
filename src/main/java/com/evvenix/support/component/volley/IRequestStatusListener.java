package com.evvenix.support.component.volley;

import com.evvenix.bean.BaseBean;

/**
 * Told when a request starts, and of its reply or failure on the main thread.
 */
public interface IRequestStatusListener {
    void onStart(int requestCode);

    void onSuccess(int requestCode, BaseBean data);

    void onError(VolleyError error, int requestCode);
}
