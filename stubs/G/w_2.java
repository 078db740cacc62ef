// Stand-in for a minified camera callback payload.
package G;

public class w_2 {
}
