package com.dallavan.hospital.jinshan.util.zxing.decoding;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The barcode formats DecodeThread falls back to when it is given no format list: the 1D
 * (product and industrial) formats, QR Code and Data Matrix.
 */
final class BarcodeFormatLists {

    static final List<BarcodeFormat> ONE_D_FORMATS = Collections.unmodifiableList(Arrays.asList(
            BarcodeFormat.UPC_A,
            BarcodeFormat.UPC_E,
            BarcodeFormat.EAN_13,
            BarcodeFormat.EAN_8,
            BarcodeFormat.RSS_14,
            BarcodeFormat.RSS_EXPANDED,
            BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93,
            BarcodeFormat.CODE_128,
            BarcodeFormat.ITF,
            BarcodeFormat.CODABAR));

    static final List<BarcodeFormat> QR_CODE_FORMATS = Collections.singletonList(BarcodeFormat.QR_CODE);

    static final List<BarcodeFormat> DATA_MATRIX_FORMATS = Collections.singletonList(BarcodeFormat.DATA_MATRIX);

    private BarcodeFormatLists() {
    }

}
