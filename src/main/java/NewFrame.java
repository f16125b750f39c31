/*
 * Runs a Swing exercise in which the player moves the numbers 1 to 19, except 10, onto a number
 * line from 0 to 20, and keeps a try count and a success count for each number in a per-user text
 * file. The constructor reads launch values from system properties and scales every design
 * coordinate from a 1366 by 768 canvas by xpixel and ypixel. It builds each component once; after
 * that, screens are switched mostly by moving components on or off the frame with setBounds.
 * Buttons switch between a choices screen, which shows the history, and a play screen. On the play
 * screen the player clicks a slot and then a tile, and each placement updates the file through
 * HistoryData. Short worker threads play sounds, animate the counting ball and time the feedback,
 * and they share the wait flag with the click handlers to block input while they run.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Formatter;
import java.util.Random;
import java.util.Scanner;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;

/**
 * One frame serves both screens. The fields declared at the end of the class are read and written
 * by the constructor, by the click handlers and by the worker threads started from them.
 */
class NewFrame extends JFrame implements ActionListener {
    public static final String APP_ID = "Barithmitikigrammi3";

    public NewFrame() {
        // Each launch value comes from a system property and defaults to "0". Integer.parseInt
        // throws NumberFormatException if a property is set but is not an integer, and then the
        // constructor never builds the window. The six values are handed back unchanged on exit.
        level = Integer.parseInt(System.getProperty("lvl", "0"));
        caseNumber = Integer.parseInt(System.getProperty("case", "0"));
        page = Integer.parseInt(System.getProperty("page", "0"));
        choice = Integer.parseInt(System.getProperty("choice", "0"));
        fromwhereLoader = Integer.parseInt(System.getProperty("fromwhereLoader", "0"));
        userId = Integer.parseInt(System.getProperty("usr", "0"));
        // History is kept per user: usr=7 gives BData3/history7.txt, which HistoryData resolves
        // under Files/ through DataPaths.getDataFile.
        filenameSt = "BData3/history" + Integer.toString(userId) + ".txt";

        // fromwhere records the active screen: 1 for choices and 2 for play, as set in
        // actionPerformed. Because the default close operation is DO_NOTHING_ON_CLOSE, Swing does
        // not dispose the frame, and the window listener below decides what a close request does.
        fromwhere = 1;
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Both screen states hand the launch values to
                // AppLauncher.returnToEnLoaderAndExit. Any exception from that call is swallowed,
                // so if it fails the frame simply stays open. A fromwhere other than 1 or 2 would
                // make the close request do nothing.
                switch (fromwhere) {
                case 1:
                    try {
                        AppLauncher.returnToEnLoaderAndExit(Barithmitikigrammi3.class, level, caseNumber, page, choice, fromwhereLoader, userId);
                    } catch (Exception ee) {}
                    break;
                case 2:
                    try {
                        AppLauncher.returnToEnLoaderAndExit(Barithmitikigrammi3.class, level, caseNumber, page, choice, fromwhereLoader, userId);
                    } catch (Exception ee) {}
                    break;
                }
            }
        });

        ratio = 0.562225463f;
        // adjustscreen must run before any scaled coordinate below, because every (int)(n *
        // xpixel) and (int)(n * ypixel) depends on the factors it sets.
        adjustscreen();

        // Positions and sizes are written in design units and truncated to int after scaling. With
        // xpixel at about 1.4056 (a 1920-pixel-wide window), 40 becomes 56 and 1020 becomes 1433.
        xpinakas = (int) (40 * xpixel);
        ypinakas = (int) (60 * ypixel);
        pinakaswidth = (int) (1020 * xpixel);
        pinakasheight = (int) (283 * ypixel);
        xpinakas2 = (int)(1060 * xpixel);
        ypinakas2 = (int)(20 * ypixel);
        pinakas2width = (int) (280 * xpixel);
        pinakas2height = (int) (366 * ypixel);
        
        xnumberline = (int) (70 * xpixel);
        ynumberline = (int) (120 * ypixel);
        numberlinewidth = (int) (960 * xpixel);
        numberlineheight = (int) (120 * ypixel);
        // Slots 0 to 20 on the number line are 45 design units apart, starting at 80. Slot 0 is
        // therefore at 80, slot 10 at 530 and slot 20 at 980. A tile placed correctly goes to the
        // xposOnline entry for its own number.
        for (int i = 0; i < 21; i++) {
            xemptynumberline[i] = (int) ((80 + i * 45) * xpixel);
            xposOnline[i] = xemptynumberline[i];
        }
        yemptynumberline = (int) (140 * ypixel);
        xballinitial = (int) (5 * xpixel);
        yballinitial = (int) (95 * ypixel);
        ballwidth = (int) (40 * xpixel);
        ballheight = (int) (40 * ypixel);
        xtable1 = (int) (250 * xpixel);
        ytable1 = (int) (450 * ypixel);
        xtable2 = (int) (800 * xpixel);
        ytable2 = (int) (450 * ypixel);
        tablewidth = (int) (250 * xpixel);
        tableheight = (int) (250 * ypixel);
        xflowers1 = (int) (295 * xpixel);
        yflowers1 = (int) (330 * ypixel);
        flowers1width = (int) (150 * xpixel);
        flowers1height = (int) (177 * ypixel);
        xflowers2 = (int) (820 * xpixel);
        yflowers2 = (int) (330 * ypixel);
        flowers2width = (int) (193 * xpixel);
        flowers2height = (int) (177 * ypixel);
        // Builds the start grid for the scattered tiles, 5 columns by 4 rows, with the index x +
        // (y - 1) * 5 running from 1 to 20. For example, x = 3 and y = 2 give cell 8 at design
        // (1175, 90). imagesrun uses cells 1 to 19.
        for (int x = 1; x < 6; x++)
            for (int y = 1; y < 5; y++) {
                xcell[x + (y - 1) * 5] = (int) ((1085 + (x - 1) * 45) * xpixel);
                ycell[x + (y - 1) * 5] = (int) ((50 + (y - 1) * 40) * ypixel);
            }
        yposOnline = (int) (169 * ypixel);
        numberforlinewidth = (int) (40 * xpixel);
        numberforlineheight = (int) (30 * ypixel);

        // An empty slot is as wide as a tile and twice as tall.
        emptynumberlinewidth = numberforlinewidth;
        emptynumberlineheight = 2 * numberforlineheight;
        
        // The frame is made visible before its size and null layout are set and before any
        // component is added. With a null layout, each component appears only where its setBounds
        // call puts it.
        setVisible(true);
        setSize(screenW, screenH);
        setLayout(null);

        // findIconsizes writes the shared xIconWidth and yIconHeight, so each call must come right
        // before the icons that use those sizes. Here the wall and floor images are scaled to 1400
        // by 800 design units.
        findIconsizes(1400, 800);
        blueIcon = new ImageIcon(
            new ImageIcon("Files/Pic/blue.gif").getImage().getScaledInstance(xIconWidth, yIconHeight, Image.SCALE_SMOOTH));
        lightblueIcon = new ImageIcon(new ImageIcon("Files/Pic/lightblue.gif").getImage().getScaledInstance(xIconWidth, yIconHeight,
            Image.SCALE_SMOOTH));
        pinakasIcon = new ImageIcon(new ImageIcon("Files/Pic/pinakas.gif").getImage().getScaledInstance(pinakaswidth, pinakasheight,
            Image.SCALE_SMOOTH));
        pinakas2Icon = new ImageIcon(new ImageIcon("Files/Pic/pinakas2.gif").getImage().getScaledInstance(pinakas2width, pinakas2height,
            Image.SCALE_SMOOTH));
        numberlineIcon = new ImageIcon(new ImageIcon("Files/Pic/numberline.gif").getImage().getScaledInstance(numberlinewidth,
            numberlineheight, Image.SCALE_SMOOTH));

        emptynumberlineIcon = new ImageIcon(new ImageIcon("Files/Pic/emptynumber.gif").getImage().getScaledInstance(emptynumberlinewidth,
            emptynumberlineheight, Image.SCALE_SMOOTH));
        emptynumberlineBIcon = new ImageIcon(new ImageIcon("Files/Pic/emptynumber1B.gif").getImage().getScaledInstance(
            emptynumberlinewidth, emptynumberlineheight, Image.SCALE_SMOOTH));

        ballWIcon = new ImageIcon(new ImageIcon("Files/Pic/ballRW.gif").getImage().getScaledInstance(ballwidth, ballheight,
            Image.SCALE_SMOOTH));
        ballRIcon = new ImageIcon(
            new ImageIcon("Files/Pic/ballRR.gif").getImage().getScaledInstance(ballwidth, ballheight, Image.SCALE_SMOOTH));
        tableIcon = new ImageIcon(
            new ImageIcon("Files/Pic/table.gif").getImage().getScaledInstance(tablewidth, tableheight, Image.SCALE_SMOOTH));
        flowers1Icon = new ImageIcon(new ImageIcon("Files/Pic/flowers1.gif").getImage().getScaledInstance(flowers1width, flowers1height,
            Image.SCALE_SMOOTH));
        flowers2Icon = new ImageIcon(new ImageIcon("Files/Pic/flowers2.gif").getImage().getScaledInstance(flowers2width, flowers2height,
            Image.SCALE_SMOOTH));

        // Button icon sizes: 55 by 45 design units for play, exit and home, and 50 by 40 for the
        // instruction buttons.
        findIconsizes(55, 45);
        byeIcon = new ImageIcon(new ImageIcon("Files/Pic/bye.gif").getImage().getScaledInstance(xIconWidth, yIconHeight,
            Image.SCALE_SMOOTH));
        playIcon = new ImageIcon(new ImageIcon("Files/Pic/play.gif").getImage().getScaledInstance(xIconWidth, yIconHeight,
            Image.SCALE_SMOOTH));
        homeIcon = new ImageIcon(new ImageIcon("Files/Pic/home.gif").getImage().getScaledInstance(xIconWidth, yIconHeight,
            Image.SCALE_SMOOTH));
        findIconsizes(50, 40);
        instructionsIcon = new ImageIcon(new ImageIcon("Files/Pic/instructions.gif").getImage().getScaledInstance(xIconWidth, yIconHeight,
            Image.SCALE_SMOOTH));
        findIconsizes(800, 283);
        pinakasIcon = new ImageIcon(new ImageIcon("Files/Pic/pinakas.gif").getImage().getScaledInstance(pinakaswidth, pinakasheight,
            Image.SCALE_SMOOTH));
        findIconsizes(300, 366);
        pinakas2Icon = new ImageIcon(new ImageIcon("Files/Pic/pinakas2.gif").getImage().getScaledInstance(pinakas2width, pinakas2height,
            Image.SCALE_SMOOTH));
        // The title and message backgrounds come from the same image at two sizes, 400 by 60 and
        // 500 by 90. numbernullIcon uses the tile size, not the shared icon size.
        findIconsizes(400, 60);
        tittleIcon = new ImageIcon(
            new ImageIcon("Files/Pic/pink.gif").getImage().getScaledInstance(xIconWidth, yIconHeight, Image.SCALE_SMOOTH));
        findIconsizes(500, 90);
        messageIcon = new ImageIcon(
            new ImageIcon("Files/Pic/pink.gif").getImage().getScaledInstance(xIconWidth, yIconHeight, Image.SCALE_SMOOTH));
        numbernullIcon = new ImageIcon(
            new ImageIcon("Files/Pic/numbernull.gif").getImage().getScaledInstance(numberforlinewidth, numberforlineheight,
                Image.SCALE_SMOOTH));
        findIconsizes(50, 40);
        numberpanelIcon = new ImageIcon(
            new ImageIcon("Files/Pic/num2Y.gif").getImage().getScaledInstance(xIconWidth, yIconHeight, Image.SCALE_SMOOTH));

        // numberschoiceLabel is used from index 1, and index 0 stays null. Label 1 opens the
        // history page for numbers 1 to 9 and label 2 the page for 11 to 19, through
        // displayHistory. numbersIcon is reused as a temporary variable for each image loaded
        // here.
        numberschoiceLabel = new JLabel[3];
        numbersIcon = new ImageIcon(new ImageIcon("Files/Pic/N1-9.gif").getImage().getScaledInstance((int) (100 * xpixel),
            (int) (24 * ypixel), Image.SCALE_SMOOTH));
        numberschoiceLabel[1] = new JLabel(numbersIcon);
        numbersIcon = new ImageIcon(new ImageIcon("Files/Pic/N11-19.gif").getImage().getScaledInstance((int) (100 * xpixel),
            (int) (24 * ypixel), Image.SCALE_SMOOTH));
        numberschoiceLabel[2] = new JLabel(numbersIcon);
        numbersIcon = new ImageIcon(new ImageIcon("Files/Pic/choise2.gif").getImage().getScaledInstance((int) (240 * xpixel),
            (int) (24 * ypixel), Image.SCALE_SMOOTH));
        explain2Label = new JLabel(numbersIcon);

        playb = new JButton(playIcon);
        exitb = new JButton(byeIcon);
        homeb = new JButton(homeIcon);
        instructions1b = new JButton(instructionsIcon);
        instructions2b = new JButton(instructionsIcon);
        // Font sizes scale with xpixel only, so text grows with the window width and not its
        // height.
        int fontsize = (int) (18 * xpixel);
        historyb = new JButton("HISTORY");
        historyb.setFont(new Font("Serif", Font.PLAIN, fontsize));
        historyb.setForeground(Color.blue);
        historyb.addActionListener(this);
        newhistoryb = new JButton("CLEAR HISTORY");
        newhistoryb.setFont(new Font("Serif", Font.PLAIN, fontsize));
        newhistoryb.addActionListener(this);
        newhistoryb.setForeground(Color.blue);
        newhistoryb.addActionListener(this);

        // countLabel and textcountLabel show the number the ball is counting during the ballcount
        // animation. They are created empty and are only placed by that thread.
        countLabel = new JLabel(numbernullIcon);
        fontsize = (int) (28 * xpixel);
        textcountLabel = new JLabel();

        textcountLabel.setForeground(Color.blue);
        textcountLabel.setHorizontalAlignment(SwingConstants.CENTER);
        textcountLabel.setVerticalAlignment(SwingConstants.CENTER);
        textcountLabel.setFont(new Font("Serif", Font.BOLD, fontsize));
        
        // The arrays with 21 entries are indexed by the numbers 0 to 20. The arrays with 20
        // entries are indexed by the numbers 1 to 19, and their index 0 is unused.
        numberPanelLabel = new JLabel[21];
        numberLabel = new JLabel[21];
        numberforlineLabel = new JLabel[21];
        textnumberforlineLabel = new JLabel[21];
        emptynumberlineLabel = new JLabel[21];
        numsuccessPanel = new JPanel[20];
        numsuccessLabel = new JLabel[20];
        successPanel = new JPanel[20];
        triesPanel = new JPanel[20];

        // History widgets exist only for indices 1 to 19. numberLabel and numberPanelLabel are
        // reused by row position (1 to 9) on either page, while the success and tries widgets are
        // indexed by the number itself.
        for (int i = 1; i < 20; i++) {
            numberPanelLabel[i] = new JLabel(numberpanelIcon);
            numberLabel[i] = new JLabel();
        }

        for (int i = 1; i < 20; i++) {
            numsuccessPanel[i] = new JPanel();
            numsuccessPanel[i].setSize((int) (150 * xpixel), (int) (50 * ypixel));
            numsuccessLabel[i] = new JLabel();
            numsuccessPanel[i].setBackground(Color.yellow);
            successPanel[i] = new JPanel();
            triesPanel[i] = new JPanel();
            triesPanel[i].setSize((int) (350 * xpixel), (int) (50 * ypixel));
            successPanel[i].setSize((int) (350 * xpixel), (int) (50 * ypixel));
            successPanel[i].setBackground(Color.green);
            triesPanel[i].setBackground(Color.yellow);
        }

        // Creates one tile and one empty slot for each number from 0 to 20. Tile i always shows
        // the text i; imagesrun sets the text of 0, 10 and 20 again before placing them.
        for (int i = 0; i < 21; i++) {
            numberforlineLabel[i] = new JLabel(numbernullIcon);
            fontsize = (int) (28 * xpixel);
            textnumberforlineLabel[i] = new JLabel();

            textnumberforlineLabel[i].setForeground(Color.blue);
            textnumberforlineLabel[i].setHorizontalAlignment(SwingConstants.CENTER);
            textnumberforlineLabel[i].setVerticalAlignment(SwingConstants.CENTER);
            textnumberforlineLabel[i].setFont(new Font("Serif", Font.BOLD, fontsize));
            textnumberforlineLabel[i].setText(Integer.toString(i));
            emptynumberlineLabel[i] = new JLabel(emptynumberlineIcon);
        }

        pinakasLabel = new JLabel(pinakasIcon);
        pinakas2Label = new JLabel(pinakas2Icon);
        numberlineLabel = new JLabel(numberlineIcon);

        ballLabel = new JLabel(ballWIcon);
        table1Label = new JLabel(tableIcon);
        table2Label = new JLabel(tableIcon);
        flowers1Label = new JLabel(flowers1Icon);
        flowers2Label = new JLabel(flowers2Icon);
        backgroundPanel = new JPanel();
        historyPanel = new JPanel();
        wallPanelLabel = new JLabel(lightblueIcon);
        floorPanelLabel = new JLabel(blueIcon);

        infoPanel = new JPanel();
        infoPanel.setSize((int) (250 * xpixel), (int) (30 * ypixel));
        fontsize = (int) (20 * xpixel);
        texttittleLabel1 = new JLabel("PLACEMENT OF THE NUMBERS 1 - 19");
        texttittleLabel1.setForeground(Color.blue);
        texttittleLabel1.setFont(new Font("Serif", Font.BOLD, fontsize));
        texttittleLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        texttittleLabel1.setVerticalAlignment(SwingConstants.CENTER);
        texttittleLabel2 = new JLabel("IN THE NUMBER LINE");
        texttittleLabel2.setForeground(Color.blue);
        texttittleLabel2.setFont(new Font("Serif", Font.BOLD, fontsize));
        texttittleLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        texttittleLabel2.setVerticalAlignment(SwingConstants.CENTER);

        tittleLabel = new JLabel(messageIcon);

        textmessageLabel1 = new JLabel("THE CHOICE OF THE POSITION IN WHICH");
        textmessageLabel1.setForeground(Color.blue);
        textmessageLabel1.setFont(new Font("Serif", Font.BOLD, fontsize));
        textmessageLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        textmessageLabel1.setVerticalAlignment(SwingConstants.CENTER);

        textmessageLabel2 = new JLabel("THE NUMBER IS PLACED, IT IS DONE");
        textmessageLabel2.setForeground(Color.blue);
        textmessageLabel2.setFont(new Font("Serif", Font.BOLD, fontsize));
        textmessageLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        textmessageLabel2.setVerticalAlignment(SwingConstants.CENTER);

        textmessageLabel3 = new JLabel("BY THE USER.");
        textmessageLabel3.setForeground(Color.blue);
        textmessageLabel3.setFont(new Font("Serif", Font.BOLD, fontsize));
        textmessageLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        textmessageLabel3.setVerticalAlignment(SwingConstants.CENTER);

        messageLabel = new JLabel(messageIcon);

        explainPanel = new JPanel();
        explainPanel.setSize((int) (150 * xpixel), (int) (30 * ypixel));
        fontsize = (int) (15 * xpixel);
        // Header for the history column. It puts successes before tries, matching the " s / t "
        // text built in displayHistory.
        explainLabel = new JLabel("SUCC. / TRIES");
        explainLabel.setFont(new Font("Serif", Font.BOLD, fontsize));
        explainLabel.setForeground(Color.blue);
        fontsize = (int) (18 * xpixel);

        infoPanel.setBackground(Color.pink);

        // In a null-layout container, components added earlier are painted above those added
        // later, so this sequence of add calls sets the stacking order. The buttons come first and
        // so stay on top, and the wall and floor come last so they lie behind everything else.
        add(playb);
        playb.addActionListener(this);
        add(exitb);
        exitb.addActionListener(this);
        add(homeb);
        homeb.addActionListener(this);
        add(instructions1b);
        instructions1b.addActionListener(this);
        add(instructions2b);
        instructions2b.addActionListener(this);

        for (int i = 0; i < 21; i++) {
            // Each number's text label is added before its tile image, so the digit is drawn on
            // top of the tile, and the two always share the same bounds. Every tile and slot gets
            // its own listener instance, but all of them run the same mouseClicked.
            add(textnumberforlineLabel[i]);
            add(numberforlineLabel[i]);
            numberforlineLabel[i].addMouseListener(new theMouseListener());
            add(emptynumberlineLabel[i]);
            emptynumberlineLabel[i].addMouseListener(new theMouseListener());
        }
        add(textcountLabel);
        add(countLabel);
        for (int i = 1; i < 20; i++) {
            add(numberLabel[i]);
            add(numberPanelLabel[i]);
        }
        for (int i = 1; i < 20; i++) {
            add(numsuccessLabel[i]);
            add(numsuccessPanel[i]);
            add(successPanel[i]);
            add(triesPanel[i]);
        }
        add(historyb);
        add(newhistoryb);
        add(texttittleLabel1);
        add(texttittleLabel2);
        add(tittleLabel);
        add(textmessageLabel1);
        add(textmessageLabel2);
        add(textmessageLabel3);
        add(messageLabel);
        add(infoPanel);
        add(explainLabel);
        add(explainPanel);
        add(explain2Label);
        for (int i = 1; i < 3; i++) {
            add(numberschoiceLabel[i]);
            numberschoiceLabel[i].addMouseListener(new theMouseListener());
        }
        add(backgroundPanel);
        add(historyPanel);
        add(ballLabel);
        ballLabel.addMouseListener(new theMouseListener());
        add(numberlineLabel);
        add(flowers1Label);
        add(flowers2Label);
        add(table1Label);
        add(table2Label);
        add(pinakasLabel);
        add(pinakas2Label);
        add(wallPanelLabel);
        add(floorPanelLabel); /* must be last */

        // The frame opens on the choices screen. Play and exit keep these positions on both
        // screens.
        screenForChoices();
        findtheposition(20, 0, 60, 50);
        playb.setBounds(xpos, ypos, xwidth, yheight);
        findtheposition(85, 0, 60, 50);
        exitb.setBounds(xpos, ypos, xwidth, yheight);

    }

    /**
     * Picks a window size with the fixed ratio that fits the screen, then shrinks the height by
     * 4%. When hs / ws is below ratio, the screen is relatively wide and its height limits the
     * size: 2560×1080 gives 1920×1036. Otherwise its width limits the size: 1920×1080 gives 1920
     * wide and (int)(0.96 × 1079) = 1035 high. xpixel and ypixel are then the scale factors from
     * design units, about 1.4056 and 1.3477 in the second case.
     */
    public void adjustscreen() {
        ratio = 0.562225463f;
        Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
        int ws = screensize.width;
        int hs = screensize.height;
        float rat = (float) hs / ws;
        float rat2 = 1.77864593f;
        if (rat < ratio) {
            screenH = hs;
            screenW = (int) (rat2 * screenH);
            screenH = (int) (0.96 * screenH);
            xpixel = (float) screenW / 1366;
            ypixel = (float) screenH / 768;
        }
        else {
            screenW = ws;
            screenH = (int) (ratio * screenW);
            screenH = (int) (0.96 * screenH);
            xpixel = (float) screenW / 1366;
            ypixel = (float) screenH / 768;
        }
    }

    /**
     * Each branch tests the event source on its own, and at most one matches a given event. Play
     * builds the board first and only then disables play and home, because clearScreenOfplay
     * re-enables them. The instruction buttons are ignored while wait is set, and each sets wait
     * itself before starting its worker, so a quick second click is ignored too.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == historyb) {
            // Reloads the counts from the file first, then shows the two page selectors. The
            // history rows appear only after a selector is clicked.
            readhistory();
            displaynumberschoices();
        }
        if (e.getSource() == newhistoryb) {
            // Sets every count back to zero, both in memory and in the file, and hides the history
            // rows.
            initialiseHistory(2);
        }
        if (e.getSource() == playb) {
            fromwhere = 2;
            clearScreenOfplay();
            screenForPlay();
            playb.setEnabled(false);
            homeb.setEnabled(false);
            wait = false;
        }
        if (e.getSource() == homeb) {
            fromwhere = 1;
            screenForChoices();
        }
        if (e.getSource() == exitb) {
            try {
                AppLauncher.returnToEnLoaderAndExit(Barithmitikigrammi3.class, level, caseNumber, page, choice, fromwhereLoader, userId);
            } catch (Exception ee) {}
        }
        if ((!wait) & (e.getSource() == instructions1b)) {
            wait = true;
            theinstruction = 1;
            giveinstructions giveinstructions = new giveinstructions();
            Thread giveinstructions1 = new Thread(giveinstructions);
            giveinstructions1.start();
        }
        if ((!wait) & (e.getSource() == instructions2b)) {
            wait = true;
            theinstruction = 2;
            giveinstructions giveinstructions = new giveinstructions();
            Thread giveinstructions1 = new Thread(giveinstructions);
            giveinstructions1.start();
        }
    }

    /**
     * Converts a rectangle in design units to pixels and stores it in the shared xpos, ypos,
     * xwidth and yheight fields. Callers must read these fields before the next call. For example,
     * (20, 0, 60, 50) at an xpixel of 1.4056 gives an x of 28 and a width of 84.
     */
    public void findtheposition(int x, int y, int w, int h) {

        xpos = (int) (x * xpixel);
        ypos = (int) (y * ypixel);
        xwidth = (int) (w * xpixel);
        yheight = (int) (h * ypixel);
    }

    /**
     * Scales icon sizes only, writing xIconWidth and yIconHeight for the next getScaledInstance
     * calls.
     */
    public void findIconsizes(int w, int h) {

        xIconWidth = (int) (w * xpixel);
        yIconHeight = (int) (h * ypixel);
    }

    /**
     * Deals the 18 movable numbers into numofcell[1..18] in random order by rejection sampling.
     * nextInt(19) + 1 yields 1 to 19, and a draw that was already used, or is 10 (marked used in
     * advance), is drawn again. numofcell[19] stays 0, so the loop in imagesrun puts tile 0 in
     * cell 19 before the lines after that loop move it onto the line.
     */
    public void defineCellnumbers() {
        boolean[] usedn = new boolean[20];
        for (int i = 1; i < 20; i++) {
            usedn[i] = false;
        }
        int nofcellnumbers = 0;
        for (int i = 1; i < 20; i++) {
            numofcell[i] = 0;
        }
        Random rand = new Random();
        int newnum;
        usedn[10] = true;
        while (nofcellnumbers < 18) {
            newnum = rand.nextInt(19) + 1;
            if (usedn[newnum] == false) {
                nofcellnumbers += 1;
                numofcell[nofcellnumbers] = newnum;
                usedn[newnum] = true;
            }
        }
    }

    /**
     * Resets one round: a new tile order, cleared counters and per-number state, and the plain
     * icon on every movable slot. Slot 10 is left alone because 10 starts on the line.
     */
    public void imagesrun() {
        defineCellnumbers();
        hastakenhelp = false;
        wait = false;
        instructions1b.setEnabled(true);
        instructions2b.setEnabled(true);
        lost = 0;
        closed = 0;
        thenumbertoclick = 0;
        numbersinposition = 0;
        theinstruction = 0;
        for (int i = 1; i < 20; i++) {
            isinposition[i] = 0;
            again[i] = true;
            posofnum[i] = 0;
            numofpos[i] = 0;
        }
        for (int i = 1; i < 20; i++)
            if (i != 10) {
                emptynumberlineLabel[i].setIcon(emptynumberlineIcon);
            }
        pinakasLabel.setBounds(xpinakas, ypinakas, pinakaswidth, pinakasheight);
        pinakas2Label.setBounds(xpinakas2, ypinakas2, pinakas2width, pinakas2height);
        xball = xballinitial;
        yball = yballinitial;
        // Cell i receives tile numofcell[i]. The step for i = 19 positions tile 0, which the
        // following lines then move to slot 0, so those lines must stay after this loop.
        for (int i = 1; i < 20; i++) {
            int a1 = numofcell[i];
            numberforlineLabel[a1].setBounds(xcell[i], ycell[i], numberforlinewidth, numberforlineheight);
            textnumberforlineLabel[a1].setBounds(xcell[i], ycell[i], numberforlinewidth, numberforlineheight);
            xnumberforline[a1] = xcell[i];
            ynumberforline[a1] = ycell[i];
        }
        // 0, 10 and 20 start on the line at their own slots. The click handler only looks at tiles
        // 1 to 19 and skips 10, so none of these three can be moved.
        numberforlineLabel[0].setBounds(xposOnline[0], yposOnline, numberforlinewidth, numberforlineheight);
        numberforlineLabel[10].setBounds(xposOnline[10], yposOnline, numberforlinewidth, numberforlineheight);
        textnumberforlineLabel[0].setBounds(xposOnline[0], yposOnline, numberforlinewidth, numberforlineheight);
        textnumberforlineLabel[10].setBounds(xposOnline[10], yposOnline, numberforlinewidth, numberforlineheight);
        textnumberforlineLabel[0].setText("0");
        textnumberforlineLabel[10].setText("10");
        textnumberforlineLabel[20].setText("20");
        numberforlineLabel[20].setBounds(xposOnline[20], yposOnline, numberforlinewidth, numberforlineheight);
        textnumberforlineLabel[20].setBounds(xposOnline[20], yposOnline, numberforlinewidth, numberforlineheight);
        // Places the two instruction buttons at design (280, 480) and (820, 480).
        findtheposition(280, 480, 50, 40);
        instructions1b.setBounds(xpos, ypos, xwidth, yheight);
        findtheposition(820, 480, 50, 40);
        instructions2b.setBounds(xpos, ypos, xwidth, yheight);
    }

    /**
     * Moves every history-page widget past the left edge of the frame, out of view. Only an
     * argument of 1 does anything.
     */
    public void clearHistoryDisplay(int number) {
        if (number == 1) {
            for (int i = 1; i < 20; i++) {
                numsuccessPanel[i].setBounds(-400, 0, 50, 50);
                numsuccessLabel[i].setBounds(-400, 0, 50, 50);
                successPanel[i].setBounds(-400, 0, 50, 50);
                triesPanel[i].setBounds(-400, 0, 50, 50);
            }
            for (int i = 1; i < 20; i++) {
                numberPanelLabel[i].setBounds(-400, 0, 50, 50);
                numberLabel[i].setBounds(-400, 0, 50, 50);
            }
            explainPanel.setBounds(-1000, 0, 0, 0);
            explainLabel.setBounds(-1000, 0, 0, 0);
            infoPanel.setBounds(-1000, 0, 540, 30);
            tittleLabel.setBounds(-1000, 0, 540, 30);
            texttittleLabel1.setBounds(-1000, 0, 540, 30);
            texttittleLabel2.setBounds(-1000, 0, 540, 30);
            textmessageLabel1.setBounds(-1000, 0, 540, 30);
            textmessageLabel2.setBounds(-1000, 0, 540, 30);
            textmessageLabel3.setBounds(-1000, 0, 0, 0);
            messageLabel.setBounds(-1000, 0, 540, 30);
        }
    }

    /**
     * Builds the choices screen: a gray left half, a light-gray right half for the history, the
     * history buttons, the title and the message. Home and the instruction buttons are shrunk to
     * zero size, and every tile and slot is moved off the frame, so nothing from the previous
     * round can be clicked.
     */
    public void screenForChoices() {
        clearHistoryDisplay(1);
        playb.setEnabled(true);
        homeb.setBounds(0, 0, 0, 0);
        instructions1b.setBounds(0, 0, 0, 0);
        instructions2b.setBounds(0, 0, 0, 0);
        for (int i = 0; i < 21; i++) {
            numberforlineLabel[i].setBounds(-1000, 0, 0, 0);
            textnumberforlineLabel[i].setBounds(-1000, 0, 0, 0);
            emptynumberlineLabel[i].setBounds(-1000, 0, 0, 0);
        }
        backgroundPanel.setBounds(0, 0, screenW / 2, screenH);
        backgroundPanel.setBackground(Color.gray);
        historyPanel.setBackground(Color.lightGray);
        historyPanel.setBounds(screenW / 2, 0, screenW / 2, screenH);
        findtheposition(740, 20, 150, 30);
        historyb.setBounds(xpos, ypos, xwidth, yheight);
        findtheposition(910, 20, 250, 30);
        newhistoryb.setBounds(xpos, ypos, xwidth, yheight);
        findtheposition(140, 170, 420, 25);
        texttittleLabel1.setBounds(xpos, ypos, xwidth, yheight);
        findtheposition(140, 195, 420, 25);
        texttittleLabel2.setBounds(xpos, ypos, xwidth, yheight);
        findtheposition(140, 165, 420, 60);
        tittleLabel.setBounds(xpos, ypos, xwidth, yheight);
        findtheposition(140, 265, 420, 25);
        textmessageLabel1.setBounds(xpos, ypos, xwidth, yheight);
        findtheposition(140, 290, 420, 25);
        textmessageLabel2.setBounds(xpos, ypos, xwidth, yheight);
        findtheposition(140, 315, 420, 25);
        textmessageLabel3.setBounds(xpos, ypos, xwidth, yheight);
        findtheposition(140, 260, 420, 90);
        messageLabel.setBounds(xpos, ypos, xwidth, yheight);
    }

    /**
     * Places the fixed scenery and the empty slots for the play screen and puts the ball back at
     * its start. It re-enables play and home, which actionPerformed disables again right
     * afterwards.
     */
    public void clearScreenOfplay() {
        pinakasLabel.setBounds(xpinakas, ypinakas, pinakaswidth, pinakasheight);
        pinakas2Label.setBounds(xpinakas2, ypinakas2, pinakas2width, pinakas2height);
        numberlineLabel.setBounds(xnumberline, ynumberline, numberlinewidth, numberlineheight);
        for (int i = 0; i < 21; i++)
            emptynumberlineLabel[i].setBounds(xemptynumberline[i], yemptynumberline, emptynumberlinewidth, emptynumberlineheight);
        ballLabel.setBounds(xballinitial, yballinitial, ballwidth, ballheight);
        flowers1Label.setBounds(xflowers1, yflowers1, flowers1width, flowers1height);
        flowers2Label.setBounds(xflowers2, yflowers2, flowers2width, flowers2height);
        table1Label.setBounds(xtable1, ytable1, tablewidth, tableheight);
        table2Label.setBounds(xtable2, ytable2, tablewidth, tableheight);
        playb.setEnabled(true);
        homeb.setEnabled(true);
    }

    /**
     * Hides the choices-screen widgets, splits the backdrop into 70% wall and 30% floor, and shows
     * home. imagesrun then starts a new round.
     */
    public void screenForPlay() {
        clearHistoryDisplay(1);
        backgroundPanel.setBounds(-3000, 0, 0, 0);
        historyPanel.setBounds(-3000, 0, 0, 0);
        explain2Label.setBounds(-1000, 0, 0, 0);
        numberschoiceLabel[1].setBounds(-1000, 0, 0, 0);
        numberschoiceLabel[2].setBounds(-1000, 0, 0, 0);
        historyb.setBounds(-400, 0, 0, 0);
        newhistoryb.setBounds(-400, 0, 0, 0);
        wallPanelLabel.setBounds(0, 0, screenW, (int) (0.7 * screenH));
        floorPanelLabel.setBounds(0, (int) (0.7 * screenH), screenW, (int) (0.3 * screenH));
        findtheposition(150, 0, 60, 50);
        homeb.setBounds(xpos, ypos, xwidth, yheight);
        imagesrun();
    }

    public int openfile() {

        int fileerror = 0;
        try {
            input = new Scanner(new File("Files/BData3/history.txt"));
        } catch (FileNotFoundException e) {
            fileerror = 1;
        }
        return fileerror;

    }

    public void closefile() {
        input.close();
    }

    /**
     * Hides the page selectors and every history row, zeroes tries and successes for 1 to 19, and
     * rewrites the file through a new HistoryData with 19 lines of "0,0". Opening the file with a
     * Formatter truncates any old content. Only n == 1 calls closefile here.
     */
    public void initialiseHistory(int n) {
        explain2Label.setBounds(0, 0, 0, 0);
        for (int i = 1; i < 3; i++) {
            numberschoiceLabel[i].setBounds(0, 0, 0, 0);
        }
        for (int i = 1; i < 20; i++) {
            numberPanelLabel[i].setBounds(-400, 0, 50, 50);
            numsuccessPanel[i].setBounds(-400, 0, 50, 50);
            numsuccessLabel[i].setBounds(-400, 0, 50, 50);
            successPanel[i].setBounds(-400, 0, 50, 50);
            triesPanel[i].setBounds(-400, 0, 50, 50);
        }
        for (int i = 1; i < 20; i++) {
            numberLabel[i].setBounds(-400, 0, 50, 50);
        }
        explainLabel.setBounds(-1000, 0, 0, 0);
        explainPanel.setBounds(-1000, 0, 0, 0);
        for (int i = 1; i < 20; i++) {
            successes[i] = 0;
            tries[i] = 0;
        }
        HistoryData x = new HistoryData();
        x.openfile();
        for (int i = 1; i < 20; i++) {
            x.addRecord(0, 0);
        }
        if (n == 1) {
            x.closefile();
        }
    }

    public void Dealwritehistoryfile(int n) {
        history.readhistoryfile();
        tries[n] += 1;
        if (isinposition[n] == 1) {
            successes[n] += 1;
        }
        history.writehistoryfile(20);
    }

    public void readRecords() {
        int c = 0;
        int l = 0;
        while (input.hasNextLine()) {
            c += 1;
            String a = input.nextLine();
            l = a.length();
            int a1 = 0;
            int p = 0;
            if (l > 0) {
                int found = 0;
                while (found == 0) {
                    if (a.substring(p, p + 1).equals(",")) {
                        found = 1;
                        String x1 = a.substring(a1, p);
                        tries[c] = Integer.parseInt(x1);
                        a1 = p + 1;
                    }
                    p += 1;
                }
            }
            if (l > 0) {
                String x1 = a.substring(a1, l);
                successes[c] = Integer.parseInt(x1);
            }
        }
        if (l == 0) {
            initialiseHistory(1);
        }
    }

    /**
     * Hides the rows of whichever history page is showing before another page is drawn. The two
     * pages use different array entries, so all 19 are cleared.
     */
    public void clearnumbersresults() {
        for (int i = 1; i < 20; i++) {
            numberLabel[i].setBounds(-1000, 0, 0, 0);
            numberPanelLabel[i].setBounds(-1000, 0, 0, 0);
        }
        for (int i = 1; i < 20; i++) {
            numsuccessPanel[i].setBounds(-400, 0, 50, 50);
            numsuccessLabel[i].setBounds(-400, 0, 50, 50);
            successPanel[i].setBounds(-400, 0, 50, 50);
            triesPanel[i].setBounds(-400, 0, 50, 50);
        }
    }

    /**
     * Shows the selector caption at design x 750 and the two page labels to its right. The first
     * label starts 260 units further on and the second 110 after that, each 100 by 24.
     */
    public void displaynumberschoices() {
        findtheposition(750, 70, 240, 24);
        explain2Label.setBounds(xpos, ypos, xwidth, yheight);
        xpos = xpos + (int) (260 * xpixel);
        xwidth = (int) (100 * xpixel);
        yheight = (int) (24 * ypixel);
        for (int i = 1; i < 3; i++) {
            numberschoiceLabel[i].setBounds(xpos, ypos, xwidth, yheight);
            xpos = xpos + (int) (110 * xpixel);
        }
    }

    /**
     * Draws page j of the history: j = 1 shows numbers 1 to 9 and j = 2 shows 11 to 19, one row
     * every 55 design units from y 155. Each row has the number, the text " s / t " and a bar. The
     * tries panel is 350 units wide and yellow, or red when tries exceed successes, and the green
     * success panel is drawn on top, scaled to successes divided by tries.
     */
    public void displayHistory(int j) {
        findtheposition(790, 110, 150, 30);
        explainPanel.setBounds(xpos, ypos, xwidth, yheight);
        xpos = (int) (800 * xpixel);
        explainLabel.setBounds(xpos, ypos, xwidth, yheight);
        int y1 = (int) (55 * ypixel);
        int fontsize = (int) (28 * xpixel);
        for (int i = 1; i < 10; i++) {
            int a1 = (j - 1) * 10 + i;
            findtheposition(700, 155, 50, 40);
            numberLabel[i].setHorizontalAlignment(SwingConstants.CENTER);
            numberLabel[i].setVerticalAlignment(SwingConstants.CENTER);
            numberLabel[i].setFont(new Font("Serif", Font.BOLD, fontsize));
            numberLabel[i].setText(Integer.toString(a1));
            numberPanelLabel[i].setBounds(xpos, ypos + (i - 1) * y1, xwidth, yheight);
            numberLabel[i].setBounds(xpos, ypos + (i - 1) * y1, xwidth, yheight);
            numberLabel[i].setForeground(Color.blue);
            findtheposition(790, 158, 150, 34);
            numsuccessPanel[a1].setBounds(xpos, ypos + (i - 1) * y1, xwidth, yheight);
            String a2 = Integer.toString(successes[a1]);
            String b2 = Integer.toString(tries[a1]);
            numsuccessLabel[a1].setFont(new Font("Serif", Font.BOLD, fontsize));
            String c2 = " " + a2 + " / " + b2 + " ";
            numsuccessLabel[a1].setForeground(Color.blue);
            // Centres the text roughly by allowing about 12 design units per character and
            // shifting the label by half that width. " 3 / 5 " has 7 characters, so xl is about 84
            // × xpixel and the label moves about 42 × xpixel to the right.
            int xl = (int) (c2.length() * xpixel * 12);
            numsuccessLabel[a1].setText(c2);
            xpos = xpos + xl / 2;
            numsuccessLabel[a1].setBounds(xpos, ypos + (i - 1) * y1, xwidth, yheight);
            findtheposition(960, 158, 350, 34);
            triesPanel[a1].setBounds(xpos, ypos + (i - 1) * y1, xwidth, yheight);
            // The green bar is hidden first so that a redrawn page never keeps an old width. With
            // no tries it stays hidden and the tries bar stays yellow.
            successPanel[a1].setBounds(-1000, 0, 0, 0);
            triesPanel[a1].setBackground(Color.yellow);
            if (tries[a1] > 0) {
                float a0 = successes[a1];
                float b0 = tries[a1];
                if (b0 > a0) {
                    triesPanel[a1].setBackground(Color.red);
                }
                // xwidth, just set to the full bar width by findtheposition, is scaled by the
                // success ratio. For example, 3 successes in 5 tries gives 60% of the bar in
                // green, with red showing behind the rest.
                xwidth = (int) (a0 / b0 * xwidth);
                successPanel[a1].setBounds(xpos, ypos + (i - 1) * y1, xwidth, yheight);
            }
        }
    }

    /**
     * Loads the counts into tries and successes through the shared HistoryData.
     */
    public void readhistory() {
        history.readhistoryfile();
    }

    /**
     * Handles every click on the board and on the history page selectors. A placement takes two
     * clicks: first an empty slot to select it, then a tile to place there. The wait flag blocks
     * both while a worker thread runs.
     */
    class theMouseListener extends MouseInputAdapter {

        public theMouseListener() {}

        public void mouseClicked(MouseEvent e) {
            for (int i = 1; i < 3; i++) {
                if (e.getSource() == numberschoiceLabel[i]) {
                    clearnumbersresults();
                    displayHistory(i);
                }
            }
            // A click on the ball starts the counting animation and sets hastakenhelp, so the next
            // correct placement plays the second sound in correctpos. wait is also set here, so
            // the slot and tile checks below skip this same click.
            if ((e.getSource() == ballLabel) & (wait == false)) {
                ballcount ballcount = new ballcount();
                Thread ballcount1 = new Thread(ballcount);
                ballcount1.start();
                wait = true;
                hastakenhelp = true;
            }
            // Slot selection. With no slot selected, clicking slot i shows it with the B icon and
            // stores i; clicking the same slot again clears the selection. Clicking a different
            // slot while one is selected does nothing, and slot 10 can never be selected.
            if (wait == false) {
                for (int i = 1; i < 20; i++) {
                    if (i != 10) {
                        if (e.getSource() == emptynumberlineLabel[i]) {
                            if (thenumbertoclick == 0) {
                                emptynumberlineLabel[i].setIcon(emptynumberlineBIcon);
                                thenumbertoclick = i;
                            }
                            else if (thenumbertoclick == i) {
                                emptynumberlineLabel[thenumbertoclick].setIcon(emptynumberlineIcon);
                                thenumbertoclick = 0;
                            }
                        }
                    }
                }
            }
            // Tile placement, which only runs once a slot is selected. A tile leaving a cell of
            // the wrong-answer area first frees that cell in posofnum and numofpos. A tile that
            // was already correctly placed first lowers numbersinposition, so the count stays
            // right whichever branch follows.
            if ((wait == false) & (thenumbertoclick > 0)) {
                for (int i = 1; i < 20; i++) {
                    if (i != 10) {
                        if (e.getSource() == numberforlineLabel[i]) {
                            if (posofnum[i] > 0) {
                                int a1 = posofnum[i];
                                numofpos[a1] = 0;
                                posofnum[i] = 0;
                            }
                            if (isinposition[i] == 1) {
                                numbersinposition -= 1;
                            }
                            // Right tile: it moves to its own slot on the line, counts as placed
                            // and as a success in the history, and correctpos plays the feedback.
                            if (thenumbertoclick == i) {
                                numberforlineLabel[i].setBounds(xposOnline[i], yposOnline, numberforlinewidth, numberforlineheight);
                                textnumberforlineLabel[i].setBounds(xposOnline[i], yposOnline, numberforlinewidth, numberforlineheight);
                                thenumbertoclick = 0;
                                numbersinposition += 1;
                                isinposition[i] = 1;
                                Dealwritehistoryfile(i);
                                correctpos correctpos = new correctpos();
                                Thread correctpos1 = new Thread(correctpos);
                                correctpos1.start();
                            }
                            else {
                                // Wrong tile: it goes to the first free cell of the wrong-answer
                                // area, scanning rows y = 0 upwards and columns x = 1 to 5 with
                                // the index y * 5 + x. Cells sit at design x 1040 + 45x, and rows
                                // rise from y 330 in steps of 39. The first wrong tile gets cell 1
                                // at (1085, 330); with cells 1 to 5 taken, the next one gets cell
                                // 6 at (1085, 291).
                                boolean foundafreeplace = false;
                                int yfree = 0;
                                int xfree = 1;
                                for (int y = 0; y < 5 & foundafreeplace == false; y++)
                                    for (int x = 1; x < 6 & foundafreeplace == false; x++) {
                                        int a1 = y * 5 + x;
                                        if (numofpos[a1] == 0) {
                                            foundafreeplace = true;
                                            posofnum[i] = a1;
                                            numofpos[a1] = i;
                                            xfree = x;
                                            yfree = y;
                                        }
                                    }
                                int xposcell = (int) ((1040 + xfree * 45) * xpixel);
                                int yposcell = (int) ((330 - 39 * yfree) * ypixel);
                                numberforlineLabel[i].setBounds(xposcell, yposcell, numberforlinewidth, numberforlineheight);
                                textnumberforlineLabel[i].setBounds(xposcell, yposcell, numberforlinewidth, numberforlineheight);
                                xnumberforline[i] = xposcell;
                                ynumberforline[i] = yposcell;
                                // isinposition = 2 marks a tile that was just misplaced; it counts
                                // only as a try, and wrongpos resets it to 0 after its sound.
                                // theNum passes the number to that thread. The highlight on the
                                // selected slot is then cleared.
                                isinposition[i] = 2;
                                Dealwritehistoryfile(i);
                                theNum = i;
                                wrongpos wrongpos = new wrongpos();
                                Thread wrongpos1 = new Thread(wrongpos);
                                wrongpos1.start();
                                emptynumberlineLabel[thenumbertoclick].setIcon(emptynumberlineIcon);
                                again[i] = false;
                            }
                            // The selection ends in either branch, so the next placement must
                            // start by choosing a slot again.
                            thenumbertoclick = 0;
                        }
                    }
                }
            }
        }

        public void mousePressed(MouseEvent e) {}

        public void mouseReleased(MouseEvent e) {}

        public void mouseEntered(MouseEvent e) {}

        public void mouseExited(MouseEvent e) {}
    }

    /**
     * Reads and writes the per-number counts as lines of the form "tries,successes", where line k
     * belongs to number k. It works through the outer input Scanner and the outer tries and
     * successes arrays.
     */
    class HistoryData {

        private Formatter output;

        /**
         * Opens a Formatter on the user's file, which truncates it. On any failure, output becomes
         * null and the method returns 1; addRecord then writes nothing.
         */
        public int openfile() {
            try {
                File dataFile = DataPaths.getDataFile("Files/" + filenameSt);
                output = new Formatter(dataFile);
                return 0;
            } catch (Exception e) {
                output = null;
                return 1;
            }
        }

        public void closefile() {
            if (output != null) {
                output.close();
                output = null;
            }
        }

        /**
         * Opens the outer input Scanner on the same file as UTF-8. If the file is missing, input
         * is set to null and the method returns 1.
         */
        public int openfileRead() {
            try {
                File dataFile = DataPaths.getDataFile("Files/" + filenameSt);
                input = new Scanner(dataFile, "UTF-8");
                return 0;
            } catch (FileNotFoundException e) {
                input = null;
                return 1;
            }
        }

        /**
         * Setting input to null after closing lets readRecords tell that no file is open.
         */
        public void closefileRead() {
            if (input != null) {
                input.close();
                input = null;
            }
        }

        /**
         * If the file cannot be opened, initialiseHistory(1) zeroes the arrays and writes a fresh
         * file of zero counts.
         */
        public void readhistoryfile() {
            if (openfileRead() == 0) {
                readRecords();
                closefileRead();
            }
            else {
                initialiseHistory(1);
            }
        }

        /**
         * Rewrites the whole file from the arrays, for the numbers 1 to maxused - 1. Callers pass
         * 20 to write all 19 lines, one per number.
         */
        public void writehistoryfile(int maxused) {
            openfile();
            for (int i = 1; i < maxused; i++) {
                addRecord(tries[i], successes[i]);
            }
            closefile();
        }

        /**
         * Blank lines are skipped without advancing c. Any other line advances c, so a line
         * without a comma still uses up its number and leaves that number's counts as they were.
         * For example, the lines "4,1", "" and "2,2" give number 1 four tries and one success, and
         * number 2 two of each. A non-numeric field throws NumberFormatException out of this
         * method. If the file has no non-blank line, the history is reset through
         * initialiseHistory(1).
         */
        public void readRecords() {
            int c = 0;
            String f = "";
            int a = 0;
            if (input == null) {
                initialiseHistory(1);
                return;
            }
            while (input.hasNextLine()) {
                f = input.nextLine();
                if (f.length() == 0) {
                    continue;
                }
                c++;
                a = f.indexOf(',');
                if (a < 0) {
                    continue;
                }
                tries[c] = Integer.parseInt(f.substring(0, a).trim());
                successes[c] = Integer.parseInt(f.substring(a + 1).trim());
            }
            if (c == 0) {
                initialiseHistory(1);
            }
        }

        /**
         * The parameters shadow the outer tries and successes arrays, so this writes exactly the
         * two values passed, as one "tries,successes" line. With no open writer it returns without
         * writing; any exception from format is shown in a dialog.
         */
        public void addRecord(int tries, int successes) {
            try {
                if (output == null) return;
                output.format("%d,%d%n", tries, successes);
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, "ERROR in addRecord:\n" + e.toString());
            }
        }
    }

    class HistoryRecord {

        private int tries;
        private int successes;

        public HistoryRecord() {
            this(0, 0);
        }

        public HistoryRecord(int tries, int successes) {
            setTries(tries);
            setSuccesses(successes);
        }

        public void setTries(int tries) {
            this.tries = tries;
        }

        public int getTries() {
            return tries;
        }

        public void setSuccesses(int successes) {
            this.successes = successes;
        }

        public int getSuccesses() {
            return successes;
        }
    }

    /**
     * Public entry points that delegate to the shared history instance.
     */
    public void readHistoryFile() {
        history.readhistoryfile();
    }

    public void writeHistoryFile(int maxused) {
        history.writehistoryfile(maxused);
    }

    /**
     * Feedback after a correct placement. It plays one of two sounds, depending on hastakenhelp,
     * which a ball click sets and this thread clears, then pauses 800 ms. Once all 18 movable
     * tiles are in place the round ends: play and home are enabled again, and wait stays true with
     * the instruction buttons off, blocking board clicks until play starts a new round.
     */
    class correctpos implements Runnable {

        public void run() {
            try {
                if (hastakenhelp == false) {
                    Sound.play("Files/Sounds/bravo.wav");
                }
                else {
                    Sound.play("Files/Sounds/correct.wav");
                }
                Thread.sleep(800);
                if (numbersinposition == 18) {
                    playb.setEnabled(true);
                    homeb.setEnabled(true);
                    wait = true;
                    instructions1b.setEnabled(false);
                    instructions2b.setEnabled(false);
                }
                hastakenhelp = false;
            } catch (Exception e) {}
        }
    }

    /**
     * Plays the wrong-click sound and, 1800 ms later, resets the mark for theNum to 0 if it is
     * still 2. A tile placed correctly in the meantime keeps its 1.
     */
    class wrongpos implements Runnable {

        public void run() {
            try {
                Sound.play("Files/BSounds/wrongclick.wav");
                Thread.sleep(1800);
                if (isinposition[theNum] == 2) {
                    isinposition[theNum] = 0;
                }
            } catch (Exception e) {}
        }
    }

    /**
     * Counting animation, run on its own thread. The ball makes a first arc onto slot 1 and then
     * 18 more arcs onto slots 2 to 19, moving in 40 ms steps. Five steps into each descent the
     * ball turns red, the count label shows the slot's number at design y 250, and Sound.play
     * receives the matching N<k>.wav. After each arc the ball's origin snaps to xposOnline so
     * rounding errors do not add up. After the loops, or if an exception stops them, the ball
     * returns to its start and input is unblocked.
     */
    class ballcount implements Runnable {

        public void run() {
            wait = true;
            instructions1b.setEnabled(false);
            instructions2b.setEnabled(false);
            int xball1 = xballinitial;
            int yball1 = yballinitial;
            // The first arc rises in 13 steps of 6 units right and 3 up, 78 and 39 design units in
            // total.
            float xincrement = 6 * xpixel;
            float yincrement = 3 * ypixel;
            try {
                for (int i = 1; i < 14; i++) {
                    xball1 = xballinitial + (int) (i * xincrement);
                    yball1 = yballinitial - (int) (i * yincrement);
                    ballLabel.setBounds(xball1, yball1, ballwidth, ballheight);
                    Thread.sleep(40);
                }
                xballinitial = xball1;
                yballinitial = yball1;
                // Each descent takes 14 steps of 3.2142856 units, which add up to about 45 design
                // units, the slot spacing; each step also drops 3.
                float xincrement1 = 3.2142856f * xpixel;
                float yincrement1 = 3 * ypixel;
                for (int i = 1; i < 15; i++) {
                    xball1 = xballinitial + (int) (i * xincrement1);
                    yball1 = yballinitial + (int) (i * yincrement1);
                    ballLabel.setBounds(xball1, yball1, ballwidth, ballheight);
                    Thread.sleep(40);
                    if (i == 5) {
                        ballLabel.setIcon(ballRIcon);
                        textcountLabel.setText("1");
                        textcountLabel.setBounds(xposOnline[1], (int) (250 * ypixel), numberforlinewidth, numberforlineheight);
                        countLabel.setBounds(xposOnline[1], (int) (250 * ypixel), numberforlinewidth, numberforlineheight);
                        Sound.play("Files/Sounds/N1.wav");
                    }
                }
                Thread.sleep(200);
                ballLabel.setIcon(ballWIcon);
                xballinitial = xposOnline[1];
                yballinitial = yball1;

                // Each later arc takes 7 steps up and 7 down, again 45 units across in total. x =
                // 1 counts 2 and x = 18 counts 19.
                for (int x = 1; x < 19; x++) {
                    for (int i = 1; i < 8; i++) {
                        xball1 = xballinitial + (int) (i * xincrement1);
                        yball1 = yballinitial - (int) (i * yincrement1);
                        ballLabel.setBounds(xball1, yball1, ballwidth, ballheight);
                        Thread.sleep(40);
                    }
                    xballinitial = xball1;
                    yballinitial = yball1;
                    for (int i = 1; i < 8; i++) {
                        xball1 = xballinitial + (int) (i * xincrement1);
                        yball1 = yballinitial + (int) (i * yincrement1);
                        ballLabel.setBounds(xball1, yball1, ballwidth, ballheight);
                        Thread.sleep(40);
                        if (i == 5) {
                            ballLabel.setIcon(ballRIcon);
                            textcountLabel.setText(Integer.toString(x + 1));
                            textcountLabel.setBounds(xposOnline[x + 1], (int) (250 * ypixel), numberforlinewidth, numberforlineheight);
                            countLabel.setBounds(xposOnline[x + 1], (int) (250 * ypixel), numberforlinewidth, numberforlineheight);
                            Sound.play("Files/Sounds/N" + Integer.toString(x + 1) + ".wav");
                        }
                    }
                    if (x == 18) {
                        ballLabel.setIcon(ballRIcon);
                    }
                    Thread.sleep(200);
                    ballLabel.setIcon(ballWIcon);
                    xballinitial = xposOnline[x + 1];
                    yballinitial = yball1;
                    // The count labels are hidden after each arc and shown again five steps into
                    // the next descent.
                    countLabel.setBounds(-1000, 0, 0, 0);
                    textcountLabel.setBounds(-1000, 0, 0, 0);
                }
            } catch (Exception e) {}
            // Restores the design start position (5, 95), because the loops overwrote xballinitial
            // and yballinitial.
            xballinitial = (int) (5 * xpixel);
            yballinitial = (int) (95 * ypixel);
            ballLabel.setBounds(xballinitial, yballinitial, ballwidth, ballheight);
            wait = false;
            instructions1b.setEnabled(true);
            instructions2b.setEnabled(true);
        }
    }

    /**
     * Plays the spoken instructions chosen by theinstruction: 1 plays two clips with pauses of
     * 3700 ms and 4500 ms, and 2 plays one clip with an 1800 ms pause. The instruction buttons and
     * homeb are disabled and wait is set for the whole time. wait is cleared again even if a sleep
     * is interrupted.
     */
    class giveinstructions implements Runnable {

        public void run() {
            try {
                wait = true;
                instructions1b.setEnabled(false);
                instructions2b.setEnabled(false);
                homeb.setEnabled(false);
                Thread.sleep(100);
                int atime = 0;
                if (theinstruction == 1) {
                    atime = 3700;
                    Sound.play("Files/BSounds/clicktoblue.wav");
                    Thread.sleep(atime);
                    atime = 4500;
                    Sound.play("Files/BSounds/clicknum.wav");
                    Thread.sleep(atime);
                }
                if (theinstruction == 2) {
                    atime = 1800;
                    Sound.play("Files/BSounds/clickball.wav");
                    Thread.sleep(atime);
                }
                instructions1b.setEnabled(true);
                instructions2b.setEnabled(true);
                wait = false;
            } catch (Exception e) {}
            wait = false;
        }
    }

    /**
     * Scale factors from design units to pixels, set by adjustscreen. Every layout value depends
     * on them.
     */
    float xpixel, ypixel;
    int fontsize;
    /**
     * Output of findtheposition; each caller reads these right after its call.
     */
    int xpos, ypos;
    int xwidth, yheight;
    /**
     * Output of findIconsizes.
     */
    int xIconWidth, yIconHeight;
    int xpinakas, ypinakas;
    int pinakaswidth, pinakasheight;
    int xpinakas2, ypinakas2;
    int pinakas2width, pinakas2height;
    /**
     * Current top-left corner of each tile while it sits in a cell, written by imagesrun and by
     * the wrong-placement branch.
     */
    int xnumberforline[] = new int[21];
    int ynumberforline[] = new int[21];
    /**
     * Maps a start-grid cell from 1 to 19 to the number dealt into it; cell 19 holds 0.
     */
    int numofcell[] = new int[21];
    /**
     * Positions of the start-grid cells, indices 1 to 20.
     */
    int xcell[] = new int[21];
    int ycell[] = new int[21];
    /**
     * x positions of the line slots 0 to 20, the same as xemptynumberline; yposOnline is the y of
     * the tile row on the line.
     */
    int xposOnline[] = new int[21];
    int yposOnline;
    int lost;
    int closed;
    int numberforlinewidth;
    int numberforlineheight;
    int xnumberline, ynumberline;
    int numberlinewidth, numberlineheight;
    int xtable1, ytable1;
    int tablewidth, tableheight;
    int xtable2, ytable2;
    int xflowers1, yflowers1;
    int flowers1width, flowers1height;
    int xflowers2, yflowers2;
    int flowers2width, flowers2height;
    int xball, yball;
    /**
     * Ball start position. ballcount also uses these fields as its moving origin and restores them
     * at the end.
     */
    int xballinitial, yballinitial;
    int ballwidth, ballheight;
    int screenW, screenH;
    float ratio;
    /**
     * Counts for the numbers 1 to 19, kept in step with the history file; indices 0 and 20 are
     * unused.
     */
    int tries[] = new int[21];
    int successes[] = new int[21];
    int xemptynumberline[] = new int[21];
    int yemptynumberline;
    int emptynumberlinewidth, emptynumberlineheight;
    int theNum;
    /**
     * State of each number: 0 not placed, 1 on its correct slot, 2 just misplaced (reset by
     * wrongpos).
     */
    int isinposition[] = new int[21];
    /**
     * posofnum maps a misplaced number to its cell in the wrong-answer area, and numofpos maps
     * that cell back to the number; 0 means none in both arrays.
     */
    int posofnum[] = new int[21];
    int numofpos[] = new int[21];
    /**
     * The selected slot, or 0 when none is selected; a valid selection is 1 to 19, excluding 10.
     */
    int thenumbertoclick;
    /**
     * Tiles correctly placed this round; the round ends when it reaches 18.
     */
    int numbersinposition;
    /**
     * Which instruction set giveinstructions plays, 1 or 2.
     */
    int theinstruction;

    /**
     * Launch values read from system properties and handed back unchanged to AppLauncher on close
     * or exit.
     */
    private final int level, caseNumber, page, choice, fromwhereLoader, userId;
    /**
     * fromwhere is 1 on the choices screen and 2 on the play screen, and the window listener reads
     * it.
     */
    int Level, fromwhere;
    JButton playb, exitb, homeb, instructions1b, instructions2b, historyb, newhistoryb;
    ImageIcon blueIcon, lightblueIcon, byeIcon, playIcon, homeIcon, instructionsIcon, pinakasIcon, pinakas2Icon, playerIcon,
        numberlineIcon, emptynumberlineIcon, emptynumberlineBIcon, tableIcon, flowers1Icon, flowers2Icon, ballWIcon, ballRIcon,
        numbersIcon, numbernullIcon, tittleIcon, messageIcon, numberpanelIcon;
    JLabel explain2Label, explainLabel;
    JPanel explainPanel;
    JLabel countLabel, textcountLabel;
    JLabel texttittleLabel1, texttittleLabel2, tittleLabel, textmessageLabel1, textmessageLabel2, textmessageLabel3, messageLabel,
        pinakasLabel, pinakas2Label, numberlineLabel, ballLabel, table1Label, table2Label, flowers1Label, flowers2Label;
    JLabel numberforlineLabel[];
    JLabel textnumberforlineLabel[];
    JLabel emptynumberlineLabel[], numberLabel[], numsuccessLabel[];
    JLabel backImageLabel[][];
    JLabel ImageLabel[][];
    JLabel numberschoiceLabel[], numberPanelLabel[];
    JPanel historyPanel, infoPanel, successPanel[], triesPanel[], numsuccessPanel[], backgroundPanel;
    JLabel wallPanelLabel, floorPanelLabel;
    boolean playerisclicked[] = new boolean[21];
    /**
     * wait blocks board clicks and the instruction buttons while a worker runs or after a round
     * ends. hastakenhelp is set by a ball click and cleared by correctpos.
     */
    boolean hastakenhelp, wait;
    /**
     * Reset to true each round and set to false once a number is misplaced.
     */
    boolean again[] = new boolean[21];

    /**
     * Per-user history path relative to Files/, built in the constructor.
     */
    String filenameSt;

    /**
     * Reads and writes the per-user history file (BData3/historyUSERID.txt).
     * If the file does not exist, it is filled with 19 records (F, S = 0).
     */
    public final HistoryData history = new HistoryData();

    /**
     * Shared reader: HistoryData.openfileRead sets it and closefileRead sets it back to null.
     */
    Scanner input;


}
