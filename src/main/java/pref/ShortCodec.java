package pref;

public class ShortCodec implements Storage {
    static int scratch;
    public static int  offsetY;

// two-byte little-endian serialization helpers


// writes the value as two little-endian bytes

    public static void writeShort ( byte[] recordBuffer, int offset, int value ) {
        // Only the low 16 bits are kept; 0x1234 is stored as 0x34, 0x12.
        recordBuffer[offset    ] = (byte)( value        & 0xFF);
        recordBuffer[offset + 1] = (byte)((value >> 8)  & 0xFF);
    }


// returns the value rebuilt from the byte pair at offset

    public static int readShort ( byte[] record, int readPos ) {
        int i;

        i = record[readPos];

        // The low byte is made 0..255 so that its sign does not spread into the high bits on the
        // OR.
        if ( i < 0 )
            i = 256 + i;

        return (record[readPos + 1] << 8) | i ;
    }

}
