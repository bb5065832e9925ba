/*
 * Stand-in for the app's backend server (not available here): the pages of the home feed's media and
 * street rows. A tile of the row (Media/getMediaGroup, Street/getStreetGroup, from data/writers.json)
 * opens its newsurl, .../media/<name>.html or .../street/<name>.html: the page of the tile whose
 * newsurl that is, with its name; any other name is not found.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

final class FeedRows {
    private FeedRows() {
    }

    /** .../(media|street)/<name>.html: the page of the media or street whose newsurl ends so */
    static Reply page(Request r) {
        for (Object o : Data.object("writers").getJSONArray("street".equals(r.group(1)) ? "streets" : "media")) {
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
