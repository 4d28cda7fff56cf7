/*
 * An AliasActivity with six empty nested subclasses, D0 to D5; each adds no behaviour and is a
 * separate class, so it can be declared as its own component while sharing what AliasActivity
 * does.
 */
package com.alsatec.galleryvault.setting.magic;

import android.app.AliasActivity;
import android.os.Bundle;

public class MagicActivity extends AliasActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static class D0 extends MagicActivity {
    }

    public static class D1 extends MagicActivity {
    }

    public static class D2 extends MagicActivity {
    }

    public static class D3 extends MagicActivity {
    }

    public static class D4 extends MagicActivity {
    }

    public static class D5 extends MagicActivity {
    }
}
