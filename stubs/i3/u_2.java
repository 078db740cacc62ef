// Stand-in for a minified Play-services request.
package i3;

public class u_2 {
}
