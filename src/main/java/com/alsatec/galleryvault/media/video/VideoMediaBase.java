/*
 * Subclass of EmptyMediaDataSource that adds no fields or methods of its own.
 */
package com.alsatec.galleryvault.media.video;

import com.alsatec.galleryvault.media.mvp.EmptyMediaDataSource;

public class VideoMediaBase extends EmptyMediaDataSource {
}
