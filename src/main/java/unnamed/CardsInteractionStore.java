/*
 * Keeps a per-id interaction score that persists across runs and fades over time. The single
 * instance loads the map from a private file and immediately divides every score by 1.3.
 * reportInteraction then adds 2 per id at most once per session, and resetSession ends the session
 * and writes the map back. Scores reach the file only through saveScores.
 */
package unnamed;

import android.content.Context;

import com.pelririx.logging.sdk.ALog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class CardsInteractionStore {

    private Map interactionScores = new HashMap();

    private ArrayList sessionInteractions = new ArrayList();
    private ArrayList reportedIds = new ArrayList();
    private Context context;
    private static CardsInteractionStore instance;
    private static ReentrantLock lock = new ReentrantLock();

    private CardsInteractionStore(Context context) {
        this.context = context;
        loadScores();
        decayScores();
    }

    public static CardsInteractionStore getInstance(Context context) {
        // The lock guards creation so that concurrent first calls build one instance, whose
        // context is kept thereafter.
        lock.lock();
        if (instance == null) {
            instance = new CardsInteractionStore(context);
        }
        lock.unlock();
        return instance;
    }

    private void loadScores() {
        File file = new File(context.getDir("data", Context.MODE_PRIVATE), "map");
        try (FileInputStream fis = new FileInputStream(file); ObjectInputStream is = new ObjectInputStream(fis)) {
            interactionScores = (Map) is.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    public void saveScores() {
        File file = new File(context.getDir("data", Context.MODE_PRIVATE), "map");
        try (FileOutputStream fos = new FileOutputStream(file); ObjectOutputStream os = new ObjectOutputStream(fos)) {
            os.writeObject(interactionScores);
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void decayScores() {
        // Decay runs only when the instance is created. Example: a score of 4 becomes about 3.08,
        // and after a second creation about 2.37.
        for (Map.Entry<Integer, Double> entry : ((Set<Map.Entry<Integer, Double>>) interactionScores.entrySet())) {
            entry.setValue(entry.getValue() / 1.3);
        }
    }

    public void reportInteraction(int id) {
        // Repeated reports of the same id within a session are ignored until resetSession clears
        // the list.
        if (sessionInteractions.contains(id)) {
            ALog.INSTANCE.d("CardsAI", "reportInteraction: " + "Already intercated in current session.");
            return;
        }
        sessionInteractions.add(id);
        ALog.INSTANCE.d("CardsAI", "reportInteraction: " + "Interaction recorded " + id);

        // if doesnt exist, initialize it with score 2, else +2
        if (interactionScores.containsKey(id) == false) {
            interactionScores.put(id, new Double(2));
        } else {
            interactionScores.put(id, (Double) interactionScores.get(id) + 2);
        }

    }

    public void resetSession() {
        sessionInteractions.clear();
        saveScores();
    }
}
