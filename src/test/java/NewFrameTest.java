/*
 * JUnit tests that drive NewFrame through its own components and check icons, bounds, label texts
 * and the per-user history file it keeps. Each test sets the usr system property, builds the frame
 * on the Swing event thread, clicks buttons and labels, then waits or asserts. The frame and
 * historyFile fields are shared by open and close, so every test starts without a history file and
 * ends by removing it. The exit test runs the program in a child JVM and reads the loader's
 * printed line from that child's output.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class NewFrameTest {

    private NewFrame frame;
    /**
     * Default path for mainOpensTheFirstScreen, which never calls open, so close still has a file
     * to delete.
     */
    private File historyFile = new File("Files/BData3/none.txt");

    private NewFrame open(int usr) throws Exception {
        // The property is set before the frame is built, and the path below must match it, e.g.
        // usr 9101 gives Files/BData3/history9101.txt.
        System.setProperty("usr", Integer.toString(usr));
        historyFile = new File("Files/BData3/history" + usr + ".txt");
        historyFile.delete();
        // File.delete removes a folder only when it is empty, so the folder survives while other
        // users' files remain in it.
        historyFile.getParentFile().delete();
        // invokeAndWait blocks until the constructor has run on the event thread, so frame is set
        // on return.
        SwingUtilities.invokeAndWait(() -> frame = new NewFrame());
        return frame;
    }

    @AfterEach
    void close() throws Exception {
        // frame stays null when construction failed, and dispose would then throw.
        if (frame != null) {
            SwingUtilities.invokeAndWait(() -> frame.dispose());
        }
        historyFile.delete();
    }

    /**
     * JButtons go through doClick and their action listeners; any other component gets one
     * MOUSE_CLICKED event at point (1,1) with click count 1, which reaches its mouse listeners.
     */
    private static void click(JComponent c) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            if (c instanceof JButton) {
                ((JButton) c).doClick();
            } else {
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
            }
        });
    }

    /**
     * Polls every 10 ms and fails with "timed out" only once the deadline has passed while the
     * condition is still false.
     */
    private static void waitFor(BooleanSupplier condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(10);
        }
    }

    /**
     * A component counts as laid out when its x is not negative and its width is positive.
     */
    private static boolean placed(JComponent c) {
        return c.getX() >= 0 && c.getWidth() > 0;
    }

    /**
     * Each line is "tries,successes" for the number one above its index, e.g. writeHistory(13,
     * "4,1") sets index 12 and the history then shows " 1 / 4 ".
     */
    private void writeHistory(int number, String record) throws Exception {
        List<String> records = new ArrayList<>(Collections.nCopies(19, "0,0"));
        records.set(number - 1, record);
        // getDataFile recreates the folder that open removed.
        Files.write(DataPaths.getDataFile(historyFile.getPath()).toPath(), records);
    }

    @Test
    void mainOpensTheFirstScreen() throws Exception {
        System.setProperty("usr", "9100");
        Barithmitikigrammi3.main(new String[0]);
        for (Frame f : Frame.getFrames()) {
            if (f instanceof NewFrame && f.isVisible()) {
                frame = (NewFrame) f;
            }
        }
        assertTrue(frame.isShowing());
        assertEquals("PLACEMENT OF THE NUMBERS 1 - 19", frame.texttittleLabel1.getText());
        for (JComponent c : new JComponent[] {frame.texttittleLabel1, frame.texttittleLabel2, frame.historyb,
            frame.newhistoryb, frame.playb, frame.exitb}) {
            assertTrue(placed(c));
        }
        // The home button is not laid out on the first screen.
        assertFalse(placed(frame.homeb));
    }

    @Test
    void placingNumbersWritesTriesAndSuccessesUntilTheLineIsFull() throws Exception {
        NewFrame f = open(9101);
        click(f.playb);
        assertFalse(f.playb.isEnabled());

        // Two clicks on the same slot select and then deselect it, so the plain icon returns and a
        // number clicked afterwards stays where it was.
        click(f.emptynumberlineLabel[3]);
        click(f.emptynumberlineLabel[3]);
        assertSame(f.emptynumberlineIcon, f.emptynumberlineLabel[3].getIcon());
        Rectangle onBoard = f.numberforlineLabel[3].getBounds();
        click(f.numberforlineLabel[3]);
        assertEquals(onBoard, f.numberforlineLabel[3].getBounds());

        click(f.emptynumberlineLabel[1]);
        assertSame(f.emptynumberlineBIcon, f.emptynumberlineLabel[1].getIcon());
        // Number 2 in slot 1 is a wrong try: it leaves the line, lands at or right of xpinakas2,
        // the slot resets and record 2 becomes one try, no success.
        click(f.numberforlineLabel[2]);
        assertNotEquals(f.yposOnline, f.numberforlineLabel[2].getY());
        assertTrue(f.numberforlineLabel[2].getX() >= f.xpinakas2);
        assertSame(f.emptynumberlineIcon, f.emptynumberlineLabel[1].getIcon());
        assertEquals("1,0", Files.readAllLines(historyFile.toPath()).get(1));
        click(f.emptynumberlineLabel[1]);
        click(f.numberforlineLabel[1]);
        click(f.emptynumberlineLabel[2]);
        click(f.numberforlineLabel[1]);
        click(f.emptynumberlineLabel[1]);
        click(f.numberforlineLabel[1]);
        Thread.sleep(1900);
        click(f.emptynumberlineLabel[2]);
        click(f.numberforlineLabel[1]);
        assertNotEquals(f.yposOnline, f.numberforlineLabel[1].getY());

        // Places every number except 10 in its own slot, so record 10 keeps "0,0".
        for (int i = 1; i < 20; i++) {
            if (i != 10) {
                click(f.emptynumberlineLabel[i]);
                click(f.numberforlineLabel[i]);
                assertEquals(f.xposOnline[i], f.numberforlineLabel[i].getX());
                assertEquals(f.yposOnline, f.numberforlineLabel[i].getY());
            }
        }
        List<String> records = Files.readAllLines(historyFile.toPath());
        assertEquals(19, records.size());
        // Number 1 was tried five times: correctly after the clicks on slot 1 and in the loop,
        // wrongly twice in slot 2, giving "5,3"; number 2 had one wrong and one right try, giving
        // "2,1".
        assertEquals("5,3", records.get(0));
        assertEquals("2,1", records.get(1));
        assertEquals("0,0", records.get(9));
        waitFor(() -> f.playb.isEnabled(), 5000);
        assertTrue(f.homeb.isEnabled());
    }

    @Test
    void historyShowsSuccessesAndTriesOfEachNumber() throws Exception {
        NewFrame f = open(9102);
        click(f.historyb);
        // Opening the history with no file writes 19 lines of "0,0".
        assertEquals(Collections.nCopies(19, "0,0"), Files.readAllLines(historyFile.toPath()));
        assertTrue(placed(f.numberschoiceLabel[1]) && placed(f.numberschoiceLabel[2]));
        click(f.numberschoiceLabel[1]);
        assertEquals(" 0 / 0 ", f.numsuccessLabel[1].getText());

        writeHistory(13, "4,1");
        click(f.historyb);
        click(f.numberschoiceLabel[2]);
        assertEquals("13", f.numberLabel[3].getText());
        assertEquals(" 1 / 4 ", f.numsuccessLabel[13].getText());
        // Number 13, which has tries, is shown in red and number 12, which has none, in yellow;
        // the success bar is tries width divided by 4, with integer division, for 1 of 4.
        assertEquals(Color.red, f.triesPanel[13].getBackground());
        assertEquals(f.triesPanel[13].getWidth() / 4, f.successPanel[13].getWidth());
        assertEquals(Color.yellow, f.triesPanel[12].getBackground());
    }

    @Test
    void clearHistoryLeavesNoSuccessesOrTries() throws Exception {
        NewFrame f = open(9103);
        writeHistory(1, "3,2");
        click(f.historyb);
        click(f.numberschoiceLabel[1]);
        assertEquals(" 2 / 3 ", f.numsuccessLabel[1].getText());

        // After clearing, the first nine numbers all read " 0 / 0 ".
        click(f.newhistoryb);
        click(f.historyb);
        click(f.numberschoiceLabel[1]);
        for (int i = 1; i < 10; i++) {
            assertEquals(" 0 / 0 ", f.numsuccessLabel[i].getText());
        }
    }

    @Test
    void ballCountsTheLineFrom1To19() throws Exception {
        NewFrame f = open(9104);
        click(f.playb);
        Rectangle start = f.ballLabel.getBounds();
        click(f.ballLabel);
        // A ball click starts a count that disables both instruction buttons and ignores slot
        // clicks until it reaches 19 and the ball is back at its start.
        waitFor(() -> "1".equals(f.textcountLabel.getText()), 2000);
        assertFalse(f.instructions1b.isEnabled() || f.instructions2b.isEnabled());
        assertNotEquals(start, f.ballLabel.getBounds());
        click(f.emptynumberlineLabel[1]);
        assertSame(f.emptynumberlineIcon, f.emptynumberlineLabel[1].getIcon());

        waitFor(() -> f.instructions1b.isEnabled(), 30000);
        assertEquals("19", f.textcountLabel.getText());
        assertEquals(start, f.ballLabel.getBounds());
        assertTrue(f.instructions2b.isEnabled());
    }

    @Test
    void instructionDisablesBothButtonsWhileItPlays() throws Exception {
        NewFrame f = open(9105);
        click(f.playb);
        click(f.instructions2b);
        waitFor(() -> !f.instructions2b.isEnabled(), 1000);
        assertFalse(f.instructions1b.isEnabled());
        waitFor(() -> f.instructions1b.isEnabled() && f.instructions2b.isEnabled(), 5000);
    }

    @Test
    void exitHandsTheStartValuesBackToTheLoader() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The child runs on this test run's class path, where the EnLoader stub prints the values
        // it was given; stderr is merged into stdout so errors show up in the assertion message.
        Process child = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "-Dlvl=2", "-Dcase=1",
            "-Dpage=4", "-Dchoice=3", "-DfromwhereLoader=1", "-Dusr=5", "NewFrameTest$ExitMain").redirectErrorStream(true)
            .start();
        boolean ended = child.waitFor(60, TimeUnit.SECONDS);
        // A child still running after 60 seconds is killed, so a hung exit fails the test instead
        // of blocking it.
        if (!ended) {
            child.destroyForcibly();
        }
        assertTrue(ended);
        String output = new String(child.getInputStream().readAllBytes());
        assertTrue(output.contains("EnLoader: lvl=2 case=1 page=4 choice=3 fromwhereLoader=1 usr=5"), output);
    }

    /** Run in a child JVM by the exit test: starts the program and clicks its exit button. */
    static class ExitMain {

        public static void main(String[] args) {
            // Builds the frame on the main thread and clicks exit; the parent test expects the
            // loader's line with the six start values in this child's output.
            new NewFrame().exitb.doClick();
        }
    }
}
