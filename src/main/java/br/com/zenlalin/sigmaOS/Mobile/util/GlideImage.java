/*
 * An empty AppGlideModule subclass that keeps Glide's default configuration.
 */
package br.com.zenlalin.sigmaOS.Mobile.util;

import com.bumptech.glide.module.AppGlideModule;

public class GlideImage extends AppGlideModule {
}
