package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for walle's channel reader (not served on Maven Central): reads the channel that the
 * packaging step wrote as JSON ({"channel": ...}) under id 0x71777777 into the APK signing block
 * of the installed APK; without one (an unsigned or unchanneled APK) the default is returned.
 */
public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return getChannel(context, null);
    }

    public static String getChannel(Context context, String defaultChannel) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            String json = readChannelBlock(apk);
            if (json != null) {
                return new JSONObject(json).optString("channel", defaultChannel);
            }
        } catch (Exception ignored) {
            // no APK or no channel block
        }
        return defaultChannel;
    }

    private static String readChannelBlock(RandomAccessFile apk) throws Exception {
        long length = apk.length();
        int tail = (int) Math.min(length, 0xffff + 22);
        byte[] end = new byte[tail];
        apk.seek(length - tail);
        apk.readFully(end);
        ByteBuffer buf = ByteBuffer.wrap(end).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = tail - 22; i >= 0; i--) {
            if (buf.getInt(i) == 0x06054b50) {
                long centralDir = buf.getInt(i + 16) & 0xffffffffL;
                byte[] footer = new byte[24];
                apk.seek(centralDir - 24);
                apk.readFully(footer);
                ByteBuffer f = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN);
                if (!"APK Sig Block 42".equals(new String(footer, 8, 16, StandardCharsets.US_ASCII))) {
                    return null;
                }
                long blockSize = f.getLong(0);
                byte[] block = new byte[(int) (blockSize - 24)];
                apk.seek(centralDir - blockSize);
                apk.readFully(block);
                ByteBuffer pairs = ByteBuffer.wrap(block).order(ByteOrder.LITTLE_ENDIAN);
                while (pairs.remaining() >= 12) {
                    long pairLength = pairs.getLong();
                    int id = pairs.getInt();
                    if (id == CHANNEL_BLOCK_ID) {
                        return new String(block, pairs.position(), (int) pairLength - 4, StandardCharsets.UTF_8);
                    }
                    pairs.position(pairs.position() + (int) pairLength - 4);
                }
                return null;
            }
        }
        return null;
    }
}
