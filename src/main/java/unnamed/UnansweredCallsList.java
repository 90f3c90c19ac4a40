/*
 * Tracks unanswered calls in a single preference string and offers the next one still worth acting
 * on. addItem inserts or bumps an entry and re-sorts, notifyCallCompleted drops entries matching a
 * completed call, and getNextCall discards stale or blocked entries from the front until one
 * qualifies. Fields are found by splitting the string again on each access. Most public methods
 * wipe the whole list when any step throws, so malformed stored data resets to empty rather than
 * failing repeatedly.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.pelririx.logging.sdk.ALog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Unanswered calls kept as one string in preferences. Items are joined by the item separator,
 * fields of an item by the field separator: number, name, time, count, spam, managerInfo.
 */
public class UnansweredCallsList {
    public static final String logTag = "exy";
    private String storedList;
    private String itemSeparator = "_;@";
    private String fieldSeparator = "_,@";
    private Context context;
    private static UnansweredCallsList instance;

    private UnansweredCallsList(Context context) {
        this.context = context;
        storedList = PreferenceManager.getDefaultSharedPreferences(context).getString("unanswered_calls_linked_list_pref", "");
        ALog.INSTANCE.d(logTag, "StringLinkedList: " + storedList);

        // A stored value equal to the separator alone holds no items, so it is treated as an empty
        // list.
        if (TextUtils.equals(itemSeparator, storedList)) {
            storedList = "";
        }
    }

    private void sortList() {
        ALog.INSTANCE.d(logTag, "sortList");
        String[] array = storedList.split(Pattern.quote(itemSeparator));

        // Fields 2 and 3 must parse as numbers; otherwise the exception reaches the caller's catch
        // and clears the list. Example: counts 3 and 1 put the count-3 item first, and with equal
        // counts of 2, times 900 and 500 put the 900 item first.
        Arrays.sort(array, new Comparator<String>() {
            @Override
            public int compare(String first, String second) {
                long date1 = Long.parseLong(getField(first, 2));
                long date2 = Long.parseLong(getField(second, 2));

                int occurance1 = Integer.parseInt(getField(first, 3));
                int occurance2 = Integer.parseInt(getField(second, 3));

                // Higher count first, then the most recent first.
                if (occurance1 < occurance2) {
                    return 1;
                } else if (occurance1 > occurance2) {
                    return -1;
                }

                if (date1 > date2) {
                    return -1;
                } else if (date1 < date2) {
                    return 1;
                } else {
                    return 0;
                }

            }
        });

        // The list is rebuilt with a separator after every item, including the last, and then
        // saved.
        storedList = "";
        for (String item : array) {
            storedList += item + itemSeparator;
        }
        saveList();
    }

    /**
     * Every call discards the previous instance and builds a new one from preferences, so each
     * caller starts from the latest saved list. A null context returns null.
     */
    public static UnansweredCallsList getInstance(Context context) {
        if (instance != null) {
            instance = null;
        }

        if (context != null) {
            synchronized (UnansweredCallsList.class) {
                instance = new UnansweredCallsList(context);
            }
        }

        return instance;
    }

    private String getFieldForPosition(int position, int fieldIndex) {
        // Splits the whole string on every call, so loops over positions repeat that work per
        // field. An out-of-range position or field index throws ArrayIndexOutOfBoundsException.
        String[] array = storedList.split(Pattern.quote(itemSeparator));

        String[] fieldIndexes = array[position].split(Pattern.quote(fieldSeparator));
        ALog.INSTANCE.d(logTag, "getFieldForPosition " + array.length + ", " + fieldIndexes.length);
        return fieldIndexes[fieldIndex];
    }

    private String getField(String item, int fieldIndex) {
        ALog.INSTANCE.d(logTag, "getFieldValue");
        String[] fieldIndexes = item.split(Pattern.quote(fieldSeparator));
        return fieldIndexes[fieldIndex];
    }

    private void clearFirst() {
        try {
            ALog.INSTANCE.d(logTag, "clearFirst");
            if (storedList.isEmpty()) {
                return;
            }

            String[] array = storedList.split(Pattern.quote(itemSeparator));

            // String.replace removes every occurrence of that exact item text, so identical
            // duplicate items go together with the first.
            if (storedList.contains(array[0] + itemSeparator)) {
                storedList = storedList.replace(array[0] + itemSeparator, "");
            }

            saveList();
        } catch (Exception e) {
            storedList = "";
            saveList();
            ALog.INSTANCE.d(logTag, "clearFirst: " + e.getMessage());
        }
    }

    private void incrementAmount(String number) {
        ALog.INSTANCE.d(logTag, "addToAmount " + number);

        int index = -1;
        for (int i = 0; i < numberOfItems(); i++) {
            if (getFieldForPosition(i, 0).equals(number)) {
                index = i;
                break;
            }
        }

        if (index == -1) {
            ALog.INSTANCE.d(logTag, "addToAmount: could not find the item");
            return;
        }

        int intOccurences = Integer.valueOf(getFieldForPosition(index, 3));

        // Swaps the time and count pair for the current time and count plus one; for example, time
        // 1000 with count 2 becomes now with count 3. It does not save; addItem's sortList does.
        storedList = storedList.replace(
                getFieldForPosition(index, 2) + fieldSeparator + String.valueOf(intOccurences),
                String.valueOf(System.currentTimeMillis()) + fieldSeparator + String.valueOf(intOccurences + 1));
    }

    private void saveList() {
        ALog.INSTANCE.d(logTag, "updateChanges");
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("unanswered_calls_linked_list_pref", storedList).apply();
        ALog.INSTANCE.d(logTag, "StringLinkedList: " + storedList);
    }

    private int numberOfItems() {
        ALog.INSTANCE.d(logTag, "numberOfItems");

        if (storedList.isEmpty()) {
            return 0;
        }

        int result = 0;
        try {
            result = storedList.split(Pattern.quote(itemSeparator)).length;
        } catch (Exception e) {
            ALog.INSTANCE.d(logTag, "numberOfItems: " + e.getMessage());
            return 0;
        }

        return result;
    }

    private String newItemString(String number, String name, long dateTime, boolean spam, boolean managerInfo) {
        ALog.INSTANCE.d(logTag, "getNewItemString");
        // A new item always starts with count 1 and ends with the item separator, so it can be put
        // in front of the existing string directly.
        return number + fieldSeparator
                + name + fieldSeparator
                + String.valueOf(dateTime) + fieldSeparator
                + String.valueOf(1) + fieldSeparator
                + spam + fieldSeparator
                + managerInfo + itemSeparator;
    }

    public void addItem(String number, String name, long dateTime, boolean spam, boolean managerInfo) {
        try {
            ALog.INSTANCE.d(logTag, "addItem");
            // The presence test looks for an item whose number field equals the number exactly, so
            // a new entry is created when no stored item has that number.
            if ((itemSeparator + storedList).contains(itemSeparator + number + fieldSeparator)) {
                incrementAmount(number);
            } else {
                storedList = newItemString(number, name, dateTime, spam, managerInfo) + storedList;
            }

            sortList();
        } catch (Exception e) {
            storedList = "";
            saveList();
            ALog.INSTANCE.d(logTag, "addItem: " + e.getMessage());
        }

    }

    public void notifyCallCompleted(String lastCallNumber) {
        try {
            ALog.INSTANCE.d(logTag, "notifyCallCompleted: " + storedList);
            if (!storedList.isEmpty()) {
                List<String> newList = new ArrayList<>();
                String[] array = storedList.split(Pattern.quote(itemSeparator));
                for (int i = 0; i < array.length; i++) {
                    // Matching works both ways by containment, so a stored 5551234 and a completed
                    // +15551234 match in either order. An empty lastCallNumber matches every item
                    // and empties the list, and a null one throws and clears it.
                    if (!getFieldForPosition(i, 0).contains(lastCallNumber)
                            && !lastCallNumber.contains(getFieldForPosition(i, 0))) {
                        newList.add(newList.size(), array[i]);
                    }
                }

                storedList = "";
                for (String item : newList) {
                    storedList += item + itemSeparator;
                }

                saveList();
            }
        } catch (Exception e) {
            storedList = "";
            saveList();
            ALog.INSTANCE.d(logTag, "notifyCallCompleted: " + e.getMessage());
        }

    }

    public void removeOldest() {
        // Drops the item at the front of the stored order, which after sortList is the one with
        // the highest count.
        clearFirst();
    }

    public String[] getNextCall(String blocked) {
        try {
            ALog.INSTANCE.d(logTag, "getNextCall: " + storedList);
            while (!storedList.isEmpty()) {

                String[] nextCall = {getFieldForPosition(0, 0), getFieldForPosition(0, 1),
                        getFieldForPosition(0, 2), getFieldForPosition(0, 3),
                        getFieldForPosition(0, 4), getFieldForPosition(0, 5)};


                // An item qualifies when it is under 24 hours (86,400,000 ms) old and its number
                // differs from blocked. For example, one stored 25 hours ago is removed and the
                // loop tries the next. Null is returned once the list is empty.
                boolean withinDate = (System.currentTimeMillis() - Long.parseLong(nextCall[2])) < (1000 * 60 * 60 * 24);
                boolean notBlocked = !TextUtils.equals(blocked, nextCall[0]);

                if (withinDate && notBlocked) {
                    return nextCall;
                } else {
                    clearFirst();
                }
            }
        } catch (Exception e) {
            ALog.INSTANCE.d(logTag, "getNextCall: " + e);
            storedList = "";
            saveList();
        }

        return null;
    }
}
