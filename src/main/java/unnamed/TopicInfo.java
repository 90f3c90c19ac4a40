/*
 * Holds a topic's type, name and id as strings and converts it to and from a JSONObject with the
 * keys type, name and topic-id; the class is Serializable.
 */
package unnamed;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicInfo implements Serializable {

    public String type = "";
    public String name = "";
    public String topicId = "";


    public TopicInfo(String type, String name, String topicId) {
        this.type = type;
        this.name = name;
        this.topicId = topicId;
    }

    /**
     * Used by fromJson; the fields keep their initial values until a setter changes them.
     */
    TopicInfo() {

    }

    /**
     * Reads each key in its own try block, so a missing key leaves that field at its default while
     * the others still load; for example, {"name":"x"} sets only name.
     */
    protected static TopicInfo fromJson(JSONObject json) {
        TopicInfo topicInfo = new TopicInfo();

        try {
            topicInfo.setType(json.getString("type"));
        } catch (JSONException e) {
        }

        try {
            topicInfo.setName(json.getString("name"));
        } catch (JSONException e) {
        }

        try {
            topicInfo.setTopicId(json.getString("topic-id"));
        } catch (JSONException e) {
        }

        return topicInfo;
    }

    /**
     * Returns null for null input; otherwise a failed put is printed and skipped, so the remaining
     * keys are still written.
     */
    public static JSONObject toJson(TopicInfo topicInfo) {
        if (topicInfo == null) {
            return null;
        }

        JSONObject out = new JSONObject();
        try {
            out.put("type", topicInfo.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            out.put("name", topicInfo.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            out.put("topic-id", topicInfo.getTopicId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return out;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

}
