/*
 * Answers a Flutter result with an error when run: kind 0 reports CONNECTION_FAILED and any other
 * kind reports WRITE_FAILED, with the exception message as the details.
 */
package app.printer;

import io.flutter.plugin.common.MethodChannel;

public final class ErrorReportTask implements Runnable {
    public final int kind;
    public final MethodChannel.Result result;
    public final Exception exception;

    public ErrorReportTask(MethodChannel.Result result, Exception exception, int kind) {
        this.kind = kind;
        this.result = result;
        this.exception = exception;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.result.error("CONNECTION_FAILED", "Bluetooth Classic connection failed", this.exception.getMessage());
                return;
            default:
                this.result.error("WRITE_FAILED", "USB write failed", this.exception.getMessage());
                return;
        }
    }
}
