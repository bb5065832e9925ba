/*
 * Stand-in for the app's backend server (not available here): the government-services columns of
 * data/gov.json. Subject/getSecondList gives a subject's (nid) picture and its columns;
 * Subject/getThirdList/columnid/<id> is a column's page, an HTML list of its entries, each linking
 * to its own page.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

final class Gov {
    private static final JSONArray SUBJECTS = Data.array("gov");

    private Gov() {
    }

    /** Subject/getSecondList (nid): data.pic and data.second, [{columnid, name}] */
    static Reply getSecondList(Request r) {
        for (Object o : SUBJECTS) {
            JSONObject subject = (JSONObject) o;
            if (subject.getString("nid").equals(r.p("nid"))) {
                JSONArray second = new JSONArray();
                for (Object c : subject.getJSONArray("second")) {
                    JSONObject column = new JSONObject(true);
                    column.put("columnid", ((JSONObject) c).getString("columnid"));
                    column.put("name", ((JSONObject) c).getString("name"));
                    second.add(column);
                }
                JSONObject data = new JSONObject(true);
                data.put("pic", subject.getString("pic"));
                data.put("second", second);
                return Reply.ok(data);
            }
        }
        return Reply.fail(201, "栏目不存在");
    }

    /** Subject/getThirdList (columnid): the column's entries as an HTML page of links */
    static Reply getThirdList(Request r) {
        for (Object o : SUBJECTS) {
            for (Object c : ((JSONObject) o).getJSONArray("second")) {
                JSONObject column = (JSONObject) c;
                if (column.getString("columnid").equals(r.p("columnid"))) {
                    StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                            .append(column.getString("name")).append("</title></head><body><ul>");
                    for (Object e : column.getJSONArray("entries")) {
                        html.append("<li><a href=\"").append(((JSONObject) e).getString("url")).append("\">")
                                .append(((JSONObject) e).getString("title")).append("</a></li>");
                    }
                    html.append("</ul></body></html>");
                    return Reply.file(html.toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
                }
            }
        }
        return Reply.notFound();
    }
}
