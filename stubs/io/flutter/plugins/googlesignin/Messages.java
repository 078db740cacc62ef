// Stand-in for the google_sign_in plugin's Pigeon messages: only the reply interface.
package io.flutter.plugins.googlesignin;

public class Messages {
    public interface Result<T> {
        void error(Throwable error);
    }
}
