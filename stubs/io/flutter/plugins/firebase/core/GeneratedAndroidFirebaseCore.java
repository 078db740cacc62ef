// Stand-in for the Firebase core plugin's Pigeon messages.
package io.flutter.plugins.firebase.core;

public class GeneratedAndroidFirebaseCore {
    public static final class CoreFirebaseOptions {
    }
}
