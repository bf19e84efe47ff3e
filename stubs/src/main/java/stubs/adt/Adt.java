// Stand-in for Adobe's AIR Developer Tool (the AIR SDK's lib/adt.jar), which can't be had here.
package stubs.adt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the AIR Developer Tool (lib/adt.jar of the AIR SDK), which can't be had here. It takes
 * "-prepare OUT DESCRIPTOR FILES..." and "-package -storetype pkcs12 -keystore K [-storepass P]
 * -target T OUT DESCRIPTOR FILES..." (a file is a path, or "-C DIR PATH"), and writes OUT as a zip of
 * the descriptor, as META-INF/AIR/application.xml, and the files; the zip comment names the command
 * and target. It signs nothing, and refuses a missing keystore or descriptor.
 */
public final class Adt {

    private Adt() {
    }

    public static void main(String[] args) throws IOException {
        List<String> arguments = Arrays.asList(args);
        String command;
        int i;
        if (arguments.size() > 2 && "-prepare".equals(args[0])) {
            command = "prepare";
            i = 1;
        } else if (arguments.contains("-package") && arguments.contains("-target") && arguments.contains("-keystore")) {
            i = arguments.indexOf("-target") + 2;
            command = "package " + args[i - 1];
            // Only the keystore's existence is checked in this stub; -storetype and -storepass are
            // ignored, whereas ADT opens the keystore with them to sign.
            File keystore = new File(args[arguments.indexOf("-keystore") + 1]);
            if (!keystore.isFile())
                fail("keystore not found: " + keystore);
        } else {
            fail("usage: -prepare OUT DESCRIPTOR FILES... | -package SIGNING_OPTIONS -target T OUT DESCRIPTOR FILES...");
            return;
        }
        if (i + 1 >= args.length || !new File(args[i + 1]).isFile())
            fail("application descriptor not found");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(args[i]))) {
            zip.setComment(command);
            add(zip, "META-INF/AIR/application.xml", new File(args[i + 1]));
            for (int f = i + 2; f < args.length; f++) {
                if ("-C".equals(args[f])) {
                    add(zip, args[f + 2], new File(args[f + 1], args[f + 2]));
                    f += 2;
                } else {
                    add(zip, args[f], new File(args[f]));
                }
            }
        }
    }

    private static void add(ZipOutputStream zip, String name, File file) throws IOException {
        if (!file.isFile())
            fail("file not found: " + file);
        zip.putNextEntry(new ZipEntry(name));
        zip.write(Files.readAllBytes(file.toPath()));
        zip.closeEntry();
    }

    private static void fail(String message) {
        System.err.println("adt: " + message);
        System.exit(1);
    }
}
