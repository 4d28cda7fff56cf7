package com.alsatec.galleryvault.peep.database;

import com.alsatec.galleryvault.peep.cache.PeepPhoto;

public class PeepPhotoDeleteResolver extends com.a.a.d.b.a.a_2<PeepPhoto> {
    @Override
    protected com.a.a.d.c.a_2 a(PeepPhoto object) {
        return com.a.a.d.c.a_2.d()
                .a("peep_photo")
                .a("_id = ? ")
                .a(Integer.valueOf(object.getId()))
                .a();
    }
}
