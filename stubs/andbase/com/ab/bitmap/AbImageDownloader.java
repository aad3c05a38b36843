/* Stand-in for AndBase's AbImageDownloader: nothing is called on it. */
package com.ab.bitmap;

public class AbImageDownloader {
}
