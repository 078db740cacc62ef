// Stand-in for a minified camera callback payload.
package camera.features;

public class W_2 {
}
