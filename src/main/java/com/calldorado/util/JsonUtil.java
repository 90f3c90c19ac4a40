/*
 * Builds JSON request bodies. The news request combines the selected topics, each with the
 * configured count, with the country code and a locale. The headline request wraps one id in an
 * array, and the phone object carries optional flags. In the first two builders a JSONException is
 * printed and the partly built object is returned.
 */
package com.calldorado.util;

import android.content.Context;

import com.calldorado.CalldoradoApplication;
import com.calldorado.ui.news.db.NewsRepositoryKotlin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class for JSON building related code
 */
public class JsonUtil {

    public static JSONObject buildNewsRequest(Context context) {

        NewsRepositoryKotlin newsRepository = new NewsRepositoryKotlin(context);
        List selectedTopics = newsRepository.getSelectedTopics();

        // Building the topic array
        JSONArray topics = new JSONArray();

        try {
            // Each topic becomes {"topic-id": topic, "count": newsCount}. A JSONException ends the
            // loop but keeps the topics already added.
            for (int i = 0; i < selectedTopics.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("topic-id", selectedTopics.get(i));
                object.put("count", CalldoradoApplication.getInstance(context).getConfigs().getFeatureConfig().getNewsCount());
                topics.put(object);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }

        final JSONObject newsRequest = new JSONObject();
        try {
            String language = Locale.getDefault().getLanguage();

            // The custom language replaces the device language only when it is enabled and
            // non-empty. For example, device "en" with custom "da" sends "da", while custom ""
            // still sends "en".
            if (CalldoradoApplication.getInstance(context).getConfigs().getDebugConfig().isDebugConfig()) {
                if (!CalldoradoApplication.getInstance(context).getConfigs().getDebugConfig().getLanguageCode().isEmpty()) {
                    language = CalldoradoApplication.getInstance(context).getConfigs().getDebugConfig().getLanguageCode();
                }
            }

            newsRequest.put("country-id", KUtilsKt.getCountryCode(context));
            newsRequest.put("locale", language);
            newsRequest.put("topic", topics);
        } catch (JSONException epo) {
            epo.printStackTrace();
        }
        return newsRequest;
    }

    public static JSONObject buildHeadlineJson(String headlineId) {
        String[] stringArray;
        stringArray = new String[]{headlineId};

        JSONArray jsonArray;
        final List<String> list = new ArrayList<>();

        // Quote and escape the id so it stays a single JSON string
        list.add(JSONObject.quote(String.valueOf(stringArray[0])));

        try {
            // For id abc, list.toString() yields ["abc"], which parses back into a one-element
            // JSONArray.
            jsonArray = new JSONArray(list.toString());
            JSONObject object = new JSONObject();
            try {
                object.put("headline-id", jsonArray);
                return object;
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
                return object;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when that array text fails to parse.
        return null;
    }

    public static JSONObject buildPhoneJson(final String phoneNumber, boolean isAlternative, boolean isManuallyExecuted) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("phone", phoneNumber);
        // Flags are sent as the string "true" and only when set; otherwise the key is absent.
        if (isAlternative) {
            jsonObj.put("alternative", "true");
        }
        if (isManuallyExecuted) {
            jsonObj.put("manual", "true");
        }
        return jsonObj;
    }
}
