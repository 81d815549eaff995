package com.dallavan.hospital.jinshan.model.record;

import android.graphics.Bitmap;

/**
 * 咨询中添加的一张图片。type：1 本地拍照/选图，2 已处理好（或服务器上已有，httpUrl）
 */
public class ImageModel {
    public int type;
    public String storePath;//拍照保存的原图路径
    public String uploadPath;//压缩后待上传的图片路径
    public String httpUrl;//服务器上已有图片的地址
    public Bitmap bitmap;//缩略图
}
