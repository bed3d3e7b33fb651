/*
 * Keeps TimerRecords in a Hashtable keyed by the decimal string of each record's score. unregister
 * and closeAll call clearData on records before dropping them. Registering a record whose score is
 * already present replaces the old one without clearing it.
 */
import java.util.Enumeration;
import java.util.Hashtable;

public final class ItemRegistry {
    public Hashtable entries;

    public ItemRegistry() {
        this.entries = new Hashtable();
        new Hashtable();
    }

    public final void register(TimerRecord record) { //放入池中
        this.entries.put(String.valueOf(record.score), record);
    }

    public final void unregister(final String key) {
        if (this.entries.get(key) != null) {
            ((TimerRecord)this.entries.get(key)).clearData();
            this.entries.remove(key);
        }
    }

    public final void closeAll() {
        final Enumeration records = this.entries.elements();
        while (records.hasMoreElements()) {
            ((TimerRecord)records.nextElement()).clearData();
        }
        this.entries.clear();
    }
}
