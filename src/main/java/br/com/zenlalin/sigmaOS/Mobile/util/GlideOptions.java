package br.com.zenlalin.sigmaOS.Mobile.util;

import com.bumptech.glide.request.RequestOptions;

/**
 * The RequestOptions type GlideRequests stores.
 */
public final class GlideOptions extends RequestOptions {
}
