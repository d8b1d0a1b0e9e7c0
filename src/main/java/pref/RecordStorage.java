package pref;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Each record is one key byte followed by its body, and the key identifies the record within the
 * "saves" store.
 */
public class RecordStorage extends ShortCodec {
    RecordStore store;



// opens the store, creating it when missing; failures are ignored

    void open() {
        // If opening fails, store stays null. Later loads and saves then throw inside their try
        // blocks, so loads return null and saves write nothing.
        try {
            store =
                    RecordStore.openRecordStore("saves",
                    true);
        } catch ( Exception e ) {}
    }


// returns the body of the record stored under the key, or null


    public byte[] loadRecord ( byte primaryKey ) {
        byte[] data = null;

        try {
            RecordEnumeration re = store.enumerateRecords(new KeyFilter
                (primaryKey), null, false);

            // Only the first matching record is read.
            if ( re.numRecords() > 0 ) {
                byte[] ar = re.nextRecord();

                // The leading key byte is dropped from the returned body.
                data = new byte[ar.length - 1];

                System.arraycopy(ar, 1, data, 0, data.length);
            }
            re.destroy();
        } catch ( Exception e ) {
            e.printStackTrace();
        }

        return data;
    }


// overwrites the record stored under the key, or adds a new one



    public void saveRecord ( byte primaryKey, byte[] recordBuffer ) {

        try {
            RecordEnumeration re = store.enumerateRecords(new KeyFilter
                (primaryKey), null, false);
            byte[] record = new byte[recordBuffer.length + 1];

            record[0] = primaryKey;

            System.arraycopy(recordBuffer, 0, record, 1, recordBuffer
                    .length);

            // An existing record is overwritten in place, so each key keeps a single record.
            if ( re.numRecords() > 0 ) {
                int id = re.nextRecordId();

                store.setRecord(id, record, 0, record.length);
            } else {
                store.addRecord(record, 0, record.length);
            }
            re.destroy();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }


    public int loadInt ( byte primaryKey ) {
// loads a two-byte value stored under the key, 0 if absent

        int result = 0;

        byte[] intArray = loadRecord(primaryKey);

        // A missing record and a body shorter than two bytes both yield 0.
        if ( intArray != null )
            if ( intArray.length >= 2 ) {
                result = readShort(intArray, 0);
            }

        return result;
    }


// packs the value into a record body keyed by that primary

    public void saveInt ( byte primaryKey, int value ) {
        byte[] intArray = new byte[2];

        // Only the low 16 bits of value are kept.
        writeShort(intArray, 0, value);

        saveRecord(primaryKey, intArray);
    }

}
