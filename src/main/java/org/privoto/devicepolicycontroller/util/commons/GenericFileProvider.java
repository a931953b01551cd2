/*
 * Subclass of the AndroidX FileProvider that adds no behavior of its own.
 */
package org.privoto.devicepolicycontroller.util.commons;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
