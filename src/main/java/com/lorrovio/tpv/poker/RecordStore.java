/*
 * Keeps named record stores as private app files, each holding an int record count followed by
 * every record as an int length and its bytes. Opening a store reads the whole file into memory,
 * the record methods work on that array, and closeRecordStore writes the whole array back, so
 * changes are lost unless the store is closed. Record IDs are the array index plus one, and
 * deleting a record renumbers those after it.
 */
package com.lorrovio.tpv.poker;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class RecordStore {
    private String name;
    /**
     * Index i holds the record with ID i + 1; empty when the file does not exist yet.
     */
    private byte[][] records;

    private RecordStore(String name) {
        this.name = name;

        records = new byte[0][];

        // When the file does not exist, openFileInput throws and the empty array set above stays,
        // so a new store starts with no records.
        try (FileInputStream fis = MainActivity.activity.openFileInput(name);
             DataInputStream dis = new DataInputStream(fis)) {
            records = new byte[dis.readInt()][];

            for (int i = 0; i < records.length; i++) {
                records[i] = new byte[dis.readInt()];
                dis.readFully(records[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteRecordStore(String recordStoreName) throws RecordStoreException, RecordStoreNotFoundException {
        // deleteFile returns false when no such file exists, which surfaces as
        // RecordStoreException rather than RecordStoreNotFoundException.
        if (!MainActivity.activity.deleteFile(getRMSname(recordStoreName))) {
            throw new RecordStoreException();
        }
    }

    public static RecordStore openRecordStore(String recordStoreName, boolean createIfNecessary) throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException {
        recordStoreName = getRMSname(recordStoreName);

        // Without creation the name must match an existing app file exactly; with creation no file
        // is made until closeRecordStore writes one.
        if(!createIfNecessary){
            String[] storeNames = MainActivity.activity.fileList();
            int i = 0;

            while((i < storeNames.length) && (recordStoreName.compareTo(storeNames[i])!=0))
                i++;

            if(i >= storeNames.length){
                throw new RecordStoreNotFoundException();
            }
        }

        return new RecordStore(recordStoreName);
    }

    /**
     * authmode and writable have no effect.
     */
    public static RecordStore openRecordStore(String recordStoreName, boolean createIfNecessary, int authmode, boolean writable) throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException {
        return openRecordStore(recordStoreName, createIfNecessary);
    }

    /**
     * Vendor and suite names are ignored; the store opens only if it already exists, and a
     * full-store error becomes RecordStoreException.
     */
    public static RecordStore openRecordStore(String recordStoreName, String vendorName, String suiteName) throws RecordStoreException, RecordStoreNotFoundException {
        try {
            return openRecordStore(recordStoreName, false);
        }
        catch (RecordStoreFullException e) {
            e.printStackTrace();

            throw new RecordStoreException();
        }
    }

    /**
     * Rewrites the whole file from the in-memory array even when nothing changed, so
     * LeaderBoard.LoadRms rewrites the file each time it reads.
     */
    public void closeRecordStore() throws RecordStoreNotOpenException, RecordStoreException {
        try (FileOutputStream fos = MainActivity.activity.openFileOutput(name, Context.MODE_PRIVATE);
             DataOutputStream dos = new DataOutputStream(fos)) {
            dos.writeInt(records.length);

            for (int i = 0; i < records.length; i++) {
                dos.writeInt(records[i].length);

                dos.write(records[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();

            throw new RecordStoreException();
        }
    }

    public static String[] listRecordStores() {
        return MainActivity.activity.fileList();
    }

    public String getName() throws RecordStoreNotOpenException {
        return name;
    }

    public int getVersion() throws RecordStoreNotOpenException {
        // Always 0.
        return 0;
    }

    public int getNumRecords() throws RecordStoreNotOpenException {
        return records.length;
    }

    /**
     * Matches the file layout: records of 3 and 5 bytes give 4 + (3 + 4) + (5 + 4) = 20.
     */
    public int getSize() throws RecordStoreNotOpenException {
        // 4 is for the number of records
        int size = 4;

        for (int i = 0; i < records.length; i++) {
            // 4 is for the saved length
            size += (records[i].length + 4);
        }

        return size;
    }

    public int getSizeAvailable() throws RecordStoreNotOpenException {
        System.out.println("Not implemented: getSizeAvailable");

        return 0;
    }

    public long getLastModified() throws RecordStoreNotOpenException {
        System.out.println("Not implemented: getLastModified");

        return 0;
    }

    public void addRecordListener( RecordListener recordListener ){
        System.out.println("Not implemented: addRecordListener");
    }

    public void removeRecordListener( RecordListener rl ){
        System.out.println("Not implemented: removeRecordListener");
    }

    /**
     * With IDs as index + 1 this is the last record's ID plus one, so getNextRecordID() - 1 names
     * the last record, or 0 for an empty store.
     */
    public int getNextRecordID() throws RecordStoreNotOpenException, RecordStoreException {
        return records.length + 1;
    }

    public int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreNotOpenException, RecordStoreException, RecordStoreFullException {
        byte[][] oldRecords = records;

        records = new byte[oldRecords.length + 1][];

        System.arraycopy(oldRecords, 0, records, 0, oldRecords.length);
        // so recordID is just index + 1.

        records[oldRecords.length] = new byte[numBytes];
        System.arraycopy(data, offset, records[oldRecords.length], 0, numBytes);

        return oldRecords.length + 1;
    }

    /**
     * Shifts every later record down one slot, so their IDs drop by one; an ID outside 1 to the
     * record count throws from the array code.
     */
    public void deleteRecord(int recordID) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
        recordID--;

        byte[][] oldRecords = records;

        records = new byte[oldRecords.length - 1][];

        System.arraycopy(oldRecords, 0, records, 0, recordID);
        System.arraycopy(oldRecords, recordID + 1, records, recordID, oldRecords.length - recordID - 1);
    }

    public int getRecordSize(int recordID) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
        return records[recordID - 1].length;
    }

    /**
     * Copies the whole record into buffer at offset and returns its length; buffer needs that much
     * room past offset.
     */
    public int getRecord(int recordID, byte[] buffer, int offset) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
        System.arraycopy(records[recordID - 1], 0, buffer, offset, records[recordID - 1].length);

        return records[recordID - 1].length;
    }

    /**
     * Returns a fresh copy, so changing it leaves the stored record as it was.
     */
    public byte[] getRecord(int recordID) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
        byte[] result = new byte[records[recordID - 1].length];

        System.arraycopy(records[recordID - 1], 0, result, 0, result.length);

        return result;
    }

    /**
     * Stores a copy of numBytes bytes of newData from offset in place of the record; the ID must
     * already exist, since the array is not grown.
     */
    public void setRecord(int recordID, byte[] newData, int offset, int numBytes) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException, RecordStoreFullException {
        records[recordID - 1] = new byte[numBytes];

        System.arraycopy(newData, offset, records[recordID - 1], 0, numBytes);
    }

    public void setMode( int authmode, boolean writable ) throws RecordStoreException {
    }

    private static String getRMSname(String originalName) {
        // Store names are used directly as file names.
        return originalName;
    }

    public final static int AUTHMODE_PRIVATE = 0;
    public final static int AUTHMODE_ANY = 1;
}
