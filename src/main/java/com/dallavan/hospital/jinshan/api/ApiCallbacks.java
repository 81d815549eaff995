/*
 * Routes an ApiResult to a ListCallback: a null result only shows a short failure toast, code 1
 * with content goes to onSuccess, code 1 without content goes to onEmpty, and any other code goes
 * to onFailure.
 */
package com.dallavan.hospital.jinshan.api;

import com.dallavan.hospital.jinshan.util.ToastUtil;

import java.util.ArrayList;

public class ApiCallbacks {
    public static <T> void dispatch(ApiResult<T> result, ListCallback<T> callback) {
        if (result != null) {
            if (result.code == 1) {
                if (result.data != null) {
                    callback.onSuccess(result.data);
                } else {
                    callback.onEmpty(result);
                }
            } else {
                callback.onFailure(result);
            }
        } else {
            // The callback gets no call at all on this path.
            ToastUtil.showShortToast("请求失败");
        }
    }

    public static <T> void dispatchList(ApiResult<ArrayList<T>> result, ListCallback<ArrayList<T>> callback) {
        if (result != null) {
            if (result.code == 1) {
                // Unlike dispatch, an empty list also counts as no content; list must hold an
                // ArrayList, since it is cast to one before onSuccess.
                if (result.list != null && !result.list.isEmpty()) {
                    callback.onSuccess((ArrayList<T>) result.list);
                } else {
                    callback.onEmpty(result);
                }
            } else {
                callback.onFailure(result);
            }
        } else {
            ToastUtil.showShortToast("请求失败");
        }
    }

    public interface ListCallback<T> {
        void onEmpty(ApiResult result);

        void onFailure(ApiResult result);

        void onSuccess(T res);
    }
}
