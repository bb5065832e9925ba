/*
 * The board list of a Discuz forum group: each section with its counts, icon and
 * thread types.
 */
package com.belvaren.modle.forum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * data is null until set, and each Sec's threadtypes and that object's types list can also be
 * null. Reaching a Type name therefore needs a null check at every level: data, threadtypes, then
 * types.
 */
public class Bean {
    private List<Sec> data;

    public List<Sec> getData() {
        return data;
    }

    public void setData(List<Sec> data) {
        this.data = data;
    }

    /**
     * The counts todayposts, threads and posts are Strings. Adding or comparing them needs parsing
     * first, and as text "10" sorts before "9".
     */
    public static class Sec {
        private String fid;
        private String name;
        private String icon;
        private String todayposts;
        private String threads;
        private String posts;
        /**
         * threadtypes is a single ThreadType object, not a list. The list of types sits one level
         * further down, inside it.
         */
        private ThreadType threadtypes;

        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTodayposts() {
            return todayposts;
        }

        public void setTodayposts(String todayposts) {
            this.todayposts = todayposts;
        }

        public String getThreads() {
            return threads;
        }

        public void setThreads(String threads) {
            this.threads = threads;
        }

        public String getPosts() {
            return posts;
        }

        public void setPosts(String posts) {
            this.posts = posts;
        }

        public ThreadType getThreadtypes() {
            return threadtypes;
        }

        public void setThreadtypes(ThreadType threadtypes) {
            this.threadtypes = threadtypes;
        }

        /**
         * The types list is declared as ArrayList rather than List, so setTypes accepts only an
         * ArrayList. getTypes returns the stored list itself, so changes made through it show up
         * in the bean.
         */
        public static class ThreadType {
            private ArrayList<Type> types;

            public ArrayList<Type> getTypes() {
                return types;
            }

            public void setTypes(ArrayList<Type> types) {
                this.types = types;
            }

            /**
             * Type is the only class here that is Serializable; Sec, ThreadType and Bean are not.
             * A single Type can be passed as a Serializable extra, but a whole Sec cannot. Because
             * Type is static, it holds no reference to its ThreadType, so serializing it writes
             * only id and name.
             */
            public static class Type implements Serializable {
                private static final long serialVersionUID = 1L;
                /**
                 * id is an int, unlike the String fid of Sec, so an unset id reads as 0 rather
                 * than null.
                 */
                private int id;
                private String name;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }
    }
}
