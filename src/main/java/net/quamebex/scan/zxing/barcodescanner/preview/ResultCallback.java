/*
 * A two-method listener: onResult receives a Result and onError receives an Exception.
 */
package net.quamebex.scan.zxing.barcodescanner.preview;

import net.quamebex.scan.zxing.barcodescanner.Result;

public interface ResultCallback {
    void onResult(Result result);
    void onError(Exception e);
}
