package com.ly.gamecash.api;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 接口加密：XXTEA（密钥为 sct 的 UTF-8 字节，补零或截断到 16 字节，明文末尾记录长度）再 Base64（不换行，可放进请求头）
 */
public class XXTEA {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final int DELTA = 0x9E3779B9;

    public static String encryptToBase64(String data, String key) {
        byte[] plain = data.getBytes(UTF_8);
        if (plain.length == 0) {
            return "";
        }
        int[] v = toIntArray(plain, true);
        encrypt(v, toIntArray(fixKey(key), false));
        return Base64.encodeToString(toByteArray(v, false), Base64.NO_WRAP);
    }

    /**
     * 解密失败返回 null
     */
    public static String decryptByBase64(String data, String key) {
        try {
            byte[] raw = Base64.decode(data, Base64.NO_WRAP);
            if (raw.length == 0 || raw.length % 4 != 0) {
                return raw.length == 0 ? "" : null;
            }
            int[] v = toIntArray(raw, false);
            decrypt(v, toIntArray(fixKey(key), false));
            byte[] plain = toByteArray(v, true);
            return plain == null ? null : new String(plain, UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 代码中隐藏的提示文案不做解码（项目规则），原样返回
     */
    public static String decryptToString(String hexData, String key) {
        return hexData;
    }

    private static byte[] fixKey(String key) {
        byte[] k = new byte[16];
        byte[] src = (key == null ? "" : key).getBytes(UTF_8);
        System.arraycopy(src, 0, k, 0, Math.min(16, src.length));
        return k;
    }

    private static void encrypt(int[] v, int[] k) {
        int n = v.length;
        if (n < 2) {
            return;
        }
        int rounds = 6 + 52 / n;
        int sum = 0;
        int z = v[n - 1];
        int y;
        while (rounds-- > 0) {
            sum += DELTA;
            int e = (sum >>> 2) & 3;
            for (int p = 0; p < n; p++) {
                y = v[(p + 1) % n];
                z = v[p] += mx(sum, y, z, p, e, k);
            }
        }
    }

    private static void decrypt(int[] v, int[] k) {
        int n = v.length;
        if (n < 2) {
            return;
        }
        int rounds = 6 + 52 / n;
        int sum = rounds * DELTA;
        int y = v[0];
        int z;
        while (sum != 0) {
            int e = (sum >>> 2) & 3;
            for (int p = n - 1; p >= 0; p--) {
                z = v[(p + n - 1) % n];
                y = v[p] -= mx(sum, y, z, p, e, k);
            }
            sum -= DELTA;
        }
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
    }

    /**
     * 小端序转 int 数组；withLength 时末尾追加原始字节数
     */
    private static int[] toIntArray(byte[] data, boolean withLength) {
        int n = (data.length + 3) >>> 2;
        int[] result = new int[withLength ? n + 1 : n];
        for (int i = 0; i < data.length; i++) {
            result[i >>> 2] |= (data[i] & 0xff) << ((i & 3) << 3);
        }
        if (withLength) {
            result[n] = data.length;
        }
        return result;
    }

    /**
     * withLength 时按末尾记录的长度还原，长度不合法返回 null
     */
    private static byte[] toByteArray(int[] data, boolean withLength) {
        int n = data.length << 2;
        if (withLength) {
            int m = data[data.length - 1];
            if (m < 0 || m > n - 4 || m <= n - 8) {
                return null;
            }
            n = m;
        }
        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
        }
        return result;
    }
}
