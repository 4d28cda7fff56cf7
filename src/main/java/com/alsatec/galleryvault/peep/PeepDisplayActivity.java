package com.alsatec.galleryvault.peep;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.peep.adapter.PeepPhotoPagerAdapter;
import com.alsatec.galleryvault.peep.cache.PeepCache;
import com.alsatec.tools_privacyspacy.BaseActivity;

/**
 * Full-screen pager over the break-in photos held in PeepCache, in the grid's order, opened at the
 * photo tapped in PeepHomeActivity.
 */
public class PeepDisplayActivity extends BaseActivity {

    private ViewPager photoPager;
    private PeepPhotoPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.peep_display);

        // The key is spelled as PeepHomeActivity writes it.
        int position = getIntent().getIntExtra("page_positon", 0);

        pagerAdapter = new PeepPhotoPagerAdapter(this, PeepCache.getInstance().getPhotos());
        photoPager = (ViewPager) findViewById(R.id.peep_display_pager);
        photoPager.setAdapter(pagerAdapter);
        photoPager.setCurrentItem(position);
    }
}
