/*
 * Holds the application context, plus a current activity and a pending Flutter result that are set
 * after construction.
 */
package app.printer;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.MethodChannel;

public final class PluginContext {
    public final Context context;
    public Activity activity;
    public MethodChannel.Result result;

    public PluginContext(Context context) {
        this.context = context;
    }
}
