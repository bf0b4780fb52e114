/*
 * Subclasses FileProvider with no added behavior, giving the app its own provider class.
 */
package com.us.vino22;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
