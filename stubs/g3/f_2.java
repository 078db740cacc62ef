// Stand-in for a minified Play-services connection (the awaited task's result).
package g3;

public class f_2 {
}
