/*
 * Stand-in for the app's backend server (not available here): the AI chat assistant. chat/chat
 * takes a question (data) and answers {"code":0,"data":token}; chat/fetchFastGptResponse?token=
 * streams the answer to that question as server-sent events, a piece of a sentence each, from the
 * small question-and-answer set in data/chat.json: the first entry one of whose words the question
 * holds, else the set's fallback answer.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class Chat {
    /** token -> the question it was given for */
    private static final Map<String, String> QUESTIONS = new ConcurrentHashMap<>();

    private Chat() {
    }

    /** chat/chat (data): the token under which the answer is fetched */
    static Reply chat(Request r) {
        String question = r.p("data", "").trim();
        JSONObject o = new JSONObject(true);
        if (question.isEmpty()) {
            o.put("code", 1);
            o.put("msg", "问题不能为空");
            return Reply.json(o);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        QUESTIONS.put(token, question);
        o.put("code", 0);
        o.put("data", token);
        return Reply.json(o);
    }

    /** chat/fetchFastGptResponse (token): the answer as events, split after each punctuation mark */
    static Reply fetchFastGptResponse(Request r) {
        String question = QUESTIONS.remove(r.p("token", ""));
        if (question == null) {
            return Reply.notFound();
        }
        List<String> pieces = new ArrayList<>();
        for (String piece : answer(question).split("(?<=[，。！？])")) {
            pieces.add(piece);
        }
        return Reply.events(pieces);
    }

    private static String answer(String question) {
        JSONObject set = Data.object("chat");
        for (Object o : set.getJSONArray("answers")) {
            JSONObject qa = (JSONObject) o;
            JSONArray words = qa.getJSONArray("words");
            for (int i = 0; i < words.size(); i++) {
                if (question.contains(words.getString(i))) {
                    return qa.getString("answer");
                }
            }
        }
        return set.getString("fallback");
    }
}
