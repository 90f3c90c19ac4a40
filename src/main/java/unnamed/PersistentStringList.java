/*
 * Keeps an ArrayList of strings mirrored in private shared preferences under a caller-chosen key,
 * stored as one JSON array string. The constructor loads the saved array. Every overridden add,
 * set and remove changes the in-memory list and then rewrites the whole array, so the stored value
 * follows the list after each of those calls. Adding without an index inserts at the front rather
 * than the end.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PersistentStringList extends ArrayList < String> {
    private Context context;
    private String settingKey;
    private SharedPreferences prefs;

    @Override
    public void add(int location, String object) {
        insertAndSave(location, object);
    }

    @Override
    public boolean add(String object) {
        // Appending goes to index 0, so adding "a" then "b" gives ["b", "a"].
        return prepend(object);
    }

    @Override
    public boolean remove(Object object) {
        boolean superResponse = super.remove(object);
        save();
        return superResponse;
    }

    public PersistentStringList(Context context, String settingToSaveUnder) {
        this.context = context;
        this.settingKey = settingToSaveUnder;
        this.prefs = context.getSharedPreferences("cdo_pager", Context.MODE_PRIVATE);
        loadFromPrefs();
    }

    private void loadFromPrefs() {
        String urlList = context.getSharedPreferences("cdo_pager", Context.MODE_PRIVATE)
                .getString(this.settingKey, null);
        if (urlList == null) {
            return;
        }
        loadJson(urlList);
    }

    private void loadJson(String jsonList) {
        // Clearing first makes a reload replace the contents. Each element then goes through
        // insertAndSave, so the array is rewritten once per element. A parse failure stops the
        // loop, keeping and saving only the elements read so far.
        clear();
        try {
            JSONArray cardList = new JSONArray(jsonList);
            for (int i = 0; i < cardList.length(); i++) {
                insertAndSave(size(), (String) cardList.get(i));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private String toJsonString() {
        JSONArray jsonArray = new JSONArray(PersistentStringList.this);
        return jsonArray.toString();
    }

    public List takeFirst(int numOfElements) {
        if (numOfElements < 0) {
            return null;
        }

        // A negative count returns null. A count above size is capped, so takeFirst(5) on three
        // items returns all three. The result is a subList view of this list, not a separate copy.
        int end = numOfElements >= size() ? size() : numOfElements;
        return subList(0, end);
    }

    public void insertAndSave(int location, String object) {
        super.add(location, object);
        save();
    }

    public boolean prepend(String object) {
        insertAndSave(0, object);
        return true;
    }

    public void save() {
        String jsonCardList = toJsonString();
        prefs.edit().putString(settingKey, jsonCardList).apply();
    }

    @Override
    public String remove(int location) {
        String superResponse = super.remove(location);
        save();
        return superResponse;
    }

    public String setAndSave(int location, String object) {
        String superResponse = super.set(location, object);
        save();
        return superResponse;
    }

    @Override
    public String set(int location, String object) {
        return setAndSave(location, object);
    }
}
