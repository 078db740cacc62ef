// Stand-in for a minified camera callback taking a code and a payload; keeps the last pair.
package G;

public class q_2 {
    public int code;
    public Object payload;

    public void c(int code, camera.features.W_2 payload) {
        this.code = code;
        this.payload = payload;
    }

    public void b(int code, w_2 payload) {
        this.code = code;
        this.payload = payload;
    }
}
