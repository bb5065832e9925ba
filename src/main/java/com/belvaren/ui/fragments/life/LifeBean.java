/*
 * A life-service board as t_forum_list.php returns it; the release screen reads the post types of
 * its first entry (type id -> type name).
 */
package com.belvaren.ui.fragments.life;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class LifeBean implements Serializable {

    public List<Data> data;

    public static class Data implements Serializable {
        public Map<String, String> types;
    }
}
