package com.dallavan.hospital.jinshan.api;

/**
 * 接口调用结果（同com.app.tanklib.model.ResultModel），供api包内按简单类名引用
 */
public class ResultModel<T> extends com.app.tanklib.model.ResultModel<T> {
}
