// Stand-in for the Umeng update SDK: the description of a newer version. The stand-in never finds
// one, so listeners get null in its place.
package com.umeng.update;

/** Stand-in for the Umeng update SDK's UpdateResponse. */
public class UpdateResponse {
}
