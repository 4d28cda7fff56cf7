/*
 * Marks and scrambles files in place. The first 1,024,000 bytes are XORed with a random 16-byte
 * key, and a 32-byte footer is appended that holds a marker, bytes derived from the original
 * length, and the key. encryptAndMove and decryptFile check the footer first, so a file that needs
 * no change is only moved, and both rename the result to the destination when one is given.
 * isEncrypted reads only the footer.
 */
package com.alsatec.tools_privacyspacy.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.SecureRandom;
import java.util.Random;

/**
 * java 通过文件末尾填充加密标识的方法对文件进行加密与解密
 */

public class FooterFileUtils {

    /**
     * 加密文件
     * @param srcPath 原文件绝对路径
     * @param dstPath 加密后后文件移动的目的位置
     * @return
     *         -1：文件不存在、文件为空或读写失败
     *         0：加密完成，或文件已加密 不用再加密了。
     */
    public static int encryptAndMove(String srcPath, String dstPath) {
        if (null == srcPath || !new File(srcPath).exists())
            return -1;

        try {
            RandomAccessFile file = new RandomAccessFile(srcPath, "rw");

            long fileLen = file.length();
            if (fileLen <= 0) {
                file.close();
                return -1;
            }

            // A file shorter than 32 bytes cannot carry a footer, so it goes straight to
            // encryption.
            if(fileLen >= 32){
                file.seek(fileLen - 32);
                byte[] myFooter = new byte[32];
                file.read(myFooter);
                // The footer is checked against the length in front of it, which is the length the
                // file had before encryption.
                if(checkFooter(myFooter, fileLen - 32)){
                    file.close();
                    if(!TextUtils.isEmpty(dstPath)){
                        moveFile(srcPath, dstPath);
                        // A source that still exists after the rename means the move did not
                        // happen, so -1 is returned.
                        if (new File(srcPath).exists()) return -1;
                    }
                    return 0;
                }
            }

            //加密key。
            byte[] key = randomBytes(16);

            //1024Kb
            byte[] buffer = new byte[1024 * 1000];
            file.seek(0);
            int size = file.read(buffer);
            // xorBlocks runs over the whole buffer, but only the size bytes actually read are
            // written back.
            byte[] encryptBuffer = xorBlocks(buffer, key);

            file.seek(0);
            file.write(encryptBuffer, 0, size);

            // The file grows by exactly 32 bytes and the footer is written at the old end, so
            // fileLen - 32 later points back to the original length.
            file.setLength(fileLen + 32);
            file.seek(fileLen);
            // Flag 1 goes into byte 7, which checkFooter does not compare.
            byte[] footer = buildFooter(1, fileLen, key);
            file.write(footer);

            file.close();

            if(!TextUtils.isEmpty(dstPath)){
                moveFile(srcPath, dstPath);
                if (new File(srcPath).exists()) return -1;
            }
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return -1;
    }

    private static void moveFile(String srcFile, String dstFile) {
        File src = new File(srcFile);
        File dst = new File(dstFile);
        if (dst.exists()) {
            // An existing destination is deleted first and missing parent directories are created;
            // nothing is returned, so callers check whether the source still exists.
            dst.delete();
        }
        if (!dst.getParentFile().exists()) {
            dst.getParentFile().mkdirs();
        }
        src.renameTo(dst);
    }

    /**
     * 解密文件
     * @param srcPath 原文件绝对路径
     * @param dstPath 解密文件移动的目的位置，如果为空则在原原文件位置不移动。
     * @return
     *         -1：文件不存在、文件为空、文件不长于标识（已移动）或读写失败
     *         0：解密完成，或文件没有加密 不用再解密了。
     */
    public static int decryptFile(String srcPath, String dstPath) {
        if (null == srcPath || !new File(srcPath).exists())
            return -1;

        try {
            RandomAccessFile file = new RandomAccessFile(srcPath, "rw");

            long fileLen = file.length();
            if (fileLen <= 0) {
                file.close();
                return -1;
            }

            // A file of 32 bytes or less cannot hold content and a footer; with a destination it
            // is moved unchanged and -1 is returned. Without one, a shorter file reaches a
            // negative seek, which throws IOException and returns -1.
            if(fileLen <= 32 && !TextUtils.isEmpty(dstPath)){
                file.close();
                moveFile(srcPath, dstPath);
                return -1;
            }

            file.seek(fileLen - 32);
            byte[] myFooter = new byte[32];
            file.read(myFooter);
            if (checkFooter(myFooter, fileLen - 32)) {
                // The key is bytes 16 to 31 of the footer; XOR with the same key restores the
                // original bytes.
                byte[] key = extractKey(myFooter);

                byte[] buffer = new byte[1024 * 1000];
                file.seek(0);
                int size = file.read(buffer);
                byte[] decryptBuffer = xorBlocks(buffer, key);

                file.seek(0);
                file.write(decryptBuffer, 0, size);

                // Truncating drops the footer and gives back the original length.
                file.setLength(fileLen - 32);

                file.close();

                if(!TextUtils.isEmpty(dstPath)){
                    moveFile(srcPath, dstPath);
                    if (new File(srcPath).exists()) return -1;
                }

                return 0;
            } else {
                file.close();
                // A file without the footer counts as not encrypted and is only moved.
                if(!TextUtils.isEmpty(dstPath)){
                    moveFile(srcPath, dstPath);
                    if (new File(srcPath).exists()) return -1;
                }

                return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return -1;
    }

    public static boolean isEncrypted(String path) {
        try {
            File file = new File(path);
            if (!file.exists())
                return false;

            RandomAccessFile randomAccessFile = new RandomAccessFile(path, "r");

            long fileLen = randomAccessFile.length();
            if (fileLen < 32) {
                randomAccessFile.close();
                return false;
            }

            randomAccessFile.seek(fileLen - 32);
            byte[] myFooter = new byte[32];
            randomAccessFile.read(myFooter);
            randomAccessFile.close();
            if (checkFooter(myFooter, fileLen - 32)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Builds size characters from a 62-character alphanumeric set with SecureRandom: nextFloat()
     * in [0,1) times 62 gives an index from 0 to 61. All characters are ASCII, so getBytes yields
     * size bytes.
     */
    private static byte[] randomBytes(int size) {
        StringBuilder builder = new StringBuilder();
        SecureRandom rand = new SecureRandom();
        String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890abcdefghijklmnopqrstuvwxyz";
        while (builder.length() < size) {
            int pos = (int)(rand.nextFloat() * (float)str.length());
            builder.append(str.charAt(pos));
        }
        return builder.toString().getBytes();
    }

    /**
     * Same alphabet and method as randomBytes, but uses java.util.Random and returns a String.
     */
    public static String randomString(int size) {
        StringBuilder builder = new StringBuilder();
        Random rand = new Random();
        String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890abcdefghijklmnopqrstuvwxyz";
        while (builder.length() < size) {
            int pos = (int)(rand.nextFloat() * (float)str.length());
            builder.append(str.charAt(pos));
        }
        return builder.toString();
    }

    private static byte[] extractKey(byte[] footer) {
        // For a 32-byte footer this gives the 16 key bytes stored from offset 16.
        byte[] key = new byte[footer.length - 16];
        System.arraycopy(footer, 16, key, 0, key.length);
        return key;
    }

    /**
     * XORs the buffer in place, repeating the key every key.length bytes; the inner bound stops at
     * the buffer end when the length is not a multiple of the key length. Applying it twice with
     * the same key restores the input.
     */
    private static byte[] xorBlocks(byte[] buffer, byte[] key) {
        for (int j = 0; j < buffer.length; j += key.length) {
            for (int m = 0; m < key.length && j + m < buffer.length; ++m) {
                int idx = j + m;
                buffer[idx] = (byte)(buffer[idx] ^ key[m]);
            }
        }
        return buffer;
    }

    private static boolean checkFooter(byte[] footer, long offset) {
        if (footer == null || footer.length < 32) {
            return false;
        }
        // Bytes 0 to 3 are a fixed marker; bytes 4 to 6 are the low 8 bits of offset, offset/2 and
        // offset/3. For offset 1000 these are -24, -12 and 77.
        if (footer[0] == -1 && footer[1] == 1 && footer[2] == 1 &&
                footer[3] == -1 && footer[4] == (byte)offset &&
                footer[5] == (byte)(offset / 2) &&
                footer[6] == (byte)(offset / 3)) {
            return true;
        }
        return false;
    }

    private static byte[] buildFooter(int flag, long offset, byte[] key) {
        // Bytes 8 to 15 stay zero; the key fills from byte 16, so a 16-byte key fits exactly.
        final byte[] footer = new byte[32];
        footer[0] = -1;
        footer[1] = 1;
        footer[2] = 1;
        footer[3] = -1;
        footer[4] = (byte)offset;
        footer[5] = (byte)(offset / 2);
        footer[6] = (byte)(offset / 3);
        footer[7] = (byte)flag;
        System.arraycopy(key, 0, footer, 16, key.length);
        return footer;
    }
}
