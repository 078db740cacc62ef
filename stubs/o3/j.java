// Stand-in for minified Play-services call options.
package o3;

public class j {
}
