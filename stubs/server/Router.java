/*
 * Stand-in for the app's backend server (not available here): the routing table. A request goes to
 * the handler of its script and action (".../api.php?s=/Ctrl/act" is "api/Ctrl/act", a Discuz
 * ".../t_forum_list.php" is "t_forum_list"; both without regard to case), else to the first path
 * pattern that matches the whole path. The reply is written as UTF-8 JSON (or a file's bytes).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Router implements HttpHandler {
    interface Handler {
        Reply handle(Request r) throws Exception;
    }

    private final Map<String, Handler> actions = new HashMap<>();
    private final Map<Pattern, Handler> paths = new LinkedHashMap<>();

    /** key: "script/Ctrl/act" for ThinkPHP-style scripts, or the script name alone. */
    Router on(String key, Handler handler) {
        actions.put(key.toLowerCase(Locale.ROOT), handler);
        return this;
    }

    /** regex over the whole decoded path; its groups reach the handler as Request.group(n). */
    Router onPath(String regex, Handler handler) {
        paths.put(Pattern.compile(regex), handler);
        return this;
    }

    @Override
    public void handle(HttpExchange ex) {
        Reply reply;
        Request r = null;
        try {
            r = Request.read(ex);
            Handler handler = actions.get(r.key().toLowerCase(Locale.ROOT));
            if (handler == null) {
                for (Map.Entry<Pattern, Handler> e : paths.entrySet()) {
                    Matcher m = e.getKey().matcher(r.path);
                    if (m.matches()) {
                        r.match = m;
                        handler = e.getValue();
                        break;
                    }
                }
            }
            reply = handler == null ? Reply.notFound() : handler.handle(r);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(e);
        }
        System.out.println("[stub-server] " + ex.getRequestMethod() + " " + (r == null ? "" : r.host)
                + ex.getRequestURI() + " " + (r == null ? "" : r.params) + " -> " + reply.status);
        try {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            if (reply.cookie != null) {
                ex.getResponseHeaders().add("Set-Cookie", reply.cookie);
            }
            reply.send(ex);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }
}
