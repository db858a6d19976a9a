/*
 * Subclasses FileProvider without adding any behavior, so app files are served through content
 * URIs.
 */
package com.alvator.alvator.ota573.provider;

import androidx.core.content.FileProvider;

public class MyProvider extends FileProvider {
}
