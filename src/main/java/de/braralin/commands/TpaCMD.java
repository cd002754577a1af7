package de.braralin.commands;

import de.braralin.easyth.Main;
import de.braralin.util.Config;
import de.braralin.util.Util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TpaCMD implements CommandExecutor {
    private static String[] messages;
    private static int[] constants;

    /**
     * Executes the given command, returning its success.
     * <br>
     * If false is returned, then the "usage" plugin.yml entry for this command
     * (if defined) will be sent to the player.
     *
     * @param sender  Source of the command
     * @param command Command which was executed
     * @param label   Alias of the command which was used
     * @param args    Passed command arguments
     * @return true if a valid command, otherwise false
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            if (isZero(args.length)) {
                sender.sendMessage(Main.getPrefix() + messages[constants[0]]);
            } else if (intEquals(args.length, constants[1])) {
                Player target = Bukkit.getPlayer(args[constants[0]]);
                if (isNull(target)) {
                    sender.sendMessage(Main.getPrefix() + Config.getString(messages[constants[1]]));
                    return constants[0] != 0;
                }
                if (sameReference(target.getUniqueId(), ((Player) sender).getUniqueId())) {
                    sender.sendMessage(Main.getPrefix() + Config.getString(messages[constants[2]]));
                    return constants[0] != 0;
                }
                target.sendMessage(messages[constants[3]]);
                target.sendMessage(Main.getPrefix() + Config.getString(messages[constants[4]]).replace(messages[constants[5]], sender.getName()));
                target.sendMessage(messages[constants[6]]);
                sender.sendMessage(messages[constants[7]]);
                sender.sendMessage(Main.getPrefix() + Config.getString(messages[constants[8]]).replace(messages[constants[9]], target.getName()));
                sender.sendMessage(messages[constants[10]]);
                Util.tpas.put(target, (Player) sender);
            } else {
                sender.sendMessage(Main.getPrefix() + Config.getString(messages[constants[11]]));
            }
        }
        return constants[1] != 0;
    }

    private static boolean lessThan(int n, int bound) {
        return n < bound;
    }

    /**
     * Base64-decodes the input and XORs each character with the repeating key.
     */
    private static String decodeXor(String input, String key) {
        byte[] decodedBytes = Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8));
        input = new String(decodedBytes, StandardCharsets.UTF_8);
        StringBuilder decodedString = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = constants[0];
        char[] inputChars = input.toCharArray();
        int inputLength = inputChars.length;
        for (int i = constants[0]; lessThan(i, inputLength); i++) {
            char inputChar = inputChars[i];
            char decodedChar = (char) (inputChar ^ keyChars[keyIndex % keyChars.length]);
            decodedString.append(decodedChar);
            keyIndex++;
        }
        return String.valueOf(decodedString);
    }

    /**
     * Check if two integers are equal.
     *
     * @param a the first integer
     * @param b the second integer
     * @return true if a is equal to b, false otherwise
     */
    private static boolean intEquals(final int a, final int b) {
        return a == b;
    }

    /**
     * Returns true if both objects are located at the same reference in memory.
     *
     * @param obj1 The first object to compare.
     * @param obj2 The second object to compare.
     * @return True if the objects are located in the same memory reference, false otherwise.
     */
    private static boolean sameReference(final Object obj1, final Object obj2) {
        return obj1 == obj2;
    }

    /**
     * Initializes the messages array, decoding each entry with one of the
     * cipher or XOR helpers.
     */
    private static void initMessages() {
        messages = new String[constants[12]];
        messages[constants[0]] = decryptBase64Cipher("", "");
        messages[constants[1]] = decodeXor("", "");
        messages[constants[2]] = decodeXor("", "");
        messages[constants[3]] = decodeXor("", "");
        messages[constants[4]] = decryptDes("", "");
        messages[constants[5]] = decryptDes("", "");
        messages[constants[6]] = decodeXor("", "");
        messages[constants[7]] = decodeXor("", "");
        messages[constants[8]] = decryptBase64Cipher("", "");
        messages[constants[9]] = decodeXor("", "");
        messages[constants[10]] = decryptDes("", "");
        messages[constants[11]] = decryptDes("", "");
    }

    /**
     * Decrypts a DES-encrypted text using a symmetric key.
     *
     * @param encryptedText The encrypted text to decrypt.
     * @param key           The symmetric key to use for decryption.
     * @return The decrypted text.
     */
    private static String decryptDes(String encryptedText, String key) {
        try {
            byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[8]);
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], secretKeySpec);
            byte[] decodedBytes = Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decrypts Base64-encoded text with a key derived from the hashed key string.
     *
     * @param encryptedText The Base64-encoded encrypted text.
     * @param key           The key used for decryption.
     * @return The decrypted text.
     */
    private static String decryptBase64Cipher(String encryptedText, String key) {
        try {
            byte[] keyBytes = MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "");

            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[2], keySpec);

            byte[] decodedBytes = Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);

            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Initializes constant integers for later use.
     */
    private static void initConstants() {
        constants = new int[13];
        constants[0] = 0 & ~0;
        constants[1] = 0 +1-0+0;
        constants[2] = 0 + 1 + 1- 0 + 0;
        constants[3] = 0 + 1 + 1 + 1- 0 + 0;
        constants[4] = 4;
        constants[5] = 5;
        constants[6] = 6;
        constants[7] = 1+1+1-1 + 5;
        constants[8] = 1 +2+2-2 + 5;
        constants[9] = 1+1+1-1 + 7;
        constants[10] = 1 +2+2-2 + 7;
        constants[11] = 11;
        constants[12] = 3+3+3-4 + 7;
    }

    private static boolean isNull(Object obj) {
        if (obj == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks if the given integer equals zero.
     *
     * @param value the integer value to check
     * @return true if the given value is zero, false otherwise
     */
    private static boolean isZero(int value) {
        if (value == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Static initialization block for TpaCMD.
     * <p>
     * Calls initConstants() and initMessages() methods to initialize
     * static constants and messages used in the TpaCMD class.
     */
    static {
        initConstants();
        initMessages();
    }
}
