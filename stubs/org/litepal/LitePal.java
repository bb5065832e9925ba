// Stand-in for LitePal (not served by the registry): the ORM entry point over an empty store; nothing in the app saves rows through it, so queries find none.
package org.litepal;

import android.content.Context;

public class LitePal {

    public static void initialize(Context context) {
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery();
    }
}
