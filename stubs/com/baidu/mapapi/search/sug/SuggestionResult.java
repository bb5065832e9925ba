// Stand-in for Baidu Map search (not served by the registry): a suggestion result; always empty here.
package com.baidu.mapapi.search.sug;

import java.util.List;

public class SuggestionResult {

    /** Null: no suggestions found. */
    public List<SuggestionInfo> getAllSuggestions() {
        return null;
    }

    /** One suggestion; none are ever made here. */
    public static class SuggestionInfo {

        public String getKey() {
            return null;
        }

        public String getCity() {
            return null;
        }

        public String getDistrict() {
            return null;
        }
    }
}
