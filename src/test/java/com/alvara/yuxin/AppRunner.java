/*
 * Launches the app from its launcher activity on one Device and replays the script's commands in
 * order, echoing each one with "> " before running it. Each command maps to a single Device call.
 * Blank lines and lines starting with # are skipped, and an unknown command ends the run with an
 * exception.
 */
package com.alvara.yuxin;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Runs the app as a person would, from a script (-Dscript=FILE), one command a line:
 * tap ID|TEXT, type ID TEXT, code ID PHONE (types the sign-in code the SMS stand-in sent),
 * back, broadcast ACTION [KEY=VALUE ...], wait, screen, png FILE. Lines starting with # are skipped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void run() throws Exception {
        Device device = new Device();
        device.launch().idle();
        // The script property must be set; new File(null) throws.
        for (String line : Files.readAllLines(new File(System.getProperty("script")).toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // A limit of 3 keeps everything after the second word together, so "type field hello
            // world" types "hello world".
            String[] words = line.split("\\s+", 3);
            switch (words[0]) {
                case "tap":
                    // Taking the rest of the line keeps text with spaces whole, so "tap 我的 成就"
                    // looks for "我的 成就".
                    device.tap(line.substring(4).trim());
                    break;
                case "type":
                    // With no text given, the field is cleared.
                    device.type(words[1], words.length > 2 ? words[2] : "");
                    break;
                case "code":
                    device.type(words[1], Device.backend.lastCode(words[2]));
                    break;
                case "back":
                    device.back();
                    break;
                case "broadcast":
                    Intent intent = new Intent(words[1]);
                    if (words.length > 2) {
                        for (String pair : words[2].split("\\s+")) {
                            // Each pair needs an "=". The split stops at the first one, so
                            // "url=a=b" gives the key url and the value "a=b"; every value is put
                            // as a String.
                            String[] kv = pair.split("=", 2);
                            intent.putExtra(kv[0], kv[1]);
                        }
                    }
                    device.broadcast(intent);
                    break;
                case "wait":
                    device.idle();
                    break;
                case "screen":
                    System.out.print(device.dump());
                    break;
                case "png":
                    device.png(new File(words[1]));
                    System.out.println("saved " + words[1]);
                    break;
                default:
                    throw new IllegalArgumentException("unknown command: " + line);
            }
        }
    }
}
