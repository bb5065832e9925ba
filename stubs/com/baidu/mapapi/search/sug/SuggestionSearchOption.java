// Stand-in for Baidu Map search (not served by the registry): the settings of a suggestion request; the stand-in search reads none of them.
package com.baidu.mapapi.search.sug;

public class SuggestionSearchOption {

    public SuggestionSearchOption city(String city) {
        return this;
    }

    public SuggestionSearchOption keyword(String keyword) {
        return this;
    }
}
