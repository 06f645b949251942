/*
 * Wraps a ZXing decode result and exposes only its decoded text to callers.
 */
package net.quamebex.scan.zxing.barcodescanner;

/**
 * 扫描结果
 */
public class Result {
    private final com.google.zxing.Result mResult;

    public Result(com.google.zxing.Result result) {
        mResult = result;
    }

    public String getText() {
        return mResult.getText();
    }
}
