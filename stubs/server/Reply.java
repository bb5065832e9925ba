/*
 * Stand-in for the app's backend server (not available here): what a handler answers. The app's
 * API answers HTTP 200 with {"code":200,"msg":...,"data":...} on success and another code with a msg
 * otherwise; a path with nothing behind it answers HTTP 404; an uploaded file is sent as it is.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.StandardCharsets;

final class Reply {
    static final String JSON_TYPE = "application/json; charset=utf-8";

    final int status;
    final String contentType;
    private final Object body;
    /** a Set-Cookie header to send with the reply, or null */
    String cookie;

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

    byte[] bytes() {
        if (body instanceof byte[]) {
            return (byte[]) body;
        }
        return JSON.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
    }
}
