/*
 * Stand-in for the app's backend server (not available here): what a handler answers. The app's
 * API answers HTTP 200 with {"code":200,"msg":...,"data":...} on success and another code with a msg
 * otherwise; a path with nothing behind it answers HTTP 404; an uploaded file is sent as it is.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import com.sun.net.httpserver.HttpExchange;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

final class Reply {
    static final String JSON_TYPE = "application/json; charset=utf-8";

    final int status;
    final String contentType;
    private final Object body;
    /** a Set-Cookie header to send with the reply, or null */
    String cookie;
    /** server-sent events, sent after the body one at a time, or null */
    private List<String> events;

    private Reply(int status, String contentType, Object body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** {"code":200,"msg":"成功","data":data}; no data member when data is null */
    static Reply ok(Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", 200);
        o.put("msg", "成功");
        if (data != null) {
            o.put("data", data);
        }
        return new Reply(200, JSON_TYPE, o);
    }

    /** {"code":code,"msg":msg} */
    static Reply fail(int code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        return new Reply(200, JSON_TYPE, o);
    }

    /** any JSON value as the whole body */
    static Reply json(Object body) {
        return new Reply(200, JSON_TYPE, body);
    }

    static Reply notFound() {
        JSONObject o = new JSONObject(true);
        o.put("code", 404);
        o.put("msg", "Not Found");
        return new Reply(404, JSON_TYPE, o);
    }

    static Reply error(Exception e) {
        JSONObject o = new JSONObject(true);
        o.put("code", 500);
        o.put("msg", String.valueOf(e));
        return new Reply(500, JSON_TYPE, o);
    }

    /** this reply with a Set-Cookie header */
    Reply withCookie(String cookie) {
        this.cookie = cookie;
        return this;
    }

    static Reply file(byte[] bytes, String contentType) {
        return new Reply(200, contentType, bytes);
    }

    /** server-sent events, each "data:<text>" flushed on its own, a pause apart as a live answer comes */
    static Reply events(List<String> data) {
        Reply r = new Reply(200, "text/event-stream; charset=utf-8", new byte[0]);
        r.events = data;
        return r;
    }

    /** sends the status, the body and then the events, if any, as they come */
    void send(HttpExchange ex) throws Exception {
        byte[] body = bytes();
        ex.sendResponseHeaders(status, events == null ? body.length : 0);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
            for (String e : events == null ? List.<String>of() : events) {
                Thread.sleep(400);
                out.write(("data:" + e + "\n\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        }
    }

    byte[] bytes() {
        if (body instanceof byte[]) {
            return (byte[]) body;
        }
        return JSON.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
    }
}
