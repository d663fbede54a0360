/*
 * An empty FileProvider subclass that gives the library its own provider class.
 */
package zcim.lib;

import androidx.core.content.FileProvider;

public class IMFileProvider extends FileProvider {
}
