/*
 * An empty FileProvider subclass that DisplayPage uses to build shareable content URIs.
 */
package com.sydavan.whatappstatusdownloader;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
