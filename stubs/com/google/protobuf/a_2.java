// Stand-in for protobuf's minified message base.
package com.google.protobuf;

public class a_2 {
}
