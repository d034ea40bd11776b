import com.sun.swup.client.common.InformationDialog;
import com.sun.swup.client.common.Status;
import com.sun.swup.client.common.StatusParser;
import com.sun.swup.client.common.UpdateMgrUtil;
import com.sun.swup.client.common.environment.Environment;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.Timer;

/*
 * Reads Update Manager messages from standard input, prints the status of
 * each update id given as an argument, and shows the result in an
 * information dialog that closes itself after five seconds.
 */
public class StatusReport {
    public static void main(String[] args) throws Exception {
        Environment.initializeEnvironment();

        String messages = "";
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = reader.readLine()) != null) {
            messages += line + "\n";
        }

        String result = "";
        Status[] statuses = StatusParser.parseMessages(args, messages);
        for (int i = 0; i < statuses.length; i++) {
            result += statuses[i].getUpdateID() + ": " + statuses[i].getSubOp() + " "
                + statuses[i].getUMStatus() + " " + statuses[i].getCompletionMessage() + "\n";
        }
        System.out.print(result);

        final InformationDialog dialog = new InformationDialog(null, "Update status", "", result);
        UpdateMgrUtil.centerOverScreen(dialog);
        dialog.setVisible(true);
        Timer timer = new Timer(5000, e -> dialog.dispose());
        timer.setRepeats(false);
        timer.start();
    }
}
