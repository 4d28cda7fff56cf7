package com.alsatec.tools_privacyspacy.utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FooterFileUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fileMovedIntoTheVaultComesBackByteForByte() throws Exception {
        byte[] content = new byte[1500 * 1000];
        new Random(7).nextBytes(content);
        File original = folder.newFile("photo.jpg");
        Files.write(original.toPath(), content);
        File vaulted = new File(folder.getRoot(), "vault/new/photo.jpg");

        assertEquals(0, FooterFileUtils.encryptAndMove(original.getPath(), vaulted.getPath()));

        assertFalse(original.exists());
        assertTrue(FooterFileUtils.isEncrypted(vaulted.getPath()));
        byte[] stored = Files.readAllBytes(vaulted.toPath());
        assertEquals(content.length + 32, stored.length);
        assertFalse(Arrays.equals(Arrays.copyOf(stored, 1000), Arrays.copyOf(content, 1000)));

        assertEquals(0, FooterFileUtils.decryptFile(vaulted.getPath(), original.getPath()));
        assertArrayEquals(content, Files.readAllBytes(original.toPath()));
        assertFalse(FooterFileUtils.isEncrypted(original.getPath()));
    }

    @Test
    public void encryptingTwiceLeavesOneLayer() throws Exception {
        File file = folder.newFile("twice.jpg");
        Files.write(file.toPath(), "plain photo bytes, more than thirty-two of them".getBytes());
        FooterFileUtils.encryptAndMove(file.getPath(), null);
        long length = file.length();

        assertEquals(0, FooterFileUtils.encryptAndMove(file.getPath(), null));

        assertEquals(length, file.length());
        FooterFileUtils.decryptFile(file.getPath(), null);
        assertEquals("plain photo bytes, more than thirty-two of them", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void missingOrEmptyFilesAreRefused() throws Exception {
        assertEquals(-1, FooterFileUtils.encryptAndMove(new File(folder.getRoot(), "gone").getPath(), null));
        assertEquals(-1, FooterFileUtils.encryptAndMove(folder.newFile("empty").getPath(), null));
    }
}
