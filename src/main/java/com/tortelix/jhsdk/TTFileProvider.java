/*
 * Subclasses the support-library FileProvider without adding or overriding anything.
 */
package com.tortelix.jhsdk;

import android.support.v4.content.FileProvider;

public class TTFileProvider extends FileProvider {
}
