/*
 * Reads a device identifier from the MediaDrm property "deviceUniqueId" and provides a hex
 * formatter for byte arrays. A single shared instance is held in INSTANCE.
 */
package com.admin.ac4you;

import android.media.MediaDrm;
import android.support.annotation.RequiresApi;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

import javax.annotation.Nullable;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class UniqueDeviceIdentifier {
    public static final UniqueDeviceIdentifier INSTANCE;

    private UniqueDeviceIdentifier() {
    }

    static {
        INSTANCE = new UniqueDeviceIdentifier();
    }

    @Nullable
    @RequiresApi(18)
    public final String uniqueId() {
        // Scheme UUID passed to MediaDrm; any exception, such as an unsupported scheme, makes the
        // method return null.
        UUID WIDEVINE_SYSTEM_ID = new UUID(-1301668207276963122L, -6645017420763422227L);
        try {
            MediaDrm wvDrm = new MediaDrm(WIDEVINE_SYSTEM_ID);
            // Arrays.toString yields signed decimal bytes such as "[12, -3, 40]", not hex.
            String id = Arrays.toString(wvDrm.getPropertyByteArray("deviceUniqueId"));
            wvDrm.release();
            return id;
        } catch (Exception e) {
            return null;
        }
    }

    public final String toHexString(byte[] bytes) throws IOException {
        // Empty separator, prefix and postfix with limit -1 join every byte with no truncation,
        // e.g. {0x0a, 0x1b} gives "0a1b".
        return ArraysKt.joinToString(bytes, "", "", "", -1, "...", UniqueDeviceIdentifier.HexByteFormatter.INSTANCE);
    }

    // Formats a single byte as two lowercase hex digits.
    static final class HexByteFormatter extends Lambda implements Function1 {
        public static final HexByteFormatter INSTANCE;

        HexByteFormatter() {
            super(1);
        }

        static {
            INSTANCE = new HexByteFormatter();
        }

        @Override
        public Object invoke(Object value) {
            // Generic entry from Function1 that unboxes the element and delegates to the byte
            // overload.
            return invoke(((Number) value).byteValue());
        }

        public final String invoke(byte it) {
            String format = "%02x";
            Object[] args = new Object[]{it};
            // A negative byte is printed as its unsigned value, so -1 becomes "ff".
            return String.format(format, Arrays.copyOf(args, args.length));
        }
    }
}
