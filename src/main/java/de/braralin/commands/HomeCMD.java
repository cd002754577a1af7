/*
 * Teleports a player to a stored location after an on-screen countdown. The location is read from
 * the shared Config under a path made from the sender's name, a decoded fragment and the argument.
 * A repeating Bukkit task then shows a title and plays a sound each second, teleports the player
 * when the counter reaches zero, and cancels itself. All strings come from the static messages
 * table, filled at class load by xorDecode, decryptWithHashedKey and decryptDes. Those helpers all
 * read the constants table, so constants is built first. Missing arguments, unknown names and
 * non-player senders only get a chat message.
 */
package de.braralin.commands;

import de.braralin.easyth.Main;
import de.braralin.util.Config;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class HomeCMD implements CommandExecutor {

    /**
     * Decoded chat texts, title parts, Config message keys and path fragments, addressed through
     * constants entries; a slot is null if its decryption threw.
     */
    private static String[] messages;
    /**
     * Indices, countdown start, cipher mode, key length and table size shared by every member; it
     * must be populated before messages.
     */
    private static int[] constants;

    static {
        // initMessages reads constants through every decode helper, so this order cannot be
        // swapped.
        initConstants();
        initMessages();
    }

    private static void initConstants() {
        constants = new int[10];
        constants[0] = 0x74 ^ 0x71;
        // XOR-and-mask expression used as the xorDecode start offset and as a messages and args
        // index, so its value feeds many lookups at once.
        constants[1] = (15 + 146 - 25 + 35 ^ 90 + 99 - 18 + 3) & (0xa3 ^ 0xc5
                ^ (0xda ^ 0xb9) ^ -" ".length());
        constants[2] = " ".length();
        constants[3] = "  ".length();
        constants[4] = "   ".length();
        constants[5] = 0xb7 ^ 0xb3;
        constants[6] = 0x74 ^ 0x4c ^ (8 ^ 0x36);
        constants[7] = 0x77 ^ 0x32 ^ (0xd4 ^ 0x96);
        constants[8] = 8 ^ 0x38 ^ (0x62 ^ 0x5a);
        constants[9] = 0xa4 ^ 0x92 ^ (0xb2 ^ 0x8d);
    }

    /**
     * Hashes the key, uses Arrays.copyOf to cut or zero-pad the digest to constants[8] bytes for
     * the DES key, then Base64-decodes and decrypts the input as UTF-8; failures print a stack
     * trace and return null.
     */
    private static String decryptDes(String encrypted, String secretKey) {
        try {
            final MessageDigest sha = MessageDigest.getInstance("");
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(sha.digest(secretKey.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            // constants[3] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(constants[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isNonZero(int arg) {
        return arg != 0;
    }

    /**
     * Base64-decodes the input to UTF-8 text and XORs each character with the key, cycling through
     * the key by taking keyIndex modulo its length.
     */
    private static String xorDecode(String encrypted, String secretKey) {

        encrypted = new String(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder result = new StringBuilder();
        final char[] keyChars = secretKey.toCharArray();
        // The key position and the loop index start from the same value and advance together, one
        // key character per text character.
        int keyIndex = constants[1];

        final char[] encryptedCharArray = encrypted.toCharArray();
        for (int i = constants[1], length = encryptedCharArray.length; isLess(i, length); i++) {
            final char encryptedChar = encryptedCharArray[i];
            final char decryptedChar = (char) (encryptedChar ^ keyChars[keyIndex % keyChars.length]);
            result.append(decryptedChar);
            keyIndex++;
        }

        return String.valueOf(result);
    }

    private static boolean isLess(int arg1, int arg2) {
        return arg1 < arg2;
    }

    private static void initMessages() {
        // Size comes from constants[9]; slots are filled in the order their constants appear, not
        // in index order, and each is written only here.
        messages = new String[constants[9]];
        messages[constants[1]] = xorDecode("", "");
        messages[constants[2]] = decryptWithHashedKey("",
                "");
        messages[constants[3]] = xorDecode("", "");
        messages[constants[4]] = decryptDes("",
                "");
        messages[constants[5]] = xorDecode("", "");
        messages[constants[0]] = xorDecode("", "");
        messages[constants[6]] = xorDecode("", "");
        messages[constants[7]] = decryptWithHashedKey("",
                "");
        messages[constants[8]] = decryptWithHashedKey("",
                "");
    }

    /**
     * Hashes the key string, uses the whole digest as the secret key, then Base64-decodes and
     * decrypts the input as UTF-8; any exception prints a stack trace and yields null.
     */
    private static String decryptWithHashedKey(String encrypted, String secretKey) {
        try {
            final MessageDigest sha = MessageDigest.getInstance("");
            final SecretKeySpec secretKeySpec = new SecretKeySpec(sha.digest(secretKey.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isNull(Object arg) {
        return arg == null;
    }

    private static boolean isZero(int arg) {
        return arg == 0;
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if (sender instanceof Player) {

            if (!isZero(args.length)) {
                // getLocation returns null when no location is stored at this
                // name-plus-fragment-plus-argument path.
                final Location loc = Config.cfg.getLocation(sender.getName() + messages[constants[2]] + args[constants[1]]);
                if (isNull(loc)) {
                    sender.sendMessage(Main.getPrefix()
                            + Config.getString(messages[constants[3]]));
                    // Returns before any task is scheduled, so an unknown name starts no
                    // countdown.
                    return constants[1] != 0;
                }

                // Counts down once per second, then teleports the player and stops the task
                final int[] countdown = {constants[0]};
                // One-element arrays let the lambda change values even though it may only capture
                // effectively final locals; the initial value is overwritten with the task id
                // returned by the scheduler, so the task can cancel itself.
                final int[] countdownInstance = {constants[1]};
                // Delay 0 and period 20 ticks give a first run at once and then one run about
                // every second at the usual 20 ticks per second; casting sender to Player inside
                // is valid because of the instanceof check above.
                countdownInstance[0] = Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.getInstance(), () -> {
                    // With a start value n, the first n runs show n, n-1, …, 1, and run n+1 sees
                    // zero and teleports, roughly n seconds after the command.
                    if (isNonZero(countdown[0])) {
                        ((Player) sender).playSound(((Player) sender).getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 10, 1);
                        ((Player) sender).sendTitle(messages[constants[5]], messages[constants[0]]
                                + countdown[0] + messages[constants[6]]);
                        // constants[2] is 1, so the counter drops by one per run.
                        countdown[0] -= constants[2];
                    } else {
                        ((Player) sender).teleport(loc);
                        ((Player) sender).sendTitle(messages[constants[7]], messages[constants[8]]);
                        ((Player) sender).playSound(((Player) sender).getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 20, 2);
                        // Without this cancel, the zero branch would teleport the player and
                        // replay the sound every second.
                        Bukkit.getScheduler().cancelTask(countdownInstance[0]);
                    }
                }, 0, 20);
            } else {
                // With no argument there is no location name, so only this message is sent.
                sender.sendMessage(Main.getPrefix()
                        + messages[constants[1]]);
            }
        } else {
            sender.sendMessage(Main.getPrefix()
                    + Config.getString(messages[constants[4]]));
        }
        // constants[2] is 1, so the command is always reported as handled once this line is
        // reached.
        return constants[2] != 0;
    }
}
