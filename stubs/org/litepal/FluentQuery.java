// Stand-in for LitePal (not served by the registry): a query over the empty store.
package org.litepal;

import java.util.ArrayList;
import java.util.List;

public class FluentQuery {

    public <T> List<T> find(Class<T> modelClass) {
        return new ArrayList<>();
    }
}
