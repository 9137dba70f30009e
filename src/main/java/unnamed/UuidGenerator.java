/*
 * Builds an identifier string from ten bytes plus a string derived from the IdManager. The bytes
 * hold 4 bytes of epoch seconds, 2 of milliseconds within the second, 2 of a process-wide counter
 * and 2 of the process id, each written most significant byte first. The ten bytes and the
 * IdManager value are each turned into strings, cut into dash-separated groups, and uppercased.
 */
package unnamed;

import io.fabric.sdk.android.services.common.CommonUtils;
import io.fabric.sdk.android.services.common.IdManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

class UuidGenerator {

    private static String uuid;

    private static final AtomicLong sequence = new AtomicLong(0);

    public UuidGenerator(IdManager idm) {
        final byte[] uuidBytes = new byte[10];

        writeTimestamp(uuidBytes);
        writeSequence(uuidBytes);
        writePid(uuidBytes);

        final String sha1UUID = CommonUtils.ˎ(idm.ˊ());
        final String xxdUUID = CommonUtils.ˎ(uuidBytes);
        // The string from the ten bytes must be at least 20 characters and the other at least 12,
        // or substring throws. The layout is 12, 4 and 4 characters from the first string, then 12
        // from the second.
        final String uuidSubString = String.format(Locale.US, "%s-%s-%s-%s", xxdUUID.substring(0, 12),
                xxdUUID.substring(12, 16), xxdUUID.subSequence(16, 20), sha1UUID.substring(0, 12));
        uuid = uuidSubString.toUpperCase(Locale.US);
    }

    private void writeTimestamp(byte[] uuidBytes) {
        long epochMillis = new Date().getTime();
        long epochSeconds = epochMillis / 1000;
        // For example, 5123 ms splits into 5 seconds and 123 ms.
        long subsecondMillis = epochMillis % 1000;

        // The int cast keeps only the low 32 bits of the seconds value.
        final byte[] timeBuffer = intToBytes(epochSeconds);
        uuidBytes[0] = timeBuffer[0];
        uuidBytes[1] = timeBuffer[1];
        uuidBytes[2] = timeBuffer[2];
        uuidBytes[3] = timeBuffer[3];

        // Milliseconds within a second range from 0 to 999, so they fit in two bytes.
        final byte[] subsecondBuffer = shortToBytes(subsecondMillis);
        uuidBytes[4] = subsecondBuffer[0];
        uuidBytes[5] = subsecondBuffer[1];
    }

    private void writeSequence(byte[] uuidBytes) {
        // The counter is atomic and shared by all instances, so concurrent constructions each get
        // a distinct increment. Only its low 16 bits are kept, so the bytes repeat every 65536
        // increments.
        final byte[] sequence = shortToBytes(UuidGenerator.sequence.incrementAndGet());
        uuidBytes[6] = sequence[0];
        uuidBytes[7] = sequence[1];
    }

    private void writePid(byte[] uuidBytes) {
        final int pid = android.os.Process.myPid();
        // Only the low 16 bits of the pid survive, so a pid of 70000 is stored as 4464.
        final short shortPid = Integer.valueOf(pid).shortValue();
        final byte[] pidBytes = shortToBytes(shortPid);
        uuidBytes[8] = pidBytes[0];
        uuidBytes[9] = pidBytes[1];
    }

    private static byte[] intToBytes(long value) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.putInt((int) value);
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.position(0);
        return buffer.array();
    }

    private static byte[] shortToBytes(long value) {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.putShort((short)value);
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.position(0);
        return buffer.array();
    }

    @Override
    public String toString() {
        return uuid;
    }
}
