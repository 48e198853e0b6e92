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
            return addLaunches(0) >= LAUNCHES;
        } catch (RecordStoreException e) {
            return true;
        }
    }

    /**
     * Counts this launch as checked.
     */
    public static void setIsCheckedExpiration() {
        try {
            addLaunches(1);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds count to the launches kept in the store and returns their new number.
     */
    private static int addLaunches(int count) throws RecordStoreException {
        RecordStore store = RecordStore.openRecordStore(STORE, true);
        try {
            boolean empty = store.getNumRecords() == 0;
            byte[] data = new byte[]{(byte) ((empty ? 0 : store.getRecord(1)[0]) + count)};
            if (empty) {
                store.addRecord(data, 0, 1);
            } else {
                store.setRecord(1, data, 0, 1);
            }
            return data[0];
        } finally {
            store.closeRecordStore();
        }
    }
}
