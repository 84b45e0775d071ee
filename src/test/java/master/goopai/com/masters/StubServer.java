package master.goopai.com.masters;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The tests' view of the stand-in server that the build starts (stubs/server): waits until it
 * listens and reads what it writes for a person to see (the SMS codes it "sends").
 */
public final class StubServer {
    private static final File DIR = new File("target/stub-server");

    private StubServer() {
    }

    public static void await() throws InterruptedException {
        File ready = new File(DIR, "ready");
        // Polls every 100 ms for at most 300 tries, about 30 seconds, for the ready file in
        // target/stub-server.
        for (int i = 0; i < 300 && !ready.exists(); i++) {
            Thread.sleep(100);
        }
        if (!ready.exists()) {
            throw new IllegalStateException("stub server not running: " + ready);
        }
    }

    /** The last SMS code the server sent to that phone for that type ("2" login, "3" reset). */
    public static String smsCode(String mobile, String type) throws Exception {
        // Throws if sms.txt is missing, for example when no code has been sent yet.
        List<String> lines = Files.readAllLines(new File(DIR, "sms.txt").toPath(), StandardCharsets.UTF_8);
        // Searches from the last line, so a resent code wins over earlier ones for the same phone
        // and type.
        for (int i = lines.size() - 1; i >= 0; i--) {
            String[] parts = lines.get(i).trim().split(" ");
            // A line is "mobile type code". Any line that does not split into exactly three parts
            // is ignored.
            if (parts.length == 3 && parts[0].equals(mobile) && parts[1].equals(type)) {
                return parts[2];
            }
        }
        throw new IllegalStateException("no code sent to " + mobile);
    }
}
