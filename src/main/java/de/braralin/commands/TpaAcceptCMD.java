/*
 * Accepts a pending teleport request. When a player runs it with no arguments, the player stored
 * for them in Util.tpas is teleported to their location and the entry is removed. Both players are
 * then told, with a token in each configured text replaced by the other player's name. A missing
 * request surfaces as a NullPointerException and sends an error message instead. Texts come from
 * the strings table, decoded at class load by three decoders after initNumbers runs, since all
 * indexes, the cipher mode and the DES key length are read from numbers.
 */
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

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TpaAcceptCMD implements CommandExecutor {

    private static String[] strings;
    /**
     * numbers[7]=7 sizes strings, numbers[8]=8 is the DES key length and numbers[2]=2 is the
     * cipher mode, Cipher.DECRYPT_MODE.
     */
    private static int[] numbers;

    // Decodes the message texts and keys used by this command.
    private static void initStrings() {
        // Slots 1 and 3 hold the text replaced by a player name. Slots 0, 2, 4 and 6 are passed to
        // Config.getString, and slot 5 is sent as it stands.
        TpaAcceptCMD.strings = new String[numbers[7]];
        TpaAcceptCMD.strings[numbers[0]] = TpaAcceptCMD.decryptCipher("", "");
        TpaAcceptCMD.strings[numbers[1]] = TpaAcceptCMD.decryptCipher("", "");
        TpaAcceptCMD.strings[numbers[2]] = TpaAcceptCMD.decodeXor("", "");
        TpaAcceptCMD.strings[numbers[3]] = TpaAcceptCMD.decryptDes("", "");
        TpaAcceptCMD.strings[numbers[4]] = TpaAcceptCMD.decryptDes("", "");
        TpaAcceptCMD.strings[numbers[5]] = TpaAcceptCMD.decryptCipher("", "");
        TpaAcceptCMD.strings[numbers[6]] = TpaAcceptCMD.decryptCipher("", "");
    }

    /**
     * Base64-decodes to UTF-8 text, then XORs char i with key char i % key length, so the key
     * repeats over longer input.
     */
    private static String decodeXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = numbers[0];
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int i = numbers[0];
        while (TpaAcceptCMD.isLess(i, length)) {
            char c = chars[i];
            stringBuilder.append((char)(c ^ keyChars[keyIndex++ % keyChars.length]));
            ++i;
        }
        return String.valueOf(stringBuilder);
    }

    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        if (commandSender instanceof Player) {
            if (isZero(args.length)) {
                try {
                    // The requester is looked up by the accepting sender. If this yields null, the
                    // teleport call throws a NullPointerException, which is caught below.
                    Player player = Util.tpas.get(commandSender);
                    // The requester is moved to the accepter, not the other way round.
                    player.teleport(((Player)commandSender).getLocation());
                    // The entry is removed only after the teleport call returns, so a later accept
                    // finds no request and takes the error path.
                    Util.tpas.remove(commandSender);
                    // The requester's message names the accepter, and the accepter's message below
                    // names the requester.
                    player.sendMessage(Main.getPrefix() + Config.getString(TpaAcceptCMD.strings[numbers[0]]).replace(TpaAcceptCMD.strings[numbers[1]], commandSender.getName()));
                    commandSender.sendMessage(Main.getPrefix() + Config.getString(TpaAcceptCMD.strings[numbers[2]]).replace(TpaAcceptCMD.strings[numbers[3]], player.getName()));
                }
                catch (NullPointerException nullPointerException) {
                    commandSender.sendMessage(Main.getPrefix() + Config.getString(TpaAcceptCMD.strings[numbers[4]]));
                    // Returning false makes Bukkit also send the usage text.
                    return numbers[0] != 0;
                }
            } else {
                // Any argument sends this message instead of accepting; accepting works only with
                // none.
                commandSender.sendMessage(Main.getPrefix() + TpaAcceptCMD.strings[numbers[5]]);
            }
        } else {
            commandSender.sendMessage(Main.getPrefix() + Config.getString(TpaAcceptCMD.strings[numbers[6]]));
        }
        // True marks the command as handled, so Bukkit adds no usage text.
        return numbers[1] != 0;
    }

    static {
        // Order matters: initStrings and all three decoders read numbers, so it must be filled
        // first.
        TpaAcceptCMD.initNumbers();
        TpaAcceptCMD.initStrings();
    }

    private static String decryptDes(String encoded, String key) {
        String result;
        try {
            // The digest is cut or zero-padded to numbers[8] = 8 bytes, the DES key size.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), numbers[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(numbers[2], secretKeySpec);
            result = new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            result = null;
        }
        return result;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean isLess(int n, int bound) {
        return n < bound;
    }

    private static String decryptCipher(String encoded, String key) {
        String result;
        try {
            // The whole digest becomes the key bytes here, unlike the 8-byte cut in decryptDes.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(numbers[2], secretKeySpec);
            result = new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            // On any failure the stack trace is printed and null is returned, so that strings slot
            // is left null.
            exception.printStackTrace();
            result = null;
        }
        return result;
    }

    private static void initNumbers() {
        numbers = new int[9];
        numbers[0] = 0;
        numbers[1] = 1;
        numbers[2] = 2;
        numbers[3] = 3;
        numbers[4] = 4;
        numbers[5] = 5;
        numbers[6] = 6;
        numbers[7] = 7;
        numbers[8] = 8;
    }
}
