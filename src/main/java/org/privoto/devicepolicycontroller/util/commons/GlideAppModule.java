/*
 * Marks the app's Glide module so that Glide's annotation processor generates the GlideApp class.
 */
package org.privoto.devicepolicycontroller.util.commons;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class GlideAppModule extends AppGlideModule {}
