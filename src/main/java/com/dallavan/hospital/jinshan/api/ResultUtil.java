/*
 * Routes a ResultModel to one of three callbacks by its statue: SUCCESS with content goes to
 * onSuccess, SUCCESS without content to onEmpty, and any other statue to onFail. A null model only
 * shows a short "请求失败" toast, and no callback runs.
 */
package com.dallavan.hospital.jinshan.api;

import com.app.tanklib.model.ResultModel;
import com.dallavan.hospital.jinshan.util.ToastUtil;

import java.util.ArrayList;

public class ResultUtil {

    public static <T> void analyzeData(ResultModel<T> vo, ResultInterface<T> resultInterface) {
        if (vo != null) {
            if (vo.statue == Statue.SUCCESS) {
                if (vo.data != null)
                    resultInterface.onSuccess(vo.data);
                else
                    resultInterface.onEmpty(vo);
            } else
                resultInterface.onFail(vo);
        } else
            ToastUtil.showShortToast("请求失败");
    }

    /**
     * Here content means a non-null, non-empty list, so an empty list goes to onEmpty.
     */
    public static <T> void analyzeList(ResultModel<ArrayList<T>> vo, ResultInterface<ArrayList<T>> resultInterface) {
        if (vo != null) {
            if (vo.statue == Statue.SUCCESS) {
                if (vo.list != null && !vo.list.isEmpty())
                    resultInterface.onSuccess(vo.list);
                else
                    resultInterface.onEmpty(vo);
            } else
                resultInterface.onFail(vo);
        } else
            ToastUtil.showShortToast("请求失败");
    }

    /**
     * There is no empty check: each SUCCESS model is itself passed to onSuccess, so onEmpty is
     * never called.
     */
    public static void analyzeBase(ResultModel vo, ResultInterface<ResultModel> resultInterface) {
        if (vo != null) {
            if (vo.statue == Statue.SUCCESS) {
                resultInterface.onSuccess(vo);
            } else
                resultInterface.onFail(vo);
        } else
            ToastUtil.showShortToast("请求失败");
    }

    public interface ResultInterface<T> {
        void onSuccess(T t);

        void onEmpty(ResultModel resultModel);

        void onFail(ResultModel resultModel);
    }

}
