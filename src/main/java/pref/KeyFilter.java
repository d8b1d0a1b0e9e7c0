/*
 * Lets a record enumeration pass only records whose first byte equals the key; empty records never
 * match.
 */
package pref;

import javax.microedition.rms.RecordFilter;

//Фильтр записей по ключевому байту
public class KeyFilter implements RecordFilter {
    byte key;

    public KeyFilter(byte key) {
        this.key = key;
    }

    public boolean matches(byte[] candidate) {
        return candidate.length > 0 && candidate[0] == key;
    }
}
