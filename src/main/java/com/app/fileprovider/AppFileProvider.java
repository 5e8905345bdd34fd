/*
 * Subclasses FileProvider with no changes, so all behaviour is inherited.
 */
package com.app.fileprovider;

import androidx.core.content.FileProvider;

public class AppFileProvider extends FileProvider {
}
