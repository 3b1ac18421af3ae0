/*
 * Persists preferences as a single record in one record store. The lazily created singleton loads
 * that record into a table of strings and string vectors when it is constructed. The typed setters
 * and getters work on this table in memory, and save serializes the whole table back. Nothing
 * reaches storage until save is called, and booleans and ints are kept as strings.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class RecordPrefs {
    /**
     * save writes this key with the value "NO", but isFirstRun only checks whether the key exists,
     * so any value counts.
     */
    private static String flagKey = "wlib-fs";
    private static String storeName = "wlib.prefs";
    /**
     * Prefixed onto vector keys in the stored record so that load can tell vector entries from
     * string entries and strip the prefix again.
     */
    private static String vectorPrefix = "wlib.VectorKey:";
    private static String falseValue = "0";
    private static String trueValue = "1";

    private static RecordPrefs instance = null;
    private Hashtable values;
    /**
     * Serialized ahead of the values, as a count followed by that many UTF strings.
     */
    private Vector keyList;

    /**
     * The first call constructs the instance, which loads the stored record.
     */
    public static RecordPrefs getInstance() {
        if (instance == null) {
            instance = new RecordPrefs();
        }
        return instance;
    }

    /**
     * Record layout: an int key-list count and that many UTF keys, then an int entry count. Each
     * entry is either a prefixed key, an int length and that many UTF items, or a key and a UTF
     * value. Putting flagKey first includes it in every saved record. Vector items must be
     * Strings; any failure is printed.
     */
    public final void save() {
        values.put(flagKey, "NO");
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(bout);
            dout.writeInt(keyList.size());
            for (int i = 0; i < keyList.size(); i++) {
                String key = (String) keyList.elementAt(i);
                dout.writeUTF(key);
            }
            dout.writeInt(values.size());
            Enumeration keys = values.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                Object value = values.get(key);
                if (value instanceof Vector) {
                    key = vectorPrefix + key;
                    Vector vector = (Vector) value;
                    dout.writeUTF(key);
                    dout.writeInt(vector.size());
                    for (int i = 0; i < vector.size(); i++) {
                        String item = (String) vector.elementAt(i);
                        dout.writeUTF(item);
                    }
                } else {
                    dout.writeUTF(key);
                    dout.writeUTF((String) value);
                }
            }
            writeRecord(bout.toByteArray(), storeName);
            dout.close();
            bout.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * True when the loaded record had no flag entry and save has not run since.
     */
    public final boolean isFirstRun() {
        if (values.get(flagKey) == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stored as "1" or "0"; getBoolean treats any stored string other than "0" as true.
     */
    public final void setBoolean(boolean value, String key) {
        String stored = value ? trueValue : falseValue;
        values.put(key, stored);
    }

    public final void setInt(int value, String key) {
        values.put(key, Integer.toString(value));
    }

    public final void setString(String value, String key) {
        values.put(key, value);
    }

    public final void setVector(Vector value, String key) {
        values.put(key, value);
    }

    public final Vector getVector(String key) {
        return (Vector) values.get(key);
    }

    /**
     * Parses the stored string on every call. A non-numeric stored value throws
     * NumberFormatException, and a vector stored under the key throws ClassCastException.
     */
    public final int getInt(String key, int defValue) {
        Integer integer = null;
        String string = (String) this.values.get(key);
        if (string != null) {
            integer = new Integer(Integer.parseInt(string));
        }
        if (integer == null) {
            return defValue;
        } else {
            return integer.intValue();
        }
    }

    /**
     * Only the exact string "0" reads as false, so a value such as "false" stored through
     * setString reads as true.
     */
    public final boolean getBoolean(String key, boolean defValue) {
        Boolean bool = null;
        String string = (String) values.get(key);
        if (string != null) {
            if (string.equals(falseValue)) bool = new Boolean(false);
            else {
                bool = new Boolean(true);
            }
        }
        if (bool == null) {
            return defValue;
        } else {
            return bool.booleanValue();
        }
    }

    public final String getStringOr(String key, String defValue) {
        String result = (String) values.get(key);
        if (result == null) {
            return defValue;
        } else {
            return result;
        }
    }


    /**
     * Starts from empty collections, so a missing store leaves an empty table. Read failures are
     * caught, and the entries read before the failure are kept.
     */
    private void load() {
        keyList = new Vector();
        values = new Hashtable();
        byte[] bytes = readRecord(storeName);
        if (bytes == null) {
            return;
        }
        ByteArrayInputStream bin = new ByteArrayInputStream(bytes);
        DataInputStream din = new DataInputStream(bin);
        try {
            int size = din.readInt();
            for (int i = 0; i < size; i++) {
                String s = din.readUTF();
                keyList.addElement(s);
            }
            int count = din.readInt();
            for (int i = 0; i < count; i++) {
                String key = din.readUTF();
                // A prefixed key introduces a vector: "wlib.VectorKey:scores" with length 2 reads
                // two UTF items into a vector stored under "scores".
                if (key.startsWith(vectorPrefix)) {
                    int length = din.readInt();
                    Vector vector = new Vector(length);
                    for (int j = 0; j < length; j++) {
                        vector.addElement(din.readUTF());
                    }
                    key = key.substring(vectorPrefix.length());
                    values.put(key, vector);
                } else {
                    String value = din.readUTF();
                    values.put(key, value);
                }
            }
            din.close();
            bin.close();
        } catch (Exception e) {
        }
    }

    /**
     * Returns the first record the enumeration yields, or null when the store is absent or any
     * step throws.
     */
    private static byte[] readRecord(String file) {
        try {
            RecordStore rs = RecordStore.openRecordStore(file, false);
            RecordEnumeration re = rs.enumerateRecords(null, null, false);
            byte[] buff = re.nextRecord();
            rs.closeRecordStore();
            return buff;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Deleting the store first leaves exactly one record after the add, which matches readRecord
     * reading only the first record.
     */
    private static void writeRecord(byte[] buffer, String file) {
        try {
            try {
                RecordStore.deleteRecordStore(file);
            } catch (Exception ignored) {
            }
            RecordStore rs = RecordStore.openRecordStore(file, true);
            rs.addRecord(buffer, 0, buffer.length);
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private RecordPrefs() {
        load();
    }
}
