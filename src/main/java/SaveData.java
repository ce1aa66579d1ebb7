/*
 * Keeps the games and wins counters in the record store "RayCanvas". load opens the store,
 * creating it if needed, and reads record 1; save writes record 1 and closes the store. save
 * therefore only writes after load has opened the store, and a second save does nothing until load
 * runs again. Failures are swallowed, leaving counters at their previous values, 0 initially.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveData {
	private static RecordStore store;
	public static int games = 0;
	public static int wins = 0;

	/**
	 * Record 1 holds games then wins as two big-endian ints, 8 bytes.
	 */
	public static void save() {
		if (store != null) {
			byte[] data = null;
			try {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				DataOutputStream output = new DataOutputStream(stream);
				output.writeInt(games);
				output.writeInt(wins);
				output.flush();
				data = stream.toByteArray();
				output.close();
				store.setRecord(1, data, 0, data.length);
			} catch(InvalidRecordIDException rie) { 
				try {
					store.addRecord(data, 0, data.length);
				} catch (RecordStoreException rse) {
				}
			} catch(Exception ex) {
			}
		}
		if (store != null) {
			try {
				store.closeRecordStore();
				store = null;
			} catch(RecordStoreException ex) { }
		}
	}

	public static void load() {
		try {
			store = RecordStore.openRecordStore("RayCanvas", true);
		} catch(RecordStoreException ex) {
			store = null;
		}
		if (store != null) {
			try {
				// With no record yet, the exception leaves both counters unchanged.
				byte[] data = store.getRecord(1);
				DataInputStream input
					= new DataInputStream(new ByteArrayInputStream(data));
				games = input.readInt();
				wins = input.readInt();
				input.close();
			} catch(Exception ex) {
			}
		}
	}
}
