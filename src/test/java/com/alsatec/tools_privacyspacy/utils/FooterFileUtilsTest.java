package com.alsatec.tools_privacyspacy.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class FooterFileUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File writeFile(String name, int length) throws IOException {
        byte[] data = new byte[length];
        new Random(length).nextBytes(data);
        File file = folder.newFile(name);
        Files.write(file.toPath(), data);
        return file;
    }

    @Test
    public void fileMovedIntoVaultAndBackIsByteForByteTheSame() throws IOException {
        // Larger than the 1,024,000 scrambled bytes, so the untouched tail is covered too.
        File photo = writeFile("IMG_0001.jpg", 1500000);
        byte[] original = Files.readAllBytes(photo.toPath());
        // The vault folder does not exist yet.
        File vaultFile = new File(folder.getRoot(), "vault/.photos/k3J9aQ0pLm2Zx8Yb");

        assertEquals(0, FooterFileUtils.encryptAndMove(photo.getPath(), vaultFile.getPath()));

        assertFalse(photo.exists());
        assertTrue(vaultFile.exists());
        byte[] stored = Files.readAllBytes(vaultFile.toPath());
        assertEquals(original.length + 32, stored.length);
        assertFalse(Arrays.equals(Arrays.copyOf(original, 1024), Arrays.copyOf(stored, 1024)));
        assertTrue(FooterFileUtils.isEncrypted(vaultFile.getPath()));

        File restored = new File(folder.getRoot(), "restored/IMG_0001.jpg");
        assertEquals(0, FooterFileUtils.decryptFile(vaultFile.getPath(), restored.getPath()));

        assertFalse(vaultFile.exists());
        assertArrayEquals(original, Files.readAllBytes(restored.toPath()));
        assertFalse(FooterFileUtils.isEncrypted(restored.getPath()));
    }

    @Test
    public void encryptingAnEncryptedFileAgainLeavesOneLayer() throws IOException {
        File photo = writeFile("small.jpg", 5000);
        byte[] original = Files.readAllBytes(photo.toPath());

        assertEquals(0, FooterFileUtils.encryptAndMove(photo.getPath(), null));
        assertEquals(0, FooterFileUtils.encryptAndMove(photo.getPath(), null));
        assertEquals(original.length + 32, photo.length());
        assertTrue(FooterFileUtils.isEncrypted(photo.getPath()));

        assertEquals(0, FooterFileUtils.decryptFile(photo.getPath(), null));
        assertArrayEquals(original, Files.readAllBytes(photo.toPath()));
    }
}
