/*
 * Photo data source that adds nothing to the behaviour it inherits from EmptyMediaDataSource.
 */
package com.alsatec.galleryvault.media.Photo;

import com.alsatec.galleryvault.media.mvp.EmptyMediaDataSource;

public class PhotoMvpBase extends EmptyMediaDataSource {
}
