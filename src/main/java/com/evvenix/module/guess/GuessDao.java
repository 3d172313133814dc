/*
 * Sends each guess request as a POST to BET_API_URL plus a /guess/ path, naming the bean class the
 * reply becomes. Each call passes its request code on so the listener set on the dao can tell
 * replies apart. A caller sets that listener, as GuessPayPopWindow does, before calling any
 * method.
 */
package com.evvenix.module.guess;

import android.content.Context;

import com.evvenix.base.URLHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.guess.bean.GuessInfoBean;
import com.evvenix.module.guess.bean.GuessListBean;
import com.evvenix.module.guess.bean.GuessRecordListBean;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.Map;

public class GuessDao extends BaseDao {

    public GuessDao(Context context) {
    }

    public void initGuesstList(int requestCode, Map<String, String> params, String tag) {
        post(URLHelper.BET_API_URL, "/guess/list", params, requestCode, GuessListBean.class, mListener);
    }

    public void placeBet(int requestCode, Map<String, String> params) {
        // The reply is typed only as BaseBean, so success carries no bet details.
        post(URLHelper.BET_API_URL, "/guess/bet", params, requestCode, BaseBean.class, mListener);
    }

    public void getMyGuessInfo(int requestCode, Map<String, String> params) {
        post(URLHelper.BET_API_URL, "/guess/my_info", params, requestCode, GuessInfoBean.class, mListener);
    }

    public void getMyGuessRecords(int requestCode, Map<String, String> params) {
        post(URLHelper.BET_API_URL, "/guess/my_records", params, requestCode, GuessRecordListBean.class, mListener);
    }
}
