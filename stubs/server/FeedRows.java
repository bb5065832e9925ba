/*
 * Stand-in for the app's backend server (not available here): the pages of the home feed's media and
 * street rows. A tile of the row (Media/getMediaGroup, Street/getStreetGroup, from data/writers.json)
 * opens its newsurl, .../media/<name>.html or .../street/<name>.html: the page of the tile whose
 * newsurl that is, with its name; any other name is not found. The media group's tiles (1 to 8) open
 * .../mtq/<tag>.html, the page of the tile of data/writers.json's "mediagroup" whose newsurl that is.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

final class FeedRows {
    /** the list of data/writers.json that each kind of page comes from */
    private static final Map<String, String> LISTS = Map.of("media", "media", "street", "streets", "mtq", "mediagroup");

    private FeedRows() {
    }

    /** .../(media|street|mtq)/<name>.html: the page of the media, street or media group tile whose newsurl ends so */
    static Reply page(Request r) {
        for (Object o : Data.object("writers").getJSONArray(LISTS.get(r.group(1)))) {
            JSONObject tile = (JSONObject) o;
            if (tile.getString("newsurl").endsWith("/" + r.group(1) + "/" + r.group(2) + ".html")) {
                String html = "<html><head><meta charset=\"utf-8\"><title>" + tile.getString("nickname") + "</title></head><body><h1>"
                        + tile.getString("nickname") + "</h1></body></html>";
                return Reply.file(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
            }
        }
        return Reply.notFound();
    }
}
