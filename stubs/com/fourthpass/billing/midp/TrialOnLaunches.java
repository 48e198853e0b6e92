/*
 * Stand-in for the trial library that is packed with the game and that no registry serves. It
 * answers as for an unpaid copy: the launches are counted in a record store of its own, and once
 * LAUNCHES have been checked the trial has expired. Nothing widens or skips the allowance.
 */
package com.fourthpass.billing.midp;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class TrialOnLaunches {
    private static final String STORE = "trialOnLaunches";
    private static final int LAUNCHES = 5;

    /**
     * True once the allowed launches are used up; a store that cannot be read counts as expired.
     */
    public static boolean expirationOnLaunches(MIDlet midlet) {
        try {
            return readLaunches() >= LAUNCHES;
        } catch (RecordStoreException e) {
            return true;
        }
    }

    /**
     * Counts this launch as checked.
     */
    public static void setIsCheckedExpiration() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            byte[] data = new byte[]{(byte) (readLaunches(store) + 1)};
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, 1);
            } else {
                store.setRecord(1, data, 0, 1);
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    private static int readLaunches() throws RecordStoreException {
        RecordStore store = RecordStore.openRecordStore(STORE, true);
        int launches = readLaunches(store);
        store.closeRecordStore();
        return launches;
    }

    private static int readLaunches(RecordStore store) throws RecordStoreException {
        return store.getNumRecords() == 0 ? 0 : store.getRecord(1)[0];
    }
}
