/*
 * Keeps string and int settings in memory and persists them to a single record in an MIDP record
 * store. The singleton loads that record when the class initialises. saveString and saveInt change
 * only the in-memory table, and nothing reaches storage until saveData rewrites the whole store.
 * Each entry is stored as a type byte (1 for int, 2 for string), a UTF key and then the int or UTF
 * value.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class LocalDataStore {
	private static String storeName = "GONGWUYUAN20110726";
	private static LocalDataStore instance = new LocalDataStore();
	private Hashtable values = new Hashtable();
	/**
	 * Distinct keys in first-save order; saveData walks this list to decide which entries to
	 * write.
	 */
	private Vector keyOrder = new Vector();

	private RecordStore recordStore = null;
	private RecordEnumeration recordEnum = null;
	private byte[] recordBytes = null;
	private DataOutputStream writer = null;
	private DataInputStream reader = null;
	private ByteArrayOutputStream buffer = null;

	public static final void saveString(String key, String value) {
		System.out.println("SaveString(" + key + "," + value + ")");
		// Hashtable rejects a null key or value with NullPointerException.
		instance.values.put(key, value);
		instance.trackKey(key);
	}

	public static final void saveInt(String key, int value) {
		System.out.println("SaveInt(" + key + "," + value + ")");
		instance.values.put(key, new Integer(value));
		instance.trackKey(key);
	}

	private void trackKey(String key) {
		for (int i = keyOrder.size() - 1; i >= 0; i--) {
			if (((String) keyOrder.elementAt(i)).equals(key)) {
				// Already tracked
				return;
			}
		}
		keyOrder.addElement(key);
	}

	private LocalDataStore() {
		loadData();
	}

	private void loadData() {
		try {
			// With createIfNecessary false, a missing store throws and the catch leaves the table
			// empty; only the first enumerated record is read.
			recordStore = RecordStore.openRecordStore(storeName, false);
			recordEnum = recordStore.enumerateRecords(null, null, false);

			int firstRecordId = recordEnum.nextRecordId();
			recordBytes = recordStore.getRecord(firstRecordId);
			reader = new DataInputStream(new ByteArrayInputStream(recordBytes));
			int type;
			String key;
			String textValue;
			int intValue;
			while (reader.available() > 0) {
				type = reader.readByte();
				key = reader.readUTF();
				// Loaded keys are appended without trackKey's duplicate check. An unknown type
				// byte records the key but reads no value, so the bytes that follow are read as
				// the next entry.
				keyOrder.addElement(key);
				switch (type) {
				case 1: // Integer
					intValue = reader.readInt();
					values.put(key, new Integer(intValue));
					System.out.println("RMS::" + key + " - " + intValue);
					break;
				case 2: // String
					textValue = reader.readUTF();
					values.put(key, textValue);
					System.out.println("RMS::" + key + " - " + textValue);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			// No stored data or unreadable record: start empty
		} finally {
			closeStore();
		}
	}

	public static final void saveData() {
		LocalDataStore store = instance;
		// The store is deleted and recreated so that it ends up with one record; a failure after
		// the delete leaves nothing stored.
		deleteStore(storeName);
		try {
			store.recordStore = RecordStore.openRecordStore(storeName, true);
			store.buffer = new ByteArrayOutputStream();
			store.writer = new DataOutputStream(store.buffer);
			Object value;
			String key;
			// Keys are written from last to first, and loadData appends them in record order, so
			// each save and reload reverses keyOrder.
			for (int i = store.keyOrder.size() - 1; i >= 0; i--) {
				key = (String) store.keyOrder.elementAt(i);
				value = store.values.get(key);
				if (value.getClass() == String.class) {
					store.writer.writeByte(2);
					store.writer.writeUTF(key);
					store.writer.writeUTF(value.toString());
				} else if (value.getClass() == Integer.class) {
					store.writer.writeByte(1);
					store.writer.writeUTF(key);
					store.writer.writeInt(((Integer) value).intValue());
				}
			}
			store.recordStore.addRecord(store.buffer.toByteArray(), 0,
					store.buffer.size());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			store.closeStore();
		}
		System.out.println("saveData");
	}

	private void closeStore() {
		if (recordStore != null) {
			try {
				recordStore.closeRecordStore();
			} catch (Exception ex) {
			}
		}

		if (buffer != null) {
			try {
				buffer.close();
			} catch (Exception ex) {
			}
		}

		if (writer != null) {
			try {
				writer.close();
			} catch (Exception ex) {
			}
		}

		if (recordEnum != null) {
			recordEnum.destroy();
		}

		recordStore = null;
		buffer = null;
		writer = null;
		recordEnum = null;
		recordBytes = null;
		System.gc();
	}

	private static void deleteStore(String name) {
		try {
			RecordStore.deleteRecordStore(name);
		} catch (Exception e) {
		}
	}

	public static final String getString(String key) {
		String result = null;
		try {
			// A missing key gives null; a value saved as an int fails the cast, which is logged
			// with the key and also gives null.
			result = (String) instance.values.get(key);
		} catch (Exception e) {
			System.out.println("错误的取值：" + key);
		}
		return result;
	}

	public static final int getInt(String key) {
		int result = 0;
		try {
			// A missing key throws NullPointerException and a string value throws
			// ClassCastException; both are logged with the key and give 0.
			result = ((Integer) instance.values.get(key)).intValue();
		} catch (Exception e) {
			System.out.println("错误的取值：" + key);
		}
		return result;
	}
}
