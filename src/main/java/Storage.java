/*
 * Wraps record-store access and resource loading in static helpers. Each call opens its own store
 * and closes it before returning, and failures come back as values instead of exceptions: false,
 * -1, a one-byte {-1} array or null. It also converts between an int and four big-endian bytes,
 * the order PNG chunk fields use.
 */
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

public final class Storage {

    public static final boolean createStore(String name) {
        try {
            // Passing true creates the store when it is absent.
            RecordStore store = RecordStore.openRecordStore(name, true);
            store.closeRecordStore();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static final boolean storeExists(String name) {
        try {
            // Passing false makes a missing store throw, which returns false.
            RecordStore store = RecordStore.openRecordStore(name, false);
            store.closeRecordStore();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static final int addRecord(String name, byte[] data) {
        int id = -1;
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            // Returns the new record's id, or -1 when the store is missing or the add fails.
            id = store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {  }
        return id;
    }

    public static final boolean writeRecord(String name, int id, byte[] data) {
        boolean success = false;
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            // setRecord replaces an existing record, so the id must already exist.
            store.setRecord(id, data, 0, data.length);
            store.closeRecordStore();
            success = true;
        } catch (Exception e) {  }
        return success;
    }

    public static final byte[] readRecord(String name, int id) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            // The buffer is sized from the record so getRecord fills it exactly.
            byte[] data = new byte[store.getRecordSize(id)];
            store.getRecord(id, data, 0);
            store.closeRecordStore();
            return data;
        } catch (Exception e) {  }
        // A failure looks the same as a stored single byte of -1.
        return new byte[]{-1};
    }

    public static final int bytesToInt(byte a1, byte a2, byte a3, byte a4) {
        // For example, bytes 0, 0, 1 and 2 give 258.
        return (((a1) & 0xFF) << 24) + (((a2) & 0xFF) << 16) + (((a3) & 0xFF) << 8) + ((a4) & 0xFF);
    }

    public static final byte[] intToBytes(int i) {
        byte[] arr = new byte[4];
        arr[0] = (byte) ((i >> 24) & 0xFF);
        arr[1] = (byte) ((i >> 16) & 0xFF);
        arr[2] = (byte) ((i >> 8) & 0xFF);
        arr[3] = (byte) ((i) & 0xFF);
        return arr;
    }

    public static final DataInputStream openResource(String name) {
        try {
            // The lookup goes through the String class, so a name starting with "/" is resolved
            // from the root of the application's resources.
            return new DataInputStream(name.getClass().getResourceAsStream(name));
        } catch (Exception e) {  }
        return null;
    }
}
