/*
 * Declares no public fields, so buideJson reads nothing and toJson yields an empty object.
 */
package com.app.tanklib.model;

/**
 * 没有数据内容的返回（只关心状态和消息）
 */
public class NullModel extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;
}
